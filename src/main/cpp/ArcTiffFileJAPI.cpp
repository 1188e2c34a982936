// Native half of arc.api.tiff.ArcTiffFileJAPI, over libtiff. A long handle is the open TIFF *;
// image buffers are ArcImage records.
#include "ArcImage.h"
#include <string>
#include <tiffio.h>

#define JFN(type, name, ...) extern "C" JNIEXPORT type JNICALL Java_arc_api_tiff_ArcTiffFileJAPI_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)

static TIFF *Tiff(jlong handle) { return (TIFF *)(intptr_t)handle; }

// A tag of the open file: width and length are 32-bit, the others 16-bit.
static uint32_t Tag(jlong handle, ttag_t tag)
{
	uint32_t value[2] = {0, 0};
	TIFFGetFieldDefaulted(Tiff(handle), tag, value);
	return tag == TIFFTAG_IMAGEWIDTH || tag == TIFFTAG_IMAGELENGTH ? value[0] : *(uint16_t *)value;
}

static jlong Open(JNIEnv *env, jstring name, const char *mode)
{
	const char *path = env->GetStringUTFChars(name, nullptr);
	TIFF *tiff = TIFFOpen(path, mode);
	std::string error = std::string("Cannot open ") + path;
	env->ReleaseStringUTFChars(name, path);
	if (!tiff) throw std::runtime_error(error);
	return (jlong)(intptr_t)tiff;
}

// Reads (or writes) the record's rows, one scanline each.
static void Scanlines(jlong handle, ArcImage *img, int rows, bool write)
{
	size_t rowBytes = (size_t)img->cols * img->bands * img->bpp / 8;
	for (int r = 0; r < rows; r++)
		if ((write ? TIFFWriteScanline : TIFFReadScanline)(Tiff(handle), (char *)img->pixels + r * rowBytes, r, 0) < 0)
			throw std::runtime_error("Cannot transfer row " + std::to_string(r));
}

static void Write(jlong handle, jlong buffer, int rows, int cols, int bands)
{
	TIFF *tiff = Tiff(handle);
	ArcImage *img = Image(buffer), sized = {cols, rows, img->bpp, bands, img->pixels};
	TIFFSetField(tiff, TIFFTAG_IMAGEWIDTH, cols);
	TIFFSetField(tiff, TIFFTAG_IMAGELENGTH, rows);
	TIFFSetField(tiff, TIFFTAG_SAMPLESPERPIXEL, bands);
	TIFFSetField(tiff, TIFFTAG_BITSPERSAMPLE, img->bpp);
	TIFFSetField(tiff, TIFFTAG_PHOTOMETRIC, bands == 3 ? PHOTOMETRIC_RGB : PHOTOMETRIC_MINISBLACK);
	TIFFSetField(tiff, TIFFTAG_PLANARCONFIG, PLANARCONFIG_CONTIG);
	Scanlines(handle, &sized, rows, true);
}

JFN(void, GetAPIConstants)
{
	auto set = [&](const char *name, int v) { env->SetStaticIntField(cls, env->GetStaticFieldID(cls, name, "I"), v); };
	set("READMODE", 0);
	set("WRITEMODE", 1);
	set("BPP8", 8);
	set("BPP16", 16);
}

JFN(jlong, Create, jstring name, jint mode) { JNI_TRY return Open(env, name, mode == 1 ? "w" : "r"); JNI_CATCH(0) }

JFN(void, Close, jlong handle) { TIFFClose(Tiff(handle)); }

JFN(jint, GetRows, jlong handle) { return Tag(handle, TIFFTAG_IMAGELENGTH); }

JFN(jint, GetCols, jlong handle) { return Tag(handle, TIFFTAG_IMAGEWIDTH); }

JFN(jint, GetBpp, jlong handle) { return Tag(handle, TIFFTAG_BITSPERSAMPLE); }

JFN(void, Write, jlong handle, jlong buffer, jint rows, jint cols, jint bands)
{ JNI_TRY Write(handle, buffer, rows, cols, bands); JNI_CATCH() }

JFN(void, WriteFile, jstring name, jlong buffer, jint rows, jint cols, jint bands)
{
	JNI_TRY
	jlong handle = Open(env, name, "w");
	Write(handle, buffer, rows, cols, bands);
	TIFFClose(Tiff(handle));
	JNI_CATCH()
}

JFN(jlong, Read, jlong handle)
{
	JNI_TRY
	jlong image = NewImage(Tag(handle, TIFFTAG_IMAGEWIDTH), Tag(handle, TIFFTAG_IMAGELENGTH), Tag(handle, TIFFTAG_BITSPERSAMPLE), Tag(handle, TIFFTAG_SAMPLESPERPIXEL));
	Scanlines(handle, Image(image), Image(image)->rows, false);
	return image;
	JNI_CATCH(0)
}

// Native half of arc.api.fits.ArcFitsFileJAPI, over cfitsio. A long fits handle is the address
// of a FitsFile; image handles are ArcImage records. Frames and coordinates count from 0.
#include "ArcImage.h"
#include <fitsio.h>
#include <fstream>
#include <string>
#include <vector>

#define JFN(type, name, ...) extern "C" JNIEXPORT type JNICALL Java_arc_api_fits_ArcFitsFileJAPI_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)

struct FitsFile { fitsfile *fp; std::string path; };

static FitsFile *Fits(jlong handle) { return (FitsFile *)(intptr_t)handle; }

// Throws cfitsio's own text for a failed status.
static void Check(int status)
{
	if (!status) return;
	char text[FLEN_ERRMSG];
	fits_get_errstatus(status, text);
	fits_clear_errmsg();
	throw std::runtime_error(text);
}

// Runs a cfitsio call whose status is s, and throws when it fails.
#define FITS(call) { int s = 0; call; Check(s); }

static std::string Str(JNIEnv *env, jstring js)
{
	const char *c = env->GetStringUTFChars(js, nullptr);
	std::string s = c;
	env->ReleaseStringUTFChars(js, c);
	return s;
}

static int ImgType(int bpp) { return bpp == 8 ? BYTE_IMG : bpp == 16 ? USHORT_IMG : ULONG_IMG; }
static int DataType(int bpp) { return bpp == 8 ? TBYTE : bpp == 16 ? TUSHORT : TUINT; }

struct Dims
{
	int bitpix, bpp, naxis;
	long naxes[3];
	long Frame() const { return naxes[0] * naxes[1]; }
	long Frames() const { return naxis == 3 ? naxes[2] : 1; }
};

static Dims GetDims(fitsfile *fp)
{
	Dims d = {0, 0, 0, {1, 1, 1}};
	FITS(fits_get_img_param(fp, 3, &d.bitpix, &d.naxis, d.naxes, &s));
	d.bpp = abs(d.bitpix);
	return d;
}

// Opens the file at path for fn, then closes it.
template <class Fn> static auto WithFile(JNIEnv *env, jstring path, int mode, Fn fn)
{
	fitsfile *fp;
	FITS(fits_open_file(&fp, Str(env, path).c_str(), mode, &s));
	auto result = fn(fp);
	FITS(fits_close_file(fp, &s));
	return result;
}

// The record's pixels, or count of them, from pixel number first of the file.
static void WritePixels(fitsfile *fp, const ArcImage *img, long first, long count = -1)
{
	FITS(fits_write_img(fp, DataType(img->bpp), first + 1, count < 0 ? (long)img->cols * img->rows : count, img->pixels, &s));
}

// A new record of frames from frame first on, stacked (all of them for frames below 0).
static jlong ReadFrames(fitsfile *fp, long first, long frames)
{
	Dims d = GetDims(fp);
	long rows = d.naxes[1] * (frames < 0 ? d.Frames() : frames);
	jlong h = NewImage(d.naxes[0], rows, d.bpp);
	FITS(fits_read_img(fp, DataType(d.bpp), first * d.Frame() + 1, d.naxes[0] * rows, nullptr, Image(h)->pixels, nullptr, &s));
	return h;
}

static void CloseFits(jlong fits)
{
	int s = 0;
	fits_close_file(Fits(fits)->fp, &s);
	delete Fits(fits);
	Check(s);
}

static jlong CreateFile(JNIEnv *env, jstring path, int bpp, int naxis, long *naxes)
{
	JNI_TRY
	std::string p = Str(env, path);
	fitsfile *fp;
	int s = 0, t = 0;
	FITS(fits_create_file(&fp, ("!" + p).c_str(), &s));
	fits_create_img(fp, ImgType(bpp), naxis, naxes, &s);
	if (s) fits_close_file(fp, &t);
	Check(s);
	return (jlong)(intptr_t)new FitsFile{fp, p};
	JNI_CATCH(0)
}

// The synthetic pattern in every frame: pixel n holds n modulo 65536 (256 at 8 bpp).
static int Generate(fitsfile *fp)
{
	Dims d = GetDims(fp);
	std::vector<uint32_t> frame(d.Frame());
	for (long n = 0; n < d.Frame(); n++) frame[n] = n % (d.bpp == 8 ? 256 : 65536);
	for (long f = 0; f < d.Frames(); f++) FITS(fits_write_img(fp, TUINT, f * d.Frame() + 1, d.Frame(), frame.data(), &s));
	return 0;
}

JFN(void, GetAPIConstants)
{
	auto set = [&](const char *name, int v) { env->SetStaticIntField(cls, env->GetStaticFieldID(cls, name, "I"), v); };
	set("READMODE", READONLY);
	set("READWRITEMODE", READWRITE);
	set("BPP16", 16);
	set("BPP32", 32);
}

JFN(jlong, Create, jstring path, jint bpp, jint rows, jint cols) { long naxes[] = {cols, rows}; return CreateFile(env, path, bpp, 2, naxes); }

JFN(jlong, Create3D, jstring path, jint bpp, jint rows, jint cols) { long naxes[] = {cols, rows, 0}; return CreateFile(env, path, bpp, 3, naxes); }

JFN(jlong, Open, jstring path)
{
	std::string p = Str(env, path);
	fitsfile *fp;
	int s = 0;
	fits_open_file(&fp, p.c_str(), READWRITE, &s);
	if (s) { fits_clear_errmsg(); return 0; }
	return (jlong)(intptr_t)new FitsFile{fp, p};
}

JFN(void, ReOpen, jlong fits)
{
	JNI_TRY
	FITS(fits_close_file(Fits(fits)->fp, &s));
	FITS(fits_open_file(&Fits(fits)->fp, Fits(fits)->path.c_str(), READWRITE, &s));
	JNI_CATCH()
}

JFN(void, Close, jlong fits) { JNI_TRY CloseFits(fits); JNI_CATCH() }

JFN(void, Resize, jlong fits, jint rows, jint cols)
{
	JNI_TRY
	Dims d = GetDims(Fits(fits)->fp);
	d.naxes[0] = cols;
	d.naxes[1] = rows;
	FITS(fits_resize_img(Fits(fits)->fp, d.bitpix, d.naxis, d.naxes, &s));
	JNI_CATCH()
}

// Each question, by handle and by path (which opens, asks and closes).
#define BOTH(type, name, ...) \
	static type name##Of(JNIEnv *env, fitsfile *fp) __VA_ARGS__ \
	JFN(type, name##__J, jlong fits) { JNI_TRY return name##Of(env, Fits(fits)->fp); JNI_CATCH(0) } \
	JFN(type, name##__Ljava_lang_String_2, jstring path) \
	{ JNI_TRY return WithFile(env, path, READONLY, [&](fitsfile *fp) { return name##Of(env, fp); }); JNI_CATCH(0) }

BOTH(jlong, GetRows, { return GetDims(fp).naxes[1]; })
BOTH(jlong, GetCols, { return GetDims(fp).naxes[0]; })
BOTH(jint, GetNAxis, { return GetDims(fp).naxis; })
BOTH(jint, GetBpp, { return GetDims(fp).bpp; })
BOTH(jlong, GetNumberOfFrames, { return GetDims(fp).Frames(); })
BOTH(jobjectArray, GetHeader, {
	int keys;
	char card[FLEN_CARD];
	FITS(fits_get_hdrspace(fp, &keys, nullptr, &s));
	jobjectArray cards = env->NewObjectArray(keys, env->FindClass("java/lang/String"), nullptr);
	for (int i = 0; i < keys; i++)
	{
		FITS(fits_read_record(fp, i + 1, card, &s));
		env->SetObjectArrayElement(cards, i, env->NewStringUTF(card));
	}
	return cards;
})

JFN(void, Write__JJ, jlong fits, jlong image) { JNI_TRY WritePixels(Fits(fits)->fp, Image(image), 0); JNI_CATCH() }

JFN(void, Write__JJIII, jlong fits, jlong image, jint x, jint y, jint frame)
{
	JNI_TRY
	Dims d = GetDims(Fits(fits)->fp);
	WritePixels(Fits(fits)->fp, Image(image), frame * d.Frame() + y * d.naxes[0] + x);
	JNI_CATCH()
}

JFN(jlong, Read, jlong fits) { JNI_TRY return ReadFrames(Fits(fits)->fp, 0, -1); JNI_CATCH(0) }

JFN(void, WriteSubImage, jlong fits, jint rows, jint cols, jint x, jint y, jlong subImage)
{
	JNI_TRY
	long first[] = {x + 1, y + 1, 1}, last[] = {x + cols, y + rows, 1};
	FITS(fits_write_subset(Fits(fits)->fp, DataType(Image(subImage)->bpp), first, last, Image(subImage)->pixels, &s));
	JNI_CATCH()
}

JFN(jlong, ReadSubImage, jlong fits, jint rows, jint cols, jint x, jint y)
{
	JNI_TRY
	Dims d = GetDims(Fits(fits)->fp);
	long first[] = {x + 1, y + 1, 1}, last[] = {x + cols, y + rows, 1}, inc[] = {1, 1, 1};
	jlong h = NewImage(cols, rows, d.bpp);
	FITS(fits_read_subset(Fits(fits)->fp, DataType(d.bpp), first, last, inc, nullptr, Image(h)->pixels, nullptr, &s));
	return h;
	JNI_CATCH(0)
}

JFN(void, Write3D__JJ, jlong fits, jlong image)
{
	JNI_TRY
	Dims d = GetDims(Fits(fits)->fp);
	long frames = d.Frames();
	d.naxes[2] = frames + 1;
	FITS(fits_resize_img(Fits(fits)->fp, d.bitpix, 3, d.naxes, &s));
	WritePixels(Fits(fits)->fp, Image(image), frames * d.Frame());
	JNI_CATCH()
}

JFN(void, Write3D__JJI, jlong fits, jlong image, jint frame)
{
	Java_arc_api_fits_ArcFitsFileJAPI_Write__JJIII(env, cls, fits, image, 0, 0, frame);
}

JFN(jlong, Read3D, jlong fits, jint frame) { JNI_TRY return ReadFrames(Fits(fits)->fp, frame, 1); JNI_CATCH(0) }

JFN(void, GenerateTestData, jlong fits) { JNI_TRY Generate(Fits(fits)->fp); JNI_CATCH() }

JFN(void, GenerateTestDataFile, jstring path) { JNI_TRY WithFile(env, path, READWRITE, Generate); JNI_CATCH() }

JFN(void, WriteFile, jstring path, jlong image, jint x, jint y)
{
	long naxes[] = {x, y};
	jlong fits = CreateFile(env, path, Image(image)->bpp, 2, naxes);
	JNI_TRY if (fits) { WritePixels(Fits(fits)->fp, Image(image), 0, (long)x * y); CloseFits(fits); } JNI_CATCH()
}

JFN(void, WriteTextFile, jstring path, jlong image, jint x, jint y)
{
	JNI_TRY
	std::ofstream out(Str(env, path));
	for (long r = 0; r < y; r++)
		for (long c = 0; c < x; c++) out << (long)GetSample(Image(image), r * x + c) << (c + 1 < x ? " " : "\n");
	if (!out) throw std::runtime_error("Cannot write text file " + Str(env, path));
	JNI_CATCH()
}

// Header edits: each opens the file at path, edits it and closes it.
#define EDIT(name, call, ...) \
	JFN(void, name, jstring path, ##__VA_ARGS__) \
	{ JNI_TRY WithFile(env, path, READWRITE, [&](fitsfile *fp) { FITS(call); return 0; }); JNI_CATCH() }

EDIT(WriteKeyword, fits_update_key(fp, TSTRING, Str(env, keyword).c_str(), (void *)Str(env, value).c_str(), Str(env, comment).c_str(), &s),
	 jstring keyword, jstring value, jstring comment)
EDIT(WriteComment, fits_write_comment(fp, Str(env, comment).c_str(), &s), jstring comment)
EDIT(WriteHistory, fits_write_history(fp, Str(env, comment).c_str(), &s), jstring comment)
EDIT(WriteDate, fits_write_date(fp, &s))

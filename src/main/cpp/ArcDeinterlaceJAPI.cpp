// Native half of arc.api.deinterlace.ArcDeinterlaceJAPI: puts back in order the pixels of an
// image read out through several amplifiers, in place, frame by frame.
#include "ArcImage.h"
#include <algorithm>
#include <cstring>
#include <dlfcn.h>
#include <string>
#include <vector>

#define JFN(type, name, ...) extern "C" JNIEXPORT type JNICALL Java_arc_api_deinterlace_ArcDeinterlaceJAPI_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)

enum { NONE, PARALLEL, SERIAL, CCD_QUAD, IR_QUAD, CDS_IR_QUAD, HAWAII_RG, STA1600, CUSTOM };

// The custom library the last GetCustomAlgorithms call loaded, and its two functions.
static void *customLib;
static const char **(*getAlgorithms)();
static void (*runAlgorithm)(int, void *, int, int, int);

static int CustomCount()
{
	int count = 0;
	while (getAlgorithms && getAlgorithms()[count]) count++;
	return count;
}

// Where raw pixel n of a frame of W x H goes.
static long Target(int alg, long n, long W, long H, int arg)
{
	long N = W * H, r = n / W, c = n % W, k = n / 4, i = k / std::max(W / 2, 1L), j = k % std::max(W / 2, 1L), q = n % 4;
	switch (alg)
	{
	case PARALLEL: return n % 2 ? N - 1 - n / 2 : n / 2;
	case SERIAL: return r * W + (c % 2 ? W - 1 - c / 2 : c / 2);
	case CCD_QUAD: return (q < 2 ? i : H - 1 - i) * W + (q % 2 ? W - 1 - j : j);
	case IR_QUAD: return (q < 2 ? H / 2 - 1 - i : H / 2 + i) * W + (q % 2 ? W / 2 + j : W / 2 - 1 - j);
	case CDS_IR_QUAD: return (n < N / 2 ? 0 : N / 2) + Target(IR_QUAD, n % (N / 2), W, H / 2, arg);
	case HAWAII_RG: return r * W + (c % arg) * (W / arg) + c / arg;
	case STA1600:
	{
		long seg = W / 8, s = n % 16, i = n / 16 / seg, j = n / 16 % seg;
		return s < 8 ? i * W + s * seg + j : (H - 1 - i) * W + (s - 8) * seg + seg - 1 - j;
	}
	}
	return n;
}

static void RunAlg(jlong handle, int cols, int rows, int alg, int arg, int frames)
{
	ArcImage *img = Image(handle);
	long N = (long)cols * rows, pixelBytes = img->bands * img->bpp / 8;
	if (alg < NONE || alg > CUSTOM) throw std::runtime_error("Unknown deinterlace algorithm " + std::to_string(alg));
	if (alg == HAWAII_RG && arg < 1) throw std::runtime_error("HAWAII_RG needs at least one readout channel, not " + std::to_string(arg));
	if (alg == CUSTOM && (arg < 0 || arg >= CustomCount())) throw std::runtime_error("No custom algorithm " + std::to_string(arg) + " is loaded");
	std::vector<char> raw(N * pixelBytes);
	for (int f = 0; f < frames; f++)
	{
		char *frame = (char *)img->pixels + f * N * pixelBytes;
		if (alg == CUSTOM) { runAlgorithm(arg, frame, cols, rows, img->bpp); continue; }
		memcpy(raw.data(), frame, raw.size());
		for (long n = 0; n < N; n++) memcpy(frame + Target(alg, n, cols, rows, arg) * pixelBytes, raw.data() + n * pixelBytes, pixelBytes);
	}
}

JFN(void, GetAPIConstants)
{
	const char *names[] = {"NONE", "PARALLEL", "SERIAL", "CCD_QUAD", "IR_QUAD", "CDS_IR_QUAD", "HAWAII_RG", "STA1600", "CUSTOM"};
	for (int i = NONE; i <= CUSTOM; i++)
		env->SetStaticIntField(cls, env->GetStaticFieldID(cls, (std::string("DEINTERLACE_") + names[i]).c_str(), "I"), i);
}

JFN(void, RunAlg__JIII, jlong image, jint cols, jint rows, jint alg)
{ JNI_TRY RunAlg(image, cols, rows, alg, -1, 1); JNI_CATCH() }

JFN(void, RunAlg__JIIII, jlong image, jint cols, jint rows, jint alg, jint arg)
{ JNI_TRY RunAlg(image, cols, rows, alg, arg, 1); JNI_CATCH() }

JFN(void, RunAlg__JIIIII, jlong image, jint cols, jint rows, jint alg, jint arg, jint frames)
{ JNI_TRY RunAlg(image, cols, rows, alg, arg, frames); JNI_CATCH() }

JFN(jobjectArray, GetCustomAlgorithms, jstring libPath)
{
	JNI_TRY
	const char *path = env->GetStringUTFChars(libPath, nullptr);
	void *lib = dlopen(path, RTLD_NOW);
	env->ReleaseStringUTFChars(libPath, path);
	if (!lib) throw std::runtime_error(dlerror());
	void *names = dlsym(lib, "GetAlgorithms"), *run = dlsym(lib, "RunAlgorithm");
	if (!names || !run) { dlclose(lib); throw std::runtime_error("The library lacks GetAlgorithms or RunAlgorithm"); }
	if (customLib) dlclose(customLib);
	customLib = lib;
	getAlgorithms = (const char **(*)())names;
	runAlgorithm = (void (*)(int, void *, int, int, int))run;
	int count = CustomCount();
	jobjectArray result = env->NewObjectArray(count, env->FindClass("java/lang/String"), nullptr);
	for (int i = 0; i < count; i++) env->SetObjectArrayElement(result, i, env->NewStringUTF(getAlgorithms()[i]));
	return result;
	JNI_CATCH(0)
}

// The image record every native library shares: each long image handle is the address of one.
// Samples are unsigned, bpp bits each, bands of them per pixel (interleaved), rows from the top.
#pragma once
#include <jni.h>
#include <cstdint>
#include <cstdlib>
#include <stdexcept>

struct ArcImage { int cols, rows, bpp, bands; void *pixels; };

static inline ArcImage *Image(jlong handle) { return (ArcImage *)(intptr_t)handle; }

// A new record of zeroed samples; nothing in the API frees it.
static inline jlong NewImage(int cols, int rows, int bpp, int bands = 1)
{
	return (jlong)(intptr_t)new ArcImage{cols, rows, bpp, bands, calloc((size_t)cols * rows * bands + 1, bpp / 8)};
}

// Sample number i (counted over all bands) as a number.
static inline double GetSample(const ArcImage *img, size_t i)
{
	if (img->bpp == 8) return ((uint8_t *)img->pixels)[i];
	if (img->bpp == 16) return ((uint16_t *)img->pixels)[i];
	return ((uint32_t *)img->pixels)[i];
}

static inline void SetSample(ArcImage *img, size_t i, double v)
{
	if (img->bpp == 8) ((uint8_t *)img->pixels)[i] = (uint8_t)v;
	else if (img->bpp == 16) ((uint16_t *)img->pixels)[i] = (uint16_t)v;
	else ((uint32_t *)img->pixels)[i] = (uint32_t)v;
}

static inline void ThrowException(JNIEnv *env, const char *msg)
{
	env->ThrowNew(env->FindClass("java/lang/Exception"), msg);
}

// Around a JNI function's body: a std::exception becomes a java.lang.Exception.
#define JNI_TRY try {
#define JNI_CATCH(ret) } catch (const std::exception &e) { ThrowException(env, e.what()); } return ret;

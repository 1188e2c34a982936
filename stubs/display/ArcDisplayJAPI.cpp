// Stand-in for the image display program, which can't be had here: DisplayImage shows band 0 of
// the image as an 8-bit PGM picture, scaled from its min to its max, in ./display.pgm.
#include "ArcImage.h"
#include <algorithm>
#include <cstdio>
#include <vector>

#define JFN(type, name, ...) extern "C" JNIEXPORT type JNICALL Java_arc_api_display_ArcDisplayJAPI_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)

static bool running = false;

JFN(void, LaunchDisplay) { running = true; }

JFN(void, TerminateDisplay) { running = false; }

JFN(void, DisplayImage, jlong handle, jint width, jint height)
{
	if (!running) return ThrowException(env, "The display is not running");
	ArcImage *img = Image(handle);
	std::vector<double> values((size_t)width * height);
	for (size_t i = 0; i < values.size(); i++) values[i] = GetSample(img, i * img->bands);
	auto range = std::minmax_element(values.begin(), values.end());
	double lo = values.empty() ? 0 : *range.first, span = values.empty() ? 0 : *range.second - lo;
	FILE *pgm = fopen("display.pgm", "wb");
	if (!pgm) return ThrowException(env, "Cannot write display.pgm");
	fprintf(pgm, "P5\n%d %d\n255\n", width, height);
	for (double v : values) fputc(span > 0 ? (int)((v - lo) * 255 / span + 0.5) : 0, pgm);
	fclose(pgm);
}

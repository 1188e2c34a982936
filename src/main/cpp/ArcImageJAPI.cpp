// Native half of arc.api.image.ArcImageJAPI on ArcImage records. channel is the band; a mask
// above 0 lets in only the pixels whose value AND mask is not 0.
#include "ArcImage.h"
#include <algorithm>
#include <cmath>
#include <string>
#include <vector>

#define JFN(type, name, ...) extern "C" JNIEXPORT type JNICALL Java_arc_api_image_ArcImageJAPI_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)

typedef std::vector<std::pair<float, float>> Plot;

static size_t At(const ArcImage *img, int col, int row, int ch) { return ((size_t)row * img->cols + col) * img->bands + ch; }
static double Max(const ArcImage *img) { return img->bpp == 32 ? 4294967295.0 : (1 << img->bpp) - 1; }
static bool Pass(double v, int mask) { return mask <= 0 || ((long)v & mask); }

// The image behind handle, once columns x..x+w-1, rows y..y+h-1 and the channel lie inside it.
static ArcImage *Region(jlong handle, int x, int y, int w, int h, int ch)
{
	ArcImage *img = Image(handle);
	if (x < 0 || y < 0 || w < 0 || h < 0 || x + w > img->cols || y + h > img->rows || ch < 0 || ch >= img->bands)
		throw std::runtime_error("Region or channel lies outside the image");
	return img;
}

// Calls fn(col, row, value) for each pixel of the region whose value passes the mask.
template <class Fn> static void Each(jlong handle, int x, int y, int w, int h, int ch, int mask, Fn fn)
{
	ArcImage *img = Region(handle, x, y, w, h, ch);
	for (int r = y; r < y + h; r++)
		for (int c = x; c < x + w; c++)
		{
			double v = GetSample(img, At(img, c, r, ch));
			if (Pass(v, mask)) fn(c, r, v);
		}
}

struct Stats
{
	double min = 0, max = 0, sum = 0, squares = 0, saturated = 0, n = 0;
	void Add(double v, double top)
	{
		min = n && min < v ? min : v;
		max = n && max > v ? max : v;
		sum += v, squares += v * v, saturated += v >= top, n++;
	}
};

static jobjectArray Points(JNIEnv *env, const Plot &plot)
{
	jclass cls = env->FindClass("java/awt/geom/Point2D$Float");
	jmethodID init = env->GetMethodID(cls, "<init>", "(FF)V");
	jobjectArray points = env->NewObjectArray(plot.size(), cls, nullptr);
	for (size_t i = 0; i < plot.size(); i++) env->SetObjectArrayElement(points, i, env->NewObject(cls, init, plot[i].first, plot[i].second));
	return points;
}

// n bins over the range of the region's values that pass the mask: (lower edge, count).
static jobjectArray Histogram(JNIEnv *env, jlong handle, int x, int y, int w, int h, int ch, int mask, int n)
{
	std::vector<double> values;
	Stats range;
	Each(handle, x, y, w, h, ch, mask, [&](int, int, double v) { values.push_back(v), range.Add(v, 0); });
	double lo = range.min, span = range.max - lo;
	Plot plot;
	for (int b = 0; b < n; b++) plot.push_back({(float)(lo + b * span / n), 0});
	for (double v : values) plot[span > 0 ? std::min(n - 1, (int)((v - lo) * n / span)) : 0].second++;
	return Points(env, plot);
}

// (k, mean of the strip's values) for k of from..from+count-1: k the column (alongRow) or row,
// the strip the rows (alongRow) or columns strip..strip+len-1.
static jobjectArray Profile(JNIEnv *env, jlong handle, int ch, bool alongRow, int from, int count, int strip, int len)
{
	ArcImage *img = alongRow ? Region(handle, from, strip, count, len, ch) : Region(handle, strip, from, len, count, ch);
	Plot plot;
	for (int k = from; k < from + count; k++)
	{
		double sum = 0;
		for (int j = strip; j < strip + len; j++) sum += GetSample(img, alongRow ? At(img, k, j, ch) : At(img, j, k, ch));
		plot.push_back({(float)k, (float)(sum / len)});
	}
	return Points(env, plot);
}

static jobject StatsObject(JNIEnv *env, const Stats &s)
{
	jclass cls = env->FindClass("arc/api/image/ImageStats");
	jobject stats = env->NewObject(cls, env->GetMethodID(cls, "<init>", "()V"));
	double mean = s.n ? s.sum / s.n : 0, variance = s.n ? std::max(0.0, s.squares / s.n - mean * mean) : 0;
	const char *names[] = {"gMin", "gMax", "gMean", "gVariance", "gStdDev", "gSaturatedPixCnt"};
	double values[] = {s.min, s.max, mean, variance, sqrt(variance), s.saturated};
	for (int i = 0; i < 6; i++) env->SetDoubleField(stats, env->GetFieldID(cls, names[i], "D"), values[i]);
	return stats;
}

static jobject GetStats(JNIEnv *env, jlong handle, int x, int y, int w, int h, int ch, int mask)
{
	Stats s;
	Each(handle, x, y, w, h, ch, mask, [&](int, int, double v) { s.Add(v, Max(Image(handle))); });
	return StatsObject(env, s);
}

static jobject GetDifStats(JNIEnv *env, jlong h1, jlong h2, int x, int y, int w, int h, int ch, int mask)
{
	ArcImage *b = Region(h2, x, y, w, h, ch);
	Stats s[3];
	Each(h1, x, y, w, h, ch, mask, [&](int c, int r, double v) {
		double v2 = GetSample(b, At(b, c, r, ch));
		s[0].Add(v, Max(Image(h1)));
		s[1].Add(v2, Max(b));
		s[2].Add(v - v2, Max(Image(h1)));
	});
	jclass cls = env->FindClass("arc/api/image/ImageDifStats");
	jobject stats = env->NewObject(cls, env->GetMethodID(cls, "<init>", "()V"));
	const char *names[] = {"img1Stats", "img2Stats", "imgDifStats"};
	for (int i = 0; i < 3; i++) env->SetObjectField(stats, env->GetFieldID(cls, names[i], "Larc/api/image/ImageStats;"), StatsObject(env, s[i]));
	return stats;
}

// out = op(img1, img2) on the channel, clipped to 0..max, where img1 passes the mask.
template <class Op> static void Arithmetic(jlong h1, jlong h2, jlong hOut, int ch, int mask, Op op)
{
	ArcImage *a = Image(h1), *b = Region(h2, 0, 0, a->cols, a->rows, ch), *out = Region(hOut, 0, 0, a->cols, a->rows, ch);
	Each(h1, 0, 0, a->cols, a->rows, ch, mask,
		 [&](int c, int r, double v) { SetSample(out, At(out, c, r, ch), std::clamp(op(v, GetSample(b, At(b, c, r, ch))), 0.0, Max(out))); });
}

// Sets the channel's pixels that pass the mask to value(col, row).
template <class Value> static void FillWith(jlong handle, int ch, int mask, Value value)
{
	ArcImage *img = Image(handle);
	Each(handle, 0, 0, img->cols, img->rows, ch, mask, [&](int c, int r, double) { SetSample(img, At(img, c, r, ch), value(c, r)); });
}

JFN(jobjectArray, Histogram__JII, jlong h, jint ch, jint n)
{ JNI_TRY return Histogram(env, h, 0, 0, Image(h)->cols, Image(h)->rows, ch, 0, n); JNI_CATCH(0) }

JFN(jobjectArray, Histogram__JIIIIII, jlong h, jint x, jint y, jint w, jint ht, jint ch, jint mask)
{ JNI_TRY return Histogram(env, h, x, y, w, ht, ch, mask, 256); JNI_CATCH(0) }

JFN(jobjectArray, GetRow, jlong h, jint x, jint y, jint w, jint ht, jint row)
{ JNI_TRY return Profile(env, h, 0, true, x, w, row, 1); JNI_CATCH(0) }

JFN(jobjectArray, GetCol, jlong h, jint x, jint y, jint w, jint ht, jint col)
{ JNI_TRY return Profile(env, h, 0, false, y, ht, col, 1); JNI_CATCH(0) }

JFN(jobjectArray, GetRowArea, jlong h, jint rowNum, jint x, jint y, jint w, jint ht, jint ch)
{ JNI_TRY return Profile(env, h, ch, true, x, w, y + rowNum * ht, ht); JNI_CATCH(0) }

JFN(jobjectArray, GetColArea, jlong h, jint colNum, jint x, jint y, jint w, jint ht, jint ch)
{ JNI_TRY return Profile(env, h, ch, false, y, ht, x + colNum * w, w); JNI_CATCH(0) }

JFN(jobject, GetStats__JIIIIII, jlong h, jint x, jint y, jint w, jint ht, jint ch, jint mask)
{ JNI_TRY return GetStats(env, h, x, y, w, ht, ch, mask); JNI_CATCH(0) }

JFN(jobject, GetStats__JII, jlong h, jint ch, jint mask)
{ JNI_TRY return GetStats(env, h, 0, 0, Image(h)->cols, Image(h)->rows, ch, mask); JNI_CATCH(0) }

JFN(jobject, GetDifStats__JJIIIIII, jlong h1, jlong h2, jint x, jint y, jint w, jint ht, jint ch, jint mask)
{ JNI_TRY return GetDifStats(env, h1, h2, x, y, w, ht, ch, mask); JNI_CATCH(0) }

JFN(jobject, GetDifStats__JJII, jlong h1, jlong h2, jint ch, jint mask)
{ JNI_TRY return GetDifStats(env, h1, h2, 0, 0, Image(h1)->cols, Image(h1)->rows, ch, mask); JNI_CATCH(0) }

JFN(void, Add, jlong h1, jlong h2, jlong hOut, jint ch, jint mask)
{ JNI_TRY Arithmetic(h1, h2, hOut ? hOut : h1, ch, mask, [](double a, double b) { return a + b; }); JNI_CATCH() }

JFN(void, Subtract, jlong h1, jlong h2, jint ch, jint mask)
{ JNI_TRY Arithmetic(h1, h2, h1, ch, mask, [](double a, double b) { return a - b; }); JNI_CATCH() }

JFN(void, Divide, jlong h1, jlong h2, jint ch, jint mask)
{ JNI_TRY Arithmetic(h1, h2, h1, ch, mask, [](double a, double b) { return b ? floor(a / b) : 0; }); JNI_CATCH() }

JFN(void, SubtractHalves, jlong h, jint n, jint tbMode)
{
	JNI_TRY
	ArcImage *img = Image(h);
	int half = (tbMode ? img->rows : img->cols) / 2;
	if (n < 0 || n > half) throw std::runtime_error("More lines than a half holds");
	for (int k = 0; k < n; k++)
		for (int j = 0; j < (tbMode ? img->cols : img->rows); j++)
			for (int b = 0; b < img->bands; b++)
			{
				size_t first = tbMode ? At(img, j, k, b) : At(img, k, j, b), second = tbMode ? At(img, j, half + k, b) : At(img, half + k, j, b);
				SetSample(img, first, std::max(0.0, GetSample(img, first) - GetSample(img, second)));
			}
	JNI_CATCH()
}

// Copies w x h samples that pass the mask from (col, row) of src to (dstCol, dstRow) of dst.
static void CopyBlock(jlong hSrc, int col, int row, jlong hDst, int dstCol, int dstRow, int w, int h, int mask)
{
	ArcImage *src = Region(hSrc, col, row, w, h, 0), *dst = Region(hDst, dstCol, dstRow, w, h, 0);
	for (int r = 0; r < h; r++)
		for (int c = 0; c < w; c++)
			for (int b = 0; b < std::min(src->bands, dst->bands); b++)
			{
				double v = GetSample(src, At(src, col + c, row + r, b));
				if (Pass(v, mask)) SetSample(dst, At(dst, dstCol + c, dstRow + r, b), v);
			}
}

JFN(void, Copy__JIIJII, jlong hSrc, jint srcRow, jint srcCol, jlong hDst, jint dstRow, jint dstCol)
{
	JNI_TRY
	ArcImage *src = Image(hSrc), *dst = Image(hDst);
	CopyBlock(hSrc, srcCol, srcRow, hDst, dstCol, dstRow, std::min(src->cols - srcCol, dst->cols - dstCol), std::min(src->rows - srcRow, dst->rows - dstRow), 0);
	JNI_CATCH()
}

JFN(void, Copy__JIJI, jlong hSrc, jint, jlong hDst, jint mask)
{ JNI_TRY CopyBlock(hSrc, 0, 0, hDst, 0, 0, Image(hDst)->cols, Image(hDst)->rows, mask); JNI_CATCH() }

JFN(void, Fill, jlong h, jint value, jint ch, jint mask)
{ JNI_TRY FillWith(h, ch, mask, [&](int, int) { return (double)value; }); JNI_CATCH() }

JFN(void, GradientFill, jlong h, jint ch, jint mask)
{
	JNI_TRY
	ArcImage *img = Image(h);
	double steps = std::max(1, img->cols + img->rows - 2);
	FillWith(h, ch, mask, [&](int c, int r) { return floor(Max(img) * (c + r) / steps); });
	JNI_CATCH()
}

JFN(void, SmileyFill, jlong h, jint ch, jint mask)
{
	JNI_TRY
	ArcImage *img = Image(h);
	double w = img->cols, ht = img->rows, size = std::min(w, ht);
	FillWith(h, ch, mask, [&](int c, int r) {
		bool eye = hypot(c - 0.35 * w, r - 0.35 * ht) <= size / 10 || hypot(c - 0.65 * w, r - 0.35 * ht) <= size / 10;
		bool mouth = r > ht / 2 && fabs(hypot(c - w / 2, r - ht / 2) - 0.3 * size) <= size / 20 + 0.5;
		return eye || mouth ? Max(img) : 0;
	});
	JNI_CATCH()
}

JFN(void, VerifyAsSynthetic, jlong h, jint ch, jint mask)
{
	JNI_TRY
	ArcImage *img = Image(h);
	Each(h, 0, 0, img->cols, img->rows, ch, mask, [&](int c, int r, double found) {
		long expected = ((long)r * img->cols + c) % (img->bpp == 8 ? 256 : 65536);
		if (found != expected)
			throw std::runtime_error("Synthetic pattern broken at column " + std::to_string(c) + ", row " + std::to_string(r) +
									 ": expected " + std::to_string(expected) + ", found " + std::to_string((long)found));
	});
	JNI_CATCH()
}

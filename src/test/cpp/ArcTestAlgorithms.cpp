// A custom deinterlace library for the tests only: "Reverse" reverses the order of a 16-bit frame's pixels.
#include <algorithm>
#include <cstdint>

static const char *names[] = {"Reverse", nullptr};

extern "C" const char **GetAlgorithms() { return names; }

extern "C" void RunAlgorithm(int, void *pixels, int cols, int rows, int)
{
	std::reverse((uint16_t *)pixels, (uint16_t *)pixels + cols * rows);
}

# Builds each native library as target/native/lib<Name>.so from whichever sources exist:
# NNN_part/src/main/cpp/<Name>.cpp, the stand-ins stubs/*/<Name>.cpp and the test-only
# libraries NNN_part/src/test/cpp/<Name>.cpp. Maven passes JDK=${java.home}.
JDK ?= $(shell dirname $$(dirname $$(readlink -f $$(which javac))))
OUT = target/native
SRCS = $(wildcard */src/main/cpp/*.cpp */src/test/cpp/*.cpp stubs/*/*.cpp)
CXXFLAGS = -O2 -fPIC -shared -I$(JDK)/include -I$(JDK)/include/linux -I004_image/src/main/cpp
LIBS_ArcFitsFileJAPI = -lcfitsio
LIBS_ArcTiffFileJAPI = -ltiff
LIBS_ArcDeinterlaceJAPI = -ldl
vpath %.cpp $(sort $(dir $(SRCS)))

all: $(patsubst %.cpp,$(OUT)/lib%.so,$(notdir $(SRCS)))

$(OUT)/lib%.so: %.cpp $(wildcard 004_image/src/main/cpp/*.h)
	@mkdir -p $(OUT)
	g++ $(CXXFLAGS) -o $@ $< $(LIBS_$*)

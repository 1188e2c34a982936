# Builds target/native/lib<Name>.so from each <Name>.cpp of the parts, stubs/ and tests.
SRCS = $(wildcard */src/main/cpp/*.cpp */src/test/cpp/*.cpp stubs/*/*.cpp)
LIBS_ArcFitsFileJAPI = -lcfitsio
LIBS_ArcTiffFileJAPI = -ltiff
vpath %.cpp $(sort $(dir $(SRCS)))

all: $(patsubst %.cpp,target/native/lib%.so,$(notdir $(SRCS)))

target/native/lib%.so: %.cpp 004_image/src/main/cpp/ArcImage.h
	@mkdir -p target/native
	g++ -O2 -fPIC -shared -I$(JDK)/include -I$(JDK)/include/linux -I004_image/src/main/cpp -o $@ $< $(LIBS_$*)

# Builds target/native/lib<Name>.so from each <Name>.cpp of src/ and stubs/.
SRCS = $(wildcard src/*/cpp/*.cpp stubs/*/*.cpp)
LIBS_ArcFitsFileJAPI = -lcfitsio
LIBS_ArcTiffFileJAPI = -ltiff
vpath %.cpp $(sort $(dir $(SRCS)))

all: $(patsubst %.cpp,target/native/lib%.so,$(notdir $(SRCS)))

target/native/lib%.so: %.cpp src/main/cpp/ArcImage.h
	@mkdir -p target/native
	g++ -O2 -fPIC -shared -I$(JDK)/include -I$(JDK)/include/linux -Isrc/main/cpp -o $@ $< $(LIBS_$*)

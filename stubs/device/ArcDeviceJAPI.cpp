// Stand-in for the controller board and its driver, which can't be had here: it simulates two
// boards and keeps the common image buffer in memory. Messages go to ArcDeviceJAPI's streams.
#include "ArcImage.h"
#include <algorithm>
#include <string>
#include <vector>

#define JFN(type, name, ...) extern "C" JNIEXPORT type JNICALL Java_arc_api_device_ArcDeviceJAPI_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__)

static const std::string boards[] = {"Simulated PCIe board 0", "Simulated PCIe board 1"};
static std::string openBoard;
static std::vector<uint16_t> commonBuffer;

static void Print(JNIEnv *env, jclass cls, const char *stream, const std::string &msg)
{
	jobject out = env->GetStaticObjectField(cls, env->GetStaticFieldID(cls, stream, "Ljava/io/PrintStream;"));
	env->CallVoidMethod(out, env->GetMethodID(env->GetObjectClass(out), "println", "(Ljava/lang/String;)V"), env->NewStringUTF(msg.c_str()));
}

JFN(jobjectArray, GetDeviceList, jstring filter)
{
	const char *part = filter ? env->GetStringUTFChars(filter, nullptr) : "";
	std::vector<jstring> found;
	for (const std::string &board : boards)
		if (board.find(part) != std::string::npos) found.push_back(env->NewStringUTF(board.c_str()));
	if (filter) env->ReleaseStringUTFChars(filter, part);
	jobjectArray list = env->NewObjectArray(found.size(), env->FindClass("java/lang/String"), nullptr);
	for (size_t i = 0; i < found.size(); i++) env->SetObjectArrayElement(list, i, found[i]);
	return list;
}

JFN(void, Open, jstring device, jint bytes)
{
	const char *name = env->GetStringUTFChars(device, nullptr);
	std::string board = name;
	env->ReleaseStringUTFChars(device, name);
	if (!openBoard.empty()) return ThrowException(env, ("A board is already open: " + openBoard).c_str());
	if (std::find(std::begin(boards), std::end(boards), board) == std::end(boards)) return ThrowException(env, ("No such board: " + board).c_str());
	openBoard = board;
	commonBuffer.assign(bytes / 2, 0);
	Print(env, cls, "out", "Opened " + board + " with a common buffer of " + std::to_string(bytes) + " bytes");
}

JFN(void, FillCommonBuffer, jint value)
{
	if (openBoard.empty()) return ThrowException(env, "No board is open");
	std::fill(commonBuffer.begin(), commonBuffer.end(), value);
	Print(env, cls, "out", "Filled the common buffer: " + std::to_string(commonBuffer.size()) + " words hold " + std::to_string(value));
}

JFN(void, Close)
{
	if (openBoard.empty()) return Print(env, cls, "err", "Close: no board is open");
	Print(env, cls, "out", "Closed " + openBoard);
	openBoard.clear();
	commonBuffer = {};
}

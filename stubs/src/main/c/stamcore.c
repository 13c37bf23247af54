/*
 * Stand-in for the native core library "stamcore" (libstamcore.so, not served), which
 * com.lorremex.dacnet.source.readers.CoreInterface loads for NativeSerialSource. It holds the
 * JNI functions of CoreInterface; each one reports success and prints one line telling what it was
 * asked. It reads no serial port and passes no frames back.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *call, jstring text, const char *rest)
{
    const char *chars = text != NULL ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    printf("stamcore stand-in: %s(%s%s)\n", call, chars != NULL ? chars : "", rest);
    fflush(stdout);
    if (chars != NULL) {
        (*env)->ReleaseStringUTFChars(env, text, chars);
    }
}

JNIEXPORT jint JNICALL Java_com_lorremex_dacnet_source_readers_CoreInterface_InitCore(
    JNIEnv *env, jclass cls, jstring coreConfig)
{
    say(env, "InitCore", coreConfig, "");
    return 0;
}

JNIEXPORT void JNICALL Java_com_lorremex_dacnet_source_readers_CoreInterface_TogglePortData(
    JNIEnv *env, jclass cls, jobject source, jboolean done)
{
    say(env, "TogglePortData", NULL, done ? "source, true" : "source, false");
}

JNIEXPORT void JNICALL Java_com_lorremex_dacnet_source_readers_CoreInterface_StartReadThread(
    JNIEnv *env, jclass cls)
{
    say(env, "StartReadThread", NULL, "");
}

JNIEXPORT void JNICALL Java_com_lorremex_dacnet_source_readers_CoreInterface_StopReadThread(
    JNIEnv *env, jclass cls)
{
    say(env, "StopReadThread", NULL, "");
}

JNIEXPORT void JNICALL Java_com_lorremex_dacnet_source_readers_CoreInterface_StartDispatchThread(
    JNIEnv *env, jclass cls)
{
    say(env, "StartDispatchThread", NULL, "");
}

JNIEXPORT void JNICALL Java_com_lorremex_dacnet_source_readers_CoreInterface_StopDispatchThread(
    JNIEnv *env, jclass cls)
{
    say(env, "StopDispatchThread", NULL, "");
}

JNIEXPORT jint JNICALL Java_com_lorremex_dacnet_source_readers_CoreInterface_AddSerial(
    JNIEnv *env, jclass cls, jobject source, jint loopPeriodMs)
{
    char rest[40];
    snprintf(rest, sizeof rest, "source, %d", (int) loopPeriodMs);
    say(env, "AddSerial", NULL, rest);
    return 0;
}

static void acquire(JNIEnv *env, const char *call, jstring nodeId, jobjectArray frameDefns)
{
    char rest[40];
    snprintf(rest, sizeof rest, ", %d frame definitions",
             frameDefns != NULL ? (int) (*env)->GetArrayLength(env, frameDefns) : 0);
    say(env, call, nodeId, rest);
}

JNIEXPORT void JNICALL Java_com_lorremex_dacnet_source_readers_CoreInterface_StartAcquire(
    JNIEnv *env, jclass cls, jstring nodeId, jobjectArray frameDefns)
{
    acquire(env, "StartAcquire", nodeId, frameDefns);
}

JNIEXPORT void JNICALL Java_com_lorremex_dacnet_source_readers_CoreInterface_StopAcquire(
    JNIEnv *env, jclass cls, jstring nodeId, jobjectArray frameDefns)
{
    acquire(env, "StopAcquire", nodeId, frameDefns);
}

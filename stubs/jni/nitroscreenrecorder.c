/* Stand-in for the screen recorder's native half, which is Nitro's generated C++ built with the
 * Android NDK against React Native's JSI: here its one function, the spec's initHybrid. */
#include <jni.h>

JNIEXPORT jobject JNICALL
Java_com_margelo_nitro_nitroscreenrecorder_HybridNitroScreenRecorderSpec_initHybrid(JNIEnv *env, jobject self) {
  jclass hybridData = (*env)->FindClass(env, "com/facebook/jni/HybridData");
  return (*env)->NewObject(env, hybridData, (*env)->GetMethodID(env, hybridData, "<init>", "()V"));
}

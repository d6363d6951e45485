/* Stand-in for libgame, the game's native engine, which is not part of this project.
 * It defines GameBridge's JNI entry points with their exact signatures; each returns at once. */
#include <jni.h>

#define NO_ARGS(name) JNIEXPORT void JNICALL Java_com_raldanex_lib_GameBridge_##name(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_raldanex_lib_GameBridge_e(JNIEnv *env, jclass cls, jobject surface, jint width,
		jobject texture) {}

JNIEXPORT void JNICALL Java_com_raldanex_lib_GameBridge_i(JNIEnv *env, jclass cls, jobject context, jint width,
		jint height, jfloat xCoord, jfloat yCoord, jfloat pressure) {}

JNIEXPORT void JNICALL Java_com_raldanex_lib_GameBridge_m(JNIEnv *env, jclass cls, jint xCoord, jint keyEvent,
		jint keyId, jint keyFlag, jint xCampos) {}

NO_ARGS(a)
NO_ARGS(j)
NO_ARGS(b)
NO_ARGS(w)
NO_ARGS(o)
NO_ARGS(h)
NO_ARGS(p)

/*
 * Stand-in for the game's native library "game" (stubs/, not the game's C++ side): it hands a
 * completed purchase back to the player as the text "paid:<id>" through Smtank.sendString.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_mobi_zendanix_smtank_Smtank_paymentCompleted(JNIEnv *env, jclass cls, jint id)
{
	char text[32];
	snprintf(text, sizeof text, "paid:%d", (int) id);
	jmethodID sendString = (*env)->GetStaticMethodID(env, cls, "sendString", "(Ljava/lang/String;)V");
	if (sendString != NULL) {
		(*env)->CallStaticVoidMethod(env, cls, sendString, (*env)->NewStringUTF(env, text));
	}
}

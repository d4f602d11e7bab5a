/*
 * Finds the UnityPlayer class by reflection and caches it after the first successful lookup.
 * Through that class it reads the static currentActivity field and calls the static
 * UnitySendMessage method. Each failure gives null or is ignored, so callers never see an
 * exception.
 */
package com.zentevik.vkid

import android.app.Activity
import kotlin.jvm.JvmStatic

object UnityReflection
{
    // This stays null after a failed lookup, so the next call tries again.
    private var unityPlayer: Class<*>? = null

    fun GetUnityActivity(): Activity? {
        return try {
            // Reading with a null receiver gets the static field. A missing class, a missing field
            // or a value that is not an Activity all end in the catch and give null.
            GetUnityPlayer()!!.getField("currentActivity")[null] as Activity
        } catch (e: Exception) {
            null
        }
    }

    fun GetUnityPlayer(): Class<*>? {
        try {
            if (unityPlayer == null) {
                unityPlayer = Class.forName("com.unity3d.player.UnityPlayer")
                return unityPlayer
            }
        } catch (e: Exception) {
            return null
        }
        return unityPlayer
    }

    // Lets Java callers use this as a static method of UnityReflection.
    @JvmStatic
    fun SendMessage(gameObject: String, functionName: String, message: String) {
        try {
            val unityPlayerClass = GetUnityPlayer()
            val messageMethod = unityPlayerClass!!.getMethod(
                "UnitySendMessage",
                String::class.java, String::class.java,
                String::class.java
            )
            // invoke ignores the receiver for a static method, so passing the Class object here
            // has no effect.
            messageMethod.invoke(unityPlayerClass, gameObject, functionName, message)
        } catch (e: Exception) {
        }
    }
}

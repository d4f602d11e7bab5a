/*
 * Reaches Unity's UnityPlayer by reflection, so this code compiles and loads without the Unity
 * classes. The class is looked up once and cached. SendMessage invokes its static
 * UnitySendMessage, and GetUnityActivity reads its static currentActivity field. Failures are
 * printed and swallowed, so callers get null or nothing happens.
 */
package ru.soldeza.common;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UnityReflection {

    private static final String UNITY_SEND_MESSAGE = "UnitySendMessage";

    private static final String UNITY_PLAYER_CLASS = "com.unity3d.player.UnityPlayer";

    
    private static Class<?> unityPlayer;

    
    public static void SendMessage(String obj, String msg, String arg) {
        try {
            Class<?> unityPlayerClass = getUnityPlayer();
            Method unitySendMessage = UnityReflection.GetUnityMethod();
            // UnitySendMessage is static, so the receiver argument passed to invoke is ignored.
            unitySendMessage.invoke(unityPlayerClass, obj, msg, arg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    
    public static Method GetUnityMethod() throws NoSuchMethodException {
        Class<?> unityPlayerClass = getUnityPlayer();
        return unityPlayerClass.getMethod(UNITY_SEND_MESSAGE, String.class, String.class, String.class);
    }

    
    public static Activity GetUnityActivity() {
        try {
            Class<?> unityPlayerClass = getUnityPlayer();
            Field unityActivity = unityPlayerClass.getField("currentActivity");
            // currentActivity is a static field, so get takes null.
            return (Activity) unityActivity.get(null);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    
    private static Class<?> getUnityPlayer() {
        // If the class is missing, the cache stays null and every later call retries the lookup.
        if (unityPlayer == null) {
            unityPlayer = createUnityPlayer();
        }
        return unityPlayer;
    }

    
    private static Class<?> createUnityPlayer() {
        Class<?> unityPlayerClass = null;
        try {
            unityPlayerClass = Class.forName(UNITY_PLAYER_CLASS);
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
        return unityPlayerClass;
    }

}

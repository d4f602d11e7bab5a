// Stand-in for Unity's player: the activity the game runs in and the message channel back to the
// game's objects. Unity itself is not part of this build; messages are printed and kept in order.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    public static final List<String> sentMessages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        System.out.println("UnitySendMessage " + line);
        sentMessages.add(line);
    }
}

/*
 * Stand-in for the Unity engine's player view (not the engine): it shows as a plain black view,
 * prints each message sent to Unity and keeps it in MESSAGES for the start command and tests.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    /** Every message sent to Unity, as "object.method json", oldest first. */
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        MESSAGES.add(line);
        System.out.println("[Unity] " + line);
    }

    /** Takes an input event for the game. */
    public boolean injectEvent(KeyEvent event) {
        System.out.println("[Unity] key " + KeyEvent.keyCodeToString(event.getKeyCode()));
        return true;
    }
}

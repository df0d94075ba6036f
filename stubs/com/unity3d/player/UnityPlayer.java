package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plain stand-in for Unity's player: the activity that the game runs in, and the messages that
 * Java sends to the game's scripts, printed and kept.
 */
public class UnityPlayer {
	public static Activity currentActivity;

	/** The messages sent so far, as "gameObject.method(message)". */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Only records and prints, unlike Unity, which calls the script method.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + "(" + message + ")";
		messages.add(line);
		System.out.println("UnitySendMessage " + line);
	}
}

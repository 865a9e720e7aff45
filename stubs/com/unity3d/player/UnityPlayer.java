// Stand-in for Unity's UnityPlayer: Unity is an engine and can't be had here. The game's Unity
// build brings the real class; this one is left out of the packaged jar.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	/** Logs what the game would be told, so a run sees it. */
	public static void UnitySendMessage(String gameObject, String method, String param) {
		Log.i("UnityPlayer", "UnitySendMessage " + gameObject + " " + method + " " + param);
	}
}

// Stand-in for Unity's player: a message to the game's scripts is written to the log, tag Unity.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	
	public static void UnitySendMessage(String gameObject, String method, String message){
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}

// Stand-in for the Unity engine's UnityPlayer (stubs/): holds only the current activity; not the real engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer
{
	public static Activity currentActivity;
}

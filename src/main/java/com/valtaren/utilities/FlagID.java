/*
 * Returns the current activity's locale country code lowercased with Locale.ENGLISH, so device
 * locale rules never alter letters.
 */
package com.valtaren.utilities;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class FlagID {
    public static String getCurrent(){
        Activity activity = UnityPlayer.currentActivity;
        return activity.getApplicationContext().getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.ENGLISH);
    }
}

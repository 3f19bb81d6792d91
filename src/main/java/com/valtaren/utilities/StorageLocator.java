/*
 * Resolves absolute paths of the app's internal and external files directories through the current
 * activity, returning an empty string when none is available.
 */
package com.valtaren.utilities;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class StorageLocator
{
    public static String getInternal(){
        Activity activity = UnityPlayer.currentActivity;
        // Stays empty if the lookup throws an Error; other exceptions are not caught here.
        String absolutePath = "";
        try {
            absolutePath = activity.getApplicationContext().getFilesDir().getAbsolutePath();
        } catch (Error e) {
            Log.i("GetLocalPath: ", " Error");
        }
        return absolutePath;
    }

    public static String getExternal(){
        Activity activity = UnityPlayer.currentActivity;
        String absolutePath = "";
        try{
            String state = Environment.getExternalStorageState();
            // Read-only mounts also qualify, so the returned external path may not be writable.
            if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) ){
                absolutePath = activity.getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
            }
        } catch (Error e){
            Log.i("GetExternalPath:", " Error");
        }
        return absolutePath;
    }
}

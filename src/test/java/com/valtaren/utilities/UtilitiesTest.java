/*
 * Checks FlagID and StorageLocator against Robolectric's configured locale and external storage
 * state, with a started Activity set as UnityPlayer.currentActivity.
 */
package com.valtaren.utilities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
	private Activity activity;

	@Before
	public void startActivity() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
	}

	@Test
	@Config(qualifiers = "fr-rCA")
	public void flagIdIsTheCountryInLowerCase() {
		assertEquals("ca", FlagID.getCurrent());
	}

	@Test
	@Config(qualifiers = "fr")
	public void flagIdIsEmptyForALocaleWithoutCountry() {
		assertEquals("", FlagID.getCurrent());
	}

	@Test
	public void storageLocatorGivesTheAppsFilesFolders() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// Both paths are the activity's own: getFilesDir for internal storage and
		// getExternalFilesDir(null) for external storage.
		assertEquals(activity.getFilesDir().getAbsolutePath(), StorageLocator.getInternal());
		assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), StorageLocator.getExternal());
	}

	@Test
	public void storageLocatorGivesNoExternalPathWhenItIsNotMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

		// An unmounted external store gives an empty string rather than null.
		assertEquals("", StorageLocator.getExternal());
	}
}

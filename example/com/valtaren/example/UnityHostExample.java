/*
 * Runs an example session under Robolectric. It starts the AdServer from stubs/adserver, builds an
 * Activity and hands it to UnityPlayer, then calls FsLink's static methods in a fixed order.
 * Between calls, frames() pumps the main looper, and print() dumps the ad views and the dialogs
 * that are showing. The server is stopped in the finally block whatever happens.
 */
package com.valtaren.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.valtaren.plugins.AdProvider;
import com.valtaren.plugins.FsLink;
import com.valtaren.utilities.FlagID;
import com.valtaren.utilities.StorageLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import adserver.AdServer;

/**
 * Does Unity's part, and no more: the stand-in ad server of stubs/ runs, the game's activity
 * starts, and the plug-in is called as a game calls it. Run with the README's start command; not
 * part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	private Activity m_activity;

	@Test
	public void run() throws Exception
	{
		AdServer server = new AdServer(new File("stubs/adserver"));
		try
		{
			// setup() takes the activity through create, start and resume, so its content view
			// exists before print() looks it up.
			m_activity = Robolectric.buildActivity(Activity.class).setup().get();
			// Set before the first FsLink call, so the activity is in place for every step below.
			UnityPlayer.currentActivity = m_activity;

			// Both ids are registered before create(false) runs.
			FsLink.addProviderId(AdProvider.ADMOB.Id(), "ca-app-pub-0000000000000000/1111111111");
			FsLink.addProviderId(AdProvider.ADMOB_INTERSTITIAL.Id(), "ca-app-pub-0000000000000000/2222222222");
			FsLink.create(false);
			// Every FsLink call is followed by frames(), so posted work and background answers
			// land before the state is printed.
			frames();
			System.out.println("create(false): providers " + FsLink.getProviders());

			FsLink.showAd();
			frames();
			print("showAd()");
			FsLink.hideAd();
			frames();
			print("hideAd()");
			FsLink.showAd();
			// Both calls run in the same frame, before the looper turns, so only their combined
			// effect is printed.
			FsLink.pauseEvent(true);
			frames();
			print("showAd(), pauseEvent(true)");
			FsLink.pauseEvent(false);
			frames();
			print("pauseEvent(false)");

			FsLink.preloadInterstitial();
			frames();
			FsLink.showInterstitial();
			frames();
			print("preloadInterstitial(), showInterstitial()");
			// Dismisses the newest dialog directly; frames() then lets its dismissal callbacks
			// run.
			ShadowDialog.getLatestDialog().dismiss();
			frames();

			FsLink.disablePopup();
			frames();
			print("disablePopup()");

			System.out.println("FlagID.getCurrent() = \"" + FlagID.getCurrent() + "\"");
			System.out.println("StorageLocator.getInternal() = \"" + StorageLocator.getInternal() + "\"");
			System.out.println("StorageLocator.getExternal() = \"" + StorageLocator.getExternal() + "\"");
		}
		finally
		{
			// Lives in finally, so the server stops even when a step throws.
			server.stop();
		}
	}

	/**
	 * The game's frames: the main looper runs while the ad server and the downloads answer.
	 */
	private void frames() throws InterruptedException
	{
		// Ten rounds of 50 ms real sleep and 100 ms of idled looper time give about 500 ms of wall
		// time and 1000 ms of looper clock per call.
		for (int i = 0; i < 10; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private void print(String step)
	{
		System.out.println("== " + step);
		ViewGroup content = m_activity.findViewById(android.R.id.content);
		// The last child of the content view is read as the ad layout; a child that is not a
		// ViewGroup makes the cast throw.
		ViewGroup adLayout = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		for (int i = 0; i < adLayout.getChildCount(); i++)
		{
			View ad = adLayout.getChildAt(i);
			System.out.println("   ad view " + ad.getClass().getName() + ": "
					+ (ad.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
		}
		// Shown dialogs can include ones dismissed since, so only those still showing are printed.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog.isShowing())
			{
				System.out.println("   dialog \"" + shadowOf(dialog).getTitle() + "\":" + texts(dialog.getWindow().getDecorView()));
			}
		}
	}

	/**
	 * Collects depth-first the text of every TextView under the view, each as " [text]". A title
	 * and two buttons give " [Title] [Yes] [No]".
	 */
	private String texts(View view)
	{
		if (view instanceof TextView)
		{
			return " [" + ((TextView) view).getText() + "]";
		}
		String texts = "";
		// The instanceof check in the condition makes a non-group leaf return "" without looping.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			texts += texts(((ViewGroup) view).getChildAt(i));
		}
		return texts;
	}
}

/*
 * Gives each Robolectric test a started Activity, registered as UnityPlayer.currentActivity, and
 * an HTTP server on loopback that serves a container written to a temporary folder. Tests call
 * serve once and then use settle to let threads and the main looper run. requested polls the
 * server's log, and openDialog reads the dialog on screen. stopServer frees the port after each
 * test.
 */
package com.talrira.fsadsdk.advertising;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import adserver.AdServer;

/**
 * The game's activity, and the stand-in ad server serving a container that a test writes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
	/**
	 * A fresh folder per test, so one test's container never reaches the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Activity activity;
	protected AdServer server;

	@Before
	public void startActivity() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
	}

	@After
	public void stopServer() {
		// Tests that never call serve leave server null.
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Both arguments are spliced into JSON arrays as they stand, so each must be empty or a
	 * comma-separated list of objects. The server binds a fixed port, so serve can run only once
	 * per test.
	 */
	protected void serve(String promotions, String banners) throws Exception {
		Files.write(folder.getRoot().toPath().resolve("container.json"),
				("{\"promotions\":[" + promotions + "],\"banners\":[" + banners + "]}").getBytes("UTF-8"));
		new File(folder.getRoot(), "images").mkdir();
		Files.copy(Paths.get("stubs/adserver/images/icon.png"), folder.getRoot().toPath().resolve("images/icon.png"));
		server = new AdServer(folder.getRoot());
	}

	/**
	 * Every field comes from identifier. For example, "com.example.a" gives guid g-com.example.a,
	 * title com.example.a and dialogTitle "Try com.example.a", which the dialog tests assert on.
	 */
	protected static String promotion(String identifier, String type, int startCount) {
		return "{\"guid\":\"g-" + identifier + "\",\"identifier\":\"" + identifier + "\",\"targetPackageName\":\"" + identifier
				+ "\",\"clickUrl\":\"http://ads.example:3000/click/" + identifier + "\",\"image\":\"http://ads.example:3000/images/icon.png\""
				+ ",\"startCount\":" + startCount + ",\"promotionType\":\"" + type + "\",\"dialogTitle\":\"Try " + identifier
				+ "\",\"title\":\"" + identifier + "\",\"description\":\"About " + identifier + "\",\"rewardAmount\":10}";
	}

	/**
	 * Runs the main looper while the server and the other threads answer.
	 */
	protected static void settle() throws InterruptedException {
		// 20 rounds of a 25 ms sleep, about half a second in all, each one draining the main
		// looper's ready tasks.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected boolean requested(String address) throws InterruptedException {
		// Requests come from other threads, so this polls up to 40 times at 50 ms intervals, about
		// two seconds, and matches by substring.
		for (int i = 0; i < 40; i++) {
			if (server.getRequests().stream().anyMatch(request -> request.contains(address))) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * The dialog on screen, or null.
	 */
	protected static Dialog openDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog can return a dialog that was already dismissed, so isShowing decides.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}
}

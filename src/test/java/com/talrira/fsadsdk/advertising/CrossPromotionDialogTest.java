/*
 * Checks the cross-promotion dialog that AdManager opens on start: what it shows, which promotions
 * it passes over, and what its Yes, No and Never buttons do. start runs manage and start without
 * showAds, and after settling returns the dialog on screen or null. showAgain runs a new
 * CrossPromotionDialog on the same manager to see which promotion would come next.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CrossPromotionDialogTest extends AdTestBase {
	private AdManager manager;

	private Dialog start(LinkListener linkListener) throws Exception {
		manager = new AdManager(activity, new RelativeLayout(activity), linkListener);
		manager.withBaseServerAddress("http://ads.example:3000").manage();
		manager.start();
		settle();
		return openDialog();
	}

	private Dialog showAgain() throws Exception {
		// Reuses the manager, so a promotion skipped with No earlier in this run stays skipped.
		new CrossPromotionDialog(manager, null).execute(0, 0);
		settle();
		return openDialog();
	}

	private void click(Dialog dialog, String button) throws Exception {
		// Ids are looked up by name in the app package, as ResourceUtils.getIdAssignedByR does;
		// settle lets the click's tracking and link work finish.
		dialog.findViewById(activity.getResources().getIdentifier(button, "id", activity.getPackageName())).performClick();
		settle();
	}

	private String ignoreList() {
		// Empty while nothing is ignored; a single ignored package is stored as its bare name, as
		// later assertions show.
		return activity.getSharedPreferences(CrossPromotionDialog.APPRELEASE_DATAFILE, 0).getString("ignore", "");
	}

	@Test
	public void dialogShowsThePromotionWithItsIconAndClosesWhenPopupsAreDisabled() throws Exception {
		serve(promotion("com.example.a", "normal", 0), "");
		Dialog dialog = start(null);

		assertEquals("Try com.example.a", shadowOf(dialog).getTitle());
		assertEquals("com.example.a", ((TextView) dialog.findViewById(activity.getResources().getIdentifier("apprelease_app_name", "id", activity.getPackageName()))).getText());
		assertEquals("About com.example.a", ((TextView) dialog.findViewById(activity.getResources().getIdentifier("apprelease_app_desc", "id", activity.getPackageName()))).getText());
		assertNotNull(((ImageView) dialog.findViewById(activity.getResources().getIdentifier("apprelease_app_icon", "id", activity.getPackageName()))).getDrawable());
		// The icon is fetched through the server's promotion image route, with the image address
		// url-encoded and country, platform, package and variation appended.
		assertTrue(requested("/promotions/g-com.example.a/image?image=http%3A%2F%2Fads.example%3A3000%2Fimages%2Ficon.png&country=US&platform=android&package=com.valtaren.plugins&variation=0"));
		assertTrue(requested("/track?page=apprelease%2Fcom.example.a%2Fshow"));

		// Turning popups off also closes a dialog that is already showing.
		manager.disablePopupDialogs();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void filtersSkipIgnoredInstalledRefusedAndEarlyPromotions() throws Exception {
		// Every promotion but the last is shut out by one rule: it is in the ignore preference,
		// installed, refused by canShowAdWithLink, has a negative startCount, or has a startCount
		// above the starts so far. After this single manage the count is 1, so startCount 2 is too
		// early and com.example.shown, with startCount 1, is the one offered.
		activity.getSharedPreferences(CrossPromotionDialog.APPRELEASE_DATAFILE, 0).edit().putString("ignore", "com.example.ignored").commit();
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.installed";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		serve(promotion("com.example.ignored", "normal", 0) + "," + promotion("com.example.installed", "normal", 0) + ","
				+ promotion("com.example.refused", "normal", 0) + "," + promotion("com.example.negative", "normal", -1) + ","
				+ promotion("com.example.later", "normal", 2) + ","
				+ promotion("com.example.shown", "normal", 1), "");

		Dialog dialog = start(new LinkListener() {
			public boolean canShowAdWithLink(String link) {
				// Both the package and the click address of this promotion end in its identifier,
				// so either one would be refused here.
				return !link.endsWith("refused");
			}

			public boolean clickAdWithLink(String link) {
				return false;
			}
		});

		assertEquals("Try com.example.shown", shadowOf(dialog).getTitle());
	}

	@Test
	public void pendingRewardForTheFirstEligiblePromotionKeepsTheDialogClosed() throws Exception {
		// A pending reward on the first eligible promotion keeps the dialog closed altogether; the
		// dialog does not fall through to com.example.other.
		Reward.addPendingReward("com.example.pending", 5, activity);
		serve(promotion("com.example.pending", "reward", 0) + "," + promotion("com.example.other", "normal", 0), "");

		assertNull(start(null));
	}

	@Test
	public void yesOnARewardRecordsItIgnoresThePromotionAndOpensItsLink() throws Exception {
		serve(promotion("com.example.reward", "reward", 0), "");
		Dialog dialog = start(null);

		click(dialog, "apprelease_button_yes");

		// Yes closes the dialog, records a pending install reward and adds the package to the
		// ignore list. It then opens clickUrl with ACTION_VIEW and reports an increment and the
		// yes event.
		assertFalse(dialog.isShowing());
		assertNotNull(Reward.getPendingInstallReward(activity, "com.example.reward"));
		assertEquals("com.example.reward", ignoreList());
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://ads.example:3000/click/com.example.reward", opened.getDataString());
		assertTrue(requested("/promotions/g-com.example.reward/increment?country=US&platform=android"));
		assertTrue(requested("/track?page=apprelease%2Fcom.example.reward%2Fyes"));
	}

	@Test
	public void noSkipsThePromotionForThisRunAndNeverIgnoresItForGood() throws Exception {
		serve(promotion("com.example.a", "normal", 0) + "," + promotion("com.example.b", "normal", 0), "");
		Dialog dialog = start(null);

		click(dialog, "apprelease_button_no");
		assertFalse(dialog.isShowing());
		// No closes the dialog without touching the ignore list.
		assertEquals("", ignoreList());
		dialog = showAgain();
		// a was skipped for this run only, so the next dialog offers b.
		assertEquals("Try com.example.b", shadowOf(dialog).getTitle());

		click(dialog, "apprelease_button_never");
		assertFalse(dialog.isShowing());
		assertEquals("com.example.b", ignoreList());
		// Never opens no link, and it ignores b for good; a is still skipped, so nothing is left
		// to show.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(showAgain());
		assertTrue(requested("/track?page=apprelease%2Fcom.example.b%2Fnever"));
	}
}

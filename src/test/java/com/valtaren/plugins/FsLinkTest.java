/*
 * Exercises FsLink's static entry points: registering provider ids, create with or without test
 * mode, showing, hiding and pausing the banner, the cross-promotion dialog, and interstitial
 * preload and show. FsLink keeps its banner, interstitial and id map in static fields, so
 * resetPlugin clears them before each test. adLayout takes the last child of the activity's
 * content view, where the banner views are expected.
 */
package com.valtaren.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.talrira.fsadsdk.advertising.AdTestBase;
import com.millennialmedia.android.MMAdView;

import org.junit.Before;
import org.junit.Test;

public class FsLinkTest extends AdTestBase {
	@Before
	public void resetPlugin() {
		FsLink.s_adBanner = null;
		FsLink.s_interstitial = null;
		FsLink.getProviders().clear();
	}

	private ViewGroup adLayout() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void addProviderIdMapsEachIdToItsProvider() {
		// Ids are raw provider numbers: 0 maps to MOBFOX and 7 to ADMOB_INTERSTITIAL.
		FsLink.addProviderId(0, "mobfox-id");
		FsLink.addProviderId(7, "interstitial-id");

		assertEquals("mobfox-id", FsLink.getProviders().get(AdProvider.MOBFOX));
		assertEquals("interstitial-id", FsLink.getProviders().get(AdProvider.ADMOB_INTERSTITIAL));
	}

	@Test
	public void showAdShowsTheFirstGivenProviderThatLoadsAndTheDialog() throws Exception {
		serve(promotion("com.example.a", "normal", 0), "");
		// The empty ids make MobFox and AdMob fail, which leaves Millennial, whose placement is
		// set, to load.
		FsLink.addProviderId(AdProvider.MOBFOX.Id(), "");
		FsLink.addProviderId(AdProvider.ADMOB.Id(), "");
		FsLink.addProviderId(AdProvider.MILLENIAL.Id(), "millennial-placement");
		FsLink.create(false);
		settle();
		FsLink.showAd();
		settle();

		// MobFox and AdMob failed and were removed, then Millennial loaded.
		ViewGroup ads = adLayout();
		assertEquals(1, ads.getChildCount());
		View millennial = ads.getChildAt(0);
		assertTrue(millennial instanceof MMAdView);
		assertEquals(View.VISIBLE, millennial.getVisibility());
		// create fetched the container with country, platform, package and variation in the query.
		assertTrue(requested("http://ads.example:3000/container?country=US&platform=android&package=com.valtaren.plugins&variation=0"));
		assertTrue(requested("/track?page=adreceived%2Fmillennial"));
		assertEquals("Try com.example.a", shadowOf(openDialog()).getTitle());

		// hideAd sets the view to GONE. A showAd followed at once by a pause keeps it GONE, and
		// only the resume makes it VISIBLE again.
		FsLink.hideAd();
		settle();
		assertEquals(View.GONE, millennial.getVisibility());
		FsLink.showAd();
		FsLink.pauseEvent(true);
		settle();
		assertEquals(View.GONE, millennial.getVisibility());
		FsLink.pauseEvent(false);
		settle();
		assertEquals(View.VISIBLE, millennial.getVisibility());
	}

	@Test
	public void testModeUsesTheStagingServerAndDisablePopupKeepsTheDialogAway() throws Exception {
		serve(promotion("com.example.a", "normal", 0), "");
		FsLink.addProviderId(AdProvider.ADMOB.Id(), "admob-unit");
		// Test mode sends every request, container and tracking alike, to the staging host.
		FsLink.create(true);
		settle();
		FsLink.showAd();
		// Calling disablePopup right after showAd, before settling, is still early enough to keep
		// the dialog from showing.
		FsLink.disablePopup();
		settle();

		assertTrue(requested("http://staging-ads.example:3000/container"));
		assertTrue(requested("http://staging-ads.example:3000/track?page=adreceived%2Fadmob"));
		assertEquals(View.VISIBLE, adLayout().getChildAt(0).getVisibility());
		assertNull(openDialog());
	}

	@Test
	public void interstitialShowsAfterPreloadAndLoadsAgainAfterItCloses() throws Exception {
		FsLink.addProviderId(AdProvider.ADMOB_INTERSTITIAL.Id(), "interstitial-unit");
		FsLink.create(false);
		settle();
		// Showing before any preload opens nothing.
		FsLink.showInterstitial();
		settle();
		assertNull(openDialog());

		FsLink.preloadInterstitial();
		settle();
		FsLink.showInterstitial();
		settle();
		Dialog first = openDialog();
		assertNotNull(first);
		first.dismiss();
		settle();
		FsLink.showInterstitial();
		settle();
		// A different dialog after the first one was dismissed means a new ad was loaded after
		// closing, without another preload.
		assertNotSame(first, openDialog());
		assertNotNull(openDialog());
	}

	@Test
	public void withoutAnInterstitialIdNothingShows() throws Exception {
		FsLink.create(false);
		settle();
		FsLink.preloadInterstitial();
		settle();
		FsLink.showInterstitial();
		settle();

		assertNull(openDialog());
		// s_interstitial exists even without an interstitial id, and its show reports false.
		assertFalse(FsLink.s_interstitial.show());
	}
}

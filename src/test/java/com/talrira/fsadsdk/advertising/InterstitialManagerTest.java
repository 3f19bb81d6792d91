/*
 * Checks InterstitialManager's load, show and reload cycle through the MoPub and Millennial
 * interstitial providers, recording every listener callback in events as provider name plus event.
 * Tests call loadInterstitial, settle, and then call showInterstitial, whose boolean says whether
 * an ad was shown. They close the ad by dismissing the open dialog.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.millennialmedia.android.MMException;
import com.talrira.fsadsdk.advertising.providers.Interstitials.AdProviderMillennialInterstitial;
import com.talrira.fsadsdk.advertising.providers.Interstitials.AdProviderMoPubInterstitial;
import com.talrira.fsadsdk.advertising.providers.Interstitials.InterstitialListener;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InterstitialManagerTest extends AdTestBase {
	/**
	 * Per instance, so each test starts empty without clearing it.
	 */
	private List<String> events = new ArrayList<String>();

	private InterstitialListener listener(final String name) {
		return new InterstitialListener() {
			public void onLoaded() { events.add(name + " loaded"); }
			public void onFailed() { events.add(name + " failed"); }
			public void onShow() { events.add(name + " show"); }
			public void onDismiss() { events.add(name + " dismiss"); }
			public void onInteract() { events.add(name + " interact"); }
		};
	}

	@Test
	public void interstitialLoadsShowsAndLoadsAgainAfterItCloses() throws Exception {
		InterstitialManager manager = new InterstitialManager(activity)
				.withInterstitialProvider(new AdProviderMoPubInterstitial("unit", "tablet-unit", listener("mopub")));
		manager.loadInterstitial();
		settle();

		assertTrue(manager.showInterstitial());
		// Dismissing the ad's dialog is what produces the dismiss callback.
		openDialog().dismiss();
		settle();
		// Five seconds of main-looper time let a reload scheduled after closing run; the final
		// loaded entry comes from it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		settle();

		assertEquals(Arrays.asList("mopub loaded", "mopub show", "mopub dismiss", "mopub loaded"), events);
	}

	@Test
	public void failedProviderGivesWayToTheNextUntilTheListEnds() throws Exception {
		InterstitialManager manager = new InterstitialManager(activity)
				.withInterstitialProvider(new AdProviderMoPubInterstitial("", "", listener("mopub")))
				.withInterstitialProvider(new AdProviderMillennialInterstitial("", listener("millennial")));
		manager.loadInterstitial();
		settle();

		assertFalse(manager.showInterstitial());
		assertEquals(Arrays.asList("mopub failed", "millennial failed"), events);
	}

	@Test
	public void millennialErrorSeventeenCountsAsLoaded() throws Exception {
		AdProviderMillennialInterstitial millennial = new AdProviderMillennialInterstitial("placement", listener("millennial"));
		InterstitialManager manager = new InterstitialManager(activity).withInterstitialProvider(millennial);
		manager.loadInterstitial();
		settle();
		assertTrue(manager.showInterstitial());
		openDialog().dismiss();
		settle();
		events.clear();

		// The failure callback is called directly with error code 17 after the ad was shown. The
		// provider reports this as a load, so showInterstitial succeeds again.
		millennial.requestFailed(null, new MMException(17));

		assertEquals(Arrays.asList("millennial loaded"), events);
		assertTrue(manager.showInterstitial());
	}
}

/*
 * Drives AdManager over a chain of banner providers in a Robolectric activity, while a local HTTP
 * server supplies the container and logs tracking calls. Each test writes the container with serve
 * and builds and starts a manager with start. It then lets the main looper and server threads run
 * before checking the views in adTarget, the server's request log or the calls RecordingProvider
 * logged. refreshTimer moves the main looper's clock one refresh interval on, so a scheduled
 * refresh fires. start resets both events and adTarget, so every test goes through it before
 * reading them.
 */
package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.providers.AdProvider;
import com.talrira.fsadsdk.advertising.providers.AdProviderAdmob;
import com.talrira.fsadsdk.advertising.providers.AdProviderFs;
import com.talrira.fsadsdk.advertising.providers.AdProviderMillenial;
import com.talrira.fsadsdk.advertising.providers.AdProviderMoPub;
import com.talrira.fsadsdk.advertising.providers.AdProviderMobFox;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdManagerTest extends AdTestBase {
	/**
	 * One house banner. Its identifier is what AdProviderFs("house") asks for, its clickUrl is the
	 * link the click test expects to be opened, and its image is the icon that serve copies into
	 * the server folder.
	 */
	private static final String BANNER = "{\"guid\":\"g-house\",\"identifier\":\"house\",\"clickUrl\":\"http://ads.example:3000/click/house\",\"image\":\"http://ads.example:3000/images/icon.png\"}";
	/**
	 * Static because the static nested RecordingProvider appends to it; the tests compare the
	 * exact order of its entries.
	 */
	private static List<String> events = new ArrayList<String>();
	private RelativeLayout adTarget;
	/**
	 * Returned by the listener's clickAdWithLink. While it is false the app has not taken the
	 * link, and the click test expects the manager to open it itself.
	 */
	private boolean appOpensLinks = false;

	/** Reports a load or a failure at once, and records what the manager asks of it. */
	private static class RecordingProvider extends AdProvider {
		private String name;
		private boolean loads;

		RecordingProvider(String name, boolean loads) {
			this.name = name;
			this.loads = loads;
		}

		/**
		 * The outcome is reported inside create, so the manager's reaction (show, or close and on
		 * to the next provider) is logged right after this create entry.
		 */
		public void createInternal(boolean testMode) {
			events.add(name + " create");
			if (loads) {
				onAdViewSuccess();
			} else {
				onAdViewFailed();
			}
		}

		protected void Initialize() { events.add(name + " initialise"); }
		public void pauseInternal() { events.add(name + " pause"); }
		protected void resumeInternal() { events.add(name + " resume"); }
		protected void closeInternal() { events.add(name + " close"); }
		public void showInternal() { events.add(name + " show"); }
		public void hideInternal() { events.add(name + " hide"); }
		protected void refreshInternal() { events.add(name + " refresh"); }
		public String getName() { return name; }
	}

	/**
	 * Uses a fresh RelativeLayout and a listener that allows every link, and adds the providers in
	 * the given order. Popup dialogs are turned off before manage, start and showAds run, and
	 * settle lets posted callbacks and server replies finish before the test asserts.
	 */
	private AdManager start(AdProvider... providers) throws Exception {
		events.clear();
		adTarget = new RelativeLayout(activity);
		AdManager manager = new AdManager(activity, adTarget, new LinkListener() {
			public boolean canShowAdWithLink(String link) {
				return true;
			}

			public boolean clickAdWithLink(String link) {
				return appOpensLinks;
			}
		}).withBaseServerAddress("http://ads.example:3000");
		for (AdProvider provider : providers) {
			manager.withAdProvider(provider);
		}
		manager.disablePopupDialogs();
		manager.manage();
		manager.start();
		manager.showAds();
		settle();
		return manager;
	}

	private void refreshTimer() throws Exception {
		// idleFor advances the main looper's clock, which runs any refresh posted with that delay;
		// settle then lets the network work it starts finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AdManager.REFRESH_INTERVAL_SECONDS));
		settle();
	}

	@Test
	public void failingProvidersGiveWayInTurnUpToTheHouseBanner() throws Exception {
		serve("", BANNER);
		// The empty ids are expected to leave each network provider without an ad, so the manager
		// tries them in turn until AdProviderFs(null) shows the served banner.
		start(new AdProviderMoPub("", ""), new AdProviderMillenial(""), new AdProviderMobFox(""), new AdProviderAdmob(""), new AdProviderFs(null));

		// The banner is the most recently added child.
		View shown = adTarget.getChildAt(adTarget.getChildCount() - 1);
		assertTrue(shown instanceof ImageView);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertNotNull(((ImageView) shown).getDrawable());
		// The impression call puts the provider name, fs, url-encoded into the page parameter;
		// requested matches by substring, so this whole query must appear in this order.
		assertTrue(requested("/track?page=impression%2Ffs&platform=android&package=com.valtaren.plugins&variation=0"));
		assertTrue(requested("/track?page=adreceived%2Ffs"));
	}

	@Test
	public void houseBannerClickIsTrackedAndOpensItsLinkUnlessTheAppDoes() throws Exception {
		serve("", BANNER);
		start(new AdProviderFs("house"));
		View banner = adTarget.getChildAt(0);

		banner.performClick();
		// clickAdWithLink returned false, so the manager itself started an activity for the
		// banner's clickUrl and reported the click.
		assertEquals("http://ads.example:3000/click/house", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(requested("/track?page=click%2Ffs"));
		appOpensLinks = true;
		banner.performClick();
		// Once the listener takes the link, no activity is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void houseBannerWithoutImageOrWithoutBannerFails() throws Exception {
		// Moving the image to a port the server does not listen on makes the image download fail,
		// while the container still loads.
		serve("", BANNER.replace("3000/images", "3001/images"));
		// AdProviderFs(null) fails for want of its image, and AdProviderFs("other") fails because
		// no banner has that identifier, so "last" is reached. Fs providers record nothing, so
		// events holds only last's calls and no banner view is added.
		start(new AdProviderFs(null), new AdProviderFs("other"), new RecordingProvider("last", true));

		assertEquals(Arrays.asList("last initialise", "last create", "last show"), events);
		assertEquals(0, adTarget.getChildCount());
	}

	@Test
	public void afterTheLastFailureTheNextRefreshStartsAgainAtTheFirst() throws Exception {
		serve("", "");
		start(new RecordingProvider("a", false), new RecordingProvider("b", false));
		// Every provider is initialised up front; then each one is created in turn and closed when
		// it fails. After b fails, nothing more runs until the next refresh.
		assertEquals(Arrays.asList("a initialise", "b initialise", "a create", "a close", "b create", "b close"), events);

		events.clear();
		refreshTimer();
		// The refresh starts over at a and does not initialise again.
		assertEquals(Arrays.asList("a create", "a close", "b create", "b close"), events);
	}

	@Test
	public void loadedProviderFollowsShowHidePauseResumeAndTheRefreshTimer() throws Exception {
		serve("", "");
		AdManager manager = start(new RecordingProvider("a", true), new RecordingProvider("b", true));
		manager.hideAds();
		refreshTimer();
		manager.showAds();
		manager.onPause();
		refreshTimer();
		manager.onResume();
		refreshTimer();

		// a loaded, so b is never created. In order: hideAds hides a, the refresh while hidden
		// still refreshes it, and showAds shows it. onPause pauses it and the refresh while paused
		// is skipped; onResume resumes it and the next refresh runs.
		assertEquals(Arrays.asList("a initialise", "b initialise", "a create", "a show", "a hide", "a refresh", "a show",
				"a pause", "a resume", "a refresh"), events);
	}

	@Test
	public void mobfoxRefreshReplacesItsView() throws Exception {
		serve("", "");
		start(new AdProviderMobFox("publisher"));
		refreshTimer();

		// Exactly one view is left after the refresh, so refreshing must not leave a second view
		// beside the first.
		assertEquals(1, adTarget.getChildCount());
		assertEquals(View.VISIBLE, adTarget.getChildAt(0).getVisibility());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void mopubBannerUsesItsTabletIdOnATablet() throws Exception {
		serve("", "");
		start(new AdProviderMoPub("", "tablet-unit"));

		assertTrue(adTarget.getChildAt(0) instanceof MoPubView);
		assertEquals(View.VISIBLE, adTarget.getChildAt(0).getVisibility());
	}

	@Test
	public void manageCountsTheStartsOfThisVersion() {
		// A manager with no target and no listener is enough for manage. The second manager's
		// count includes the first one's start, so the count outlives the instance.
		new AdManager(activity, null, null).manage();
		AdManager manager = new AdManager(activity, null, null);
		manager.manage();

		assertEquals(2, manager.getStartCountWithVersion());
	}
}

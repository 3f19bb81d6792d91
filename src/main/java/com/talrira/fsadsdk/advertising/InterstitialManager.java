/*
 * Tries interstitial providers in order. loadInterstitial resets the index to 0. A provider's
 * onInterstitialViewFailed advances it and loads the next, onInterstitialLoaded marks it loaded,
 * and showInterstitial uses the loaded flag once. A completed view reloads from the first
 * provider.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;

import com.talrira.fsadsdk.advertising.providers.Interstitials.InterstitialProvider;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads interstitials from its providers in the order they were added: a provider that fails
 * gives way to the next, until the list ends. Each load starts again at the first.
 */
public class InterstitialManager {
	private Activity mActivity;
	private List<InterstitialProvider> mProviders = new ArrayList<InterstitialProvider>();
	/**
	 * Index of the provider loading or loaded; it equals the list size once all have failed.
	 */
	private int mCurrentProvider = 0;
	private boolean mLoaded = false;

	public InterstitialManager(Activity activity) {
		mActivity = activity;
	}

	public InterstitialManager withInterstitialProvider(InterstitialProvider provider) {
		provider.setInterstitialManager(this);
		mProviders.add(provider);
		return this;
	}

	public void loadInterstitial() {
		mCurrentProvider = 0;
		loadCurrentProvider();
	}

	private void loadCurrentProvider() {
		// Cleared before each attempt, so a show cannot use an earlier load.
		mLoaded = false;
		// With two providers that both fail, the index reaches 2 and loading stops until the next
		// loadInterstitial.
		if (mCurrentProvider >= mProviders.size()) {
			AdUtils.log("No interstitial provider left to load");
			return;
		}
		InterstitialProvider provider = mProviders.get(mCurrentProvider);
		// initialise runs before every load attempt, not once per provider.
		provider.initialise();
		provider.loadInterstitial();
	}

	/**
	 * Shows the loaded interstitial; returns false when none is loaded.
	 */
	public boolean showInterstitial() {
		if (!mLoaded) {
			return false;
		}
		// Cleared before showing, so a second call returns false until another load reports.
		mLoaded = false;
		mProviders.get(mCurrentProvider).show();
		return true;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void onInterstitialLoaded() {
		mLoaded = true;
	}

	public void onInterstitialViewFailed() {
		mCurrentProvider++;
		loadCurrentProvider();
	}

	/**
	 * The interstitial was seen and closed: the next one loads.
	 */
	public void onIntersitialViewSuccess() {
		loadInterstitial();
	}
}

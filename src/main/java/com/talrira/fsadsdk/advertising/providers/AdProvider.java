/*
 * Base of the banner providers. AdManager sets itself through setAdManager when the provider is
 * added, then calls the public wrappers (initialize, show, hide, refresh, close, resume), each of
 * which forwards to an abstract method. Subclasses report back through onAdViewSuccess and
 * onAdViewFailed and track pages through the manager.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.AdManager;

import java.util.List;

/**
 * Base of the banner providers. The AdManager drives a provider through the public wrappers; the
 * provider reports back through onAdViewSuccess and onAdViewFailed.
 */
public abstract class AdProvider {
	/**
	 * Full width, wrap content, at the bottom and centred, unless a provider assigns its own.
	 */
	protected RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	protected boolean testMode = false;
	/**
	 * Set by AdManager.withAdProvider; getActivity, getAdTarget and the report methods dereference
	 * it, so the provider must be added before use.
	 */
	private AdManager mAdManager;

	public AdProvider() {
		// Each instance has its own params object, so these rules never touch another provider's
		// layout.
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	}

	protected abstract void Initialize();

	/**
	 * AdManager always passes false here.
	 */
	public abstract void createInternal(boolean testMode);

	public abstract void pauseInternal();

	protected abstract void resumeInternal();

	protected abstract void closeInternal();

	public abstract void showInternal();

	public abstract void hideInternal();

	protected abstract void refreshInternal();

	public abstract String getName();

	public void setAdManager(AdManager adManager) {
		mAdManager = adManager;
	}

	public void initialize() {
		Initialize();
	}

	public void resume() {
		resumeInternal();
	}

	public void close() {
		closeInternal();
	}

	public void refresh() {
		refreshInternal();
	}

	public void show() {
		showInternal();
	}

	public void hide() {
		hideInternal();
	}

	protected AdManager getAdManager() {
		return mAdManager;
	}

	protected Activity getActivity() {
		return mAdManager.getActivity();
	}

	protected RelativeLayout getAdTarget() {
		return mAdManager.getAdTarget();
	}

	protected void onAdViewSuccess() {
		mAdManager.onAdViewSuccess(this);
	}

	protected void onAdViewFailed() {
		mAdManager.onAdViewFailed(this);
	}

	protected void trackPageView(String page) {
		mAdManager.trackPageView(page);
	}

	protected void recordImpression() {
		// E.g. "impression/admob", sent as the page of a track URL.
		trackPageView("impression/" + getName());
	}

	protected void recordClick() {
		trackPageView("click/" + getName());
	}

	/**
	 * The first size whose width fits the screen's width in dp, else the last one.
	 */
	protected BannerSizes getOptimalSlotSize(Activity activity, List<BannerSizes> sizes) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// For 1080 px at density 3.0, screenWidth is 360 dp: 728 and 480 do not fit, so
		// BANNER_320X50 is returned.
		float screenWidth = metrics.widthPixels / metrics.density;
		// First fit gives the widest fitting size only if the list is ordered widest first. An
		// empty list makes get(-1) throw.
		for (BannerSizes size : sizes) {
			if (size.getWidth() <= screenWidth) {
				return size;
			}
		}
		return sizes.get(sizes.size() - 1);
	}

	protected int[] getBannerSizeValues(BannerSizes size) {
		return new int[] { size.getWidth(), size.getHeight() };
	}
}

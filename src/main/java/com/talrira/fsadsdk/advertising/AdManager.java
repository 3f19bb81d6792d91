/*
 * Drives a banner slot from a list of providers. manage() counts this start for the app's version
 * code and initialises every provider. start() fetches the AdContainer on a background thread,
 * then on the UI thread opens the cross promotion dialog, creates provider 0 and schedules the
 * refresh runnable. Providers report back through onAdViewSuccess and onAdViewFailed; a failure
 * closes that provider and moves to the next. mShowAds records what the game wants and
 * mCurrentLoaded what the current provider has, and both gate show, hide, pause and resume.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.json.AdContainer;
import com.talrira.fsadsdk.advertising.providers.AdProvider;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;
import com.talrira.fsadsdk.advertising.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the banner in adTarget: the providers are tried in the order they were added, and the
 * current one is refreshed every REFRESH_INTERVAL_SECONDS. Set it up with the with... calls and
 * manage(), then start().
 */
public class AdManager {
	/**
	 * SharedPreferences file that holds the per-version start counts.
	 */
	static final String PREFERENCES_DATAFILE = "fsadsdk";
	/**
	 * scheduleRefresh multiplies by 1000L, giving a 60000 ms delay computed as a long.
	 */
	static final int REFRESH_INTERVAL_SECONDS = 60;
	static final String PLATFORM_NAME = "android";

	private Activity mActivity;
	private RelativeLayout mAdTarget;
	private LinkListener mLinkListener;
	private List<AdProvider> mProviders = new ArrayList<AdProvider>();
	/** -1 while no provider is current: before start, and after the last one failed. */
	private int mCurrentProvider = -1;
	/**
	 * Only onAdViewSuccess for the current provider sets this, and createProvider clears it
	 * whenever the index changes, so while it is true getCurrentProvider() is not null.
	 */
	private boolean mCurrentLoaded = false;
	private String mBaseAddress = "";
	private int mMarketVariation = 0;
	private int mStartCountWithVersion = 0;
	/**
	 * Volatile because start()'s background thread writes it while providers read it on the UI
	 * thread.
	 */
	private volatile AdContainer mContainer = null;
	/**
	 * Kept apart from loading so that a provider finishing later still shows itself in
	 * onAdViewSuccess.
	 */
	private boolean mShowAds = false;
	private boolean mStarted = false;
	private boolean mPaused = false;
	private boolean mPopupsDisabled = false;
	private CrossPromotionDialog mCrossPromotionDialog = null;
	/**
	 * Bound to the main looper, so refreshes run on the UI thread whichever thread scheduled them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			// After every provider failed (index -1), the next tick starts again from the first;
			// otherwise the current provider reloads. Rescheduling afterwards makes the tick
			// periodic.
			if (mCurrentProvider < 0) {
				createProvider(0);
			} else {
				mProviders.get(mCurrentProvider).refresh();
			}
			scheduleRefresh();
		}
	};

	public AdManager(Activity activity, RelativeLayout adTarget, LinkListener linkListener) {
		mActivity = activity;
		mAdTarget = adTarget;
		mLinkListener = linkListener;
	}

	public AdManager withAdProvider(AdProvider provider) {
		// Providers are tried in the order they are added here.
		provider.setAdManager(this);
		mProviders.add(provider);
		return this;
	}

	public AdManager withBaseServerAddress(String baseAddress) {
		mBaseAddress = baseAddress;
		return this;
	}

	public AdManager withMarketVariation(int marketVariation) {
		mMarketVariation = marketVariation;
		return this;
	}

	/**
	 * Ends the set-up: counts this start of the app for its version code and initialises the
	 * providers.
	 */
	public void manage() {
		// The key is per version code, e.g. "startcount_42", so a new version counts from 1 again.
		// A missing package info uses version 0.
		String key = "startcount_" + getVersionCode();
		SharedPreferences datafile = mActivity.getSharedPreferences(PREFERENCES_DATAFILE, Context.MODE_PRIVATE);
		mStartCountWithVersion = datafile.getInt(key, 0) + 1;
		// commit() writes synchronously, before the providers are initialised.
		datafile.edit().putInt(key, mStartCountWithVersion).commit();
		for (AdProvider provider : mProviders) {
			provider.initialize();
		}
	}

	/**
	 * Fetches the container off the UI thread; back on it, shows the cross promotion dialog and
	 * creates the first provider.
	 */
	public void start() {
		// Set first, so onResume starts the refresh timer only once start() has run.
		mStarted = true;
		// Built on the calling thread, e.g.
		// "<base>/container?country=US&platform=android&package=<package>&variation=0".
		final String url = ApiHelper.getContainerUrl(mBaseAddress, getCountryCode(), getPlatformName(), getAdditionalParameters());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mContainer = new AdContainer(HttpUtils.getUrl(url));
				} catch (Exception e) {
					AdUtils.log("Could not get the ad container: " + e.getMessage());
				}
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Popups disabled while the fetch was running keep the dialog from being
						// created at all.
						if (!mPopupsDisabled) {
							mCrossPromotionDialog = new CrossPromotionDialog(AdManager.this, mLinkListener);
							mCrossPromotionDialog.execute(0, mStartCountWithVersion);
						}
						createProvider(0);
						// A pause during the fetch still creates the provider; the refresh waits
						// for onResume.
						if (!mPaused) {
							scheduleRefresh();
						}
					}
				});
			}
		}).start();
	}

	private void scheduleRefresh() {
		// Removing first keeps at most one refresh pending.
		mHandler.removeCallbacks(mRefreshRunnable);
		mHandler.postDelayed(mRefreshRunnable, REFRESH_INTERVAL_SECONDS * 1000L);
	}

	private void createProvider(int index) {
		mCurrentLoaded = false;
		// Past the end, the index becomes -1 until the next refresh. With two providers: 0 fails →
		// 1, 1 fails → 2 → -1.
		if (index >= mProviders.size()) {
			AdUtils.log("No more ad providers until the next refresh");
			mCurrentProvider = -1;
			return;
		}
		mCurrentProvider = index;
		AdUtils.log("Creating ad provider " + mProviders.get(index).getName());
		mProviders.get(index).createInternal(false);
	}

	private AdProvider getCurrentProvider() {
		return mCurrentProvider < 0 ? null : mProviders.get(mCurrentProvider);
	}

	public void onAdViewSuccess(AdProvider provider) {
		// Reports from a provider that is no longer current, such as a late answer after it was
		// closed, are ignored.
		if (provider != getCurrentProvider()) {
			return;
		}
		mCurrentLoaded = true;
		if (mShowAds) {
			provider.show();
		}
	}

	/**
	 * Closes the failed provider and creates the next one.
	 */
	public void onAdViewFailed(AdProvider provider) {
		if (provider != getCurrentProvider()) {
			return;
		}
		AdUtils.log("Ad provider " + provider.getName() + " failed");
		// Closed first, so the failed provider's view leaves the ad target before the next one
		// adds its own.
		provider.close();
		// createInternal can report failure synchronously (AdProviderAdmob's catch does), so one
		// call can walk down the list recursively.
		createProvider(mCurrentProvider + 1);
	}

	public void showAds() {
		mShowAds = true;
		// When nothing is loaded yet, the flag alone makes onAdViewSuccess show the banner later.
		if (mCurrentLoaded) {
			getCurrentProvider().show();
		}
	}

	public void hideAds() {
		mShowAds = false;
		if (mCurrentLoaded) {
			getCurrentProvider().hide();
		}
	}

	public void onPause() {
		mPaused = true;
		// No refresh fires while paused; onResume reschedules it.
		mHandler.removeCallbacks(mRefreshRunnable);
		if (mCurrentLoaded) {
			getCurrentProvider().pauseInternal();
		}
	}

	public void onResume() {
		mPaused = false;
		// Only resumes visibly when the game wants ads; AdProviderAdmob.resumeInternal makes its
		// view visible.
		if (mCurrentLoaded && mShowAds) {
			getCurrentProvider().resume();
		}
		// Before start() there is nothing to refresh, so no timer is set.
		if (mStarted) {
			scheduleRefresh();
		}
	}

	public void disablePopupDialogs() {
		mPopupsDisabled = true;
		// A dialog already open is destroyed; if none was created yet, the flag stops start() from
		// creating one.
		if (mCrossPromotionDialog != null) {
			mCrossPromotionDialog.Destroy();
		}
	}

	/**
	 * Null until start() has fetched it.
	 */
	public AdContainer getContainer() {
		return mContainer;
	}

	public int getStartCountWithVersion() {
		return mStartCountWithVersion;
	}

	public boolean isPackageInstalled(String packageName) {
		try {
			// NameNotFoundException is the only signal used: thrown means not installed.
			mActivity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public Activity getActivity() {
		return mActivity;
	}

	public RelativeLayout getAdTarget() {
		return mAdTarget;
	}

	public LinkListener getLinkListener() {
		return mLinkListener;
	}

	public void trackPageView(String page) {
		// Fire-and-forget: HttpUtils.callUrl starts a new thread per call and drops the answer.
		HttpUtils.callUrl(ApiHelper.getTrackUrl(mBaseAddress, page, getPlatformName(), getAdditionalParameters()));
	}

	public String getPlatformName() {
		return PLATFORM_NAME;
	}

	public String getBaseAddress() {
		return mBaseAddress;
	}

	/**
	 * A query fragment with the app's package name and the market variation.
	 */
	public String getAdditionalParameters() {
		// For package "a.b" and variation 0 this gives "&package=a.b&variation=0".
		return "&package=" + ApiHelper.encode(mActivity.getPackageName()) + "&variation=" + mMarketVariation;
	}

	private String getCountryCode() {
		return mActivity.getResources().getConfiguration().locale.getCountry();
	}

	private int getVersionCode() {
		try {
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to 0, so the start count is then kept under "startcount_0".
			return 0;
		}
	}
}

// Stand-in for MoPub's MoPubInterstitial (stubs/): shows a plain Dialog; not the real SDK.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class MoPubInterstitial
{
	public interface InterstitialAdListener
	{
		void onInterstitialLoaded(MoPubInterstitial i);

		void onInterstitialFailed(MoPubInterstitial i, MoPubErrorCode e);

		void onInterstitialShown(MoPubInterstitial i);

		void onInterstitialClicked(MoPubInterstitial i);

		void onInterstitialDismissed(MoPubInterstitial i);
	}

	private final Activity mActivity;
	private final String mAdUnitId;
	private InterstitialAdListener mListener;
	private boolean mLoaded;

	public MoPubInterstitial(Activity activity, String adUnitId)
	{
		mActivity = activity;
		mAdUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener)
	{
		mListener = listener;
	}

	/**
	 * Unlike the real SDK, this makes no network request; it loads whenever the ad unit id is
	 * non-empty and otherwise always fails with NO_FILL.
	 */
	public void load()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				InterstitialAdListener listener = mListener;
				if (listener == null)
				{
					return;
				}
				if (mAdUnitId != null && mAdUnitId.length() > 0)
				{
					mLoaded = true;
					listener.onInterstitialLoaded(MoPubInterstitial.this);
				}
				else
				{
					listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
				}
			}
		});
	}

	/**
	 * This shows a small Dialog where the real SDK shows a full-screen ad.
	 */
	public void show()
	{
		if (!mLoaded)
		{
			return;
		}
		mLoaded = false;
		Dialog dialog = new Dialog(mActivity);
		TextView text = new TextView(mActivity);
		text.setText("Interstitial ad");
		dialog.setContentView(text);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface d)
			{
				if (mListener != null)
				{
					mListener.onInterstitialDismissed(MoPubInterstitial.this);
				}
			}
		});
		dialog.show();
		if (mListener != null)
		{
			mListener.onInterstitialShown(MoPubInterstitial.this);
		}
	}
}

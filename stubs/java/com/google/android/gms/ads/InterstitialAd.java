// Stand-in for Google Mobile Ads' InterstitialAd (stubs/): shows a plain Dialog; not the real SDK.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd
{
	private final Context mContext;
	private String mAdUnitId;
	private AdListener mListener;
	private boolean mLoaded;

	public InterstitialAd(Context context)
	{
		mContext = context;
	}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		mListener = listener;
	}

	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				AdListener listener = mListener;
				if (listener == null)
				{
					return;
				}
				// Loads whenever the unit id is non-empty, with no ad request, unlike the real
				// class.
				if (mAdUnitId != null && mAdUnitId.length() > 0)
				{
					mLoaded = true;
					listener.onAdLoaded();
				}
				else
				{
					listener.onAdFailedToLoad(3);
				}
			}
		});
	}

	public boolean isLoaded()
	{
		return mLoaded;
	}

	public void show()
	{
		if (!mLoaded)
		{
			return;
		}
		mLoaded = false;
		Dialog dialog = new Dialog(mContext);
		TextView text = new TextView(mContext);
		text.setText("Interstitial ad");
		dialog.setContentView(text);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface d)
			{
				if (mListener != null)
				{
					mListener.onAdClosed();
				}
			}
		});
		dialog.show();
		if (mListener != null)
		{
			mListener.onAdOpened();
		}
	}
}

// Stand-in for Google Mobile Ads' AdView (stubs/): a plain View; not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View
{
	private String mAdUnitId;
	private AdListener mListener;

	public AdView(Context context)
	{
		super(context);
		setBackgroundColor(0xFF3366CC);
		setMinimumHeight(50);
	}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize)
	{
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
				// The outcome rests only on a non-empty unit id and no ad request is made, unlike
				// in the real view.
				if (mAdUnitId != null && mAdUnitId.length() > 0)
				{
					listener.onAdLoaded();
				}
				else
				{
					listener.onAdFailedToLoad(3);
				}
			}
		});
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void destroy()
	{
		mListener = null;
	}
}

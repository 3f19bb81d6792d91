// Stand-in for MoPub's MoPubView (stubs/): a plain View; not the real SDK.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MoPubView extends View
{
	public interface BannerAdListener
	{
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}

	private String mAdUnitId;
	private BannerAdListener mListener;

	public MoPubView(Context context)
	{
		super(context);
		setBackgroundColor(0xFFCC6633);
		setMinimumHeight(50);
		setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null)
				{
					mListener.onBannerClicked(MoPubView.this);
				}
			}
		});
	}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	/**
	 * No network request is made; the banner loads whenever the ad unit id is non-empty.
	 */
	public void loadAd()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				BannerAdListener listener = mListener;
				if (listener == null)
				{
					return;
				}
				if (mAdUnitId != null && mAdUnitId.length() > 0)
				{
					listener.onBannerLoaded(MoPubView.this);
				}
				else
				{
					listener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
				}
			}
		});
	}

	public void setBannerAdListener(BannerAdListener listener)
	{
		mListener = listener;
	}

	/**
	 * Empty body; the real view turns automatic refresh on or off.
	 */
	public void setAutorefreshEnabled(boolean enabled)
	{
	}

	public void destroy()
	{
		mListener = null;
	}
}

// Stand-in for MobFox's banner AdView (stubs/): a plain View, no network; not the real SDK.
package com.adsdk.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;

public class AdView extends View
{
	private final String mPublisherId;
	private AdListener mListener;
	private boolean mPaused;

	public AdView(Context context, String requestUrl, String publisherId, boolean includeLocation, boolean animation)
	{
		super(context);
		mPublisherId = publisherId;
		setBackgroundColor(0xFF996699);
		setMinimumHeight(50);
		setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null && !mPaused)
				{
					mListener.adClicked();
				}
			}
		});
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				AdListener listener = mListener;
				if (listener == null || mPaused)
				{
					return;
				}
				// The outcome rests only on a non-empty publisher id; requestUrl and the size
				// setters are ignored here, unlike in the real view.
				if (mPublisherId != null && mPublisherId.length() > 0)
				{
					listener.adLoadSucceeded(new Ad()
					{
					});
				}
				else
				{
					listener.noAdFound();
				}
			}
		});
	}

	public void setAdspaceWidth(int width)
	{
	}

	public void setAdspaceHeight(int height)
	{
	}

	public void setAdListener(AdListener listener)
	{
		mListener = listener;
	}

	public void pause()
	{
		mPaused = true;
	}

	public void resume()
	{
		mPaused = false;
	}
}

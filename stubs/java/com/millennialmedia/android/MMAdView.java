// Stand-in for Millennial Media's MMAdView (stubs/): a plain View; not the real SDK.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MMAdView extends View implements MMAd
{
	private String mApid;
	private RequestListener mListener;

	public MMAdView(Context context)
	{
		super(context);
		setBackgroundColor(0xFF339966);
		setMinimumHeight(50);
		setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null)
				{
					mListener.onSingleTap(MMAdView.this);
				}
			}
		});
	}

	public void setApid(String apid)
	{
		mApid = apid;
	}

	public void setListener(RequestListener listener)
	{
		mListener = listener;
	}

	public void setMMRequest(MMRequest request)
	{
	}

	public void setWidth(int widthDp)
	{
	}

	public void setHeight(int heightDp)
	{
	}

	public void getAd()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				RequestListener listener = mListener;
				if (listener == null)
				{
					return;
				}
				// The outcome rests only on a non-empty apid; the request and sizes set above are
				// ignored, unlike in the real view.
				if (mApid != null && mApid.length() > 0)
				{
					listener.requestCompleted(MMAdView.this);
				}
				else
				{
					listener.requestFailed(MMAdView.this, new MMException(25));
				}
			}
		});
	}
}

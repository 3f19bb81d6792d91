// Stand-in for Millennial Media's MMInterstitial (stubs/): shows a plain Dialog; not the real SDK.
package com.millennialmedia.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class MMInterstitial implements MMAd
{
	private final Context mContext;
	private String mApid;
	private RequestListener mListener;
	private boolean mLoaded;

	public MMInterstitial(Context context)
	{
		mContext = context;
	}

	public void setApid(String apid)
	{
		mApid = apid;
	}

	public void setListener(RequestListener listener)
	{
		mListener = listener;
	}

	/**
	 * The request is ignored here.
	 */
	public void setMMRequest(MMRequest request)
	{
	}

	/**
	 * Unlike the real SDK, which requests an ad over the network, this stub reports success
	 * whenever an apid is set and otherwise fails with code 25.
	 */
	public void fetch()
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
				if (mApid != null && mApid.length() > 0)
				{
					mLoaded = true;
					listener.requestCompleted(MMInterstitial.this);
				}
				else
				{
					listener.requestFailed(MMInterstitial.this, new MMException(25));
				}
			}
		});
	}

	public boolean display()
	{
		if (!mLoaded)
		{
			return false;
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
					mListener.MMAdOverlayClosed(MMInterstitial.this);
				}
			}
		});
		dialog.show();
		if (mListener != null)
		{
			mListener.MMAdOverlayLaunched(MMInterstitial.this);
		}
		return true;
	}
}

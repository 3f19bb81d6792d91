// Stand-in for Millennial Media's RequestListener (stubs/): the ad callback interface; not the real SDK.
package com.millennialmedia.android;

public interface RequestListener
{
	void MMAdOverlayClosed(MMAd ad);

	void MMAdOverlayLaunched(MMAd ad);

	void MMAdRequestIsCaching(MMAd ad);

	void onSingleTap(MMAd ad);

	void requestCompleted(MMAd ad);

	void requestFailed(MMAd ad, MMException exception);
}

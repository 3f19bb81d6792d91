// Stand-in for MobFox's AdListener (stubs/): the ad callback interface; not the real SDK.
package com.adsdk.sdk;

public interface AdListener
{
	void adClicked();

	void adClosed(Ad ad, boolean completed);

	void adLoadSucceeded(Ad ad);

	void adShown(Ad ad, boolean completed);

	void noAdFound();
}

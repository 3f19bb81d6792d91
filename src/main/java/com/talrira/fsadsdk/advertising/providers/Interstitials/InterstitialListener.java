/*
 * Five callbacks: an interstitial's load, failure, display, dismissal and interaction.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

/**
 * What an app hears of an interstitial provider.
 */
public interface InterstitialListener
{
	void onLoaded();

	void onFailed();

	void onShow();

	void onDismiss();

	void onInteract();
}

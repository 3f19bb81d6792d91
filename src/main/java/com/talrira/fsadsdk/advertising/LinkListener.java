/*
 * Implemented by the app to filter and handle ad links; AdProviderFs asks clickAdWithLink on every
 * banner click.
 */
package com.talrira.fsadsdk.advertising;

/**
 * Lets the app veto an ad's link, or open it itself.
 */
public interface LinkListener {
	boolean canShowAdWithLink(String link);

	/**
	 * Returns true when the app opened the link; false lets the SDK open it.
	 */
	boolean clickAdWithLink(String link);
}

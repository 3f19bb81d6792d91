// Stand-in for MoPub's MoPubErrorCode (stubs/): only NO_FILL; not the real SDK.
package com.mopub.mobileads;

/**
 * The real enum has many more codes.
 */
public enum MoPubErrorCode
{
	NO_FILL
}

// Stand-in for Google Mobile Ads' AdRequest (stubs/): an empty request with a builder; not the real SDK.
package com.google.android.gms.ads;

public class AdRequest
{
	public static class Builder
	{
		public Builder addTestDevice(String deviceId)
		{
			// The device id is dropped here; the real builder records it as a test device.
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}

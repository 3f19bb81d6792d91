// Stand-in for Millennial Media's MMRequest (stubs/): an empty request; not the real SDK.
package com.millennialmedia.android;

public class MMRequest
{
	public MMRequest()
	{
	}
}

// Stand-in for Millennial Media's MMException (stubs/): an exception carrying an error code; not the real SDK.
package com.millennialmedia.android;

public class MMException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final int mCode;

	public MMException(int code)
	{
		super("error " + code);
		mCode = code;
	}

	public int getCode()
	{
		return mCode;
	}
}

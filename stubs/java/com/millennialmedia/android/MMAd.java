// Stand-in for Millennial Media's MMAd (stubs/): an empty marker interface; not the real SDK.
package com.millennialmedia.android;

public interface MMAd
{
}

// Stand-in for MobFox's Ad (stubs/): an empty marker interface; not the real SDK.
package com.adsdk.sdk;

public interface Ad
{
}

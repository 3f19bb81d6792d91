/*
 * Standard banner slot sizes in dp, each with its width and height.
 */
package com.talrira.fsadsdk.advertising.providers;

/**
 * Banner slot sizes in dp.
 */
public enum BannerSizes {
	/**
	 * Declared widest first, which the first-fit search of getOptimalSlotSize relies on.
	 */
	BANNER_728X90(728, 90),
	BANNER_480X60(480, 60),
	BANNER_320X50(320, 50),
	BANNER_300X50(300, 50),
	BANNER_216X36(216, 36);

	private int mWidth;
	private int mHeight;

	private BannerSizes(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}

/*
 * Builds the server's addresses from a base, a path and encoded query values. The platform and
 * country are always encoded, and the additional parameters are appended as they are.
 */
package com.talrira.fsadsdk.advertising.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The ad server's addresses. additionalParams is a query fragment that starts with "&".
 */
public class ApiHelper {
	public static String getContainerUrl(String baseAddress, String countryCode, String platform, String additionalParams) {
		// E.g. "<base>/container?country=US&platform=android" followed by the fragment.
		return baseAddress + "/container?country=" + encode(countryCode) + "&platform=" + encode(platform) + additionalParams;
	}

	public static String getTrackUrl(String baseAddress, String page, String platform, String additionalParams) {
		// Page "impression/admob" is encoded as "impression%2Fadmob".
		return baseAddress + "/track?page=" + encode(page) + "&platform=" + encode(platform) + additionalParams;
	}

	public static String getPromoIncrementUrl(String baseAddress, String guid, String countryCode, String platform,
			String additionalParams) {
		return baseAddress + "/promotions/" + encode(guid) + "/increment?country=" + encode(countryCode) + "&platform="
				+ encode(platform) + additionalParams;
	}

	public static String getPromotionsImageUrl(String baseAddress, String guid, String image, String countryCode,
			String platform, String additionalParams) {
		return baseAddress + "/promotions/" + encode(guid) + "/image?image=" + encode(image) + "&country="
				+ encode(countryCode) + "&platform=" + encode(platform) + additionalParams;
	}

	public static String encode(String value) {
		try {
			// Null is encoded as an empty value; URLEncoder turns spaces into "+".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java platforms must support UTF-8, so this is not expected in practice.
			throw new IllegalStateException(e);
		}
	}
}

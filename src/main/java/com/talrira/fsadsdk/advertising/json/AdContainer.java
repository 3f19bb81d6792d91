/*
 * Parses the container JSON into two promotion collections; malformed text makes the constructor
 * throw JSONException.
 */
package com.talrira.fsadsdk.advertising.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the server's container address answers: the cross promotions and the house banners.
 */
public class AdContainer {
	private CrossPromotionCollection promotions;
	private CrossPromotionCollection banners;

	public AdContainer(String json) throws JSONException {
		JSONObject container = new JSONObject(json);
		// optJSONArray gives null for a missing or non-array key, which the collection turns into
		// an empty list.
		promotions = new CrossPromotionCollection(container.optJSONArray("promotions"));
		banners = new CrossPromotionCollection(container.optJSONArray("banners"));
	}

	public CrossPromotionCollection getPromotions() {
		return promotions;
	}

	public CrossPromotionCollection getBanners() {
		return banners;
	}
}

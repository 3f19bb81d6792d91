/*
 * Turns a JSON array into CrossPromotion objects that keep their JSONObject and read fields on
 * each call. Missing keys give the optString and optInt defaults rather than exceptions; notNow is
 * the one field held outside the JSON.
 */
package com.talrira.fsadsdk.advertising.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CrossPromotionCollection {
	public enum PromotionType {
		NORMAL, REWARD
	}

	private List<CrossPromotion> crossPromotions = new ArrayList<CrossPromotion>();

	/**
	 * A missing array gives an empty collection.
	 */
	public CrossPromotionCollection(JSONArray items) throws JSONException {
		// A null array gives an empty list; an element that is not an object makes getJSONObject
		// throw.
		for (int i = 0; items != null && i < items.length(); i++) {
			crossPromotions.add(new CrossPromotion(items.getJSONObject(i)));
		}
	}

	public List<CrossPromotion> getCrossPromotions() {
		return crossPromotions;
	}

	public static class CrossPromotion {
		private JSONObject json;
		private boolean notNow = false;

		CrossPromotion(JSONObject json) {
			this.json = json;
		}

		public String getGuid() {
			return json.optString("guid");
		}

		public String getIdentifier() {
			return json.optString("identifier");
		}

		public String getTargetPackageName() {
			return json.optString("targetPackageName");
		}

		public String getClickUrl() {
			return json.optString("clickUrl");
		}

		public String getImage() {
			return json.optString("image");
		}

		public int getStartCount() {
			// optInt gives 0 when the key is missing or not a number.
			return json.optInt("startCount");
		}

		public PromotionType getPromotionType() {
			// Only the exact string "reward" gives REWARD; any other value, or none, gives NORMAL.
			return "reward".equals(json.optString("promotionType")) ? PromotionType.REWARD : PromotionType.NORMAL;
		}

		public String getDialogTitle() {
			return json.optString("dialogTitle");
		}

		public String getTitle() {
			return json.optString("title");
		}

		public String getDescription() {
			return json.optString("description");
		}

		public int getRewardAmount() {
			return json.optInt("rewardAmount");
		}

		/**
		 * Set by the dialog's No button; kept in memory only, for this run.
		 */
		public boolean notNow() {
			return notNow;
		}

		public void setNotNow() {
			notNow = true;
		}
	}
}

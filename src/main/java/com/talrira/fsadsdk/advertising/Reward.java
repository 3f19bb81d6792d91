/*
 * Keeps pending install rewards in the "pending_rewards" SharedPreferences file, one int amount
 * per identifier key.
 */
package com.talrira.fsadsdk.advertising;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A reward promised for installing a promoted app, kept until the install is seen.
 */
public class Reward {
	static final String REWARD_DATAFILE = "pending_rewards";

	private String identifier;
	private int amount;

	Reward(String identifier, int amount) {
		this.identifier = identifier;
		this.amount = amount;
	}

	/**
	 * Returns null when no reward is pending for the identifier.
	 */
	public static Reward getPendingInstallReward(Context context, String identifier) {
		SharedPreferences datafile = context.getSharedPreferences(REWARD_DATAFILE, Context.MODE_PRIVATE);
		// Checked with contains, so a stored amount of 0 still counts as pending.
		if (!datafile.contains(identifier)) {
			return null;
		}
		return new Reward(identifier, datafile.getInt(identifier, 0));
	}

	public static void addPendingReward(String identifier, int amount, Context context) {
		// A second call for the same identifier overwrites the amount; commit() writes
		// synchronously.
		context.getSharedPreferences(REWARD_DATAFILE, Context.MODE_PRIVATE).edit().putInt(identifier, amount).commit();
	}
}

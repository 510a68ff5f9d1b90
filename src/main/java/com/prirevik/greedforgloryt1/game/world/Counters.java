/*
 * Declares access to a player's tallies (gems, coins, level, xp, shield, trophies, play time),
 * per-ActionType costs and times, a last-update time, spending calls that take extra string
 * parameters, and event tracking by numeric type.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.net.message.ActionType;

public interface Counters
{
	long getLastUpdate();

	long getCostOf(ActionType type);

	void addLevel(int level);

	void trackEvent(int eventType, String... params);

	void setLastUpdate(long lastUpdate);

	void setTimeFor(ActionType type, long time);

	int getGems();

	void setGems(int gems);

	void spendGems(int gems, String... params);

	int getCoins();

	void setCoins(int coins);

	void spendCoins(int coins, String... params);

	int getLevel();

	int getXp();

	int getShield();

	int getTrophies();

	long getPlayTime();
}

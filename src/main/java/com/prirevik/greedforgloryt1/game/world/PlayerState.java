/*
 * Stores a player's id, name, six int counters, a shield end time and a UserExtra that holds
 * per-ActionType times. Each setter stores the new value and, only while notifyEnabled is true,
 * dispatches a PairEvent naming the PlayerStat and passes CommandBatcher.runOnCurrentRecord an
 * updater that can put the old value back. The int counters record the difference new minus old,
 * which their updater subtracts again. The name, the shield time and the research entries record
 * the old value itself. notifyEnabled starts false, so values can be loaded silently before it is
 * switched on.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.PairEvent;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.UserExtra;

/**
 * Groups a set of player resource tracking counter values into a data object.
 */
public class PlayerState implements Counters {

    // Internals
    private long playerId;
    private String name;

    // Generic resource tracking

    int diamonds;
    /**
     * Like diamonds above, these counters are package-private so the updaters can read the current
     * value when reverting. Accessors differ from the field names: diamonds uses
     * getCoins/trackEvent, gold uses getLevel/spendGems, iron uses getXp/spendCoins, level uses
     * getShield/setGems, exp uses getTrophies/setCoins, and glory uses getGems/addLevel.
     */
    int gold;
    int iron;
    int level;
    int exp;
    int glory;
    
    /**
     * Must be set through setStats before getCostOf or setTimeFor is called, since both read its
     * lastShieldPurchases map.
     */
    UserExtra stats;
    private long shieldEndTime;
    
    private boolean notifyEnabled;

    public long getPlayerId() {
        return playerId;
    }

    public void setPlayerId(long playerId) {
        this.playerId = playerId;
    }
    
    public void setStats(UserExtra stats) {
        this.stats = stats;
    }

    @Override
    public int getCoins() {
        return diamonds;
    }

    /**
     * With diamonds at 50, trackEvent(80) records a DiamondsUpdater with delta 30, whose run sets
     * 80 - 30 = 50. Because int arithmetic wraps, new minus (new minus old) gives old even if the
     * difference overflows.
     */
    @Override
    public void trackEvent(int diamonds, String... tags) {
        int tmp = diamonds - this.diamonds;
        this.diamonds = diamonds;
        if (notifyEnabled) {
            EventBus.dispatch(new PairEvent(this, PlayerStat.DIAMONDS));
            CommandBatcher.runOnCurrentRecord(new DiamondsUpdater(this, tmp));
        }
    }
    
    @Override
    public int getLevel() {
        return gold;
    }

    @Override
    public void spendGems(int gold, String... tags) {
        int tmp = gold - this.gold;
        this.gold = gold;
        if (notifyEnabled) {
            EventBus.dispatch(new PairEvent(this, PlayerStat.GOLD));
            CommandBatcher.runOnCurrentRecord(new GoldUpdater(this, tmp));
        }
    }

    @Override
    public int getXp() {
        return iron;
    }
    
    @Override
    public void spendCoins(int iron, String... tags) {
        int tmp = iron - this.iron;
        this.iron = iron;
        if (notifyEnabled) {
            EventBus.dispatch(new PairEvent(this, PlayerStat.IRON));
            CommandBatcher.runOnCurrentRecord(new IronUpdater(this, tmp));
        }
    }

    @Override
    public int getShield() {
        return level;
    }
    
    @Override
    public void setGems(int level) {
        int tmp = level - this.level;
        this.level = level;
        if (notifyEnabled) {
            EventBus.dispatch(new PairEvent(this, PlayerStat.LEVEL));
            CommandBatcher.runOnCurrentRecord(new LevelUpdater(this, tmp));
        }
    }

    @Override
    public int getTrophies() {
        return exp;
    }
    
    @Override
    public void setCoins(int exp) {
        int tmp = exp - this.exp;
        this.exp = exp;
        if (notifyEnabled) {
            EventBus.dispatch(new PairEvent(this, PlayerStat.EXP));
            CommandBatcher.runOnCurrentRecord(new ExpUpdater(this, tmp));
        }
    }

    @Override
    public int getGems() {
        return glory;
    }
    
    @Override
    public void addLevel(int glory) {
        int tmp = glory - this.glory;
        this.glory = glory;
        if (notifyEnabled) {
            EventBus.dispatch(new PairEvent(this, PlayerStat.GLORY));
            CommandBatcher.runOnCurrentRecord(new GloryUpdater(this, tmp));
        }
    }

    @Override
    public long getLastUpdate() {
        return shieldEndTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String tmp = this.name;
        this.name = name;
        if (notifyEnabled) {
            EventBus.dispatch(new PairEvent(this, PlayerStat.NAME));
            CommandBatcher.runOnCurrentRecord(new NameUpdater(this, tmp));
        }
    }
    
    @Override
    public void setLastUpdate(long shieldEndTime) {
        long tmp = this.shieldEndTime;
        this.shieldEndTime = shieldEndTime;
        if (notifyEnabled) {
            EventBus.dispatch(new PairEvent(this, PlayerStat.SHIELD_END_TIME));
            CommandBatcher.runOnCurrentRecord(new ShieldEndTimeUpdater(this, tmp));
        }
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    /**
     * Returns playerId, the same value that getPlayerId returns.
     */
    @Override
    public long getPlayTime() {
        return playerId;
    }

    /**
     * Returns 0 when stats has no entry for the action type.
     */
    @Override
    public long getCostOf(ActionType research) {
        Long ret = stats.lastShieldPurchases.get(research);
        return (ret == null) ? 0L : ret;
    }

    /**
     * The previous value returned by put goes to the ResearchUpdater. Unlike the other setters,
     * this one dispatches no event.
     */
    @Override
    public void setTimeFor(ActionType research, long timer) {
        Long tmp = stats.lastShieldPurchases.put(research, timer);
        if (notifyEnabled) {
            CommandBatcher.runOnCurrentRecord(new ResearchUpdater(this, research, tmp));
        }
    }
}

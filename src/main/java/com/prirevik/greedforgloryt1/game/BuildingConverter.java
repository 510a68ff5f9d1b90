/*
 * Turns network message objects into world objects for a GameHost, and maps between grid and world
 * coordinates. Each to* method creates a fresh object, copies the message fields through setters,
 * and places entities with toWorldPosition, so every message position becomes a point on the y = 0
 * plane. Time fields are read with getTime() or longValue(), and counts with intValue().
 */
package com.prirevik.greedforgloryt1.game;

import com.badlogic.gdx.math.Vector3;
import com.prirevik.greedforgloryt1.net.message.BuildingData;
import com.prirevik.greedforgloryt1.net.message.ObstacleDataMessage;
import com.prirevik.greedforgloryt1.net.message.Position;
import com.prirevik.greedforgloryt1.net.message.UnitData;
import com.prirevik.greedforgloryt1.net.message.UserData;
import com.prirevik.greedforgloryt1.net.message.UserExtra;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.Obstacle;
import com.prirevik.greedforgloryt1.game.world.PlayerState;
import com.prirevik.greedforgloryt1.game.world.UnitEntity;

public abstract class BuildingConverter {

	/**
	 * Fills a new PlayerState from UserData one field at a time, attaches the UserExtra and the
	 * caller's local id, and turns notifications on.
	 */
	public static PlayerState toWorldState(UserData data, UserExtra stats, long localId) {
		PlayerState state = new PlayerState();
		state.setPlayerId(localId);
		state.trackEvent(data.diamonds.intValue());
		state.setCoins(data.experience.intValue());
		state.spendGems(data.gold.intValue());
		state.spendCoins(data.iron.intValue());
		state.setGems(data.level.intValue());
		state.setName(data.userName);
		state.setLastUpdate(data.shieldEndTime.getTime());
		state.addLevel(data.glory.intValue());
		state.setStats(stats);
		state.setNotifyEnabled(true);
		return state;
	}
	
	/**
	 * Health is not taken from the message. It is set from getSlotCount() of the new entity.
	 */
	public static Building toBuilding(BuildingData data, GameHost game) {
		Building entity = new Building(game);
		entity.setId(data.id.longValue());
		entity.setPosition(toWorldPosition((float) data.position.x, (float) data.position.y));
		entity.setLevel(data.level.intValue());
		entity.setType(data.type);
		entity.setTrainStartTime(data.trainStartTime.getTime());
		entity.setBuildEndTime(data.buildEndTime.getTime());
		entity.setTimerTotalTime(data.timerTotalTime.getTime());
		entity.setLastCollectionTime(data.lastCollectionTime.getTime());
		entity.setUpgradeEndTime(data.upgradeEndTime.longValue());
		entity.setBoostEndTime(data.boostEndTime.getTime());
		entity.addUnitQueue(data.unitQueue);
		entity.setHealth(entity.getSlotCount());
		entity.setWorkerCount(data.workerCount.intValue());
		return entity;
	}

	/**
	 * Builds a UnitEntity of the message's type. The buildingId is stored through
	 * setLastAttackTime, and health again comes from getSlotCount().
	 */
	public static UnitEntity toObstacle(UnitData data, GameHost game) {
		UnitEntity entity = new UnitEntity(game, data.type);
		entity.setId(data.unitId);
		entity.setPosition(toWorldPosition((float) data.position.x, (float) data.position.y));
		entity.setLevel(data.level.intValue());
		entity.setLastAttackTime(data.buildingId.longValue());
		entity.setHealth(entity.getSlotCount());
		return entity;
	}

	/** Grid coordinates to world coordinates, one grid cell is 5 world units */
	public static Vector3 toWorldPosition(float x, float z) {
		// For example, grid (2, 3) becomes world (10, 0, 15).
		return new Vector3(x * 5f, 0, 5f * z);
	}

	/**
	 * This is the inverse of toWorldPosition: world (10, y, 15) gives grid (2, 3). The world y is
	 * dropped, and the world z becomes Position.y. Points between cells give fractional grid
	 * values.
	 */
	public static Position toGridPoint(Vector3 position) {
		Position pos = new Position();
		pos.x = position.x / 5f;
		pos.y = position.z / 5f;
		return pos;
	}

	/**
	 * Builds an Obstacle from its message. timerTotalTime is read with longValue(), while
	 * clearEndTime is read with getTime().
	 */
	public static Obstacle toDecoration(ObstacleDataMessage data, GameHost game) {
		Obstacle entity = new Obstacle(game);
		entity.setId(data.obstacleId);
		entity.setDepositType(data.type);
		entity.setPosition(toWorldPosition((float) data.position.x, (float) data.position.y));
		entity.setTimerTotalTime(data.timerTotalTime.longValue());
		entity.setClearEndTime(data.clearEndTime.getTime());
		return entity;
	}

}

/*
 * Builds the lists of actions offered for a selected building or a selected row of buildings, and
 * runs a chosen action as one batched command. The menu methods test the same clock-adjusted time,
 * levels and end times that the action handlers use, so an option is listed only when the
 * building's state allows it. upgradeLowestLevel calls performAction once per building, and
 * performAction wraps each handler call between CommandBatcher begin and commit, turning a
 * ClientErrorCodeException into an abort plus an immediate event.
 */
package com.prirevik.greedforgloryt1.game;

import com.badlogic.gdx.Gdx;
import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.PayloadEvent;
import com.prirevik.greedforgloryt1.game.building.BuildingBoosts;
import com.prirevik.greedforgloryt1.game.building.BuildingProduction;
import com.prirevik.greedforgloryt1.game.building.BuildingTimers;
import com.prirevik.greedforgloryt1.game.building.BuildingUpgrades;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.PlayerState;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.localization.ClockOffset;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods to send commands related to buildings
 * 
 */
public abstract class BuildingActions {

	/**
	 * Upgrades only the buildings that share the lowest level. For levels 3, 3 and 4, the two
	 * level-3 buildings each get an UPGRADE. An empty list leaves level at Integer.MAX_VALUE,
	 * which fails the max-level check, so the method returns.
	 */
	public static void upgradeLowestLevel(List<Building> buildings, GameHost game, PlayerState player) {
		int level = Integer.MAX_VALUE;
		for (Building building : buildings)
			level = Math.min(level, building.getLevel2());
		// The cap is the wall's maximum level, whatever types the list holds.
		if (level >= BuildingStats.getMaxLevel(BuildingType.WALL))
			return;

		// Each call is a separate batched command, and a failure is caught inside performAction,
		// so the loop goes on to the remaining buildings.
		for (Building building : buildings) {
			if (building.getLevel2() == level)
				performAction(building, ActionType.UPGRADE, game, player);
		}
	}

	/**
	 * A row menu is INFO, then UPGRADE_ROW if the lowest level is below the wall maximum, then
	 * ROTATE_ROW. An empty row gets no options.
	 */
	public static List<BuildAction> getBuildMenuOptions(List<Building> buildings, GameHost game,
			PlayerState player) {
		List<BuildAction> actions = new ArrayList<BuildAction>(3);
		if (buildings.size() == 0)
			return actions;

		// Info
		actions.add(new BuildAction(ActionType.INFO, -1, null, -1));

		// Upgrade
		int level = Integer.MAX_VALUE;
		for (Building building : buildings)
			level = Math.min(level, building.getLevel2());
		if (level < BuildingStats.getMaxLevel(BuildingType.WALL)) {
			// Sums the next-level cost of every building at the lowest level. For example, two
			// level-2 buildings add getCost(type, 3) twice. The total is priced in the wall's cost
			// type.
			int cost = 0;
			for (Building building : buildings) {
				if (building.getLevel2() == level)
					cost += BuildingStats.getCost(building.getBuildingStats(), building.getLevel2() + 1);
			}
			actions.add(new BuildAction(ActionType.UPGRADE_ROW, cost, BuildingStats
					.getCostType(BuildingType.WALL), -1));
		}

		// Rotate
		actions.add(new BuildAction(ActionType.ROTATE_ROW, -1, null, -1));

		return actions;
	}

	/**
	 * A running upgrade is checked first, then a running boost. Only a building with neither gets
	 * boost, upgrade and type-specific entries.
	 */
	public static List<BuildAction> getActionOptions(Building building, GameHost game,
			PlayerState player) {
		List<BuildAction> actions = new ArrayList<BuildAction>(4);
		// Converted with ClockOffset so it can be compared with the end times stored on the
		// building.
		long localTime = ClockOffset.toRelativeTime(System.currentTimeMillis());

		// Info
		actions.add(new BuildAction(ActionType.INFO, -1, null, -1));

		// Wall rows
		if (building.getBuildingStats() == BuildingType.WALL)
			actions.add(new BuildAction(ActionType.SELECT_ROW, -1, null, -1));

		if (building.getUpgradeEndTime() > localTime) {
			actions.add(new BuildAction(ActionType.CANCEL_UPGRADE, -1, null, -1));
			// The diamond price comes from the remaining time, which is the upgrade end time minus
			// now.
			actions.add(new BuildAction(ActionType.FINISH_UPGRADE, BuildingTimers.getPointsForDuration(BuildingTimers.diffMillis(building.getUpgradeEndTime(), localTime)), ResourceType.DIAMONDS, -1));
		} else if (building.getBoostEndTime() > localTime) {
			// CANCEL_BUILD is offered only when the game score is above 1. FINISH_BUILD is always
			// offered in this branch, priced by the time left on the boost.
			if (game.getScore() > 1)
				actions.add(new BuildAction(ActionType.CANCEL_BUILD, -1, null, -1));
			actions.add(new BuildAction(ActionType.FINISH_BUILD, BuildingTimers.getPointsForDuration(BuildingTimers.diffMillis(building.getBoostEndTime(), localTime)), ResourceType.DIAMONDS, -1));
		} else {
			// BOOST and UPGRADE fill the cost, resource type and duration slots. The free entries
			// pass -1 and null there instead.
			if (BuildingBoosts.canBoost(building, localTime, true))
				actions.add(new BuildAction(ActionType.BOOST, BuildingStats
						.getBoostCost(building.getBuildingStats(), building.getLevel2()),
						ResourceType.DIAMONDS, BuildingBoosts.getBoostDuration(building)));
			if (BuildingUpgrades.canUpgrade(
					building, game, localTime))
				actions.add(new BuildAction(ActionType.UPGRADE, BuildingStats
						.getCost(building.getBuildingStats(), building.getLevel2() + 1),
						BuildingStats.getCostType(building.getBuildingStats()), -1));

			switch (building.getBuildingStats()) {
				case GOLD_MINE:
				case IRON_QUARRY:
					// Collect is listed only when BuildingProduction allows it. The building type
					// decides whether it is COLLECT_GOLD or COLLECT_IRON.
					if (BuildingProduction.canCollect(building, game, player,
							localTime)) {
						if (building.getBuildingStats() == BuildingType.GOLD_MINE)
							actions.add(new BuildAction(ActionType.COLLECT_GOLD, -1, null, -1));
						else
							actions.add(new BuildAction(ActionType.COLLECT_IRON, -1, null, -1));
					}
					break;
				case BARRACKS:
					actions.add(new BuildAction(ActionType.TRAIN, -1, null, -1));
					break;
				case TRAINING_GROUNDS:
					actions.add(new BuildAction(ActionType.RESEARCH, -1, null, -1));
					break;
				default:
					break;
			}
		}
		return actions;
	}

	/**
	 * beginCommand runs before the handler so that everything the handler changes lands in one
	 * command. commitCommand is reached only if the handler returns normally. Action types without
	 * a case, such as INFO, still begin and commit a command with no handler call.
	 */
	public static void performAction(Building building, ActionType action, GameHost game,
			PlayerState player) {
		long localTime = ClockOffset.toRelativeTime(System.currentTimeMillis());

		try {
			CommandBatcher.beginCommand(action, building.getId(), null, null);

			switch (action) {
				case BOOST:
					BuildingBoosts.boostBuilding(
							building, player, localTime);
					break;
				case CANCEL_BUILD:
					// This calls the BuildingActions class in the building package, not this
					// class.
					com.prirevik.greedforgloryt1.game.building.BuildingActions.cancelBuild(building, game, player);
					break;
				case CANCEL_UPGRADE:
					BuildingUpgrades.cancelUpgrade(
							building, game, player, localTime);
					break;
				case COLLECT_GOLD:
				case COLLECT_IRON:
					BuildingProduction.collectResources(
							building, game, player, localTime);
					break;
				case FINISH_BUILD:
					com.prirevik.greedforgloryt1.game.building.BuildingActions.finishBuildNow(
							building, player, localTime);
					break;
				case FINISH_UPGRADE:
					BuildingUpgrades
							.finishUpgradeWithDiamonds(building, game, player,
									localTime);
					break;
				case UPGRADE:
					BuildingUpgrades
							.startUpgrade(building, game, player, localTime);
					// Reached only after startUpgrade returns without throwing, so a failed
					// upgrade plays no sound. Walls upgrade silently.
					if (building.getBuildingStats() != BuildingType.WALL)
						((MainGame) Gdx.app.getApplicationListener()).getSoundManager().playSound("sound/Build_Sound.ogg");
					break;
                default:
                    break;
			}
			CommandBatcher.commitCommand();
		} catch (ClientErrorCodeException e) {
			// The command is dropped, and the error is sent out at once as a PayloadEvent.
			CommandBatcher.abortCommand();
			EventBus.dispatchImmediately(new PayloadEvent(e));
		}
	}

}

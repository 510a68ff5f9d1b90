/*
 * Builds the one action offered for an obstacle and applies a chosen action. If a clear is
 * underway, the offered action is a cancel; otherwise it is a removal priced and typed by the
 * obstacle's deposit type. Applying an action wraps the building-package call between
 * CommandBatcher.beginCommand and commitCommand. On a ClientErrorCodeException it aborts the
 * command instead and dispatches the exception immediately as a PayloadEvent.
 */
package com.prirevik.greedforgloryt1.game;

import com.badlogic.gdx.Gdx;
import com.prirevik.greedforgloryt1.ClientErrorCodeException;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.PayloadEvent;
import com.prirevik.greedforgloryt1.game.data.obstacle.ObstacleStats;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.Obstacle;
import com.prirevik.greedforgloryt1.game.world.PlayerState;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.net.message.ActionType;

import java.util.ArrayList;
import java.util.List;

public abstract class ObstacleActions {
	public static List buildObstacleActions(final Obstacle building, final GameHost host, final PlayerState state) {
		List actions = new ArrayList(1);
		
		// A zero or negative clear end time counts as no clear in progress.
		if (building.getClearEndTime() > 0L) {
			actions.add(new BuildAction(ActionType.CANCEL_OBSTACLE, -1, null, -1));
		} else {
			actions.add(new BuildAction(ActionType.REMOVE_OBSTACLE, ObstacleStats.getRemovalCost(building.getDepositType()), ObstacleStats.getCostType(building.getDepositType()), -1));
		}
		
		return actions;
	}
	
	public static void applyObstacleAction(final Obstacle building, final ActionType type, final GameHost host, final PlayerState state) {
		// The time is taken once, so the chosen branch gets a single consistent timestamp.
		long now = ClockOffset.toRelativeTime(System.currentTimeMillis());
		try {
			CommandBatcher.beginCommand(type, building.getId(), null, null);
			
			switch (type) {
			case CANCEL_OBSTACLE:
				com.prirevik.greedforgloryt1.game.building.ObstacleActions.cancelClearObstacle(building, host, state, now);
				break;
			case REMOVE_OBSTACLE:
				com.prirevik.greedforgloryt1.game.building.ObstacleActions.startClearObstacle(building, host, state, now);
				((MainGame)Gdx.app.getApplicationListener()).getSoundManager().playSound("sound/Build_Sound.ogg");
				break;
			// Other action types still begin and commit a command that has no game change.
			default:
				break;
			}
			
			CommandBatcher.commitCommand();
		} catch (ClientErrorCodeException cec) {
			CommandBatcher.abortCommand();
			EventBus.dispatchImmediately(new PayloadEvent(cec));
		}
		
	}
}

package com.prirevik.greedforgloryt1.game;

import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.ResourceType;

/**
 * Wraps a building option
 * 
 */
public class BuildAction {

	/** Type of action */
	private final ActionType type;
	/** Cost of the action, or -1 */
	private final int amount;
	/** Type of resource */
	private final ResourceType resource;
	/** Time value for boosts, -1 otherwise */
	private final long endTime;

	public BuildAction(ActionType type, int amount, ResourceType resource, long endTime) {
		this.type = type;
		this.amount = amount;
		this.resource = resource;
		this.endTime = endTime;
	}

	public ActionType getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public ResourceType getResource() {
		return resource;
	}
}

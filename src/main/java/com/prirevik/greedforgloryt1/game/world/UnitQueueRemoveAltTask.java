/*
 * A Runnable that takes an amount away from one specific unit queue entry, removing the entry when
 * the amount covers its count, and then dispatches a UNIT_QUEUE change event for the building.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.UnitEffectPair;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;

class UnitQueueRemoveAltTask implements Runnable
{
	final Building owner;
	final UnitSummary entry;
	final int amount;

	UnitQueueRemoveAltTask(final Building owner, final UnitSummary entry, final int amount) {
		this.owner = owner;
		this.entry = entry;
		this.amount = amount;
	}

	@Override
	public void run() {
		// Count 3 with amount 3 or 5 removes the entry outright; count 5 with amount 2 leaves 3.
		// Removal compares by reference, so it must be the very object in the queue.
		if (this.entry.count <= this.amount) {
			this.owner.unitQueue.removeValue(this.entry, true);
		}
		else {
			this.entry.count -= this.amount;
		}
		EventBus.dispatch(new UnitEffectPair(this.owner, BuildingProperty.UNIT_QUEUE));
	}
}

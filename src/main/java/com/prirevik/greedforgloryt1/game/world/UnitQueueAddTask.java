/*
 * A Runnable that adds a number of units of one type to a building's unit queue and then
 * dispatches a UNIT_QUEUE change event for that building, so listeners learn the queue changed.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.UnitEffectPair;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;
import com.prirevik.greedforgloryt1.net.message.UnitType;

class UnitQueueAddTask implements Runnable
{
	final Building owner;
	final UnitType type;
	final int amount;

	UnitQueueAddTask(final Building owner, final UnitType type, final int amount) {
		this.owner = owner;
		this.type = type;
		this.amount = amount;
	}

	@Override
	public void run() {
		boolean match = false;
		// Scans for the first entry of the same type and adds to its count, so one type is not
		// listed twice; an entry of 3 with amount 2 becomes 5.
		for (final Object element : this.owner.unitQueue) {
			final UnitSummary entry = (UnitSummary) element;
			if (entry.type == this.type) {
				entry.count += this.amount;
                match = true;
                break;
			}
		}

		// No entry of that type was found, so a new one is appended at the end of the queue.
		if (!match) {
			final UnitSummary entry2 = new UnitSummary();
			entry2.type = this.type;
			entry2.count = this.amount;
			this.owner.unitQueue.add(entry2);
		}
		// The event fires whether an entry was merged or newly created.
		EventBus.dispatch(new UnitEffectPair(this.owner, BuildingProperty.UNIT_QUEUE));
	}
}

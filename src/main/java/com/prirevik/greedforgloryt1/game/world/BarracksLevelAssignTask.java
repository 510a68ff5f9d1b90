/*
 * A Runnable that, when run, writes its stored integer straight into the owning WorldManager's
 * barracksLevel field.
 */
package com.prirevik.greedforgloryt1.game.world;

class BarracksLevelAssignTask implements Runnable
{
	final WorldManager owner;
	final int value;

	BarracksLevelAssignTask(final WorldManager owner, final int value)
    {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run() {
		this.owner.barracksLevel = this.value;
	}
}

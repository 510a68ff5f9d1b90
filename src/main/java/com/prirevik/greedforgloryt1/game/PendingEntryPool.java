/*
 * A pool that creates PendingEntry objects on demand, with createPendingEntry as its single
 * construction point.
 */
package com.prirevik.greedforgloryt1.game;

import com.badlogic.gdx.utils.Pool;

final class PendingEntryPool extends Pool {
	@Override
	protected Object newObject() {
		return this.createPendingEntry();
	}
	
	protected PendingEntry createPendingEntry() {
		return new PendingEntry();
	}
}

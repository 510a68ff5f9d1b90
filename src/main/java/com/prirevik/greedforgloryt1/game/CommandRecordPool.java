/*
 * Pools RunnableStack records: a new record is created when the pool is empty, and freeing a
 * record clears its contents through resetRecord.
 */
package com.prirevik.greedforgloryt1.game;

import com.badlogic.gdx.utils.Pool;
import com.prirevik.tree.util.RunnableStack;

final class CommandRecordPool extends Pool {
	@Override
	protected Object newObject() {
		return this.createRecord();
	}
	
	protected RunnableStack createRecord() {
		return new RunnableStack();
	}
	
	@Override
	public void free(Object object) {
		resetRecord((RunnableStack)object);
	}
	
	public void resetRecord(final RunnableStack record) {
		record.clear();
	}
}

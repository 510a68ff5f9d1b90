/*
 * Pairs an Action with its RunnableStack record; reset frees the record through the shared record
 * pool, then nulls both fields.
 */
package com.prirevik.greedforgloryt1.game;

import com.badlogic.gdx.utils.Pool;
import com.prirevik.greedforgloryt1.net.message.Action;
import com.prirevik.tree.util.RunnableStack;

class PendingEntry implements Pool.Poolable {
	Action command;
	RunnableStack record;
	
	@Override
	public void reset() {
		CommandBatcher.recordPool.free(record);
		record = null;
		command = null;
	}
}

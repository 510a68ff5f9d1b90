/*
 * A libGDX timer task that calls CommandBatcher.flushPending each time the timer runs it.
 */
package com.prirevik.greedforgloryt1.game;

import com.badlogic.gdx.utils.Timer.Task;

final class FlushTask extends Task {
	
	@Override
	public void run() {
		CommandBatcher.flushPending();
	}
}

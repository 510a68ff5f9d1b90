package com.prirevik.greedforgloryt1.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Timer;
import com.prirevik.greedforgloryt1.GameConfig;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;
import com.prirevik.greedforgloryt1.util.localization.ErrorMessages;
import com.prirevik.greedforgloryt1.util.localization.Language;
import com.prirevik.greedforgloryt1.net.message.Action;
import com.prirevik.greedforgloryt1.net.message.ActionResponse;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.GameSync;
import com.prirevik.greedforgloryt1.net.message.GameSyncResponse;
import com.prirevik.greedforgloryt1.net.message.Position;
import com.prirevik.tree.util.RunnableStack;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Commands to be sent back to the server, ordered by their sequence number.
 */
public abstract class CommandBatcher {
	/** A global counter for command sequence numbers. */
	public static final AtomicInteger sequenceCounter = new AtomicInteger(1);
	
	// Setup and static initialization
	
	public static void schedulePeriodicFlush() {
		Timer.schedule(new FlushTask(), GameConfig.SYNC_INTERVAL, GameConfig.SYNC_INTERVAL);
	}
	
	// Runtime variables
	
	private static RunnableStack currentRecord;
	private static Action currentCommand;
	
	
	private final static Map pendingCommands = new HashMap();
	private static int lastFlushedSequence = 0;
	
	private static int outOfSyncCount = 0;
	
	
	// Methods
	
	/**
	 * Sends the pending commands that have not been sent yet. This method can be called repeatedly.
	 */
	public static void flushPending() {
		if (pendingCommands.size() > 0) {
			GameSync sync = new GameSync();
			for (Object o : pendingCommands.values()) {
				PendingEntry pending = (PendingEntry)o;
				
				if (pending.command.actionId.intValue() > lastFlushedSequence) {
					sync.actions.add(pending.command);
				}
			}
			
			if (sync.actions.size() > 0) {
				Collections.sort(sync.actions, new SequenceComparator());
				lastFlushedSequence = ((Action)sync.actions.get(sync.actions.size() - 1)).actionId.intValue();
				((MainGame)Gdx.app.getApplicationListener()).getNetworkMessenger().sendMessage(sync);
			}
		}
	}
	
	/**
	 * Begin a command. This method starts an action of the given type. Undo operations can be queued
	 * with runOnCurrentRecord() while the command is being aggregated.
	 */
	public static void beginCommand(final ActionType type, final long id, final Position pos, final String extra) {
		currentRecord = (RunnableStack)recordPool.obtain();
		
		// Defer events while the command is executing.
		EventBus.beginDeferring();
		
		currentCommand = new Action();
		currentCommand.actionId = sequenceCounter.getAndIncrement();
		currentCommand.command = type;
		currentCommand.elementId = id;
		if (pos != null) {
			currentCommand.position = pos;
		}
		if (extra != null) {
			currentCommand.extra = extra;
		}
		currentCommand.time.setTime(ClockOffset.toRelativeTime(System.currentTimeMillis()));
	}
	
	/**
	 * Commits the current command to the pending actions, then a new command
	 * can be started using beginCommand().
	 */
	public static void commitCommand() {
		EventBus.flushDeferred();
		
		if (currentCommand != null) {
			PendingEntry entry = (PendingEntry)pendingPool.obtain();
			entry.command = currentCommand;
			entry.record = currentRecord;
			
			pendingCommands.put(currentCommand.actionId, entry);
		}
		
		currentRecord = null;
		currentCommand = null;
	}
	
	/**
	 * Aborts the current command (and runs undo operations). A new command can be started with beginCommand().
	 * This method should be called whenever running the command causes an exception.
	 */
	public static void abortCommand() {
		RunnableStack undo = currentRecord;
		undo.runAll();
		recordPool.free(undo);
		currentRecord = null;
		
		// Stop deferring events.
		EventBus.cancelDeferred();
	}
	
	/**
	 * Queue an undo operation associated with the current command. It is run if the server
	 * responds that the command is invalid.
	 */
	public static void runOnCurrentRecord(final Runnable run) {
		if (currentRecord != null) {
			currentRecord.add(run);
		}
	}
	
	/**
	 * Handles the server's responses to sent actions, releasing their pending entries and running the
	 * undo operations of rejected ones.
	 */
	public static void applyAcks(final GameSyncResponse response) {
		for (ActionResponse t : (List<ActionResponse>)response.responses) {
			PendingEntry pending = (PendingEntry)pendingCommands.remove(t.actionId);
			if (pending != null) {
				if (!t.success) {
					outOfSyncCount++;
					
					if (outOfSyncCount >= 2) {
						((MainGame)Gdx.app.getApplicationListener()).showInfoPopup(Localization.getGenericString("OUT_OF_SYNC"), ErrorMessages.getMessage(Language.ENGLISH, ConnectionError.TOO_MANY_ERRORS));
					} else {
						EventBus.beginDeferring();
						pending.record.runAll();
						EventBus.flushDeferred();
					}
				}
				
				pendingPool.free(pending);
			}
		}
	}
	
	public static void setCurrentPayload(final Position pos) {
		if (currentCommand != null) {
			currentCommand.position = pos;
		}
	}
	
	
	public static void clearCurrentCommand() {
		currentCommand = null;
	}
	
	public static Action takeCurrentCommand() {
		Action c = currentCommand;
		currentCommand = null;
		return c;
	}
	
	private static final Pool pendingPool = new PendingEntryPool();
	final static Pool recordPool = new CommandRecordPool();
}

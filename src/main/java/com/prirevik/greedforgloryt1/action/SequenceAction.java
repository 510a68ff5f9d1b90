/*
 * Runs a queue of actions one after another within a single update, carrying the time left over by
 * each completed action on to the next. The sequence completes itself once the queue is empty.
 */
package com.prirevik.greedforgloryt1.action;

import java.util.LinkedList;

import com.prirevik.greedforgloryt1.game.world.Placeable;

public class SequenceAction extends BaseAction {
    private LinkedList queue;

    public SequenceAction() {
        this(null);
    }

    public SequenceAction(Placeable unit) {
        super(unit);
        queue = new LinkedList();
    }

    @Override
    public void update(float ms) {
        float remainingTime = ms;

        while (remainingTime > 0 && !getQueue().isEmpty()) {
            BaseAction currentAction = (BaseAction) getQueue().getFirst();
            if (!currentAction.isStopped()) {
                currentAction.stop();
            }

            currentAction.update(ms);
            // A finished action is removed and released, and its result becomes the time left for
            // the next pass of the loop. An unfinished action ends the loop for this frame.
            if (currentAction.isCompleted()) {
                getQueue().removeFirst();
                currentAction.release();
                remainingTime = currentAction.getResult();
            } else {
                remainingTime = 0;
            }
        }

        if (getQueue().isEmpty() && !completed) {
            complete(remainingTime);
        }
    }

    public void enqueue(BaseAction task) {
        // addFirst puts the newest task at the head, so the most recently enqueued task runs
        // first.
        getQueue().addFirst(task);
    }

    public LinkedList getQueue() {
        return queue;
    }
}

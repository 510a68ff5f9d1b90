/*
 * Drives a door building's animation queue: while the open or close animation plays it waits, and
 * once the opened phase is reached it finishes. Otherwise it replaces the queue with an open,
 * opened, close, closed sequence.
 */
package com.prirevik.greedforgloryt1.action;

import com.prirevik.greedforgloryt1.animation.AnimationType;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;

public class DoorController extends BaseAction {

    private ResourceBuilding door;
    
    public DoorController(ResourceBuilding door) {
        super(null);
        this.door = door;
    }
    
    @Override
    public void update(float delta) {
        BaseAction a = door.peekTask();
        if (a instanceof AnimateAction) {
            AnimateAction anim = (AnimateAction) a;
            switch(anim.getAnimState()) {
                case open:
                case close:
                    return;
                case opened:
                    // Restarts the current opened phase at ten loops instead of rebuilding the
                    // queue, so the door stays open longer.
                    anim.setLoopsLeft(10);
                    complete(0f);
                    return;
                default:
                    break;
            }
        }
        
        // Any other head task, including closed or a non-animation task, leads to a fresh open
        // cycle.
        door.clearTasks();
        door.addTask(ActionFactory.createAnimateActionRange(door, AnimationType.open, 1, 1));
        door.addTask(ActionFactory.createAnimateActionRange(door, AnimationType.opened, 10, 1));
        door.addTask(ActionFactory.createAnimateActionRange(door, AnimationType.close, 1, 1));
        door.addTask(ActionFactory.createAnimateActionRange(door, AnimationType.closed, -1, 1));
    }

}

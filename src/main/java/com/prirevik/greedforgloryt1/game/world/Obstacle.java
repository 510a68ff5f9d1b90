/*
 * A world object for a deposit or obstacle, holding its ObstacleType plus a clear-end time and a
 * total timer value. Both timer setters, once the object is dirty, dispatch an EffectApplyEvent
 * naming the changed timer and hand CommandBatcher a task holding the previous value; running that
 * task calls the same setter with the old value. Slot count, finish time, scale and rotation are
 * all fixed at zero, and visibility changes are mirrored onto the model's highlight.
 */
package com.prirevik.greedforgloryt1.game.world;

import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.data.obstacle.ObstacleStats;
import com.prirevik.greedforgloryt1.game.event.EffectApplyEvent;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.animation.TrainingProgressEffect;
import com.prirevik.greedforgloryt1.net.message.ObstacleType;

public class Obstacle extends WorldObject implements Deposit {
    private ObstacleType depositType;
    private long clearEndTime;
    private long timerTotalTime;

    public Obstacle(final GameHost box) {
        super(box);
    }

    @Override
    public int getLevel() {
        // The level is the first element of ObstacleStats' size entry for the current type,
        // unboxed from Integer, so it changes only when the type does.
        return (Integer) ObstacleStats.getSize(this.depositType).getFirst();
    }

    @Override
    public int getSlotCount() {
        // An obstacle has no slots, no finish time and no scale or rotation, so these four getters
        // return zero.
        return 0;
    }

    @Override
    public long getFinishTime() {
        return 0L;
    }

    @Override
    public float getScaleFactor() {
        return 0.0f;
    }

    @Override
    public float getRotationSpeed() {
        return 0.0f;
    }

    @Override
    public ObstacleType getDepositType() {
        return this.depositType;
    }

    public void setDepositType(final ObstacleType type) {
        this.depositType = type;
    }

    @Override
    public long getClearEndTime() {
        return this.clearEndTime;
    }

    @Override
    public void setClearEndTime(final long time) {
        // The old value is captured before it is overwritten so the recorded task can set it back
        // later.
        final long prior = this.clearEndTime;
        this.clearEndTime = time;
        // Only a dirty object announces and records the change; before markDirty or setDirty(true)
        // the new value is stored silently.
        if (this.dirty) {
            EventBus.dispatch(new EffectApplyEvent(this, ObstacleTimerType.CLEAR_END_TIME));
            CommandBatcher.runOnCurrentRecord(new ObstacleClearEndTimeTask(this, prior));
        }
    }

    @Override
    public void setTimerTotalTime(final long time) {
        // Same pattern as setClearEndTime: keep the prior value, store the new one, and only when
        // dirty dispatch the event and record a restoring task.
        final long prior = this.timerTotalTime;
        this.timerTotalTime = time;
        if (this.dirty) {
            EventBus.dispatch(new EffectApplyEvent(this, ObstacleTimerType.TIMER_TOTAL_TIME));
            CommandBatcher.runOnCurrentRecord(new ObstacleTimerTask(this, prior));
        }
    }

    public long getTimerTotalTime() {
        return this.timerTotalTime;
    }

    @Override
    public void setVisible(final boolean visible) {
        // The model is cast to TrainingProgressEffect so its highlight follows visibility, and
        // activate then makes it pick up the change.
        super.setVisible(visible);
        ((TrainingProgressEffect) this.model).setHighlighted(visible);
        this.model.activate();
    }
}

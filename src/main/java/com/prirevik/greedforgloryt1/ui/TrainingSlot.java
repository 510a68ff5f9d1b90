/*
 * Shows one training queue entry as a table containing a stack. The stack layers the unit icon
 * under a table that holds the amount, a cancel icon and a countdown bar. A null unit leaves the
 * widgets in place but hides the slot. setUnit later refills the same widgets, so one slot can be
 * reused as the queue changes. The countdown total is the count multiplied by one unit's train
 * time for the window's building, divided back by the count so the bar follows a single unit.
 * Clicks go to TrainingSlotClickListener, which reads unit and trainingScreen directly.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.prirevik.greedforgloryt1.game.building.UnitTraining;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.localization.AssetPaths;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;

/**
 * Represents an item in the training queue: the unit's icon, the queued amount, a cancel icon
 * and a countdown timer (shown once training has started).
 */
public class TrainingSlot extends Table {

    /**
     * Null means an empty, hidden slot; the click listener treats null as not trainable.
     */
    UnitSummary unit;

    private Image icon;

    private Label amountLabel;

    private CountdownWidget timer;

    private Skin skin;

    /**
     * Supplies the building used for the train-time lookups, and the canTrain check used by the
     * click listener.
     */
    TrainUnitsWindow trainingScreen;

    public TrainingSlot(Skin skin, UnitSummary unit, TrainUnitsWindow trainingScreen) {
        // Just make it invisible if there was no unit (visibility toggling)
        if (unit == null) {
            setVisible(false);
        }

        this.skin = skin;
        setBackground(skin.getDrawable("popup/training_bg"));
        this.trainingScreen = trainingScreen;
        this.unit = unit;
        Stack stack = new Stack();
        // The stack fills the slot; children added later are drawn over earlier ones, so the
        // amount table sits over the icon.
        add(stack).expand().fill();
        {
            // Icons of the unit
            if (this.unit == null) {
                // An empty Image still holds the icon's place in the stack, so setUnit can swap in
                // a drawable later.
                this.icon = new Image();
            } else {
                this.icon = new Image(skin.getDrawable(AssetPaths.getQueueIconPath(unit.type)));
            }
            stack.add(this.icon);
            // Amount queued, cancel icon and timer
            Table amountTable = new Table();
            {
                if (this.unit == null) {
                    // An empty placeholder that setUnit overwrites with the "Nx" amount.
                    this.amountLabel = new Label("", skin, "unit-amount");
                } else {
                    this.amountLabel = new Label(unit.count + "x", skin, "unit-amount");
                }
                amountTable.add(this.amountLabel).top().left();

                Image image = new Image(skin.getDrawable("popup/icon_cancel"));
                amountTable.add(image).top().right().expand();
                // the cancel icon itself takes no touches
                image.setTouchable(Touchable.disabled);
            }

            // Registered on the slot itself, so presses on its children reach it as events bubble
            // up.
            addListener(new TrainingSlotClickListener(this));

            // With 3 queued units at 10000 ms each this gives 30000 ms; an empty slot gets 0.
            long totalMillis = unit != null ? unit.count * UnitTraining.getUnitTrainTime(unit.type, getCurrentQueue(), ClockOffset.toRelativeTime(System.currentTimeMillis())) : 0L;
            this.timer = new CountdownWidget(skin, "popup/training_progress_bg", "popup/training_progress", totalMillis);
            // Shown by the widget once its time has run out.
            this.timer.setOverrideText(Localization.getGenericString("QUEUE_TIMER_FULL"));
            // Stays hidden until startTimer, so queued-but-waiting slots show no bar.
            this.timer.setVisible(false);

            amountTable.row();
            amountTable.add(this.timer).bottom().colspan(2);

            stack.add(amountTable);
        }
    }
    
    /**
     * Starts the timer for this specific training slot.
     */
    public void startTimer(long timerStarted) {
        // Made visible before starting, so the first frame already shows the running bar.
        timer.setVisible(true);
        timer.startTimer(timerStarted);
    }
    
    /**
     * Gets the remaining time (in milliseconds) until this timer has completed.
     */
    public long getRemainingTime() {
        return timer.getRemainingTime();
    }
    
    /**
     * The building comes from the owning window; it is needed here because the constructor and
     * setUnit call it for train times.
     */
    public Building getCurrentQueue() {
        return trainingScreen.getBuilding();
    }

    public void setUnit(UnitSummary unit) {
        this.unit = unit;

        // Hiding leaves the old icon, amount and timer in place until the next non-null unit
        // replaces them.
        if (unit == null) {
            setVisible(false);
        } else {
            this.amountLabel.setText(unit.count + "x");
            this.icon.setDrawable(skin.getDrawable(AssetPaths.getQueueIconPath(unit.type)));
            // Resets to the blank, not-started state before the new duration is applied;
            // startTimer must be called again to run it.
            timer.stopTimer();
            // The count is passed as divisor, so 3 units at 10000 ms give totalTime 30000 and a
            // bar that covers 10000 ms.
            timer.setDuration(unit.count * UnitTraining.getUnitTrainTime(unit.type, getCurrentQueue(), ClockOffset.toRelativeTime(System.currentTimeMillis())), unit.count);
            setVisible(true);
        }
    }

}

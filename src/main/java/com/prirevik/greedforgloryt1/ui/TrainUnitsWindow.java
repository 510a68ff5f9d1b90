/*
 * Popup for a training building that lists trainable unit types, shows the building's unit queue
 * with timers and a finish-now price, and can swap to an info panel for one unit type. The
 * constructor builds both panels, one TroopTrainButton per type with a non-negative training cost
 * and one TrainingSlot per button. It then fills the slots through refreshQueue and registers a
 * QueueChangeListener, so later queue changes call refreshQueue again. draw recomputes the total
 * time label and the finish-now price every frame, and close unregisters the listener.
 * TrainAddListener, QueueChangeListener and the tutorial code share the package-visible fields
 * building, unitButtons, capacityLabel, pendingKnights and arrowImage.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.event.EventBus;
import com.prirevik.greedforgloryt1.game.event.UnitEffectPair;
import com.prirevik.greedforgloryt1.game.building.BuildingTimers;
import com.prirevik.greedforgloryt1.game.building.UnitTraining;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.data.unit.UnitStats;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.localization.AssetPaths;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;
import com.prirevik.greedforgloryt1.net.message.UnitType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class TrainUnitsWindow extends PopupWindow {
    
    /**
     * Key for event listeners.
     */
    private static final String listenerKey = TrainUnitsWindow.class.getName() + ":" + UnitEffectPair.class.getSimpleName();
   
    // Panels and unit buttons
    private Table trainPanel = new Table(); 
    /**
     * infoPanel and trainPanel sit in the same Stack, and showUnitInfo and showTrainList toggle
     * their visibility so only one shows at a time.
     */
    private Table infoPanel = new Table(); 
    /**
     * Holds only unit types whose training cost is non-negative, so a lookup for another type
     * returns null; its size also fixes the number of queue slots.
     */
    Map<UnitType, TroopTrainButton> unitButtons = new HashMap();
    /**
     * Types currently in the building's unit queue, rebuilt from scratch by each refreshQueue call
     * and used to flag buttons as training.
     */
    Set<UnitType> queuedUnits = new HashSet();
    
    private MainGame game;
    private Skin skin;
    Building building;

    //Tutorial stuff
    int pendingKnights;
    /**
     * Tutorial arrow at the top right of the panel stack, shown once the tutorial count reaches
     * 20; the constructor and TrainAddListener start its bobbing action.
     */
    Image arrowImage;
    
    private Label trainTimeLabel;
    private Image unitIcon;
    private StatBar damageBar;
    private StatBar hitpointsBar;
    private StatBar costBar;
    private Label unitNameLabel;
    private Label favoriteTargetLabel;
    private Label damageTypeLabel;
    private Label targetsLabel;
    private Label housingSpaceLabel;
    private Label unitTrainTimeLabel;
    private Label movementSpeedLabel;
    private Label unitHeaderLabel;
    /**
     * Package-visible so QueueChangeListener can rewrite it with the new barracks usage after
     * queue changes; hidden while the info panel is shown.
     */
    Label capacityLabel;
    /**
     * Shown in place of the remaining time when the scene's total housing has reached its
     * population.
     */
    private CharSequence queueFullText;
    private Table unitSlots;
    private Table trainControls;
    /**
     * Text and enabled state are set every frame by draw from the partial training time.
     */
    private TextButton finishNowButton;
        
    public TrainUnitsWindow(MainGame game, Building building, Skin skin, float h, float w) {
        super(skin, w, h, "trainUnitsWindow");
        // Localized once here and reused by draw on every frame.
        this.queueFullText = Localization.getGenericString("QUEUE_TIMER_FULL");
        
        // Init fields
        this.game = game;
        this.skin = skin;
        this.building = building;
        
        // Tutorial stuff
        if (game.getPendingData().tutorialStep == TutorialStep.FINISH_TRAINING) {
            // Counts every world item of type KNIGHT; the knight button's tutorial count is this
            // number plus the building's barracks usage, and reaching 20 swaps the counter for the
            // arrow.
            this.pendingKnights = 0;
            Iterable<TrainingBuilding> queue = (Iterable<TrainingBuilding>) game.getMainMenuScreen().getWorld().getItems();
            for (TrainingBuilding knight : queue) {
                if (knight.getItemType() == UnitType.KNIGHT) {
                    this.pendingKnights++;
                }
            }
        }
        this.arrowImage = new Image(skin.getDrawable("tutorial/tutorial_arrow"));
        // Rotated 135 degrees and kept hidden until the tutorial count reaches 20.
        this.arrowImage.setRotation(135);
        this.arrowImage.setVisible(false);
        
        // Picture caption for slots
        trainTimeLabel = new Label("", skin, "train-time");
        trainTimeLabel.setWrap(true);
        trainTimeLabel.setAlignment(Align.center);

        // Stack up all components with center-locked arrow button for tutorial message
        infoPanel.setVisible(false);
        trainPanel.setVisible(true);
        // Stack layers its children on top of each other, so the arrow table added last is drawn
        // above both panels, with the arrow pinned to the top right.
        Stack train = new Stack();
        Table arrowTable = new Table();
        arrowTable.add(arrowImage).expand().top().right();
        train.add(this.infoPanel);
        train.add(this.trainPanel);
        train.add(arrowTable);
        
        // Add unit and info table with dummy values first
        body.add(train).fill().expand();
        unitIcon = new Image(); 
        // Each bar starts at 0 of 100; showUnitInfo resets its total and current values for the
        // chosen type.
        damageBar = new StatBar(this.skin,"popup/info_bar_bg","popup/info_bar_fill",FillDirection.FILL_FROM_LEFT, 0,100,"damage per second",false);
        hitpointsBar = new StatBar(this.skin, "popup/info_bar_bg", "popup/info_bar_fill", FillDirection.FILL_FROM_LEFT, 0, 100, "hitpoints", false);
        costBar = new StatBar(this.skin, "popup/info_bar_bg", "popup/info_bar_fill", FillDirection.FILL_FROM_LEFT, 0, 100, "training cost", false);
        Table statBars = new Table();
        statBars.add(new Image(this.skin.getDrawable("popup/icon_damage"))).padTop(30.0f).padRight(7.0f);
        statBars.add(damageBar);
        statBars.row();
        statBars.add(new Image(this.skin.getDrawable("popup/icon_hp"))).padTop(30.0f).padRight(7.0f);
        statBars.add(hitpointsBar);
        statBars.row();
        statBars.add(new Image(this.skin.getDrawable("common/icon_iron_large"))).padTop(30.0f).padRight(7.0f);
        statBars.add(costBar);
        Table border1 = new Table();
        Table border2 = new Table();
        border1.add(unitIcon);
        border1.row();
        border2.add(statBars);
        border2.row();
        infoPanel.add(border1).expandX();
        infoPanel.add(border2).expandX().left();
        
        // Intermediate box
        Table infoStats = new Table();
        Stack statBg = new Stack();
        Drawable bgDrawable = this.skin.getDrawable("popup/attacked_by_bg");
        // Scaling.stretch lets the background image fill the stack cell regardless of its own
        // aspect ratio.
        Image bgImage = new Image(bgDrawable, Scaling.stretch);
        statBg.add(bgImage);
        statBg.add(infoStats); 
        
        // Unit name
        unitNameLabel = new Label("", this.skin, "info-stats-subheader"); 
        unitNameLabel.setAlignment(Align.center, Align.center);
        unitNameLabel.setWrap(true);
        // The name label wraps within half of the window's preferred width as measured at this
        // point in construction.
        border1.add(unitNameLabel).width(getPrefWidth() / 2.0f);
        
        // Unit info
        favoriteTargetLabel = new Label("", this.skin, "info-stats-subheader");
        damageTypeLabel = new Label("", this.skin, "info-stats-subheader");
        targetsLabel = new Label("", this.skin, "info-stats-subheader");
        housingSpaceLabel = new Label("", this.skin, "info-stats-subheader");
        unitTrainTimeLabel = new Label("", this.skin, "info-stats-subheader");
        movementSpeedLabel = new Label("", this.skin, "info-stats-subheader");
        
        // Stat rows separated by bars
        Table statsTable = new Table();
        border2.add(statBg).padTop(10.0f);
        final Drawable barDrawable = this.skin.getDrawable("popup/stats_bar");
        statsTable.add(new Label(Localization.getGenericString("INFO_FAVORITE_TARGET"), this.skin, "info-stats-subtitle"));
        statsTable.add(favoriteTargetLabel);
        statsTable.row();
        // Each divider image spans both columns, sitting between a title row and the next.
        statsTable.add(new Image(barDrawable)).colspan(2);
        statsTable.row();
        statsTable.add(new Label(Localization.getGenericString("INFO_DAMAGE_TYPE"), this.skin, "info-stats-subtitle"));
        statsTable.add(damageTypeLabel);
        statsTable.row();
        statsTable.add(new Image(barDrawable)).colspan(2);
        statsTable.row();
        statsTable.add(new Label(Localization.getGenericString("INFO_TARGETS"), this.skin, "info-stats-subtitle"));
        statsTable.add(targetsLabel);
        statsTable.row();
        statsTable.add(new Image(barDrawable)).colspan(2);
        statsTable.row();
        statsTable.add(new Label(Localization.getGenericString("INFO_HOUSING_SPACE"), this.skin, "info-stats-subtitle"));
        statsTable.add(housingSpaceLabel);
        statsTable.row();
        statsTable.add(new Image(barDrawable)).colspan(2);
        statsTable.row();
        statsTable.add(new Label(Localization.getGenericString("INFO_TRAINING_TIME"), this.skin, "info-stats-subtitle"));
        statsTable.add(unitTrainTimeLabel);
        statsTable.row();
        statsTable.add(new Image(barDrawable)).colspan(2);
        statsTable.row();
        statsTable.add(new Label(Localization.getGenericString("INFO_MOVEMENT_SPEED"), this.skin, "info-stats-subtitle"));
        statsTable.add(movementSpeedLabel);
        infoStats.add(statsTable).expandX().padRight(25.0f);
        
        // Header to be updated
        unitHeaderLabel = new Label(Localization.getGenericString("TRAIN_TROOPS"), skin, "popup-title");
        content.add(unitHeaderLabel);
        content.row();
        
        // Other info text to modify visibility
        this.capacityLabel = new Label(String.format(Localization.getGenericString("CAPACITY"), 
                UnitTraining.getBarracksUsage(building), BuildingStats.getUnitQueueSize(building.getBuildingStats(), building.getLevel2())), skin, "popup-subtitle");
        // The CAPACITY format receives the building's barracks usage and its queue size for the
        // current level, for example 12 and 20; QueueChangeListener reformats it the same way.
        content.add(this.capacityLabel);
        // The hint stack is attached to trainPanel further down, below the unit grid.
        Stack hintStack = new Stack();
        hintStack.add(new Image(this.skin.getDrawable("popup/popup_hintbox")));
        Label hintLabel = new Label(Localization.getGenericString("TRAIN_TROOPS_HINT"), skin, "generic-subtitle-large");
        hintLabel.setAlignment(Align.center, Align.center);
        hintStack.add(hintLabel);
        
        // Set listeners for train and info buttons
        final TrainAddListener trainListener = new TrainAddListener(this, this.game);
        final TrainSelectListener selectListener = new TrainSelectListener(this);
        
        // Populate train slots
        Table unitGrid = new Table();
        boolean first = true;
        int count = 0;
        UnitType[] unitTypes;
        // Cleared so the map holds only buttons built by this constructor before the slots are
        // sized from it.
        this.unitButtons.clear();
        for (int typeCount = (unitTypes = UnitType.values()).length, j = 0; j < typeCount; ++j) {
            UnitType troopType = unitTypes[j];         
            int cost = UnitStats.getTrainingCost(troopType, game.getMainMenuScreen().getWorld().getItemCount(troopType));
            
            // A negative training cost for the type's current world item count leaves the type out
            // entirely: no button, no slot and no entry in unitButtons.
            if (cost >= 0) {
                // affordable compares the city state's XP with the cost; canBuild needs the
                // building level to reach the type's required barracks level, e.g. level 3 with a
                // requirement of 4 gives false.
                final boolean affordable = game.getCityState().getXp() >= cost;
                final int reqLevel = UnitStats.getBarracksLevel((UnitType)troopType);
                final boolean canBuild = building.getLevel2() >= reqLevel;
                
                TroopTrainButton troopButton = new TroopTrainButton(this.skin, troopType, affordable, canBuild, reqLevel, 
                        cost, game.getMainMenuScreen().getWorld().getItemCount(troopType));
                this.unitButtons.put(troopType, troopButton);
                
                // Tutorial override
                if (game.getPendingData().tutorialStep == TutorialStep.FINISH_TRAINING && troopType == UnitType.KNIGHT) {
                    // Below 20 the button keeps its tutorial counter and the arrow is hidden and
                    // stopped; at 20 or more the counter is hidden and the arrow bobs 10 units
                    // diagonally and back every second, forever, matching TrainAddListener.
                    if (UnitTraining.getBarracksUsage(building) + this.pendingKnights < 20) {
                        this.arrowImage.setVisible(false);
                        this.arrowImage.clearActions();
                        troopButton.setTutorialVisible(true);
                    } else {
                        troopButton.setTutorialVisible(false);
                        this.arrowImage.setVisible(true);
                        this.arrowImage.addAction(Actions.repeat(-1, 
                                Actions.sequence(Actions.moveBy(10.0f, 10.0f, 0.5f), Actions.moveBy(-10.0f, -10.0f, 0.5f))));
                    }
                    troopButton.setTutorialCount(UnitTraining.getBarracksUsage(building) + this.pendingKnights);
                }
                
                // Only buildable units get the train handler
                if (canBuild) {
                    troopButton.addTrainListener(trainListener);
                }
                // The info listener goes on every button, so locked types can still be inspected.
                troopButton.addBuildInfoListener(selectListener);
                // Only buttons in the first row get 12 units of bottom padding, since first turns
                // false after the fifth button.
                unitGrid.add(troopButton).expandX().padBottom((first ? 12.0f : 0.0f));
                
                ++count;
                
                // 5 per row
                if (count % 5 == 0) {
                    unitGrid.row();
                    first = false;
                }
            }
        }
        
        // One queue slot per trainable unit type
        this.unitSlots = new Table();
        // Slots are created empty and their count equals the number of buttons, so a queue longer
        // than that shows only its first entries.
        for (int j = 0; j < this.unitButtons.size(); ++j) {
            this.unitSlots.add(new TrainingSlot(this.skin, null, this)).right();
        }
        this.trainControls = new Table();

        // Add training queue
        this.trainControls.add(this.unitSlots).expandX().right().top();
        Stack timeStack = new Stack();
        final Drawable timeBg = this.skin.getDrawable("popup/popup_traintime");
        timeStack.add(new Image(timeBg));
        this.trainControls.add(timeStack).right().top();
        Table timeTable = new Table();
        timeTable.add(new Label(Localization.getGenericString("TOTAL_TIME"), this.skin, "generic-subtitle-small")).top().expandY();
        timeTable.row();
        // Limits the wrapping label to the width of the time background.
        timeTable.add(this.trainTimeLabel).width(timeBg.getMinWidth());
        timeStack.add(timeTable);

        // Add finish now button
        Table finishTable = new Table();
        finishTable.add(new Label(Localization.getGenericString("FINISH_NOW"), this.skin, "generic-subtitle-small")).top();
        this.finishNowButton = new TextButton("", this.skin, "diamond_buy_button");
        this.finishNowButton.addListener(new BuyFinishListener(this, this.game));
        finishTable.row();
        finishTable.add(this.finishNowButton);
        this.trainControls.add(finishTable).top().right();

        // Main components for Train
        this.trainPanel.add(this.trainControls).expandX().fillX().padRight(10.0f).padTop(10.0f).top().right();
        this.trainPanel.row(); 
        this.trainPanel.add(unitGrid).expand().fillX().top();
        this.trainPanel.row(); 
        this.trainPanel.add(hintStack).top().maxWidth(getPrefWidth() * 0.8f);
        this.trainPanel.row(); 
        // The back button returns from the info panel; showTrainList and showUnitInfo toggle its
        // visibility.
        backButton.addListener(new CloseInfoListener(this));
        // Must run after unitSlots and unitButtons exist, since it fills the slots and flags the
        // buttons from the current queue.
        this.refreshQueue();
        // Registered under listenerKey, the same key close uses to unregister it.
        EventBus.registerKey(TrainUnitsWindow.listenerKey, UnitEffectPair.class, new QueueChangeListener(this, this.game));
    }
    
    // Updates train queue when changed
    public void refreshQueue() {
        int i;
        final SnapshotArray<Actor> children = (SnapshotArray<Actor>)this.unitSlots.getChildren();
        // begin() returns a snapshot of the child array that stays valid until the matching end()
        // after the loop.
        final Actor[] data = children.begin();
        final Array<UnitSummary> queue = this.building.getUnitQueue();
        this.queuedUnits.clear();

        // Update visibilities
        if (queue.size > 0) {
            this.trainTimeLabel.setVisible(true);
        }
        else {
            this.trainTimeLabel.setVisible(false);
        }

        // Update train slots
        for (i = 0; i < children.size; ++i) {
            // Slots are read from the last child backward, so queue entry 0 lands in the rightmost
            // slot; with 5 slots, entry 0 fills child 4 and entry 1 fills child 3.
            final TrainingSlot trainSlot = (TrainingSlot)data[children.size - 1 - i];
            if (i < queue.size) {
                final UnitSummary summary = (UnitSummary)queue.get(i);
                trainSlot.setUnit(summary);
                // summary.type marks the type as queued; slots past the queue length are cleared
                // with null.
                this.queuedUnits.add(summary.type);
            }
            else {
                trainSlot.setUnit(null);
            }
            // Only the first queue entry gets a timer, started at the time elapsed since the
            // building's train start. A start time of 0 or less gives 0, and a negative difference
            // is clamped to 0. Example: start 10000 and relative now 13500 give 3500.
            if (i == 0) {
                final long startTime = this.building.getTrainStartTime();
                final long elapsed = (startTime > 0L) ? Math.max(0L, ClockOffset.toRelativeTime(System.currentTimeMillis()) - startTime) : 0L;
                trainSlot.startTimer(elapsed);
            }
        }
        children.end();

        // Update buttons to account for queue
        final UnitType[] unitTypes = UnitType.values();
        for (i = 0; i < unitTypes.length; ++i) {
            final UnitType troopType = unitTypes[i];
            final TroopTrainButton activeButton = this.unitButtons.get(troopType);
            if (activeButton != null) {
                // Buttons without a map entry are skipped; each remaining button is set to
                // training exactly when its type is in queuedUnits.
                activeButton.setTraining(this.queuedUnits.contains(troopType));
            }
        }
    }
        
    /**
     * Returns the result of UnitTraining.untrainUnit for this troop type in this building, with
     * the world and city state; the boolean comes straight from that call.
     */
    public boolean canTrain(UnitType troop) {
        return UnitTraining.untrainUnit(troop, building, game.getMainMenuScreen().getWorld(), game.getCityState());
    } 
    
    /**
     * Runs each frame. In TRAIN_COMPLETE it hides the knight tutorial counter and closes the
     * window without drawing; otherwise it updates the time label and finish-now button from the
     * queue before the normal draw.
     */
    @Override
    public void draw(Batch batch, float alpha) {
        if (game.getPendingData().tutorialStep == TutorialStep.TRAIN_COMPLETE) {
            ((TroopTrainButton) this.unitButtons.get(UnitType.KNIGHT)).setTutorialVisible(false);
            this.close();
        } else {
            // Checked through the iterator, so an empty queue skips straight to hiding the label
            // and disabling the button.
            if (building.getUnitQueue().iterator().hasNext()) {

                long remainingTime = 0L;
                // Total remaining time is the sum over visible slots only; for example, slots
                // reporting 30 and 45 plus one hidden slot give 75.
                for (final Actor childActor : unitSlots.getChildren()) {
                    TrainingSlot trainingSlot = (TrainingSlot) childActor;
                    remainingTime = ( childActor.isVisible() ? (trainingSlot.getRemainingTime() + remainingTime) : remainingTime);
                }
                final GameHost aScene = building.getScene();
                // Once the scene's total housing reaches its population, the label shows the
                // queue-full text instead of a duration.
                if (UnitTraining.getTotalHousing(aScene) < aScene.getPopulation()) {
                    this.trainTimeLabel.setText(Localization.formatDuration(remainingTime));
                } else {
                    this.trainTimeLabel.setText(this.queueFullText);
                }
                this.trainTimeLabel.setVisible(true);

                // The price comes from BuildingTimers converting the partial training time at the
                // current relative clock time; a result of 0 or less blanks and disables the
                // button.
                int diamonds = BuildingTimers.getPointsForDuration(UnitTraining.getPartialTrainingTime(game.getMainMenuScreen().getWorld(),
                        building, ClockOffset.toRelativeTime(System.currentTimeMillis())));
                if (diamonds > 0) {
                    this.finishNowButton.setText(Integer.toString(diamonds));
                    this.finishNowButton.setDisabled(false);
                } else {
                    this.finishNowButton.setText("");
                    this.finishNowButton.setDisabled(true);
                }
            } else {
                this.trainTimeLabel.setVisible(false);
                this.finishNowButton.setText("");
                this.finishNowButton.setDisabled(true);
            }

            super.draw(batch, alpha);
        }
    }
        
    /**
     * Unregisters the queue listener after the popup closes; draw calls this when the tutorial
     * reaches TRAIN_COMPLETE.
     */
    @Override
    public void close() {
        super.close();
        EventBus.unregisterKey(listenerKey, UnitEffectPair.class);
    }
    
    public Building getBuilding() {
        return this.building;
    }

    /**
     * Fills the info panel for one unit type and swaps it in for the train list, hiding the
     * capacity label and showing the back button. The world's item count for the type serves as
     * the current level for the bars and the header, and the type's max level sets the bar totals.
     */
    void showUnitInfo(UnitType type) {
        this.favoriteTargetLabel.setText(Localization.getGenericString("ANY"));
        this.damageTypeLabel.setText(Localization.getUnitRoleName(UnitStats.getAttackType(type)));
        this.targetsLabel.setText(Localization.getUnitDomainName(UnitStats.getAttackLocation(type)));
        this.housingSpaceLabel.setText(Integer.toString(UnitStats.getHousingSpace(type)));
        this.unitTrainTimeLabel.setText(Localization.formatDuration(UnitStats.getTrainingTime(type)));
        this.movementSpeedLabel.setText(Float.toString(UnitStats.getMoveSpeed(type)));
        // Attack speed is converted from milliseconds to whole seconds, truncating; e.g. 2000 ms
        // gives 2, so a damage of 40 shows as 20 per second on the bar.
        final long attackDelay = TimeUnit.SECONDS.convert(UnitStats.getAttackSpeed(type), TimeUnit.MILLISECONDS);
        final int maxLevel = UnitStats.getMaxLevel(type);
        final int currentLevel = game.getMainMenuScreen().getWorld().getItemCount(type);
        this.damageBar.setTotal(Math.round(UnitStats.getDamage(type, maxLevel) / attackDelay));
        this.damageBar.setCurrent(Math.round(UnitStats.getDamage(type, currentLevel) / attackDelay));
        this.hitpointsBar.setTotal(UnitStats.getHp(type, maxLevel));
        this.hitpointsBar.setCurrent(UnitStats.getHp(type, currentLevel));
        this.costBar.setTotal(UnitStats.getTrainingCost(type, maxLevel));
        this.costBar.setCurrent(UnitStats.getTrainingCost(type, currentLevel));
        final String unitInfo = AssetPaths.getInfoImagePath(type);
        this.unitIcon.setDrawable(this.skin.getDrawable(unitInfo));
        this.unitHeaderLabel.setText(String.format(Localization.getGenericString("UNIT_INFO_HEADER"), Localization.getUnitName(type), currentLevel));
        this.capacityLabel.setVisible(false);
        this.unitNameLabel.setText(Localization.getElementInfo(type));
        this.trainPanel.setVisible(false);
        this.infoPanel.setVisible(true);
        this.backButton.setVisible(true);
    }
    
    /**
     * Undoes showUnitInfo: restores the train header, the capacity label and the train panel, and
     * hides the back button.
     */
    final void showTrainList() {
        this.unitHeaderLabel.setText(Localization.getGenericString("TRAIN_TROOPS"));
        this.capacityLabel.setVisible(true);
        this.infoPanel.setVisible(false);
        this.trainPanel.setVisible(true);
        this.backButton.setVisible(false);
    }
}

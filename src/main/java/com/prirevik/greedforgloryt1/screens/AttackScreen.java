/*
 * Runs a timed attack on a town received in a match response. The constructor gathers the player's
 * combat units, initStage builds the HUD, and startBattle loads the match world and sets the loot
 * bars using widgets that initStage created. render drives a two-phase countdown: the first phase
 * lasts 30 seconds, and when it expires or the first unit is deployed, the battle record starts
 * and a surrender button replaces return home and next. When the second phase runs out, the battle
 * ends. Callbacks from DeployScreen for destroyed buildings, stage changes, army defeat and unit
 * placement go to ResourceEconomy or update the honor label.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Timer;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.BuildingConverter;
import com.prirevik.greedforgloryt1.game.building.BuildingProduction;
import com.prirevik.greedforgloryt1.game.building.ResourceEconomy;
import com.prirevik.greedforgloryt1.game.data.unit.UnitStats;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.PlayerState;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.game.world.UnitEntity;
import com.prirevik.greedforgloryt1.game.world.WorldManager;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.FindMatchResponse;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.ui.BattleResultsWindow;
import com.prirevik.greedforgloryt1.ui.ConfirmPopup;
import com.prirevik.greedforgloryt1.ui.FillDirection;
import com.prirevik.greedforgloryt1.ui.ProgressBar2;
import com.prirevik.greedforgloryt1.ui.ResourceBar;
import com.prirevik.greedforgloryt1.ui.ResourceButtonStack;
import com.prirevik.greedforgloryt1.ui.TrainUnitWidget;

import java.util.concurrent.TimeUnit;

public class AttackScreen extends DeployScreen
{
    /**
     * 30 seconds converted to milliseconds, 30000, the length of the first countdown phase, loaded
     * by onActivate.
     */
    private static final long timeoutMillis = TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS);

    /**
     * Set from the match response in startBattle and passed to refreshProduction there and to
     * startBattleRecord when the second phase begins.
     */
    private long startTime;
    /**
     * Time left in the current phase. render only counts down while it is above zero, so the
     * countdown is idle until onActivate loads it and stops once a phase-two expiry finishes the
     * battle.
     */
    private long remainingMillis;
    /**
     * False during the first phase. It becomes true when the first phase expires or the first unit
     * is deployed, and after that the next expiry finishes the battle instead of starting phase
     * two.
     */
    private boolean timedOut;

    /**
     * Built from the match's user data in startBattle, and read by getMaxHonor and every
     * ResourceEconomy battle call.
     */
    PlayerState battle;

    private Label honorLabel;

    private Label nextCostLabel;

    private TextButton returnHomeButton;
    private TextButton nextButton;
    private TextButton surrenderButton;

    private Stack nextStack;

    /**
     * Only checked for null here: while it is null onCompleted schedules the delayed task, and
     * once it is set a back press leaves the screen instead of offering surrender.
     */
    BattleResultsWindow confirmPopup;
    ConfirmPopup surrenderPopup;

    /**
     * When true, the next button is shown at start, and its negation is the last argument of every
     * ResourceEconomy battle call in this class.
     */
    boolean autoStart;

    /**
     * The world's score captured at construction, used as the tier for the next button's gold cost
     * and passed to refreshProduction.
     */
    int level;

    /**
     * Storage capacities come from the given world. Each item whose type is a combat unit is added
     * to deployedUnits and counted per type, so items of types A, B, A give a summary for A with
     * count 2 and one for B with count 1, in first-seen order.
     */
    public AttackScreen(MainGame game,  WorldManager worldState, Skin skin, boolean autoStart)
    {
        super(game, "attack");
        this.skin2 = skin;

        this.autoStart = autoStart;

        level = worldState.getScore();

        goldCapacity = BuildingProduction.getStorageCapacity(ResourceType.GOLD, worldState);
        ironCapacity = BuildingProduction.getStorageCapacity(ResourceType.IRON, worldState);

        // add available units
        for(TrainingBuilding unit : worldState.getItems())
        {
            if(UnitStats.isCombatUnit(unit.getItemType()))
            {
                deployedUnits.add(unit);

                // track summary
                boolean found = false;
                // A linear search keeps one summary per type: the first match is incremented and
                // the loop stops, so a new summary is added only when none matched.
                for(UnitSummary summary: unitSummaries)
                {
                    if(summary.type == unit.getItemType())
                    {
                        summary.count++;
                        found = true;
                        break;
                    }
                }

                if(!found)
                {
                    UnitSummary added = new UnitSummary();
                    added.type = unit.getItemType();
                    added.count = 1;
                    unitSummaries.add(added);
                }
            }
        }

        deployedUnits.sort(new ValueComparator(this));

        // Events are subscribed only after both unit lists are complete and sorted.
        subscribeEvents();
    }

    @Override
    protected void onBuildingDestroyed(Building selectedBuilding)
    {
        // Each destroyed building is passed to ResourceEconomy.onBuildingAdded together with the
        // town, the city state and the battle state.
        ResourceEconomy.onBuildingAdded(town, selectedBuilding, game.getCityState(), battle, !autoStart);
    }

    @Override
    protected void onCompleted()
    {
        // Schedules DelayedSpawnTask two seconds later, but only while no results popup exists. It
        // is reached both on army defeat and on phase-two expiry.
        if(confirmPopup == null) Timer.schedule(new DelayedSpawnTask(this), 2F);
    }

    @Override
    protected void onArmyDefeated()
    {
        // A defeated army ends the battle only when no undeployed units remain; otherwise the
        // battle keeps running.
        if(deployedUnits.size == 0)
        {
            // no units left to deploy
            ResourceEconomy.finishBattleRecord(town, game.getCityState(), battle, false, !autoStart);
            finished = true;
            onCompleted();
        }
    }

    @Override
    protected void onStageChanged(int honor)
    {
        // Scales the maximum by honor out of three. With a maximum of 50 and honor 2, 50*2 is 100,
        // divided by 3F gives 33.33, which rounds to 33, so the label shows 33/50.
        honorLabel.setText((Math.round(getMaxHonor() * honor / 3F)) + "/" + getMaxHonor());
    }

    /**
     * Calls ResourceEconomy.ratingChange on the city state and battle, so battle must already be
     * set by startBattle.
     */
    private int getMaxHonor()
    {
        // the honor a three star victory earns, as ResourceEconomy.finishBattleRecord awards it
        return Math.round(ResourceEconomy.ratingChange(game.getCityState(), battle));
    }

    @Override
    public void render(float delta)
    {
        // Called before the countdown below reads elapsedMs.
        updateTimers();

        // update timer counter
        if(remainingMillis > 0)
        {
            remainingMillis -= elapsedMs;
            if(remainingMillis <= 0)
            {
                // The second expiry records the battle as finished with false, while the first
                // expiry starts the record and begins phase two.
                if(timedOut)
                {
                    ResourceEconomy.finishBattleRecord(town, game.getCityState(), battle, false, !autoStart);
                    finished = true;
                    onCompleted();
                }
                else
                {
                    ResourceEconomy.startBattleRecord(startTime, battle.getPlayerId(), game.getCityState());

                    // bring up surrender button, hide return home
                    timedOut = true;
                    // Reloading a positive value keeps the outer check true, so counting continues
                    // into phase two.
                    remainingMillis = ResourceEconomy.COLLECT_INTERVAL_MS;

                    surrenderButton.setVisible(true);
                    returnHomeButton.setVisible(false);
                    nextStack.setVisible(false);
                }
            }
            // Refreshed every frame while counting. Once remainingMillis reaches zero or below,
            // this branch is skipped and the last formatted value stays on screen.
            statusLabel.setText(Localization.formatDuration(remainingMillis));
        }
        // The base render runs after the countdown in every frame, whether or not the countdown is
        // active.
        super.render(delta);
    }

    @Override
    protected void initStage()
    {
        // The base stage is built first, then a full-screen table holds a stack whose inner bounds
        // table lays out the whole HUD.
        super.initStage();

        Table rootTable = new Table();
        rootTable.setFillParent(true);

        Stack rootStack = new Stack();
        Table rootBounds = new Table();

        rootTable.add(rootStack).fill().expand();
        rootStack.add(rootBounds);
        rootGroup.addActor(rootTable);

        // Each of the four bars takes a value from the city state and a capacity from the
        // constructor. The two 150-wide bars start with blank labels, and startBattle fills in
        // their text and value.
        goldBar = new ProgressBar2(skin, skin, "common/bar_bg_", "common/bar_gold_fill_", 150, FillDirection.FILL_FROM_LEFT, null, 5, game.getCityState().getLevel(), goldCapacity, "resource-current", "resource-max");
        goldBar.setLabelText("");

        statusLabel = new Label(Localization.formatDuration(remainingMillis), skin);

        goldIconBar = new ProgressBar2(skin, skin, "common/bar_bg_", "common/bar_gold_fill_", 200, FillDirection.FILL_FROM_RIGHT, "common/icon_coin_large", 5, game.getCityState().getLevel(), goldCapacity, "resource-current", "resource-max");
        goldIconBar.setLabelColor(skin.getColor("coin-gold"));

        ironBar = new ProgressBar2(skin, skin, "common/bar_bg_", "common/bar_iron_fill_", 150, FillDirection.FILL_FROM_LEFT, null, 5, game.getCityState().getXp(), ironCapacity, "resource-current", "resource-max");
        ironBar.setLabelText("");

        ironIconBar = new ProgressBar2(skin, skin, "common/bar_bg_", "common/bar_iron_fill_", 200, FillDirection.FILL_FROM_RIGHT, "common/icon_iron_large", 5, game.getCityState().getXp(), ironCapacity, "resource-current", "resource-max");
        ironIconBar.setLabelColor(skin.getColor("iron-red"));

        Stack honorStack = new Stack();
        Table honorStackBounds = new Table();

        honorStack.add(new Image(skin.getDrawable("battle/honor_bg")));
        honorStack.add(honorStackBounds);

        Drawable honorIconDrawable = skin.getDrawable("play/icon_honor");
        Image honorIcon = new Image(honorIconDrawable);

        // Negative padding of 15% of the icon's width pulls it left over the background edge; for
        // a 60-wide icon that is -9.
        honorStackBounds.add(honorIcon).padLeft(-0.15F * honorIconDrawable.getMinWidth());

        Table damageTextTable = new Table();

        damageTextTable.add(new Label(Localization.getGenericString("HONOR_LABEL"), skin, "attack-damage")).expandX();

        // Placeholder text that startBattle and onStageChanged overwrite with the computed
        // maximum.
        honorLabel = new Label("0/50", skin, "attack-honor");

        damageTextTable.row();
        damageTextTable.add(honorLabel).expandX();

        honorStackBounds.add(damageTextTable).expandX();

        Stack damageStack = new Stack();
        Table damageStackBounds = new Table();

        Table damageTable = new Table();
        damageTable.add(new Image(skin.getDrawable("battle/honor_bg"))); // reuses the honor background

        damageStack.add(damageTable);
        damageStack.add(damageStackBounds);

        Stack starStack = new Stack();

        // The empty-star image sits at the bottom of the stack, and the three stage images above
        // it start hidden, so only the empty star shows at first.
        starStack.add(new Image(skin, "battle/damage_star0"));
        stage1Image = new Image(skin, "battle/damage_star1");
        starStack.add(stage1Image);
        stage1Image.setVisible(false);

        stage2Image = new Image(skin, "battle/damage_star2");
        starStack.add(stage2Image);
        stage2Image.setVisible(false);

        stage3Image = new Image(skin, "battle/damage_star3");
        starStack.add(stage3Image);
        stage3Image.setVisible(false);

        damageStackBounds.add(starStack).left().expand();

        Table damageTextTableBattle = new Table();
        damageTextTableBattle.add(new Label(Localization.getGenericString("BATTLE_OUTCOME_DAMAGE"), skin, "attack-damage")).padRight(5);

        damageTextTableBattle.row();

        progressLabel = new Label("0%", skin, "attack-damage");
        damageTextTableBattle.add(progressLabel);

        damageStackBounds.add(damageTextTableBattle);

        // The diamond bar's text is the city state's coin count.
        ResourceBar resourceBar = new ResourceBar(skin, skin, "common/bar_bg_diamond_", "common/icon_diamond_large", false, Integer.toString(game.getCityState().getCoins()), "", 200);

        diamondStack = new ResourceButtonStack(new Button(skin, "buy_button"), resourceBar);
        diamondStack.getBar().setValueColor(skin.getColor("diamond-blue"));

        // One listener instance is shared by every unit button added below.
        final DeployCheckedClickListener deployClickListener = new DeployCheckedClickListener(this);

        nextButton = new TextButton("", skin, "orange_button");
        nextButton.setVisible(true);
        nextButton.addListener(new DeployConfirmListener(this));

        Table nextBounds = new Table();

        nextStack = new Stack();
        // The cost is goldForTier for the level captured at construction, formatted with
        // numberFormat2.
        nextCostLabel = new Label(numberFormat2.format(ResourceEconomy.goldForTier(level)), skin, "battle-next-cost");

        nextBounds.add(nextCostLabel);
        nextBounds.add(new Image(skin.getDrawable("battle/gold_noshadow"))).padTop(5);
        nextBounds.add(new Image(skin.getDrawable("battle/button_next_icon"))).padLeft(10);
        // Because this overlay refuses touches, taps fall through to nextButton beneath it in the
        // same stack.
        nextBounds.setTouchable(Touchable.disabled);
        nextStack.add(nextButton);
        nextStack.add(nextBounds);
        // Next is offered at start only in autoStart mode.
        nextStack.setVisible(autoStart);

        surrenderButton = new TextButton(Localization.getGenericString("SURRENDER"), skin, "red_button");
        surrenderButton.setVisible(false);
        surrenderButton.addListener(new ForwardChangeListener(this));

        // Surrender and next share one cell. Every path that shows surrender also hides next, and
        // surrender starts hidden, so the two never show at once.
        Stack return_next_Stack = new Stack();
        return_next_Stack.add(surrenderButton);
        return_next_Stack.add(nextStack);

        returnHomeButton = new TextButton(Localization.getGenericString("BATTLE_RETURN_HOME"), skin, "return_home_reg");
        returnHomeButton.addListener(new StageBackListener(this));

        Table unitsTable = new Table();
        unitsTable.setBackground(skin.getDrawable("battle/battle_bottombg"));

        for(UnitSummary summary : unitSummaries)
        {
            // DEFAULT summaries get no widget or button.
            if(summary.type == UnitType.DEFAULT) continue;

            TrainUnitWidget trainUnitWidget = new TrainUnitWidget(skin, summary);
            Button trainButton = trainUnitWidget.getTrainButton();
            // The button is named after the unit type's enum name, which is how buttons sharing
            // one listener can be told apart.
            trainButton.setName(summary.type.name());
            trainButton.addListener(deployClickListener);
            unitButtonGroup.add(trainButton);

            unitsTable.add(trainUnitWidget).bottom().expandY().padLeft(5).padRight(5).padBottom(5);
        }

        ScrollPane unitsScrollPane = new ScrollPane(unitsTable);
        // Only horizontal scrolling is enabled.
        unitsScrollPane.setScrollingDisabled(false, true);

        // UI STRUCTURE

        // RESOURCES TABLE
        // contains coin, iron and diamond icons

        Table resourceTable = new Table();

        // RESOURCE TABLE

        Table resourceTable2 = new Table();

        Label availableLootLabel = new Label(Localization.getGenericString("AVAILABLE_LOOT"), skin, "resource-max");

        Stack resourceStack = new Stack();

        Table resourceLabelTable = new Table();
        resourceLabelTable.add(availableLootLabel).expand().top().right().padRight(10);

        // Top padding of 60% of the loot label's height pushes the gold row below the label that
        // shares this stack.
        Table barTable = new Table().padTop(availableLootLabel.getPrefHeight() * 0.6F);
        barTable.add(new Image(skin, "battle/gold_noshadow")).top().left().padTop(goldBar.getLabelOffset()).padLeft(20).expandY();
        barTable.add(goldBar).top().left().padTop(goldBar.getLabelOffset()).padLeft(5);

        resourceStack.add(barTable);
        resourceStack.add(resourceLabelTable);

        // The stacked gold row spans both columns used by the icon-and-bar rows below it.
        resourceTable2.add(resourceStack).colspan(Integer.valueOf(2));

        resourceTable2.row();
        resourceTable2.add(new Image(skin, "battle/iron_noshadow")).top().left().padTop(ironBar.getLabelOffset()).padLeft(20);
        resourceTable2.add(ironBar).top().left().padTop(ironBar.getLabelOffset()).padLeft(5);

        resourceTable2.row();
        resourceTable2.add(honorStack).colspan(Integer.valueOf(2)).fillX().padLeft(10).padBottom(7);

        resourceTable2.row();
        resourceTable2.add(damageStack).colspan(Integer.valueOf(2)).fillX().padLeft(10);

        resourceTable.add(goldIconBar).top().right().padTop(goldIconBar.getLabelOffset()).padRight(20);
        resourceTable.row();
        resourceTable.add(ironIconBar).top().right().padTop(ironIconBar.getLabelOffset()).padRight(20);
        resourceTable.row();
        resourceTable.add(diamondStack).top().right().padTop(0).padRight(20).expandY();

        // The first row holds the loot panel, the countdown and the resource icons. Later rows use
        // four columns: return home on the left, surrender or next on the right, and the unit bar
        // along the bottom.
        rootBounds.add(resourceTable2).top();
        rootBounds.add(statusLabel).top().expandX();
        rootBounds.add(resourceTable).top();

        rootBounds.row();
        rootBounds.add(returnHomeButton).colspan(Integer.valueOf(2)).bottom().padLeft(5).left();
        rootBounds.add(return_next_Stack).expandY().bottom().colspan(Integer.valueOf(2)).right().padRight(5);

        rootBounds.row();
        rootBounds.add(unitsScrollPane).fillX().bottom().colspan(Integer.valueOf(4));
    }

    final void showSurrenderPopup()
    {
        // A new popup is built on each call, and its answer goes to AttackStartCallback.
        surrenderPopup = new ConfirmPopup(game, Localization.getGenericString("SURRENDER_TITLE"), skin, "popup_info", Localization.getGenericString("SURRENDER_INFO"));
        AttackStartCallback attackStartCallback = new AttackStartCallback(this);
        surrenderPopup.setHandler(attackStartCallback);
        surrenderPopup.show(game.getStage());
    }

    @Override
    protected void onFirstDeploy()
    {
        super.onFirstDeploy();
        // The first deployment ends phase one early with the same steps as the phase-one expiry in
        // render, so the countdown restarts at COLLECT_INTERVAL_MS and its next expiry finishes
        // the battle.
        ResourceEconomy.startBattleRecord(startTime, battle.getPlayerId(), game.getCityState());
        timedOut = true;
        remainingMillis = ResourceEconomy.COLLECT_INTERVAL_MS;

        // bring up surrender button, hide return home
        surrenderButton.setVisible(true);
        returnHomeButton.setVisible(false);
        nextStack.setVisible(false);
    }

    @Override
    protected void onUnitPlaced(UnitEntity unitEntity)
    {
        // The placement is recorded with the unit's position at the moment it is placed.
        ResourceEconomy.recordBattlePlacement(unitEntity, unitEntity.getPosition());
    }

    public void startBattle(FindMatchResponse matchResponse)
    {
        // World data is applied in ATTACK mode before the battle state and production are derived
        // for the town.
        applyState(matchResponse.worldData, BattleMode.ATTACK, true);
        battle = BuildingConverter.toWorldState(matchResponse.userData, null, matchResponse.userID);

        startTime = matchResponse.startTime.getTime();
        // Production is refreshed with the captured level and match start time before the bars
        // read the town's values.
        ResourceEconomy.refreshProduction(town, battle, game.getCityState(), level, startTime);

        // Gold takes its text from the town's row count and its value from horizontal scroll; iron
        // takes column count and vertical scroll. Both values are cast to int.
        goldBar.setLabelText(numberFormat2.format(town.getRowCount()));
        goldBar.setValue((int) town.getScrollX(), false);
        ironBar.setLabelText(numberFormat2.format(town.getColumnCount()));
        ironBar.setValue((int) town.getScrollY(), false);
        honorLabel.setText(("0" + "/" + getMaxHonor()));

        showPermanentOverlay();

        // Shows the full 30 seconds until render starts writing the live countdown.
        statusLabel.setText(Localization.formatDuration(timeoutMillis));
    }

    @Override
    public void onActivate()
    {
        super.onActivate();
        // Every activation restarts the countdown at 30000 ms.
        remainingMillis = timeoutMillis;
    }

    @Override
    public final boolean onBackPressed()
    {
        // While surrender is hidden or a results popup exists, back opens a new game screen;
        // during the battle it asks for surrender instead. Returning true marks the back press as
        // handled.
        if(!surrenderButton.isVisible() || (confirmPopup != null))
        {
            game.openNewGameScreen();
        }
        else
        {
            showSurrenderPopup();
        }
        return true;
    }
}

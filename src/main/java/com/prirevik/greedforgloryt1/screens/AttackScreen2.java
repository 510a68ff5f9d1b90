/*
 * Runs a single-player attack on a loaded level. The constructor gathers the attacking army from
 * the player's world into deployedUnits and per-type unitSummaries. initStage builds the HUD with
 * loot bars, damage stars and one train button per summary. loadAttack then installs the target
 * level, and it must run before battle events arrive, because it sets troopCount, waveCount and
 * deployLimit, which are passed unchanged to ResourceEconomy on each destroyed building and at
 * defeat. During play, render blinks a tutorial hand on the wizard-deploy step, and completion or
 * defeat leads to a results window shown two seconds later.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Timer;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.building.BuildingProduction;
import com.prirevik.greedforgloryt1.game.building.ResourceEconomy;
import com.prirevik.greedforgloryt1.game.data.unit.UnitStats;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.TrainingBuilding;
import com.prirevik.greedforgloryt1.game.world.UnitEntity;
import com.prirevik.greedforgloryt1.game.world.WorldManager;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.LevelData;
import com.prirevik.greedforgloryt1.net.message.LevelStatus;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.ui.BattleResultsWindow;
import com.prirevik.greedforgloryt1.ui.ConfirmPopup;
import com.prirevik.greedforgloryt1.ui.FillDirection;
import com.prirevik.greedforgloryt1.ui.ProgressBar2;
import com.prirevik.greedforgloryt1.ui.ResourceBar;
import com.prirevik.greedforgloryt1.ui.ResourceButtonStack;
import com.prirevik.greedforgloryt1.ui.TrainUnitWidget;

public class AttackScreen2 extends DeployScreen {
    /**
     * Holds levelData.diamondReward once loadAttack runs; 0 before that.
     */
    int troopCount;
    /**
     * Holds levelData.goldReward once loadAttack runs; 0 before that.
     */
    int waveCount;
    /**
     * Holds levelData.ironReward once loadAttack runs; 0 before that.
     */
    int deployLimit;

    /**
     * Status of the target level; its nameKey titles the results window, and its stolen
     * percentages feed the loot penalty in loadAttack.
     */
    LevelStatus attackData;
    /**
     * Results window; it stays null until SurrenderPopupTask runs. Once set, onCompleted schedules
     * no further task and the back button leaves the screen.
     */
    BattleResultsWindow surrenderPopup;
    /**
     * Surrender confirmation created by showSurrenderPopup; SurrenderPopupTask closes it if it is
     * still set when the results appear.
     */
    ConfirmPopup surrenderDialog;

    /**
     * Set in render once every unit summary count has reached zero during the wizard-deploy
     * tutorial; after that the hand stays hidden and render stops checking.
     */
    private boolean deployComplete;
    
    private Image tutorialHand;
    /**
     * Seconds since the hand last moved or its flag changed. Starting at 10 means the first
     * tutorial frame already passes the one-second threshold, so the hand appears at once.
     */
    private float handTimer = 10f;
    private boolean handVisible = false;
    /**
     * Next of three hand spots, 0 to 2, advanced modulo 3 each time the hand is placed.
     */
    private int handPosition;

    private TextButton endBattleButton;

    /**
     * The world passed in must be the player's own, because its combat-unit items become the army.
     * On the wizard-deploy tutorial step, five level-1 wizards at full health and a summary of
     * count 5 are added first, so the tutorial has units to place.
     */
    public AttackScreen2(MainGame game, WorldManager world, Skin skin, LevelStatus attackData) {
        super(game, "single player attack");

        skin2 = skin;       
        this.attackData = attackData;

        // The loot bars built in initStage use these capacities as their maximums.
        goldCapacity = BuildingProduction.getStorageCapacity(ResourceType.GOLD, world);
        ironCapacity = BuildingProduction.getStorageCapacity(ResourceType.IRON, world);

        spawnType = UnitType.ORC;

        if (game.getPendingData().tutorialStep == TutorialStep.DEPLOY_WIZARDS) {
            for (int i = 0; i < 5; i++) {
                UnitEntity wizard = new UnitEntity(world, UnitType.WIZARD);
                // Full health here is the unit's slot count, the same value ReplayScreen restores
                // before placing a unit.
                wizard.setHealth(wizard.getSlotCount());
                wizard.setLevel(1);
                gameState.createUnitView(wizard);
                wizard.setScene(world);
                wizard.setDirty(true);
                deployedUnits.add(wizard);
            }

            UnitSummary wizards = new UnitSummary();
            wizards.count = 5;
            wizards.type = UnitType.WIZARD;
            unitSummaries.add(wizards);
        }

        // Counts each combat-unit item into the summary for its type, adding a new summary the
        // first time a type is seen. For example, two items of one type and one of another give
        // counts 2 and 1; wizard items also raise the tutorial's wizard summary.
        for (TrainingBuilding e : world.getItems()) {
            if (UnitStats.isCombatUnit(e.getItemType())) {
                deployedUnits.add(e);

                boolean found = false;
                for (UnitSummary summary : unitSummaries) {
                    if (summary.type == e.getItemType()) {
                        summary.count++;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    UnitSummary summary = new UnitSummary();
                    summary.type = e.getItemType();
                    summary.count = 1;
                    unitSummaries.add(summary);
                }
            }
        }

        // Sorts the army by ascending id; see UnitValueComparator.
        deployedUnits.sort(new UnitValueComparator(this));
        subscribeEvents();
    }

    @Override
    protected void onBuildingDestroyed(Building b) {
        ResourceEconomy.onOrcStrongholdPlaced(town, b, game.getCityState(), attackData, troopCount, waveCount, deployLimit, goldCapacity, ironCapacity);
    }

    @Override
    protected void onCompleted() {
        if (surrenderPopup == null) {
            Timer.schedule(new SurrenderPopupTask(this), 2);
        }
    }

    @Override
    protected void onArmyDefeated() {
        if (deployedUnits.size == 0) {
            ResourceEconomy.finishMatchRecord(town, game.getCityState(), attackData, troopCount, waveCount, deployLimit, goldCapacity, ironCapacity, false);
            finished = true;
            onCompleted();
        }
    }

    @Override
    public void render(float delta) {
        if(game.getPendingData().tutorialStep == TutorialStep.DEPLOY_WIZARDS) {
            if(!deployComplete) {
                handTimer += delta;

                // Assumes deployment is done, then clears the flag if any summary still has units
                // left to place.
                deployComplete = true;
                for (UnitSummary s : unitSummaries) {
                    if (s.count > 0) {
                        deployComplete = false;
                        break;
                    }
                }
                if (deployComplete) {
                    tutorialHand.setVisible(false);
                } else if (handVisible) {
                    if (handTimer > 1) {
                        handVisible = false;
                        handTimer = 0;
                    }
                } else if (!handVisible && handTimer > 1) {

                    handVisible = true;
                    tutorialHand.setVisible(true);
                    tutorialHand.setColor(1, 1, 1, 0.8f);

                    // cycle the hand through three spots, as fractions of the free screen area
                    float x = 0.5f, y;
                    switch(handPosition) {
                        case 0:
                            y = -0.1f;
                            break;
                        case 1:
                            x = 1;
                            y = 0.3f;
                            break;
                        case 2:
                            x = 0.45f;
                            y = 0.6f;
                            break;
                        default:
                            y = 0.5f;
                            break;
                    }
                    // The fractions are scaled by the screen size minus the hand size, so a
                    // fraction of 1 keeps the hand on screen. For example, case 1 on a screen 1280
                    // wide with a hand 100 wide gives x = 1 * 1180 = 1180; case 0's y of -0.1 puts
                    // the hand slightly below the bottom edge.
                    x *= (getScreenWidth() - tutorialHand.getWidth());
                    y *= (getScreenHeight() - tutorialHand.getHeight());
                    tutorialHand.setPosition(x, y);

                    // Wraps 0, 1, 2 back to 0.
                    handPosition++;
                    handPosition %= 3;
                }
            }
        }

        updateTimers();

        super.render(delta);
    }

    @Override
    protected void initStage() {
        super.initStage();

        Table root = new Table();
        root.setFillParent(true);
        Stack overlayStack = new Stack();
        Table overlayTable = new Table();
        Table bottomContainer = new Table();

        root.add(overlayStack).fill().expand();
        overlayStack.add(bottomContainer);
        overlayStack.add(overlayTable);

        // Added to rootGroup before the layout root, so the tutorial hand inside it is drawn
        // beneath the HUD tables.
        Group uiContainer = new Group();

        rootGroup.addActor(uiContainer);
        rootGroup.addActor(root);

        tutorialHand = new Image(skin.getDrawable("tutorial/tutorial_hand"));
        tutorialHand.setVisible(false);
        tutorialHand.setWidth(tutorialHand.getPrefWidth());
        tutorialHand.setHeight(tutorialHand.getPrefHeight());
        uiContainer.addActor(tutorialHand);
        tutorialHand.setX(0);
        tutorialHand.setY(0);

        // loadAttack later re-labels and re-fills the plain goldBar and ironBar. The icon variants
        // fill from the right and are sized to a fifth of the screen width.
        goldBar = new ProgressBar2(skin, skin, "common/bar_bg_", "common/bar_gold_fill_", 150, FillDirection.FILL_FROM_LEFT, null, 5f, game.getCityState().getLevel(), goldCapacity, "resource-current", "resource-max");
        goldBar.setLabelText(Localization.getGenericString(""));

        endBattleButton = new TextButton("END BATTLE", skin, "red_button");
        endBattleButton.addListener(new StageChangeListener(this));

        goldIconBar = new ProgressBar2(skin, skin, "common/bar_bg_", "common/bar_gold_fill_", getScreenWidth()*0.2f, FillDirection.FILL_FROM_RIGHT, "common/icon_coin_large", 5f, game.getCityState().getLevel(), goldCapacity, "resource-current", "resource-max");
        goldIconBar.setLabelColor(skin.getColor("coin-gold"));

        ironBar = new ProgressBar2(skin, skin, "common/bar_bg_", "common/bar_iron_fill_", 150, FillDirection.FILL_FROM_LEFT, null, 5f, game.getCityState().getXp(), ironCapacity, "resource-current", "resource-max");
        ironBar.setLabelText("");

        ironIconBar = new ProgressBar2(skin, skin, "common/bar_bg_", "common/bar_iron_fill_", getScreenWidth()*0.2f, FillDirection.FILL_FROM_RIGHT, "common/icon_iron_large", 5f, game.getCityState().getXp(), ironCapacity, "resource-current", "resource-max");
        ironIconBar.setLabelColor(skin.getColor("iron-red"));

        Stack honorStack = new Stack();

        Table damageTable = new Table();
        honorStack.add(new Image(skin.getDrawable("battle/honor_bg")));
        honorStack.add(damageTable);

        // Star images are stacked over the damage_star0 base and start hidden.
        Stack starStack = new Stack();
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

        damageTable.add(starStack).left().expand().fill();

        Table damageTable2 = new Table();

        damageTable2.add(new Label("DAMAGE:", skin, "attack-damage"));

        damageTable2.row();

        progressLabel = new Label("0%", skin, "attack-damage");
        damageTable2.add(progressLabel);

        damageTable.add(damageTable2);

        diamondStack = new ResourceButtonStack(new Button(skin, "buy_button"),
                                                new ResourceBar(skin, skin, "common/bar_bg_diamond_", "common/icon_diamond_large",
                                                                false, numberFormat2.format(game.getCityState().getCoins()), "",
                                                                getScreenWidth()*0.2f));
        diamondStack.getBar().setValueColor(skin.getColor("diamond-blue"));

        // One listener serves every train button. Each button is named after its UnitType and
        // joins unitButtonGroup, and summaries of type DEFAULT get no button.
        CheckedClickListener ccl = new CheckedClickListener(this);
        Table unitTable = new Table();
        unitTable.setBackground(skin.getDrawable("battle/battle_bottombg"));
        for (UnitSummary des : unitSummaries) {
            if (des.type != UnitType.DEFAULT) {
                TrainUnitWidget trainWidget = new TrainUnitWidget(skin, des);
                Button b = trainWidget.getTrainButton();
                b.setName(des.type.name());
                b.addListener(ccl);
                unitButtonGroup.add(b);
                unitTable.add(trainWidget).bottom().expandY().padLeft(5).padRight(5).padBottom(5);
            }
        }

        ScrollPane scrollPane = new ScrollPane(unitTable);
        // Scrolls horizontally only.
        scrollPane.setScrollingDisabled(false, true);

        Table resourceTable = new Table();
        Table outerContainer = new Table();
        Label availableLootLabel = new Label(Localization.getGenericString("AVAILABLE_LOOT"), skin, "resource-max");
        Stack labelAndBars = new Stack();
        Table lootLabelTable = new Table();
        lootLabelTable.add(availableLootLabel).expand().top().right().padRight(10);
        // Pads the bar rows down by 60% of the label's height, so the bars sit below the
        // available-loot label sharing the same stack cell.
        Table lootBarTable = new Table().padTop(availableLootLabel.getPrefHeight() * 0.6f);
        lootBarTable.add(new Image(skin, "battle/gold_noshadow")).top().left().padTop(goldBar.getLabelOffset()).padLeft(20).expandY();
        lootBarTable.add(goldBar).top().left().padTop(goldBar.getLabelOffset()).padLeft(5);
        labelAndBars.add(lootBarTable);
        labelAndBars.add(lootLabelTable);
        outerContainer.add(labelAndBars).colspan(2);
        outerContainer.row();
        outerContainer.add(new Image(skin, "battle/iron_noshadow")).top().left().padTop(ironBar.getLabelOffset()).padLeft(20);
        outerContainer.add(ironBar).top().left().padTop(ironBar.getLabelOffset()).padLeft(5);
        outerContainer.row();
        outerContainer.add(honorStack).colspan(2).fillX().padLeft(10);

        resourceTable.add(goldIconBar).top().right().padTop(goldIconBar.getLabelOffset()).padRight(20);
        resourceTable.row();
        resourceTable.add(ironIconBar).top().right().padTop(ironIconBar.getLabelOffset()).padRight(20);
        resourceTable.row();
        resourceTable.add(diamondStack).top().right().padTop(0).padRight(20).expandY();

        overlayTable.add(outerContainer).top();
        overlayTable.add(endBattleButton).top().expandX();
        overlayTable.add(resourceTable).top();
        overlayTable.row();

        // In the wizard tutorial, an instruction label half the screen wide sits above the unit
        // row and takes the spare height; otherwise the unit row itself expands vertically.
        if(game.getPendingData().tutorialStep == TutorialStep.DEPLOY_WIZARDS) {
            Label deployInstructions = new Label("Tap multiple times in an empty area to deploy your troops", skin2);
            deployInstructions.setWrap(true);
            deployInstructions.setAlignment(1, 1);
            overlayTable.add(deployInstructions).expandX().fillX().width(Gdx.graphics.getWidth() / 2).padBottom(10).expandY().bottom().colspan(4);
            overlayTable.row();
            overlayTable.add(scrollPane).fillX().bottom().colspan(4);
        } else {
            overlayTable.row();
            overlayTable.add(scrollPane).fillX().bottom().colspan(4).expandY();
        }

        // Hides END BATTLE during both attack tutorial steps; onBackPressed reads this visibility
        // to choose between the quit and surrender prompts.
        switch(game.getPendingData().tutorialStep) {
            case DEPLOY_WIZARDS:
            case ATTACK_INTRO:
                endBattleButton.setVisible(false);
                break;
        }
    }

    /**
     * Asks for confirmation before surrendering, and the answer goes to TransitionStartCallback.
     * If the results window appears first, SurrenderPopupTask closes this dialog.
     */
    final void showSurrenderPopup() {
        surrenderDialog = new ConfirmPopup(game, Localization.getGenericString("SURRENDER_TITLE"), skin, "popup_info", Localization.getGenericString("SURRENDER_INFO"));
        surrenderDialog.setHandler(new TransitionStartCallback(this));
        surrenderDialog.show(game.getStage());
    }

    @Override
    protected void onUnitPlaced(UnitEntity e) {
        ResourceEconomy.recordMatchPlacement(e, e.getPosition());
    }

    /**
     * Stores the three reward values and applies the world in single-player attack mode. It then
     * cuts the level's loot by the stolen percentages and fills the loot bars from town's getters
     * before starting the match record. The penalty runs before the bars are filled, so the bars
     * show the loot left after it.
     */
    public void loadAttack(LevelData levelData) {
        troopCount = levelData.diamondReward;
        waveCount = levelData.goldReward;
        deployLimit = levelData.ironReward;
        applyState(levelData.world, BattleMode.SINGLE_PLAYER_ATTACK, true);
        ResourceEconomy.applyLootPenalty(town, levelData, attackData.goldPercentageStolen.floatValue(), attackData.ironPercentageStolen.floatValue());
        goldBar.setLabelText(numberFormat2.format(town.getRowCount()));
        goldBar.setValue((int) town.getScrollX(), false);
        ironBar.setLabelText(numberFormat2.format(town.getColumnCount()));
        ironBar.setValue((int) town.getScrollY(), false);
        ResourceEconomy.startMatchRecord(levelData.nameKey);
        showPermanentOverlay();
    }

    @Override
    public BattleMode getGameMode() {
        return BattleMode.SINGLE_PLAYER_ATTACK;
    }

    @Override
    public final boolean onBackPressed() {
        if (!endBattleButton.isVisible()) {
            showQuitPopup();
        } else if (surrenderPopup == null) {
            showSurrenderPopup();
        } else {
            game.openNewGameScreen();
        }
        return true;
    }
}

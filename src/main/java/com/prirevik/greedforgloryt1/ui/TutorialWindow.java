/*
 * Presents the tutorial in a full-screen, transparent scene2d window. setTutorialState picks a
 * layout from the step: the modal name prompt, a removed window for non-free steps, or the
 * dialogue stack with the orc or ranger speech bubble. The END step schedules removal instead.
 * Dialogue text goes into the current label through a TypewriterAction followed by
 * TutorialUpdateAction, and the skip listener finishes it early. The listener, filter and action
 * classes share its package-private fields (the step, callback, typewriter, stacks and name
 * field). attachToStage puts a detached window into the stage above the main menu screen's root
 * group.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.world.WorldManager;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.localization.TutorialFlow;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;

public class TutorialWindow extends Window{
    
    MainGame game;
    WorldManager gameState;
    Stack dialogStack;
    Stack nameStack;
    /**
     * START is only the default; the constructor replaces it with the step from the game's pending
     * data when there is one.
     */
    TutorialStep tutorialState = TutorialStep.START;
    TutorialCallback callback;
    /**
     * Replaced on every dialogue step; TutorialSkipListener finishes whichever one is current.
     */
    TypewriterAction typewriter;
    /**
     * A single instance is appended to every dialogue sequence instead of a new one per step.
     */
    private Action stateAction = new TutorialUpdateAction(this);

    private Stack orcStack;
    private Label orcLabel;
    private TextButton orcButton;
    private Stack rangerStack;
    private Label rangerLabel;

    /**
     * Points at orcLabel or rangerLabel; it stays null until the first dialogue step assigns it.
     */
    private Label currentLabel;
    Drawable orcPoseDrawable;
    Drawable rangerPointDrawable;
    Drawable rangerTurnedDrawable;
    Drawable rangerScaredDrawable;
    /**
     * The ranger pose in use; buildLayout reads its height for the bubble padding, and
     * setTutorialState swaps it per step.
     */
    private Drawable rangerDrawable;
    /**
     * Keeps the angry pose that buildLayout uses both for the orc image and for the orc bubble's
     * padding.
     */
    private Drawable orcPoseInitial;
    private TextButton rangerButton;
    /**
     * One instance serves both attack buttons; it decides what to do from the current step, not
     * from which button was pressed.
     */
    private ClickListener attackListener = new TutorialAttackListener(this);
    private ClickListener skipListener = new TutorialSkipListener(this);
    /**
     * The image actors are created up front so setTutorialState can swap their drawables without
     * rebuilding the layout.
     */
    private Image rangerImage = new Image();
    private Image orcImage = new Image();
    private Image rangerTalkImage = new Image();

    private Skin skin;
    private TextButton doneButton;
    TextField nameField;

    public TutorialWindow(Skin skin, MainGame game) {
        super("", skin);
        this.skin = skin;
        this.game = game;

        // A null game or missing pending data leaves the step at START.
        if (game != null && game.getPendingData() != null) {
            tutorialState = game.getPendingData().tutorialStep;
        }
        
        rangerButton = new TextButton(Localization.getTutorialText("BUTTON_ATTACK_ORCS"), skin, "tutorial_ranger_button");
        orcButton = new TextButton(Localization.getTutorialText("BUTTON_ORC_ATTACK"), skin, "tutorial_orc_button");
        rangerButton.addListener(attackListener);
        orcButton.addListener(attackListener);

        this.orcPoseDrawable = skin.getDrawable("tutorial/tutorial_orc_pose_angry");
        // Copied before buildLayout, which needs it for the orc pose image and its padding.
        this.orcPoseInitial = orcPoseDrawable;
        this.rangerPointDrawable = skin.getDrawable("tutorial/tutorial_ranger_point");
        this.rangerScaredDrawable = skin.getDrawable("tutorial/tutorial_ranger_scared");
        this.rangerTurnedDrawable = skin.getDrawable("tutorial/tutorial_ranger_turned");
        // The pointing pose is the starting ranger drawable; buildLayout sizes the ranger bubble's
        // padding from it.
        this.rangerDrawable = rangerPointDrawable;
        // Must exist before buildLayout, which adds both character stacks into it.
        dialogStack = new Stack();
        buildLayout(skin);
    }

    /**
     * Preferred size is the whole screen, so pack() sizes the window to fill the display.
     */
    public float getPrefWidth() {
        return (float)Gdx.graphics.getWidth();
    }

    public float getPrefHeight() {
        return (float)Gdx.graphics.getHeight();
    }

    public void setCallback(TutorialCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds the dialogue stack and the name prompt stack once; setTutorialState later adds one of
     * them as the window's only child.
     */
    private void buildLayout(Skin skin) {
        setModal(false);
        getTitleLabel().setText("");

        // No background keeps the world visible behind the dialogue; the name step sets a dark
        // one.
        setBackground((Drawable)null);
        
        setFillParent(true);
        {
            orcStack = new Stack();
            {
                Table orcPoseTable = new Table();
                {
                    Image poseImage = new Image(orcPoseInitial);
                    orcPoseTable.add(poseImage).expand().bottom().right();
                }
                orcStack.add(orcPoseTable);

                Table orcTalkTable = new Table();

                Stack orcBubbleStack = new Stack();
                {
                    Table orcTalkCell = new Table();
                    {
                        orcImage.setDrawable(skin.getDrawable("tutorial/tutorial_orc_talk"));
                        orcTalkCell.add(orcImage).expand().bottom().right();
                    }
                    orcBubbleStack.add(orcTalkCell);


                    // The bubble is offset from the pose image's size; a 200 × 300 pose gives 150
                    // px of right padding and 150 px of bottom padding.
                    orcTalkTable.add(orcBubbleStack).padRight(this.orcPoseInitial.getMinWidth()*0.75f).padBottom(this.orcPoseInitial.getMinHeight()*0.5f).expand().bottom().right();

                    Table orcTextTable = new Table();
                    {
                        orcLabel = new Label("", skin, "tutorial-orc");
                        orcLabel.setWrap(true);
                        orcLabel.setAlignment(Align.top, Align.center);
                        // The text column is 70% of the bubble width and inset by 15% from the
                        // left and the top; a 400 px wide bubble gives a 280 px label with 60 px
                        // left padding.
                        orcTextTable.add(orcLabel).width(orcTalkCell.getPrefWidth()*0.7f).expand().top().left().padLeft(orcTalkCell.getPrefWidth()*0.15f).padTop(orcTalkCell.getPrefHeight()*0.15f);
                    }

                    Table orcButtonTable = new Table();
                    {
                        orcButtonTable.add(orcButton).bottom().expand().padBottom(orcTalkCell.getPrefHeight()*0.1f).padRight(orcTalkCell.getPrefWidth()*0.15f);
                    }

                    // The text table is added after the button table, so it is drawn on top and
                    // tested first for touches.
                    orcBubbleStack.add(orcButtonTable);
                    orcBubbleStack.add(orcTextTable);
                }
                orcStack.add(orcTalkTable);

            }
           
            rangerStack = new Stack();
            {
                Table rangerPoseTable = new Table();
                {
                    rangerImage.setDrawable(this.rangerDrawable);
                    rangerPoseTable.add(rangerImage).expand().bottom().left();
                }
                rangerStack.add(rangerPoseTable);

                Table rangerTalkTable = new Table();

                Stack rangerBubbleStack = new Stack();
                {
                    Table rangerTalkCell = new Table();
                    {
                        rangerTalkImage.setDrawable(skin.getDrawable("tutorial/tutorial_ranger_talk_button"));
                        rangerTalkCell.add(rangerTalkImage).expand().bottom().left();
                    }
                    rangerBubbleStack.add(rangerTalkCell);

                    // The bubble floats above the ranger's pose: 10 px from the left and 80% of
                    // the pose height up from the bottom.
                    rangerTalkTable.add(rangerBubbleStack).padLeft(10).padBottom(this.rangerDrawable.getMinHeight()*0.8f).expand().bottom().left();

                    Table rangerTextTable = new Table();
                    {
                        rangerLabel = new Label("", skin, "tutorial-ranger");
                        rangerLabel.setWrap(true);
                        rangerLabel.setAlignment(Align.top, Align.center);
                        // The text column is 80% of the bubble width with a 10% left inset and a
                        // 15% top inset.
                        rangerTextTable.add(rangerLabel).width(rangerTalkCell.getPrefWidth()*0.8f).expand().top().left().padLeft(rangerTalkCell.getPrefWidth()*0.1f).padTop(rangerTalkCell.getPrefHeight()*0.15f);
                    }

                    Table rangerButtonTable = new Table();
                    {
                        rangerButtonTable.add(rangerButton).bottom().left().expand().padBottom(rangerTalkCell.getPrefHeight()*0.2f).padLeft(rangerTalkCell.getPrefWidth()*0.2f);
                    }

                    rangerBubbleStack.add(rangerButtonTable);
                    rangerBubbleStack.add(rangerTextTable);
                }
                rangerStack.add(rangerTalkTable);

            }

            // The orc stack is added last and so is layered over the ranger stack; dialogue steps
            // make only one of them visible.
            this.dialogStack.add(rangerStack);
            this.dialogStack.add(orcStack);

            this.dialogStack.setTouchable(Touchable.enabled);
            // Lets a tap anywhere on the dialogue finish typing; setTutorialState re-adds this
            // after TutorialUpdateAction clears it.
            this.dialogStack.addListener(this.skipListener);

            this.nameStack = new Stack();

            Table nameWrapperTable = new Table();
            {
                Stack nameInnerStack = new Stack();
                {
                    Table promptTable = new Table();
                    {
                        promptTable.add(new Image(skin.getDrawable("popup/prompt")));
                    }
                    nameInnerStack.add(promptTable);


                    this.nameField = new TextField("", skin);
                    Table nameDialogTable = new Table();
                    {
                        // The header's bottom padding is a quarter of the prompt image's height,
                        // which keeps it in step with the image size.
                        nameDialogTable.add(new Label(Localization.getGenericString("NAME_HEADER"), skin, "popup-title")).colspan(1).top().padBottom(promptTable.getPrefHeight()*0.25f);
                        nameDialogTable.row();
                        Table nameFieldRow = new Table();
                        {
                            nameFieldRow.add(new Image(skin.getDrawable("common/bar_bg_left"))).fillY();
                            nameFieldRow.add(this.nameField).expandX();
                            nameFieldRow.add(new Image(skin.getDrawable("common/bar_bg_right"))).fillY();
                        }
                        nameDialogTable.add(nameFieldRow).top();
                        nameDialogTable.row();
                        
                        doneButton = new TextButton(Localization.getGenericString("DONE"), skin, "orange_button");
                        
                        nameDialogTable.add(doneButton).colspan(3).padTop(10).top();
                        nameDialogTable.row();
                        nameDialogTable.add(new Label(Localization.getGenericString("NAME_WARNING"), skin)).colspan(1).top().expandY();
                    }
                    nameInnerStack.add(nameDialogTable);
                    // The filter limits what can be typed, and the submit listener checks the
                    // length when Done is pressed.
                    this.nameField.setTextFieldFilter(new NameFieldFilter(this));
                    this.doneButton.addListener(new NameSubmitListener(this));
                }
                nameWrapperTable.add(nameInnerStack).expand().top();
            }
            this.nameStack.add(nameWrapperTable);
        }
        
    }

    public TutorialStep getTutorialState() {
        return tutorialState;
    }

    /**
     * Reapplies the stored step, for example when the window is attached to a stage again.
     */
    public void showCurrentState(Stage stage) {
        setTutorialState(tutorialState, stage);
    }

    /**
     * The step is stored first, so the listener and action classes see the new step immediately.
     */
    public void setTutorialState(TutorialStep state, Stage stage) {
        tutorialState = state;


        // END schedules the window's removal as an action, which removes it from its parent on the
        // next act.
        if(tutorialState == TutorialStep.END || state == TutorialStep.END) {
            this.addAction(Actions.removeActor());
        }
        else {
            if(tutorialState != state) {
                ((Label)currentLabel).clearActions();
            }

            // isOrcRelated picks the orc bubble over the ranger's, and isFreeStep separates
            // dialogue steps from hidden ones.
            final boolean fightRelated = TutorialFlow.isOrcRelated(state);
            final boolean isDialog = TutorialFlow.isFreeStep(state);
            // The name step swaps the dialogue out for the prompt and turns the window into a
            // modal dark overlay.
            if(TutorialFlow.isEnterNameStep(state)) {
                clearChildren();
                add(nameStack).expand().fill().top();
                // Focuses the text field and opens the on-screen keyboard so typing can begin at
                // once.
                stage.setKeyboardFocus(nameField);
                nameField.getOnscreenKeyboard().show(true);

                this.setTouchable(Touchable.enabled);
                setModal(true);
                setBackground(skin.getDrawable("popup/blackbg"));
            }
            else if(!isDialog) {
                clearChildren();
                add(dialogStack).expand().fill().bottom();
                this.setTouchable(Touchable.disabled);
                dialogStack.setVisible(false);
                setBackground((Drawable)null);

                this.hide();
            }
            else {
                clearChildren();
                add(dialogStack).expand().fill().bottom();
                dialogStack.setVisible(true);
                this.setTouchable(Touchable.childrenOnly);
                setModal(false);

                this.setTouchable(Touchable.enabled);
                this.dialogStack.setTouchable(Touchable.enabled);
                setBackground((Drawable)null);

                // Attack steps show the bubble artwork that carries a button and make that button
                // visible.
                final boolean showAttack = TutorialFlow.isOrcAttackStep(state);
                if(fightRelated) {
                    if(showAttack) {
                        orcImage.setDrawable(skin.getDrawable("tutorial/tutorial_orc_talk"));
                    }
                    else {
                        orcImage.setDrawable(skin.getDrawable("tutorial/tutorial_talk_green"));
                    }
                    orcButton.setVisible(showAttack);
                    orcStack.setVisible(true);
                    rangerStack.setVisible(false);
                    currentLabel = orcLabel;
                }
                else {
                    if(showAttack) {
                        rangerTalkImage.setDrawable(skin.getDrawable("tutorial/tutorial_ranger_talk_button"));
                    }
                    else {
                        rangerTalkImage.setDrawable(skin.getDrawable("tutorial/tutorial_ranger_talk"));
                    }
                    rangerButton.setVisible(showAttack);

                    // BUILD_BALLISTA gets the scared pose, other build and place steps get the
                    // turned pose, and any other step gets the pointing pose.
                    if(state == TutorialStep.BUILD_BALLISTA) {
                        rangerDrawable = rangerScaredDrawable;
                    }
                    else if(TutorialFlow.isBuildStep(state) || TutorialFlow.isPlaceStep(state)) {
                        rangerDrawable = rangerTurnedDrawable;
                    }
                    else {
                        rangerDrawable = rangerPointDrawable;
                    }
                    rangerImage.setDrawable(rangerDrawable);
                    orcStack.setVisible(false);
                    rangerStack.setVisible(true);
                    currentLabel = rangerLabel;
                }

                // type out the step's text, then apply the step's touch handling
                typewriter = Actions.action(TypewriterAction.class);
                // The text is looked up from the stored step.
                typewriter.setText(Localization.getTutorialText(tutorialState));

                // Restores the skip listener that TutorialUpdateAction strips after each step, so
                // taps during typing finish the text.
                dialogStack.clearListeners();
                dialogStack.addListener(this.skipListener);
                // The label is the target of both actions, so the typewriter writes into it and
                // the touch rules apply only after the text has been written.
                currentLabel.addAction(Actions.sequence(typewriter, stateAction));

            // This check sits inside the dialogue branch, so only dialogue steps add a detached
            // window to the stage, packed to screen size and given keyboard and scroll focus.
            if(getParent() == null) {               
                pack();

                stage.addActor(this);
                stage.setKeyboardFocus(this);
                stage.setScrollFocus(this);
            }
            }
        }
    }

    /**
     * Does nothing when already attached or at END; game must be non-null here because its main
     * menu screen is used as the insertion point.
     */
    public void attachToStage(Stage stage) {
        if(getParent() == null && tutorialState != TutorialStep.END) {
            showCurrentState(stage);

            pack();
           
            // Inserting right after the main menu's root group makes the window draw above that
            // group.
            stage.getRoot().addActorAfter(this.game.getMainMenuScreen().getRootGroup(), this);
            stage.setKeyboardFocus(this);
            stage.setScrollFocus(this);
        }
    }

    /**
     * Detaches the window; setTutorialState or attachToStage must add it back.
     */
    public void hide() {
        remove();
    }

    public void setGameState(WorldManager gameState) {
        this.gameState = gameState;
    }

    /**
     * Returns true and reports completion for dialogue steps other than orc attack steps; any
     * other step returns false without calling back.
     */
    public boolean advanceIfDone() {
        if(TutorialFlow.isDialogueStep(tutorialState) && !TutorialFlow.isOrcAttackStep(tutorialState)) {
            if(this.callback != null) {
                this.callback.onComplete();
            }
            return true;
        }
        return false;
    }

}

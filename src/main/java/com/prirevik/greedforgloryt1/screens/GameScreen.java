/*
 * Plays a two-panel slide between screens while the target screen loads. createUi slides both
 * panels in over 0.3 seconds, and a delayed runnable then sets ready; until then the source screen
 * keeps rendering. Once ready and loaded, render builds the target UI once, swaps screens and
 * applies any message given to queueAction. startExit then slides the panels out, and a runnable
 * chain hands the game to the target screen.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.prirevik.grunt.net.Message;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.net.message.FindMatchResponse;
import com.prirevik.greedforgloryt1.net.message.LevelData;
import com.prirevik.greedforgloryt1.net.message.ViewBattleResponse;
import com.prirevik.greedforgloryt1.net.message.WorldData;
import com.prirevik.greedforgloryt1.ui.TextureRegionUtil;

public class GameScreen extends BaseScreen {
    /**
     * Set by TransitionReadyRunnable when the 0.3 second entry delay ends.
     */
    boolean ready = false;
    private boolean loaded = false;
    private boolean switched = false;
    /**
     * Message held until the target screen is built; hasPendingAction turns true once a message
     * has been applied, which triggers the exit slide.
     */
    private Message pendingAction;
    private boolean hasPendingAction = false;
    private boolean exiting = false;
    private BaseScreen fromScreen;
    BaseScreen toScreen;
    /**
     * When true, the main menu screen's world is disposed and nulled right after the swap.
     */
    private boolean clearFrom;
    private Image leftImage;
    private Image rightImage;

    public GameScreen(MainGame game, BaseScreen fromScreen, BaseScreen toScreen, boolean clearFrom) {
        super(game, "transition");
        this.fromScreen = fromScreen;
        this.toScreen = toScreen;
        this.clearFrom = clearFrom;
    }

    @Override
    public void createUi() {
        super.createUi();
        Skin skin = new Skin(Gdx.files.internal("ui/colors.json"));
        skin.add("transition_right", this.assetManager.get("ui/transition_right.png"));
        skin.add("transition_left", this.assetManager.get("ui/transition_left.png"));
        Drawable leftPadded = TextureRegionUtil.getPaddedDrawable(skin, "transition_left");
        this.leftImage = new Image(leftPadded, Scaling.fillY);
        this.leftImage.setFillParent(true);
        this.rootGroup.addActor(this.leftImage);
        this.leftImage.pack();
        // Starts the left panel fully off the left edge, so the move below slides it in until its
        // right edge meets the screen centre.
        this.leftImage.setPosition(-this.leftImage.getImageWidth() - this.leftImage.getImageX(), 0.0F);
        this.leftImage.addAction(Actions.moveTo(this.getScreenWidth() / 2.0F - this.leftImage.getImageWidth() - this.leftImage.getImageX(), 0.0F, 0.3F));
        Drawable rightPadded = TextureRegionUtil.getPaddedDrawable(skin, "transition_right");
        this.rightImage = new Image(rightPadded, Scaling.fillY);
        this.rightImage.setFillParent(true);
        this.rightImage.setPosition((float)this.getScreenWidth(), 0.0F);
        this.rootGroup.addActor(this.rightImage);
        this.rightImage.pack();
        // The right panel's target x is the centre minus about 0.16 of its image width, so it
        // overlaps the left panel by that much instead of ending flush at the centre.
        this.rightImage.addAction(Actions.moveTo(this.getScreenWidth() / 2.0F - this.rightImage.getImageWidth() * 0.15984148F - this.rightImage.getImageX(), 0.0F, 0.3F));
        this.rootGroup.addAction(Actions.sequence(Actions.delay(0.3F), Actions.run(new TransitionReadyRunnable(this))));
        // The target's assets are loaded here unless it is the main menu or the source screen
        // itself.
        if(this.toScreen != this.game.getMainMenuScreen() && this.toScreen != this.fromScreen) {
            this.toScreen.loadAssets();
        }

    }

    @Override
    public void render(float delta) {
        // The asset manager is polled every frame, including before ready, so loading overlaps the
        // entry animation.
        this.loaded = this.assetManager.update();
        if(!this.ready) {
            this.fromScreen.render(delta);
        } else {
            // createUi runs only while isDone is false, and markDone follows it so this block is
            // not repeated; the pending-screen call depends on the target's concrete type.
            if(this.loaded && !this.toScreen.isDone()) {
                this.toScreen.createUi();
                this.toScreen.markDone();
                if(this.toScreen instanceof ReplayScreen) {
                    this.game.showPendingQuestScreen();
                } else if(this.toScreen instanceof AttackScreen) {
                    this.game.showPendingBattleScreen();
                } else if(this.toScreen instanceof AttackScreen2) {
                    this.game.showPendingResultScreen();
                }
            }

            if(this.toScreen.isDone()) {
                // First frame after the target is built: swap, optional main menu cleanup, reward
                // or music handling, and any message that arrived early.
                if(!this.switched) {
                    this.game.swapScreen(this.fromScreen, this.toScreen);
                    if(this.clearFrom) {
                        GameplayScreen mainMenuScreen = this.game.getMainMenuScreen();
                        mainMenuScreen.world.disposeAll();
                        mainMenuScreen.world = null;
                    }

                    if(this.toScreen instanceof GameplayScreen) {
                        ((GameplayScreen)this.toScreen).refreshResourceDisplay();
                        this.game.showPendingRewardScreen();
                    } else {
                        this.soundManager.stopMusic();
                    }

                    if(this.fromScreen == this.toScreen) {
                        this.game.showPendingBattleScreen();
                    }

                    if(this.pendingAction != null) {
                        this.applyAction(this.pendingAction);
                    }

                    if(this.hasPendingAction) {
                        this.startExit();
                    }

                    this.switched = true;
                } else {
                    if(!this.hasPendingAction && this.pendingAction != null) {
                        this.applyAction(this.pendingAction);
                    }

                    // startExit sets exiting, so the exit slide starts only once although this
                    // branch runs every frame.
                    if(this.hasPendingAction && !this.exiting) {
                        this.startExit();
                    }
                }

                // After the swap the target screen is rendered every frame until the exit chain
                // changes the screen.
                this.toScreen.render(delta);
            }

        }
    }

    /**
     * Reverses both entry moves over 0.3 seconds, then after the same delay runs
     * TransitionExitRunnable to hand over to the target screen.
     */
    private void startExit() {
        this.leftImage.addAction(Actions.moveTo(-this.leftImage.getImageWidth() - this.leftImage.getImageX(), 0.0F, 0.3F));
        this.rightImage.addAction(Actions.moveTo((float)this.getScreenWidth(), 0.0F, 0.3F));
        this.rootGroup.addAction(Actions.sequence(Actions.delay(0.3F), Actions.run(new TransitionExitRunnable(this))));
        this.exiting = true;
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Applies the message at once when ready and the target is built; otherwise it is stored, and
     * a later call replaces an earlier stored message.
     */
    public void queueAction(Message message) {
        if(this.ready && this.toScreen.isDone()) {
            this.applyAction(message);
        } else {
            this.pendingAction = message;
        }

    }

    /**
     * The message is cast by target type: ViewBattleResponse for replays, FindMatchResponse for
     * AttackScreen, LevelData for AttackScreen2 and WorldData for GameplayScreen; a mismatch
     * throws ClassCastException.
     */
    private void applyAction(Message message) {
        if(this.toScreen instanceof ReplayScreen) {
            ((ReplayScreen)this.toScreen).loadReplay((ViewBattleResponse)message);
        } else if(this.toScreen instanceof AttackScreen) {
            ((AttackScreen)this.toScreen).startBattle((FindMatchResponse)message);
        } else if(this.toScreen instanceof AttackScreen2) {
            ((AttackScreen2)this.toScreen).loadAttack((LevelData)message);
        } else if(this.toScreen instanceof GameplayScreen) {
            ((GameplayScreen)this.toScreen).onBattleResult((WorldData)message);
        }

        this.hasPendingAction = true;
    }

    @Override
    public boolean onBackPressed() {
        // Back presses return false until the target screen is built, then are forwarded to it.
        return this.toScreen.isDone()?this.toScreen.onBackPressed():false;
    }
}

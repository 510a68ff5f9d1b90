/*
 * Shows the loading screen, with a random tip and a progress bar, while game assets load. On the
 * first render it posts SplashStartRunnable, which creates the main menu and starts loading game
 * assets. Each render then advances the asset manager; once everything is loaded it loads effects,
 * builds the main menu UI once and posts SplashShowRunnable. displayProgress is shared with those
 * tasks: they add fixed steps to it, while render adds 0.78 of each change in loader progress.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.ui.ProgressBar;
import com.prirevik.greedforgloryt1.ui.TextureRegionUtil;

import java.util.Random;

public class SplashScreen extends BaseScreen {
    /**
     * Ensures the start task is posted only on the first render.
     */
    private boolean started = false;
    private ProgressBar progressBar;
    /**
     * Ensures loadEffects runs only once, after the particle atlas is loaded.
     */
    private boolean particlesLoaded = false;
    private float progress;
    /**
     * Loader progress from the last applied update, so each frame adds only the change since then.
     */
    private float lastProgress;
    /**
     * The value shown on the bar; it is package-visible so SplashStartRunnable can add its step to
     * it.
     */
    float displayProgress;

    public SplashScreen(MainGame mainGame) {
        super(mainGame, "loading");
        queueAsset("ui/splash.atlas", TextureAtlas.class);
        queueAsset("ui/splash_bg.png", Texture.class);
        queueAsset("ui/splash_logo.png", Texture.class);
        queueAsset("ui/splash_bar.png", Texture.class);
    }

    @Override
    public void createUi() {
        super.createUi();
        Table table = new Table();
        table.setFillParent(true);
        this.rootGroup.addActor(table);
        Skin skin = new Skin(Gdx.files.internal("ui/colors.json"));
        for (String atlasName : new String[]{"splash", "uiskin"}) {
            skin.addRegions((TextureAtlas) this.assetManager.get("ui/" + atlasName + ".atlas"));
            if (Gdx.files.internal("ui/" + atlasName + ".json").exists()) {
                skin.load(Gdx.files.internal("ui/" + atlasName + ".json"));
            }
        }
        skin.add("splash_bg", this.assetManager.get("ui/splash_bg.png"));
        skin.add("splash_bar", this.assetManager.get("ui/splash_bar.png"));
        skin.add("splash_logo", this.assetManager.get("ui/splash_logo.png"));
        table.setBackground(TextureRegionUtil.getPaddedDrawable(skin, "splash_bg"));
        table.add(new Image(TextureRegionUtil.getPaddedDrawable(skin, "splash_logo")));
        table.row();
        Stack stack = new Stack();
        Image image = new Image(TextureRegionUtil.getPaddedDrawable(skin, "splash_bar"), Scaling.none);
        stack.add(image);
        Table table2 = new Table();
        Random random = new Random();
        // nextInt(27) yields tip indices 0 through 26.
        int randomTip = random.nextInt(27);
        String tip = "";
        // Try random tip indices until a non-empty tip is found
        for (int i = 0; i < 100; i++) {
            tip = Localization.getTip(randomTip);
            if (tip.length() > 0) {
                break;
            }
            randomTip = random.nextInt(27);
        }
        Label label = new Label(tip, skin);
        label.setWrap(true);
        label.setAlignment(1);
        // The tip wraps within 95% of the bar image width. The progress bar below it is 55% of
        // that width and runs from 0 to 1.
        table2.add(label).width(image.getWidth() * 0.95f);
        table2.row();
        this.progressBar = new ProgressBar(skin, skin, "splash/bar_bg_", "splash/bar_gold_fill_", image.getWidth() * 0.55f, 0.0f, 1.0f);
        table2.add(this.progressBar).padTop(30.0f);
        stack.add(table2);
        table.add(stack).bottom().expand().padBottom(20.0f);
        // The table starts fully transparent and fades in over half a second.
        table.getColor().a = 0.0f;
        table.addAction(Actions.fadeIn(0.5f));
    }

    @Override
    public void render(float delta) {
        // The start task is posted rather than called, so it runs on the render thread after this
        // frame instead of inside the first render.
        if (!this.started) {
            this.started = true;
            Gdx.app.postRunnable(new SplashStartRunnable(this));
        }
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(16640);
        // update() returns true only once every queued asset is loaded; the flags below stop the
        // blocks inside from repeating on later frames.
        if (this.assetManager.update()) {
            if (!this.particlesLoaded && this.assetManager.isLoaded("particles/particles.atlas")) {
                this.gameState.loadEffects();
                this.particlesLoaded = true;
            }
            // isDone and markDone make the main menu UI get built once, with skins loaded before
            // its createUi call.
            if (this.game.getMainMenuScreen() != null && !this.game.getMainMenuScreen().isDone()) {
                this.game.loadSkins();
                this.game.getMainMenuScreen().createUi();
                this.game.getMainMenuScreen().markDone();
                this.displayProgress += 0.01f;
                Gdx.app.postRunnable(new SplashShowRunnable(this));
            }
        }
        this.progress = this.assetManager.getProgress();
        // Updates are skipped whenever no progress was recorded yet and the loader already reports
        // 1, so a load that finishes before any progress is seen adds nothing. Going from 0.2 to
        // 0.5 adds 0.3 × 0.78 = 0.234. A full 0 to 1 load adds 0.78, which with the start task's
        // 0.2 and the two 0.01 steps totals 1.0.
        if (this.lastProgress != 0.0f || this.progress != 1.0f) {
            this.displayProgress += (this.progress - this.lastProgress) * 0.78f;
            this.progressBar.setValue(this.displayProgress, true);
            this.lastProgress = this.progress;
        }
    }

    public void startGame() {
        // Adds the last 0.01 step before switching to the main menu screen.
        this.displayProgress += 0.01f;
        this.game.setScreen(this.game.getMainMenuScreen());
    }

    @Override
    public void resize(int width, int height) {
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

    @Override
    public void show() {
    }

    @Override
    public boolean onBackPressed() {
        // Back exits the app from this screen and reports the press as handled.
        Gdx.app.exit();
        return true;
    }
}

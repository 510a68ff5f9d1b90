/*
 * Shows the studio logo intro and then hands over to the splash screen. The constructor queues the
 * logo atlas, two background textures and the jingle. createUi builds a skin from those assets,
 * sets up the error popup with it and stacks five images whose timed actions play the intro.
 * onActivate starts the music when sound is enabled. After 2.3 seconds the whole root group fades
 * out over about 0.67 seconds, and LogoFadeRunnable then starts the move to SplashScreen.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.ui.ErrorPopup;
import com.prirevik.greedforgloryt1.ui.TextureRegionUtil;

public class LogoScreen extends BaseScreen {
    public LogoScreen(MainGame mainGame) {
        super(mainGame, "Studio load");
        // createUi fetches these assets by the same paths, so a renamed path here must be renamed
        // there too.
        queueAsset("ui/prirevik.atlas", TextureAtlas.class);
        queueAsset("ui/logo_wi_bg.png", Texture.class);
        queueAsset("ui/logo_gradient_bg.png", Texture.class);
        queueAsset("sound/prirevik.ogg", Music.class);
    }

    @Override
    public void createUi() {
        super.createUi();
        // The skin starts from the color definitions, then gets each atlas's regions and, when a
        // matching JSON file exists, its styles. Regions are added before load so the styles can
        // refer to them by name.
        Skin skin = new Skin(Gdx.files.internal("ui/colors.json"));
        // uiskin.atlas is not queued in this constructor, so it has to be loaded already when
        // createUi runs.
        for (String atlasName : new String[]{"uiskin", "prirevik"}) {
            skin.addRegions((TextureAtlas) this.assetManager.get("ui/" + atlasName + ".atlas"));
            if (Gdx.files.internal("ui/" + atlasName + ".json").exists()) {
                skin.load(Gdx.files.internal("ui/" + atlasName + ".json"));
            }
        }
        ErrorPopup.init(skin, this.game.getStage());
        skin.add("logo_wi_bg", this.assetManager.get("ui/logo_wi_bg.png"));
        skin.add("logo_gradient_bg", this.assetManager.get("ui/logo_gradient_bg.png"));
        // The gradient background fills the parent and sits behind every other image.
        Drawable paddedDrawable = TextureRegionUtil.getPaddedDrawable(skin, "logo_gradient_bg");
        Image image = new Image(paddedDrawable);
        image.setFillParent(true);
        Image image2 = new Image(skin, "prirevik/logo_prirevik");
        image2.setScaling(Scaling.none);
        // The logo is centred using its own size; Scaling.none keeps it at its region size.
        image2.setPosition((getScreenWidth() / 2.0f) - (image2.getWidth() / 2.0f), (getScreenHeight() / 2.0f) - (image2.getHeight() / 2.0f));
        image2.setVisible(false);
        // This action and the next both reveal the logo at 0.37 s. The second also grows it to
        // 105% over 2.6 s while moving it so its centre stays put. For example, with a 360 px wide
        // logo on a 1280 px wide screen, x moves from 640 - 180 = 460 to 640 - 189 = 451.
        image2.addAction(Actions.sequence(Actions.delay(0.37f), Actions.visible(true)));
        image2.addAction(Actions.sequence(Actions.delay(0.37f), Actions.visible(true), Actions.parallel(Actions.scaleTo(1.05f, 1.05f, 2.6f), Actions.moveTo((getScreenWidth() / 2.0f) - ((image2.getWidth() * 1.05f) / 2.0f), (getScreenHeight() / 2.0f) - ((image2.getHeight() * 1.05f) / 2.0f), 2.6f))));
        Image image3 = new Image(skin, "prirevik/logo_flag");
        image3.setScaling(Scaling.none);
        // The flag starts at the top edge, with its x set 0.40555555 of the logo width left of
        // centre. After 0.2 s it drops in 0.17 s to 0.1 of the logo height below centre, then
        // hides.
        image3.setPosition((getScreenWidth() / 2.0f) - (image2.getWidth() * 0.40555555f), getScreenHeight());
        image3.addAction(Actions.sequence(Actions.delay(0.2f), Actions.moveTo((getScreenWidth() / 2.0f) - (image2.getWidth() * 0.40555555f), (getScreenHeight() / 2.0f) - (image2.getHeight() * 0.1f), 0.17f), Actions.visible(false)));
        Image image4 = new Image(skin, "prirevik/logo_circle");
        image4.setScaling(Scaling.none);
        image4.getColor().a = 0.5f;
        image4.setVisible(false);
        // The circle is centred on the flag's landing point. From 0.37 s it fades in from half
        // alpha while scaling to 6.75 times over 0.66 s, and the move keeps its centre on that
        // point before it hides.
        image4.setPosition(((getScreenWidth() / 2.0f) - (image2.getWidth() * 0.40555555f)) - (image4.getWidth() / 2.0f), ((getScreenHeight() / 2.0f) - (image2.getHeight() * 0.1f)) - (image4.getHeight() / 2.0f));
        image4.addAction(Actions.sequence(Actions.delay(0.37f), Actions.visible(true), Actions.parallel(Actions.fadeIn(0.65999997f), Actions.scaleTo(6.75f, 6.75f, 0.65999997f), Actions.moveTo(((getScreenWidth() / 2.0f) - (image2.getWidth() * 0.40555555f)) - ((image4.getWidth() * 6.75f) / 2.0f), ((getScreenHeight() / 2.0f) - (image2.getHeight() * 0.1f)) - ((image4.getHeight() * 6.75f) / 2.0f), 0.65999997f)), Actions.visible(false)));
        Image image5 = new Image(TextureRegionUtil.getPaddedDrawable(skin, "logo_wi_bg"), Scaling.none);
        // Subtracting -0.12 times the logo width puts this image's centre 0.12 logo widths right
        // of the screen centre and 0.18 logo heights below it. It starts at zero alpha and fades
        // in from the same 0.37 s mark.
        image5.setPosition(((getScreenWidth() / 2.0f) - (image2.getWidth() * -0.12f)) - (image5.getWidth() / 2.0f), ((getScreenHeight() / 2.0f) - (image2.getHeight() * 0.18f)) - (image5.getHeight() / 2.0f));
        image5.getColor().a = 0.0f;
        image5.setVisible(false);
        image5.addAction(Actions.sequence(Actions.delay(0.37f), Actions.visible(true), Actions.fadeIn(0.65999997f)));
        // The order of adding sets the draw order: gradient at the back, then background, circle
        // and logo, with the flag on top.
        this.rootGroup.addActor(image);
        this.rootGroup.addActor(image5);
        this.rootGroup.addActor(image4);
        this.rootGroup.addActor(image2);
        this.rootGroup.addActor(image3);
        this.rootGroup.addAction(Actions.sequence(Actions.delay(2.3f), Actions.fadeOut(0.6700001f), Actions.run(new LogoFadeRunnable(this))));
    }

    @Override
    public void render(float delta) {
        // Render here only clears the screen to black; this method does not draw the stage.
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(16640);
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

    @Override
    public void onActivate() {
        if (this.soundManager.isSoundEnabled()) {
            // The jingle is loaded from the queued path; a null result skips playback.
            Music music = this.assetManager.loadMusic("sound/prirevik.ogg", null);
            if (music != null) {
                music.play();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back exits the app from this screen and reports the press as handled.
        Gdx.app.exit();
        return true;
    }
}

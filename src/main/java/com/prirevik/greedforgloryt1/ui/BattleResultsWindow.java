/*
 * Full-screen modal popup that shows a finished battle from a Town result and a player name:
 * stars, losses, damage, time, trophies, two stolen resource amounts and a return-home button. The
 * constructor builds the whole layout once and uses the star count to decide whether the battle
 * was a victory. show then sizes the window, adds it to a stage, takes keyboard and scroll focus
 * and starts the victory audio. dismiss, called from ReturnHomeListener through the
 * package-visible game field, removes the window and stops the looping sound.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.world.Town;
import com.prirevik.greedforgloryt1.localization.Localization;

import java.text.DecimalFormat;

public class BattleResultsWindow
extends Window {
    /**
     * Shared by every instance and formats with the default locale's grouping, so 12345 shows as
     * 12,345 in an English locale.
     */
    protected static final DecimalFormat numberFormat = new DecimalFormat();
    /**
     * Set in buildLayout and read later by show to decide whether victory sounds play.
     */
    private boolean victory;
    /**
     * Looping coin sound. It stays null on defeat or when sound was off at construction, and both
     * show and dismiss check for that.
     */
    private Sound victorySound;
    MainGame game;
    private Town result;
    private String playerName;

    public BattleResultsWindow(Skin skin, MainGame mainGame, Town result, String playerName) {
        super("", skin);
        this.game = mainGame;
        this.result = result;
        this.playerName = playerName;
        this.buildLayout(skin);
    }

    private void buildLayout(Skin skin) {
        this.setModal(true);
        this.getTitleLabel().setText("");
        this.setBackground(skin.getDrawable("popup/blackbg"));
        this.setFillParent(true);
        Drawable drawable = TextureRegionUtil.getPaddedDrawable(skin, "results_bg");
        Drawable drawable2 = TextureRegionUtil.getPaddedDrawable(skin, "victory_pile");
        Drawable drawable3 = null;
        Stack stack = new Stack();
        Table table2 = new Table();
        this.victory = false;
        // A positive star count marks a victory: it adds the matching results_star image at the
        // top and loads the sunburst. Zero or less leaves table2 empty and drawable3 null.
        if (this.result.getPending() > 0) {
            table2.add(new Image(skin.getDrawable("battle/results_star" + this.result.getPending()))).expand().top();
            this.victory = true;
            drawable3 = TextureRegionUtil.getPaddedDrawable(skin, "results_victory_sunburst");
        }
        // The three-star image is only measured and never added. The data block therefore always
        // starts 85% of its height down, whatever the star count.
        Image image = new Image(skin.getDrawable("battle/results_star3"));
        Table table3 = new Table();
        Table table4 = new Table();
        table3.add(table4).padTop(image.getPrefHeight() * 0.85f).expand().fill().padLeft(30.0f).padRight(30.0f);
        Table table5 = new Table();
        table5.add(new Label(Localization.getGenericString("BATTLE_OUTCOME_UNITS_LOST"), skin, "battle-outcome-header-small"));
        table5.row();
        table5.add(new Label(numberFormat.format(this.result.getCapacity()), skin, "battle-outcome-small"));
        Table table6 = new Table();
        table6.add(new Label(Localization.getGenericString("BATTLE_OUTCOME_DAMAGE"), skin, "battle-outcome-header-big"));
        table6.row();
        // The ratio is scaled and then truncated, so 0.756 shows as 75%.
        table6.add(new Label((int)(this.result.getFillRatio() * 100.0f) + "%", skin, "battle-outcome-big"));
        Table table7 = new Table();
        table7.add(new Label(Localization.getGenericString("BATTLE_OUTCOME_TIME_ELAPSED"), skin, "battle-outcome-header-small"));
        table7.row();
        table7.add(new Label(Localization.formatDuration(this.result.getStartTime()), skin, "battle-outcome-small"));
        table4.add(table5).top().padTop(30.0f);
        table4.add(table6).top().expandX();
        table4.add(table7).top().padTop(30.0f);
        table4.row();
        Table table8 = new Table();
        String trophiesKey = this.victory ? "BATTLE_OUTCOME_TROPHIES_WON" : "BATTLE_OUTCOME_TROPHIES_LOST";
        table8.add(new Label(Localization.getGenericString(trophiesKey), skin, "battle-outcome-data-header"));
        Stack stack2 = new Stack();
        table8.row();
        table8.add(stack2);
        stack2.add(new Image(skin.getDrawable("battle/results_medalsbg_won")));
        Table table9 = new Table();
        int trophies = this.result.getSpeed();
        // Only positive counts get a plus sign. Zero shows as 0, and a negative value already
        // carries its minus, e.g. -12.
        String sign = trophies > 0 ? "+" : "";
        table9.add(new Label(sign + trophies, skin, "battle-outcome-medals"));
        table9.row();
        table9.add(new Image(skin.getDrawable("play/icon_honor"))).expand().bottom().padBottom(5.0f);
        stack2.add(table9);
        Table table10 = new Table();
        table10.add(new Label(Localization.getGenericString("BATTLE_OUTCOME_STOLE_HEADER"), skin, "battle-outcome-data-header")).left().colspan(Integer.valueOf(2));
        table10.row();
        table10.add(new Image(skin.getDrawable("battle/results_break"))).colspan(Integer.valueOf(2));
        table10.row();
        table10.add(new Image(skin.getDrawable("battle/gold_noshadow")));
        // Each stolen amount is the difference of two result values, truncated to int before
        // formatting.
        table10.add(new Label(numberFormat.format((int)(this.result.getRowCount() - this.result.getScrollX())), skin, "battle-outcome-stolen")).expandX().left();
        table10.row();
        table10.add(new Image(skin.getDrawable("battle/results_break"))).colspan(Integer.valueOf(2));
        table10.row();
        table10.add(new Image(skin.getDrawable("battle/iron_noshadow")));
        table10.add(new Label(numberFormat.format((int)(this.result.getColumnCount() - this.result.getScrollY())), skin, "battle-outcome-stolen")).expandX().left();
        table10.row();
        table10.add(new Image(skin.getDrawable("battle/results_break"))).colspan(Integer.valueOf(2));
        table4.add(table8);
        // The first row set up three columns, so the stolen table spans the two columns beside the
        // trophies block.
        table4.add(table10).colspan(Integer.valueOf(2));
        table4.row();
        Table table11 = new Table();
        Label label = new Label(Localization.getGenericString("BATTLE_OUTCOME_FROM_HEADER"), skin, "battle-outcome-player");
        label.setColor(skin.getColor("tan"));
        table11.add(label);
        table11.add(new Label(this.playerName, skin, "battle-outcome-player")).padLeft(10.0f);
        table4.add(table11).colspan(Integer.valueOf(3));
        table4.row();
        TextButton textButton = new TextButton(Localization.getGenericString("BATTLE_RETURN_HOME"), skin, "orange_button");
        textButton.addListener(new ReturnHomeListener(this));
        table4.add(textButton).colspan(Integer.valueOf(3)).expandY();
        // Layers the panel background, the stars and the data table in this order so that the data
        // draws on top.
        Stack stack3 = new Stack();
        stack3.add(new Image(drawable));
        stack3.add(table2);
        stack3.add(table3);
        Table table12 = new Table();
        table12.add(stack3).expand().bottom();
        Image image2 = new Image(skin.getDrawable(this.victory ? "battle/results_victory" : "battle/results_lost"));
        Table table13 = new Table();
        // Lifts the banner's bottom edge to 78% of the results panel's height so that it overlaps
        // the top of the panel.
        table13.add(image2).expand().bottom().padBottom(stack3.getPrefHeight() * 0.78f);
        Table table14 = new Table();
        if (this.victory) {
            com.badlogic.gdx.scenes.scene2d.ui.Cell<Image> cell = table14.add(new Image(drawable3, Scaling.stretch)).expand().fill().bottom();
            float bannerOffset = stack3.getPrefHeight() * 0.78f;
            // Centres the sunburst on a point 85% up the banner. With a 400-high panel (offset
            // 312), a 100-high banner (85) and a 300-high sunburst, the padding is 312+85-150 =
            // 247, which puts its middle at 397.
            cell.padBottom(image2.getImageHeight() * 0.85f + bannerOffset - drawable3.getMinHeight() / 2.0f);
        }
        Table table = new Table();
        table.add(new Image(drawable2)).expand().bottom();
        // Layers from back to front are the coin pile, the sunburst (an empty table on defeat),
        // the banner and the results panel.
        stack.add(table);
        stack.add(table14);
        stack.add(table13);
        stack.add(table12);
        this.add(stack).expand().fill();
        if (this.victory) {
            // The loop is fetched only if sound is enabled at this moment. Turning sound on later
            // does not give this window a loop.
            if (this.game.getSoundManager().isSoundEnabled()) {
                this.victorySound = this.game.getAssets().get("sound/Victory_RainingCoins_LOOP.ogg", Sound.class);
            }
            // Runs at construction, not when the window is shown.
            this.game.getMainMenuScreen().markReturnCheer();
        }
    }

    public void show(Stage stage) {
        // pack sizes the window to its preferred size before it is added. Fill-parent takes over
        // once the window has the stage as its parent.
        this.pack();
        stage.addActor(this);
        // Taking focus sends keys and scrolling to this modal window instead of the screen behind
        // it.
        stage.setKeyboardFocus(this);
        stage.setScrollFocus(this);
        if (this.victory) {
            this.game.getSoundManager().playSound("sound/Victory.ogg");
            if (this.victorySound != null) {
                this.victorySound.loop();
            }
        }
    }

    public void dismiss() {
        // Removal is queued as an action and happens on the next stage act, while the sound stops
        // at once.
        this.addAction(Actions.removeActor());
        if (this.victorySound != null) {
            this.victorySound.stop();
        }
    }
}

/*
 * Builds the build-category menu, stacked top to bottom: a title bar with a close button, a grid
 * of buttons for every BuildingGroup except DEFAULT and BUILDERS, and a bottom bar with gold, iron
 * and diamond displays. All category buttons share one BuildCategoryClickListener, which reads
 * each button's name to open BuildScreen on that group. The diamond bar opens the TREASURE group
 * instead. A ResourceUpdateListener registered for PairEvent refreshes the three bars through
 * these package-visible fields. The close button and the back key both return to the main menu.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.data.building.BuildingGroup;
import com.prirevik.greedforgloryt1.game.event.PairEvent;
import com.prirevik.greedforgloryt1.game.building.BuildingProduction;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.ui.FillDirection;
import com.prirevik.greedforgloryt1.ui.TextureRegionUtil;
import com.prirevik.greedforgloryt1.localization.AssetPaths;
import com.prirevik.greedforgloryt1.localization.Localization;

public class BuildScreen2 extends BaseScreen {
   /**
    * A second skin passed to the bars, to the category buttons and to each BuildScreen opened from
    * here; the inherited skin supplies styles and colors.
    */
   Skin screenSkin;
   com.prirevik.greedforgloryt1.ui.ProgressBar2 goldBar;
   com.prirevik.greedforgloryt1.ui.ProgressBar2 ironBar;
   com.prirevik.greedforgloryt1.ui.ResourceButtonStack diamondBar;
   private Table contentTable;
   /**
    * One instance serves every category button; it tells them apart by the actor name set in
    * createUi.
    */
   private ClickListener categoryListener = new BuildCategoryClickListener(this);

   public BuildScreen2(com.prirevik.greedforgloryt1.MainGame game, Skin screenSkin) {
      super(game, "build");
      this.screenSkin = screenSkin;
   }

   @Override
   public void createUi() {
      super.createUi();
      this.contentTable = new Table();
      this.contentTable.setFillParent(true);
      this.rootGroup.addActor(this.contentTable);
      this.contentTable.top();
      // The gold bar shows getLevel() against the gold storage capacity of the main menu screen's
      // world, 200 wide and filling from the right, like the iron bar.
      this.goldBar = new com.prirevik.greedforgloryt1.ui.ProgressBar2(
              this.skin,
              this.screenSkin,
              "common/bar_bg_",
              "common/bar_gold_fill_",
              200.0F,
              FillDirection.FILL_FROM_RIGHT,
              "common/icon_coin_large",
              5.0F,
              this.game.getCityState().getLevel(),
              BuildingProduction.getStorageCapacity(ResourceType.GOLD, this.game.getMainMenuScreen().world),
              "resource-current",
              "resource-max"
      );
      this.goldBar.setLabelColor(this.skin.getColor("coin-gold"));
      this.ironBar = new com.prirevik.greedforgloryt1.ui.ProgressBar2(
              this.skin,
              this.screenSkin,
              "common/bar_bg_",
              "common/bar_iron_fill_",
              200.0F,
              FillDirection.FILL_FROM_RIGHT,
              "common/icon_iron_large",
              5.0F,
              this.game.getCityState().getXp(),
              BuildingProduction.getStorageCapacity(ResourceType.IRON, this.game.getMainMenuScreen().world),
              "resource-current",
              "resource-max"
      );
      this.ironBar.setLabelColor(this.skin.getColor("iron-red"));
      this.diamondBar = new com.prirevik.greedforgloryt1.ui.ResourceButtonStack(
              null,
              new com.prirevik.greedforgloryt1.ui.ResourceBar(this.skin,
                      this.screenSkin,
                      "common/bar_bg_diamond_",
                      "common/icon_diamond_large",
                      false,
                      numberFormat.format(
                              this.game.getCityState().getCoins()
                      ),
                      "",
                      200.0F)
      );
      this.diamondBar.getBar().setValueColor(this.skin.getColor("diamond-blue"));
      this.diamondBar.addButtonListener(new DiamondBarClickListener(this));
      // The listener reads goldBar, ironBar and diamondBar, so it is registered only after all
      // three exist.
      this.registerEvent(PairEvent.class, new ResourceUpdateListener(this));
      this.subscribeEvents();
      Stack titleStack = new Stack();
      // The same padded wood-bar drawable backs both the title and the bottom bar, which is why
      // its min height counts twice in buttonHeight.
      Drawable titleBackground = TextureRegionUtil.getPaddedDrawable(this.skin, "build_woodbar");
      titleStack.add(new Image(titleBackground, Scaling.stretch));
      Table titleLabelTable = new Table();
      Label titleLabel = new Label(Localization.getGenericString("TITLE_BUILD"), this.screenSkin, "screen-title");
      titleLabelTable.add(titleLabel).expandX();
      titleStack.add(titleLabelTable);
      Table titleCloseTable = new Table();
      Button closeButton = new Button(this.skin, "popup_close");
      closeButton.addListener(new PopupCloseListener(this));
      // The close button sits at the right, padded by 3% of the screen width, e.g. 24 px on an 800
      // px wide screen.
      titleCloseTable.add(closeButton).expandX().right().padRight(this.getScreenWidth() * 0.03F);
      titleStack.add(titleCloseTable);
      this.contentTable.add(titleStack).expandX().fillX();
      this.contentTable.row();
      Table outerCategoryTable = new Table();
      Table innerCategoryTable = new Table();
      int numCellsAdded = 0;
      // Row height of the category grid: screen height minus the title and resource bars
      float buttonHeight = (this.getScreenHeight() - titleBackground.getMinHeight() * 2.0F) / (float)Math.ceil((BuildingGroup.values().length - 2) / 3.0F);
      BuildingGroup[] groups = BuildingGroup.values();
      for (BuildingGroup group : groups) {
         if (group != BuildingGroup.DEFAULT && group != BuildingGroup.BUILDERS) {
            com.prirevik.greedforgloryt1.ui.BuildCategoryButton categoryButton = new com.prirevik.greedforgloryt1.ui.BuildCategoryButton(this.skin, this.screenSkin, "build/build_bg", AssetPaths.getCategoryAssetPath(group), Localization.getGenericString("BUILD_CATEGORY_" + group.name()));
            // The name links the button back to its group, and BuildCategoryClickListener passes
            // it on to BuildScreen.
            categoryButton.setName(group.name());
            categoryButton.addListener(this.categoryListener);
            innerCategoryTable.add(categoryButton).width(this.getScreenWidth() / 3.0F).expand().height(buttonHeight);
            ++numCellsAdded;
            // After the second button, the inner table is placed in the outer table as its own
            // row, and a fresh inner table collects the buttons that follow.
            if (numCellsAdded == 2) {
               outerCategoryTable.add(innerCategoryTable).expand();
               outerCategoryTable.row();
               innerCategoryTable = new Table();
            }
         }
      }

      if (innerCategoryTable.getParent() == null) {
         outerCategoryTable.add(innerCategoryTable).expand();
      }

      // The grid takes all the space left between the title and the bottom bar.
      this.contentTable.add(outerCategoryTable).fill().expand();
      this.contentTable.row();
      Stack bottomBarStack = new Stack();
      bottomBarStack.add(new Image(titleBackground, Scaling.stretch));
      Table resourceBarTable = new Table();
      resourceBarTable.add(this.goldBar).padRight(20.0F);
      resourceBarTable.add(this.ironBar).padRight(20.0F);
      resourceBarTable.add(this.diamondBar).padRight(20.0F);
      bottomBarStack.add(resourceBarTable);
      this.contentTable.add(bottomBarStack).expandX().fillX();
   }

   @Override
   public void show() {
   }

   @Override
   public void render(float delta) {
      // Clears to dark brown; 16640 is GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT. Nothing is drawn
      // in this method itself.
      Gdx.gl.glClearColor(0.0862F, 0.0549F, 0.03921F, 1.0F);
      Gdx.gl.glClear(16640);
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
   public boolean onBackPressed() {
      // Returning true marks the back key as handled.
      this.game.returnToMainMenu();
      return true;
   }
}

/*
 * Builds and runs a shop-style screen for one building group. createUi turns the group name into a
 * BuildingGroup and fills a row of cards that scrolls sideways: treasure offers for TREASURE,
 * three shield offers for SHIELD, the builder shop for BUILDERS, and otherwise each building in
 * the group whose cost lookup is not negative. Each card reports back through a small listener
 * class that holds this screen and reads its package-visible game, skin4 and bar fields. A bottom
 * bar shows gold, iron and diamond values, which ResourceChangeListener refreshes when a PairEvent
 * arrives. render tracks which cards are in view, and the close and back controls lead to the main
 * menu or BuildScreen2.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.prirevik.gdxpatch.ButtonClick;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.store.Store;
import com.prirevik.greedforgloryt1.game.building.BuildingActions;
import com.prirevik.greedforgloryt1.game.building.BuildingProduction;
import com.prirevik.greedforgloryt1.game.building.TreasureActions;
import com.prirevik.greedforgloryt1.game.data.building.BuildingGroup;
import com.prirevik.greedforgloryt1.game.data.building.BuildingStats;
import com.prirevik.greedforgloryt1.game.event.PairEvent;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.BuildingType;
import com.prirevik.greedforgloryt1.net.message.ResourceType;
import com.prirevik.greedforgloryt1.ui.BuildingCard;
import com.prirevik.greedforgloryt1.ui.BuyTreasureCard;
import com.prirevik.greedforgloryt1.ui.FillDirection;
import com.prirevik.greedforgloryt1.ui.ProgressBar2;
import com.prirevik.greedforgloryt1.ui.ResourceBar;
import com.prirevik.greedforgloryt1.ui.ResourceButtonStack;
import com.prirevik.greedforgloryt1.ui.ShieldCard;
import com.prirevik.greedforgloryt1.ui.TextureRegionUtil;
import com.prirevik.greedforgloryt1.ui.TreasureCard;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Screen for a category of buildings. Buildings can be placed using this screen.
 */
public class BuildScreen extends BaseScreen {

	/**
	 * Root layout table that fills its parent; its rows are the title stack, the card scroller and
	 * the resource bar stack.
	 */
	private Table root;
	private ScrollPane scrollPane;
	private Table itemTable;
	/**
	 * Cards that currently overlap the scroll viewport. The set is kept from one render call to
	 * the next so that a card leaving the view can be detected.
	 */
	private HashSet visibleActors = new HashSet();

	/**
	 * Used as the title text and passed to Enum.valueOf in createUi, so it must match a
	 * BuildingGroup constant exactly or an IllegalArgumentException is thrown.
	 */
	private String buildingName;
	/**
	 * When true, a back button is added and onBackPressed opens BuildScreen2 instead of returning
	 * to the main menu.
	 */
	private boolean showBack;
	/**
	 * When true, the card that matches the pending tutorial step is highlighted and moved to the
	 * front; it stays false with the five-argument constructor.
	 */
	private boolean prioritize;
	/**
	 * Tag handed to each BuyTreasureCard; DiamondClickListener passes "build diamond bar".
	 */
	private String origin;
	/**
	 * The bars are package-visible so that ResourceChangeListener can update them in place.
	 */
	com.prirevik.greedforgloryt1.ui.ProgressBar2 goldBar;
	com.prirevik.greedforgloryt1.ui.ProgressBar2 ironBar;
	com.prirevik.greedforgloryt1.ui.ResourceButtonStack diamondBar;
	/**
	 * Second skin, used for the title and card labels alongside the base skin, and passed on by
	 * the listeners when they open new screens.
	 */
	Skin skin4;
	
	/**
	 * The screen id given to BaseScreen is "build-" plus the group name, for example
	 * "build-TREASURE"; prioritize is left false.
	 */
	public BuildScreen(MainGame game, String buildingName, boolean showBack, Skin skin, String origin) {
		super(game, "build-" + buildingName);
		this.buildingName = buildingName;
		this.showBack = showBack;
		this.skin4 = skin;
		this.origin = origin;
	}

	/**
	 * Same as the five-argument form, but also sets prioritize, which createUi reads while
	 * ordering cards.
	 */
	public BuildScreen(MainGame game, String buildingName, boolean showBack, Skin skin, boolean prioritize, String origin) {
		this(game, buildingName, showBack, skin, origin);
		this.prioritize = prioritize;
	}

	// ---------------------------------------------------------------------
	// Overriding LibGDX Methods
	// ---------------------------------------------------------------------

	@Override
	public void createUi() {
		super.createUi();

		root = new Table();
		root.setFillParent(true);
		rootGroup.addActor(root);
		
		// The gold bar starts from the city state's getLevel value, with its capacity taken from
		// the world's gold storage. ResourceChangeListener reads the same getter on GOLD events,
		// so the start value and later updates agree.
		goldBar = new com.prirevik.greedforgloryt1.ui.ProgressBar2(skin,skin4,"common/bar_bg_","common/bar_gold_fill_",200,
				FillDirection.FILL_FROM_RIGHT,"common/icon_coin_large",5,game.getCityState().getLevel(),BuildingProduction.getStorageCapacity(ResourceType.GOLD,
						game.getMainMenuScreen().world),"resource-current","resource-max");
		goldBar.setLabelColor(skin.getColor("coin-gold"));
		
		// The iron counterpart starts from getXp, and IRON events reread that same getter.
		ironBar = new com.prirevik.greedforgloryt1.ui.ProgressBar2(skin,skin4,"common/bar_bg_","common/bar_iron_fill_",200,
				FillDirection.FILL_FROM_RIGHT,"common/icon_iron_large",5,game.getCityState().getXp(),BuildingProduction.getStorageCapacity(ResourceType.IRON,
						game.getMainMenuScreen().world),"resource-current","resource-max");
		ironBar.setLabelColor(skin.getColor("iron-red"));
		
		// The diamond bar has no button actor and shows the formatted getCoins value; clicking it
		// opens the TREASURE screen through DiamondClickListener.
		diamondBar = new com.prirevik.greedforgloryt1.ui.ResourceButtonStack(null,new com.prirevik.greedforgloryt1.ui.ResourceBar(skin,skin4,"common/bar_bg_diamond_",
				"common/icon_diamond_large",false,numberFormat.format(game.getCityState().getCoins()),""
				,200));
		diamondBar.getBar().setValueColor(skin.getColor("diamond-blue"));
		diamondBar.addButtonListener(new DiamondClickListener(this));
		
		// The PairEvent handler is registered before subscribeEvents is called.
		registerEvent(PairEvent.class, new ResourceChangeListener(this));
		subscribeEvents();

		// One listener of each kind is created here and shared by every card built below.
		BuildingSelectListener buildListener = new BuildingSelectListener(this);
		PurchaseListener purchaseHandler = new PurchaseListener(this);
		ResourcePurchaseListener resourceHandler = new ResourcePurchaseListener(this);
		ShieldPurchaseListener shieldHandler = new ShieldPurchaseListener(this);

		// Anchors the rows to the top of the screen instead of centring them vertically.
		root.top();

		// The stack layers, in order, the wood bar background, the centred title, the close button
		// on the right and the optional back button on the left. The buttons are padded by 3% of
		// screen width, for example 38.4 px on a 1280 px screen.
		Stack titleStack = new Stack();
		Drawable woodBarDrawable = TextureRegionUtil.getPaddedDrawable(skin, "build_woodbar");
		titleStack.add(new Image(woodBarDrawable, Scaling.stretch));

		Table t = new Table();
		t.add(new Label(buildingName, skin4, "screen-title")).expandX();

		titleStack.add(t);

		t = new Table();
		Button b = new Button(skin, "popup_close");
		b.addListener(new CloseListener2(this));
		t.add(b).expandX().right().padRight(getScreenWidth() * 0.03f);
		titleStack.add(t);

		if (showBack) {
			t = new Table();
			b = new Button(skin, "popup_back");
			b.addListener(new BackListener(this));
			t.add(b).expandX().left().padLeft(getScreenWidth() * 0.03f);
			titleStack.add(t);
		}


		root.add(titleStack).expandX().fillX();
		root.row();

		itemTable = new Table();

      // Chooses which cards fill itemTable. Every card's height is capped at the screen height
      // minus two wood bar heights, for example 720 - 2 * 80 = 560, which leaves room for the
      // title row and the resource row.
      BuildingGroup buildingGroup = Enum.valueOf(BuildingGroup.class, buildingName);
      if (buildingGroup == BuildingGroup.TREASURE) {

      	// Store products appear only when a store object is available. An SKU whose getAmount is
      	// negative is skipped, while zero still gets a card.
      	Store appInterface = game.getPlatformInfo();
      	if (appInterface != null) {
      		for (String productId : game.getPlatformInfo().getSkus()) {
      			int remaining = appInterface.getAmount(productId);
      			if (remaining >= 0) {
	               BuyTreasureCard card = new BuyTreasureCard(skin, skin4, game, productId, appInterface.getPrice(productId), remaining, origin);
	        		   card.setSelectionListener(purchaseHandler);
	        		   itemTable.add(card).expandY().fillY().maxHeight(Gdx.graphics.getHeight() - 2 * woodBarDrawable.getMinHeight());
	        	   }
      		}
      	}

         // Amounts for the three gold offers, in the order TEN, HALF, FILL. A card is added only
         // when its amount is above zero, and its diamond price is diamondCost of that amount.
         int[] goldPurchaseAmount = new int[] {
               TreasureActions.getPurchaseAmount(game.getMainMenuScreen().world, game.getCityState(), ActionType.TEN_GOLD),
               TreasureActions.getPurchaseAmount(game.getMainMenuScreen().world, game.getCityState(), ActionType.HALF_GOLD),
               TreasureActions.getPurchaseAmount(game.getMainMenuScreen().world, game.getCityState(), ActionType.FILL_GOLD)
         };
         if (goldPurchaseAmount[0] > 0) {
            TreasureCard card = new TreasureCard(skin, skin4, ActionType.TEN_GOLD, game, goldPurchaseAmount[0], TreasureActions.diamondCost(goldPurchaseAmount[0]));
            card.setHandler(resourceHandler);
            itemTable.add(card).expandY().fillY().maxHeight(Gdx.graphics.getHeight() - 2 * woodBarDrawable.getMinHeight());
         }
         if (goldPurchaseAmount[1] > 0) {
            TreasureCard card = new TreasureCard(skin, skin4, ActionType.HALF_GOLD, game, goldPurchaseAmount[1], TreasureActions.diamondCost(goldPurchaseAmount[1]));
            card.setHandler(resourceHandler);
            itemTable.add(card).expandY().fillY().maxHeight(Gdx.graphics.getHeight() - 2 * woodBarDrawable.getMinHeight());
         }
         if (goldPurchaseAmount[2] > 0) {
            TreasureCard card = new TreasureCard(skin, skin4, ActionType.FILL_GOLD, game, goldPurchaseAmount[2], TreasureActions.diamondCost(goldPurchaseAmount[2]));
            card.setHandler(resourceHandler);
            itemTable.add(card).expandY().fillY().maxHeight(Gdx.graphics.getHeight() - 2 * woodBarDrawable.getMinHeight());
         }


         // Iron offers follow the same rules as gold, in the same order.
         int[] ironPurchaseAmount = new int[] {
               TreasureActions.getPurchaseAmount(game.getMainMenuScreen().world, game.getCityState(), ActionType.TEN_IRON),
               TreasureActions.getPurchaseAmount(game.getMainMenuScreen().world, game.getCityState(), ActionType.HALF_IRON),
               TreasureActions.getPurchaseAmount(game.getMainMenuScreen().world, game.getCityState(), ActionType.FILL_IRON)
         };
         if (ironPurchaseAmount[0] > 0) {
            TreasureCard card = new TreasureCard(skin, skin4, ActionType.TEN_IRON, game, ironPurchaseAmount[0], TreasureActions.diamondCost(ironPurchaseAmount[0]));
            card.setHandler(resourceHandler);
            itemTable.add(card).expandY().fillY().maxHeight(Gdx.graphics.getHeight() - 2 * woodBarDrawable.getMinHeight());
         }
         if (ironPurchaseAmount[1] > 0) {
            TreasureCard card = new TreasureCard(skin, skin4, ActionType.HALF_IRON, game, ironPurchaseAmount[1], TreasureActions.diamondCost(ironPurchaseAmount[1]));
            card.setHandler(resourceHandler);
            itemTable.add(card).expandY().fillY().maxHeight(Gdx.graphics.getHeight() - 2 * woodBarDrawable.getMinHeight());
         }
         if (ironPurchaseAmount[2] > 0) {
            TreasureCard card = new TreasureCard(skin, skin4, ActionType.FILL_IRON, game, ironPurchaseAmount[2], TreasureActions.diamondCost(ironPurchaseAmount[2]));
            card.setHandler(resourceHandler);
            itemTable.add(card).expandY().fillY().maxHeight(Gdx.graphics.getHeight() - 2 * woodBarDrawable.getMinHeight());
         }
      }

      else if (buildingGroup == BuildingGroup.SHIELD) {
         // Three shield cards in a fixed order (one day, two days, one week), all sharing
         // shieldHandler.
         ShieldCard card = new ShieldCard(skin, skin4, ActionType.BUY_ONE_DAY_SHIELD, game);
         card.setHandler(shieldHandler);
         itemTable.add(card).expandY().fillY().maxHeight(Gdx.graphics.getHeight() - 2 * woodBarDrawable.getMinHeight());

         card = new ShieldCard(skin, skin4, ActionType.BUY_TWO_DAY_SHIELD, game);
         card.setHandler(shieldHandler);
         itemTable.add(card).expandY().fillY().maxHeight(Gdx.graphics.getHeight() - 2 * woodBarDrawable.getMinHeight());

         card = new ShieldCard(skin, skin4, ActionType.BUY_ONE_WEEK_SHIELD, game);
         card.setHandler(shieldHandler);
         itemTable.add(card).expandY().fillY().maxHeight(Gdx.graphics.getHeight() - 2 * woodBarDrawable.getMinHeight());
      }
      else if (buildingGroup == BuildingGroup.BUILDERS) {
         // The builders group shows only the builder shop card, never flagged as new.
         BuildingType builderType = BuildingType.BUILDER_SHOP;
         BuildingCard card = new BuildingCard(skin, skin4, game, builderType, false);
			card.setListener(buildListener);
			itemTable.add(card).expandY().fillY().maxHeight(Gdx.graphics.getHeight() - 2 * woodBarDrawable.getMinHeight());
      }
      else {
         ArrayList<BuildingCard> cards = new ArrayList<BuildingCard>();
         // Building types whose cost at their maximum build count is negative are left out.
         for (BuildingType t1 : (Iterable<BuildingType>) BuildingStats.getBuildingsInGroup(buildingGroup)) {
            if (BuildingStats.getCost(t1, BuildingActions.maxBuildCount(t1, game.getMainMenuScreen().world)) < 0) {
               continue;
            }

			   BuildingCard card;

            boolean showNew = false;
            // A type found in getLoadedAssetNames is removed from it as its card is built, so the
            // new flag shows once and not on later visits to this screen.
            if (game.getLoadedAssetNames().contains(t1)) {
               game.getLoadedAssetNames().remove(t1);
               showNew = true;
            }

            card = new BuildingCard(skin, skin4, game, t1, showNew);
				card.setListener(buildListener);

            // Each case names one type, so only that type's card moves to index 0. Tutorial steps
            // that are not listed leave the group order unchanged.
            if (prioritize) {
               // the building asked for by the pending action goes first and is highlighted
               switch (game.getPendingData().tutorialStep) {
                  case BUILD_BALLISTA:
                     if (t1 == BuildingType.BALLISTA) {
                        card.setHighlighted(true);
                        cards.add(0, card);
                     }
                     else {
                        cards.add(card);
                     }
                     break;
                  case BUILD_HOARD:
                     if (t1 == BuildingType.GOLD_HOARD) {
                        card.setHighlighted(true);
                        cards.add(0, card);
                     }
                     else {
                        cards.add(card);
                     }
                     break;
                  case BUILD_BARRACKS:
                     if (t1 == BuildingType.BARRACKS) {
                        card.setHighlighted(true);
                        cards.add(0, card);
                     }
                     else {
                        cards.add(card);
                     }
                     break;
                  case BUILD_QUARRY:
                     if (t1 == BuildingType.IRON_QUARRY) {
                        card.setHighlighted(true);
                        cards.add(0, card);
                     }
                     else {
                        cards.add(card);
                     }
                     break;
                  case BUILD_STOCKPILE:
                     if (t1 == BuildingType.IRON_PIT) {
                        card.setHighlighted(true);
                        cards.add(0, card);
                     }
                     else {
                        cards.add(card);
                     }
                     break;
                  case NEW_BUILDER:
                     if (t1 == BuildingType.BUILDER_SHOP) {
                        card.setHighlighted(true);
                        cards.add(0, card);
                     }
                     else {
                        cards.add(card);
                     }
                     break;
                  default:
                     cards.add(card);
                     break;
               }
            }
				else {
               cards.add(card);
            }
         }
         // Cards are added only after ordering, so a highlighted card lands leftmost.
         for (BuildingCard card : cards) {
            itemTable.add(card).expandY().fillY().maxHeight(Gdx.graphics.getHeight() - 2 * woodBarDrawable.getMinHeight());
         }
      }

		scrollPane = new ScrollPane(itemTable);
		// Only horizontal scrolling is allowed; vertical scrolling is disabled.
		scrollPane.setScrollingDisabled(false, true);
		// The scroller takes all space left between the title row and the bottom bar.
		root.add(scrollPane).expand().fill();
		root.row();
		// The bottom stack reuses the wood bar image beneath the three resource bars, each padded
		// 20 px on its right.
		Stack stack = new Stack();
		stack.add(new Image(woodBarDrawable, Scaling.stretch));
		Table tab = new Table();
		tab.add(goldBar).padRight(20);
		tab.add(ironBar).padRight(20);
		tab.add(diamondBar).padRight(20);
		stack.add(tab);
		root.add(stack).expandX().fillX();
	}

	@Override
	public void resize(int width, int height) {
	}
	
	
	@Override
	public void render(float delta) {
	   // Clears to a fixed dark brown on every frame.
	   Gdx.gl.glClearColor(0.0862f, 0.0549f, 0.03921f, 1.0f);
	   Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

	   boolean madeChange = false;
	   // A non-empty set means cards were already tracked in an earlier frame; the sound plays
	   // only in that case.
	   boolean wasImportantChange = !visibleActors.isEmpty();

	   float scrollX = scrollPane.getScrollX();
	   float scrollXToMax = scrollX + scrollPane.getWidth();

	   // track which cards are in view; a card leaving the view plays the click sound
	   for (Actor actor : itemTable.getChildren()) {
	      // Overlap test against the viewport from scrollX to scrollX plus width. A card at x 100
	      // with width 200 spans 100 to 300; with scrollX 250 and width 400 the view is 250 to
	      // 650, and since 100 < 650 and 300 > 250 the card counts as visible.
	      float minX = actor.getX();
	      float maxX = minX + actor.getWidth();
	      boolean shouldBeVisible = (minX < scrollXToMax && maxX > scrollX);
	      if (shouldBeVisible != visibleActors.contains(actor)) {
	         if (shouldBeVisible) {
	            visibleActors.add(actor);
	         }
	         else {
	            // Only removals set madeChange; a card scrolling into view is added silently.
	            visibleActors.remove(actor);
	            madeChange = true;
	         }
	      }
	   }

	   if (wasImportantChange && madeChange) {
	      if (ButtonClick.clickSound != null) {
	         ButtonClick.clickSound.play();
	      }
	   }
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
	public boolean onBackPressed() {
		// Matches the title buttons: back leads to BuildScreen2 when the back button is shown,
		// otherwise to the main menu, and true is returned in both cases.
		if (showBack) {
			game.setScreen(new BuildScreen2(game,skin4));
		}
		else {
			game.returnToMainMenu();
		}
		return true;
	}
}

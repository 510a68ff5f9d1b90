/*
 * Wraps an ImageButton as an action control. The cost text, timer, badge, title and tutorial arrow
 * are drawn by hand in draw rather than laid out as child actors. Callers bind a BuildAction with
 * its world object, host and counters, then call setResourceCost or setTimeCost to fill a label
 * and pick the shared icon. Each frame, draw reads that bound state to decide what to show and
 * whether the button is disabled. Collect actions only toggle the disabled state, an active boost
 * shows a countdown, and other actions show their cost in white or red.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prirevik.greedforgloryt1.game.BuildAction;
import com.prirevik.greedforgloryt1.game.building.BuildingProduction;
import com.prirevik.greedforgloryt1.game.world.Building;
import com.prirevik.greedforgloryt1.game.world.Counters;
import com.prirevik.greedforgloryt1.game.world.GameHost;
import com.prirevik.greedforgloryt1.game.world.WorldObject;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.ActionType;
import com.prirevik.greedforgloryt1.net.message.ResourceType;

import java.text.DecimalFormat;

public class BuildingActionButton extends WidgetGroup {
    /**
     * Shared by every instance and used for the cost text that drawResourceCost rebuilds each
     * frame.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat();
    /**
     * Action shown by this button; it is null until bind is called, and while it is null draw
     * shows only the button, title, badge and arrow.
     */
    private BuildAction gameState;
    UpgradeResultCallback handler;
    private ImageButton button;
    private ChangeListener changeListener;
    private Label title;
    private Label costLabel;
    private Label timeLabel;
    private Label badge;
    /**
     * Icon drawn to the right of whichever label is shown. Both setTimeCost and setResourceCost
     * write it, so the later call decides the icon used by both drawTimeCost and drawResourceCost;
     * null draws no icon and reserves no width.
     */
    private Drawable icon;
    private Drawable arrow;
    /**
     * When true, draw bounces the tutorial arrow above the button.
     */
    private boolean highlighted;
    private Skin skin;
    private WorldObject building;
    private GameHost army;
    /**
     * Counters checked for affordability. When null, drawResourceCost treats every cost as
     * affordable, collect actions skip the canCollect check, and an idle boost draws no cost.
     */
    private Counters storage;
    private Stack stack;
    /**
     * Wall-clock millisecond time when the arrow animation started; -1 means not started, and the
     * first highlighted draw sets it.
     */
    private long flashStart;
    /**
     * Length in milliseconds of one up-and-down cycle of the arrow.
     */
    private float flashPeriod;
    /**
     * Scratch vector reused by hit for coordinate conversion.
     */
    private final Vector2 localPoint;
    
    public BuildingActionButton(final Skin skin, final ImageButton button, final Label title) {
        this.highlighted = false;
        this.stack = new Stack();
        this.changeListener = new ChangeForwarder(this);
        this.localPoint = new Vector2();
        this.flashStart = -1L;
        this.flashPeriod = 1000.0f;
        this.skin = skin;
        this.button = button;
        // Sized once to its preferred size here; draw only moves the button and never resizes it.
        this.button.setWidth(button.getPrefWidth());
        this.button.setHeight(button.getPrefHeight());
        this.arrow = skin.getDrawable("tutorial/tutorial_arrow");
        this.addActor(button);
        this.title = title;
        // Change events from the button go to a ChangeForwarder that holds this instance.
        this.button.addListener(this.changeListener);
        // Both labels start in the regular cost style; setResourceCost and setTimeCost may switch
        // them to the small style.
        this.costLabel = new Label("", skin, "action-button-cost");
        this.timeLabel = new Label("", skin, "action-button-cost");
        final Drawable notificationBg = skin.getDrawable("common/new_bg");
        // The stack is sized to the background's minimum size, and the localized "new" text is
        // layered over the background image.
        this.stack.setSize(notificationBg.getMinWidth(), notificationBg.getMinHeight());
        this.stack.add(new Image(notificationBg));
        final Table newTextTable = new Table();
        newTextTable.add(new Label(Localization.getGenericString("UPGRADE_NEW"), skin));
        this.stack.add(newTextTable);
    }
    
    public void setHandler(final UpgradeResultCallback handler) {
        this.handler = handler;
    }
    
    /**
     * Stores the action and world state that draw reads every frame. Any of them may be replaced
     * at any time, and the next draw uses the new values.
     */
    public void bind(final BuildAction gameState, final WorldObject building, final GameHost army, final Counters storage) {
        this.gameState = gameState;
        this.building = building;
        this.army = army;
        this.storage = storage;
    }
    
    public BuildAction getGameState() {
        return this.gameState;
    }
    
    public WorldObject getBuilding() {
        return this.building;
    }
    
    /**
     * Formats the duration into timeLabel with Localization.formatDuration, sets the small time
     * icon, and resets the label to the regular style before checking whether it fits.
     */
    public void setTimeCost(final long time) {
        this.timeLabel.setText(Localization.formatDuration(time, 2));
        this.timeLabel.setColor(this.skin.getColor("white"));
        this.icon = this.skin.getDrawable("play/icon_time_xsmall");
        this.timeLabel.setStyle(this.skin.get("action-button-cost", Label.LabelStyle.class));
        final float spriteWidth = (this.icon != null) ? this.icon.getMinWidth() : 0.0f;
        // Switches to the small style when label plus icon exceed 80% of the button width. For
        // example, a 120-wide button gives a limit of 96, so a 90-wide label with a 16-wide icon
        // (106) switches.
        if (this.timeLabel.getPrefWidth() + spriteWidth > this.button.getPrefWidth() * 0.8f) {
            this.timeLabel.setStyle(this.skin.get("action-button-cost-small", Label.LabelStyle.class));
        }
        this.costLabel.setVisible(true);
    }
    
    /**
     * Fills costLabel for a cost in the given resource; a negative cost leaves the label, color
     * and icon unchanged. The check uses the storage passed in, not the bound one: GOLD is
     * compared with getLevel, IRON with getXp and DIAMONDS with getCoins, and any other type keeps
     * hasResource true.
     */
    public void setResourceCost(final BuildAction gameState, final ResourceType type, final int cost, final Counters storage) {
        boolean hasResource = true;
        if (cost >= 0) {
            String resourceKey = "";
            switch (type) {
                case GOLD: {
                    hasResource = (cost <= storage.getLevel());
                    resourceKey = "icon_coin_small";
                    break;
                }
                case IRON: {
                    hasResource = (cost <= storage.getXp());
                    resourceKey = "icon_iron_small";
                    break;
                }
                case DIAMONDS: {
                    hasResource = (cost <= storage.getCoins());
                    resourceKey = "icon_diamond_small";
                    break;
                }
            }
            // Red when short. For example, an IRON cost of 500 against a getXp() of 300 turns the
            // label red.
            if (hasResource) {
                this.costLabel.setColor(this.skin.getColor("white"));
            }
            else {
                this.costLabel.setColor(this.skin.getColor("cost-red"));
            }
            this.costLabel.setText(new DecimalFormat().format(cost));
            this.icon = this.skin.getDrawable("common/" + resourceKey);
            final ActionType actionType = gameState.getType();
            // Finish actions clear the icon and keep the current label style, so the cost is drawn
            // without an icon.
            switch (actionType) {
                case FINISH_BUILD:
                case FINISH_UPGRADE: {
                    this.icon = null;
                    break;
                }
                default: {
                    final float spriteWidth = (this.icon != null) ? this.icon.getMinWidth() : 0.0f;
                    this.costLabel.setStyle(this.skin.get("action-button-cost", Label.LabelStyle.class));
                    // Same 80% fit rule as setTimeCost, applied to costLabel plus the resource
                    // icon.
                    if (this.costLabel.getPrefWidth() + spriteWidth > this.button.getPrefWidth() * 0.8f) {
                        this.costLabel.setStyle(this.skin.get("action-button-cost-small", Label.LabelStyle.class));
                        break;
                    }
                    break;
                }
            }
            this.costLabel.setVisible(true);
        }
    }
    
    public void setButtonDisabled(final boolean disabled) {
        this.button.setDisabled(disabled);
    }
    
    @Override
    public float getPrefWidth() {
        return this.button.getPrefWidth();
    }
    
    @Override
    public float getPrefHeight() {
        return this.button.getPrefHeight();
    }
    
    @Override
    public Actor hit(float x, float y, final boolean touchable) {
        // The bounds are half-open: x = 0 is accepted and x = getPrefWidth() is rejected. Points
        // outside return null without asking the button.
        if (x < 0.0f || x >= this.getPrefWidth()) {
            return null;
        }
        if (y < 0.0f || y >= this.getPrefHeight()) {
            return null;
        }
        // only the wrapped button receives touches
        final Actor actor = this.button;
        actor.parentToLocalCoordinates(this.localPoint);
        x = this.localPoint.x;
        y = this.localPoint.y;
        // The result may be the button or one of its children; a null from the button is passed on
        // as null.
        final Actor hit = actor.hit(x, y, touchable);
        if (hit == null) {
            return null;
        }
        return hit;
    }
    
    public void setHighlighted(final boolean highlighted) {
        this.highlighted = highlighted;
    }
    
    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        // The button is tinted with the group's color, moved to this group's position, drawn, and
        // then put back at 0,0 so it sits at the group's origin between frames.
        this.button.setColor(this.getColor());
        this.button.setX(this.getX());
        this.button.setY(this.getY());
        this.button.draw(batch, parentAlpha);
        this.button.setX(0.0f);
        this.button.setY(0.0f);
        this.title.setColor(this.getColor());
        // The title is not a child, so it is drawn only here. It is centered horizontally and
        // raised by 10% of the height: with a pref width of 120 and a title 80 wide, x = getX() +
        // 20.
        this.title.setX(this.getX() + (this.getPrefWidth() - this.title.getPrefWidth()) / 2.0f);
        this.title.setY(this.getY() + this.getPrefHeight() * 0.1f);
        this.title.draw(batch, parentAlpha);
        this.title.setX(0.0f);
        this.title.setY(0.0f);
        if (this.gameState != null) {
            final ActionType actionType = this.gameState.getType();
            // The current time is converted with ClockOffset before being compared with the
            // building's collection time.
            final long currentTime = ClockOffset.toRelativeTime(System.currentTimeMillis());
            Building building = null;
            if (this.building instanceof Building) {
                building = (Building)this.building;
            }
            // Collect actions draw no cost. They only enable the button when
            // BuildingProduction.canCollect allows it, and they skip that check when the building,
            // host or storage is missing.
            if (actionType != ActionType.COLLECT_GOLD && actionType != ActionType.COLLECT_IRON) {
                if (actionType == ActionType.BOOST) {
                    // A last collection time in the future marks a running boost: the button is
                    // disabled and the remaining time is drawn. Otherwise the boost's cost is
                    // drawn when storage is bound.
                    if (building.getLastCollectionTime() > currentTime) {
                        this.button.setDisabled(true);
                        this.drawTimeCost(batch, parentAlpha, currentTime);
                    }
                    else if (this.storage != null) {
                        this.drawResourceCost(batch, parentAlpha);
                    }
                }
                else {
                    this.drawResourceCost(batch, parentAlpha);
                }
            }
            else if (building != null && this.army != null && this.storage != null) {
                this.button.setDisabled(!BuildingProduction.canCollect(building, this.army, this.storage, currentTime));
            }
        }
        if (this.badge != null) {
            // The badge is forced to 60 wide and centered, so a pref width of 120 gives an offset
            // of 30. Its y is 60% of the height, minus the cost label's height, minus 10% of the
            // height.
            this.badge.setWidth(60.0f);
            final Label badge = this.badge;
            final float centerOffset = (this.getPrefWidth() - 60.0f) / 2.0f;
            final float x = this.getX();
            final Label label = badge;
            final float offset = centerOffset;
            final float originX = x;
            label.setX(offset + originX);
            this.badge.setY(this.getY() + this.getPrefHeight() * 0.6f - this.costLabel.getHeight() - this.getPrefHeight() * 0.1f);
            this.badge.draw(batch, parentAlpha);
        }
        if (this.highlighted) {
            if (this.flashStart < 0L) {
                this.flashStart = System.currentTimeMillis();
            }
            // bounce the tutorial arrow up and down above the button
            final long currentTime2 = System.currentTimeMillis();
            final float start = 0.0f;
            final float end = 20.0f;
            float fraction = currentTime2 - this.flashStart;
            // Elapsed time is wrapped into one period and scaled to 0..1. After 1250 ms with a
            // 1000 ms period, the fraction is 0.25 and yDisp is 5.
            fraction %= this.flashPeriod;
            fraction /= this.flashPeriod;
            float yDisp = Interpolation.linear.apply(start, end, fraction);
            // Folds the 0..20 ramp into a triangle wave that peaks at 10 mid-period. A fraction of
            // 0.7 gives 14, which becomes 6.
            if (yDisp > 10.0f) {
                yDisp = 20.0f - yDisp;
            }
            // The arrow is centered over the button, with its base at 90% of the button height
            // plus the bounce offset.
            final float x2 = this.getX() + (this.button.getPrefWidth() - this.arrow.getMinWidth()) / 2.0f;
            final float y = this.getY() + this.button.getPrefHeight() * 0.9f + yDisp;
            this.arrow.draw(batch, x2, y, this.arrow.getMinWidth(), this.arrow.getMinHeight());
        }
    }
    
    /**
     * Draws only when the action amount is positive. The text is rebuilt every frame from the
     * building's last collection time minus currentTime, so it counts down without further
     * setTimeCost calls.
     */
    private void drawTimeCost(final Batch batch, final float parentAlpha, final long currentTime) {
        if (this.gameState.getAmount() > 0) {
            final float labelWidth = this.timeLabel.getPrefWidth();
            float spriteWidth = 0.0f;
            if (this.icon != null) {
                spriteWidth = this.icon.getMinWidth();
            }
            Building building = null;
            if (this.building instanceof Building) {
                building = (Building)this.building;
            }
            this.timeLabel.setText(Localization.formatDuration(building.getLastCollectionTime() - currentTime, 2));
            this.timeLabel.setColor(this.getColor());
            final Label timeLabel = this.timeLabel;
            // Centers the label and icon as one unit. With a width of 120, a 16-wide icon and a
            // 50-wide label, the offset is (120 - 66) / 2 = 27.
            final float centerOffset = (this.getPrefWidth() - (spriteWidth + labelWidth)) / 2.0f;
            final float x = this.getX();
            final Label label = timeLabel;
            final float offset = centerOffset;
            final float originX = x;
            label.setX(offset + originX);
            // Places the label so its top is 10% of the height below the top edge.
            this.timeLabel.setY(this.getY() + this.getPrefHeight() - this.timeLabel.getHeight() - this.getPrefHeight() * 0.1f);
            this.timeLabel.draw(batch, parentAlpha);
            if (this.icon != null) {
                // The icon sits right after the label and is lowered by 40% of its own height.
                this.icon.draw(batch, this.timeLabel.getX() + labelWidth, this.timeLabel.getY() - this.icon.getMinHeight() * 0.4f, this.icon.getMinWidth(), this.icon.getMinHeight());
            }
        }
    }
    
    /**
     * Draws only when the action amount is positive. The text and affordability are recomputed
     * every frame from the bound action and storage, independently of what setResourceCost set.
     */
    private void drawResourceCost(final Batch batch, final float parentAlpha) {
        if (this.gameState.getAmount() > 0) {
            final float labelWidth = this.costLabel.getPrefWidth();
            float spriteWidth = 0.0f;
            if (this.icon != null) {
                spriteWidth = this.icon.getMinWidth();
            }
            boolean canAfford = true;
            final int cost = this.gameState.getAmount();
            if (this.storage != null) {
                // Uses the same resource-to-counter mapping as setResourceCost: GOLD to getLevel,
                // IRON to getXp and DIAMONDS to getCoins.
                switch (this.gameState.getResource()) {
                    case GOLD: {
                        canAfford = (cost <= this.storage.getLevel());
                        break;
                    }
                    case IRON: {
                        canAfford = (cost <= this.storage.getXp());
                        break;
                    }
                    case DIAMONDS: {
                        canAfford = (cost <= this.storage.getCoins());
                        break;
                    }
                }
            }
            this.costLabel.setText(BuildingActionButton.decimalFormat.format(this.gameState.getAmount()));
            if (canAfford) {
                this.costLabel.setColor(this.skin.getColor("white"));
            }
            else {
                this.costLabel.setColor(this.skin.getColor("cost-red"));
            }
            // Copies the group's alpha, so fading the group fades the cost text while its white or
            // red color stays.
            this.costLabel.getColor().a = this.getColor().a;
            final Label costLabel = this.costLabel;
            // Centers the label and icon as one unit, using the same centering rule as
            // drawTimeCost.
            final float centerOffset = (this.getPrefWidth() - (spriteWidth + labelWidth)) / 2.0f;
            final float x = this.getX();
            final Label label = costLabel;
            final float offset = centerOffset;
            final float originX = x;
            label.setX(offset + originX);
            this.costLabel.setY(this.getY() + this.getPrefHeight() - this.costLabel.getHeight() - this.getPrefHeight() * 0.1f);
            this.costLabel.draw(batch, parentAlpha);
            if (this.icon != null) {
                // The icon sits right after the label and is lowered by half its own height.
                this.icon.draw(batch, this.costLabel.getX() + labelWidth, this.costLabel.getY() - this.icon.getMinHeight() / 2.0f, this.icon.getMinWidth(), this.icon.getMinHeight());
            }
        }
    }
}

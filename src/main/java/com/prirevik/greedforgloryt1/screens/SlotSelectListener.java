/*
 * Reacts when a level panel's button is checked or unchecked on the battle menu. Checking scrolls
 * the map to the panel and turns its title white. If the button is enabled, it also records the
 * level as selectedSlot, moves the attack button and tutorial arrow next to the panel, and replays
 * the loot panel's slide-in. Unchecking turns the title back to yellow.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.prirevik.greedforgloryt1.net.message.LevelStatus;
import com.prirevik.greedforgloryt1.ui.BattleMenuPanel;

class SlotSelectListener extends ChangeListener {

    final BattleMenuScreen screen;
    final BattleMenuPanel slot;

    SlotSelectListener(BattleMenuScreen screen, BattleMenuPanel slot) {
        super();
        this.screen = screen;
        this.slot = slot;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        Button button = (Button) actor;
        BattleMenuPanel parent = (BattleMenuPanel) button.getParent();
        if(button.isChecked()) {
            this.screen.scrollToSlot(this.slot);
            parent.getTitleLabel().setColor(this.screen.skin3.getColor("white"));
            BattleMenuPanel panel = (BattleMenuPanel) event.getListenerActor().getParent();
            if(!panel.getCloseButton().isDisabled()) {
                panel.getCloseButton().setChecked(true);
                // Panel names hold list indexes set in createUi, so this lookup returns the
                // panel's own LevelStatus.
                this.screen.selectedSlot = (LevelStatus)this.screen.game.getPendingData().levelStatuses.get(Integer.parseInt(panel.getName()));
                // Centers the button under the panel at x = panel.x + (width − prefWidth) / 2, so
                // a 200-wide panel at 100 with a 120-wide button gives 140.
                this.screen.attackButton.setX(panel.getX() - (- panel.getWidth() + this.screen.attackButton.getPrefWidth()) / 2.0F);
                this.screen.attackButton.setY(panel.getY() - this.screen.attackButton.getPrefHeight());
                this.screen.arrowImage.setX(this.screen.attackButton.getX() + this.screen.attackButton.getPrefWidth() * 0.75F);
                this.screen.arrowImage.setY(this.screen.attackButton.getY() + this.screen.attackButton.getPrefHeight() * 1.5F);
                this.screen.attackButton.setVisible(true);
                // Hides the panel at once and drops it by its own height, swaps the label values
                // while it is out of view, then fades it in and slides it back up over 0.3 s.
                this.screen.lootPanel.addAction(Actions.sequence(Actions.fadeOut(0.0F), Actions.moveBy(0.0F, -this.screen.lootPanel.getPrefHeight()), Actions.run(new LootLabelsUpdater(this)), Actions.parallel(Actions.fadeIn(0.3F), Actions.moveBy(0.0F, this.screen.lootPanel.getPrefHeight(), 0.3F))));
            }
        } else {
            parent.getTitleLabel().setColor(this.screen.skin3.getColor("campaign-yellow"));
        }

    }

}

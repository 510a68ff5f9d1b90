/*
 * Asks the player to confirm starting research on the clicked unit type. One instance serves every
 * card in the research window, so the unit type is read from the event's card and passed to an
 * UpgradeConfirmListener.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.UnitType;

class UpgradeClickListener extends ChangeListener {
    final ResearchWindow owner;

    UpgradeClickListener(ResearchWindow owner) {
        this.owner = owner;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // The listener's actor must sit directly inside a TrainUnitButton; otherwise the cast
        // throws ClassCastException.
        TrainUnitButton sourceActor = (TrainUnitButton) event.getListenerActor().getParent();
        UnitType u = sourceActor.getUnitType();
        
        String message = String.format(Localization.getGenericString("UPGRADE_PROMPT"), Localization.getUnitName(u));
        ConfirmPopup d = new ConfirmPopup(this.owner.game, Localization.getGenericString("PROMPT_START_RESEARCH"), this.owner.skin, "popup_info", message);
        d.setHandler(new UpgradeConfirmListener(this, u, d));
        d.show(this.owner.game.getStage());
    }

}

/*
 * Copies the selected level's gold, iron and diamond rewards into the battle menu's loot labels;
 * SlotSelectListener runs it inside the loot panel's animation, while the panel is transparent and
 * shifted down.
 */
package com.prirevik.greedforgloryt1.screens;

class LootLabelsUpdater implements Runnable {

    final SlotSelectListener listener;

    LootLabelsUpdater(SlotSelectListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.screen.lootCoinsLabel.setText(BaseScreen.numberFormat.format(this.listener.screen.selectedSlot.goldReward));
        this.listener.screen.lootIronLabel.setText(BaseScreen.numberFormat.format(this.listener.screen.selectedSlot.ironReward));
        this.listener.screen.lootDiamondsLabel.setText(BaseScreen.numberFormat.format(this.listener.screen.selectedSlot.diamondReward));
    }

}

package com.prirevik.greedforgloryt1.ui;

import com.prirevik.greedforgloryt1.net.message.ActionType;

/** Interface to define what happens when a card is clicked
 * 
 *
 */
public interface TreasureCardHandler {

    /** Called when a card is selected
     * @param toBuy treasure to buy
     */
    public void onSelect(ActionType toBuy);
}

package com.prirevik.greedforgloryt1.ui;

/** Interface to handle a yes/no choice
 * 
 *
 */
public interface ConfirmHandler {

    /** Handles the choice
     * @param confirmed true for yes, false for no
     */
    public void onChoice(boolean confirmed);
}

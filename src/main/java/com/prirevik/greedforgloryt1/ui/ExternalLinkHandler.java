package com.prirevik.greedforgloryt1.ui;

/** Interface to handle opening an external purchase link
 * 
 *
 */
public interface ExternalLinkHandler {

    /** Opens a link
     * @param key the product key
     * @param amount the amount passed along with the key
     */
    public void openLink(String key, String amount);

}

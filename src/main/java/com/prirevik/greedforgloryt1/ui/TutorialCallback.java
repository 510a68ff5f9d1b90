/*
 * Receives tutorial events from the window; of these, the shown code calls only onComplete, after
 * dialogue and attack steps, and onNameEntered, with a name of at least three characters.
 */
package com.prirevik.greedforgloryt1.ui;

import com.prirevik.greedforgloryt1.net.message.TutorialStep;

public interface TutorialCallback {

    public void onComplete();
    
    public void onStateChange(TutorialStep newState);
    
    public void onNameEntered(String name);
    
    public void onModalChange(boolean isModal);
    
    public void onStateEnd(TutorialStep endedState);
    
    public void onStateTransition(TutorialStep previousState, TutorialStep newState);
}

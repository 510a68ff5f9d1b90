/*
 * Provides an app-wide, static toast for error text. init stores the skin and stage and builds one
 * shared label; show places that label in a lazily created window near the top of the stage. A
 * message sent before init is held (only the latest one) and replayed when init runs. Each show
 * clears the window and rebuilds its content, so only one message is visible at a time. Non-sticky
 * messages fade out after a few seconds, while sticky ones stay until the next show.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.prirevik.greedforgloryt1.GameLog;
import com.prirevik.greedforgloryt1.screens.BaseScreen;

public class ErrorPopup {
	public static Skin skin;
	public static Window window;
    public static Stage stage;
    public static Label errorLabel;
    /**
     * Only the most recent pre-init message survives; each earlier call overwrites it.
     */
    private static String pendingText;
    private static boolean pendingSticky;
    private static final String logTag = ErrorPopup.class.getName();
    public static volatile boolean initialized = false;
    public static void init(Skin skin, Stage stage) {
        ErrorPopup.skin = skin;
        ErrorPopup.stage = stage;
		initialized = true;
        // The label must exist before the pending replay below, because show writes into it.
        errorLabel = new Label("", ErrorPopup.skin, "error-text");
        errorLabel.setWrap(true);
        errorLabel.setAlignment(Align.center, Align.center);
        
        // Show a message that arrived before initialization
        if(pendingText != null) {
            show(pendingText, pendingSticky);
            // Cleared after replay so a second init call does not show the same message again.
            pendingText = null;
        }
    }

    public static void show(String text, boolean sticky) {
        // A null skin means init has not run yet, so the message is logged and parked instead of
        // shown.
        if(skin == null) {
            GameLog.error(logTag, "ErrorPopup.initError not yet called called. The errorText is '" + text + "'");
            pendingText = text;
            pendingSticky = sticky;
        } else {
            // Created once and reused; disabling touch lets taps pass through the toast to the
            // actors beneath it.
            if (window == null){
                window = new Window("", skin, "error_popup");
                window.setModal(false);
                window.setTouchable(Touchable.disabled);
            }

            // Drops the previous message's content, including any fade still attached to it,
            // before the new one is built.
            window.clear();

            Stack labelStack = new Stack();
            Table labelImage = new Table();
            errorLabel.setText(text);

            labelStack.add(labelImage);
            Table labelTable = new Table().padTop(15);
            // The label is as wide as the screen, so long messages wrap at screen width.
            labelTable.add(errorLabel).expand().top().width(BaseScreen.getScreenWidth());
            labelStack.add(labelTable);
            labelStack.getColor().a = 0f;

            window.add(labelStack);
            window.pack();

            // Centered horizontally with its bottom edge at 75% of stage height; e.g. a stage of
            // 800x480 and a window 600 wide give x 100, y 360.
            window.setPosition((stage.getWidth() - window.getWidth()) / 2.0f, stage.getHeight() * 0.75f);
            window.setVisible(true);

            // Adding the window again moves it to the top of the stage's draw order, so it appears
            // above actors added since the last show.
            stage.addActor(window);
            stage.setKeyboardFocus(window);
            stage.setScrollFocus(window);

            errorLabel.setText(text);
            labelStack.getColor().a = 1f;

            if(!sticky) {
                // Waits 3 seconds, fades over 1 second, then hides the stack (not the window), so
                // the text is gone 4 seconds after show.
                labelStack.addAction(Actions.sequence(Actions.delay(3.0f), Actions.fadeOut(1.0f), Actions.hide()));
            }
        }
    }
}

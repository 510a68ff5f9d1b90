/*
 * Callback with no arguments; PopupWindow.close calls it at most once and then drops it.
 */
package com.prirevik.greedforgloryt1.ui;

public interface OnCloseListener {
   void onClose();
}

/*
 * Stand-in for the button click sound of the game's patched libGDX, which kept it
 * in a static field Button.clickSound (null while sounds are off). Stock libGDX
 * 1.11.0 Buttons have no click sound; this class holds the same field for the
 * game's code that sets it (AudioManager) and plays it (the repeat and training
 * slot buttons, the build screen). Stock Buttons do not play it by themselves.
 */
package com.prirevik.gdxpatch;

import com.badlogic.gdx.audio.Sound;

public class ButtonClick {
	/** The sound a button click plays, or null while sounds are off. */
	public static Sound clickSound;

	private ButtonClick() {
	}
}

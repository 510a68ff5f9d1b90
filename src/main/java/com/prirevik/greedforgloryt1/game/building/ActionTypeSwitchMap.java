/*
 * Declares an empty package-private class with no fields or methods of its own.
 */
package com.prirevik.greedforgloryt1.game.building;

class ActionTypeSwitchMap {
}

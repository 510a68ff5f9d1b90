/*
 * Declares an empty package-private class with no members.
 */
package com.prirevik.greedforgloryt1.screens;

class ResourceSwitchMap {
}

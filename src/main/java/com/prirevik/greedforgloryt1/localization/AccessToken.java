/*
 * Empty package-private class with no fields or methods.
 */
package com.prirevik.greedforgloryt1.localization;

class AccessToken {
}

/*
 * Clip categories. Each matches its name exactly, optionally followed by digits with an optional
 * underscore, such as attack_2 or idle3.
 */
package com.prirevik.greedforgloryt1.animation;

import java.util.regex.Pattern;

public enum AnimationType {
   idle,
   walk,
   jump,
   attack,
   hammer,
   cheer,
   open,
   close,
   opened,
   closed,
   gather,
   fill_empty,
   fill_mid,
   fill_full;

   Pattern pattern = Pattern.compile(this.name() + "(_?[0-9]+)?");
}

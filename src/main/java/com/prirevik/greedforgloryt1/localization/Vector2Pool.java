/*
 * Lets the libGDX pool create a new Vector2 whenever obtain finds no freed vector.
 */
package com.prirevik.greedforgloryt1.localization;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

final class Vector2Pool extends Pool<Vector2>
{
  protected Vector2 newObject()
  {
    return createVector2();
  }

  protected Vector2 createVector2()
  {
    return new Vector2();
  }
}

/*
 * Lets the libGDX pool create a new Vector3 whenever obtain finds no freed vector.
 */
package com.prirevik.greedforgloryt1.localization;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

final class Vector3Pool extends Pool<Vector3>
{
  protected Vector3 newObject()
  {
    return createVector3();
  }

  protected Vector3 createVector3()
  {
    return new Vector3();
  }
}

/*
 * Supplies the libGDX pool with a new BoundingBox whenever obtain finds no freed box to reuse.
 */
package com.prirevik.greedforgloryt1.localization;

import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Pool;

final class BoundingBoxPool extends Pool<BoundingBox>
{
  protected BoundingBox newObject()
  {
    return createBoundingBox();
  }

  protected BoundingBox createBoundingBox()
  {
    return new BoundingBox();
  }
}

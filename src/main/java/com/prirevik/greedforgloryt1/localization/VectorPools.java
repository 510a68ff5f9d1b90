/*
 * Holds one static pool per type, so callers obtain a vector or box, use it, then free it back for
 * reuse instead of allocating each time.
 */
package com.prirevik.greedforgloryt1.localization;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Pool;

public class VectorPools
{
  /**
   * Each pool is built with libGDX defaults and is shared by every caller for the life of the
   * program.
   */
  private static Pool<BoundingBox> boundingBoxPool = new BoundingBoxPool();
  private static Pool<Vector2> vector2Pool = new Vector2Pool();
  private static Pool<Vector3> vector3Pool = new Vector3Pool();

  public static Vector2 obtainVector2()
  {
    return (Vector2)vector2Pool.obtain();
  }

  public static Vector3 obtainVector3()
  {
    return (Vector3)vector3Pool.obtain();
  }

  public static BoundingBox obtainBoundingBox()
  {
    return (BoundingBox)boundingBoxPool.obtain();
  }

  /**
   * The vector goes back to its pool, so the caller must stop using it because a later obtain can
   * hand out the same instance.
   */
  public static void freeVector2(Vector2 vector2)
  {
    vector2Pool.free(vector2);
  }

  public static void freeVector3(Vector3 vector3)
  {
    vector3Pool.free(vector3);
  }

  public static void freeBoundingBox(BoundingBox boundingBox)
  {
    boundingBoxPool.free(boundingBox);
  }
}

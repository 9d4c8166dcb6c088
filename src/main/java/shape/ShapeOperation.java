/*
 * Base for shadow drawing steps: each subclass draws into a canvas from a transform, a path and a
 * shadow elevation.
 */
package shape;

import android.graphics.Canvas;
import android.graphics.Matrix;

import drawing.ShapeAppearancePath;

public abstract class ShapeOperation {
  /**
   * Shared by all instances, so it must never be modified.
   */
  public static final Matrix IDENTITY_MATRIX = new Matrix();

  public final Matrix matrix = new Matrix();

  public abstract void draw(
      Matrix transform, ShapeAppearancePath shadowSpaceShapePath, int shadowElevation, Canvas canvas);
}

/*
 * Records a shape as a list of path operations plus a parallel list of shadow operations, tracking
 * the current point and shadow angle as lines are added. lineTo adds both a line and an arc-based
 * shadow step, turning the shadow angle first through rotateTo. applyTo later replays only the
 * path operations into an android Path. reset clears both lists and the current state, and is the
 * way to reuse an instance.
 */
package shape;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

public final class ShapePath {

  public float startX;

  public float startY;

  public float currentX;

  public float currentY;

  public float currentShadowAngle;

  public float shadowEndAngle;

  public final ArrayList<PathOperation> operations = new ArrayList<>();

  public final ArrayList<ShapeOperation> shadowCompatOperations = new ArrayList<>();

  public ShapePath() {
    // Starts at the origin with shadow angle 270 and zero sweep, so shadowEndAngle becomes (270 +
    // 0) % 360 = 270.
    reset(0, 0, 270, 0);
  }

  private static final float ANGLE_OFFSET = 270;

  public void reset(float startX, float startY, float currentShadowAngle, float shadowSweep) {
    this.startX = startX;
    this.startY = startY;
    this.currentX = startX;
    this.currentY = startY;
    this.currentShadowAngle = currentShadowAngle;
    // Wrapped below 360 for non-negative sums: a start of 300 with a sweep of 90 gives 30.
    this.shadowEndAngle = (currentShadowAngle + shadowSweep) % 360;
    operations.clear();
    shadowCompatOperations.clear();
  }

  public void lineTo(float x, float y) {
    PathLineOperation operation = new PathLineOperation();
    operation.x = x;
    operation.y = y;
    operations.add(operation);
    // Built from the old current point, so it must come before currentX and currentY move to x and
    // y.
    PathArc arc = new PathArc(operation, currentX, currentY);

    float shadowAngle = arc.getAngle() + ANGLE_OFFSET;
    float shadowEndAngle = arc.getAngle() + ANGLE_OFFSET;
    rotateTo(shadowAngle);

    shadowCompatOperations.add(arc);
    // Assigned even when rotateTo skipped a sweep over 180 degrees, so the stored angle always
    // follows the latest line.
    currentShadowAngle = shadowEndAngle;
    currentX = x;
    currentY = y;
  }

  public void rotateTo(float newShadowAngle) {
    if (currentShadowAngle != newShadowAngle) {
      // Adding 360 before % keeps the sweep non-negative: from 350 to 10 gives (10 - 350 + 360) %
      // 360 = 20, and from 270 to 90 gives 180, which is still added.
      float shadowSweep = ((newShadowAngle - currentShadowAngle) + 360) % 360;
      if (shadowSweep > 180) {
        // Sweeps larger than half a turn are skipped.
        return;
      }
      // The bounds collapse to a single point at the current position.
      ArcBounds arcBounds = new ArcBounds(currentX, currentY, currentX, currentY);
      arcBounds.startAngle = currentShadowAngle;
      arcBounds.sweepAngle = shadowSweep;
      shadowCompatOperations.add(new ArcShadowOperation(arcBounds));
      currentShadowAngle = newShadowAngle;
    }
  }

  public void applyTo(Matrix transform, Path path) {
    // Size is read once, and the operations are applied to the path in insertion order with the
    // given transform.
    int size = operations.size();
    for (int i = 0; i < size; i++) {
      PathOperation operation = operations.get(i);
      operation.draw(transform, path);
    }
  }

}

/*
 * Interface for objects that accept a ShapeAppearanceModel through a single setter.
 */
package shape;

public interface ShapeAppearanceTarget {

  void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel);
}

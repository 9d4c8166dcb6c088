package app.ui.bindings;

/**
 * Fields are typed Object so each can be replaced freely.
 */
public final class ShapeAppearanceBuilder {
    public Object topLeftCorner;
    public Object topRightCorner;
    public Object bottomRightCorner;
    public Object bottomLeftCorner;

    public Object topLeftCornerSize;
    public Object topRightCornerSize;
    public Object bottomRightCornerSize;
    public Object bottomLeftCornerSize;

    public Object topEdge;
    public Object rightEdge;
    public Object bottomEdge;
    public Object leftEdge;

    // Leaves every field unset.
    public ShapeAppearanceBuilder(int unused) {}
}

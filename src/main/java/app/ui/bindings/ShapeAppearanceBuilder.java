package app.ui.bindings;

/**
 * Fields are typed Object so each can be replaced freely. build() casts them, so a value of the
 * wrong type fails only when build() is called.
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

    /**
     * The defaults give four corners with zero size and four edges, each created with 0.
     */
    public ShapeAppearanceBuilder() {
        topLeftCorner = new ga.m_2();
        topRightCorner = new ga.m_2();
        bottomRightCorner = new ga.m_2();
        bottomLeftCorner = new ga.m_2();

        topLeftCornerSize = new ga.a_2(0.0F);
        topRightCornerSize = new ga.a_2(0.0F);
        bottomRightCornerSize = new ga.a_2(0.0F);
        bottomLeftCornerSize = new ga.a_2(0.0F);

        topEdge = new ga.f_2(0);
        rightEdge = new ga.f_2(0);
        bottomEdge = new ga.f_2(0);
        leftEdge = new ga.f_2(0);
    }

    /** Builds the ShapeAppearance. */
    public ga.o_2 build() {
        // Each field is cast on assignment. A null field, for example after the int constructor,
        // is copied through as null.
        ga.o_2 model = new ga.o_2(0);
        model.a = (we.g_2) topLeftCorner;
        model.b = (we.g_2) topRightCorner;
        model.c = (we.g_2) bottomRightCorner;
        model.d = (we.g_2) bottomLeftCorner;
        model.e = (ga.d_2) topLeftCornerSize;
        model.f = (ga.d_2) topRightCornerSize;
        model.g = (ga.d_2) bottomRightCornerSize;
        model.h = (ga.d_2) bottomLeftCornerSize;
        model.i = (ga.f_2) topEdge;
        model.j = (ga.f_2) rightEdge;
        model.k = (ga.f_2) bottomEdge;
        model.l = (ga.f_2) leftEdge;
        return model;
    }

    // Leaves every field unset.
    public ShapeAppearanceBuilder(int unused) {}
}

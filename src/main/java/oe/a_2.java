/*
 * Abstract base that holds a name, which toString returns. Field b is always true, d starts at -1,
 * and subclasses implement a().
 */
package oe;

import sd.g_2;

public abstract class a_2 {

    public final String a;

    public final boolean b;
    public b_2 c;

    public long d;

    public abstract long a();

    public a_2(String name) {
        g_2.e(name, "name");
        this.a = name;
        this.b = true;
        this.d = -1L;
    }

    @Override
    public final String toString() {
        return this.a;
    }

}

/*
 * Declares the single method d, returning a z1.c_2 value.
 */
package androidx.lifecycle;

public interface k_2 {
    z1.c_2 d();
}

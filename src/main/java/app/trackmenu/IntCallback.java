/*
 * Single-method callback interface whose accept receives one int and returns nothing.
 */
package app.trackmenu;

public interface IntCallback {
    void accept(int n);
}

/*
 * Declares a single callback, execute, that takes no arguments and returns nothing.
 */
package app.ui.widgets;

public interface Action {
    void execute();
}

/*
 * Parameterless hook handed to the login dialog's sign-in listener.
 */
package app.callbacks;

public interface LoginCallback {
    void onLogin();
}

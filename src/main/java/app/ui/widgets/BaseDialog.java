/*
 * Subclasses change behaviour only by overriding canDismiss and isFullScreen. onStart reads both
 * hooks on every start, so a hook whose answer changes takes effect the next time the dialog is
 * shown.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Base of the app's plain dialogs: a transparent window (the layout draws its own card) over a
 * 60% dim, filling the screen unless the subclass says otherwise. Subclasses set their content in
 * the constructor; the window and the dismiss rule are applied when the dialog starts, so they
 * may depend on fields the subclass constructor sets.
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * Whether back and a touch outside close the dialog. True by default; a dialog that must stay
     * up until its work ends returns false.
     */
    public boolean canDismiss() {
        return true;
    }

    /**
     * Whether the window fills the screen. True by default; when false the window is full width
     * and as tall as its content.
     */
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Back press and outside touch follow the same flag, so a dialog here cannot allow one
        // without the other.
        boolean dismissible = canDismiss();
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
        Window window = getWindow();
        // When there is no window, only the cancel rules above are applied.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.6f);
            // Width is always MATCH_PARENT; only the height follows isFullScreen.
            int height = isFullScreen() ? ViewGroup.LayoutParams.MATCH_PARENT
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }
}

/*
 * Builds the sign-in row in code instead of inflating a layout: a full-width, wrap-height
 * FrameLayout with 16 dp padding around a centred MaterialButton labelled with login_to_account.
 * The constructor is private, so inflate is the only way to obtain an instance, and the two fields
 * give the holder both the row root and the button.
 */
package app.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;

/**
 * Views of the sign-in row that MessageAdapter shows to a signed-out user: a centred button with
 * id signInButton. Built in code; SignInHolder handles the tap.
 */
public final class SignInCellBinding {
    public final FrameLayout rootLayout;
    public final MaterialButton signInButton;

    private SignInCellBinding(FrameLayout rootLayout, MaterialButton signInButton) {
        this.rootLayout = rootLayout;
        this.signInButton = signInButton;
    }

    public static SignInCellBinding inflate(ViewGroup parent) {
        FrameLayout root = new FrameLayout(parent.getContext());
        // RecyclerView.LayoutParams is used because this root becomes the list row itself.
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16 dp converted to pixels and rounded; for example, at density 2.5 this is 40 px.
        int pad = Math.round(16 * parent.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        MaterialButton button = new MaterialButton(parent.getContext());
        // Setting the id lets code find the button by R.id.signInButton, just as it could if the
        // button came from a layout.
        button.setId(R.id.signInButton);
        button.setText(R.string.login_to_account);
        root.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new SignInCellBinding(root, button);
    }
}

/*
 * Collects the views of the premium plans screen behind single-letter final fields a through g,
 * filled in the same order as the constructor parameters. The link from a letter to its view
 * exists only in the field list and the assignments. A new view must therefore be added to both at
 * once, with the letter and the argument kept in step.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.views.LoadingErrorLayout;

/**
 * Views of premium_user_activity: back and terms-of-use buttons, the plan list and its loading or
 * error overlay.
 */
public final class PremiumUserBinding {
    public final FrameLayout a; // R.id.rootLayout
    public final MaterialButton b; // R.id.backButton
    public final View c; // R.id.gradientView
    public final LoadingErrorLayout d; // R.id.loadingErrorLayout
    public final LinearLayoutCompat e; // R.id.parentLayout
    public final RecyclerView f; // R.id.recyclerView
    public final MaterialButton g; // R.id.termsOfUseButton

    /**
     * The back and terms buttons are the only two parameters that share a type, so that pair is
     * the one an argument swap would not catch at compile time.
     */
    public PremiumUserBinding(FrameLayout rootLayout, MaterialButton backButton, View gradientView,
            LoadingErrorLayout loadingErrorLayout, LinearLayoutCompat parentLayout,
            RecyclerView recyclerView, MaterialButton termsOfUseButton) {
        this.a = rootLayout;
        this.b = backButton;
        this.c = gradientView;
        this.d = loadingErrorLayout;
        this.e = parentLayout;
        this.f = recyclerView;
        this.g = termsOfUseButton;
    }
}

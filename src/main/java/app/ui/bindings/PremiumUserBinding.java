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
    public final FrameLayout rootLayout;
    public final MaterialButton backButton;
    public final View gradientView;
    public final LoadingErrorLayout loadingErrorLayout;
    public final LinearLayoutCompat parentLayout;
    public final RecyclerView recyclerView;
    public final MaterialButton termsOfUseButton;

    public PremiumUserBinding(FrameLayout rootLayout, MaterialButton backButton, View gradientView,
            LoadingErrorLayout loadingErrorLayout, LinearLayoutCompat parentLayout,
            RecyclerView recyclerView, MaterialButton termsOfUseButton) {
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.gradientView = gradientView;
        this.loadingErrorLayout = loadingErrorLayout;
        this.parentLayout = parentLayout;
        this.recyclerView = recyclerView;
        this.termsOfUseButton = termsOfUseButton;
    }
}

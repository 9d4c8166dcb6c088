/*
 * Applies one of three visibility setups to a LoadingErrorLayout when run: fully hidden, loading
 * with only the progress indicator, or error with the image, both texts and both buttons but no
 * progress indicator.
 */
package app.ui.widgets;

import android.view.View;

import com.rallenex.telrorex.views.LoadingErrorLayout;

public final class LoadingStateRunnable implements Runnable {
    /**
     * 0 hides the whole layout, 1 shows the loading state, and any other value shows the error
     * state.
     */
    public final int visibilityState;
    public final LoadingErrorLayout layout;

    public LoadingStateRunnable(LoadingErrorLayout layout, int visibilityState) {
        this.visibilityState = visibilityState;
        this.layout = layout;
    }

    @Override
    public final void run() {
        switch (visibilityState) {
            case 0:
                this.layout.setVisibility(View.GONE);
                break;
            case 1:
                this.layout.setVisibility(View.VISIBLE);
                // Every child's visibility is set explicitly in both visible states, so switching
                // from error to loading, or back, leaves no view from the previous state showing.
                this.layout.progressIndicator.setVisibility(View.VISIBLE);
                this.layout.imageView.setVisibility(View.GONE);
                this.layout.titleTextView.setVisibility(View.GONE);
                this.layout.descTextView.setVisibility(View.GONE);
                this.layout.moreInfoButton.setVisibility(View.GONE);
                this.layout.tryAgainButton.setVisibility(View.GONE);
                break;
            default:
                // The error state also makes the try-again and more-info buttons visible; their
                // click handling is set elsewhere on the layout.
                this.layout.setVisibility(View.VISIBLE);
                this.layout.progressIndicator.setVisibility(View.GONE);
                this.layout.imageView.setVisibility(View.VISIBLE);
                this.layout.titleTextView.setVisibility(View.VISIBLE);
                this.layout.descTextView.setVisibility(View.VISIBLE);
                this.layout.moreInfoButton.setVisibility(View.VISIBLE);
                this.layout.tryAgainButton.setVisibility(View.VISIBLE);
                break;
        }
    }
}

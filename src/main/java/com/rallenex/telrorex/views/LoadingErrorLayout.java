/*
 * Loading and error panel built from loading_error_layout and switched by numeric state codes. The
 * constructor starts it in the loading look: progress indicator shown, with image, texts and both
 * buttons gone. showLoading, showError and hide post a LoadingStateRunnable with codes 1, 2 and
 * HIDDEN_STATE to the main looper. They can be called from any thread, and the change lands on a
 * later main-thread turn, not at once.
 */
package com.rallenex.telrorex.views;

import app.callbacks.ActionClickListener;
import app.callbacks.DialogActionClickListener;
import app.ui.widgets.Action;
import app.ui.widgets.LoadingStateRunnable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.rallenex.telrorex.R;

import androidx.appcompat.widget.AppCompatTextView;

public class LoadingErrorLayout extends LinearLayoutCompat {

    /**
     * State code LoadingStateRunnable gets from hide(); showError() and showLoading() use 2
     * and 1.
     */
    public static final int HIDDEN_STATE = 0;

    /**
     * Public final fields, each filled once in the constructor from the inflated layout.
     */
    public final CircularProgressIndicator progressIndicator;
    public final AppCompatImageView imageView;
    public final AppCompatTextView titleTextView;
    public final AppCompatTextView descTextView;
    public final Button moreInfoButton;
    public final Button tryAgainButton;

    public LoadingErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with attachToRoot false and then added, so the inflated root becomes a single
        // child of this layout.
        View parent = LayoutInflater.from(context)
                .inflate(R.layout.loading_error_layout, this, false);
        addView(parent);

        progressIndicator = parent.findViewById(R.id.errorLayoutProgressBar);
        imageView = parent.findViewById(R.id.errorLayoutImageView);
        titleTextView = parent.findViewById(R.id.errorLayoutTitleTextView);
        descTextView = parent.findViewById(R.id.errorLayoutDescTextView);
        moreInfoButton = parent.findViewById(R.id.errorLayoutMoreInfoButton);
        tryAgainButton = parent.findViewById(R.id.errorLayoutTryAgainButton);

        setVisibility(VISIBLE);

        progressIndicator.setVisibility(VISIBLE);
        imageView.setVisibility(GONE);
        titleTextView.setVisibility(GONE);
        descTextView.setVisibility(GONE);
        moreInfoButton.setVisibility(GONE);
        tryAgainButton.setVisibility(GONE);

        // The more-info handler is fixed at construction with code 2 and the context.
        moreInfoButton.setOnClickListener(new ActionClickListener(2, context));
    }

    public final void showError() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new LoadingStateRunnable(this, 2));
    }

    public final void hide() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new LoadingStateRunnable(this, HIDDEN_STATE));
    }

    public final void showLoading() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new LoadingStateRunnable(this, 1));
    }

    public void setOnTryAgainClickListener(Action action) {
        // Replaces the try-again handler, wrapping the action with this layout and code 2. Until
        // this is called, the button has no listener from this class.
        tryAgainButton.setOnClickListener(new DialogActionClickListener(this, action, 2));
    }
}

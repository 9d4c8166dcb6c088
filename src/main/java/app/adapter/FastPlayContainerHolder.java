package app.adapter;

import android.view.View;

/**
 * Plain holder for the container row; FastPlayAdapter.m() sets up its grid when it creates it.
 */
public final class FastPlayContainerHolder extends y4.b1_2 {

    public FastPlayContainerHolder(View v) {
        super(v);
    }
}

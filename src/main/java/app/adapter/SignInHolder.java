/*
 * Row of a MessageAdapter with a sign-in button. A tap starts an activity from the fragment held
 * by the adapter's SongsListener: AccountProfileActivity when MTApp.isSessionValid is set,
 * AccountLoginActivity otherwise.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import app.account.SongsListener;
import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.account.activities.AccountLoginActivity;
import com.rallenex.telrorex.account.activities.AccountProfileActivity;

public final class SignInHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MessageAdapter owner;

    public SignInHolder(MessageAdapter owner, SignInCellBinding binding) {
        super((FrameLayout) binding.rootLayout);
        this.owner = owner;
        ((MaterialButton) binding.signInButton).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        SongsListener listener = (SongsListener) owner.listener;
        // Nothing happens without a listener or for any view other than signInButton.
        if (listener != null && id == R.id.signInButton) {
            Fragment fragment = listener.fragment;
            // The session flag is read at click time, so a sign-in made after this row was bound
            // still leads to the profile screen.
            if (MTApp.isSessionValid) fragment.startActivity(new Intent(fragment.getContext(), AccountProfileActivity.class));
            else fragment.startActivity(new Intent(fragment.getContext(), AccountLoginActivity.class));
        }
    }
}

/*
 * Shows an artist's biography, social link buttons and a share button, all driven by an
 * ArtistModel passed in the fragment arguments. onCreateView binds the views, and only when a
 * model is present does initData decide, link by link, whether each button gets a click listener
 * or is dimmed, and then fill in the biography text. The link and share listeners read the
 * artistModel field at click time, so it must already be set; initData is only called after it is.
 * Sharing prints any exception instead of letting it propagate.
 */
package com.rallenex.telrorex.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.models.ArtistModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;

import d5.AppUtils;

public class ArtistPageBiographyFragment extends Fragment {
    final static String KEY_ARTIST_MODEL = "KEY_ARTIST_MODEL";

    private ArtistModel artistModel;

    //views
    private SansTextView txtBiography;
    private MainImageButton btnInstagram;
    private MainImageButton btnFacebook;
    private MainImageButton btnTelegram;
    private MainImageButton btnShare;

    /**
     * Each social link counts as usable only if it is non-null and longer than 10 characters;
     * otherwise its button is dimmed to 30% opacity and gets no listener, so tapping it does
     * nothing. Example: a 9-character value dims the button, an 11-character one wires it. The
     * share button is always wired.
     */
    private void initData() {
        //--- OPTIONS ---
        if (artistModel.getInstagram() != null && artistModel.getInstagram().length() > 10)
            btnInstagram.setOnClickListener(optionBtn2ClickListener);
        else
            btnInstagram.setAlpha(0.3f);

        if (artistModel.getTelegram() != null && artistModel.getTelegram().length() > 10)
            btnTelegram.setOnClickListener(optionBtn3ClickListener);
        else
            btnTelegram.setAlpha(0.3f);

        if (artistModel.getFacebook() != null && artistModel.getFacebook().length() > 10)
            btnFacebook.setOnClickListener(optionBtn4ClickListener);
        else
            btnFacebook.setAlpha(0.3f);

        btnShare.setOnClickListener(btnShareClickListener);

        //--- BIOGRAPHY ---
        String biography = artistModel.getBiography();
        // The same 10-character rule applies to the biography: null or shorter text falls back to
        // the default string resource. HTML markup is rendered as styled text, in compact mode on
        // Android N and later, where that flags overload exists.
        if (biography != null && biography.length() > 10) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                txtBiography.setText(Html.fromHtml(biography, Html.FROM_HTML_MODE_COMPACT));
            else
                txtBiography.setText(Html.fromHtml(biography));
        }
        else {
            txtBiography.setText(getResources().getString(R.string.ArtistPageBiography));
        }
    }

    //region LISTENER

    private final View.OnClickListener optionBtn2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.openUrl(getContext(), artistModel.getInstagram());
        }
    };

    private final View.OnClickListener optionBtn3ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.openUrl(getContext(), artistModel.getTelegram());
        }
    };

    private final View.OnClickListener optionBtn4ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.openUrl(getContext(), artistModel.getFacebook());
        }
    };

    private final View.OnClickListener btnShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Returns quietly when the fragment has no context, such as after it has been
                // detached.
                if (getContext() == null) return;
                AppUtils.shareArtist(getContext(), artistModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //endregion

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_artist_biography, container, false);

        //args
        Bundle args = getArguments();
        // Without an arguments bundle null is returned and no views are bound.
        if (args == null) return null;

        artistModel = args.getParcelable(KEY_ARTIST_MODEL);

        //init views
        txtBiography = rootView.findViewById(R.id.txtBiography);
        btnInstagram = rootView.findViewById(R.id.btnInstagram);
        btnFacebook = rootView.findViewById(R.id.btnFacebook);
        btnTelegram = rootView.findViewById(R.id.btnTelegram);
        btnShare = rootView.findViewById(R.id.btnShare);

        // If the bundle has no model, the buttons stay at full opacity with no listeners and the
        // biography keeps its laid-out text.
        if (artistModel != null) initData();

        return rootView;
    }
}

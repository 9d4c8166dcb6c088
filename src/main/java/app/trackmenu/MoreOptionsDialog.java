/*
 * Bottom sheet that shows a chosen subset of a fixed set of option buttons and reports which one
 * was tapped. A caller builds it through newInstance with a list of button view IDs, and onCreate
 * reads that list back from the arguments. onCreateView hides every button and then reveals only
 * the listed ones. onClick dismisses the sheet before handing the tapped view's ID to listener.
 */
package app.trackmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;

import app.ui.widgets.SheetDialogFragment;

import java.util.ArrayList;

public class MoreOptionsDialog extends SheetDialogFragment implements View.OnClickListener {
    /**
     * View IDs of the buttons to reveal, read from the arguments in onCreate; each must be the ID
     * of a button in the more_options_dialog layout.
     */
    public ArrayList items;
    /**
     * Receives the ID of the tapped button; when it is left null, a tap only closes the sheet.
     */
    public SelectionListener listener;

    /**
     * Stores the IDs under KEY_LIST_ITEMS, the key onCreate reads; a sheet created without
     * arguments makes requireArguments throw in onCreate.
     */
    public static MoreOptionsDialog newInstance(ArrayList items) {
        Bundle args = new Bundle();
        args.putIntegerArrayList("KEY_LIST_ITEMS", items);

        MoreOptionsDialog dialog = new MoreOptionsDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = requireArguments();
        items = args.getIntegerArrayList("KEY_LIST_ITEMS");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_options_dialog, container, false);

            MaterialButton btnShare = view.findViewById(R.id.itemShare);
            MaterialButton btnGoToArtists = view.findViewById(R.id.itemArtists);
            MaterialButton btnGoToAlbum = view.findViewById(R.id.itemGoToAlbum);
            MaterialButton btnLikes = view.findViewById(R.id.itemLikes);
            MaterialButton btnGraphicEqualizer = view.findViewById(R.id.itemEqualizer);
            MaterialButton btnFollowers = view.findViewById(R.id.itemFollowers);
            MaterialButton btnUserPage = view.findViewById(R.id.itemUserPage);
            MaterialButton btnReport = view.findViewById(R.id.itemReport);
            MaterialButton btnEditPlaylist = view.findViewById(R.id.itemEditPlaylist);
            MaterialButton btnDeletePlaylist = view.findViewById(R.id.itemDeletePlaylist);
            MaterialButton btnDeleteSong = view.findViewById(R.id.itemDeleteSong);

            // Every button of the layout is required
            int missingId = 0;
            // The first null in this order decides which ID is reported, so when several buttons
            // are missing only one name appears in the exception.
            if (btnGoToArtists == null) missingId = R.id.itemArtists;
            else if (btnDeletePlaylist == null) missingId = R.id.itemDeletePlaylist;
            else if (btnDeleteSong == null) missingId = R.id.itemDeleteSong;
            else if (btnEditPlaylist == null) missingId = R.id.itemEditPlaylist;
            else if (btnGraphicEqualizer == null) missingId = R.id.itemEqualizer;
            else if (btnFollowers == null) missingId = R.id.itemFollowers;
            else if (btnGoToAlbum == null) missingId = R.id.itemGoToAlbum;
            else if (btnLikes == null) missingId = R.id.itemLikes;
            else if (btnReport == null) missingId = R.id.itemReport;
            else if (btnShare == null) missingId = R.id.itemShare;
            else if (btnUserPage == null) missingId = R.id.itemUserPage;
            // Zero means no lookup failed, since a valid resource ID is never 0.
            if (missingId != 0) {
                String resourceName = view.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }

            // Everything starts hidden so that only the IDs listed in items end up visible; an
            // empty list leaves no button shown.
            btnShare.setVisibility(View.GONE);
            btnGoToArtists.setVisibility(View.GONE);
            btnGoToAlbum.setVisibility(View.GONE);
            btnLikes.setVisibility(View.GONE);
            btnGraphicEqualizer.setVisibility(View.GONE);
            btnFollowers.setVisibility(View.GONE);
            btnUserPage.setVisibility(View.GONE);
            btnReport.setVisibility(View.GONE);
            btnEditPlaylist.setVisibility(View.GONE);
            btnDeletePlaylist.setVisibility(View.GONE);
            btnDeleteSong.setVisibility(View.GONE);

            // One listener serves all buttons and tells them apart by view ID in onClick.
            btnShare.setOnClickListener(this);
            btnGoToArtists.setOnClickListener(this);
            btnGoToAlbum.setOnClickListener(this);
            btnLikes.setOnClickListener(this);
            btnGraphicEqualizer.setOnClickListener(this);
            btnFollowers.setOnClickListener(this);
            btnUserPage.setOnClickListener(this);
            btnReport.setOnClickListener(this);
            btnEditPlaylist.setOnClickListener(this);
            btnDeletePlaylist.setOnClickListener(this);
            btnDeleteSong.setOnClickListener(this);

            for (int id : (ArrayList<Integer>) items) {
                // The cast requires the layout root to be a LinearLayoutCompat, and each listed ID
                // must exist in that layout for findViewById to return a button.
                LinearLayoutCompat linearLayout = (LinearLayoutCompat) view;
                linearLayout.<MaterialButton>findViewById(id).setVisibility(View.VISIBLE);
            }

            return view;
    }

    @Override
    public void onClick(@NonNull View view) {
        // Pass the id of the clicked item on to the listener
        dismiss();

        // The sheet has already been asked to close by now, so the listener runs after the dismiss
        // request and is skipped entirely when null.
        if (listener != null) {
            listener.onSelected(view.getId());
        }
    }
}

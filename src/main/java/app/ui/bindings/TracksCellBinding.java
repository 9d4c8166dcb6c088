/*
 * Binds the header, list, see-all button and title of a tracks cell, inflating either a horizontal
 * or a vertical layout into the same binding type. Both factory methods inflate without attaching
 * to the parent and look up each required view by id in a fixed order. They build the binding only
 * when all four views are found; otherwise they throw, naming the first id that was missing.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;

public final class TracksCellBinding {
    public final LinearLayoutCompat headerLayout;

    public final LinearLayoutCompat rootLayout;

    public final RecyclerView listView;

    public final MaterialButton seeAllButton;

    public final MaterialTextView titleText;

    public TracksCellBinding(LinearLayoutCompat rootLayout,
            LinearLayoutCompat headerLayout,
            RecyclerView listView, MaterialButton seeAllButton,
            MaterialTextView titleText) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.listView = listView;
        this.seeAllButton = seeAllButton;
        this.titleText = titleText;
    }

    /**
     * Inflates the horizontal layout with attachToRoot false, so parent only supplies layout
     * parameters and the returned root is not yet added to it.
     */
    public static TracksCellBinding inflateHorizontal(LayoutInflater inflater,
            ViewGroup parent) {
        View root = inflater.inflate(R.layout.horizontal_tracks_cell, parent, false);
        int id;
        // Each lookup stores its id before searching. A break out of this block therefore leaves
        // id set to the view that was not found, which the code after the block reports.
        missingId: {
            id = R.id.header;
            // findViewById returns null when no descendant has this id. A view of another class
            // fails the cast with a ClassCastException instead of reaching the null check.
            LinearLayoutCompat headerLayout = (LinearLayoutCompat) root.findViewById(id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView listView = (RecyclerView) root.findViewById(id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.seeAllButton;
            MaterialButton seeAllButton = (MaterialButton) root.findViewById(id);
            if (seeAllButton == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            MaterialTextView titleText = (MaterialTextView) root.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so the layout's top element must be a
            // LinearLayoutCompat.
            LinearLayoutCompat rootLayout = (LinearLayoutCompat) root;

            return new TracksCellBinding(rootLayout, headerLayout,
                    listView, seeAllButton, titleText);
        }
        // Reached only through a break. getResourceName turns the numeric id into its resource
        // name, so the message names the missing view, for example its header or titleTextView
        // entry.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Uses the same lookups and error path as inflateHorizontal, applied to the vertical layout.
     * Both layouts must carry all four ids, with the same view classes, for one binding type to
     * serve both.
     */
    public static TracksCellBinding inflateVertical(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.vertical_tracks_cell, parent, false);
        int id;
        missingId: {
            id = R.id.header;
            LinearLayoutCompat headerLayout = (LinearLayoutCompat) root.findViewById(id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView listView = (RecyclerView) root.findViewById(id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.seeAllButton;
            MaterialButton seeAllButton = (MaterialButton) root.findViewById(id);
            if (seeAllButton == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            MaterialTextView titleText = (MaterialTextView) root.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            LinearLayoutCompat rootLayout = (LinearLayoutCompat) root;

            return new TracksCellBinding(rootLayout, headerLayout,
                    listView, seeAllButton, titleText);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}

/*
 * Bottom sheet that lists the FAQ entries of one Section, which it reads from its arguments under
 * "KEY_FAQ_CATEGORY". onCreate takes the section's entries list, or an empty list when none is
 * given. onCreateView inflates faqs_dialog, binds the title view and the RecyclerView into a
 * ThreeViewBinding, sets the title and attaches a FaqAdapter over that list. onDestroyView drops
 * the binding.
 */
package app.trackmenu;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import app.adapter.FaqAdapter;
import app.model.Section;
import app.ui.widgets.SheetDialogFragment;

import java.util.ArrayList;

public class FaqsDialog extends SheetDialogFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside the view's lifetime.
     */
    public app.adapter.ThreeViewBinding binding;

    public Section category;

    /**
     * Starts empty in onCreate and is replaced by the section's entries when they exist, so the
     * adapter is never given null.
     */
    public ArrayList faqs;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        faqs = new ArrayList<>();

        Bundle arguments = getArguments();
        if (arguments != null) {

            // On Android 13 (TIRAMISU) and later the typed getParcelable overload is used, and
            // older versions use the untyped one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                category = arguments.getParcelable("KEY_FAQ_CATEGORY", Section.class);
            else
                category = arguments.getParcelable("KEY_FAQ_CATEGORY");

        }

        if (category != null) {

            if (category.entries != null) {
                faqs = category.entries;
            }

        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.faqs_dialog, container, false);

        // id reported when a required view is missing
        int missingId = R.id.categoryTextView;
        MaterialTextView categoryTextView = (MaterialTextView) view.findViewById(R.id.categoryTextView);
        if (categoryTextView != null) {
            missingId = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            if (recyclerView != null) {

                binding = new app.adapter.ThreeViewBinding((LinearLayoutCompat) view, categoryTextView, recyclerView, 17);

                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                ((RecyclerView) binding.z).setLayoutManager(layoutManager);

                // category is used here without a null check, so the "KEY_FAQ_CATEGORY" argument
                // must be set. Farsi shows the section's footer as the title and every other
                // language shows its heading.
                if (MTApp.isFarsi)
                    ((MaterialTextView) binding.y).setText(category.footer);
                else
                    ((MaterialTextView) binding.y).setText(category.heading);

                FaqAdapter adapter = new FaqAdapter(requireContext(), faqs);
                ((RecyclerView) binding.z).setAdapter(adapter);

                return (LinearLayoutCompat) binding.x;
            }
        }

        // Reached when either lookup fails. missingId names the first absent view, for example
        // categoryTextView when the title view is missing.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));

    }

    @Override
    public final void onDestroyView() {

        binding = null;
        super.onDestroyView();
    }


}

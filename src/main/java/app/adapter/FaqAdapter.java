/*
 * Shows a list of question-and-answer rows in which at most one answer is expanded.
 * onCreateViewHolder inflates faq_cell, checks each required view and wraps them in a binding held
 * by a FaqViewHolder. onBindViewHolder fills the texts from a Badge item and opens the answer only
 * on the row whose index equals selectedPosition. FaqViewHolder changes that field on a tap and
 * requests a full rebind, so it is the state the two classes share.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import app.model.Badge;
import profile.EditProfileBinding;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class FaqAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ArrayList items;
    /**
     * Index of the expanded row, or -1 for none; starting at -1 leaves every answer collapsed on
     * first display.
     */
    public int selectedPosition;
    /**
     * Copied from MTApp.isFarsi once, at construction; it picks which pair of Badge fields is
     * shown.
     */
    public final boolean isEnglish;

    public FaqAdapter(Context context, ArrayList items) {
        super();

        this.selectedPosition = -1;

        this.context = context;
        this.items = items;

        this.isEnglish = MTApp.isFarsi;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EditProfileBinding binding = ((FaqViewHolder)viewHolder).binding;
        // Items must be Badge instances; this cast sits outside the try, so a wrong type throws
        // instead of being logged.
        Badge itemData = (Badge) items.get(position);

        try {
            // The question is numbered from one, so the item at position 0 shows as question 1.
            if(isEnglish) {
                ((MaterialTextView)binding.questionTextView).setText(context.getString(
                        R.string.faq_question_number_placeholder, position + 1,
                        itemData.color));
                ((MaterialTextView)binding.answerTextView).setText(itemData.tooltip);
            } else {
                ((MaterialTextView)binding.questionTextView).setText(context.getString(
                        R.string.faq_question_number_placeholder, position + 1,
                        itemData.label));
                ((MaterialTextView)binding.answerTextView).setText(itemData.icon);
            }

            // Recycled holders keep their old visibility, so each bind sets it: with
            // selectedPosition 2, row 2 opens and every other row closes.
            if(selectedPosition < 0) {
                ((LinearLayoutCompat)binding.expandableLayout).setVisibility(View.GONE);
            } else if(selectedPosition == position) {
                ((LinearLayoutCompat)binding.expandableLayout).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayoutCompat)binding.expandableLayout).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_cell, parent, false);
        // i tracks the ID being looked up, so the exception below names the first missing view.
        int i = R.id.answerTextView;
        MaterialTextView materialTextView = (MaterialTextView) view.findViewById(i);
        if (materialTextView != null) {
            i = R.id.expandableLayout;
            LinearLayoutCompat layout = (LinearLayoutCompat) view.findViewById(i);
            if (layout != null) {
                i = R.id.questionLayout;
                LinearLayoutCompat linearLayout = (LinearLayoutCompat) view.findViewById(i);
                if (linearLayout != null) {
                    i = R.id.questionTextView;
                    MaterialTextView textView1 = (MaterialTextView) view.findViewById(i);
                    if (textView1 != null) {
                        CardView relativeLayout = (CardView) view;
                        EditProfileBinding binding =
                                new EditProfileBinding(relativeLayout, materialTextView, layout, linearLayout, textView1);
                        return new FaqViewHolder(this, binding);
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(i)));
    }
}

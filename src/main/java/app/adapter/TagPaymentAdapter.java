/*
 * Serves one of two kinds of list, fixed by the type given at construction: type 0 shows
 * horizontal tag cells for Artist items with a TagViewHolder2, and any other value shows payment
 * history cards for ImageInfo items with a CardHolder. onCreateViewHolder, onBindViewHolder and
 * getItemCount all switch on that same field and ignore the viewType argument, so one adapter
 * never mixes the two kinds. The flag copied from MTApp.isFarsi picks which text field of each
 * item is displayed.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import app.model.Artist;
import app.model.ImageInfo;
import app.ui.bindings.ChangePasswordBinding;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class TagPaymentAdapter extends RecyclerView.Adapter {
    /**
     * Kept as an activity rather than a plain context because TagViewHolder2 uses its support
     * fragment manager to open the tag's playlists.
     */
    public final AppCompatActivity context;
    public final ArrayList items;
    public final boolean isEnglish;
    /**
     * 0 selects the tag layout and every other value the payment layout, so the items list must
     * hold the matching model class or the casts in onBindViewHolder fail.
     */
    public final int type;

    public TagPaymentAdapter(AppCompatActivity context, ArrayList items,
                                      int type) {
        super();

        this.type = type;
        this.context = context;
        this.items = items;

        isEnglish = MTApp.isFarsi;
    }

    @Override
    public int getItemCount() {
        // Both branches return the same count, with a null list counting as zero rows.
        switch (type) {
            case 0:
                return items == null ? 0 : items.size();
            default:
                return items == null ? 0 : items.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (type) {
            case 0:
                TagViewHolder2 holder = (TagViewHolder2) viewHolder;
                TagCellBinding binding = holder.binding;
                Artist itemData = (Artist) items.get(position);
                try {
                    // Only the tag branch catches exceptions: a failed setText is logged and the
                    // cell's text stays as it was.
                    if (isEnglish) {
                        ((MaterialTextView) binding.textView1).setText(itemData.bio);
                    } else {
                        ((MaterialTextView) binding.textView1).setText(itemData.name);
                    }
                } catch (Exception e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }
                break;
            default:
                CardHolder holder1 = (CardHolder) viewHolder;
                ImageInfo itemData1 = (ImageInfo) items.get(position);
                ChangePasswordBinding binding2 = holder1.binding;

                MaterialTextView materialTextView = (MaterialTextView) binding2.planMonthTextView;
                MaterialTextView materialTextView1 = (MaterialTextView) binding2.createdAtTextView;
                // The month text formats the item's width into the plan_month_placeholder string,
                // while the date text comes from label or path depending on the flag.
                materialTextView.setText(context.getString(R.string.plan_month_placeholder, itemData1.width));

                if (isEnglish) {
                    materialTextView1.setText(itemData1.label);
                } else {
                    materialTextView1.setText(itemData1.path);
                }

                TextView trackingCodeTextView = ((MaterialTextView) binding2.trackingCodeTextView);
                TextView statusTextView = ((MaterialTextView) binding2.statusTextView);
                View statusCardColor = binding2.borderView;
                CardView statusBackgroundColor = ((CardView) binding2.rootView);
                // The tracking code is formatted from orientation and the price from height, each
                // through its own string resource.
                trackingCodeTextView.setText(context.getString(R.string.number, itemData1.orientation));
                ((MaterialTextView) binding2.planPriceTextView).setText(context.getString(
                        R.string.plan_price_placeholder, itemData1.height));
                // A rotation of exactly 1 marks the payment as paid and tints both the card and
                // its border view green; any other value, such as 0 or 2, is shown as unpaid in
                // gold.
                if (itemData1.rotation == 1) {
                    statusBackgroundColor.setCardBackgroundColor(context.getColor(
                            R.color.green_alpha));
                    statusCardColor.setBackgroundColor(context.getColor(R.color.green_alpha));
                    statusTextView.setText(context.getString(R.string.paid));
                } else {
                    statusBackgroundColor.setCardBackgroundColor(context.getColor(R.color.gold_alpha));
                    statusCardColor.setBackgroundColor(context.getColor(R.color.gold_alpha));
                    statusTextView.setText(context.getString(R.string.unpaid));
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (type) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_tag_cell, parent,
                        false);
                // The root of horizontal_tag_cell must be a LinearLayoutCompat, and textView1 is
                // the only child the binding requires.
                int i = R.id.textView1;
                MaterialTextView textView1 = (MaterialTextView) view.findViewById(i);
                if (textView1 != null) {
                    LinearLayoutCompat relativeLayout = (LinearLayoutCompat) view;
                    TagCellBinding binding =
                            new TagCellBinding(relativeLayout, textView1, false);
                    return new TagViewHolder2(this, binding);
                }

                throw new NullPointerException("Missing required view with ID: ".concat(
                        view.getResources().getResourceName(i)));
            default:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_history_cell, parent, false);
                // i1 is set to each ID just before its lookup, so the exception after the nested
                // checks names the first missing view. Each local holds the view whose ID was
                // assigned to i1 just before it, whatever the variable is called.
                int i1 = R.id.borderView;
                View trackingCodeTextView = view1.findViewById(R.id.borderView);
                if (trackingCodeTextView != null) {
                    // The root must itself be a CardView, and it is passed to the binding in two
                    // places.
                    CardView cardColor = (CardView) view1;
                    i1 = R.id.createdAtTextView;
                    MaterialTextView backgroundColor = (MaterialTextView) view1.findViewById(i1);
                    if (backgroundColor != null) {
                        i1 = R.id.planMonthTextView;
                        MaterialTextView toolTip = (MaterialTextView) view1.findViewById(i1);
                        if (toolTip != null) {
                            i1 = R.id.planPriceTextView;
                            MaterialTextView monthTextView = (MaterialTextView) view1.findViewById(i1);
                            if (monthTextView != null) {
                                i1 = R.id.statusTextView;
                                MaterialTextView priceTextView = (MaterialTextView) view1.findViewById(i1);
                                if (priceTextView != null) {
                                    i1 = R.id.trackingCodeTextView;
                                    MaterialTextView name = (MaterialTextView) view1.findViewById(i1);
                                    if (name != null) {
                                        ChangePasswordBinding binding2 =
                                                new ChangePasswordBinding(cardColor,
                                                        trackingCodeTextView, cardColor, backgroundColor,
                                                        toolTip, monthTextView, priceTextView, name);
                                        return new CardHolder(binding2);
                                    }
                                }
                            }
                        }
                    }
                }

                throw new NullPointerException("Missing required view with ID: ".concat(
                        view1.getResources().getResourceName(i1)));
        }
    }
}

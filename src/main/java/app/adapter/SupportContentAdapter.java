/*
 * Drives three support screens from one adapter, chosen by the constructor used: FAQ categories
 * (mode 0), subscription plans (mode 1) and chat messages (mode 2). Every callback switches on the
 * same mode, so onCreateViewHolder builds the holder class that onBindViewHolder later casts to.
 * The items must be Section, Plan or Rating objects to match. Only mode 2 has view types, where a
 * Rating's score picks an admin cell with a copy button or a user cell. Holders come from
 * inflating a layout and checking each required child, failing with the name of the first missing
 * one.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import app.ui.bindings.CardTitleBinding;
import bindings.SupportMessageAdminBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.ChatSupportActivity;
import com.rallenex.telrorex.activities.SupportActivity;

import layouts.BrowseFeaturedBinding;
import app.model.Plan;
import app.model.Rating;
import app.model.Section;
import app.account3.PremiumEmptyListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class SupportContentAdapter extends RecyclerView.Adapter {
    /**
     * Copied once from MTApp.isFarsi at construction and used in binding to choose between each
     * item's paired text fields, so later changes to that flag do not reach an existing adapter.
     */
    public final boolean useEnglish;
    /**
     * Holds the activity or listener passed in; FaqCategoryHolder casts it to SupportActivity, so
     * its real type must match the mode.
     */
    public final Object host;
    public final ArrayList items;
    /**
     * Set to 0, 1 or 2 by the constructor and final, so an adapter never switches screen type.
     */
    public final int mode;

    /**
     * Plan constructor: mode 1, with the listener kept as host.
     */
    public SupportContentAdapter(ArrayList arrayList, PremiumEmptyListener planHost) {
        this.mode = 1;
        this.items = arrayList;
        this.host = planHost;
        this.useEnglish = MTApp.isFarsi;
    }

    @Override
    public final int getItemCount() {
        // Every mode counts the same way: a null list gives 0 rows instead of failing.
        switch (mode) {
            case 0:
                ArrayList arrayList = items;
                return arrayList == null ? 0 : arrayList.size();
            case 1:
                ArrayList arrayList2 = items;
                return arrayList2 == null ? 0 : arrayList2.size();
            default:
                ArrayList arrayList3 = items;
                return arrayList3 == null ? 0 : arrayList3.size();
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Only chat mode has two cell kinds; other modes fall back to RecyclerView's default
        // single type.
        switch (mode) {
            case 2:
                // A zero score selects the admin message cell (type 0)
                return !(((Rating) items.get(position)).score == 0) ? 1 : 0;
            default:
                return super.getItemViewType(position);
        }
    }


    /**
     * Each case casts the holder to the class onCreateViewHolder made for the same mode; a holder
     * of another class would fail the cast.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolderItem, int position) {
        switch (mode) {
            case 0:
                CardTitleBinding cardTitleBinding = ((FaqCategoryHolder) viewHolderItem).binding;
                Section section = (Section) items.get(position);
                // Text errors are logged under MT_EXCEPTION_TAG and the row keeps whatever it
                // showed before, so one bad item does not stop the list.
                try {
                    if (useEnglish) {
                        cardTitleBinding.titleText.setText(section.footer);
                    } else {
                        cardTitleBinding.titleText.setText(section.heading);
                    }
                    return;
                } catch (Exception e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    return;
                }
            case 1:
                // The plan cell holder is PlanViewHolder, and its binding
                // carries the plan views.
                BrowseFeaturedBinding browseFeaturedBinding = ((PlanViewHolder) viewHolderItem).binding;
                Plan plan = (Plan) items.get(position);
                try {
                    if (useEnglish) {
                        // The Fa-suffixed fields are shown with useEnglish set; the name, priceEn
                        // and discount fields are shown with it cleared.
                        browseFeaturedBinding.planName.setText(plan.nameFa);
                        browseFeaturedBinding.planPrice.setText(plan.priceFa);
                        browseFeaturedBinding.planDiscount.setText(plan.discountFa);
                    } else {
                        ((MaterialTextView) browseFeaturedBinding.planName).setText(plan.name);
                        browseFeaturedBinding.planPrice.setText(plan.priceEn);
                        ((MaterialTextView) browseFeaturedBinding.planDiscount).setText(plan.discount);
                    }
                    return;
                } catch (Exception e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                    return;
                }
            default:
                // Chat rows are dispatched by holder class rather than by mode; any other holder
                // class is left unbound.
                if (viewHolderItem instanceof CopyTextViewHolder) {
                    SupportMessageAdminBinding supportMessageAdminBinding = ((CopyTextViewHolder) viewHolderItem).binding;
                    TextView dateTextView = supportMessageAdminBinding.dateTextView;
                    TextView messageTextView = supportMessageAdminBinding.messageTextView;
                    // The message view shows the source field (the text), and the date view shows
                    // author or comment (the date) depending on useEnglish.
                    messageTextView.setText(((Rating) items.get(position)).source);
                    if (useEnglish) {
                        dateTextView.setText(((Rating) items.get(position)).author);
                        return;
                    } else {
                        dateTextView.setText(((Rating) items.get(position)).comment);
                        return;
                    }
                } else if (viewHolderItem instanceof HeaderViewHolder) {
                    // The user cell shows the same Rating fields as the admin cell: source goes in
                    // the binding's z view, and author or comment goes in its y view by
                    // useEnglish.
                    ThreeViewBinding messageBinding = ((HeaderViewHolder) viewHolderItem).binding;
                    TextView dateTextView = (MaterialTextView) messageBinding.z;
                    TextView messageTextView = (MaterialTextView) messageBinding.y;
                    dateTextView.setText(((Rating) items.get(position)).source);
                    if (useEnglish) {
                        messageTextView.setText(((Rating) items.get(position)).author);
                        return;
                    } else {
                        messageTextView.setText(((Rating) items.get(position)).comment);
                        return;
                    }
                } else {
                    return;
                }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        switch (mode) {
            case 0:
                View faqCell = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.faq_category_cell, viewGroup, false);
                // Each lookup first records its id, so when findViewById returns null the thrown
                // message ends with that view's resource name.
                int faqMissingId = R.id.categoryTextView;
                MaterialTextView categoryTextView = (MaterialTextView) faqCell.findViewById(R.id.categoryTextView);
                if (categoryTextView != null) {
                    return new FaqCategoryHolder(this, new CardTitleBinding((CardView) faqCell, categoryTextView));
                }
                String faqResourceName = faqCell.getResources().getResourceName(faqMissingId);
                throw new NullPointerException("Missing required view with ID: ".concat(faqResourceName));
            case 1:
                View planCell = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.subscription_plan_cell, viewGroup, false);
                // The id moves ahead before each lookup: with planDiscount and planName present
                // but planPrice absent, the error names planPrice.
                int planMissingId = R.id.planDiscount;
                MaterialTextView planDiscountView = (MaterialTextView) planCell.findViewById(R.id.planDiscount);
                if (planDiscountView != null) {
                    planMissingId = R.id.planName;
                    MaterialTextView planNameView = (MaterialTextView) planCell.findViewById(R.id.planName);
                    if (planNameView != null) {
                        planMissingId = R.id.planPrice;
                        MaterialTextView planPriceView = (MaterialTextView) planCell.findViewById(R.id.planPrice);
                        if (planPriceView != null) {
                            return new PlanViewHolder(this, new BrowseFeaturedBinding((CardView) planCell, planDiscountView, planNameView, planPriceView, 9));
                        }
                    }
                }
                String planResourceName = planCell.getResources().getResourceName(planMissingId);
                throw new NullPointerException("Missing required view with ID: ".concat(planResourceName));
            default:
                // Starts at thumbnailImageView because that view is checked last and never
                // reassigns this, so if the other views are found and the thumbnail is not, the
                // error names it.
                int missingId = R.id.thumbnailImageView;
                // Type 0 comes from a Rating score of 0 and gets the admin layout; any other type
                // gets the user layout.
                if (type == 0) {
                    View adminCell = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.support_message_admin_cell, viewGroup, false);
                    int adminMissingId = R.id.copyButton;
                    MaterialButton materialButton = (MaterialButton) adminCell.findViewById(R.id.copyButton);
                    if (materialButton != null) {
                        adminMissingId = R.id.dateTextView;
                        MaterialTextView adminDateView = (MaterialTextView) adminCell.findViewById(R.id.dateTextView);
                        if (adminDateView != null) {
                            adminMissingId = R.id.messageTextView;
                            MaterialTextView adminMessageView = (MaterialTextView) adminCell.findViewById(R.id.messageTextView);
                            if (adminMessageView != null) {
                                // The thumbnail must exist but is not kept in the binding.
                                if (((AppCompatImageView) adminCell.findViewById(R.id.thumbnailImageView)) != null) {
                                    return new CopyTextViewHolder(this, new SupportMessageAdminBinding((LinearLayoutCompat) adminCell, materialButton, adminDateView, adminMessageView));
                                }
                            } else {
                                missingId = adminMissingId;
                            }
                        } else {
                            missingId = adminMissingId;
                        }
                    } else {
                        missingId = adminMissingId;
                    }
                    String adminResourceName = adminCell.getResources().getResourceName(missingId);
                    throw new NullPointerException("Missing required view with ID: ".concat(adminResourceName));
                }
                // The user cell has no copy button, so only the date, message and thumbnail views
                // are checked.
                View userCell = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.support_message_user_cell, viewGroup, false);
                int userMissingId = R.id.dateTextView;
                MaterialTextView userDateView = (MaterialTextView) userCell.findViewById(R.id.dateTextView);
                if (userDateView != null) {
                    userMissingId = R.id.messageTextView;
                    MaterialTextView userMessageView = (MaterialTextView) userCell.findViewById(R.id.messageTextView);
                    if (userMessageView != null) {
                        if (((AppCompatImageView) userCell.findViewById(R.id.thumbnailImageView)) != null) {
                            // Unlike the other holders here, HeaderViewHolder gets no adapter
                            // reference.
                            return new HeaderViewHolder(new ThreeViewBinding((LinearLayoutCompat) userCell, userDateView, userMessageView, 22));
                        }
                    } else {
                        missingId = userMissingId;
                    }
                } else {
                    missingId = userMissingId;
                }
                String userResourceName = userCell.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(userResourceName));
        }
    }

    /**
     * Chat constructor: mode 2, with items read as Rating.
     */
    public SupportContentAdapter(ChatSupportActivity chatSupportActivity, ArrayList arrayList) {
        this.mode = 2;
        this.host = chatSupportActivity;
        this.items = arrayList;
        this.useEnglish = MTApp.isFarsi;
    }

    /**
     * FAQ constructor: mode 0, and this host is the SupportActivity that FaqCategoryHolder later
     * casts back.
     */
    public SupportContentAdapter(SupportActivity supportActivity, ArrayList arrayList) {
        this.mode = 0;
        this.host = supportActivity;
        this.items = arrayList;
        this.useEnglish = MTApp.isFarsi;
    }
}

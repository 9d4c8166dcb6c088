/*
 * Binds the views of four layouts through one class. Each constructor fills its own layout's
 * fields and sets every other field to null, so a caller must know which layout an instance came
 * from before reading a field. Only the main_activity path has a factory: inflate builds the view
 * tree, optionally attaches it, and hands it to bind. bind finds each view by id through find and
 * passes them to the first constructor. The other three constructors take views the caller already
 * holds, and since every field is final an instance never switches layouts.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.MinimizeLayout;

/**
 * Views of four layouts that share this binding: main_activity (the shell: bottom navigation with
 * the five page buttons, the mini player and the overlay container; made by inflate),
 * account_change_password_fragment (the three password fields and the save button),
 * track_cell_queue (a queue row) and payment_history_cell (a payment row). Each constructor fills
 * the fields of its layout and leaves the others null.
 */
public final class ChangePasswordBinding {
    /**
     * Typed as View so that one field can hold the root of any of the four layouts. For the two
     * cell layouts the same card also goes into cardView or rootView, typed as CardView.
     */
    public final View root;
    public final LinearLayoutCompat bottomNavigationLayout;
    public final MinimizeLayout minimizeLayout;
    public final FragmentContainerView overlayFragmentContainer;
    /**
     * The five page buttons are set only by the main_activity constructor, which bind uses. For
     * every other layout they are null.
     */
    public final MaterialButton pageHome;
    public final MaterialButton pageBrowse;
    public final MaterialButton pageTrending;
    public final MaterialButton pageSearch;
    public final MaterialButton pageLibrary;
    /**
     * Non-null only in an instance built with the account_change_password_fragment constructor.
     */
    public final TextInputEditText confirmNewPasswordEditText;
    public final TextInputLayout confirmNewPasswordEditTextLayout;
    public final TextInputEditText currentPasswordEditText;
    public final TextInputLayout currentPasswordEditTextLayout;
    public final TextInputEditText newPasswordEditText;
    public final TextInputLayout newPasswordEditTextLayout;
    public final MaterialButton saveButton;
    /**
     * track_cell_queue fields, null unless the instance was built with that constructor.
     */
    public final CardView cardView;
    public final View indicatorView;
    public final AppCompatImageView premiumImageView;
    public final MaterialTextView textView1;
    public final MaterialTextView textView2;
    public final MaterialTextView textView3;
    public final AppCompatImageView thumbnailImageView;
    /**
     * payment_history_cell fields, null unless the instance was built with that constructor.
     * rootView gives typed CardView access to the same card that root holds as a plain View.
     */
    public final View borderView;
    public final CardView rootView;
    public final MaterialTextView createdAtTextView;
    public final MaterialTextView planMonthTextView;
    public final MaterialTextView planPriceTextView;
    public final MaterialTextView statusTextView;
    public final MaterialTextView trackingCodeTextView;

    /** main_activity. */
    public ChangePasswordBinding(View root, LinearLayoutCompat bottomNavigationLayout,
            MinimizeLayout minimizeLayout, FragmentContainerView overlayFragmentContainer,
            MaterialButton pageHome, MaterialButton pageBrowse, MaterialButton pageTrending,
            MaterialButton pageSearch, MaterialButton pageLibrary) {
        // Every final field must be assigned exactly once on each constructor path, so adding a
        // field means adding a line to all four constructors or the class will not compile. Here
        // the nine main_activity views are stored and the other twenty-one fields are nulled.
        this.root = root;
        this.bottomNavigationLayout = bottomNavigationLayout;
        this.minimizeLayout = minimizeLayout;
        this.overlayFragmentContainer = overlayFragmentContainer;
        this.pageHome = pageHome;
        this.pageBrowse = pageBrowse;
        this.pageTrending = pageTrending;
        this.pageSearch = pageSearch;
        this.pageLibrary = pageLibrary;
        this.confirmNewPasswordEditText = null;
        this.confirmNewPasswordEditTextLayout = null;
        this.currentPasswordEditText = null;
        this.currentPasswordEditTextLayout = null;
        this.newPasswordEditText = null;
        this.newPasswordEditTextLayout = null;
        this.saveButton = null;
        this.cardView = null;
        this.indicatorView = null;
        this.premiumImageView = null;
        this.textView1 = null;
        this.textView2 = null;
        this.textView3 = null;
        this.thumbnailImageView = null;
        this.borderView = null;
        this.rootView = null;
        this.createdAtTextView = null;
        this.planMonthTextView = null;
        this.planPriceTextView = null;
        this.statusTextView = null;
        this.trackingCodeTextView = null;
    }

    /** account_change_password_fragment. */
    public ChangePasswordBinding(View root, TextInputEditText confirmNewPasswordEditText,
            TextInputLayout confirmNewPasswordEditTextLayout,
            TextInputEditText currentPasswordEditText,
            TextInputLayout currentPasswordEditTextLayout, TextInputEditText newPasswordEditText,
            TextInputLayout newPasswordEditTextLayout, MaterialButton saveButton) {
        // Stores root and the seven password-form views, and nulls the remaining twenty-two
        // fields.
        this.root = root;
        this.confirmNewPasswordEditText = confirmNewPasswordEditText;
        this.confirmNewPasswordEditTextLayout = confirmNewPasswordEditTextLayout;
        this.currentPasswordEditText = currentPasswordEditText;
        this.currentPasswordEditTextLayout = currentPasswordEditTextLayout;
        this.newPasswordEditText = newPasswordEditText;
        this.newPasswordEditTextLayout = newPasswordEditTextLayout;
        this.saveButton = saveButton;
        this.bottomNavigationLayout = null;
        this.minimizeLayout = null;
        this.overlayFragmentContainer = null;
        this.pageHome = null;
        this.pageBrowse = null;
        this.pageTrending = null;
        this.pageSearch = null;
        this.pageLibrary = null;
        this.cardView = null;
        this.indicatorView = null;
        this.premiumImageView = null;
        this.textView1 = null;
        this.textView2 = null;
        this.textView3 = null;
        this.thumbnailImageView = null;
        this.borderView = null;
        this.rootView = null;
        this.createdAtTextView = null;
        this.planMonthTextView = null;
        this.planPriceTextView = null;
        this.statusTextView = null;
        this.trackingCodeTextView = null;
    }

    /** track_cell_queue: the root card is passed twice, as root and as cardView. */
    public ChangePasswordBinding(View root, CardView cardView, View indicatorView,
            AppCompatImageView premiumImageView, MaterialTextView textView1,
            MaterialTextView textView2, MaterialTextView textView3,
            AppCompatImageView thumbnailImageView) {
        // Both cell constructors take eight arguments starting with View, and only their second
        // and third types tell them apart. Here the second is CardView and the third is View; in
        // the payment_history_cell overload it is the other way round. This constructor stores
        // root and seven row views, and nulls the other twenty-two fields.
        this.root = root;
        this.cardView = cardView;
        this.indicatorView = indicatorView;
        this.premiumImageView = premiumImageView;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.thumbnailImageView = thumbnailImageView;
        this.bottomNavigationLayout = null;
        this.minimizeLayout = null;
        this.overlayFragmentContainer = null;
        this.pageHome = null;
        this.pageBrowse = null;
        this.pageTrending = null;
        this.pageSearch = null;
        this.pageLibrary = null;
        this.confirmNewPasswordEditText = null;
        this.confirmNewPasswordEditTextLayout = null;
        this.currentPasswordEditText = null;
        this.currentPasswordEditTextLayout = null;
        this.newPasswordEditText = null;
        this.newPasswordEditTextLayout = null;
        this.saveButton = null;
        this.borderView = null;
        this.rootView = null;
        this.createdAtTextView = null;
        this.planMonthTextView = null;
        this.planPriceTextView = null;
        this.statusTextView = null;
        this.trackingCodeTextView = null;
    }

    /** payment_history_cell: the root card is passed twice, as root and as rootView. */
    public ChangePasswordBinding(View root, View borderView, CardView rootView,
            MaterialTextView createdAtTextView, MaterialTextView planMonthTextView,
            MaterialTextView planPriceTextView, MaterialTextView statusTextView,
            MaterialTextView trackingCodeTextView) {
        // Stores root and the seven payment-row views, and nulls the other twenty-two fields.
        this.root = root;
        this.borderView = borderView;
        this.rootView = rootView;
        this.createdAtTextView = createdAtTextView;
        this.planMonthTextView = planMonthTextView;
        this.planPriceTextView = planPriceTextView;
        this.statusTextView = statusTextView;
        this.trackingCodeTextView = trackingCodeTextView;
        this.bottomNavigationLayout = null;
        this.minimizeLayout = null;
        this.overlayFragmentContainer = null;
        this.pageHome = null;
        this.pageBrowse = null;
        this.pageTrending = null;
        this.pageSearch = null;
        this.pageLibrary = null;
        this.confirmNewPasswordEditText = null;
        this.confirmNewPasswordEditTextLayout = null;
        this.currentPasswordEditText = null;
        this.currentPasswordEditTextLayout = null;
        this.newPasswordEditText = null;
        this.newPasswordEditTextLayout = null;
        this.saveButton = null;
        this.cardView = null;
        this.indicatorView = null;
        this.premiumImageView = null;
        this.textView1 = null;
        this.textView2 = null;
        this.textView3 = null;
        this.thumbnailImageView = null;
    }

    /**
     * Returns the root as a plain View, whichever constructor built the instance.
     */
    public View getRoot() {
        return root;
    }

    /**
     * Inflates main_activity with no parent, so the root gets no layout params from a parent and
     * is not attached anywhere.
     */
    public static ChangePasswordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChangePasswordBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passes attachToRoot as false even when attaching, so inflate returns the layout's own
        // root rather than the parent. The parent still supplies the layout params for the root.
        View root = inflater.inflate(R.layout.main_activity, parent, false);
        // Attaches by hand before binding. If attachToParent is true, parent must not be null, or
        // addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a view is missing, the exception comes after the root
        // may already sit in the parent.
        return bind(root);
    }

    /** Looks every view up by its id; a missing one throws, naming the id. */
    public static ChangePasswordBinding bind(View root) {
        // Each lookup goes through find, so the first missing id stops the bind. Each cast throws
        // ClassCastException if the view with that id has a different type.
        LinearLayoutCompat bottomNavigationLayout =
                (LinearLayoutCompat) find(root, R.id.bottomNavigationLayout);
        MinimizeLayout minimizeLayout = (MinimizeLayout) find(root, R.id.minimizeLayout);
        FragmentContainerView overlayFragmentContainer =
                (FragmentContainerView) find(root, R.id.overlayFragmentContainer);
        MaterialButton pageHome = (MaterialButton) find(root, R.id.page_home);
        MaterialButton pageBrowse = (MaterialButton) find(root, R.id.page_browse);
        MaterialButton pageTrending = (MaterialButton) find(root, R.id.page_trending);
        MaterialButton pageSearch = (MaterialButton) find(root, R.id.page_search);
        MaterialButton pageLibrary = (MaterialButton) find(root, R.id.page_library);
        // Uses the main_activity constructor, so every password, queue-row and payment-row field
        // of the result is null.
        return new ChangePasswordBinding(root, bottomNavigationLayout, minimizeLayout,
                overlayFragmentContainer, pageHome, pageBrowse, pageTrending, pageSearch,
                pageLibrary);
    }

    private static View find(View root, int id) {
        // findViewById searches root and its descendants, and matches root itself when root
        // carries that id.
        View view = root.findViewById(id);
        if (view == null) {
            // getResourceName turns the numeric id into its package:type/name form for the
            // message. It throws Resources.NotFoundException if the id is not a resource.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}

/*
 * Holds references to one inflated layout's views. The constructor used decides which fields are
 * set; the rest are null, so code that reads a field must know which layout it bound. Every field
 * is final and set only in a constructor, so a binding never changes after it is made. Java picks
 * the constructor by parameter types: the faq and more-songs constructors both take five arguments
 * but differ in their second and fifth types.
 */
package profile;

import android.view.View;
import android.widget.ViewAnimator;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * Views of three layouts that share this binding: faq_cell (question and expandable answer),
 * more_songs_dialog (related/similar buttons, close button, flipper) and report_dialog (report
 * text field, cancel and send buttons). Each constructor fills the fields of its layout and
 * leaves the others null.
 */
public final class EditProfileBinding {
    /**
     * Set by every constructor: the top view of the bound layout.
     */
    public final View root;
    public final MaterialTextView answerTextView;
    public final LinearLayoutCompat expandableLayout;
    public final LinearLayoutCompat questionLayout;
    public final MaterialTextView questionTextView;
    public final MaterialButton closeButton;
    public final LinearLayoutCompat relatedButton;
    public final LinearLayoutCompat similarButton;
    public final ViewAnimator viewFlipper;
    public final MaterialButton cancelButton;
    /**
     * Typed as a plain View; the binding itself offers no text access.
     */
    public final View reportEditText;
    public final TextInputLayout reportEditTextLayout;
    public final MaterialButton sendButton;

    /** faq_cell. */
    public EditProfileBinding(View root, MaterialTextView answerTextView,
            LinearLayoutCompat expandableLayout, LinearLayoutCompat questionLayout,
            MaterialTextView questionTextView) {
        // Each constructor must assign all thirteen final fields, so the views of the other
        // layouts are set to null explicitly.
        this.root = root;
        this.answerTextView = answerTextView;
        this.expandableLayout = expandableLayout;
        this.questionLayout = questionLayout;
        this.questionTextView = questionTextView;
        this.closeButton = null;
        this.relatedButton = null;
        this.similarButton = null;
        this.viewFlipper = null;
        this.cancelButton = null;
        this.reportEditText = null;
        this.reportEditTextLayout = null;
        this.sendButton = null;
    }

    /**
     * more_songs_dialog: relatedButton and similarButton are moreRelatedSongsButton and
     * moreSimilarSongsButton.
     */
    public EditProfileBinding(View root, MaterialButton closeButton,
            LinearLayoutCompat relatedButton, LinearLayoutCompat similarButton,
            ViewAnimator viewFlipper) {
        // Told apart from the faq constructor only by a MaterialButton second argument and a
        // ViewAnimator last argument.
        this.root = root;
        this.closeButton = closeButton;
        this.relatedButton = relatedButton;
        this.similarButton = similarButton;
        this.viewFlipper = viewFlipper;
        this.answerTextView = null;
        this.expandableLayout = null;
        this.questionLayout = null;
        this.questionTextView = null;
        this.cancelButton = null;
        this.reportEditText = null;
        this.reportEditTextLayout = null;
        this.sendButton = null;
    }

    /** report_dialog. */
    public EditProfileBinding(View root, MaterialButton cancelButton, View reportEditText,
            TextInputLayout reportEditTextLayout, MaterialButton sendButton) {
        // The second and fifth arguments are both MaterialButtons, cancel then send, so swapping
        // them still compiles but mislabels the buttons.
        this.root = root;
        this.cancelButton = cancelButton;
        this.reportEditText = reportEditText;
        this.reportEditTextLayout = reportEditTextLayout;
        this.sendButton = sendButton;
        this.answerTextView = null;
        this.expandableLayout = null;
        this.questionLayout = null;
        this.questionTextView = null;
        this.closeButton = null;
        this.relatedButton = null;
        this.similarButton = null;
        this.viewFlipper = null;
    }
}

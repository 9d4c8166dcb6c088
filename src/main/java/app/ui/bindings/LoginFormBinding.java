/*
 * Gives one object type to the views of four different layouts: the first constructor takes a
 * login form's buttons and text inputs, and the others take screens built from an app bar, list,
 * error overlay and refresh or playback views. Fields typed MaterialButton or LinearLayoutCompat
 * get views of that class from every constructor. Fields typed View hold whichever view the chosen
 * constructor puts there, so code reading them must know which constructor built the object and
 * cast to match.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.views.LoadingErrorLayout;
import com.rallenex.telrorex.views.SquareImageView;

// Holds the views of several layouts; each constructor fills the fields from one of them.
public final class LoginFormBinding {
    public final LinearLayoutCompat containerLayout;

    public final MaterialButton loginButton;

    public final MaterialButton registerButton;

    /**
     * Typed View because the constructors store different classes here: a TextInputEditText, a
     * FrameLayout root, a MaterialButton or a MaterialTextView.
     */
    public final View emailInput;

    public final View emailLayout;

    public final MaterialButton forgotButton;

    public final View footerButton;

    public final View headerLayout;

    public final View passwordInput;

    public final View passwordLayout;

    public final View forgotPasswordButton;

    /**
     * Form layout: each View field receives the input, text field layout or button that matches
     * its name, so here the field names describe the views they hold.
     */
    public LoginFormBinding(LinearLayoutCompat containerLayout, MaterialButton loginButton,
            MaterialButton registerButton, TextInputEditText emailInput, TextInputLayout emailLayout,
            MaterialButton forgotButton, MaterialButton footerButton, MaterialButton headerLayout,
            TextInputEditText passwordInput, TextInputLayout passwordLayout,
            MaterialButton forgotPasswordButton) {
        this.containerLayout = containerLayout;
        this.loginButton = loginButton;
        this.registerButton = registerButton;
        this.emailInput = emailInput;
        this.emailLayout = emailLayout;
        this.forgotButton = forgotButton;
        this.footerButton = footerButton;
        this.headerLayout = headerLayout;
        this.passwordInput = passwordInput;
        this.passwordLayout = passwordLayout;
        this.forgotPasswordButton = forgotPasswordButton;
    }

    /**
     * List screen: the View fields carry this layout's own views under form names. For example,
     * emailInput is the FrameLayout root, emailLayout the AppBarLayout, passwordInput the
     * LoadingErrorLayout, passwordLayout the RecyclerView and forgotPasswordButton the
     * SwipeRefreshLayout, so cast by this mapping when reading them.
     */
    public LoginFormBinding(FrameLayout rootLayout, AppBarLayout appBar, CoordinatorLayout coordinatorLayout,
            LinearLayoutCompat containerLayout, LoadingErrorLayout errorLayout, MaterialButton loginButton,
            RecyclerView listView, MaterialButton registerButton, SwipeRefreshLayout refreshLayout,
            MaterialButton forgotButton, LinearLayoutCompat headerLayout) {
        this.emailInput = rootLayout;
        this.emailLayout = appBar;
        this.footerButton = coordinatorLayout;
        this.containerLayout = containerLayout;
        this.passwordInput = errorLayout;
        this.loginButton = loginButton;
        this.passwordLayout = listView;
        this.registerButton = registerButton;
        this.forgotPasswordButton = refreshLayout;
        this.forgotButton = forgotButton;
        this.headerLayout = headerLayout;
    }

    /**
     * Variant with an action button and a title. Here emailInput holds the action button,
     * emailLayout the AppBarLayout, footerButton the CoordinatorLayout, passwordInput the
     * LoadingErrorLayout, passwordLayout the RecyclerView and forgotPasswordButton the title text
     * view.
     */
    public LoginFormBinding(FrameLayout rootLayout, AppBarLayout appBar, MaterialButton loginButton,
            MaterialButton registerButton, CoordinatorLayout coordinatorLayout, MaterialButton forgotButton,
            LinearLayoutCompat containerLayout, MaterialButton actionButton, LoadingErrorLayout errorLayout,
            RecyclerView listView, MaterialTextView titleText, LinearLayoutCompat headerLayout) {
        this.emailLayout = appBar;
        this.loginButton = loginButton;
        this.registerButton = registerButton;
        this.footerButton = coordinatorLayout;
        this.forgotButton = forgotButton;
        this.containerLayout = containerLayout;
        this.emailInput = actionButton;
        this.passwordInput = errorLayout;
        this.passwordLayout = listView;
        this.forgotPasswordButton = titleText;
        this.headerLayout = headerLayout;
    }

    /**
     * Playback layout. Here emailInput holds the title, emailLayout the artwork image,
     * footerButton the divider, headerLayout the seek bar, passwordInput and passwordLayout the
     * subtitle and duration texts, and forgotPasswordButton the ViewFlipper.
     */
    public LoginFormBinding(FrameLayout rootLayout, MaterialTextView titleText,
            SquareImageView artworkImage, MaterialButton loginButton, View dividerView,
            MaterialButton registerButton, LinearLayoutCompat containerLayout, AppCompatSeekBar seekBar,
            MaterialButton forgotButton, MaterialTextView subtitleText, MaterialTextView durationText,
            ViewFlipper viewFlipper) {
        this.emailInput = titleText;
        this.emailLayout = artworkImage;
        this.loginButton = loginButton;
        this.footerButton = dividerView;
        this.registerButton = registerButton;
        this.containerLayout = containerLayout;
        this.headerLayout = seekBar;
        this.forgotButton = forgotButton;
        this.passwordInput = subtitleText;
        this.passwordLayout = durationText;
        this.forgotPasswordButton = viewFlipper;
    }

}

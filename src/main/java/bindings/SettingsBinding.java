/*
 * Inflates settings_activity and gathers twenty-four child views plus the root into one immutable
 * holder. Control runs from inflate, which builds the tree and may attach it, into bind, which
 * calls find once per id in declaration order and casts each result, and finally into the
 * constructor, which only stores references. Because bind finishes all lookups before
 * constructing, the first missing id aborts with an exception naming that id, and no partial
 * binding escapes.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;

/**
 * Views of settings_activity: the cache size slider, the storage bar and its texts, the language and quality
 * rows with their current values, the notification and clear-cache rows, the support, share,
 * rate, policy and social buttons, and the version text.
 */
public final class SettingsBinding {
    /**
     * Set from the inflated root; the cast in bind means the layout's top element must be a
     * FrameLayout.
     */
    public final FrameLayout root;
    /**
     * The first view bind resolves, so a layout without parentLayout fails before any other
     * lookup.
     */
    public final LinearLayoutCompat parentLayout;
    public final MaterialButton backButton;
    public final MaterialTextView cacheSizeTextView;
    public final Slider cacheSlider;
    public final AppCompatSeekBar storageSeekBar;
    public final MaterialTextView cacheSpaceText;
    public final MaterialTextView freeSpaceText;
    public final MaterialTextView clearCacheText;
    /**
     * Rows are LinearLayoutCompat containers and their value labels are separate
     * MaterialTextViews, so changing a row's shown value means writing the cur* view, not the row.
     */
    public final LinearLayoutCompat changeLanguage;
    public final MaterialTextView curLanguage;
    public final LinearLayoutCompat streamQuality;
    public final MaterialTextView curStreamQuality;
    public final LinearLayoutCompat downloadQuality;
    public final MaterialTextView curDownloadQuality;
    /**
     * enableNotifications and clearCache are bare rows with no value view in this binding;
     * clearCacheText is held separately above.
     */
    public final LinearLayoutCompat enableNotifications;
    public final LinearLayoutCompat clearCache;
    public final MaterialButton supportButton;
    public final MaterialButton inviteFriendsButton;
    public final MaterialButton rateButton;
    public final MaterialButton privacyPolicyButton;
    public final MaterialButton termsOfUseButton;
    public final MaterialButton googlePlayButton;
    public final MaterialButton instagramButton;
    public final MaterialTextView versionTextView;

    /**
     * Parameters follow the field order exactly. Since many share a type, swapping two
     * MaterialButton or MaterialTextView arguments still compiles but binds the wrong view, which
     * is why bind is the one place that pairs each argument with its id.
     */
    public SettingsBinding(FrameLayout root, LinearLayoutCompat parentLayout,
            MaterialButton backButton, MaterialTextView cacheSizeTextView, Slider cacheSlider,
            AppCompatSeekBar storageSeekBar, MaterialTextView cacheSpaceText,
            MaterialTextView freeSpaceText, MaterialTextView clearCacheText,
            LinearLayoutCompat changeLanguage,
            MaterialTextView curLanguage, LinearLayoutCompat streamQuality,
            MaterialTextView curStreamQuality, LinearLayoutCompat downloadQuality,
            MaterialTextView curDownloadQuality, LinearLayoutCompat enableNotifications,
            LinearLayoutCompat clearCache, MaterialButton supportButton,
            MaterialButton inviteFriendsButton, MaterialButton rateButton,
            MaterialButton privacyPolicyButton, MaterialButton termsOfUseButton,
            MaterialButton googlePlayButton, MaterialButton instagramButton,
            MaterialTextView versionTextView) {
        this.root = root;
        this.parentLayout = parentLayout;
        this.backButton = backButton;
        this.cacheSizeTextView = cacheSizeTextView;
        this.cacheSlider = cacheSlider;
        this.storageSeekBar = storageSeekBar;
        this.cacheSpaceText = cacheSpaceText;
        this.freeSpaceText = freeSpaceText;
        this.clearCacheText = clearCacheText;
        this.changeLanguage = changeLanguage;
        this.curLanguage = curLanguage;
        this.streamQuality = streamQuality;
        this.curStreamQuality = curStreamQuality;
        this.downloadQuality = downloadQuality;
        this.curDownloadQuality = curDownloadQuality;
        this.enableNotifications = enableNotifications;
        this.clearCache = clearCache;
        this.supportButton = supportButton;
        this.inviteFriendsButton = inviteFriendsButton;
        this.rateButton = rateButton;
        this.privacyPolicyButton = privacyPolicyButton;
        this.termsOfUseButton = termsOfUseButton;
        this.googlePlayButton = googlePlayButton;
        this.instagramButton = instagramButton;
        this.versionTextView = versionTextView;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static SettingsBinding inflate(LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): no parent, no layout params, no attach.
        return inflate(inflater, null, false);
    }

    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach false keeps the return value the layout root; attaching is done by
        // hand so that bind always receives the FrameLayout itself.
        View root = inflater.inflate(R.layout.settings_activity, parent, false);
        // parent must be non-null here, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks every view up by its id; a missing one throws, naming the id. */
    public static SettingsBinding bind(View root) {
        // Lookups run in field order, and each result is cast to the declared type, so a view with
        // the right id but a different class throws ClassCastException rather than being skipped.
        LinearLayoutCompat parentLayout = (LinearLayoutCompat) find(root, R.id.parentLayout);
        MaterialButton backButton = (MaterialButton) find(root, R.id.backButton);
        MaterialTextView cacheSizeTextView = (MaterialTextView) find(root, R.id.cacheSizeTextView);
        // cacheSlider is a Material Slider, which holds float values, while storageSeekBar below
        // is an integer AppCompatSeekBar; each cast must match the widget the layout declares.
        Slider cacheSlider = (Slider) find(root, R.id.cacheSlider);
        AppCompatSeekBar storageSeekBar = (AppCompatSeekBar) find(root, R.id.storageSeekBar);
        MaterialTextView cacheSpaceText = (MaterialTextView) find(root, R.id.cacheSpaceText);
        MaterialTextView freeSpaceText = (MaterialTextView) find(root, R.id.freeSpaceText);
        MaterialTextView clearCacheText = (MaterialTextView) find(root, R.id.clearCacheText);
        LinearLayoutCompat changeLanguage = (LinearLayoutCompat) find(root, R.id.changeLanguage);
        MaterialTextView curLanguage = (MaterialTextView) find(root, R.id.curLanguage);
        LinearLayoutCompat streamQuality = (LinearLayoutCompat) find(root, R.id.streamQuality);
        MaterialTextView curStreamQuality = (MaterialTextView) find(root, R.id.curStreamQuality);
        LinearLayoutCompat downloadQuality = (LinearLayoutCompat) find(root, R.id.downloadQuality);
        MaterialTextView curDownloadQuality =
                (MaterialTextView) find(root, R.id.curDownloadQuality);
        LinearLayoutCompat enableNotifications =
                (LinearLayoutCompat) find(root, R.id.enableNotifications);
        LinearLayoutCompat clearCache = (LinearLayoutCompat) find(root, R.id.clearCache);
        MaterialButton supportButton = (MaterialButton) find(root, R.id.supportButton);
        MaterialButton inviteFriendsButton = (MaterialButton) find(root, R.id.inviteFriendsButton);
        MaterialButton rateButton = (MaterialButton) find(root, R.id.rateButton);
        MaterialButton privacyPolicyButton = (MaterialButton) find(root, R.id.privacyPolicyButton);
        MaterialButton termsOfUseButton = (MaterialButton) find(root, R.id.termsOfUseButton);
        MaterialButton googlePlayButton = (MaterialButton) find(root, R.id.googlePlayButton);
        MaterialButton instagramButton = (MaterialButton) find(root, R.id.instagramButton);
        MaterialTextView versionTextView = (MaterialTextView) find(root, R.id.versionTextView);
        // The root cast happens last, after all child lookups, so a wrong root type surfaces only
        // once every id has been found.
        return new SettingsBinding((FrameLayout) root, parentLayout, backButton, cacheSizeTextView,
                cacheSlider, storageSeekBar, cacheSpaceText, freeSpaceText, clearCacheText,
                changeLanguage, curLanguage, streamQuality,
                curStreamQuality, downloadQuality, curDownloadQuality, enableNotifications,
                clearCache, supportButton, inviteFriendsButton, rateButton, privacyPolicyButton,
                termsOfUseButton, googlePlayButton, instagramButton, versionTextView);
    }

    /**
     * Throws instead of returning null, so every field of a bound SettingsBinding is non-null.
     * getResourceName is called only on a miss, so the normal path costs a single findViewById.
     */
    private static View find(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}

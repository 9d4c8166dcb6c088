/*
 * A dialog that takes one of two forms, fixed by its constructor. Type 0 inflates the subscription
 * purchase layout for a Plan and wires its two buttons. Type 1 shows a loading spinner and
 * schedules a shared-link task one second later. The target field holds the layout binding for
 * type 0 and the passed activity for type 1. A static helper requests track information and routes
 * the JSON reply back to a given dialog through ResultDispatcher.
 */
package app.callbacks;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;

import java.util.HashMap;

import urls.UrlBuilder;
import app.ui.widgets.BaseDialog;
import app.ui.bindings.BuySubscriptionDialogBinding;
import app.account3.ApiRequest;
import app.account.JsonResponseParser;
import app.model.Plan;
import app.callbacks2.ResultDispatcher;

public final class ActionDialog extends BaseDialog {

    /**
     * 0 for the purchase form and 1 for the share loader; set once by whichever constructor is
     * used.
     */
    public final int type;

    public final Object target;

    public ActionDialog(Context context, Plan plan) {
        super(context);

        type = 0;

        View view = getLayoutInflater().inflate(R.layout.buy_subscription_dialog, null, false);
        // id of the view being looked up, reported if it is missing
        int missingId = R.id.cancelButton;
        // Each successful lookup moves missingId on to the next view, so a failed lookup reports
        // the first missing view. For example, a layout lacking planName reports planName's
        // resource name.
        MaterialButton cancelButton = (MaterialButton) view.findViewById(R.id.cancelButton);
        if (cancelButton != null) {
            missingId = R.id.continueButton;
            MaterialButton continueButton = (MaterialButton) view.findViewById(R.id.continueButton);
            if (continueButton != null) {
                missingId = R.id.messageImageView;
                AppCompatImageView messageImageView = (AppCompatImageView) view.findViewById(R.id.messageImageView);
                if (messageImageView != null) {
                    missingId = R.id.planName;
                    MaterialTextView planName = (MaterialTextView) view.findViewById(R.id.planName);
                    if (planName != null) {
                        missingId = R.id.planPrice;
                        MaterialTextView planPrice = (MaterialTextView) view.findViewById(R.id.planPrice);
                        if (planPrice != null) {
                            missingId = R.id.viewFlipper;
                            ViewFlipper viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
                            if (viewFlipper != null) {
                                RelativeLayout root = (RelativeLayout) view;
                                this.target = new BuySubscriptionDialogBinding(root, cancelButton, continueButton, messageImageView,
                                        planName, planPrice, viewFlipper);

                                setContentView(root);

                                // The flipper starts on its first child each time the dialog is
                                // built.
                                viewFlipper.setDisplayedChild(0);

                                // Name and price come from the plan's Farsi or English fields,
                                // chosen by the app-wide language flag.
                                if (MTApp.isFarsi) {
                                    planName.setText(plan.nameFa);
                                    planPrice.setText(plan.priceFa);
                                } else {
                                    planName.setText(plan.name);
                                    planPrice.setText(plan.priceEn);
                                }

                                Animation animation = AnimationUtils.loadAnimation(context, R.anim.icon_scale_anim);
                                // Infinite repeats in reverse mode make the icon scale back and
                                // forth without stopping.
                                animation.setRepeatCount(Animation.INFINITE);
                                animation.setRepeatMode(Animation.REVERSE);
                                messageImageView.startAnimation(animation);

                                // Continue hands this dialog and the plan to
                                // DialogActionClickListener. Cancel uses ActionClickListener type
                                // 0, which dismisses this dialog.
                                continueButton.setOnClickListener(new DialogActionClickListener(this, plan, 0));
                                cancelButton.setOnClickListener(new ActionClickListener(0, this));
                                return;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static void loadTrackInfo(ActionDialog actionDialog, int trackId) {
        String baseUrl;

        // Signed-in sessions use the account endpoint and others use the public one. The same
        // session flag is also passed to the request builder below.
        if (MTApp.isSessionValid) {
            baseUrl = UrlBuilder.buildUrl(new StringBuilder(), "account_track_info.php");
        } else {
            baseUrl = UrlBuilder.buildUrl(new StringBuilder(), "track_info.php");
        }

        HashMap params = new HashMap<>();
        // The track id goes into params under track_id, and the request is queued to run
        // asynchronously. ResultDispatcher with code 8 delivers the reply, parsed by
        // JsonResponseParser(8), to the given dialog.
        ApiRequest.putAndCreateRequest(params, "is_in",
                        ApiRequest.putAndEncode(trackId, 1, "track_id", "is_in", params), true, MTApp.isSessionValid)
                .buildUrl(baseUrl, params)
                .enqueue(new ResultDispatcher(actionDialog, new JsonResponseParser(8), 8));
    }

    @Override
    public boolean canDismiss() {
        // Type 0 always answers false; only type 1 defers to BaseDialog's rule.
        switch (type) {
            case 1: {
                return super.canDismiss();
            }
        }

        return false;
    }

    public ActionDialog(MainActivity mainActivity, MainActivity activity, String str, String str2) {
        super(mainActivity);

        type = 1;

        View view = getLayoutInflater().inflate(R.layout.share_loading_dialog, null, false);
        // The spinner is only checked for presence and is not kept after this check.
        if ((CircularProgressIndicator) view.findViewById(R.id.progressBar) == null) {
            String resourceName = view.getResources().getResourceName(R.id.progressBar);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        setContentView((RelativeLayout) view);
        this.target = activity;

        // The first parameter serves as the dialog's context and the second is kept as target.
        // SharedLinkTask receives this dialog and both strings one second after construction.
        new Handler().postDelayed(new SharedLinkTask(this, str, str2), 1000L);
    }
}

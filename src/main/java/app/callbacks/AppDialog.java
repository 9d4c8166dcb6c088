/*
 * Builds one of several modal dialogs. Each constructor inflates its own layout, checks that every
 * required view exists, wires click listeners and records a kind code in type. Most constructors
 * follow the same sequence: inflate without a parent, then look up views one at a time. Only when
 * all are found do they set the content view and attach behaviour; otherwise they throw
 * NullPointerException naming the missing view's resource. canDismiss reads the kind code back,
 * and kind 3 blocks dismissal. Icon dialogs run a looping scale animation, and the share-URL
 * layout also schedules a delayed task.
 */
package app.callbacks;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;

import app.callbacks2.BaseActivity;
import app.callbacks2.MainClickListener;
import app.trackmenu.DialogClickListener;
import app.trackmenu.DoneCallback;
import app.trackmenu.TaskRunnable;
import app.ui.widgets.BaseDialog;

public final class AppDialog extends BaseDialog {
	/**
	 * Kind code set by each constructor: 0 login, 3 share URL, 4 invite friends, 5 message, 6 new
	 * version, 7 question. The two-argument constructor accepts any value. It is final, so it
	 * cannot change after construction.
	 */
	public final int type;

	public AppDialog(Context context, LoginCallback loginCallback) {
		super(context);
		type = 0;
		// Inflated with no parent and not attached. setContentView below attaches it, and the cast
		// there requires the layout root to be a RelativeLayout.
		View rootView = getLayoutInflater().inflate(R.layout.login_dialog, null, false);
		MaterialButton signInButton;
		// The content view and listener are set only after the lookup succeeds, so a layout
		// without signInButton throws before anything is shown.
		if ((signInButton = (MaterialButton) rootView.findViewById(R.id.signInButton)) != null) {
			setContentView((RelativeLayout) rootView);
			// The login callback goes to the shared listener with action code 1; the question
			// dialog reuses the same listener class with code 3.
			signInButton.setOnClickListener(new DialogActionClickListener(this, loginCallback, 1));
		} else {
			// getResourceName turns the numeric ID into its package:type/entry name, so the
			// exception message identifies the view.
			String resourceName = rootView.getResources().getResourceName(R.id.signInButton);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
	}

	/**
	 * Kind 3 always refuses dismissal; every other kind defers to BaseDialog's rule.
	 */
	@Override
	public boolean canDismiss() {
		switch (type) {
			case 3: return false;
			default: return super.canDismiss();
		}
	}

	/**
	 * Sets only the kind code: no layout is inflated and no content view is set here.
	 */
	public AppDialog(Context context, int type) {
		super(context);
		this.type = type;
	}

	public AppDialog(Context context, int type, int targetId) {
		super(context);
		// The stored kind is fixed at 3 whatever the type argument is, and that argument is
		// forwarded only to the delayed task. Kind 3 is what makes canDismiss return false.
		this.type = 3;
		View rootView = getLayoutInflater().inflate(R.layout.generate_share_url_dialog, null, false);
		AppCompatImageView messageImageView;
		if ((messageImageView = (AppCompatImageView) rootView.findViewById(R.id.messageImageView)) != null) {
			setContentView((RelativeLayout) rootView);
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.icon_scale_anim);
			// INFINITE repeats with REVERSE alternating direction, so the icon scales back and
			// forth until the animation is cancelled or the view is cleared.
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);
			messageImageView.startAnimation(animation);
			// new Handler() binds to the calling thread's Looper, so this constructor must run on
			// a thread that has one. The task runs about 2000 ms later with this dialog, type,
			// targetId and code 0.
			new Handler().postDelayed(new TaskRunnable(this, type, targetId, 0), 2000);
		} else {
			String resourceName = rootView.getResources().getResourceName(R.id.messageImageView);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
	}

	public AppDialog(int imageResId, Context context, String message) {
		super(context);
		type = 5;
		View rootView = getLayoutInflater().inflate(R.layout.message_dialog, null, false);
		// id tracks the view currently being looked up, so on failure the exception names the
		// first missing one. For example, if messageTextView is absent, id already holds its ID
		// when that lookup returns null.
		int id = R.id.messageImageView;
		AppCompatImageView messageImageView;
		if ((messageImageView = (AppCompatImageView) rootView.findViewById(R.id.messageImageView)) != null) {
			id = R.id.messageTextView;
			MaterialTextView messageTextView;
			if ((messageTextView = (MaterialTextView) rootView.findViewById(R.id.messageTextView)) != null) {
				id = R.id.okButton;
				MaterialButton okButton;
				if ((okButton = (MaterialButton) rootView.findViewById(R.id.okButton)) != null) {
					setContentView((RelativeLayout) rootView);
					messageImageView.setImageResource(imageResId);
					messageTextView.setText(message);
					// Action code 12 with this dialog; the language sheet in SettingsDialogBinder
					// uses the same listener class with code 10.
					okButton.setOnClickListener(new ActionClickListener(12, this));
					Animation animation = AnimationUtils.loadAnimation(context, R.anim.icon_scale_anim);
					animation.setRepeatCount(Animation.INFINITE);
					animation.setRepeatMode(Animation.REVERSE);
					messageImageView.startAnimation(animation);
					return;
				}
			}
		}

		// Reached only when a lookup returned null, since the success path returns early.
		String resourceName = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	public AppDialog(Context context, int imageResId, String message, DoneCallback callback) {
		super(context);
		type = 7;
		View rootView = getLayoutInflater().inflate(R.layout.question_dialog, null, false);
		// Same first-missing tracking as the message dialog, checking noButton, the image, the
		// text and yesButton in that order.
		int id = R.id.noButton;
		MaterialButton noButton;
		if ((noButton = (MaterialButton) rootView.findViewById(R.id.noButton)) != null) {
			id = R.id.questionImageView;
			AppCompatImageView questionImageView;
			if ((questionImageView = (AppCompatImageView) rootView.findViewById(R.id.questionImageView)) != null) {
				id = R.id.questionTextView;
				MaterialTextView questionTextView;
				if ((questionTextView = (MaterialTextView) rootView.findViewById(R.id.questionTextView)) != null) {
					id = R.id.yesButton;
					MaterialButton yesButton;
					if ((yesButton = (MaterialButton) rootView.findViewById(R.id.yesButton)) != null) {
						setContentView((RelativeLayout) rootView);
						questionImageView.setImageResource(imageResId);
						questionTextView.setText(message);
						// Yes and no both receive the DoneCallback: yes through the code-3 action
						// listener, no through the two-argument ActionClickListener.
						yesButton.setOnClickListener(new DialogActionClickListener(this, callback, 3));
						noButton.setOnClickListener(new ActionClickListener(this, callback));
						Animation animation = AnimationUtils.loadAnimation(context, R.anim.icon_scale_anim);
						animation.setRepeatCount(Animation.INFINITE);
						animation.setRepeatMode(Animation.REVERSE);
						questionImageView.startAnimation(animation);
						return;
					}
				}
			}
		}

		String resourceName = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	public AppDialog(BaseActivity activity) {
		super(activity);
		this.type = 4;
		View rootView = getLayoutInflater().inflate(R.layout.invite_friends_dialog, null, false);
		int id = R.id.laterButton;
		MaterialButton laterButton;
		if ((laterButton = (MaterialButton) rootView.findViewById(R.id.laterButton)) != null) {
			id = R.id.sendInviteButton;
			MaterialButton sendInviteButton;
			if ((sendInviteButton = (MaterialButton) rootView.findViewById(R.id.sendInviteButton)) != null) {
				setContentView((RelativeLayout) rootView);
				// Both buttons share DialogClickListener with this dialog, told apart by code 0
				// for send invite and 1 for later.
				sendInviteButton.setOnClickListener(new DialogClickListener(this, 0));
				laterButton.setOnClickListener(new DialogClickListener(this, 1));
			} else {
				// Both failure branches use id, which holds whichever button lookup just failed.
				String resourceName = rootView.getResources().getResourceName(id);
				throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
			}
		} else {
			String resourceName = rootView.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
	}

	public AppDialog(MainActivity activity) {
		super(activity);
		this.type = 6;
		View rootView = getLayoutInflater().inflate(R.layout.new_version_dialog, null, false);
		MaterialButton updateNowButton;
		if ((updateNowButton = (MaterialButton) rootView.findViewById(R.id.updateNowButton)) != null) {
			setContentView((RelativeLayout) rootView);
			// Unlike the other dialogs, the click goes to the activity's listener with code 5 and
			// this dialog is not passed in.
			updateNowButton.setOnClickListener(new MainClickListener(activity, 5));
		} else {
			String resourceName = rootView.getResources().getResourceName(R.id.updateNowButton);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
	}
}

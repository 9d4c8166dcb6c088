/*
 * Exposes a Chip to accessibility services as two virtual views: 0 for the chip body and 1 for its
 * close icon. Hit testing, the visible-view list and node population decide when view 1 exists.
 * performAction routes clicks either to the chip or to its close-icon click listener. Focus on
 * view 1 is stored in the chip and shown in the close icon's drawable state.
 */
package chip.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.google.android.material.chip.Chip;
import com.rallenex.telrorex.R;

import java.util.ArrayList;

import nodeinfo.NodeAction;
import nodeinfo.NodeInfo;

import touchhelper.VirtualViewTouchHelper;

public final class ChipAccessibilityHelper extends VirtualViewTouchHelper {
    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip hostChip) {
        super(hostChip);
        this.chip = chip;
    }

    @Override
    public final int getVirtualViewAt(float x, float y) {
        Chip chip = this.chip;
        Rect rect = Chip.S;
        // Returns 1 only when chip.d() holds and the point falls inside the area returned by
        // Chip.a; any other point maps to the body, 0.
        return (!chip.d() || !Chip.a(this.chip).contains(x, y)) ? 0 : 1;
    }

    @Override
    public final void getVisibleVirtualViews(ArrayList arrayList) {
        // View 0 is always listed. View 1 is added only when chip.d() holds, the chip has a
        // ChipDrawable with closeIconVisible set and chip.D holds a click listener.
        arrayList.add(0);
        Rect rect = Chip.S;
        Chip chip = this.chip;
        if (chip.d() && this.chip.A != null) {
            ChipDrawable chipDrawable = this.chip.A;
            if (chipDrawable.closeIconVisible && chip.D != null) {
                arrayList.add(1);
                return;
            }
            return;
        }
        return;
    }

    @Override
    public final boolean performAction(int i, int action, Bundle bundle) {
        boolean handled = false;
        // 16 is the accessibility click action
        if (action == 16) {
            // A click on view 0 returns whatever performClick returns. On view 1 the click sound
            // plays even with no listener, but the method returns true only if chip.D ran.
            // Non-click actions and other ids return false.
            if (i == 0) {
                return this.chip.performClick();
            }
            if (i == 1) {
                this.chip.playSoundEffect(0);
                View.OnClickListener onClickListener = this.chip.D;
                if (onClickListener != null) {
                    onClickListener.onClick(this.chip);
                    handled = true;
                }
                // When chip.O is set, an event is also sent for view 1 through chip.N.
                if (this.chip.O) {
                    this.chip.N.sendEventForVirtualView(1, 1);
                }
            }
        }
        return handled;
    }

    @Override
    public final void onPopulateNodeForHost(NodeInfo node) {
        AccessibilityNodeInfo accessibilityNodeInfo = node.info;
        ChipDrawable chipDrawable = this.chip.A;
        boolean z = false;
        // A chip without a ChipDrawable reports as not checkable.
        if (chipDrawable != null && chipDrawable.checkable) {
            z = true;
        }
        accessibilityNodeInfo.setCheckable(z);
        accessibilityNodeInfo.setClickable(this.chip.isClickable());
        node.setClassName(this.chip.getAccessibilityClassName());
        node.setText(this.chip.getText());
    }

    @Override
    public final void onPopulateNodeForVirtualView(int i, NodeInfo node) {
        AccessibilityNodeInfo accessibilityNodeInfo = node.info;
        // Any id other than 1 gets an empty description and the bounds from Chip.S.
        if (i != 1) {
            accessibilityNodeInfo.setContentDescription("");
            node.setBoundsInParent(Chip.S);
            return;
        }
        CharSequence closeIconContentDescription = this.chip.getCloseIconContentDescription();
        if (closeIconContentDescription != null) {
            accessibilityNodeInfo.setContentDescription(closeIconContentDescription);
        } else {
            CharSequence text = this.chip.getText();
            Context context = this.chip.getContext();
            // Empty or null text is replaced with "" so the format argument is never null, and the
            // formatted result is trimmed.
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            accessibilityNodeInfo.setContentDescription(context.getString(R.string.mtrl_chip_close_icon_content_description, new Object[]{text}).trim());
        }
        node.setBoundsInParent(Chip.b(this.chip));
        node.addAction(NodeAction.ACTION_CLICK);
        accessibilityNodeInfo.setEnabled(this.chip.isEnabled());
        node.setClassName(Button.class.getName());
    }

    @Override
    public final void setVirtualViewFocused(int i, boolean hasFocus) {
        // Only view 1 writes chip.I. Focusing view 0 leaves it alone but still reapplies the close
        // icon state from its current value.
        if (i == 1) {
            this.chip.I = hasFocus;
        }
        ChipDrawable chipDrawable = this.chip.A;
        boolean focused = this.chip.I;
        // The state is applied only when a close icon exists, and the chip refreshes only when
        // setCloseIconState returns true.
        if (chipDrawable.closeIcon != null
                && chipDrawable.setCloseIconState(focused
                        ? new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}
                        : ChipDrawable.DEFAULT_STATE)) {
            this.chip.refreshDrawableState();
        }
    }
}

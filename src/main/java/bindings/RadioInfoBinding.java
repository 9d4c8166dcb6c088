/*
 * Keeps the radio info dialog's root, reset button and two total texts as final references set
 * only through the constructor. There is no inflate or bind here, so no id is looked up and the
 * caller supplies every view, null included.
 */
package bindings;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Views of radio_info_dialog: the data-used and play-time totals and the reset button.
 */
public final class RadioInfoBinding {
    public final LinearLayoutCompat root;
    public final MaterialButton resetButton;
    public final MaterialTextView totalDataText;
    public final MaterialTextView totalPlayText;

    public RadioInfoBinding(LinearLayoutCompat root, MaterialButton resetButton,
            MaterialTextView totalDataText, MaterialTextView totalPlayText) {
        this.root = root;
        this.resetButton = resetButton;
        this.totalDataText = totalDataText;
        this.totalPlayText = totalPlayText;
    }
}

/* Stand-in for the Tapsell ad SDK (see Tapsell): how an ad is shown. */
package ir.tapsell.sdk;

/**
 * Holds how an ad is shown as public fields; each setter only stores its argument.
 */
public class TapsellShowOptions {
    public boolean backDisabled;
    public boolean showDialog;
    public boolean immersiveMode;
    public String warnBackPressedDialogMessage;
    public int rotationMode;

    public void setBackDisabled(boolean backDisabled) {
        this.backDisabled = backDisabled;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void setWarnBackPressedDialogMessage(String message) {
        this.warnBackPressedDialogMessage = message;
    }

    public void setRotationMode(int rotationMode) {
        this.rotationMode = rotationMode;
    }
}

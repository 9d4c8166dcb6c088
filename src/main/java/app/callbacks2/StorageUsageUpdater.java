/*
 * Fills the storage section of the settings screen. It shows the cache size passed in, plus the
 * free and total space of the volume that holds the app's external files directory. As a Runnable
 * it can be posted to run later, but it sets view text, so it must run on the main thread.
 */
package app.callbacks2;

import android.os.StatFs;
import android.util.Log;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.SettingsActivity;

import java.io.File;

import app.util.AppUtils;

public final class StorageUsageUpdater implements Runnable {
    public final SettingsActivity activity;
    /**
     * Bytes of cache to display, captured when the runnable is built; later cache changes need a
     * new instance.
     */
    public final long cacheSize;

    public StorageUsageUpdater(SettingsActivity activity, long cacheSize) {
        this.activity = activity;
        this.cacheSize = cacheSize;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long size = this.cacheSize;
        int i = SettingsActivity.DEFAULT_FLAG;
        SettingsActivity settingsActivity = this.activity;
        try {
            // getExternalFilesDir returns null when shared storage is unavailable. Nothing is
            // updated then, and the views keep their previous text.
            File externalFilesDir = settingsActivity.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                StatFs freeStatFs = new StatFs(externalFilesDir.getAbsolutePath());
                // Free bytes are available blocks times block size. Total bytes come from a second
                // StatFs on the same path.
                long availableBlocksLong = freeStatFs.getAvailableBlocksLong() * freeStatFs.getBlockSizeLong();
                StatFs statFs = new StatFs(externalFilesDir.getAbsolutePath());
                float blockCountLong = (float) (statFs.getBlockCountLong() * statFs.getBlockSizeLong());
                settingsActivity.binding.storageSeekBar.setMax(100);
                // Progress is the cache's share of the whole volume in percent, truncated to an
                // int. Example: a 2 GB cache on a 64 GB volume gives (100 / 68719476736) ×
                // 2147483648 = 3.125, shown as 3.
                settingsActivity.binding.storageSeekBar.setProgress((int) ((100.0f / blockCountLong) * ((float) size)));
                settingsActivity.binding.cacheSpaceText.setText(settingsActivity.getString(R.string.storage_cache_space_placeholder, AppUtils.formatFileSize(size)));
                settingsActivity.binding.freeSpaceText.setText(settingsActivity.getString(R.string.storage_free_space_placeholder, AppUtils.formatFileSize(availableBlocksLong)));
                settingsActivity.binding.clearCacheText.setText(settingsActivity.getString(R.string.clear_cache_size_placeholder, AppUtils.formatFileSize(size)));
            }
        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
    }
}

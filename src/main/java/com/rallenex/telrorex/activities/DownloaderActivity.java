/*
 * Shows the download list screen. onCreate inflates the layout, checks that every required view
 * exists, and stores the views in a ShapeAppearanceBuilder; the rest of the class reads them back
 * from its corner and edge fields with casts. It then labels the quality button from the saved
 * setting, wires the four buttons to onClick, and either calls updateList or starts a
 * DownloadsLoadTask thread. updateList fills the RecyclerView from songs with a DownloadAdapter,
 * or shows a MessageAdapter and a zero count when there is nothing to show. onClick handles back,
 * help and quality choice, and clearing empties the database table, the adapter items and the
 * pending requests together.
 */
package com.rallenex.telrorex.activities;

import listeners.DialogClickListener;

import app.account.ScrollAlphaListener;
import app.adapter.DownloadAdapter;
import app.adapter.MessageAdapter;
import app.callbacks2.BaseActivity;
import app.callbacks2.DownloadDialogListener;
import app.ui.bindings.ShapeAppearanceBuilder;
import app.callbacks.AppDialog;
import download.DownloadRequest;
import app.callbacks2.ConfigurableHandler;
import app.trackmenu.DownloadQualityDialog;
import app.util.AppUtils;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.g0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import download.DownloadCenter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.myroom.MyDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;

public class DownloaderActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Count shown after the list is cleared or found empty, and also the first argument to every
     * MessageAdapter built here.
     */
    public static final int initialCount = 0;
    /**
     * Holds the views found in onCreate under field names that do not match their roles:
     * topLeftCorner is the app bar, bottomEdge the count text, bottomLeftCorner the quality
     * button, bottomRightCornerSize the RecyclerView and topRightCornerSize the coordinator. It
     * stays null until onCreate passes every lookup, so onClick and updateList depend on onCreate
     * having finished.
     */
    public ShapeAppearanceBuilder views;
    /**
     * Stays null until updateList finds songs, which is why the clear branch checks it before
     * touching its items.
     */
    public DownloadAdapter adapter;
    /**
     * Raw list created empty in onCreate; updateList treats null and empty the same way.
     */
    public ArrayList songs;
    /**
     * Starts false and is checked once in onCreate to choose between showing the current songs at
     * once and loading them on a new thread.
     */
    public Boolean listLoaded = false;

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        if(id == R.id.backButton)
        {
            finish();
            return;
        }

        if(id == R.id.questionButton)
        {
            // Help dialog with the info icon and the downloader help text; nothing else on the
            // screen changes on this path.
            new AppDialog(R.drawable.icon_info_for_dialog, this, getString(R.string.downloader_help_message)).show();
            return;
        }

        if(id == R.id.downloadQualityButton)
        {
            DownloadQualityDialog dialog = new DownloadQualityDialog();
            // The dialog's dismissListener is a DownloadDialogListener built on this activity, the
            // same listener type that updateList hands to each DownloadAdapter.
            dialog.dismissListener = new DownloadDialogListener(this);
            dialog.V();
            // Shown through the support fragment manager under the dialog's own tag, which is null
            // for a fragment that has not been added yet.
            dialog.show(getSupportFragmentManager(), dialog.getTag());
            return;
        }

        if(id == R.id.clearListButton)
        {
            // The delete runs on MyDatabase.executor, off the UI thread, so the on-screen reset
            // below does not wait for it and the count text drops to zero right away.
            MyDatabase.executor.execute(() -> MyDatabase.getInstance().getDownloadDao().deleteAllDownloads());
            ((MaterialTextView) views.bottomEdge).setText(getString(R.string.count_download_songs_placeholder, AppUtils.formatInteger(initialCount)));

            // Request flagging, item clearing and the toast happen only when a populated adapter
            // exists; an empty screen goes straight to the placeholder below.
            if(adapter != null && !adapter.items.isEmpty())
            {
                // The adapter's downloadManager.tasks is the DownloadCenter whose request set is
                // flagged in the loop below and then emptied.
                DownloadCenter requestQueue = adapter.downloadManager.tasks;

                // Mark every pending download request as canceled
                synchronized((HashSet) requestQueue.c)
                {
                    Iterator iterator = ((HashSet) requestQueue.c).iterator();

                    while(iterator.hasNext())
                    {
                        ((DownloadRequest) iterator.next()).canceled = true;
                    }
                }

                ((HashSet) requestQueue.c).clear();
                // Cleared in place on the same list object the adapter displays.
                adapter.items.clear();

                // The g0_2 object built on the adapter is posted to a Handler on the calling
                // thread's looper, so it runs after this click handler returns.
                new Handler().post(new g0_2(17, adapter));

                AppUtils.showToast(getString(R.string.the_list_cleared), 0);
            }

            // Runs whether or not anything was cleared. It swaps any DownloadAdapter for the
            // empty-list message, the same view updateList shows when there are no songs.
            MessageAdapter messageAdapter = new MessageAdapter(initialCount, getString(R.string.message_7));
            ((RecyclerView) views.bottomRightCornerSize).setAdapter(messageAdapter);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Edge-to-edge is enabled before super.onCreate; the coordinator gets its window insets
        // listener further down.
        androidx.activity.EdgeToEdge.enable(this);

        super.onCreate(savedInstanceState);

        // Inflated without attaching to a parent. The root must be a RelativeLayout because it is
        // cast to one before setContentView.
        View rootView = getLayoutInflater().inflate(R.layout.downloader_activity, null, false);
        // id always holds the ID of the view being checked, so a failed lookup leaves the
        // exception at the end naming that view. For example, a missing countTextView leaves id at
        // R.id.countTextView, and the message carries its full resource name.
        int id = R.id.appBarLayout;
        AppBarLayout appBar = (AppBarLayout) rootView.findViewById(R.id.appBarLayout);

        if(appBar != null)
        {
            id = R.id.backButton;
            MaterialButton backButton = (MaterialButton) rootView.findViewById(R.id.backButton);

            if(backButton != null)
            {
                id = R.id.clearListButton;
                MaterialButton clearButton = (MaterialButton) rootView.findViewById(R.id.clearListButton);

                if(clearButton != null)
                {
                    id = R.id.coordinatorLayout;
                    CoordinatorLayout coordinator = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);

                    if(coordinator != null)
                    {
                        id = R.id.countTextView;
                        MaterialTextView countText = (MaterialTextView) rootView.findViewById(R.id.countTextView);

                        if(countText != null)
                        {
                            id = R.id.downloadQualityButton;
                            MaterialButton qualityButton = (MaterialButton) rootView.findViewById(R.id.downloadQualityButton);

                            if(qualityButton != null)
                            {
                                id = R.id.fadeLayout;
                                LinearLayoutCompat fadeLayout = (LinearLayoutCompat) rootView.findViewById(R.id.fadeLayout);

                                if(fadeLayout != null)
                                {
                                    id = R.id.gradientView;
                                    View gradientView = rootView.findViewById(R.id.gradientView);

                                    if(gradientView != null)
                                    {
                                        id = R.id.questionButton;
                                        MaterialButton questionButton = (MaterialButton) rootView.findViewById(R.id.questionButton);

                                        if(questionButton != null)
                                        {
                                            id = R.id.recyclerView;
                                            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

                                            if(recyclerView != null)
                                            {
                                                id = R.id.titleTextView;
                                                MaterialTextView titleText = (MaterialTextView) rootView.findViewById(R.id.titleTextView);

                                                if(titleText != null)
                                                {
                                                    id = R.id.titleTextView1;

                                                    // titleTextView1 must exist, but it is not kept in
                                                    // the binding.
                                                    if((MaterialTextView) rootView.findViewById(R.id.titleTextView1) != null)
                                                    {
                                                        id = R.id.toolbarLayout;
                                                        LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) rootView.findViewById(R.id.toolbarLayout);

                                                        if(toolbarLayout != null)
                                                        {
                                                            RelativeLayout rootLayout = (RelativeLayout) rootView;
                                                            // Each found view goes into a ShapeAppearanceBuilder
                                                            // field; this block is the only place that records
                                                            // which field holds which view.
                                                            ShapeAppearanceBuilder binding = new ShapeAppearanceBuilder(0);
                                                            binding.topLeftCorner = appBar;
                                                            binding.topRightCorner = backButton;
                                                            binding.bottomRightCorner = clearButton;
                                                            binding.topRightCornerSize = coordinator;
                                                            binding.bottomEdge = countText;
                                                            binding.bottomLeftCorner = qualityButton;
                                                            binding.bottomLeftCornerSize = fadeLayout;
                                                            binding.topEdge = gradientView;
                                                            binding.topLeftCornerSize = questionButton;
                                                            binding.bottomRightCornerSize = recyclerView;
                                                            binding.rightEdge = titleText;
                                                            binding.leftEdge = toolbarLayout;
                                                            views = binding;

                                                            // Content is set only after every lookup has
                                                            // succeeded.
                                                            setContentView(rootLayout);

                                                            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) views.topRightCornerSize;
                                                            ConfigurableHandler insetsListener = new ConfigurableHandler(23);
                                                            ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, insetsListener);

                                                            // A fresh empty list on every create, so no songs
                                                            // carry over from an earlier instance.
                                                            songs = new ArrayList<>();

                                                            // Defaults to 1 when unset. Only 2 selects the 320
                                                            // kb label, so 1, 0 or any other stored value shows
                                                            // 128 kb.
                                                            int quality = AppUtils.getIntSetting("downloading_quality", 1);

                                                            if(quality == 2)
                                                            {
                                                                ((MaterialButton) views.bottomLeftCorner).setText(getString(R.string.q320kb));
                                                            }
                                                            else
                                                            {
                                                                ((MaterialButton) views.bottomLeftCorner).setText(getString(R.string.q128kb));
                                                            }

                                                            // Vertical and not reversed, so the first item sits
                                                            // at the top.
                                                            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                                                            ((RecyclerView) views.bottomRightCornerSize).setLayoutManager(layoutManager);

                                                            ((AppBarLayout) views.topLeftCorner).addOnOffsetChangedListener(new ScrollAlphaListener(8, this));

                                                            // Top-to-bottom fade from the secondary text colour
                                                            // at alpha 127 of 255 (roughly half opaque) to 0
                                                            // (fully transparent), with square corners; it
                                                            // becomes the gradient view's background.
                                                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{androidx.core.graphics.ColorUtils.setAlphaComponent(getColor(R.color.text_color_secondary), 127), 0});
                                                            gradientDrawable.setCornerRadius(0f);
                                                            ((View) views.topEdge).setBackground(gradientDrawable);

                                                            ((MaterialButton) views.topRightCorner).setOnClickListener(this);
                                                            ((MaterialButton) views.topLeftCornerSize).setOnClickListener(this);
                                                            ((MaterialButton) views.bottomRightCorner).setOnClickListener(this);
                                                            ((MaterialButton) views.bottomLeftCorner).setOnClickListener(this);

                                                            // When true, the songs already held are shown at
                                                            // once; otherwise a DownloadsLoadTask built on this
                                                            // activity runs on a new background thread.
                                                            if(listLoaded)
                                                            {
                                                                updateList();
                                                                return;
                                                            }

                                                            DownloadsLoadTask taskRunnable = new DownloadsLoadTask(this);
                                                            // A plain Thread, separate from MyDatabase.executor,
                                                            // so onCreate returns without waiting for the load.
                                                            new Thread(taskRunnable).start();
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null; getResourceName gives the package-qualified
        // name of the ID held at that point.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /**
     * Rebuilds the list view from songs on each call, creating and setting a new DownloadAdapter
     * rather than updating the old one. Example: three songs set the count text from
     * formatInteger(3) and bind an adapter over them, while null or empty songs show
     * formatInteger(0) and the message row.
     */
    public final void updateList()
    {
        if(songs != null && !songs.isEmpty())
        {
            ((MaterialTextView) views.bottomEdge).setText(getString(R.string.count_download_songs_placeholder, AppUtils.formatInteger(songs.size())));

            // The adapter also gets the RecyclerView and a DownloadDialogListener on this
            // activity. It is kept in the adapter field so the clear button can reach its items
            // and requests.
            adapter = new DownloadAdapter(this, songs, (RecyclerView) views.bottomRightCornerSize, new DownloadDialogListener(this));
            ((RecyclerView) views.bottomRightCornerSize).setAdapter(adapter);
        }
        else
        {
            ((MaterialTextView) views.bottomEdge).setText(getString(R.string.count_download_songs_placeholder, AppUtils.formatInteger(initialCount)));

            MessageAdapter messageAdapter = new MessageAdapter(initialCount, getString(R.string.message_7));
            ((RecyclerView) views.bottomRightCornerSize).setAdapter(messageAdapter);
        }
    }
}

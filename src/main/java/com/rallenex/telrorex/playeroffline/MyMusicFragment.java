/*
 * Shows the device's music in a searchable list. The full library loads once on a background
 * SongsLoader thread. While a query is typed, a MediaStore CursorLoader runs instead, filtered by
 * title or artist. Deletion goes through a confirm dialog, and deleteAction then picks a path by
 * Android version: a system delete request on 11 and later, a direct delete with a permission
 * prompt fallback on 10, and a file delete plus MediaStore row delete below that. System prompts
 * report back through the launcher registered in onCreate, which relies on deletePositionHolder
 * being set before each launch.
 */
package com.rallenex.telrorex.playeroffline;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.dialogs.ConfirmDialog2;
import com.rallenex.telrorex.playeroffline.adapter.AllSongsAdapter;
import com.rallenex.telrorex.playeroffline.dialog.FilterMyMusicDialog;
import com.rallenex.telrorex.playeroffline.model.Song;
import com.rallenex.telrorex.views.MainImageButton;

import utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import loaders.SongsLoader;

/**
 * Acts as the click handler for the back and filter buttons, the adapter's delete callback and the
 * loader callbacks for search results.
 */
public class MyMusicFragment extends Fragment implements View.OnClickListener, AllSongsAdapter.SongDeleteListener, LoaderManager.LoaderCallbacks<Cursor> {

    private ProgressBar progressBar;
    private SearchView searchView;

    private ActivityResultLauncher<IntentSenderRequest> launcher;
    private AllSongsAdapter allSongsAdapter;
    /**
     * Holds the full unfiltered library. Search results go straight to the adapter and never
     * replace this list, so clearing the search can restore it.
     */
    private ArrayList<Song> songs;

    /**
     * Set just before each launcher call and read again in the launcher callback once the system
     * prompt returns.
     */
    private int deletePositionHolder; //position of the song waiting for the user's delete confirmation

    /**
     * SongsLoader calls this from its worker thread, so the list is posted to the UI thread before
     * any view is touched.
     */
    private final SongsLoader.SongsListener onGetSongsListListener = new SongsLoader.SongsListener() {
        @Override
        public void onSongsLoaded(ArrayList<Song> songs) {
            // isSafeFragment returns true when the fragment is unusable, so songs are applied only
            // when it returns false: the fragment is added, not removing and still has a view.
            if (!isSafeFragment())
                if (getActivity() != null){
                    getActivity().runOnUiThread(() -> addSongs(songs));
                }
        }
        private void addSongs(ArrayList<Song> songs) {
            progressBar.setVisibility(View.GONE);

            if (MyMusicFragment.this.songs == null)
                MyMusicFragment.this.songs = new ArrayList<>();

            // Clears and refills the existing list in place, so code that holds the same reference
            // sees the new contents.
            MyMusicFragment.this.songs.clear();
            MyMusicFragment.this.songs.addAll(songs);

            allSongsAdapter.addAll(MyMusicFragment.this.songs);
        }
    };

    /**
     * Returns true if any one of these checks shows the fragment can no longer safely touch its
     * activity or views.
     */
    private boolean isSafeFragment(){
        return (isRemoving() || getActivity() == null || isDetached() || !isAdded() || getView() == null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //initialization variables
        songs = new ArrayList<>();

        // Registered in onCreate because activity result launchers must be registered before the
        // fragment starts. Serves both the Android 11+ delete request and the Android 10
        // permission prompt.
        launcher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> {

            if (getContext() == null) return;

            // Only RESULT_OK acts; a cancelled prompt leaves the list and adapter unchanged.
            if (result.getResultCode() == Activity.RESULT_OK) {

                ContentResolver contentResolver = getContext().getContentResolver();
                String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA};

                Uri contentUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    contentUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                else
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                // Re-queries the stored song by id to check that its MediaStore row still exists;
                // for a song with id 42 the selection is "_id = 42".
                String selection = "_id = " + songs.get(deletePositionHolder).getId();
                Cursor cursor = contentResolver.query(contentUri, projection, selection, null, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    Uri uri = ContentUris.withAppendedId(contentUri, cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
                    // The row is deleted through the resolver, and the list row is removed only
                    // when at least one row was deleted.
                    int result1 = contentResolver.delete(uri, null, null);
                    if (result1 > 0) {
                        songs.remove(deletePositionHolder);
                        allSongsAdapter.removeRowNotify(deletePositionHolder);
                    }
                    else
                        AppUtils.showToast(getContext(), getString(R.string.error_deleting_file), Toast.LENGTH_SHORT);

                    cursor.close();

                } else {
                    // No matching row means the media is already gone, so it is dropped from the
                    // list and the adapter anyway.
                    songs.remove(deletePositionHolder);
                    allSongsAdapter.removeRowNotify(deletePositionHolder);
                }
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_my_music, container, false);

        AppBarLayout ablMyMusic = root.findViewById(R.id.ablMyMusic);
        // Removes the app bar's state-driven animator, dropping its automatic elevation changes.
        ablMyMusic.setStateListAnimator(null);

        MainImageButton ibBack = root.findViewById(R.id.ibBack);
        MainImageButton ibFilter = root.findViewById(R.id.ibFilter);
        searchView = root.findViewById(R.id.svMyMusic);
        // Reaches the SearchView's internal text field through the appcompat id so its colour,
        // size, gravity and font can be set.
        AutoCompleteTextView autoCompleteTextView = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (getContext() != null){
            autoCompleteTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextPrimaryDay));
            autoCompleteTextView.setHintTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondaryDay));
            autoCompleteTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 15);
            autoCompleteTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            // A missing or unreadable font asset only logs the error, and the field keeps its
            // default typeface.
            try {
                autoCompleteTextView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Shabnam.ttf"));
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        ImageView searchClearButton = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        // Clears the query without submitting it, restores the full list and turns delete back on,
        // since search results turn it off.
        searchClearButton.setOnClickListener((View view)-> {
            searchView.setQuery("", false);
            if (songs == null) songs = new ArrayList<>();
            allSongsAdapter.addAll(songs);
            allSongsAdapter.setAllowDeleteAction(true);
        });
        searchView.setOnQueryTextListener(onQueryTextListener);

        progressBar = root.findViewById(R.id.pbLoadAllFiles);
        RecyclerView rvAllSongs = root.findViewById(R.id.rvAllSongs);

        ibBack.setOnClickListener(this);
        ibFilter.setOnClickListener(this);

        // Stays visible until addSongs hides it after the first SongsLoader result.
        progressBar.setVisibility(View.VISIBLE);
        rvAllSongs.setLayoutManager(new LinearLayoutManager(getContext()));
        allSongsAdapter = new AllSongsAdapter(getActivity(), 2131231115, getString(R.string.all_songs), "", this);
        rvAllSongs.setAdapter(allSongsAdapter);
        // Loading runs on a plain thread; results return through onGetSongsListListener.
        new Thread(new SongsLoader(getContext(), onGetSongsListListener)).start();

        return root;
    }

    @Override
    public void onClick(View view) {
        if (getActivity() == null || getContext() == null) return;

        switch (view.getId()){
            case R.id.ibBack:
                // Back pops this fragment off the activity's back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.ibFilter:
                // When the filter dialog calls back, the full list is reloaded on a new thread,
                // which replaces songs through the same listener.
                new FilterMyMusicDialog(getContext(), R.style.FilterMusicToPlayerDialog, () -> {
                    new Thread(new SongsLoader(getContext(), onGetSongsListListener)).start();
                }).show();
                break;
        }
    }

    @Override
    public void onDelete(int position) {
        if (getContext() == null) return;

        new ConfirmDialog2(getContext(), getString(R.string.DeleteFileMsg), new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onConfirm() {
                deleteAction(position);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * The position indexes the songs field. Delete is turned on only while the adapter shows that
     * full list, so adapter rows and songs indexes line up.
     */
    public void deleteAction(int position) {
        if (getContext() == null) return;

        Uri contentUri;

        ContentResolver contentResolver = getContext().getContentResolver();
        String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) // 10
            contentUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        else
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // Looks up the song's current MediaStore row by id, so a song already removed by other
        // means ends in the error toast.
        String selection = "_id = " + songs.get(position).getId();
        Cursor cursor = contentResolver.query(contentUri, projection, selection, null, null);

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            final Uri uri = ContentUris.withAppendedId(contentUri, cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));

            // On Android 11 and later, createDeleteRequest builds a system prompt that asks the
            // user to approve the delete; the outcome is handled by the launcher callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ArrayList<Uri> collection = new ArrayList<>();
                Collections.addAll(collection, uri);

                PendingIntent pendingIntent = MediaStore.createDeleteRequest(contentResolver, collection);
                IntentSenderRequest senderRequest = new IntentSenderRequest.Builder(pendingIntent.getIntentSender()).build();

                deletePositionHolder = position;
                launcher.launch(senderRequest);
            }
            else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)  {
                try {
                    int result = contentResolver.delete(uri, null, null);

                    if (result > 0) {
                        songs.remove(position);
                        allSongsAdapter.removeRowNotify(position);
                    }
                    else
                        AppUtils.showToast(getContext(), getString(R.string.error_deleting_file), Toast.LENGTH_SHORT);

                } catch (SecurityException securityException) {
                    securityException.printStackTrace();
                    RecoverableSecurityException recoverableSecurityException = (RecoverableSecurityException) securityException;

                    IntentSender intentSender = recoverableSecurityException.getUserAction().getActionIntent().getIntentSender();

                    IntentSenderRequest senderRequest = new IntentSenderRequest.Builder(intentSender).build();

                    deletePositionHolder = position;
                    launcher.launch(senderRequest);
                }
            }
            else {
                // Below Android 10, the file path from the DATA column is deleted on disk first
                // and the MediaStore row after it; the list row is removed only if both succeed.
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                try{
                    boolean result = new File(path).delete();
                    if (result){
                        int result1 = contentResolver.delete(uri, null, null);
                        if (result1 > 0) {
                            songs.remove(position);
                            allSongsAdapter.removeRowNotify(position);
                        }
                        else
                            AppUtils.showToast(getContext(), getString(R.string.error_deleting_file), Toast.LENGTH_SHORT);
                    }
                    else
                        AppUtils.showToast(getContext(), getString(R.string.error_deleting_file), Toast.LENGTH_SHORT);

                }
                catch(Exception e){
                    e.printStackTrace();
                    AppUtils.showToast(getContext(), getString(R.string.error_deleting_file), Toast.LENGTH_SHORT);
                }
            }
            // Closed only after a matching row was found; a null or empty cursor goes straight to
            // the toast.
            cursor.close();
        }
        else
            AppUtils.showToast(getContext(), getString(R.string.error_deleting_file), Toast.LENGTH_SHORT);
    }

    private final SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves submit handling to the SearchView.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            // Text changes while the field lacks focus are ignored.
            if (! searchView.hasFocus()) return false;

            // Empty text shows the full library again and turns delete back on.
            if (newText.isEmpty()){
                if (MyMusicFragment.this.songs == null) MyMusicFragment.this.songs = new ArrayList<>();
                allSongsAdapter.addAll(MyMusicFragment.this.songs);
                allSongsAdapter.setAllowDeleteAction(true);
            }
            else {
                // Restarting loader 0 discards the previous query's loader and runs onCreateLoader
                // again with the current text, so each keystroke starts a fresh search.
                LoaderManager.getInstance(MyMusicFragment.this).restartLoader(0, null, MyMusicFragment.this);
            }
            return false;
        }
    };

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        Uri collection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) //API 29
            collection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        else
            collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;


        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATE_MODIFIED
        };

        // A fixed pattern is used when the query is empty. Otherwise the trimmed text is wrapped
        // in % wildcards, so "rain " becomes "%rain%" and matches any artist or title containing
        // "rain".
        String searchQuery = "<<<|>>>";
        if (searchView.getQuery() != null && !TextUtils.isEmpty(searchView.getQuery()))
            searchQuery = "%" + searchView.getQuery().toString().trim() + "%";

        // Excludes rows whose IS_MUSIC is 0. The search text is passed as selection arguments
        // rather than joined into the SQL.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != ? AND (" + MediaStore.Audio.Media.ARTIST + " LIKE ? OR " + MediaStore.Audio.Media.TITLE + " LIKE ?)";
        String[] selectionArgs = {"0", searchQuery, searchQuery};

        // Newest additions come first, ordered by DATE_ADDED even though DATE_MODIFIED is the
        // column read.
        String sortOrder = MediaStore.Audio.Media.DATE_ADDED + " DESC";

        return new CursorLoader(
                requireContext(),
                collection,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {

        Uri collection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) //API 29
            collection = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        else
            collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;


        if (cursor != null){
            ArrayList<Song> songs = new ArrayList<>();
            long id;
            Uri contentUri;
            String title;
            long duration;
            String artist;
            long date_added;

            while (cursor.moveToNext()) {
                // The id is read as an int, widened to long and appended to the collection URI to
                // give each song's content URI.
                id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                contentUri = ContentUris.withAppendedId(collection, id);
                title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                // The date_added variable is filled from the DATE_MODIFIED column.
                date_added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));

                songs.add(new Song(id, contentUri, title, artist, duration, date_added));
            }

            allSongsAdapter.addAll(songs);
            // Delete is turned off for search results because their positions do not match indexes
            // in the songs field that deleteAction uses.
            allSongsAdapter.setAllowDeleteAction(false);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Destroys loader 0 when the fragment stops, releasing the search cursor; the next
        // keystroke creates it again through restartLoader.
        LoaderManager.getInstance(this).destroyLoader(0);
    }

}

/*
 * Bundles many unrelated single-method callbacks behind one class: each constructor stores a role
 * number in _schema and the object that role works on in target. Most methods cast target to the
 * type they expect, so calling a method that does not match how the instance was built fails with
 * a ClassCastException. The methods serving more than one role, accept, onDone and toString,
 * branch on _schema. Roles include account and playlist network results, search and home list
 * updates, codec adapter selection, a database file name check, Binder calls, retrying connection
 * plans, window inset handling, a per-type consent source map and merging of index tables.
 */
package app.telrorex.misc;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.g0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountPlaylistFragment;
import app.account.PlaylistResponseHandler;

import app.adapter.MixedListAdapter2;

import c3.h0_2;

import com.google.android.gms.identitycredentials.GetCredentialRequest;
import com.google.android.gms.internal.measurement.j6_2;
import com.google.android.gms.internal.measurement.kb_2;
import com.google.android.gms.internal.measurement.rd_2;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import d2.t0_2;
import d2.w_2;

import d9.c2_2;
import d9.f2_2;
import d9.w0_2;

import data.ListCallback;

import dialog.ActionCallback;

import g2.n0_2;

import g8.m_2;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import le.c0_2;

import m6.y_2;

import model.Track;

import n.h3_2;
import n.i3;
import n.v0_2;

import network.RequestInterceptor;

import o2.m0_2;

import pe.n_2;
import pe.o_2;
import pe.q_2;

import q0.b1_2;
import q0.c1_2;
import q0.d1_2;
import q0.e1_2;
import q0.f0_2;
import q0.f1;
import q0.p1_2;
import q0.p_2;

import q6.r_2;
import q6.s_2;

import app.account2.DeleteAccountFragment;
import app.account2.SignOutEverywhereFragment;

import t2.l_2;

import app.trackmenu.DoneCallback;

import app.ui.HomeFragment;
import app.ui.SearchFragment2;

import va.j0_2;

import w5.b0_2;

import z4.t_2;

public class MultiTaskAdapter implements DoneCallback, ListCallback, p_2, f8.h_2, ActionCallback, j0_2, i5.b_2, h7.a_2,
        v0_2, n7.b_2, pe.g_2, s_2, q6.a_2, t2.k_2, k6.g_2 {
    /**
     * Role selector read by accept, onDone and toString; the constructors that take no schema
     * argument fix it themselves, for example 5 for the EnumMap copy and 15 for the open helper.
     */
    public final int _schema;
    /**
     * Object the current role works on, either passed in or built by a constructor; it is final,
     * so its type decides for the instance's whole life which methods can be called.
     */
    public final Object target;

    public MultiTaskAdapter(int schema, Object target) {
        _schema = schema;
        this.target = target;
    }

    @Override
    public void onSuccess() {
        DeleteAccountFragment deleteAccountFragment = (DeleteAccountFragment) target;
        if (deleteAccountFragment.h() != null && deleteAccountFragment.j() != null) {
            DeleteAccountFragment.dismissProgress(deleteAccountFragment);
            MTApp.isTestMode = true;
            if (deleteAccountFragment.h() != null) {
                deleteAccountFragment.h().finish();
            }
        }
    }

    @Override
    public l_2 J(kb_2 configuration) throws IOException {
        int sdk = Build.VERSION.SDK_INT;
        // Asynchronous adapters are used from API 31, or from API 28 on Amazon TV devices.
        if (sdk < 31) {
            Context context = (ContextWrapper) target;
            if (context == null || sdk < 28
                    || !context.getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen")) {
                return new y_2().J(configuration);
            }
        }
        // The track type comes from the format held in configuration.d and is used both in the log
        // line and for the factory's two t2.b_2 parts, with indices 0 and 1.
        int trackType = t0_2.h(((w_2) configuration.d).o);
        g2.b_2.h("DMCodecAdapterFactory",
                "Creating an asynchronous MediaCodec adapter for track type " + n0_2.E(trackType));
        z6.p_2 factory = new z6.p_2(new t2.b_2(trackType, 0), new t2.b_2(trackType, 1));
        factory.x = true;
        return factory.J(configuration);
    }

    @Override
    public r_2 P0(q6.x_2 multiFactory) {
        // Builds a q6.b_2 over the AssetManager in target and passes this adapter itself as the
        // third argument.
        return new q6.b_2(0, (AssetManager) target, this);
    }

    @Override
    public i5.a_2 a(String fileName) {
        sd.g_2.e(fileName, "fileName");
        j5.c_2 openHelper = (j5.c_2) target;
        String databaseName = openHelper.getDatabaseName();
        if (databaseName == null) {
            if (!fileName.equals(":memory:")) {
                String message = a0.i.q(
                        "This driver is configured to open an in-memory database but a file-based named '",
                        fileName, "' was requested.");
                throw new IllegalArgumentException(message.toString());
            }
        } else if (!databaseName.equals(fileName)
                && !zd.h_2.j0(databaseName, '/', databaseName).equals(zd.h_2.j0(fileName, '/', fileName))) {
            String message = "This driver is configured to open a database named '" + openHelper.getDatabaseName()
                    + "' but '" + fileName + "' was requested.";
            throw new IllegalArgumentException(message.toString());
        }
        return new l5.a_2(openHelper.T());
    }

    @Override
    public void accept(Object client, Object taskSource) {
        try {
            int schema = this._schema;
            Object value = this.target;
            h9.h_2 completion = (h9.h_2) taskSource;
            // Schema 12 sends an optional parcelable; every other schema sends a credential
            // request.
            switch (schema) {
                case 12:
                    {
                        j6_2 service = (i8.c_2) ((i8.e_2) client).m();
                        m_2 data = (m_2) value;
                        Parcel parcel = Parcel.obtain();
                        parcel.writeInterfaceToken(service.f);
                        int ignored = v8.a_2.a;
                        // A leading int marks presence: 0 for null with nothing after it, or 1
                        // followed by the parcel data.
                        if (data == null) {
                            parcel.writeInt(0);
                        } else {
                            parcel.writeInt(1);
                            data.writeToParcel(parcel, 0);
                        }
                        try {
                            // Code 1 with flag 1, the one-way Binder flag, and no reply parcel;
                            // the finally block recycles the parcel even if transact throws.
                            service.e.transact(1, parcel, null, 1);
                        } finally {
                            parcel.recycle();
                        }
                        // The completion is set right after sending, without waiting for any
                        // result from the remote side.
                        completion.a(null);
                        return;
                    }
                default:
                    {
                        GetCredentialRequest request = (GetCredentialRequest) value;
                        g8.e_2 credentialClient = (s8.e_2) client;
                        // The completion goes into the callback binder, so this branch leaves it
                        // to be finished when the service calls back.
                        s8.f_2 callback = new s8.f_2(1, completion);
                        s8.d_2 service = (s8.d_2) credentialClient.m();
                        e8.g_2 callingOptions = new e8.g_2(-1, -1, 0, true);
                        e8.f_2 requestOptions = new e8.f_2(callingOptions, false);
                        requestOptions.y = false;
                        s8.b_2 proxy = (s8.b_2) service;
                        Parcel parcel = Parcel.obtain();
                        parcel.writeInterfaceToken("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService");
                        int ignored = z8.a_2.a;
                        // The remote side reads fields in write order: token, callback binder,
                        // request, then options, after which proxy.h sends the parcel.
                        parcel.writeStrongBinder(callback);
                        z8.a_2.b(parcel, request);
                        z8.a_2.b(parcel, requestOptions);
                        proxy.h(parcel, 1);
                        return;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public n_2 b() {
        try {
            IOException firstException = null;
            while (!((o_2) target).k.M) {
                try {
                    pe.r_2 plan = ((o_2) target).b();
                    if (!plan.a()) {
                        q_2 result = plan.f();
                        if (result.b == null && result.c == null) {
                            result = plan.c();
                        }
                        pe.r_2 nextPlan = result.b;
                        Throwable failure = result.c;
                        if (failure != null) {
                            throw failure;
                        }
                        if (nextPlan != null) {
                            ((o_2) target).p.addFirst(nextPlan);
                            continue;
                        }
                    }
                    return plan.d();
                } catch (IOException e) {
                    // The first IOException is kept and later ones are attached to it through
                    // h_2.b; when target.a(null) returns false the first one is thrown, otherwise
                    // the loop tries again.
                    if (firstException == null) {
                        firstException = e;
                    } else {
                        com.bumptech.glide.h_2.b(firstException, e);
                    }
                    if (!((o_2) target).a(null)) {
                        throw firstException;
                    }
                }
            }
            throw new IOException("Canceled");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void c(Object value) {
        List list = (List) value;
        SearchFragment2 searchFragment2 = (SearchFragment2) target;
        if (list != null) {
            searchFragment2.results = list;
            searchFragment2.adapter = new MixedListAdapter2(1, list, new MultiHandler(16, this));
            if (!searchFragment2.destroyed) {
                ((RecyclerView) searchFragment2.binding.recyclerView).setAdapter(searchFragment2.adapter);
            }
        }
    }

    @Override
    public void onError() {
        DeleteAccountFragment deleteAccountFragment = (DeleteAccountFragment) target;
        if (deleteAccountFragment.h() != null && deleteAccountFragment.j() != null) {
            DeleteAccountFragment.dismissProgress(deleteAccountFragment);
            b0_2.b(deleteAccountFragment.n(R.string.something_went_wrong_try_again), 0);
        }
    }

    @Override
    public void e(int value) {
    }

    @Override
    public void f(byte[] bytes, Object value, MessageDigest messageDigest) {
        Integer num = (Integer) value;
        if (num == null) {
            return;
        }
        messageDigest.update(bytes);
        ByteBuffer byteBuffer = (ByteBuffer) target;
        // The single 4-byte buffer from the schema 28 constructor is shared, so writes are
        // serialized; position is reset because putInt advances it, and a second put on the full
        // buffer would overflow.
        synchronized (byteBuffer) {
            byteBuffer.position(0);
            messageDigest.update(byteBuffer.putInt(num.intValue()).array());
        }
    }

    @Override
    public void onFailure() {
        HomeFragment homeFragment = (HomeFragment) target;
        homeFragment.items = new ArrayList<>();
        HomeFragment.showItems(homeFragment);
    }

    @Override
    public Object get() {
        return target;
    }

    @Override
    public o_2 h() {
        return (o_2) target;
    }

    @Override
    public void onLoaded(ArrayList items) {
        HomeFragment homeFragment = (HomeFragment) target;
        homeFragment.items = items;
        HomeFragment.showItems(homeFragment);
    }

    @Override
    public com.bumptech.glide.load.data.d_2 j(AssetManager assetManager, String path) {
        return new com.bumptech.glide.load.data.j(assetManager, path, 1);
    }

    @Override
    public void k(int value) {
    }

    @Override
    public void onDone() {
        switch (_schema) {
            case 2:
                {
                    AccountPlaylistFragment accountPlaylistFragment = (AccountPlaylistFragment) target;
                    if (accountPlaylistFragment.j() != null) {
                        // The progress dialog is built once from j() and reused on later calls.
                        if (accountPlaylistFragment.progressDialog == null) {
                            accountPlaylistFragment.progressDialog = b0_2.l(accountPlaylistFragment.j());
                        }
                        accountPlaylistFragment.progressDialog.show();
                        // Selected positions are handled from the highest down.
                        ArrayList positions = accountPlaylistFragment.adapter.selectedPositions;
                        // Sorting is in place, so the adapter's own selectedPositions stays in
                        // descending order afterwards. Example: [1, 4, 2] becomes [4, 2, 1],
                        // giving the ids of tracks 4, 2 and 1 in that order.
                        positions.sort(Collections.reverseOrder());
                        ArrayList trackIds = new ArrayList<>();
                        int size = positions.size();
                        int i = 0;
                        while (i < size) {
                            Object position = positions.get(i);
                            i++;
                            int index = (Integer) position;
                            trackIds.add(Integer.valueOf(((Track) accountPlaylistFragment.tracks.get(index)).id));
                        }
                        String url = l7.a_2.i(new StringBuilder(), "account_remove_tracks_from_playlist.php");
                        p4.n0_2 form = new p4.n0_2(24);
                        // The form carries playlist_id plus one field per id, named from its index
                        // with the "track_ids[" and "]" pieces, so the ids keep the descending
                        // position order.
                        form.a("playlist_id", String.valueOf(accountPlaylistFragment.playlistId));
                        for (int j = 0; j < trackIds.size(); j++) {
                            form.a(a0.i.m(j, "track_ids[", "]"), String.valueOf(trackIds.get(j)));
                        }
                        // A new client is built for each call, with three 30-second limits, f
                        // cleared, the shared cache from ApiRequest.httpCache() and a
                        // RequestInterceptor.
                        le.b0_2 clientBuilder = new le.b0_2();
                        TimeUnit unit = TimeUnit.SECONDS;
                        clientBuilder.a(30L, unit);
                        clientBuilder.c(30L, unit);
                        clientBuilder.b(30L, unit);
                        clientBuilder.f = false;
                        clientBuilder.l = ApiRequest.httpCache();
                        RequestInterceptor interceptor = new RequestInterceptor(false);
                        clientBuilder.c.add(interceptor);
                        clientBuilder.h = new n.l_2(4);
                        c0_2 client = new c0_2(clientBuilder);
                        c6.k_2 request = l7.a_2.c(url, form.n());
                        kb_2 call = new kb_2(request);
                        // The call runs asynchronously and PlaylistResponseHandler receives the
                        // outcome; this method never closes the dialog shown above.
                        new pe.m_2(client, call).e(new PlaylistResponseHandler(accountPlaylistFragment, 1));
                    }
                    return;
                }
            default:
                {
                    SignOutEverywhereFragment signOutEverywhereFragment = (SignOutEverywhereFragment) target;
                    // The dialog is built once from N() and reused.
                    if (signOutEverywhereFragment.progressDialog == null) {
                        signOutEverywhereFragment.progressDialog = b0_2.l(signOutEverywhereFragment.N());
                    }
                    signOutEverywhereFragment.progressDialog.show();
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one; g0_2 runs there after 2000 ms.
                    new Handler().postDelayed(new g0_2(10, signOutEverywhereFragment), 2000L);
                    return;
                }
        }
    }

    @Override
    public boolean m() {
        return true;
    }

    @Override
    public void n(int value, float offset) {
    }

    public void addIndex(e3.j index) {
        // Keys indices by the first element of e. An index with an empty e is skipped, and a later
        // index whose first key is already present is dropped, so first keys 0, 5000, 0 keep two
        // entries. The LinkedHashMap keeps insertion order, which mergeIndices follows.
        Map map = (LinkedHashMap) target;
        long[] keys = index.e;
        if (keys.length > 0 && !map.containsKey(keys[0])) {
            map.put(index.e[0], index);
        }
    }

    public ga.d_2 offset(ga.d_2 value) {
        // ga.l_2 values pass through unchanged; anything else is wrapped with the negated l() of
        // target, so an l() of 3 gives ga.b_2(-3, value).
        if (value instanceof ga.l_2) {
            return value;
        }
        return new ga.b_2(-((ga.j) target).l(), value);
    }

    @Override
    public void q(Throwable th) {
        Log.e("MT_EXCEPTION_TAG", "Exception: ", th);
    }

    @Override
    public Object r() {
        g0.d_2 holder = (g0.d_2) target;
        return new m6.i((rd_2) holder.y, (androidx.lifecycle.i) holder.z);
    }

    public void execute(String text) {
        // Posts an e6.b_2 action for the text with the same false and true flags that
        // DispatchCallback uses.
        t_2.v((z4.s_2) target, false, true, new e6.b_2(text, 14));
    }

    @Override
    public p1_2 t(View view, p1_2 insets) {
        p1_2 result = insets;
        int originalTop = insets.d();
        h.x_2 delegate = (h.x_2) target;
        Context context = delegate.G;
        int newTop = insets.d();
        View contentView = com.rallenex.telrorex.R;
        boolean showStatusGuard;
        if (contentView != null && contentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) com.rallenex.telrorex.R.getLayoutParams();
            boolean marginsChanged;
            if (com.rallenex.telrorex.R.isShown()) {
                // The two Rects are created once on the delegate and reused on later calls.
                if (delegate.y0 == null) {
                    delegate.y0 = new Rect();
                    delegate.z0 = new Rect();
                }
                Rect insetsRect = delegate.y0;
                Rect localInsets = delegate.z0;
                // Rect order is left, top, right, bottom, taken from b(), d(), c() and a();
                // computeFitSystemWindows may then adjust insetsRect and fill localInsets.
                insetsRect.set(insets.b(), insets.d(), insets.c(), insets.a());
                ViewGroup subDecor = delegate.W;
                if (Build.VERSION.SDK_INT >= 29) {
                    boolean ignored = i3.a;
                    h3_2.a(subDecor, insetsRect, localInsets);
                } else {
                    // Older platforms expose computeFitSystemWindows only through reflection.
                    if (!i3.a) {
                        // The flag is set before the lookup, so a missing method is looked up only
                        // once; i3.b then stays null and insetsRect keeps the raw insets.
                        i3.a = true;
                        try {
                            Class[] parameterTypes = {Rect.class, Rect.class};
                            if (!(i3.b = View.class.getDeclaredMethod("computeFitSystemWindows", parameterTypes))
                                    .isAccessible()) {
                                i3.b.setAccessible(true);
                            }
                        } catch (NoSuchMethodException e) {
                            Log.d("ViewUtils", "Could not find method computeFitSystemWindows. Oh well.");
                        }
                    }
                    Method method = i3.b;
                    if (method != null) {
                        try {
                            method.invoke(subDecor, insetsRect, localInsets);
                        } catch (Exception e) {
                            Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e);
                        }
                    }
                }
                int top = insetsRect.top;
                int left = insetsRect.left;
                int right = insetsRect.right;
                WeakHashMap viewState = q0.n0_2.a;
                p1_2 rootInsets = f0_2.a(delegate.W);
                int leftInset;
                // Guard margins follow the root view's left and right insets, or 0 when the root
                // has none.
                if (rootInsets == null) {
                    leftInset = 0;
                } else {
                    leftInset = rootInsets.b();
                }
                int rightInset;
                if (rootInsets == null) {
                    rightInset = 0;
                } else {
                    rightInset = rootInsets.c();
                }
                // Margins are written only when a value differs, and setLayoutParams runs below
                // only then, so unchanged insets do not request a new layout.
                if (layoutParams.topMargin == top && layoutParams.leftMargin == left
                        && layoutParams.rightMargin == right) {
                    marginsChanged = false;
                } else {
                    layoutParams.topMargin = top;
                    layoutParams.leftMargin = left;
                    layoutParams.rightMargin = right;
                    marginsChanged = true;
                }
                // A guard is created only when the top margin is positive and none exists: hidden
                // at first (8 is GONE), full width, as tall as the top margin, with gravity 51,
                // top and left. An existing guard is resized even when top is 0, which gives it
                // zero height.
                if (top > 0 && delegate.Y == null) {
                    (delegate.Y = new View(context)).setVisibility(8);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, layoutParams.topMargin, 51);
                    params.leftMargin = leftInset;
                    params.rightMargin = rightInset;
                    delegate.W.addView(delegate.Y, -1, params);
                } else {
                    View existingGuard = delegate.Y;
                    if (existingGuard != null) {
                        ViewGroup.MarginLayoutParams guardParams =
                                (ViewGroup.MarginLayoutParams) existingGuard.getLayoutParams();
                        int height = guardParams.height;
                        int topMargin = layoutParams.topMargin;
                        if (height != topMargin || guardParams.leftMargin != leftInset
                                || guardParams.rightMargin != rightInset) {
                            guardParams.height = topMargin;
                            guardParams.leftMargin = leftInset;
                            guardParams.rightMargin = rightInset;
                            delegate.Y.setLayoutParams(guardParams);
                        }
                    }
                }
                View guard = delegate.Y;
                // The guard counts as shown whenever it exists. Its color is set only while it is
                // not visible, using the light variant when the light-status-bar flag 0x2000 is
                // set.
                showStatusGuard = guard != null;
                if (showStatusGuard && guard.getVisibility() != 0) {
                    View statusGuard = delegate.Y;
                    statusGuard.setBackgroundColor((statusGuard.getWindowSystemUiVisibility() & 0x2000) != 0
                            ? context.getColor(R.color.abc_decor_view_status_guard_light)
                            : context.getColor(R.color.abc_decor_view_status_guard));
                }
                // Unless d0 is set, a shown guard consumes the top inset, so a top of 63 becomes
                // 0.
                if (!delegate.d0 && showStatusGuard) {
                    newTop = 0;
                }
            } else if (layoutParams.topMargin != 0) {
                // While the content view is hidden, a non-zero top margin is reset to 0 and the
                // guard is hidden.
                layoutParams.topMargin = 0;
                showStatusGuard = false;
                marginsChanged = true;
            } else {
                showStatusGuard = false;
                marginsChanged = false;
            }
            if (marginsChanged) {
                com.rallenex.telrorex.R.setLayoutParams(layoutParams);
            }
        } else {
            // Without a content view that uses margin parameters, the guard is hidden and no
            // margins change.
            showStatusGuard = false;
        }
        View statusGuardView = delegate.Y;
        if (statusGuardView != null) {
            // 0 is VISIBLE and 8 is GONE.
            statusGuardView.setVisibility(showStatusGuard ? 0 : 8);
        }
        // The insets are rebuilt only when the top changed, using the builder that matches the API
        // level and copying left, right and bottom from the input.
        if (originalTop != newTop) {
            int insetLeft = insets.b();
            int insetRight = insets.c();
            int insetBottom = insets.a();
            int sdk = Build.VERSION.SDK_INT;
            f1 builder;
            if (sdk >= 34) {
                builder = new e1_2(insets);
            } else if (sdk >= 30) {
                builder = new d1_2(insets);
            } else if (sdk >= 29) {
                builder = new c1_2(insets);
            } else {
                builder = new b1_2(insets);
            }
            builder.g(h0.b_2.c(insetLeft, newTop, insetRight, insetBottom));
            result = builder.b();
        }
        WeakHashMap viewState = q0.n0_2.a;
        WindowInsets platformInsets = result.f();
        if (platformInsets != null) {
            // The view's own handling then runs on the platform insets; a different result
            // replaces the one returned.
            WindowInsets applied = q0.c0_2.b(view, platformInsets);
            if (!applied.equals(platformInsets)) {
                result = p1_2.g(view, applied);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        switch (_schema) {
            case 5:
                {
                    StringBuilder sb = new StringBuilder("1");
                    for (c2_2 consentType : c2_2.values()) {
                        d9.h_2 source = (d9.h_2) ((EnumMap) target).get(consentType);
                        if (source == null) {
                            source = d9.h_2.UNSET;
                        }
                        sb.append(source.w);
                    }
                    return sb.toString();
                }
            default:
                return super.toString();
        }
    }

    public e3.j mergeIndices() {
        // Concatenates the four arrays of every stored index, in map insertion order, into one
        // e3.j. Example: indices with 3 and 2 entries give arrays of length 5, with the first
        // index's entries first.
        ArrayList sizesList = new ArrayList<>();
        ArrayList offsetsList = new ArrayList<>();
        ArrayList durationsList = new ArrayList<>();
        ArrayList timesList = new ArrayList<>();
        for (e3.j index : (Collection<e3.j>) ((LinkedHashMap) target).values()) {
            sizesList.add(index.b);
            offsetsList.add(index.c);
            durationsList.add(index.d);
            timesList.add(index.e);
        }
        int[][] sizeArrays = (int[][]) sizesList.toArray(new int[sizesList.size()][]);
        // The size count is summed as a long and the check compares it with its int cast, so a
        // total of 3000000000 fails the check instead of producing a wrapped negative length.
        long total = 0L;
        for (int[] sizeArray : sizeArrays) {
            total += (long) sizeArray.length;
        }
        int count = (int) total;
        com.bumptech.glide.g_2.f(total, "the total number of elements (%s) in the arrays must fit in an int",
                total == count);
        int[] sizes = new int[count];
        int position = 0;
        for (int[] sizeArray : sizeArrays) {
            System.arraycopy(sizeArray, 0, sizes, position, sizeArray.length);
            position += sizeArray.length;
        }
        // The three long arrays are concatenated by t5.a_2.f in the same index order.
        long[] offsets = t5.a_2.f((long[][]) offsetsList.toArray(new long[offsetsList.size()][]));
        long[] durations = t5.a_2.f((long[][]) durationsList.toArray(new long[durationsList.size()][]));
        long[] times = t5.a_2.f((long[][]) timesList.toArray(new long[timesList.size()][]));
        return new e3.j(sizes, offsets, durations, times);
    }

    public void refresh() {
        ((u1.w_2) target).z.S();
    }

    public void onAudioSinkError(Exception exc) {
        // Logs the error, then posts it to the renderer's event dispatcher; with a null handler
        // the error is only logged.
        g2.b_2.e("MediaCodecAudioRenderer", "Audio sink error", exc);
        h0_2 eventDispatcher = ((m0_2) target).f1;
        Handler handler = eventDispatcher.a;
        if (handler != null) {
            handler.post(new o2.q_2(eventDispatcher, exc, 8));
        }
    }

    public boolean isDebugLoggable() {
        // Level 3 is Log.DEBUG; the tag comes from the logger's B1().
        w0_2 logger = ((d9.p1_2) target).B;
        d9.p1_2.h(logger);
        return Log.isLoggable(logger.B1(), 3);
    }

    public void setFromCode(c2_2 consentType, int code) {
        // Maps a stored code to a source and overwrites any entry for the type: -30 gives TCF, -20
        // and 0 give API, -10 gives MANIFEST and 30 gives INITIALIZATION; any other code, such as
        // 10, becomes UNSET.
        d9.h_2 source;
        switch (code) {
            case -30:
                source = d9.h_2.TCF;
                break;
            case -20:
            case 0:
                source = d9.h_2.API;
                break;
            case -10:
                source = d9.h_2.MANIFEST;
                break;
            case 30:
                source = d9.h_2.INITIALIZATION;
                break;
            default:
                source = d9.h_2.UNSET;
                break;
        }
        ((EnumMap) target).put(consentType, source);
    }

    /**
     * Overwrites any entry. EnumMap allows a null source, which toString writes as UNSET.
     */
    public void set(c2_2 consentType, d9.h_2 source) {
        ((EnumMap) target).put(consentType, source);
    }

    public MultiTaskAdapter(int schema) {
        // The schema-only constructor builds its own target: 7 gives a LinkedHashMap for addIndex
        // and mergeIndices, 24 a q6.o_2 with 500, 28 the 4-byte buffer used by f, and any other
        // schema an empty EnumMap keyed by c2_2.
        _schema = schema;
        switch (schema) {
            case 7:
                target = new LinkedHashMap<>();
                return;
            case 24:
                target = new q6.o_2(500L);
                return;
            case 28:
                target = ByteBuffer.allocate(4);
                return;
            default:
                target = new EnumMap<>(c2_2.class);
                return;
        }
    }

    public MultiTaskAdapter(f2_2 settings, d9.p1_2 service) {
        // Schema 6 keeps the service as target, which isDebugLoggable reads.
        _schema = 6;
        this.target = service;
    }

    public MultiTaskAdapter(EnumMap enumEntries) {
        // Copies the entries into a new EnumMap, so later set calls do not change the caller's
        // map; schema 5 selects the encoding in toString.
        _schema = 5;
        target = new EnumMap<>(c2_2.class);
        ((EnumMap) target).putAll(enumEntries);
    }

    public MultiTaskAdapter(j5.c_2 openHelper) {
        // Schema 15 with a non-null open helper as target, which a reads.
        _schema = 15;
        sd.g_2.e(openHelper, "openHelper");
        this.target = openHelper;
    }

    public MultiTaskAdapter(TextView view) {
        // Schema 25 with the view wrapped in r1.g_2.
        _schema = 25;
        target = new r1.g_2(view);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked, so the original throwable propagates
        // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}

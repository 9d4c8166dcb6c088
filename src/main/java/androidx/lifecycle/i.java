/*
 * Bundles many unrelated behaviours in one class: the kind field w picks the role, and the three
 * slots x, y and z hold that role's state. Each constructor fixes w and fills the slots, and each
 * interface method casts the slots back to the types its role stored. For kind 28, x holds an HTTP
 * client and z a redirect counter. g and m reset the counter to five and call e, which follows
 * redirects by recursion, and m keeps the response in y so i, j and close can read its length and
 * stream and release it. Method a branches on w: kind 14 records a row's upload status and wakes
 * threads waiting on a shared AtomicReference, kind 15 forwards to the scheduler, and every other
 * kind handles an upload-queue batch result.
 */
package androidx.lifecycle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.google.android.gms.internal.measurement.f1;
import com.google.android.gms.internal.measurement.gd_2;
import com.google.android.gms.internal.measurement.hd_2;
import com.google.android.gms.internal.measurement.j6_2;
import com.google.android.gms.internal.measurement.kb_2;
import com.google.android.gms.internal.measurement.kc_2;
import com.google.android.gms.internal.measurement.l6_2;
import com.google.android.gms.internal.measurement.p6_2;
import com.google.android.gms.internal.measurement.rd_2;
import com.google.android.gms.internal.measurement.ua_2;
import com.google.android.gms.internal.measurement.wa_2;
import com.google.android.gms.internal.measurement.xa_2;
import com.google.android.gms.internal.measurement.ya_2;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.ImageView2in1;

import app.callbacks.ResponseCallback;
import app.account2.SignUpFragment;
import app.trackmenu.DoneCallback;
import l7.UrlBuilder;
import app.telrorex.misc.ApiRequest;
import network.TokenInterceptor;
import app.state.TagCellBinding;
import app.util.AppUtils;

import d9.d4_2;
import d9.l4_2;
import d9.n3_2;
import d9.n4;
import d9.p1_2;
import d9.t2_2;
import d9.u4_2;
import d9.v2;
import d9.z2_2;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class i implements h9.c_2, DoneCallback, f8.h_2, v2, d9.y0_2, p0.c_2, hc.m_2 {
    public static i A;
    public static i B;
    // Selects which of the merged behaviours this instance provides
    public final int w;
    /**
     * The type in each slot depends on w; for kind 28, x is the client, y the last response and z
     * the redirect counter.
     */
    public Object x;
    public Object y;
    public Object z;

    /**
     * Stores the slots in x, y, z order with the kind last; d uses it with kind 23 for the
     * inflated card, its text view and its thumbnail.
     */
    public i(Object x, Object y, Object z, int kind) {
        this.w = kind;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Takes the kind first and z before x and y; the boolean only gives a distinct signature and
     * is not stored.
     */
    public i(int kind, Object z, Object x, Object y, boolean marker) {
        this.w = kind;
        this.z = z;
        this.x = x;
        this.y = y;
    }

    /**
     * Inflates the grid cell without attaching it to parent and looks up both child views.
     * missingId tracks the view being looked up, so the exception names the first absent one; for
     * example, a missing thumbnail reports thumbnailImageView.
     */
    public static i d(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.tag_grid_cell, parent, false);
        int missingId = R.id.textView1;
        MaterialTextView textView = (MaterialTextView) com.bumptech.glide.g_2.z(root, R.id.textView1);
        if (textView != null) {
            missingId = R.id.thumbnailImageView;
            ImageView2in1 thumbnail = (ImageView2in1) com.bumptech.glide.g_2.z(root, R.id.thumbnailImageView);
            if (thumbnail != null) {
                return new i((CardView) root, textView, thumbnail, 23);
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void a(String name, int responseCode, Throwable error, byte[] body, Map headers) {
        Object failure = error;
        switch (this.w) {
            case 14: {
                t2_2 service = (t2_2) this.x;
                service.r1();
                d4_2 upload = (d4_2) this.z;
                z2_2 status;
                resolved: {
                    int code;
                    failed: {
                        // 200, 204 and 304 reach the success check; any other code skips it, so a
                        // 500 is logged as failed even when error is null.
                        if (responseCode != 200 && responseCode != 204) {
                            code = 304;
                            if (responseCode != 304) {
                                code = responseCode;
                                break failed;
                            }
                        } else {
                            code = responseCode;
                        }
                        if (error == null) {
                            d9.w0_2 logger = ((p1_2) service.w).B;
                            p1_2.h(logger);
                            logger.J.b(upload.w, "[sgtm] Upload succeeded for row_id");
                            status = z2_2.SUCCESS;
                            break resolved;
                        }
                    }
                    d9.w0_2 logger = ((p1_2) service.w).B;
                    p1_2.h(logger);
                    logger.E.d("[sgtm] Upload failed for row_id. response, exception", upload.w, code, error);
                    // Codes from the configured comma separated list are retried with backoff
                    if (Arrays.asList(((String) d9.f0_2.u.a(null)).split(",")).contains(String.valueOf(code))) {
                        status = z2_2.BACKOFF;
                    } else {
                        status = z2_2.FAILURE;
                    }
                }
                AtomicReference result = (AtomicReference) this.y;
                n3_2 store = ((p1_2) service.w).k();
                long rowId = upload.w;
                // The row update carries status.w, the row id and upload.B, and is handed to
                // store.F1 together with the store and the target from H1(true).
                d9.d_2 update = new d9.d_2(status.w, rowId, upload.B);
                store.r1();
                store.s1();
                u4_2 target = store.H1(true);
                store.F1(new c8.g_2(store, target, update, 10));
                d9.w0_2 logger = ((p1_2) service.w).B;
                p1_2.h(logger);
                logger.J.c(rowId, status, "[sgtm] Updated status for row_id");
                // Setting the value under the reference's own monitor and calling notifyAll wakes
                // any thread waiting on result, so it can read the status.
                synchronized (result) {
                    result.set(status);
                    result.notifyAll();
                }
                return;
            }
            case 15:
                ((l4_2) this.z).u(true, responseCode, error, body, (String) this.x, (ArrayList) this.y, headers);
                return;
            default: {
                // Here x is the app id, y the queue entry whose field a is the row id, and z the
                // scheduler.
                long queueId = ((n4) this.y).a;
                l4_2 scheduler = (l4_2) this.z;
                String appId = (String) this.x;
                scheduler.W0().r1();
                scheduler.h0();
                try {
                    // A missing body becomes empty so the failure log can still build a text
                    // snippet from it.
                    if (body == null) {
                        body = new byte[0];
                    }
                    uploadFailed: {
                        // Only a 200 or 204 with no exception deletes the queue row through y1 and
                        // logs success; every other case falls through to the failure path.
                        if (responseCode != 200) {
                            if (responseCode != 204) {
                                break uploadFailed;
                            }
                            responseCode = 204;
                        }
                        if (error == null) {
                            d9.n_2 store = scheduler.y;
                            l4_2.P(store);
                            store.y1(queueId);
                            scheduler.Q0().J.c(appId, responseCode, "Successfully uploaded batch from upload queue. appId, status");
                            d9.a1_2 network = scheduler.x;
                            l4_2.P(network);
                            // When network.v1() holds and the store still has rows for this app,
                            // o(appId) runs next; otherwise I() runs.
                            if (network.v1()) {
                                d9.n_2 pending = scheduler.y;
                                l4_2.P(pending);
                                if (pending.x1(appId)) {
                                    scheduler.o(appId);
                                    return;
                                }
                            }
                            scheduler.I();
                            return;
                        }
                    }
                    String text = new String(body, StandardCharsets.UTF_8);
                    // Without an exception, the log shows at most the first 32 characters of the
                    // body, so a 100-character error page is cut to 32; with an exception, it
                    // shows the exception instead.
                    String snippet = text.substring(0, Math.min(32, text.length()));
                    scheduler.Q0().G.d("Network upload failed. Will retry later. appId, status, error", appId, responseCode,
                            error == null ? snippet : failure);
                    d9.n_2 store = scheduler.y;
                    l4_2.P(store);
                    // On failure the row goes to D1 rather than being deleted, matching the
                    // message that the upload is retried later.
                    store.D1(queueId);
                    scheduler.I();
                } finally {
                    // Runs on both the success and the failure paths, including the early returns,
                    // so Q is always cleared and J always called.
                    scheduler.Q = false;
                    scheduler.J();
                }
                return;
            }
        }
    }

    @Override
    public void accept(Object client, Object completion) {
        h9.h_2 source = (h9.h_2) completion;
        j6_2 service = (xa_2) ((ya_2) client).m();
        ua_2 callback = new ua_2((wa_2) this.x, (rd_2) this.z);
        String value = (String) this.y;
        Parcel parcel = service.o1();
        parcel.writeString(value);
        l6_2.c(parcel, callback);
        service.p1(parcel, 28);
    }

    @Override
    public boolean b(Object instance) {
        if (instance instanceof h7.b_2) {
            ((h7.b_2) instance).b().a = true;
        }
        ((h7.c_2) this.y).e(instance);
        return ((p0.e_2) this.z).b(instance);
    }

    @Override
    public Object c() {
        // Takes an instance from z, and only when z yields null makes one with x's r. The creation
        // is logged only if the FactoryPools tag allows verbose level 2. For an h7.b_2, field a is
        // cleared before return, undoing what b set.
        Object instance = ((p0.e_2) this.z).c();
        if (instance == null) {
            instance = ((h7.a_2) this.x).r();
            if (Log.isLoggable("FactoryPools", 2)) {
                Log.v("FactoryPools", "Created new " + instance.getClass());
            }
        }
        if (instance instanceof h7.b_2) {
            ((h7.b_2) instance).b().a = false;
        }
        return instance;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Kind 5 copies deeply: the copy is built from a clone of x, which makes its y a further
        // clone, and each event in z is cloned into the copy's own list. Every other kind defers
        // to Object.clone.
        switch (this.w) {
            case 5: {
                i copy = new i(((com.google.android.gms.internal.measurement.b_2) this.x).clone());
                ArrayList events = (ArrayList) this.z;
                int size = events.size();
                for (int index = 0; index < size; index++) {
                    ((ArrayList) copy.z).add(((com.google.android.gms.internal.measurement.b_2) events.get(index)).clone());
                }
                return copy;
            }
            default:
                return super.clone();
        }
    }

    @Override
    public void close() {
        // Releases the response that m stored; does nothing when none is stored.
        le.g0_2 response = (le.g0_2) this.y;
        if (response != null) {
            response.close();
        }
    }

    /**
     * Requests uri through client and follows 301, 302, 303 and 307 by recursion with the same
     * offset, closing each redirect response first. z must be set before the first call; with 5,
     * five redirects are followed and the sixth drops it to -1 and throws.
     */
    public le.g0_2 e(le.c0_2 client, Uri uri, long offset) throws hc.h_2 {
        sd.g_2.e(client, "client");
        sd.g_2.e(uri, "uri");
        c6.k_2 request = new c6.k_2();
        String url = uri.toString();
        sd.g_2.d(url, "toString(...)");
        request.o(url);
        // A positive offset asks for the bytes from offset onward, e.g. 1024 sends Range:
        // bytes=1024-. Identity encoding asks for the body uncompressed, so the offset counts raw
        // bytes.
        if (offset > 0L) {
            request.j("Accept-Encoding", "identity");
            request.j("Range", a0.i.r(new StringBuilder("bytes="), offset, "-"));
            if ((le.y_2) request.w == null) {
                throw new IllegalStateException("url == null");
            }
            ((le.w_2) request.y).b();
        }
        kb_2 built = new kb_2(request);
        le.g0_2 response = new pe.m_2(client, built).f();
        int code = response.z;
        if (code != 307) {
            switch (code) {
                case 301:
                case 302:
                case 303:
                    break;
                default:
                    return response;
            }
        }
        response.close();
        // Each followed redirect uses up one of the attempts set before the request
        if (((AtomicInteger) this.z).decrementAndGet() < 0) {
            throw new hc.h_2("redirects too many times", code);
        }
        // A redirect without a Location header throws with the redirect's status code.
        String location = response.B.a("Location");
        if (location == null) {
            location = null;
        }
        if (location == null) {
            throw new hc.h_2("redirects got no `Location` header", code);
        }
        Uri next = Uri.parse(location);
        sd.g_2.d(next, "parse(...)");
        return e(client, next, offset);
    }

    @Override
    public hc.m_2 f() {
        return new i((le.c0_2) this.x);
    }

    @Override
    public String g(Uri uri) throws hc.h_2 {
        sd.g_2.e(uri, "uri");
        ((AtomicInteger) this.z).set(5);
        le.g0_2 response = e((le.c0_2) this.x, uri, 0L);
        String url = ((le.y_2) response.w.b).h;
        String header = response.B.a("Content-Disposition");
        String disposition = header == null ? null : header;
        response.close();
        return z4.t_2.m(url, disposition);
    }

    /**
     * Runs the previously posted task in z directly before posting the new one at the front of the
     * main-thread queue, so an earlier event is handled before a later one.
     */
    public void h(o_2 event) {
        w0_2 pending = (w0_2) this.z;
        if (pending != null) {
            pending.run();
        }
        w0_2 next = new w0_2((x_2) this.x, event);
        this.z = next;
        ((Handler) this.y).postAtFrontOfQueue(next);
    }

    @Override
    public long i() {
        le.g0_2 response = (le.g0_2) this.y;
        if (response != null) {
            le.i0_2 responseBody = response.C;
            if (responseBody != null) {
                return responseBody.a();
            }
        }
        return -1L;
    }

    @Override
    public InputStream j() {
        le.g0_2 response = (le.g0_2) this.y;
        if (response != null) {
            le.i0_2 responseBody = response.C;
            if (responseBody != null) {
                return responseBody.n().Z();
            }
        }
        return null;
    }

    @Override
    public void k(h9.m_2 task) {
        c8.c_2 owner = (c8.c_2) this.x;
        String key = (String) this.y;
        Future timeout = (ScheduledFuture) this.z;
        s.k_2 pending = owner.a;
        synchronized (pending) {
            pending.remove(key);
        }
        timeout.cancel(false);
    }

    @Override
    public void onDone() {
        SignUpFragment fragment = (SignUpFragment) this.z;
        String userName = (String) this.x;
        String email = (String) this.y;
        if (fragment.loadingDialog == null) {
            fragment.loadingDialog = AppUtils.createLoadingDialog(fragment.N());
        }
        fragment.loadingDialog.show();
        String url = UrlBuilder.buildUrl(new StringBuilder(), "account_sign_up.php");
        TagCellBinding form = new TagCellBinding(24);
        form.add("user_name", userName);
        form.add("email", email);
        le.b0_2 builder = new le.b0_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        long timeout = (long) 30;
        builder.a(timeout, timeUnit);
        builder.c(timeout, timeUnit);
        builder.b(timeout, timeUnit);
        builder.f = false;
        builder.l = ApiRequest.createDns();
        builder.c.add(new TokenInterceptor(false));
        le.c0_2 client = new le.c0_2(builder);
        c6.k_2 request = UrlBuilder.postRequest(url, form.build());
        kb_2 built = new kb_2(request);
        new pe.m_2(client, built).e(new ResponseCallback(12, fragment));
    }

    @Override
    public int m(Uri uri, long offset) throws hc.h_2 {
        sd.g_2.e(uri, "uri");
        ((AtomicInteger) this.z).set(5);
        le.g0_2 response = e((le.c0_2) this.x, uri, offset);
        this.y = response;
        sd.g_2.b(response);
        return response.z;
    }

    public File n() {
        // Builds directory/name.pb from the two suppliers with an exact capacity; directory "a"
        // and name "b" give 1 + 1 + 1 + 3 = 6 for "a/b.pb".
        String directory = (String) ((oa.z_2) this.y).get();
        String name = (String) ((oa.z_2) this.z).get();
        int capacity = String.valueOf(directory).length() + 1 + String.valueOf(name).length() + 3;
        String path = new StringBuilder(capacity).append(directory).append("/").append(name).append(".pb").toString();
        return new File(path);
    }

    /**
     * Sets only the kind; all three slots stay null.
     */
    public i(int kind, boolean marker) {
        this.w = kind;
    }

    /**
     * Kind 5 starts with two empty events and an empty list, and kind 9 with a false flag in x and
     * the two concurrent maps that o uses. Every other kind gets an s.i(6) in x.
     */
    public i(int kind) {
        this.w = kind;
        switch (kind) {
            case 5:
                this.x = new com.google.android.gms.internal.measurement.b_2("", 0L, null);
                this.y = new com.google.android.gms.internal.measurement.b_2("", 0L, null);
                this.z = new ArrayList<>();
                return;
            case 9:
                this.x = new AtomicBoolean(false);
                new ConcurrentHashMap<>();
                this.y = new ConcurrentHashMap<>();
                new ConcurrentHashMap<>();
                this.z = new ConcurrentHashMap<>();
                return;
            default:
                this.x = new s.i(6);
                return;
        }
    }

    /**
     * Kind 1: x holds an x_2 built for owner, and y a main-looper handler that h posts to.
     */
    public i(y_2 owner) {
        this.w = 1;
        this.x = new x_2(owner);
        this.y = new Handler(Looper.getMainLooper());
    }

    public i(le.c0_2 client) {
        // A null client is replaced by one with 30-second timeouts; the counter starts at zero,
        // and g or m reset it before each request.
        this.w = 28;
        if (client == null) {
            le.b0_2 builder = new le.b0_2();
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            builder.a(30000L, timeUnit);
            builder.b(30000L, timeUnit);
            builder.c(30000L, timeUnit);
            client = new le.c0_2(builder);
        }
        this.x = client;
        this.z = new AtomicInteger();
    }

    public i(com.google.android.gms.internal.measurement.t0_2 message, String key) {
        this.w = 8;
        this.x = ra.d_2.d;
        this.y = ed.l_2.F(new kc_2(this, message, 1));
        this.z = ed.l_2.F(new kc_2(this, key, 0));
    }

    /**
     * Kind 5: x is the given event, y a clone of it, and z starts empty.
     */
    public i(com.google.android.gms.internal.measurement.b_2 event) {
        this.w = 5;
        this.x = event;
        this.y = event.clone();
        this.z = new ArrayList<>();
    }

    public i(ba.b_2 callback, View view) {
        this.w = 2;
        // x depends on the API level: ba.f_2 from 34, ba.d_2 on 33, and null below 33.
        this.x = Build.VERSION.SDK_INT >= 34 ? new ba.f_2() : Build.VERSION.SDK_INT >= 33 ? new ba.d_2() : null;
        this.y = callback;
        this.z = view;
    }

    /**
     * Kind 13: z starts at -1, which p treats as nothing sent yet.
     */
    public i(Context context, p1_2 service) {
        this.w = 13;
        this.z = new AtomicLong(-1L);
        g8.n_2 options = new g8.n_2("measurement:api");
        this.y = new i8.d_2(context, i8.d_2.m, options, e8.h_2.c);
        this.x = service;
    }

    /**
     * x, y and z keep the styles at attribute indices 4, 9 and 10. The array is recycled only
     * after its last read, because a recycled TypedArray must not be read.
     */
    public i(Context context) {
        this.w = 10;
        TypedArray attributes = context.obtainStyledAttributes(com.bumptech.glide.e_2.E(R.attr.materialCalendarStyle,
                context, com.google.android.material.datepicker.l_2.class.getCanonicalName()).data, j9.a_2.w);
        this.x = a8.j.j(context, attributes.getResourceId(4, 0));
        a8.j.j(context, attributes.getResourceId(2, 0));
        a8.j.j(context, attributes.getResourceId(3, 0));
        a8.j.j(context, attributes.getResourceId(5, 0));
        ColorStateList colors = com.bumptech.glide.f_2.s(context, attributes, 7);
        this.y = a8.j.j(context, attributes.getResourceId(9, 0));
        a8.j.j(context, attributes.getResourceId(8, 0));
        this.z = a8.j.j(context, attributes.getResourceId(10, 0));
        Paint paint = new Paint();
        paint.setColor(colors.getDefaultColor());
        attributes.recycle();
    }

    public i(Context context, LocationManager locationManager) {
        this.w = 25;
        this.z = new h.f0_2();
        this.x = context;
        this.y = locationManager;
    }

    /**
     * Stores the message bytes under key in y, and indexes key under each name in set in z. The
     * first call with a non-empty set also adds an f1 listener at the front of the p6_2.y list;
     * the AtomicBoolean in x limits that to one call. Double-checked locking creates p6_2.y only
     * once.
     */
    public void o(com.google.android.gms.internal.measurement.t0_2 message, Set set, String key) {
        if (!set.isEmpty() && !((AtomicBoolean) this.x).getAndSet(true)) {
            if (p6_2.y == null) {
                synchronized (p6_2.class) {
                    if (p6_2.y == null) {
                        p6_2.y = new p6_2(0);
                    }
                }
            }
            p6_2 registry = p6_2.y;
            f1 listener = new f1(14);
            ((CopyOnWriteArrayList) registry.x).add(0, listener);
        }
        byte[] bytes = message.k();
        ((ConcurrentHashMap) this.y).compute(key, new gd_2(bytes));
        // Lock-free update: each name holds one entry or an array of entries sorted by key
        names:
        for (String name : (Set<String>) set) {
            // putIfAbsent returns null when this call created the entry, which already holds key
            // and bytes, so nothing more is needed.
            AtomicReference reference = (AtomicReference) ((ConcurrentHashMap) this.z)
                    .putIfAbsent(name, new AtomicReference<>(new hd_2(key, bytes)));
            if (reference != null) {
                while (true) {
                    Object current = reference.get();
                    hd_2[] updated;
                    if (current instanceof hd_2) {
                        hd_2 single = (hd_2) current;
                        // A matching key updates the entry in place; otherwise a sorted pair
                        // replaces it, e.g. existing "b" plus new "a" gives [a, b].
                        if (key.equals(single.w)) {
                            single.a(bytes);
                            break;
                        }
                        hd_2 added = new hd_2(key, bytes);
                        if (key.compareTo(single.w) < 0) {
                            updated = new hd_2[]{added, single};
                        } else {
                            updated = new hd_2[]{single, added};
                        }
                    } else {
                        hd_2[] existing = (hd_2[]) current;
                        // Comparing array elements with a String key requires hd_2 to be
                        // comparable with strings. A miss returns -(point) - 1, and ~ recovers the
                        // point, so -3 gives 2.
                        int binarySearch = Arrays.binarySearch(existing, key);
                        if (binarySearch >= 0) {
                            existing[binarySearch].a(bytes);
                            break;
                        }
                        int insertAt = ~binarySearch;
                        int length = existing.length;
                        int newLength = length + 1;
                        int tail = length - insertAt;
                        // Inserting at the end needs one copyOf; otherwise the tail shifts right
                        // by one, e.g. length 3 with insertAt 1 copies one element before the gap
                        // and two after.
                        if (tail == 0) {
                            updated = Arrays.copyOf(existing, newLength);
                        } else {
                            updated = new hd_2[newLength];
                            System.arraycopy(existing, 0, updated, 0, insertAt);
                            System.arraycopy(existing, insertAt, updated, insertAt + 1, tail);
                        }
                        updated[insertAt] = new hd_2(key, bytes);
                    }
                    // A successful swap moves on to the next name. If another thread changed the
                    // reference, the inner loop ends and the outer loop rereads and rebuilds. A
                    // failed swap with the value unchanged is simply retried.
                    do {
                        if (reference.compareAndSet(current, updated)) {
                            continue names;
                        }
                    } while (reference.get() == current);
                }
            }
        }
    }

    /**
     * Synchronized so the time check and the send do not interleave between threads. The send logs
     * one event with code 36301, carrying status, code and both times, through the client in y,
     * and attaches a d9.s0_2 listener holding this call's time.
     */
    public synchronized void p(int status, int code, long start, long end) {
        p1_2 service = (p1_2) this.x;
        service.G.getClass();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        AtomicLong lastSent = (AtomicLong) this.z;
        // Sends at most once every 30 minutes
        if (lastSent.get() == -1L || elapsedRealtime - lastSent.get() > 1800000L) {
            h9.m_2 task = ((i8.d_2) this.y)
                    .c(new g8.m_2(0, Arrays.asList(new g8.j[]{new g8.j(36301, status, 0, start, end, null, null, 0, code)})));
            d9.s0_2 listener = new d9.s0_2(this, elapsedRealtime, 0);
            task.getClass();
            task.b(h9.i.a, listener);
        }
    }
}

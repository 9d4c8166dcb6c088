/*
 * One class serves as many unrelated callbacks: each method casts `target` to the type its
 * interface needs and forwards to it, and `kind` fixes which object the constructors build. The
 * boolean constructor wraps a flag with kind 16. The int constructor builds its own target from
 * the kind. The two-argument constructor takes any target. Calling a method whose expected target
 * type differs from what the instance holds throws ClassCastException, so each instance must be
 * used only through the role its target matches.
 */
package worker;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.measurement.ie;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import d9.j1_2;
import d9.l4_2;
import d9.p1_2;
import d9.r4_2;
import d9.u0_2;
import d9.w0_2;
import d9.w1_2;

import app.trackmenu.TrackOptionsDialog;
import app.trackmenu.DoneCallback;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.ViewUpdateRunnable;
import app.ui.RecentlyPlayedFragment;

import app.account2.AccountProfileFragment;

import m.d0_2;
import m.w_2;

import pa.s1_2;

import q6.a0_2;
import q6.r_2;
import q6.s_2;

import y4.b1_2;

public class FragmentRef implements b4.e_2, v0.c_2, r4_2, bd.h_2, DoneCallback, nc.a_2, q0.p_2, w_2, s1_2, s_2, n7.b_2, t6.k_2, q0.i, com.bumptech.glide.load.data.f_2 {
    /**
     * Chosen at construction; besides the constructor switch, only P0 reads it.
     */
    public final int kind;
    /**
     * The object every method casts and delegates to; its runtime type must match the method being
     * called.
     */
    public final Object target;

    public FragmentRef(boolean initial) {
        this.kind = 16;
        this.target = new AtomicBoolean(initial);
    }

    public FragmentRef(int kind) {
        this.kind = kind;
        // Kind 22 gets an mc.e_2 built with 24, kind 21 gets r0.e_2 on API 26 and newer or r0.d_2
        // below, both given this instance, kind 27 gets an empty deque used by recycle, and any
        // other kind gets an empty HashMap.
        switch (kind) {
            case 22:
                this.target = new mc.e_2(24);
                return;
            case 21:
                if (Build.VERSION.SDK_INT >= 26) {
                    this.target = new r0.e_2(this);
                    return;
                } else {
                    this.target = new r0.d_2(this);
                    return;
                }
            case 27:
                char[] chars = g7.n_2.a;
                this.target = new ArrayDeque(0);
                return;
            default:
                this.target = new HashMap();
                return;
        }
    }

    public FragmentRef(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Clears b and c before queuing so the pooled key keeps neither object reachable; synchronized
     * because ArrayDeque has no locking of its own. Needs a kind 27 target.
     */
    public synchronized void recycle(j6.c_2 key) {
        key.b = null;
        key.c = null;
        ((ArrayDeque) target).offer(key);
    }

    @Override
    public r_2 P0(q6.x_2 factory) {
        // Kind 20 expects Resources as target; every other kind expects the mc.e_2 that kind 22
        // creates. The factory argument is not used.
        switch (this.kind) {
            case 20:
                return new q6.b_2((Resources) this.target, a0_2.b);
            default:
                return new r6.a_2((mc.e_2) this.target);
        }
    }

    @Override
    public void a(m.l_2 menu, boolean closeAll) {
        // A d0_2 menu first has V.k().c(false) applied; the close is then passed on to the
        // presenter's A callback when one is set.
        if (menu instanceof d0_2) {
            ((d0_2) menu).V.k().c(false);
        }
        w_2 callback = ((n.j) target).A;
        if (callback != null) {
            callback.a(menu, closeAll);
        }
    }

    @Override
    public void b() {

    }

    @Override
    public int c(long timeUs) {
        // Negative times give 0 and any time at or after zero gives -1, so -5 maps to 0 and 0 maps
        // to -1.
        return timeUs < 0L ? 0 : -1;
    }

    @Override
    public void d(String appId, String eventName, Bundle bundle) {
        // With no app id the event is only reported as a message on the parent's monitor, and only
        // if H is set; otherwise a w1_2 carrying all three values is handed to W0().A1.
        l4_2 service = (l4_2) target;

        if (TextUtils.isEmpty(appId)) {
            p1_2 parent = service.H;
            if (parent != null) {
                p1_2.h(parent.B);
                parent.B.B.b(eventName, "AppId not known when logging event");
            }
        } else {
            service.W0().A1(new w1_2(this, appId, eventName, bundle));
        }
    }

    @Override
    public void e(Object error) {
        // The error must be a w0.a_2 or the cast throws before the refresh runs.
        Log.e("MT_EXCEPTION_TAG", "Exception: ", (w0.a_2) error);
        ((AccountProfileFragment) target).refreshUserData();
    }

    @Override
    public short f() throws IOException {
        // Reads one byte as 0 to 255; end of stream throws t6.j instead of returning -1.
        int read = ((InputStream) target).read();
        if (read == -1) {
            throw new t6.j();
        }
        return (short) read;
    }

    @Override
    public void g() {
        ((RecentlyPlayedFragment) target).songs = new ArrayList<>();
        // Posting through a main-looper Handler makes the view update run on the UI thread
        // whatever thread calls g; 0 marks the cleared-list case, where i passes 1.
        new Handler(Looper.getMainLooper()).post(new ViewUpdateRunnable(this, 0));
    }

    @Override
    public Object get() {
        // Resolves the Context from the provider on each call and builds a new s7.i with the
        // shared s7.i.z value.
        Context context = (Context) ((cd.a_2) target).get();
        Integer version = s7.i.z;
        return new s7.i(version, context, "com.google.android.datatransport.events");
    }

    @Override
    public long h(int index) {
        // Only index 0 passes the check in g_2.h; the result is always 0.
        com.bumptech.glide.g_2.h(index == 0);
        return 0L;
    }

    @Override
    public void i(ArrayList songs) {
        ((RecentlyPlayedFragment) target).songs = songs;
        new Handler(Looper.getMainLooper()).post(new ViewUpdateRunnable(this, 1));
    }

    @Override
    public boolean j(float velocity) {
        // A zero velocity leaves the scroller alone and reports false; otherwise any running
        // animation is stopped through r() before flinging, with the velocity truncated, so
        // 1500.7f flings at 1500.
        if (velocity == 0.0f) {
            return false;
        }
        r();
        ((NestedScrollView) target).j((int) velocity);
        return true;
    }

    @Override
    public int k() throws IOException {
        // Big-endian: Java evaluates the left f() first, so it becomes the high byte; bytes 0x12
        // then 0x34 give 0x1234, which is 4660. End of stream on either byte throws.
        return (f() << 8) | f();
    }

    @Override
    public void l() {
        ((TrackOptionsDialog) target).likeTrack();
    }

    @Override
    public Object m() {
        ByteBuffer byteBuffer = (ByteBuffer) target;
        ((Buffer) byteBuffer).position(0);
        return byteBuffer;
    }

    @Override
    public Object n(Object first, Object second) {
        // The first argument is ignored; only the second is passed to the function.
        return ((oa.k_2) target).apply(second);
    }

    @Override
    public int o(int length, byte[] buffer) throws IOException {
        // Keeps reading until length bytes arrive or the stream ends, since one read may return
        // fewer bytes. It throws only when nothing was read and the stream ended: with length 10,
        // reads of 6 then -1 return 6. With length 0 the loop never runs and 0 is returned.
        int read = 0;
        int total = 0;
        while (total < length && (read = ((InputStream) target).read(buffer, total, length - total)) != -1) {
            total += read;
        }
        if (total == 0 && read == -1) {
            throw new t6.j();
        }
        return total;
    }

    @Override
    public void onResult(Object obj) {
        // The Void result carries nothing; completion alone triggers the refresh.
        Void result = (Void) obj;
        ((AccountProfileFragment) target).refreshUserData();
    }

    @Override
    public List p(long timeUs) {
        // Non-negative times get the whole target list; negative times get the shared empty list.
        return timeUs >= 0L ? (List) target : Collections.EMPTY_LIST;
    }

    @Override
    public float q() {
        // Negated, so the sign of the scroll factor is reversed for the caller.
        return -((NestedScrollView) target).getVerticalScrollFactorCompat();
    }

    @Override
    public void r() {
        ((NestedScrollView) target).z.abortAnimation();
    }

    @Override
    public boolean s(m.l_2 menu) {
        n.j presenter = (n.j) target;
        // Returns false for the presenter's own root menu y. Otherwise the menu must be a d0_2
        // with non-null W, or the cast or getClass throws, and the decision is left to callback A
        // when set.
        if (menu == presenter.y) {
            return false;
        }
        ((d0_2) menu).W.getClass();
        presenter.getClass();
        w_2 callback = presenter.A;
        if (callback != null) {
            return callback.s(menu);
        }
        return false;
    }

    @Override
    public long skip(long count) throws IOException {
        InputStream inputStream = (InputStream) target;
        // A negative count skips nothing. InputStream.skip may return 0 without reaching the end,
        // so a single byte is read to tell a stall from end of stream. Asking for 5 when skip
        // gives 3, then 0, and the read returns a byte leaves 1 remaining, and the loop continues.
        if (count < 0L) {
            return 0L;
        }
        long remaining = count;
        while (remaining > 0) {
            long skip = inputStream.skip(remaining);
            if (skip <= 0) {
                if (inputStream.read() == -1) {
                    break;
                }
                skip = 1;
            }
            remaining -= skip;
        }
        return count - remaining;
    }

    @Override
    public q0.p1_2 t(View v, q0.p1_2 insets) {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) target;
        // Insets are only kept when the layout fits system windows
        q0.p1_2 applied = collapsingToolbarLayout.getFitsSystemWindows() ? insets : null;
        // Storing and relayout happen only when the kept insets change, so identical insets cause
        // no extra layout pass.
        if (!Objects.equals(collapsingToolbarLayout.d0, applied)) {
            collapsingToolbarLayout.d0 = applied;
            collapsingToolbarLayout.requestLayout();
        }
        return insets.a.c();
    }

    @Override
    public int u() {
        return 1;
    }

    /**
     * level minus 1 picks a monitor sink: 1 gives I, 3 and unmatched levels give H, and 4 gives J.
     * Levels 2 and 5 check formatargs first, giving C or F, then alternate, giving B or E, and
     * otherwise give D or G. So level 5 with formatargs false and alternate true uses E. Every
     * branch runs p1_2.h on the monitor before taking its sink.
     */
    public void logWithParams(int level, String _msg, List logger, boolean formatargs, boolean alternate) {
        u0_2 sink;
        j1_2 component = (j1_2) target;
        switch (level - 1) {
            case 0:
                w0_2 monitor = ((p1_2) component.w).B;
                p1_2.h(monitor);
                sink = monitor.I;
                break;
            case 1:
                if (formatargs) {
                    w0_2 monitor2 = ((p1_2) component.w).B;
                    p1_2.h(monitor2);
                    sink = monitor2.C;
                    break;
                } else if (!alternate) {
                    w0_2 monitor3 = ((p1_2) component.w).B;
                    p1_2.h(monitor3);
                    sink = monitor3.D;
                    break;
                } else {
                    w0_2 monitor4 = ((p1_2) component.w).B;
                    p1_2.h(monitor4);
                    sink = monitor4.B;
                    break;
                }
            case 2:
            default:
                w0_2 monitor5 = ((p1_2) component.w).B;
                p1_2.h(monitor5);
                sink = monitor5.H;
                break;
            case 3:
                w0_2 monitor6 = ((p1_2) component.w).B;
                p1_2.h(monitor6);
                sink = monitor6.J;
                break;
            case 4:
                if (formatargs) {
                    w0_2 monitor7 = ((p1_2) component.w).B;
                    p1_2.h(monitor7);
                    sink = monitor7.F;
                    break;
                } else if (!alternate) {
                    w0_2 monitor8 = ((p1_2) component.w).B;
                    p1_2.h(monitor8);
                    sink = monitor8.G;
                    break;
                } else {
                    w0_2 monitor9 = ((p1_2) component.w).B;
                    p1_2.h(monitor9);
                    sink = monitor9.E;
                    break;
                }
        }
        // The argument count picks the sink call: 1 uses b, 3 uses d, and 2 falls through to c.
        // Zero or more than three arguments log only the message through a.
        int size = logger.size();
        if (size == 1) {
            sink.b(logger.get(0), _msg);
            return;
        }
        if (size != 2) {
            if (size != 3) {
                sink.a(_msg);
                return;
            } else {
                sink.d(_msg, logger.get(0), logger.get(1), logger.get(2));
                return;
            }
        }
        sink.c(logger.get(0), logger.get(1), _msg);
    }

    public r0.c_2 getItemProvider(int id) {
        return null;
    }

    public boolean performAction(int action, int extra, Bundle bundle) {
        return false;
    }

    public r0.c_2 getProvider(int id) {
        return null;
    }

    /**
     * The holder is marked with p(false) first. When before exists and the position changed, a
     * move from before to after is requested; after is read only in that case. Otherwise the view
     * starts at alpha 0 and is queued in i_2 for a fade-in. Y() runs only if an animation was
     * scheduled.
     */
    public void animateAppearance(b1_2 viewHolderItem, ie before, ie after) {
        RecyclerView recyclerView = (RecyclerView) target;
        recyclerView.getClass();
        viewHolderItem.p(false);

        y4.h_2 animator = (y4.h_2) recyclerView.l0;
        boolean scheduled;
        if (before != null && (before.a != after.a || before.b != after.b)) {
            animator.getClass();
            int fromLeft = before.a;
            int toLeft = after.a;
            scheduled = animator.g(viewHolderItem, fromLeft, before.b, toLeft, after.b);
        } else {
            animator.l(viewHolderItem);
            viewHolderItem.w.setAlpha(0.0f);
            animator.i_2.add(viewHolderItem);
            scheduled = true;
        }
        if (scheduled) {
            recyclerView.Y();
        }
    }

    /**
     * The holder is detached from y and passed to h before animating. before must be non-null, and
     * a null after falls back to the view's current left and top. Example: before (10,20), after
     * null, view at (10,50) lays out at (10,50) with its size kept and moves from (10,20). A
     * holder where j() is true, or one that did not move, is only queued in h.
     */
    public void animatePersistence(b1_2 viewHolderItem, ie before, ie after) {
        RecyclerView recyclerView = (RecyclerView) target;
        recyclerView.y.m(viewHolderItem);
        recyclerView.h(viewHolderItem);
        viewHolderItem.p(false);

        y4.h_2 animator = (y4.h_2) recyclerView.l0;
        animator.getClass();
        int fromLeft = before.a;
        int fromTop = before.b;
        View view = viewHolderItem.w;
        int left = after == null ? view.getLeft() : after.a;
        int top = after == null ? view.getTop() : after.b;
        boolean scheduled = true;
        if (viewHolderItem.j() || (fromLeft == left && fromTop == top)) {
            animator.l(viewHolderItem);
            animator.h.add(viewHolderItem);
        } else {
            view.layout(left, top, view.getWidth() + left, view.getHeight() + top);
            scheduled = animator.g(viewHolderItem, fromLeft, fromTop, left, top);
        }

        if (scheduled) {
            recyclerView.Y();
        }
    }
}

/*
 * Counts calls to b in x, and on the first one either dispatches ON_RESUME through the registry B,
 * while y is still true, or cancels the pending C callback on handler A.
 */
package androidx.lifecycle;

import android.os.Handler;

import app.telrorex.misc.MultiTaskAdapter;

public final class j0_2 implements u_2 {
    public static final j0_2 E = new j0_2();
    public int w;
    public int x;
    /**
     * Both flags start true; b clears y after its single ON_RESUME dispatch.
     */
    public boolean y = true;
    public boolean z = true;
    public final x_2 B = new x_2(this);
    public final g0_2 C = new g0_2(0, this);
    public final MultiTaskAdapter D = new MultiTaskAdapter(1, this);
    public Handler A;

    @Override
    public final x_2 f() {
        return this.B;
    }

    public final void b() {
        int resumed = this.x + 1;
        this.x = resumed;
        // On the first one: dispatch ON_RESUME once, otherwise cancel the pending callback
        if (resumed == 1) {
            if (this.y) {
                this.B.d(o_2.ON_RESUME);
                this.y = false;
                return;
            }
            // When y is already false, A must have been set before b runs.
            Handler handler = this.A;
            sd.g_2.b(handler);
            handler.removeCallbacks(this.C);
        }
    }
}

package app.account;

import androidx.fragment.app.FragmentTransaction;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.tasks.GenericTask;

import androidx.fragment.app.FragmentManager;

/**
 * kind selects the behaviour. Only kind 6, whose target is a fragment manager, does anything in
 * cancelBackTransition().
 */
public final class FragmentBackHandler {
    public int kind;
    public boolean enabled;
    public final CopyOnWriteArrayList listeners;
    public sd.f_2 pendingCallback;
    public Object target;

    public FragmentBackHandler(int kind, Object target) {
        this(true);
        this.kind = kind;
        this.target = target;
    }

    public void cancelBackTransition() {
        switch (this.kind) {
            case 6:
                FragmentManager fragmentManager = (FragmentManager) this.target;
                if (FragmentManager.M(3)) {
                    Log.d("FragmentManager", "handleOnBackCancelled. PREDICTIVE_BACK = true fragment manager " + fragmentManager);
                }
                if (FragmentManager.M(3)) {
                    Log.d("FragmentManager", "cancelBackStackTransition for transition " + fragmentManager.h);
                }
                FragmentTransaction transaction = fragmentManager.h;
                // With no pending transition there is nothing to cancel.
                if (transaction == null) break;
                transaction.s = false;
                transaction.e();
                FragmentTransaction pendingTransaction = fragmentManager.h;
                GenericTask genericTask = new GenericTask(2, fragmentManager);
                if (pendingTransaction.q == null) {
                    pendingTransaction.q = new ArrayList<>();
                }
                pendingTransaction.q.add(genericTask);
                fragmentManager.h.f();
                fragmentManager.i_2 = true;
                fragmentManager.A(true);
                fragmentManager.F();
                fragmentManager.i_2 = false;
                // The pending transition is cleared at the end, so a second cancel call has no
                // effect.
                fragmentManager.h = null;
                return;
            default:
                return;

        }
    }

    public final void onBackStarted() {
    }

    public FragmentBackHandler(boolean enabled) {
        this.enabled = enabled;
        this.listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * A handler built for a fragment manager starts disabled.
     */
    public FragmentBackHandler(FragmentManager fragmentManager) {
        this(false);
        this.kind = 6;
        this.target = fragmentManager;
    }
}

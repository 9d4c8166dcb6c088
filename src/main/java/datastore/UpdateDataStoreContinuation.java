/*
 * Suspend lambda for a preferences update that writes one Long value under one preference key.
 * invoke makes a copy with the given continuation and preferences, then runs that copy's body.
 */
package datastore;

import coroutines.Continuation;

import coroutinesjvm.SuspendLambda;

import functions.Function2;

import preferences.MutablePreferences;
import preferences.PreferenceKey;

import results.ResultUtils;

import runtime.Unit;

public final class UpdateDataStoreContinuation extends SuspendLambda implements Function2 {
    public Object result;
    public final PreferenceKey dataStore;
    public final Long key;

    public UpdateDataStoreContinuation(PreferenceKey dataStore, Long key, Continuation continuation) {
        super(2, continuation);
        this.dataStore = dataStore;
        this.key = key;
    }

    @Override
    public Object invoke(Object object0, Object object1) {
        MutablePreferences preferences = (MutablePreferences) object0;
        UpdateDataStoreContinuation continuation = (UpdateDataStoreContinuation) this.create((Continuation) object1, preferences);
        Unit unit = Unit.INSTANCE;
        // The fresh copy runs with Unit as input, and Unit is returned. The receiver itself is
        // left unchanged.
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Continuation continuation, Object object0) {
        UpdateDataStoreContinuation created = new UpdateDataStoreContinuation(this.dataStore, this.key, continuation);
        created.result = object0;
        return created;
    }

    @Override
    public final Object invokeSuspend(Object object0) {
        // A failure result passed in is rethrown before anything is written.
        ResultUtils.throwOnFailure(object0);
        ((MutablePreferences) this.result).set(this.dataStore, this.key);
        return Unit.INSTANCE;
    }
}

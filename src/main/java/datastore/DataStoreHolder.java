/*
 * Builds and keeps one preferences store for a given file name and lets callers update it through
 * a transform. The constructor builds a DataStoreDelegate from the name, a producer (StoreFactory
 * 0 inside an ApiRequest), a migrations factory (StoreFactory 1) and a coroutine scope. The store
 * is created under the delegate's lock and wrapped twice in MultiHandler with code 21. updateData
 * hands a transform to a CoroutineTask run through runBlocking.
 */
package datastore;

import android.content.Context;

import app.telrorex.misc.ApiRequest;
import app.telrorex.misc.MultiHandler;

import async.CoroutineScopes;
import async.Dispatchers;
import async.SupervisorJob;

import collections.CollectionUtils;

import contexts.CoroutineContextUtils;

import coroutines.EmptyCoroutineContext;

import delegates.DataStoreDelegate;

import files.StoreFileProducer;

import functions.Function1;

import java.util.List;

import kotlinjvm.NoReceiver;
import kotlinjvm.Preconditions;
import kotlinjvm.PropertyReference;
import kotlinjvm.Reflection;

import preferences.MutablePreferences;

import reflect.PropertyRef;

import scheduling.BaseDispatcher;
import scheduling.IoDispatcher;

import scopes.ContextScope;

import storage.DataStoreImpl;
import storage.FileStorage;
import storage.StorageProducer;

import tasks.CoroutineTask;

public final class DataStoreHolder {
    public final MultiHandler dataStore;
    public final String fileName;
    /**
     * Property descriptor for a dataStore getter that takes a Context. It is built once at class
     * load and checked non-null in the constructor.
     */
    public static final PropertyRef[] dataStoreProperties;
    public final ThreadLocal localState;

    static {
        PropertyReference dataStoreProperty = new PropertyReference(NoReceiver.INSTANCE, DataStoreHolder.class, "dataStore", "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 0);
        Reflection.FACTORY.getClass();
        dataStoreProperties = new PropertyRef[]{dataStoreProperty};
    }

    public DataStoreHolder(Context context, String name) {
        Preconditions.checkNotNullParameter(context, "context");
        Preconditions.checkNotNullParameter(name, "name");
        this.fileName = name;
        this.localState = new ThreadLocal<>();
        StoreFactory storeFactory = new StoreFactory(this, 0);
        ApiRequest apiRequest = new ApiRequest(storeFactory);
        StoreFactory migrationsFactory = new StoreFactory(this, 1);
        BaseDispatcher defaultDispatcher = Dispatchers.DEFAULT;
        IoDispatcher ioDispatcher = IoDispatcher.INSTANCE;
        SupervisorJob supervisorJob = new SupervisorJob(null);
        ioDispatcher.getClass();
        // The scope combines the IO dispatcher with a SupervisorJob and is shared by both the
        // delegate and the store.
        ContextScope scope = CoroutineScopes.createScope(CoroutineContextUtils.combine(ioDispatcher, supervisorJob));
        DataStoreDelegate delegate = new DataStoreDelegate(name, apiRequest, migrationsFactory, scope);
        Preconditions.checkNotNullParameter(dataStoreProperties[0], "property");
        MultiHandler handler = (MultiHandler) delegate.instance;
        // Lazily create the store once, guarded by the delegate's lock
        if (handler == null) {
            synchronized (delegate.lock) {
                // Checked again inside the lock, so two threads that both saw null build the store
                // only once.
                if ((MultiHandler) delegate.instance == null) {
                    // Migrations and the store file use the application context rather than the
                    // context passed in.
                    Context applicationContext = context.getApplicationContext();
                    Preconditions.checkNotNullExpressionValue(applicationContext, "applicationContext");
                    List migrations = (List) migrationsFactory.apply(applicationContext);
                    StoreFileProducer fileProducer = new StoreFileProducer(applicationContext, delegate, 1);
                    FileStorage fileStorage = new FileStorage(new StorageProducer(1, fileProducer));
                    // The migrations list goes into the store as its single initializer task.
                    List initializers = CollectionUtils.listOf(new CoroutineTask(migrations, null, 10));
                    DataStoreImpl dataStoreImpl = new DataStoreImpl(fileStorage, initializers, apiRequest, scope);
                    MultiHandler innerHandler = new MultiHandler(21, dataStoreImpl);
                    delegate.instance = new MultiHandler(21, innerHandler);
                }
                handler = (MultiHandler) delegate.instance;
                // After the lock, the instance must be set, either by this call or by an earlier
                // one.
                Preconditions.checkNotNull(handler);
            }
        }
        this.dataStore = handler;
    }

    public final void updateData(Function1 transform) {
        // The transform runs in a CoroutineTask bound to this holder, and runBlocking makes the
        // caller wait for its result.
        CoroutineTask updateTask = new CoroutineTask(this, transform, null, 5);
        MutablePreferences preferences = (MutablePreferences) CoroutineScopes.runBlocking(EmptyCoroutineContext.INSTANCE, updateTask);
    }
}

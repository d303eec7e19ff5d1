package com.landelor.cyberfm.dataMng;

import android.app.Activity;
import android.content.Context;

import com.landelor.cyberfm.model.WalletTypeModel;
import com.landelor.cyberfm.ypylibs.model.AbstractModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's shared data: lists kept by key (the list screens use their type, 27 holds the wallet
 * types) and the ready state that the splash waits for.
 */
public class DataCacheManager {

    private static DataCacheManager instance;

    private final HashMap<Integer, ArrayList<AbstractModel>> cache = new HashMap<>();
    private final ArrayList<Runnable> pending = new ArrayList<>();
    private boolean ready;

    public static synchronized DataCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataCacheManager();
        }
        return instance;
    }

    /** Where the app keeps its files; null when there is no storage. */
    public File getDataDir(Context context) {
        File dir = context.getFilesDir();
        return dir != null && (dir.isDirectory() || dir.mkdirs()) ? dir : null;
    }

    /** Prepares the local data, then lets the waiting screens go on. Runs off the main thread. */
    public void loadLocalData(Context context) {
        getDataDir(context);
        ArrayList<Runnable> waiting;
        synchronized (this) {
            ready = true;
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable runnable : waiting) {
            runnable.run();
        }
    }

    /** Runs the callback on the activity's main thread once the local data is ready. */
    public void runWhenReady(Activity activity, Runnable callback) {
        Runnable onUi = () -> activity.runOnUiThread(callback);
        synchronized (this) {
            if (!ready) {
                pending.add(onUi);
                return;
            }
        }
        onUi.run();
    }

    public synchronized ArrayList<AbstractModel> getCachedList(int key) {
        ArrayList<AbstractModel> list = cache.get(key);
        return list != null ? new ArrayList<>(list) : null;
    }

    public synchronized void saveCache(int key, ArrayList<? extends AbstractModel> list) {
        if (list != null) {
            cache.put(key, new ArrayList<>(list));
        }
    }

    /** The cached wallet type with this id, or null when the types are not loaded or it is unknown. */
    public synchronized WalletTypeModel getWalletType(Context context, long typeId) {
        ArrayList<AbstractModel> types = cache.get(27);
        if (types != null) {
            for (AbstractModel model : types) {
                if (model instanceof WalletTypeModel && model.getId() == typeId) {
                    return (WalletTypeModel) model;
                }
            }
        }
        return null;
    }

    public synchronized void releaseData() {
        cache.clear();
    }
}

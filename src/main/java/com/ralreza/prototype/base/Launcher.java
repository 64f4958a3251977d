/*
 * Runs each AsyncLoadTask's read on one background thread shared by every Launcher, so reads run
 * one after another, then posts applyResult to the main thread. The row's tag is captured before
 * the read and compared after it, so a row rebound meanwhile drops the result.
 */
package com.ralreza.prototype.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ralreza.prototype.data.dao.HLDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Launcher {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final HLDatabase database;

    public Launcher(HLDatabase database) {
        this.database = database;
    }

    public void execute(final AsyncLoadTask task) {
        final View target = (View) task.getTarget();
        // A holder's bind puts its item in the row's tag.
        final Object boundItem = target.getTag();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                task.loadFromDatabase(database);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Identity check: an equal but different item object still drops the
                        // result.
                        if (target.getTag() == boundItem) {
                            task.applyResult();
                        }
                    }
                });
            }
        });
    }
}

package com.ralreza.prototype.base;

import com.ralreza.prototype.data.dao.HLDatabase;

/** A database read run by Launcher: loadFromDatabase off the main thread, applyResult on it. */
public abstract class AsyncLoadTask {
    protected abstract void loadFromDatabase(HLDatabase db);

    protected abstract void applyResult();

    /** The row view the result goes to; the result is dropped once it shows another item. */
    protected abstract Object getTarget();
}

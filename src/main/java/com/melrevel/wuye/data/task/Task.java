package com.melrevel.wuye.data.task;

/**
 * One unit of work for TaskManager: onExecute runs on a worker thread, then the listener is told.
 */
public abstract class Task {

    // set by destroy(); the listener of a destroyed task is not called
    private volatile boolean destroyed = false;

    public Task() {
    }

    /**
     * The blocking work, run off the main thread.
     */
    protected abstract void onExecute();

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}

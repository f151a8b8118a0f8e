package com.melrevel.wuye.data.task;

/**
 * Told when a task has run.
 */
public interface TaskLinstener {

    void onFinish(Task task);

    /**
     * true: onFinish is called on the main thread; false: on the worker thread.
     */
    boolean isMainLoop();
}

package com.melrevel.wuye.data.task;

import android.util.Log;

import com.melrevel.wuye.App;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Request queue: tasks run on a small pool of worker threads, and each listener gets onFinish on
 * the main thread (App.getHandler()) when it asks for the main loop.
 */
public class TaskManager {

    private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // daemon threads, so an idle queue never keeps the process alive
            Thread t = new Thread(r, "TaskManager");
            t.setDaemon(true);
            return t;
        }
    });

    public TaskManager() {
    }

    public void add(final Task task, final TaskLinstener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.onExecute();
                } catch (Exception e) {
                    Log.e("TaskManager", "task failed", e);
                }
                if (listener == null || task.isDestroyed()) {
                    return;
                }
                if (listener.isMainLoop()) {
                    App.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!task.isDestroyed()) {
                                listener.onFinish(task);
                            }
                        }
                    });
                } else {
                    listener.onFinish(task);
                }
            }
        });
    }
}

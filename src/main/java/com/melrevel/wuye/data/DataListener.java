/*
 * Base listener that turns the end of a task into a success or failure callback.
 */
package com.melrevel.wuye.data;

import com.melrevel.wuye.data.task.Task;
import com.melrevel.wuye.data.task.TaskLinstener;

/**
 * 数据监听器
 *
 */
public abstract class DataListener implements TaskLinstener {

    // 是否主线程
    public boolean isMainloop = true;

    public DataListener() {
    }

    /**
     * @param isMainLoop 是否在主线程中回调
     */
    public DataListener(boolean isMainLoop) {
        this.isMainloop = isMainLoop;
    }

    public abstract void onCompleted(DataResult dataResult);

    public abstract void onFail(DataResult dataResult);

    /**
     * Tasks that are not DataTask instances are ignored. For a DataTask, its dataResult.isSucceed
     * flag picks between onFail and onCompleted, so subclasses only need to implement those two
     * methods.
     */
    @Override
    public void onFinish(Task task) {
        if (task instanceof DataTask) {
            DataTask dtask = (DataTask) task;
            if (!dtask.dataResult.isSucceed) {
                onFail(dtask.dataResult);
            } else {
                onCompleted(dtask.dataResult);
            }
        }
    }

    @Override
    public boolean isMainLoop() {
        return isMainloop;
    }

}

/*
 * Adapts a finished task to success or failure callbacks: a DataTask with isSucceed true goes to
 * onCompleted, and a failed one goes to onFail. Tasks of any other type are ignored. isMainloop,
 * true by default, is what isMainLoop reports.
 */
package com.melrevel.wuye.data;

import com.melrevel.wuye.data.task.Task;
import com.melrevel.wuye.data.task.TaskLinstener;

public abstract class DataLinstener implements TaskLinstener {

	public DataLinstener() {

	}

	public DataLinstener(boolean isMainloop) {
		this.isMainloop = isMainloop;

	}

	public boolean isMainloop = true;

	@Override
	public void onFinish(Task task) {
		if (task instanceof DataTask) {
			DataTask dt = (DataTask) task;
			if (!dt.dataResult.isSucceed) {
				onFail(dt.dataResult);
			} else {
				onCompleted(dt.dataResult);
			}
		}

	}

	public abstract void onFail(DataResult dataResult);

	public abstract void onCompleted(DataResult dataResult);

	@Override
	public boolean isMainLoop() {
		return isMainloop;
	}

}

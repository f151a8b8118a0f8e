package com.melrevel.wuye.data;

/**
 * Older name of DataListener; the behaviour lives there.
 */
public abstract class DataLinstener extends DataListener {

	public DataLinstener() {

	}

	public DataLinstener(boolean isMainloop) {
		super(isMainloop);

	}

}

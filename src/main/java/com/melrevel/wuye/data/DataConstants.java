/*
 * Holds shared constants for data loading: timeouts, cache directory names, load-mode codes,
 * error-type codes and a default cache lifetime of 24 × 60 × 60 × 1000 = 86,400,000 ms, which is
 * one day.
 */
package com.melrevel.wuye.data;

public interface DataConstants {

    public static final String TAG = "DataConstants";

    /**
     * The connection and socket timeout values are both 10000.
     */
    public static final int DATA_CONNECTION_TIMEOUT = 10000;

    public static final int DATA_SO_TIMEOUT = 10000;

    public static final String IMAGE_CACHE_DIR_NAME = "imagefiles";

    public static final String DATA_CACHE_DIR_NAME = "datafiles";

    /**
     * 从网络加载数据
     */
    public static final int DATA_MODEL_LOAD_FROM_NET = 0;
    /**
     * 优先从本地文件读取数据
     */
    public static final int DATA_MODEL_LOAD_FROM_FILE_OR_NET = 1;

    /**
     * 没有网络
     */
    public static final int DATA_ERROR_TYPE_NO_NETWORK = 1;
    /**
     * 客户端异常
     */
    public static final int DATA_ERROR_TYPE_EXCEPTION = 2;
    /**
     * 默认文件截止时间,单位:毫秒
     */
    public static final long DATA_CACHE_FILE_DEADLINE_DEFAULT = 24L * 60L * 60L * 1000L;
}

/*
 * Converts a finished DataTask into a DataResult, and may throw on failure.
 */
package com.melrevel.wuye.data;

/**
 * 数据解析器
 *
 */
public interface DataParser {
    DataResult parse(DataTask dataTask) throws Exception;
}

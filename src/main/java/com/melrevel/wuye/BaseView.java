/*
 * Contract for a view that is filled from one data object of type T.
 */
package com.melrevel.wuye;

public interface BaseView<T> {

    void setData(T data);

}

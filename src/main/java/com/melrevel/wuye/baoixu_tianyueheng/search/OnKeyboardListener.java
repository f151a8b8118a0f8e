/*
 * Lets a search layout ask its host to hide the keyboard.
 */
package com.melrevel.wuye.baoixu_tianyueheng.search;

public interface OnKeyboardListener {
    void onKeyboardHide();
}

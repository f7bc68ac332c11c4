/*
 * Callback reporting which child view was clicked and at what position.
 */
package com.welvavio.wsalliance.interfaces;

import android.view.View;

/**
 * 子项点击接口
 */
public interface OnCustomClickListener {

    void OnCustomClick(View v, int position);
}

package com.spaceseven.qidu.view.list;

import android.view.View;

/**
 * One row of a BaseListViewAdapter: its layout, its views, and how data is bound to them.
 */
public abstract class VHDelegateImpl<T> {

    public abstract int getItemLayoutId();

    /** Called once, with the row inflated from getItemLayoutId(). */
    public abstract void initView(View root);

    public void onBindVH(T data, int position) {
    }
}

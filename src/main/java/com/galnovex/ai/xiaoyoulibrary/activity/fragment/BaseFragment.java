/*
 * Fragments whose onBackPressed lets the host learn whether back was handled.
 */
package com.galnovex.ai.xiaoyoulibrary.activity.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /**
     * 点击返回键之前处理事件
     */
    public abstract boolean onBackPressed();
}

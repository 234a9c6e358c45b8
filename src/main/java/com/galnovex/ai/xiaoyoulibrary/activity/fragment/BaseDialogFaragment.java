/*
 * Gives dialog fragments a shared skeleton: subclasses supply a layout id and an init step, and
 * onCreateView inflates that layout and then calls init.
 */
package com.galnovex.ai.xiaoyoulibrary.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialogFaragment extends DialogFragment {

    /**
     * Holds the inflated layout, assigned just before init runs.
     */
    private View rootView;

    protected abstract int getContentView();
    /**
     * Runs after the layout is inflated.
     */
    protected abstract void init();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getContentView(),container,false);
        init();
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme 0 lets the dialog use the default theme for the normal style.
        setStyle(STYLE_NORMAL, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this instance from the manager before showing it again; any exception from
            // either step is caught and printed, so show never throws.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

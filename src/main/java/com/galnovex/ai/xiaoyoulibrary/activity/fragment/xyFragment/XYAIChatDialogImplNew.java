/*
 * Adapts the inherited chat logic to a dialog fragment by overriding only view lookup and the
 * start of set-up. The receiver, sending, speech and lifecycle handling are all inherited as they
 * are.
 */
package com.galnovex.ai.xiaoyoulibrary.activity.fragment.xyFragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityImplNew;

/**
 * The chat's logic inside XYAIChatDialogNew: the same as the chat activity's, with the settings
 * from the fragment's arguments and the views from the fragment's own view. The fragment builds
 * this while its view is being made, so the views are set up once that view is in place.
 */
public class XYAIChatDialogImplNew extends XYAIChatActivityImplNew {
    private final XYAIChatDialogNew dialog;

    public XYAIChatDialogImplNew(XYAIChatDialogNew dialog) {
        // getActivity() is read here, so the fragment must already be attached when this object is
        // built.
        super(dialog.getActivity(), dialog.getArguments());
        this.dialog = dialog;
    }

    @Override
    protected View findViewById(int id) {
        return dialog.getView().findViewById(id);
    }

    @Override
    public void initactivity() {
        // getView() is not set while the view is being made, so the inherited set-up is posted to
        // run on a later main-thread turn, when its lookups succeed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                XYAIChatDialogImplNew.super.initactivity();
            }
        });
    }
}

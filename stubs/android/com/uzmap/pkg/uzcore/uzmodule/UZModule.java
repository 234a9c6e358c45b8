/* Stand-in for the APICloud host: the base of a plug-in module, built on the page's web view. */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

    protected Context mContext;

    public UZModule(UZWebView webView) {
        mContext = webView.getContext();
    }

    public Context context() {
        return mContext;
    }

    public Activity activity() {
        return (Activity) mContext;
    }
}

/*
 * Stand-in for the APICloud host: the arguments a page's script hands a module method, and the
 * callback that carries the method's results back. What success and error send is kept in order.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UZModuleContext {

    private final JSONObject params;
    /** Results the script's callback received, in order. */
    public final List<JSONObject> successes = new ArrayList<>();
    /** Errors the script's callback received, in order. */
    public final List<JSONObject> errors = new ArrayList<>();
    /** Once closed, the script's callback receives nothing more. */
    public boolean closed;

    public UZModuleContext(JSONObject params) {
        this.params = params;
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public int optInt(String name) {
        return params.optInt(name);
    }

    public boolean optBoolean(String name) {
        return params.optBoolean(name);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return params.optBoolean(name, fallback);
    }

    /** Sends a result; with last set, the callback is closed after it. */
    public void success(JSONObject result, boolean last) {
        if (closed) {
            return;
        }
        successes.add(result);
        closed = last;
    }

    /** Sends an error, which closes the callback. */
    public void error(JSONObject error) {
        if (closed) {
            return;
        }
        errors.add(error);
        closed = true;
    }
}

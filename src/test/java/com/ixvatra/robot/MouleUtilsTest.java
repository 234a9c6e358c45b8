/*
 * Checks that MouleUtils.successResult hands each map to the callback as one JSON success, and
 * that a context takes more than one success.
 */
package com.ixvatra.robot;

import static org.junit.Assert.assertEquals;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.junit.Test;

/** Results reach the script's callback as JSON, and the callback stays open for later events. */
public class MouleUtilsTest {

    @Test
    public void handsEachMapToTheCallbackAsJson() {
        UZModuleContext moduleContext = new UZModuleContext(new JSONObject());
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        result.put("status", true);
        MouleUtils.successResult(moduleContext, result);
        // The map is cleared and reused; the first success still reading {"status":true} shows
        // each call turned the map into JSON at call time.
        result.clear();
        result.put("eventType", "vpa-api");
        result.put("message", "hi");
        MouleUtils.successResult(moduleContext, result);

        assertEquals(2, moduleContext.successes.size());
        assertEquals("{\"status\":true}", moduleContext.successes.get(0).toString());
        assertEquals("{\"eventType\":\"vpa-api\",\"message\":\"hi\"}", moduleContext.successes.get(1).toString());
    }
}

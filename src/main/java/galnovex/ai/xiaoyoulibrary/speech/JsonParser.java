/*
 * Turns the speech recognizer's JSON results into text: parseIatResult reads one result, the
 * printResult overloads combine results as they stream in, and parseLocalGrammarResult wraps one
 * result for the wake-up path. The dynamic-correction overload needs the caller to keep one segs
 * map for the whole session and to pass each result's sn, pgs and rg. JSON errors are printed and
 * give partial or empty text instead of an exception.
 */
package galnovex.ai.xiaoyoulibrary.speech;

import com.iflytek.cloud.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the speech recognizer's JSON results: {"sn":1,"ls":false,"pgs":"rpl","rg":[1,2],
 * "ws":[{"cw":[{"w":"word"}]}]} (ws: words, cw: candidates, the first one taken).
 */
public class JsonParser {

    /**
     * The text of one result: the first candidate of each word, joined. Empty if it can't be read.
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            // A missing "ws" or malformed text throws JSONException, so the result is empty; a
            // failure part-way keeps the words appended before it.
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate counts, and optString gives "" when it has no "w";
                // words with candidates "hel" and "lo" give "hello".
                ret.append(candidates.getJSONObject(0).optString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * Appends the text of a result to the ones before it and returns all of them.
     */
    public static String printResult(RecognizerResult results, StringBuffer buffer, String text) {
        // The caller owns the buffer and keeps it across results, so each call returns everything
        // heard so far.
        buffer.append(text);
        return buffer.toString();
    }

    /**
     * Dynamic correction: keeps each result's text under its sn; a result with pgs "rpl" first
     * drops the results numbered in its rg range [from,to]. Returns the kept texts in sn order.
     */
    public static String printResult(RecognizerResult results, HashMap<String, String> segs, String text,
                                     String rg, String pgs, String sn) {
        if ("rpl".equals(pgs)) {
            try {
                JSONArray range = new JSONArray(rg);
                // Both ends are inclusive: rg [2,3] removes sn 2 and sn 3 before this result is
                // stored.
                for (int i = range.getInt(0); i <= range.getInt(1); i++) {
                    segs.remove(String.valueOf(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Stored after the removal, so a result whose rg covers its own sn still keeps its new
        // text; with segs {1:"a",2:"b"}, sn 3, pgs "rpl", rg [2,2] and text "c" the result is
        // "ac".
        segs.put(sn, text);
        // HashMap order is arbitrary and string keys would sort "10" before "2", so the keys are
        // ordered as integers; a key that is not a number throws NumberFormatException.
        TreeMap<Integer, String> ordered = new TreeMap<>();
        for (Map.Entry<String, String> seg : segs.entrySet()) {
            ordered.put(Integer.valueOf(seg.getKey()), seg.getValue());
        }
        StringBuilder ret = new StringBuilder();
        for (String seg : ordered.values()) {
            ret.append(seg);
        }
        return ret.toString();
    }

    /**
     * A grammar (wake-up one-shot) result as {"code": 1 when words were recognised else 0,
     * "result": their text}.
     */
    public static JSONObject parseLocalGrammarResult(String json) {
        String text = parseIatResult(json);
        JSONObject ret = new JSONObject();
        try {
            // An empty text, including one from unreadable JSON, gives code 0.
            ret.put("code", text.isEmpty() ? 0 : 1);
            ret.put("result", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The text without punctuation marks (any Unicode punctuation, Chinese ones included).
     */
    public static String removePunctuationMark(String text) {
        // \p{P} is the Unicode punctuation category, so spaces, digits and symbols such as + are
        // kept.
        return text.replaceAll("\\p{P}", "");
    }
}

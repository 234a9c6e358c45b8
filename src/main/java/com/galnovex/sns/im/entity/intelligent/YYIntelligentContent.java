/*
 * Reads fields out of an "extend" object inside a message's extension JSON, and writes them back
 * out as JSON. The constructor fills the fields from the input string. toJsonString rebuilds the
 * object that sat under "extend", with the current intelligentWord merged into the analysis text.
 * Parse failures are swallowed, so an instance may end up only partly filled.
 */
package com.galnovex.sns.im.entity.intelligent;

import com.galnovex.sns.im.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class YYIntelligentContent extends BaseEntity {
    /**
     * The same key names the flag on read and on write, keeping the two in step.
     */
    public static final String USED = "used";

    private String intelligentResult;
    private String intelligentWord;
    private String intelligentAnalysis;
    private boolean used;

    public YYIntelligentContent() {}

    /**
     * Fields are set in order, and any exception stops there. Result, analysis and used are set
     * before the nested parse, so analysis text that is not JSON still leaves them filled, with
     * only intelligentWord unset.
     */
    public YYIntelligentContent(String extContent) {
        try {
            JSONObject jsonBody = new JSONObject(extContent);
            // "extend" may be a nested object or JSON text in a string, because optString returns
            // text either way.
            JSONObject jsonExtend = new JSONObject(jsonBody.optString("extend"));
            setIntelligentResult(jsonExtend.optString("intelligentAnalysisResult"));
            setIntelligentAnalysis(jsonExtend.optString("intelligentAnalysis"));
            setUsed(jsonExtend.optBoolean(USED));
            // The analysis text is kept raw above and parsed a second time here, only to pull out
            // "intelligentword".
            JSONObject jsonAnalysis = new JSONObject(jsonExtend.optString("intelligentAnalysis"));
            setIntelligentWord(jsonAnalysis.optString("intelligentword"));
        }catch (Exception ignored){

        }
    }

    public String getIntelligentResult() {
        return intelligentResult;
    }

    public void setIntelligentResult(String intelligentResult) {
        this.intelligentResult = intelligentResult;
    }

    public String getIntelligentWord() {
        return intelligentWord;
    }

    public void setIntelligentWord(String intelligentWord) {
        this.intelligentWord = intelligentWord;
    }

    public String getIntelligentAnalysis() {
        return intelligentAnalysis;
    }

    public void setIntelligentAnalysis(String intelligentAnalysis) {
        this.intelligentAnalysis = intelligentAnalysis;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    /**
     * Output is the flat object the constructor reads from under "extend", not the outer wrapper
     * that holds it.
     */
    public String toJsonString(){
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("intelligentAnalysisResult",intelligentResult);
            // intelligentWord is written into the parsed analysis, so a value changed with the
            // setter overrides the one inside the stored text. If the analysis is not JSON, the
            // put calls after this are skipped and only the result entry is left.
            JSONObject jsonAnalysis = new JSONObject(intelligentAnalysis == null ? "" : intelligentAnalysis);
            jsonAnalysis.put("intelligentword",intelligentWord);
            jsonBody.put("intelligentAnalysis",jsonAnalysis.toString());
            jsonBody.put(USED,used);
        } catch (JSONException e) {

        }
       return jsonBody.toString();
    }
}

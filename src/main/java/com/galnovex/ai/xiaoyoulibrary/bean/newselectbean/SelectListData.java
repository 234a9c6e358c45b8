/*
 * One candidate of a select list card. The name and the tap parameters are read-only, while
 * checked and person are set later through setters as the user makes picks.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newselectbean;

import org.json.JSONObject;

/**
 * One candidate of a select list card, what tapping it does, and the person the host picked for
 * it.
 */
public class SelectListData {
    private String name;
    /**
     * Starts false and changes only through setChecked.
     */
    private boolean checked;
    /**
     * Comes from the host's answer, not from the bot's JSON.
     */
    private transient JSONObject person;
    private SelectListItemclieckParam itemclieckParam;

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public JSONObject getPerson() {
        return person;
    }

    public void setPerson(JSONObject person) {
        this.person = person;
    }

    public SelectListItemclieckParam getItemclieckParam() {
        return itemclieckParam;
    }
}

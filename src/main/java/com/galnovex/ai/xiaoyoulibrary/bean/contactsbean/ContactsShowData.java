/*
 * Holds what a contacts message shows: a message, a keyword and a list of People.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.contactsbean;

import java.util.List;

public class ContactsShowData {

    private String message;
    private String keyword;
    private List<People> people;

    /**
     * Stores the list reference itself, not a copy, so later changes to the caller's list are seen
     * through getPeople.
     */
    public void setPeople(List<People> people) {
        this.people = people;
    }

    public List<People> getPeople() {
        return people;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }


}

/*
 * Holds a name string and a voiceInput flag. The flag starts false and is read through a
 * get-prefixed method, and the name starts null.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean;

public class ContactsInfoSendName {
    private boolean voiceInput;

    public void setVoiceInput(boolean voiceInput) {
        this.voiceInput = voiceInput;
    }

    public boolean getVoiceInput() {
        return voiceInput;
    }

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

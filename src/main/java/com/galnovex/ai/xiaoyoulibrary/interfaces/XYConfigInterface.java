/*
 * Two string getters, getXyMemberId and getXyQzid, whose values come from the implementing class.
 */
package com.galnovex.ai.xiaoyoulibrary.interfaces;

public interface XYConfigInterface {
    public String getXyMemberId();
    public String getXyQzid();
}

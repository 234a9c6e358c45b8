/*
 * Supplies the enterprise id and member id that XYIMConfig reads.
 */
package com.galnovex.xy.imlibrary.utils;

public interface XYConfigInterface {

    public String getXyQzid();

    public String getXyMemberId();

}

/*
 * Empty model-data type for contact info, with no fields or methods.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean;

public class ContactsInfoModelData {
}

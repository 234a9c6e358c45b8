package com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean;

import com.galnovex.ai.xiaoyoulibrary.bean.contactsbean.People;

/**
 * The person of a contact detail card: the same person record as the contacts card's.
 */
public class ContactsInfoPeople extends People {
}

/*
 * Minimal user contract giving an id, an icon and a display name.
 */
package com.galnovex.sns.im.entity.avatar;

public interface IUser {

    String getId();

    String getIcon();

    String getName();

}

/*
 * Extends the user contract with a list of member users and a count.
 */
package com.galnovex.sns.im.entity.avatar;

import java.util.List;

public interface IGroupUser extends IUser {

    List<IUser> getUsers();

    int getSize();

}

/*
 * Declares user operations keyed by user id: loadUser returning an int, two query forms,
 * updateUser, which may throw, updateUserOnMemery, and a key search that returns YYSearchEntity
 * results and may also throw.
 */
package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.entity.YYSearchEntity;
import com.galnovex.sns.im.entity.YYUser;

import java.util.List;

public abstract class IUserProvider {

    public abstract int loadUser(String userId);

    public abstract YYUser queryUser(String userId);

    public abstract YYUser queryUserNotLoad(String userId);

    public abstract void updateUser(YYUser user) throws Exception;

    public abstract void updateUserOnMemery(YYUser user);

    public abstract List<YYSearchEntity> searchUserByKey(String key)
            throws Exception;

}

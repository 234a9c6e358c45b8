/*
 * Subclasses must supply the callback form of getToken, which delivers a YYToken; the synchronous
 * getToken and getExpiration default to empty strings.
 */
package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYToken;

public abstract class ITokenProvider  {

    public String getToken() {
        return "";
    }

    public abstract void getToken(YYIMCallBack<YYToken> callBack);

    public String getExpiration() {
        return "";
    };

}

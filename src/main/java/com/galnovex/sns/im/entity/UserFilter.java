/*
 * Process-wide singleton that records which contact field names the logged-in user may see.
 * setAllowShowFeilds replaces the whole set, and isAllowShowFeild answers per field. A
 * customer-load setting from YYIMChatManager overrides the set entirely.
 */
package com.galnovex.sns.im.entity;

import com.galnovex.sns.im.core.YYIMChatManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人字段过滤模块(单例)，
 * 标记当前登录用户可见的联系人字段。
 */
public class UserFilter {

    /**
     * 单例
     */
    private static UserFilter instance = new UserFilter();

    /**
     * 可见字段
     */
    private Map<String,Boolean> enableFeild = new HashMap<String,Boolean>();

    private UserFilter() {

    }

    /**
     * 获得 UserFilter 单例
     * @return 可见字段实例
     */
    public static UserFilter getInstance(){
        return instance;
    }

    /**
     * 指定字段是否可见
     * @param feild 指定字段
     * @return 可见返回true,否则为false
     */
    public boolean isAllowShowFeild(String feild){
        // When the settings report getUserLoadedInCustomer as true, every field counts as visible,
        // whatever the set holds.
        if(YYIMChatManager.getInstance().getYmSettings().getUserLoadedInCustomer()){
            return true;
        }
        // A field never listed counts as hidden, and this check also avoids unboxing a null
        // Boolean.
        if(enableFeild.get(feild) == null){
            return false;
        }
        return enableFeild.get(feild);
    }

    /**
     *  设置可见联系人字段
     * @param feilds 字段列表
     */
    public void setAllowShowFeilds(List<String> feilds) {
        // The map is cleared first, so the new list replaces the old one. A null list throws
        // NullPointerException after the clearing, which leaves no field visible.
        enableFeild.clear();
        for(String feild : feilds){
            enableFeild.put(feild, true);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserFilter)) return false;

        UserFilter that = (UserFilter) o;

        return !(enableFeild != null ? !enableFeild.equals(that.enableFeild) : that.enableFeild != null);

    }

    @Override
    public int hashCode() {
        return enableFeild != null ? enableFeild.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "UserFilter{" +
                "enableFeild=" + enableFeild +
                '}';
    }

}

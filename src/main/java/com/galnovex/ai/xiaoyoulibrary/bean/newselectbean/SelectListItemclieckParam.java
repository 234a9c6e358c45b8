package com.galnovex.ai.xiaoyoulibrary.bean.newselectbean;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;

/**
 * What tapping a candidate of the select list does: a card click's parameters (appType, appParams).
 */
public class SelectListItemclieckParam extends ClickParam {
}

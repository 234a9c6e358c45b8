/*
 * Shows fault-query chat messages in a holder. The bean is taken from the BaseBean's cache, or
 * parsed from its message JSON with Gson and stored back. Then the text and the label are filled.
 * The container's tag holds the id of the bound message, so binding the same message again returns
 * early. Subclasses supply the view and the row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.querymalfunction;

import android.content.Context;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean.QueryMalfunctionBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.labels.XYQueryMalfunctionLabelNew;

public abstract class QueryMalfunctionItemRow extends BaseItemRow {
	private Context context;
	public QueryMalfunctionItemRow(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onBindViewHolder(final BaseViewHolder holder, BaseBean messageinfo) {
		if (holder instanceof QueryMalfunctionRowViewHolder) {
			// The bean is resolved and cached on messageinfo before the tag check, so it is cached
			// even when the bind is skipped.
			QueryMalfunctionBean messageBean=getmessageBean(messageinfo);
			QueryMalfunctionRowViewHolder qh = ((QueryMalfunctionRowViewHolder) holder);
			// skip re-binding when this view already shows the same message
			Object tag = qh.chat_query_malfunction_message != null ? qh.chat_query_malfunction_message.getTag() : null;
			if (tag != null && tag.equals(messageinfo.get_id())) {
				return;
			}
			String chattext = messageBean.getText();
			qh.chat_text_message.setText(chattext);
			// The tag is set only after the text, so a bind that throws before this point does not
			// mark the view as showing this message.
			qh.chat_query_malfunction_message.setTag(messageinfo.get_id());
			showCalendar(messageBean, qh.queryMalfunctionLabel);
		}
	}

	private void showCalendar(QueryMalfunctionBean bean, XYQueryMalfunctionLabelNew view) {
		if (bean != null) {
			view.setData(bean, null);
		}
	}

	private QueryMalfunctionBean getmessageBean(BaseBean baseBean) {
		QueryMalfunctionBean bean = (QueryMalfunctionBean) baseBean.getMessageBean();
		if (bean == null) {
			bean = getQueryMalfunctionBean(baseBean);
		}
		baseBean.setMessageBean(bean);
		return bean;
	}

	private static QueryMalfunctionBean getQueryMalfunctionBean(BaseBean baseBean) {
		String jsonstr = baseBean.getMessage().toString();
		Gson gson = new Gson();
		return gson.fromJson(jsonstr, QueryMalfunctionBean.class);
	}


}

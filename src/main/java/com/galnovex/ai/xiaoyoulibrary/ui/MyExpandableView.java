/*
 * Builds a vertical list of numbered malfunction rows, each with a detail text that is filled on
 * demand with repair steps. setData rebuilds the rows, and a click on a row toggles its detail.
 * The first expansion reads a JSON parameter string from AppCache, adds the row's pk_failure_tree
 * and sends it through YYIMChatManager. Only a successful reply fills, shows and tags the detail
 * on the UI thread; after that, clicks just toggle visibility. The context must be an Activity,
 * since it is cast for inflation and thread switching.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean.QueryMalfunctionListData;
import com.galnovex.ai.xiaoyoulibrary.cache.AppCache;
import com.galnovex.ai.xiaoyoulibrary.utils.AIConfig;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyExpandableView {

    private Context context;
    private LinearLayout groupLayout;

    public MyExpandableView(Context context) {
        this.context = context;
        groupLayout = new LinearLayout(context);
        groupLayout.setOrientation(LinearLayout.VERTICAL);
        groupLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A null list leaves the current rows untouched; any other list replaces them all.
     */
    public void setData(final List<QueryMalfunctionListData> listData){
        if (listData==null){
            return;
        }
        if (groupLayout!=null)
        groupLayout.removeAllViews();
        for (int i=0;i<listData.size();i++){
            bindItemData(i,listData.get(i));
        }
    }

    private void bindItemData(final int num, final QueryMalfunctionListData listData) {
        LinearLayout lable = (LinearLayout) (((Activity) context).getLayoutInflater().inflate(R.layout.expandablelist_group_layout_new, null));
        TextView tv_num = (TextView) lable.findViewById(R.id.tv_num);
        // Rows are numbered from 1, so index 0 shows "1".
        tv_num.setText("" + (num + 1));
        TextView tv_title = (TextView) lable.findViewById(R.id.tv_title);
        // The parts are joined with a literal '+', and a null part appears as the text null.
        tv_title.setText(listData.getType_name()+"+"+listData.getSymptom_name()+"+"+listData.getReason_name());
        final TextView child = (TextView) lable.findViewById(R.id.tv_child);

        lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (child.getVisibility() == View.VISIBLE) {
                    child.setVisibility(View.GONE);
                } else {
                    // Tag 0 is set only after a successful fetch, so until then every expanding
                    // click sends a new request and the detail stays hidden while it is pending.
                    if (child.getTag() != null && (Integer) child.getTag() == 0) {
                        child.setVisibility(View.VISIBLE);
                    } else {
                        setGroup(listData, child);
                    }
                }
            }
        });
        addLabelView(lable, groupLayout);
    }

    private void setGroup(QueryMalfunctionListData listData, TextView child) {
        JSONObject jsonObject;
        String pk_failure_tree = listData.getPk_failure_tree();
        try {
           String param_json = (String) AppCache.getAppCache().getValue("ixvatra_params", "");
            // Without cached parameters nothing is requested and the row stays collapsed.
            if (TextUtils.isEmpty(param_json)) {
                return;
            }
            // A fresh object is parsed on each click, so adding the key does not change the cached
            // string.
            jsonObject = new JSONObject(param_json);
            jsonObject.put("pk_failure_tree", pk_failure_tree);
            nccloudRepairinfo(child, jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用nccloud接口，获取维修方案
     */
    protected void nccloudRepairinfo(final TextView child, JSONObject jsonObject) {
        String appcode = jsonObject.optString("appcode");
        String tenantid = jsonObject.optString("tenantid");
        String level = "custom";
        String bot_chat_url = "/robot/chatrobot/nccloud/repairinfo/get/pk";
        JSONObject jsonObject1 = new JSONObject();
        try {
            // The routing fields go into the inner parameters, which are then sent as a string
            // inside an envelope carrying appcode and tenantId.
            jsonObject.put("bot_chat_url", bot_chat_url);
            jsonObject.put("level", level);
            jsonObject1.put("appcode", appcode);
            jsonObject1.put("tenantId", tenantid);
            jsonObject1.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YYIMChatManager.getInstance().sendIntelligentPassThroughInfo(jsonObject1, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object message) {
                // A reply counts only if AIConfig.getAiData yields an object with succeeded set to
                // true and an answer object; anything else is dropped silently.
                JSONObject jsonObject = AIConfig.getAiData((String) message);
                if (jsonObject != null && jsonObject.optBoolean("succeeded")) {
                    JSONObject answer = jsonObject.optJSONObject("answer");
                    if (answer != null) {
                        // The text is posted to the UI thread so the TextView is only touched
                        // there, whatever thread delivers the callback.
                        final String service_steps = answer.optString("service_steps");
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                child.setText(service_steps);
                                child.setVisibility(View.VISIBLE);
                                child.setTag(0);
                            }
                        });
                    }
                }
            }

            // Errors are ignored, which leaves the row collapsed so the next click retries.
            @Override
            public void onError(int code, String errorMsg) {
            }
        });
    }

    public View getView() {
        return groupLayout;
    }

    private void addLabelView(LinearLayout label, ViewGroup contentParent) {
        // addView rejects a child that already has a parent, so the label is detached first.
        ViewGroup newsParent = (ViewGroup) label.getParent();
        if (newsParent != null) {
            newsParent.removeView(label);
        }
        contentParent.addView(label);
    }
}

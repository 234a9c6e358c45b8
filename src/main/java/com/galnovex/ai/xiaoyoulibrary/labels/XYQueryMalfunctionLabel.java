/*
 * Shows a paged list of malfunction entries inside a chat message, where tapping an entry fetches
 * its service steps and expands them beneath it. refreshData takes a QueryMalfunctionBean, and
 * setView shows up to ten candidates with one empty child list per group; the more button appends
 * the next page through loadMore. A group tap disables the list, builds a request from cached JSON
 * params and sends it through YYIMChatManager. The success callback hands the steps to the
 * handler, which fills and expands that group. The list's height is set by hand from measured row
 * heights, so each change in shown rows is paired with a height adjustment.
 */
package com.galnovex.ai.xiaoyoulibrary.labels;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.adapter.AdapterExtend;
import com.galnovex.ai.xiaoyoulibrary.adapter.ExpandableAdapter;
import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean.QueryMalfunctionBean;
import com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean.QueryMalfunctionListData;
import com.galnovex.ai.xiaoyoulibrary.cache.AppCache;
import com.galnovex.ai.xiaoyoulibrary.labels.listener.XYLabelCallback;
import com.galnovex.ai.xiaoyoulibrary.utils.AIConfig;
import com.galnovex.ai.xiaoyoulibrary.utils.ToastUtils;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class XYQueryMalfunctionLabel extends XYBaseLabel implements View.OnClickListener {
    private LinearLayout ll_bottom, ll_todo;
    private TextView bt_more, bt_report, bt_over, tv_done;
    private View v_bottom;
    /**
     * groups holds the entries now shown; childs runs parallel to it by index, one list per group,
     * so childs.get(i) must exist for every group position the handler receives.
     */
    private List<QueryMalfunctionListData> groups = new ArrayList<>();
    private List<List<String>> childs = new ArrayList<>();
    /**
     * Full list from the bean; groups is a prefix of it, so groups.size() is the next start index
     * when paging.
     */
    private List<QueryMalfunctionListData> candidates;
    private ExpandableListView expandableListView;
    private ExpandableAdapter expandableAdapter;
    private QueryMalfunctionBean malfunctionBean;
    private String TAG = "XYQueryMalfunctionLabel";
    /**
     * Set by refreshView and read by showCalendar to decide which result text the bottom area
     * shows.
     */
    private boolean clickcancel, clickcomfirm;
    /**
     * Page size for both the first fill and each later load.
     */
    private final int defautSize = 10;

    public XYQueryMalfunctionLabel(Activity ctx) {
        super(ctx);
    }

    @Override
    public View buildView() {
        View root = ctx.getLayoutInflater().inflate(R.layout.xy_query_malfunction_label, null);
        ll_bottom = root.findViewById(R.id.ll_bottom);
        ll_todo = root.findViewById(R.id.ll_todo);
        tv_done = root.findViewById(R.id.tv_done);
        v_bottom = root.findViewById(R.id.v_bottom);
        bt_more = root.findViewById(R.id.bt_more);
        bt_more.setOnClickListener(this);
        bt_report = root.findViewById(R.id.bt_report);
        bt_report.setOnClickListener(this);
        bt_over = root.findViewById(R.id.bt_over);
        bt_over.setOnClickListener(this);
        expandableListView = root.findViewById(R.id.expand_list);
        // setGroup handles the tap and true is returned, so the list does not expand the group
        // itself; expansion waits until the steps arrive.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                setGroup(i);
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                return false;
            }
        });
        return root;
    }

    @Override
    public void onClick(View v) {
        // The report and over buttons cast ctx to XYAIChatActivityNew, so this label only works
        // when hosted in that activity.
        int id = v.getId();
        if (id == R.id.bt_more) {
            // countData == countAll means every candidate is already shown, so a toast replaces
            // the load.
            if (groups != null && candidates != null) {
                int countData = groups.size();
                int countAll = candidates.size();
                if (countData == countAll) {
                    ToastUtils.showLong(ctx, "没有更多了");
                } else {
                    loadMore();
                }
            }
        } else if (id == R.id.bt_report) {
            ((XYAIChatActivityNew) ctx).sendMessage("上报故障");
        } else if (id == R.id.bt_over) {
            ((XYAIChatActivityNew) ctx).sendMessage("取消");
        }

    }

    @Override
    public void refreshData(View root, MessageBean msg, XYLabelCallback l) {
        if (root == null || msg == null) return;
        // The cast assumes a QueryMalfunctionBean; any other MessageBean subtype throws
        // ClassCastException here.
        malfunctionBean = (QueryMalfunctionBean) msg;
        setView();
    }

    private void setView() {
        if (malfunctionBean == null) return;
        // Clearing both lists lets a reused label be refilled from a new message without keeping
        // old rows.
        groups.clear();
        childs.clear();
        candidates = malfunctionBean.getShowData().getListData();
        if (candidates == null) return;
        // After the clear countData is 0: with 25 candidates, 25 - 0 > 10 takes subList(0, 10);
        // with 7, all 7 are added.
        int countData = groups.size();
        int countAll = candidates.size();
        if (countAll - countData > defautSize)
            groups.addAll(candidates.subList(countData, countData + defautSize));
        else groups.addAll(candidates);
        // One empty child list per group keeps childs aligned with groups by index.
        for (int i = 0; i < groups.size(); i++) {
            List<String> list = new ArrayList<>();
            childs.add(list);
        }
        expandableAdapter = new ExpandableAdapter(ctx, groups, childs);
        // The height is computed from the new adapter before it is attached to the list.
        setListViewHeight();
        expandableListView.setAdapter(expandableAdapter);
    }

    private void loadMore() {
        if (candidates == null) return;
        int countData = groups.size();
        int countAll = candidates.size();
        int lastCount = 0;
        // With 25 candidates and 10 shown, 15 > 10 adds indices 10 to 19 and lastCount is 10; next
        // time, with 20 shown, 5 remain, so 20 to 24 are added and lastCount is 5.
        if (countAll - countData > defautSize) {
            groups.addAll(candidates.subList(countData, countData + defautSize));
            lastCount = defautSize;
        } else {
            groups.addAll(candidates.subList(countData, countAll));
            lastCount = countAll - countData;
        }
        // Adds exactly lastCount empty child lists so childs stays aligned with the appended
        // groups.
        for (int i = 0; i < lastCount; i++) {
            List<String> list = new ArrayList<>();
            childs.add(list);
        }
        expandableAdapter.notifyDataSetChanged();
        // Grows the list by the appended rows only, on top of its current height.
        addListViewHeight(lastCount);
    }

    private void showCalendar() {
        // Shows the bottom bar; once a result was chosen, its text replaces the buttons, otherwise
        // the buttons show and v_bottom is hidden.
        ll_bottom.setVisibility(View.VISIBLE);
        if (clickcancel) {
            ll_todo.setVisibility(View.GONE);
            tv_done.setVisibility(View.VISIBLE);
            tv_done.setText(R.string.xy_ai_chat_cancel_result);
        } else if (clickcomfirm) {
            ll_todo.setVisibility(View.GONE);
            tv_done.setVisibility(View.VISIBLE);
            tv_done.setText(R.string.xy_ai_chat_comfirm_result);
        } else {
            v_bottom.setVisibility(View.GONE);
            ll_todo.setVisibility(View.VISIBLE);
            tv_done.setVisibility(View.GONE);
        }

    }

    public void refreshView(AdapterExtend a, String sure) {
        if (ll_todo == null || tv_done == null) return;
        // Only the exact text "comfirm" picks the confirm result; any other value counts as
        // cancel, and sure must not be null.
        if (sure.equals("comfirm")) {
            ll_todo.setVisibility(View.GONE);
            tv_done.setVisibility(View.VISIBLE);
            tv_done.setText(R.string.xy_ai_chat_comfirm_result);
            clickcomfirm = true;
        } else {
            ll_todo.setVisibility(View.GONE);
            tv_done.setVisibility(View.VISIBLE);
            tv_done.setText(R.string.xy_ai_chat_cancel_result);
            clickcancel = true;
        }
        // showCalendar reapplies the same visibility from the flags just set and also makes
        // ll_bottom visible.
        showCalendar();
    }

    public void setListViewHeight() {
        if (expandableAdapter == null) return;
        // Row height comes from group 0, measured unconstrained, and is applied to every group.
        View groupView = expandableAdapter.getGroupView(0, false, null, expandableListView);
        groupView.measure(0, 0);
        int groupHeight = groupView.getMeasuredHeight();
        int orgAllHeight = groupHeight * expandableAdapter.getGroupCount();
        ViewGroup.LayoutParams layoutParams = expandableListView.getLayoutParams();
        // One row per group plus a divider between each pair: 60 px rows, 10 groups and 2 px
        // dividers give 600 + 2 * 9 = 618.
        layoutParams.height = orgAllHeight + expandableListView.getDividerHeight() * (expandableAdapter.getGroupCount() - 1);
        expandableListView.setLayoutParams(layoutParams);
    }

    public void addListViewHeight(int count) {
        if (expandableAdapter == null) return;
        View groupView = expandableAdapter.getGroupView(0, false, null, expandableListView);
        groupView.measure(0, 0);
        int groupHeight = groupView.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = expandableListView.getLayoutParams();
        int orgAllHeight = groupHeight * count;
        int dividerHeight = expandableListView.getDividerHeight();
        // Starts from the last laid-out height and adds count rows and count dividers: 618 + 5 *
        // 60 + 5 * 2 = 928.
        layoutParams.height = expandableListView.getHeight() + orgAllHeight + dividerHeight * count;
        expandableListView.setLayoutParams(layoutParams);
    }

    public void setListViewChildHeight(int groupPosition, boolean expand) {
        if (expandableAdapter == null) return;
        // The group's child count is read from the adapter; childs is not cleared on collapse, so
        // it matches what was shown when expanded.
        int childCount = expandableAdapter.getChildrenCount(groupPosition);
        int orgListViewHeight = expandableListView.getHeight();
        View childView = expandableAdapter.getChildView(groupPosition, 0, false, null, expandableListView);
        childView.measure(0, 0);
        int childHeight = childView.getMeasuredHeight();
        int temp = 0;
        if (expand) temp = orgListViewHeight + childHeight * childCount;
        else temp = orgListViewHeight - childHeight * childCount;
        ViewGroup.LayoutParams layoutParams = expandableListView.getLayoutParams();
        if (expand) {
            // Each child row adds or removes its measured height plus one divider.
            layoutParams.height = temp + expandableListView.getDividerHeight() * childCount;
        } else {
            layoutParams.height = temp - expandableListView.getDividerHeight() * childCount;
        }
        expandableListView.setLayoutParams(layoutParams);
    }

    private void setGroup(final int groupPosition) {
        if (expandableListView.isGroupExpanded(groupPosition)) {
            // An expanded group collapses locally with no request.
            expandableListView.collapseGroup(groupPosition);
            setListViewChildHeight(groupPosition, false);
        } else {
            // The list stays disabled until the request ends, so no second tap starts another one;
            // every outcome path calls setListViewEnable.
            expandableListView.setEnabled(false);
            try {
                String pk = groups.get(groupPosition).getPk_failure_tree();
                // The cached params must be a JSON object string; with the "" default the
                // JSONObject constructor throws, and the list is enabled again.
                String appCache = (String) AppCache.getAppCache().getValue("ixvatra_params", "");
                JSONObject appMessage = new JSONObject(appCache);
                // The tapped entry's key is added to the cached params before sending.
                appMessage.put("pk_failure_tree", pk);
                nccloudRepairinfo(groupPosition, appMessage);
            } catch (JSONException e) {
                e.printStackTrace();
                setListViewEnable();
            }
        }
    }

    /**
     * 访问远程智能终端
     */
    protected void nccloudRepairinfo(final int groupPosition, JSONObject appData) {
        // appcode and tenantid are copied to the top level of the payload, the latter under the
        // key tenantId; the whole params object, with the two added keys, goes as a string under
        // "params".
        String appCode = appData.optString("appcode");
        String tenantId = appData.optString("tenantid");
        JSONObject jsonObject = new JSONObject();
        try {
            appData.put("bot_chat_url", "/robot/chatrobot/nccloud/repairinfo/get/pk");
            appData.put("level", "custom");
            jsonObject.put("appcode", appCode);
            jsonObject.put("tenantId", tenantId);
            jsonObject.put("params", appData.toString());
        } catch (JSONException e) {
            // On a failed put the list is re-enabled here, yet the send below still runs with
            // whatever was put.
            e.printStackTrace();
            setListViewEnable();
        }
        //发送透传数据
        YYIMChatManager.getInstance().sendIntelligentPassThroughInfo(jsonObject, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                setListViewEnable();
                String answer = (String) o;
                JSONObject aiJson = AIConfig.getAiData(answer);
                // A null or unsuccessful result only re-enables the list; nothing expands.
                boolean succee = aiJson != null ? aiJson.optBoolean("succeeded") : false;
                if (succee) {
                    JSONObject answerObject = aiJson.optJSONObject("answer");
                    if (answerObject != null) {
                        // optString gives "" when the key is missing, so the group then expands
                        // with empty text.
                        String serviceSteps = answerObject.optString("service_steps");
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = groupPosition;
                        msg.obj = serviceSteps;
                        // The steps go through the handler so that the list changes run on the
                        // handler's looper thread.
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                setListViewEnable();
            }
        });

    }

    private void send(String url, String message, int groupPosition) {
        // Posts message as a JSON body to url with a new OkHttpClient per call; the result path
        // mirrors the IM callback.
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN, message);
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            OkHttpClient okHttpClient = new OkHttpClient();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp callbacks run on its worker threads, so re-enabling goes through
                    // setListViewEnable.
                    setListViewEnable();
                    Log.d(TAG, "error");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    setListViewEnable();
                    // Any status other than 200 only re-enables the list.
                    if (response.code() == 200) {
                        try {
                            String resStr = response.body().string();
                            JSONObject responseMessage = new JSONObject(resStr);
                            boolean succee = responseMessage.optBoolean("succeeded");
                            if (succee) {
                                // A missing answer makes getJSONObject throw JSONException, which
                                // is caught below and only printed.
                                JSONObject answer = responseMessage.getJSONObject("answer");
                                if (answer != null) {
                                    String serviceSteps = answer.optString("service_steps");
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.arg1 = groupPosition;
                                    msg.obj = serviceSteps;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            setListViewEnable();
        }
    }

    private void setListViewEnable() {
        // Posted to the UI thread because the callbacks that call this can run on other threads.
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                expandableListView.setEnabled(true);
            }
        });
    }

    /**
     * The handler binds to the looper of the thread that builds the label, since the field is set
     * at construction.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 0) {
                int groupPosition = msg.arg1;
                // The group's child list is replaced by the single step text, so a repeated fetch
                // never stacks duplicates; then the height grows by that one child row.
                childs.get(groupPosition).clear();
                childs.get(groupPosition).add((String) msg.obj);
                expandableListView.expandGroup(groupPosition);
                setListViewChildHeight(groupPosition, true);
            }
        }
    };
}

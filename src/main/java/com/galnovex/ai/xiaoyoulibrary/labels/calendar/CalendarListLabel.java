/*
 * Shows a day's schedule as a chat card with a date header and a list that can collapse. Only the
 * first defaultRow entries appear until the footer is tapped to expand. setView reads the row
 * count, the footer labels and the item click action from the model data. It then slices the list,
 * creates the adapter and registers the item click handler. After that, setData refreshes the same
 * fields and the adapter. showDataList, defaultRow, openList and the footer labels are shared
 * state, read by the footer and item listeners when a tap happens.
 */
package com.galnovex.ai.xiaoyoulibrary.labels.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean.ScheduleListBean;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean.ScheduleListData;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean.ScheduleListItemclieckParam;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean.ScheduleListModelData;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean.ScheduleListShowData;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.labels.CommonLabel;
import com.galnovex.ai.xiaoyoulibrary.ui.MyListView;

import java.util.List;

/**
 * 描述：列表
 */
public class CalendarListLabel implements CommonLabel {


    private View view;
    private XYAIChatActivityNew ctx;
    private ScheduleListBean message;
    private MyListView listView;
    private CalendarListAdapter adapter; //适配器
    private TextView dateView;
    private LinearLayout bottomView;
    private TextView bottomTextView;
    private ImageView bottomImageView;

    /**
     * Empty by default, so item taps do nothing until the model data supplies "airobot", "weblink"
     * or "applink".
     */
    private String itemClickAction = "";
    /**
     * Default footer labels. Model data replaces them, and a null value from it leaves the footer
     * text blank.
     */
    String openMore = "展开";
    String closeMore = "收起";
    /**
     * Number of rows shown while collapsed. A list longer than this gets the expand footer.
     */
    private int defaultRow = 5;
    /**
     * True while the full list is shown, false while only the first defaultRow rows are shown.
     */
    private boolean openList = false;


    /**
     * Holds every entry. The adapter may hold a subList view that is backed by this list.
     */
    private List<ScheduleListData> showDataList; //全部数据

    /**
     * The Activity is cast to XYAIChatActivityNew, so any other activity throws ClassCastException
     * here.
     */
    public CalendarListLabel(Activity ctx, NewMessageBean message) {

        this.ctx = (XYAIChatActivityNew) ctx;
        this.message = (ScheduleListBean) message;
        buildView(); //生成View
        setView();//绑定数据
    }

    /**
     * The footer listener is registered before any data exists. It does nothing until setView has
     * set both adapter and showDataList.
     */
    public void buildView() {
        view = ctx.getLayoutInflater().inflate(R.layout.robot_calendar_list_label, null);
        dateView = (TextView) view.findViewById(R.id.calendar_date);
        listView = (MyListView) view.findViewById(R.id.calendar_list);
        bottomView = (LinearLayout) view.findViewById(R.id.calendar_list_bottom);
        bottomTextView = (TextView) view.findViewById(R.id.calendar_list_bottom_text);
        bottomImageView = (ImageView) view.findViewById(R.id.calendar_list_bottom_image);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && showDataList != null) {
                    // Toggles between the two states. For example, with 8 entries and defaultRow
                    // 5, a tap shows all 8 with the closeMore label, and the next tap goes back to
                    // rows 0 to 4 with openMore.
                    if (openList) {
                        openList = false;
                        bottomTextView.setText(openMore);
                        bottomImageView.setBackground(ctx.getDrawable(R.mipmap.robot_contacts_list_bottom_open_icon));
                        adapter.setData(showDataList.subList(0, defaultRow));
                    } else {
                        openList = true;
                        bottomTextView.setText(closeMore);
                        bottomImageView.setBackground(ctx.getDrawable(R.mipmap.robot_contacts_list_bottom_close_icon));
                        adapter.setData(showDataList);
                    }
                }
            }
        });
    }


    /**
     * Only stores the message while the adapter is null, that is, before setView has completed.
     * The date header is set only in setView.
     */
    @Override
    public void setData(NewMessageBean newMessageBean) {
        message = (ScheduleListBean) newMessageBean;
        if (adapter != null) {
            ScheduleListModelData modelData = message.getContent().getModelData();
            if (modelData != null) {
                defaultRow = modelData.getRow();
                openMore = modelData.getOpenMore();
                closeMore = modelData.getCloseMore();
                itemClickAction = modelData.getItemClickAction();
            }
            showDataList = message.getContent().getShowData().getListData();
            // The test is strictly greater, so exactly defaultRow entries are all shown and the
            // footer is hidden. For example, 5 entries with a row count of 5 gives GONE.
            if (showDataList.size() > defaultRow) {
                bottomView.setVisibility(View.VISIBLE);
                adapter.setData(showDataList.subList(0, defaultRow));
            } else {
                bottomView.setVisibility(View.GONE);
                adapter.setData(showDataList);
            }
        }
    }

    /**
     * Returns early without a view or a message. Model data is applied before slicing, so a row
     * count from the model overrides the default of 5 for the first cut.
     */
    public void setView() {
        if (view == null || message == null) {
            return;
        }
        ScheduleListModelData modelData = message.getContent().getModelData();
        if (modelData != null) {
            defaultRow = modelData.getRow();
            openMore = modelData.getOpenMore();
            closeMore = modelData.getCloseMore();
            itemClickAction = modelData.getItemClickAction();
        }

        ScheduleListShowData showData = message.getContent().getShowData();
        String scheduleDate = showData.getScheduleDate();
        dateView.setText(scheduleDate);
        showDataList = showData.getListData();
        // The adapter is created only here, starting either collapsed or with the whole list.
        if (showDataList.size() > defaultRow) {
            bottomView.setVisibility(View.VISIBLE);
            adapter = new CalendarListAdapter(ctx, showDataList.subList(0, defaultRow));
        } else {
            bottomView.setVisibility(View.GONE);
            adapter = new CalendarListAdapter(ctx, showDataList);
        }

        //数据填充
        listView.setAdapter(adapter);
        // The position indexes showDataList directly. This works because the adapter always holds
        // a prefix of that list, either subList(0, n) or the whole list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries without a click parameter are ignored, whatever the click action is.
                if (showDataList.get(position).getItemclieckParam() != null) {
                    if ("airobot".equals(itemClickAction)) {

                        // Sends a 1-based ordinal back into the chat: tapping position 2 sends
                        // "第3个".
                        ctx.sendMessage("第" + (position + 1) + "个");
                    } else if ("weblink".equals(itemClickAction)) {

                        String url = showDataList.get(position).getItemclieckParam().getUrl();
                        Intent intent = new Intent(ctx, XYWebViewActivity.class);
                        intent.putExtra("url", url);
                        ctx.startActivity(intent);
                    } else if ("applink".equals(itemClickAction)) {

                        ScheduleListItemclieckParam itemclieckParam = showDataList.get(position).getItemclieckParam();
                        String appType = itemclieckParam.getAppType();
                        AppParams appParams = itemclieckParam.getAppParams();
                        String actionCode = appParams.getActionCode();
                        JsonObject params = appParams.getParams();
                        // Unlike the buttons in CalendarLabel, this passes null instead of a
                        // handler, so no bean and no needForget flag reach the callback.
                        XYAIChatActivityNew.xyMessageListener.callback(ctx, actionCode, params, null);
                    }
                }
            }
        });
    }

    /**
     * Buttons are not handled here, and the card action methods below also return false.
     */
    @Override
    public boolean buttonsClick(View button, Buttons buttonsItem, String longText) {
        return false;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean cardAction(CardAction cardAction) {
        return false;
    }

    @Override
    public boolean cardClickAction(CardClickAction cardClickAction) {
        return false;
    }
}

/*
 * Renders a titled list card from a ListBean and turns a row tap into either a chat message or a
 * JSON action passed to the label callback. XYBaseLabel builds the view once through buildView,
 * then each setData calls refreshData, which stores the callback, binds a new ListSelectAdapter
 * and sizes the ListView to its rows. The list data and model data captured in that refresh decide
 * what a later tap sends.
 */
package com.galnovex.ai.xiaoyoulibrary.labels;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.adapter.ListSelectAdapter;
import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.listbean.ListBean;
import com.galnovex.ai.xiaoyoulibrary.bean.listbean.SupplierListData;
import com.galnovex.ai.xiaoyoulibrary.bean.listbean.SupplierModelData;
import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;
import com.galnovex.ai.xiaoyoulibrary.labels.listener.XYLabelCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表标签类
 */

public class ListLabel extends XYBaseLabel implements View.OnClickListener{

    /**
     * Same Activity as the base ctx, held as the chat activity type so row taps can call
     * sendMessage.
     */
    private XYAIChatActivityNew ctx;
    private View view;
    private ListView listView;
    private TextView titleView;
    private ListSelectAdapter supplierSelectAdapter;
    private MessageHandleListener messageHandleListener; //聊天结束后的操作监听
    private XYLabelCallback mCallback;

    /**
     * The Activity must be an XYAIChatActivityNew; any other Activity makes the cast below throw
     * ClassCastException.
     */
    public ListLabel(Activity ctx) {
        super(ctx);
        this.ctx = (XYAIChatActivityNew) ctx;
    }

    @Override
    public View buildView() {
        view = ctx.getLayoutInflater().inflate(R.layout.xy_supplier_label, null);
        titleView = (TextView)view.findViewById(R.id.tv_label_title);
        listView = (ListView) view.findViewById(R.id.supplier_select);

        return view;
    }


    @Override
    public void refreshData(View view, MessageBean baseBean,XYLabelCallback callback) {
        // A null view or bean leaves the stored callback and the previous binding as they were.
        if (view == null) return;
        if (baseBean == null) return;
        mCallback = callback;

        // A new listener is made on every refresh and is handed along with each action.
        setCallBackListener();

        // The bean must be a ListBean; the adapter gets the same list as the click handler, so a
        // row position indexes listData directly.
        final ListBean listBean = (ListBean) baseBean;
        final List<SupplierListData> listData = listBean.getShowData().getListData();
        final SupplierModelData modelData = listBean.getModelData();

        titleView.setText(modelData.getTitle());

        supplierSelectAdapter = new ListSelectAdapter(ctx, listData,modelData);
        listView.setAdapter(supplierSelectAdapter);
        //监听ListView点击事件
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int pos, long l) {
                final String itemClickAction = modelData.getItemClickAction();
                // Rows do nothing when the model defines no click action.
                if (itemClickAction == null) return;
                // "action_to_ai" sends the row's ordinal back to the chat as text instead of
                // calling out, counted from 1: the first row sends "第1个".
                if (itemClickAction.equals("action_to_ai")){
                    ctx.sendMessage("第"+(pos+1)+"个");
                    return;
                }
                executeAction(itemClickAction, listData.get(pos));
            }
        });

        setListViewHeight();//动态修改ListView的高度
    }

    /**
     * 点击具体项的事件处理
     *
     * @param action 要进行的操作动作
     * @param data   选择的具体数据
     */
    private void executeAction(String action, SupplierListData data) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("action", action);
            // Gson turns the row into a JSON string, which is parsed again so itemData nests as an
            // object rather than a quoted string; if that throws, the error is only printed and
            // the partly filled object is still sent.
            jsonData.put("itemData", new JSONObject(new Gson().toJson(data)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // mCallback is the one stored by the latest refreshData.
        mCallback.onCallback(jsonData, messageHandleListener);
    }

    /**
     * 监听聊天结果
     */
    private void setCallBackListener() {
        // 回调监听
        messageHandleListener = new MessageHandleListener() {
            @Override
            public void callback(Object result) {
            }
        };
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 动态设置ListView的高度
     */
    public void setListViewHeight() {
        // Before the first refresh there is no adapter, so the height stays as laid out.
        if (supplierSelectAdapter == null) {
            return;
        }
        // Sizing the list to the sum of its rows lets every row show at once instead of scrolling
        // inside a shorter box.
        int totalHeight = 0;
        for (int i = 0; i < supplierSelectAdapter.getCount(); i++) {
            // Each row is built fresh and measured with unbounded specs, so it reports its natural
            // height.
            View listItem = supplierSelectAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 100 px with a 2 px divider give 300 + 2 ×
        // 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (supplierSelectAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


}

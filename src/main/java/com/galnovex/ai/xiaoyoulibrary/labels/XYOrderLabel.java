/*
 * Renders an order card with a supplier name, a list of materials and confirm/cancel buttons.
 * buildView inflates and caches the views; refreshData then binds an OrderBean, draws the header
 * state and sizes the material list. A button tap goes through orderProcessing to the static
 * XYAIChatActivityNew.xyMessageListener, whose asynchronous answer, when accepted, posts a bot
 * text and records the outcome. The outcome is kept in the bean's "order_action" extend value, so
 * setView redraws the same state whenever the bean is bound again.
 */
package com.galnovex.ai.xiaoyoulibrary.labels;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.adapter.OrderSelectAdapter;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.orderbean.LoopValue;
import com.galnovex.ai.xiaoyoulibrary.bean.orderbean.OrderBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;
import com.galnovex.ai.xiaoyoulibrary.interfaces.XYMessageListener;
import com.galnovex.ai.xiaoyoulibrary.labels.listener.XYLabelCallback;

import java.util.List;

import org.json.JSONObject;

public class XYOrderLabel extends XYBaseLabel implements View.OnClickListener {

    private LinearLayout ll_todo;
    private TextView bt_positive;
    private TextView bt_negative;
    private TextView tv_done;
    private TextView supplierName;
    private ListView listView;
    /**
     * Created anew on each refreshData; setListViewHeight measures the rows through it.
     */
    private OrderSelectAdapter orderSelectAdapter;

    private OrderBean orderBean;
    private View view;

    public XYOrderLabel(Activity act) {
        super(act);
    }

    @Override
    public View buildView() {
        view = ctx.getLayoutInflater().inflate(R.layout.xy_order_label, null);
        ll_todo = (LinearLayout) view.findViewById(R.id.ll_todo);
        tv_done = (TextView) view.findViewById(R.id.tv_done);
        bt_positive = (TextView) view.findViewById(R.id.bt_positive);
        bt_negative = (TextView) view.findViewById(R.id.bt_negative);
        bt_positive.setOnClickListener(this);
        bt_negative.setOnClickListener(this);
        supplierName = (TextView) view.findViewById(R.id.supplier_name);
        listView = (ListView) view.findViewById(R.id.materiel_list);
        return view;
    }

    @Override
    public void refreshData(View view, MessageBean data, XYLabelCallback callback) {
        if (view == null || data == null) {
            return;
        }
        // The message must be an OrderBean; setView runs before the adapter is built because it
        // only touches the header views.
        orderBean = (OrderBean) data;

        List<LoopValue> orderList = orderBean.getLoopValue();
        setView();
        orderSelectAdapter = new OrderSelectAdapter(ctx, orderList);
        listView.setAdapter(orderSelectAdapter);
        setListViewHeight();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_positive) {
            orderProcessing("order_confirm");
        } else if (id == R.id.bt_negative) {
            orderProcessing("order_cancel");
        }
    }

    private void checkOrderInfo(XYMessageListener xyMessageListener) {

    }

    private void orderProcessing(String action) {
        // Read at tap time from a static field; when no listener is registered the tap has no
        // effect.
        XYMessageListener xyMessageListener = XYAIChatActivityNew.xyMessageListener;
        if ("order_cancel".equals(action)) {//取消订单
            if (xyMessageListener != null) {
                cancelOrder(xyMessageListener);
            }
        } else if ("order_confirm".equals(action)) {
            if (xyMessageListener != null) {
                createOrder(xyMessageListener);
            }
        } else if ("order_card_info".equals(action)) {
            // 查看订单信息暂不处理
        }
    }

    /**
     * 确认订单
     * 桥接时 action = "order_confirm"，否则 action = "action_open_webapp"  格式：context, params
     *
     * @param listener
     */
    private void createOrder(XYMessageListener listener) {
        if (orderBean == null) {
            return;
        }
        Object params;
        String action;
        // Bridged orders hand the bean object itself to the listener under "order_confirm"; all
        // others send it as a Gson JSON string under "action_open_webapp".
        if (orderBean.isBridge()) {
            action = "order_confirm";
            params = orderBean;
        } else {
            action = "action_open_webapp";
            params = new Gson().toJson(orderBean);
        }

        listener.callback(ctx, action, params, new MessageHandleListener() {
            @Override
            public void callback(Object object) {
                if (object == null) {
                    return;
                }

                // Only a JSONObject answer counts; optInt yields 0 when "code" is missing or not
                // numeric, so such replies, like code 0, leave the card unchanged. Any nonzero
                // code posts the reply and marks the order confirmed.
                if (object instanceof JSONObject) {
                    JSONObject json = (JSONObject) object;
                    int code = json.optInt("code");
                    if (code != 0) {
                        sendTextMessage("添加订单成功。");
                        refreshView("order_confirm");
                    }
                }
            }
        });

    }

    /**
     * 取消订单
     * action = "order_cancel";  格式：orderBean
     *
     * @param listener
     */
    private void cancelOrder(XYMessageListener listener) {
        // Sends the bean object unchanged; the answer is handled the same way as in createOrder,
        // but marks the order cancelled.
        listener.callback(ctx, "order_cancel", orderBean, new MessageHandleListener() {
            @Override
            public void callback(Object object) {
                if (object == null) {
                    return;
                }

                if (object instanceof JSONObject) {
                    JSONObject json = (JSONObject) object;
                    int code = json.optInt("code");
                    if (code != 0) {
                        sendTextMessage("好的，那我就不安排了。");
                        refreshView("order_cancel");
                    }
                }
            }
        });
    }

    public void setView() {
        if (ll_todo == null || tv_done == null) {
            return;
        }
        // An empty or missing value means no decision yet, so the buttons show and the supplier
        // name is filled, which needs getSupplier to be non-null; "comfirm" shows the confirm
        // result and any other value the cancel result.
        String actionResult = (String) orderBean.getExtendValue("order_action");
        if (TextUtils.isEmpty(actionResult)) {
            ll_todo.setVisibility(View.VISIBLE);
            tv_done.setVisibility(View.GONE);
            supplierName.setText(orderBean.getSupplier().getName());
        } else if (actionResult.equals("comfirm")) {
            ll_todo.setVisibility(View.GONE);
            tv_done.setVisibility(View.VISIBLE);
            tv_done.setText(R.string.xy_ai_chat_comfirm_result);
        } else {
            ll_todo.setVisibility(View.GONE);
            tv_done.setVisibility(View.VISIBLE);
            tv_done.setText(R.string.xy_ai_chat_cancel_result);
        }
    }

    public void refreshView(String action) {
        if (ll_todo == null || tv_done == null) {
            return;
        }
        // Only "order_confirm" maps to "comfirm"; every other action is stored as "cancel". action
        // must be non-null.
        if (action.equals("order_confirm")) {//"确认预订"
            orderBean.setExtendValue("order_action", "comfirm");
        } else {
            orderBean.setExtendValue("order_action", "cancel");
        }
        setView();
    }


    /**
     * Builds a direction 0 text message with code 1, putting the same text on the outer BaseBean
     * and the nested TextBean, and appends it to the host activity's chat adapter; ctx must be an
     * XYAIChatActivityNew.
     */
    private void sendTextMessage(String text) {
        BaseBean baseBean = new BaseBean();
        baseBean.setDirection(0);
        baseBean.setText(text);
        baseBean.setCode(1);
        TextBean textBean = new TextBean();
        textBean.setText(text);
        textBean.setCode(1);
        baseBean.setMessageBean(textBean);
        ((XYAIChatActivityNew) ctx).getAdapter().addToData(baseBean);
    }

    /**
     * Gives the ListView the combined height of all its rows so every row shows without the list
     * scrolling inside the card.
     */
    public void setListViewHeight() {
        if (orderSelectAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < orderSelectAdapter.getCount(); i++) {  //listAdapter.getCount()返回数据项的数目
            View listItem = orderSelectAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows, e.g. 3 rows of 100 px with 2 px dividers
        // give 300 + 2 × 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (orderSelectAdapter.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}

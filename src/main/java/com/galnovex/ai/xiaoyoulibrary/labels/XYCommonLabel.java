/*
 * Fills a generic card with a title, subtitle, image, main text, body list and up to three
 * tappable texts from a CommonBean, then turns taps into either chat messages or JSON actions.
 * buildView inflates the layout once and registers this object for all four clickable views. Each
 * refreshData stores the callback and bean, then shows or hides every part according to whether
 * its text or list is empty. onClick reads the action for the tapped view from the model data
 * stored in that refresh.
 */
package com.galnovex.ai.xiaoyoulibrary.labels;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.adapter.CommonBodyAdapter;
import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.commonbean.BodyData;
import com.galnovex.ai.xiaoyoulibrary.bean.commonbean.CommonBean;
import com.galnovex.ai.xiaoyoulibrary.bean.commonbean.CommonModelData;
import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;
import com.galnovex.ai.xiaoyoulibrary.labels.listener.XYLabelCallback;
import com.galnovex.ai.xiaoyoulibrary.ui.MyListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用卡片标签：标题、副标题、图片、列表项和操作按钮
 */
public class XYCommonLabel extends XYBaseLabel implements View.OnClickListener{

    private TextView titleView;
    private TextView tipView;
    private ImageView imageView;
    private TextView coreView;
    private MyListView listView;
    private TextView bottomClickView;
    private TextView rightButtonView;
    private TextView leftButtonView;
    private LinearLayout operationView;
    private LinearLayout cardView;
    private MessageHandleListener messageHandleListener; //聊天结束后的操作监听
    private CommonBodyAdapter bodyAdapter;
    /**
     * Kept from the latest refresh so onClick can read the actions and record the confirm flag.
     */
    private CommonBean commonBean;
    private XYLabelCallback mCallback;

    public XYCommonLabel(Activity ctx) {
        super(ctx);
    }

    @Override
    public View buildView() {
        view = ctx.getLayoutInflater().inflate(R.layout.xy_common_label, null);

        titleView = (TextView)view.findViewById(R.id.title);
        tipView = (TextView)view.findViewById(R.id.tip);
        imageView = (ImageView)view.findViewById(R.id.image);
        coreView = (TextView)view.findViewById(R.id.core);
        listView = (MyListView) view.findViewById(R.id.body_list);
        bottomClickView = (TextView)view.findViewById(R.id.bottom);
        // This one object listens for the bottom text, both buttons and the whole card; onClick
        // tells them apart by view id.
        bottomClickView.setOnClickListener(this);
        rightButtonView = (TextView)view.findViewById(R.id.bt_right);
        rightButtonView.setOnClickListener(this);
        leftButtonView = (TextView)view.findViewById(R.id.bt_left);
        leftButtonView.setOnClickListener(this);
        operationView = (LinearLayout)view.findViewById(R.id.ll_operation);
        cardView = (LinearLayout)view.findViewById(R.id.ll_card);
        cardView.setOnClickListener(this);

        return view;
    }

    @Override
    public void refreshData(View view,MessageBean baseBean,XYLabelCallback callback) {
        mCallback = callback;
        // The bean must be a CommonBean or this cast throws ClassCastException.
        commonBean = (CommonBean) baseBean;
        if (view == null) return;
        // This private overload takes a CommonBean and is separate from the inherited
        // setData(MessageBean, callback).
        setData(commonBean);
        setCallBackListener();
    }

    private void setData(CommonBean commonBean){


        CommonModelData mdData = commonBean.getModelData();
        // Without model data, the title, bottom text and both buttons keep whatever state the
        // layout or an earlier refresh left them in.
        if (mdData != null){
            //标题
            String title = mdData.getTitle();
            // Empty or null text hides a part and non-empty text shows it, so a part hidden by one
            // refresh comes back when the next one gives it text.
            if (TextUtils.isEmpty(title)){
                titleView.setVisibility(View.GONE);
            }else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            //主体下方整体点击内容
            String clickButton = mdData.getClickButton();
            if (TextUtils.isEmpty(clickButton)){
                bottomClickView.setVisibility(View.GONE);
            }else {
                bottomClickView.setVisibility(View.VISIBLE);
                bottomClickView.setText(clickButton);
            }
            //主体下方整体点击文字位置
            String clickButtonLocation = mdData.getClickButtonLocation();
            // Only "right" and "left" change the alignment; any other value, null included, keeps
            // the previous gravity.
            if ("right".equals(clickButtonLocation)){
                bottomClickView.setGravity(Gravity.RIGHT);
            }
            if ("left".equals(clickButtonLocation)){
                bottomClickView.setGravity(Gravity.LEFT);
            }
            //左侧按钮
            String leftButton = mdData.getLeftButton();
            if (TextUtils.isEmpty(leftButton)){
                leftButtonView.setVisibility(View.GONE);
            }else {
                leftButtonView.setVisibility(View.VISIBLE);
                leftButtonView.setText(leftButton);
            }
            //右侧按钮
            String rightButton = mdData.getRightButton();
            if (TextUtils.isEmpty(rightButton)){
                rightButtonView.setVisibility(View.GONE);
            }else {
                rightButtonView.setVisibility(View.VISIBLE);
                rightButtonView.setText(rightButton);
            }
        }

        //主体副标题
        String tip  = commonBean.getShowData().getTip();
        if (TextUtils.isEmpty(tip)){
            tipView.setVisibility(View.GONE);
        }else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(tip);
        }
        //主体主要点击文字
        String core = commonBean.getShowData().getCore();
        if (TextUtils.isEmpty(core)){
            coreView.setVisibility(View.GONE);
        }else {
            coreView.setVisibility(View.VISIBLE);
            coreView.setText(core);
        }
        //主体图片
        String image = commonBean.getShowData().getImage();
        if (TextUtils.isEmpty(image)){
            imageView.setVisibility(View.GONE);
        }else {
            imageView.setVisibility(View.VISIBLE);
            // Glide loads the URL asynchronously and center-crops it to fill the view, so the
            // picture can appear after the card is already shown.
            Glide.with(ctx).load(image).centerCrop().into(imageView);
        }
        //主体列表项
        List<BodyData> bodyList = commonBean.getShowData().getBody();
        // An empty or missing body hides the list; the adapter from an earlier refresh stays
        // attached but unseen.
        if (bodyList == null || bodyList.size()<1){
            listView.setVisibility(View.GONE);
        }else {
            listView.setVisibility(View.VISIBLE);
            // The adapter also receives the model data, which may be null at this point.
            bodyAdapter = new CommonBodyAdapter(ctx,bodyList,mdData);
            listView.setAdapter(bodyAdapter);
        }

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
        int id = view.getId();
        String action;
        if (id == R.id.bt_right) {
            // The confirm flag is set before the action check, so a right tap marks the bean
            // confirmed even when no action follows.
            commonBean.setConfirm(true);
            action = commonBean.getModelData().getRightButtonAction();
            if (action == null) return;
            rightButtonClick(action);
        } else if (id == R.id.bt_left) {
            // Likewise, a left tap clears the flag whether or not an action exists.
            commonBean.setConfirm(false);
            action = commonBean.getModelData().getLeftButtonAction();
            if (action == null) return;
            leftButtonClick(action);
        } else if (id == R.id.bottom) {
            action = commonBean.getModelData().getClickButtonAction();
            if (action == null) return;
            clickButtonClick(action);
        }else if (id == R.id.ll_card){
            commonBean.isConfirm();
        }

    }

    /**
     * 如果点击右侧按钮，则按照Json中定义的数据来处理
     */
    private void rightButtonClick(String action) {
        // action_to_ai sends the button's visible text, trimmed, as a user message: a button
        // showing " 确定 " sends "确定". This path needs ctx to be an XYAIChatActivityNew.
        if (action.equals("action_to_ai")){
            ((XYAIChatActivityNew)ctx).sendMessage(rightButtonView.getText().toString().trim());
            return;
        }
        executeAction(action);
    }

    /**
     * 如果点击左侧按钮，则按照Json中定义的数据来处理
     */
    private void leftButtonClick(String action) {
        // Same rule as the right button, using the left button's text.
        if (action.equals("action_to_ai")){
            ((XYAIChatActivityNew)ctx).sendMessage(leftButtonView.getText().toString().trim());
            return;
        }
        executeAction(action);
    }

    /**
     * 如果点击带下滑线的 sendMessage，则按照Json中定义的数据来处理
     */
    private void clickButtonClick(String action) {
        // Same rule, using the bottom text.
        if (action.equals("action_to_ai")){
            ((XYAIChatActivityNew)ctx).sendMessage(bottomClickView.getText().toString().trim());
            return;
        }
        executeAction(action);
    }

    /**
     * 对混合项的事件处理
     *
     * @param action 要进行的操作动作
     */
    private void executeAction(String action) {
        // Unlike the list label, only the action is sent, with no item data; a JSON failure is
        // printed, and the object is still passed to the mCallback from the latest refresh.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCallback.onCallback(jsonData, messageHandleListener);
    }

}

/*
 * Renders one robot reply card in the chat list and wires up its taps. On bind it gets the card
 * model from the row's bean, parsing it only if the bean does not already hold one. Cards with
 * direction 0 and code 1 on either the model or the bean then get their speech text, title, a
 * content view from the label factory, summary, description, up to three buttons and a remark
 * strip, and finally the card's automatic action. Card, button and automatic actions go to the
 * content label first; when there is no label or it declines, excuteClickEvent dispatches on the
 * action string. The row's fields are overwritten on every bind, so each handler captures the
 * label and model current when it was set up.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.newitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Description;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Items;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Operation;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Remark;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Summary;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Title;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ItemEnum;
import com.galnovex.ai.xiaoyoulibrary.labels.CommonLabel;
import com.galnovex.ai.xiaoyoulibrary.labels.XYLabelFactory;
import com.galnovex.ai.xiaoyoulibrary.labels.meeting.MessageHandleListenerImp;
import com.galnovex.ai.xiaoyoulibrary.utils.BeanUtil;
import com.galnovex.ai.xiaoyoulibrary.utils.DensityUtil;
import com.galnovex.ai.xiaoyoulibrary.utils.GlideUtil;

import java.util.List;

/**
 * 卡片RobotItem
 *
 */
public class NewItemRow extends BaseItemRow {

    /**
     * Holder from the most recent bind; every setter below writes into it, so they must run after
     * onBindViewHolder assigns it.
     */
    private NewRowViewHolder viewHolder;
    /**
     * Model of the most recent bind, or of the card last tapped; the applink branch of
     * excuteClickEvent reads this field, which is why tap handlers put their own model back before
     * dispatching.
     */
    private NewMessageBean messageBean ;
    private Remark remark;
    /**
     * Label built for the current bind; it is replaced inside initCommonView before setOperation
     * and before setCardClick and excuteCardAction run, so all of them see the new label.
     */
    private CommonLabel contentLabel;
    private Context context;

    /**
     * The context is kept for starting activities and is cast to XYAIChatActivityNew when sending
     * chat messages, so it must be that activity for those paths.
     */
    public NewItemRow(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, BaseBean bean) {
        if(bean == null) return;
        if (viewHolder instanceof NewRowViewHolder) {
            this.viewHolder = (NewRowViewHolder)viewHolder;
            Log.i("XYAIChatActivityImplNew", "[NewItemRow onBindViewHolder] bean ===" + bean.toString());
            // The model is cached on the bean, so later binds of the same bean reuse the same
            // objects, including the executed flag on card actions.
            messageBean = getmessageBean(bean);
            messageBean.setPosition(bean.getPosition());
            Log.i("XYAIChatActivityImplNew","[NewItemRow onBindViewHolder] messageBean ===" + messageBean.toString());
            // Only cards with direction 0 where the model or the bean has code 1 are rendered;
            // other beans leave the holder's views as they were.
            if(messageBean != null && bean.getDirection() == 0 &&
                    (messageBean.getCode() == 1 || bean.getCode() == 1)){
                // initCommonView must come first: it assigns contentLabel, which setCardClick and
                // excuteCardAction then use.
                initCommonView(messageBean );
                setCardClick(messageBean); //点击事件
                excuteCardAction(messageBean); //cardAction 事件
            }
        }
    }

    /**
     * cardAction
     * @param messageBean
     */
    private void excuteCardAction(NewMessageBean messageBean) {
        CardAction cardAction = messageBean.getCardAction();
        if(cardAction == null) return;
        // The label may consume the action by returning true; only otherwise does the generic
        // dispatch run.
        if(contentLabel == null || !contentLabel.cardAction(cardAction)){
            String action = cardAction.getAction();
            ClickParam param =cardAction.getParam();
            // The executed flag lives on the cached model, so an automatic action such as opening
            // a page fires once, not again each time the row is rebound while scrolling.
            if(param != null && !param.isExcute()){
                excuteClickEvent(action, param);
                param.setExcute(true);
            }
        }
    }

    private void setCardClick(final NewMessageBean messageBean) {
        // Captured now because contentLabel changes when this row is bound to another card before
        // the tap happens.
        final CommonLabel label = contentLabel;
        viewHolder.robot_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardClickAction cardClickAction = messageBean.getCardClickAction();
                if(cardClickAction == null) return;
                if(label == null || !label.cardClickAction(cardClickAction)){
                    String action = cardClickAction.getAction();
                    ClickParam param = cardClickAction.getParam();
                    // Restores the tapped card's model into the field, since a later bind may have
                    // replaced it and the applink branch reads it.
                    NewItemRow.this.messageBean = messageBean;
                    excuteClickEvent(action, param);
                }
            }
        });
    }


    private void excuteClickEvent(String action, ClickParam param) {
        // Only three action strings are handled; any other value, including null, does nothing.
        if ("weblink".equals(action)) {
            String url = param.getUrl();
            Intent intent = new Intent(context, XYWebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        } else if ("airobot".equals(action)) {
            // Sends the text and its parameters through the chat activity as if it were a new
            // message.
            String text = param.getText();
            JsonObject params = param.getParams();
            ((XYAIChatActivityNew)context).sendMessage(text, params);
        } else if ("applink".equals(action)) {
            // For app links the action code picks the target: two codes open a web app at the
            // insight URL, any other is passed on with its own parameters.
            param.getAppType();
            AppParams appParams = param.getAppParams();
            String actionCode = appParams.getActionCode();
            String insighturl = appParams.getInsighturl();
            // Passes the field messageBean, which the tap handlers set to the card the tap came
            // from.
            MessageHandleListenerImp messageHandleListenerImp = new MessageHandleListenerImp((XYAIChatActivityNew)context);
            boolean needForget = param.isNeedForget(); //是否需要 删除history中的缓存
            messageHandleListenerImp.setMessageBean(messageBean);
            messageHandleListenerImp.setNeedForget(needForget);

            if(actionCode.equals("robot_open_origin_insight")){ //打开机器人的原始链接
                JsonObject j = new JsonObject();
                j.addProperty("url",insighturl);
                XYAIChatActivityNew.xyMessageListener.callback(
                        context, "robot_open_web_app",
                        j, messageHandleListenerImp);
            }else if(actionCode.equals("robot_input_origin_insight")){ //把originquestion带到url中
                JsonObject j = new JsonObject();
                // The original question is appended as an extra query parameter, so the insight
                // URL is expected to already carry a query; for example one ending "?id=7" with
                // question "weather" becomes "?id=7&sentence=weather".
                j.addProperty("url",insighturl + "&sentence=" + messageBean.getOriginquestion());
                XYAIChatActivityNew.xyMessageListener.callback(
                        context, "robot_open_web_app",
                        j, messageHandleListenerImp);
            }else {
                // Unrecognised codes are forwarded unchanged to the listener, which decides what
                // the code means.
                JsonObject parm = appParams.getParams();
                XYAIChatActivityNew.xyMessageListener.callback(
                        context, actionCode,
                        parm, messageHandleListenerImp);
            }
        }
    }

    /**
     * 公共处理机器人展示卡片
     * @param messageBean
     */
    private void initCommonView(NewMessageBean messageBean) {
        Log.d("XYAIChatActivityImplNew", "[NewItemRow initCommonView] messageBean" + messageBean.toString());
        //设置卡片 文本语句
        String text = messageBean.getText();
        viewHolder.robot_speech_text.setText(text);
        //设置标题
        setTitleView(messageBean.getTitle());
        //设置内容
        contentLabel = XYLabelFactory.getComonLabel((XYAIChatActivityNew)context, messageBean);
        setContentView(contentLabel);
        //设置摘要
        setSummaryView(messageBean.getSummary());
        //设置说明
        setDescView(messageBean.getDescription());
        //设置button 按钮
        setOperation(messageBean.getOperation());
        //设置extend
        remark = messageBean.getRemark();
        // The remark is also kept in a field, though the click handler below uses the captured
        // parameter.
        setRemart(remark);
    }

    private void setRemart(final Remark remark) {
        // A missing remark hides the whole strip; text and icon are only written when non-empty.
        if(remark == null){
            viewHolder.robot_card_extend.setVisibility(View.GONE);
            return;
        }
        viewHolder.robot_card_extend.setVisibility(View.VISIBLE);
        String text = remark.getText();
        if(!TextUtils.isEmpty(text)){
            viewHolder.extend_text.setText(text);
        }
        String icon = remark.getIcon();
        if(!TextUtils.isEmpty(icon)){
            setIcon(icon, viewHolder.extend_icon);
        }
        viewHolder.robot_card_extend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an "airobot" remark reacts to a tap, sending the remark's own text as a
                // message with no parameters.
                if(remark != null){
                    String action = remark.getAction();
                    if("airobot".equals(action)){
                        ((XYAIChatActivityNew)context).sendMessage(remark.getText(), null);
                    }
                }
            }
        });
    }

    private void setOperation(Operation operation) {
        // A null operation or an empty button list hides the button row.
        if(operation == null){
            viewHolder.card_operation_layout.setVisibility(View.GONE);
            return;
        }
        final List<Buttons> buttons = operation.getButtons();
        if(buttons != null && buttons.size() > 0){
            viewHolder.card_operation_layout.setVisibility(View.VISIBLE);
            String layout = operation.getLayout();
            // Only "right" and "left" change the gravity; "middle" and other values leave it, and
            // "middle" instead gives each button a weight in setButtonView.
            if("right".equals(layout)) {
                viewHolder.card_operation_layout.setGravity(Gravity.RIGHT);
            }else if("left".equals(layout)){
                viewHolder.card_operation_layout.setGravity(Gravity.LEFT);
            }
            // Lists of one, two or three buttons fill that many slots and hide the rest.
            if(buttons.size() == 1){
                viewHolder.operation_one.setVisibility(View.VISIBLE);
                viewHolder.operation_two.setVisibility(View.GONE);
                viewHolder.operation_three.setVisibility(View.GONE);
                setButtonView(buttons.get(0), viewHolder.operation_one, layout);
            }

            if(buttons.size() == 2){
                viewHolder.operation_one.setVisibility(View.VISIBLE);
                viewHolder.operation_two.setVisibility(View.VISIBLE);
                viewHolder.operation_three.setVisibility(View.GONE);
                setButtonView(buttons.get(0), viewHolder.operation_one, layout);
                setButtonView(buttons.get(1), viewHolder.operation_two, layout);
            }

            if(buttons.size() == 3){
                viewHolder.operation_one.setVisibility(View.VISIBLE);
                viewHolder.operation_two.setVisibility(View.VISIBLE);
                viewHolder.operation_three.setVisibility(View.VISIBLE);
                setButtonView(buttons.get(0), viewHolder.operation_one, layout);
                setButtonView(buttons.get(1), viewHolder.operation_two, layout);
                setButtonView(buttons.get(2), viewHolder.operation_three, layout);

            }
        }else{
            viewHolder.card_operation_layout.setVisibility(View.GONE);
        }

    }

    private void setButtonView(final Buttons button, final TextView operation, String layout) {
        // Weight 1.0 with wrap-content width makes the visible buttons share the row's spare width
        // equally.
        if("middle".equals(layout)){
           operation.setLayoutParams(new LinearLayout.LayoutParams(
                   ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.0f));
        }
        operation.setText(button.getText());
        // Style 1 gets the main background with white text; every other value gets the minor
        // background with dark text.
        if(button.getStyle() == 1) { //background 0:次按钮 1:主按钮
            operation.setBackground(context.getDrawable(R.drawable.robot_common_buttons_main_background));
            operation.setTextColor(Color.parseColor("#ffffff"));
        }else{
            operation.setBackground(context.getDrawable(R.drawable.robot_common_buttons_minor_background));
            operation.setTextColor(Color.parseColor("#111111"));
        }
        // Label and model are captured here because the fields may belong to another card by tap
        // time.
        final CommonLabel label = contentLabel;
        final NewMessageBean bean = messageBean;
        operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label sees the tapped view, the button and its displayed text first;
                // returning true stops the default dispatch.
                if(label == null || !label.buttonsClick(operation, button, operation.getText().toString())){
                    String action = button.getAction();
                    ClickParam param = button.getParam();
                    messageBean = bean;
                    excuteClickEvent(action, param);
                }
            }
        });


        // Each visible button sets the same 10 dp top padding on the row, so showing any button
        // adds that gap once.
        if(button.isVisible()){
            operation.setVisibility(View.VISIBLE);
            viewHolder.card_operation_layout.setPadding(0,
                    DensityUtil.dip2px(10, context), 0, 0);
        }else{
            operation.setVisibility(View.GONE);
        }

    }

    private void setDescView(Description description) {
        // A missing description hides the view; otherwise its text is shown as given.
        if(description == null){
            viewHolder.card_describe_view.setVisibility(View.GONE);
            return;
        }
        viewHolder.card_describe_view.setVisibility(View.VISIBLE);
        viewHolder.card_describe_view.setText(description.getText());

    }

    private void setSummaryView(Summary summary) {
        // Summaries follow the button row's rules, except that unknown layouts are centred here.
        if(summary == null){
            viewHolder.card_summary_layout.setVisibility(View.GONE);
            return;
        }
        List<Items> items = summary.getItems();
        if(items != null && items.size() > 0){
            viewHolder.card_summary_layout.setVisibility(View.VISIBLE);
            String layout = summary.getLayout();
            if("right".equals(layout)) {
                viewHolder.card_summary_layout.setGravity(Gravity.RIGHT);
            }else if("left".equals(layout)){
                viewHolder.card_summary_layout.setGravity(Gravity.LEFT);
            }else{
                viewHolder.card_summary_layout.setGravity(Gravity.CENTER);
            }

            // A single item hides the second slot; with two or more only the first two items are
            // shown.
            if(items.size() == 1){
                viewHolder.summary_one.setVisibility(View.VISIBLE);
                viewHolder.summary_two.setVisibility(View.GONE);
                Items item = items.get(0);
                viewHolder.summary_one.setText(item.getText());
            }

            if(items.size() > 1){
                viewHolder.summary_one.setVisibility(View.VISIBLE);
                viewHolder.summary_two.setVisibility(View.VISIBLE);
                Items item = items.get(0);
                viewHolder.summary_one.setText(item.getText());
                item = items.get(1);
                viewHolder.summary_two.setText(item.getText());
                // The interval is a percentage of the width left after both items.
                int ratio = summary.getInterval(); //  两项之间间距占剩余宽度的百分比
                // Uses widths from the last measure pass, not those of the texts just set; e.g. a
                // 600 px layout with items of 150 and 130 px and interval 50 gives (600 - 280) *
                // 50 / 100 = 160 px, and multiplying before dividing avoids losing the fraction
                // early.
                int seat = (viewHolder.card_summary_layout.getMeasuredWidth() -
                        viewHolder.summary_one.getMeasuredWidth() -
                        viewHolder.summary_two.getMeasuredWidth()) * ratio / 100;
                viewHolder.summary_seat.setWidth(seat);
            }

        }else{
            viewHolder.card_summary_layout.setVisibility(View.GONE);
        }
    }

    private void setContentView(CommonLabel contentLabel) {
        // No label means the card has no content body, so the container is hidden.
        if(contentLabel == null){
            viewHolder.robot_card_content.setVisibility(View.GONE);
            return;
        }
        View contentView = contentLabel.getView();
        viewHolder.robot_card_content.setVisibility(View.VISIBLE);
        // A recycled holder still holds the previous card's content view, so it is cleared before
        // adding this one.
        viewHolder.robot_card_content.removeAllViews();
        viewHolder.robot_card_content.addView(contentView);

    }

    private void setTitleView(Title title) {
        if(title == null){
            viewHolder.robot_card_title.setVisibility(View.GONE);
            return;
        }
        String text = title.getText();
        String icon = title.getIcon();
        // The title row is hidden only when both icon and text are empty; otherwise each part
        // shows or hides on its own.
        if(TextUtils.isEmpty(icon) && TextUtils.isEmpty(text)){
            viewHolder.robot_card_title.setVisibility(View.GONE);
        }else {
            viewHolder.robot_card_title.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(text)) {
                viewHolder.title_content.setVisibility(View.VISIBLE);
                viewHolder.title_content.setText(text);
            }else{
                viewHolder.title_content.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(icon)){
                viewHolder.title_icon.setVisibility(View.VISIBLE);
                setIcon(icon, viewHolder.title_icon);
            }else{
                viewHolder.title_icon.setVisibility(View.GONE);
            }
        }
    }

    private NewMessageBean getmessageBean(BaseBean messageBean) {
        // Reuses a model already stored on the bean and parses one from the bean only when none is
        // stored.
        NewMessageBean model =  messageBean.getNewMessageBean();
        if (model == null){
            model = BeanUtil.getModelMessageBean(messageBean);
        }
        // Storing the model back on the bean lets later binds skip parsing and keep per-card state
        // such as executed actions.
        messageBean.setNewMessageBean(model); //保存在messagebean中,缓存
        return model;
    }


    @Override
    public void setLayoutId(int layoutid) {
        this.layoutid = layoutid;
    }

    @Override
    public View getView(ViewGroup parent) {
        // Inflated without attaching to the parent, leaving attachment to the list that owns the
        // row.
        return LayoutInflater.from(getContext()).inflate(R.layout.xy_youzone_chat_item, parent, false);
    }

    @Override
    public int getRowType() {
        return ItemEnum.XY_WELCOME_MESSAGE_ENUM.toNumber();
    }

    private void setIcon(String icon, ImageView imageView){
        GlideUtil.loadUrlIcon(context, icon,
                imageView, 2, R.drawable.logo);
    }

}

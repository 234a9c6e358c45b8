/*
 * Binds one card message in the chat list. It first resolves the row's NewMessageBean, which is
 * cached on the BaseBean, and fills the views only for an incoming message (direction 0) whose
 * code is 1 and that is a DataDTO. The sections are filled in turn: speech text, title, label
 * content, summary, description, operation buttons and the extend row, and each section is hidden
 * when its part of the bean is null or empty. A button click is offered to the content label
 * first. Otherwise it is dispatched by its action string to a web page, a new chat message or an
 * app callback. The context must be an XYAIChatActivityNew, since the label, message and app paths
 * cast it to that type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.newlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.galnovex.ai.xiaoyoulibrary.bean.listtext.DataDTO;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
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

public class NewSelectListItemRow extends BaseItemRow {
    /**
     * Used for drawables, for starting activities and, cast to XYAIChatActivityNew, for sending
     * chat messages.
     */
    private Context context;

    private Remark remark;

    /**
     * Holder of the row bound most recently; it is assigned in onBindViewHolder before any setter
     * runs, and every setter and listener reads it.
     */
    private NewListRowViewHolder viewHolder;

    /**
     * Label built for the current bean, possibly null; button listeners read this field at click
     * time and let it handle the click first.
     */
    private CommonLabel contentLabel;

    /**
     * Bean of the row bound most recently; the applink path reads this field when a button is
     * clicked, not when the listener was attached.
     */
    private NewMessageBean messageBean;

    public NewSelectListItemRow(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns without change for a null bean or a holder of another type; when the direction, code
     * or type checks fail, the holder keeps whatever it showed before.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, BaseBean messageListBean) {

        if (messageListBean == null) {
            return;
        }
        if (holder instanceof NewListRowViewHolder) {
            this.viewHolder = (NewListRowViewHolder) holder;
            // The position is copied onto the parsed bean only when parsing produced one.
            messageBean = getmessageBean(messageListBean);
            if (messageBean != null) {
                messageBean.setPosition(messageListBean.getPosition());
            }
            if (messageBean != null && messageListBean.getDirection() == 0 && messageBean.getCode() == 1) {
                if (messageBean instanceof DataDTO) {
                    initCommonView((DataDTO) messageBean);
                }
            }
        }
    }

    /**
     * The speech text is read through the DTO's nested nameValuePairs, while every other section
     * comes from the same object typed as NewMessageBean.
     */
    private void initCommonView(DataDTO data) {
        String text = data.nameValuePairs.data.nameValuePairs.getText();
        viewHolder.robot_speech_text.setText(text);
        setTitleView(messageBean.getTitle());
        // The factory receives the context cast to XYAIChatActivityNew; its result is kept so that
        // setContentView can show it and the button clicks can consult it.
        contentLabel = XYLabelFactory.getComonLabel((XYAIChatActivityNew) context, messageBean);
        setContentView(contentLabel);
        setSummaryView(messageBean.getSummary());
        setDescView(messageBean.getDescription());
        setOperation(messageBean.getOperation());
        remark = messageBean.getRemark();
        setRemart(remark);
    }
    /**
     * Shows the extend row only when a remark exists; an empty text or icon leaves that view as it
     * was, so a recycled holder keeps its earlier value.
     */
    private void setRemart(Remark remark) {
        if (remark == null) {
            viewHolder.robot_card_extend.setVisibility(View.GONE);
            return;
        }
        viewHolder.robot_card_extend.setVisibility(View.VISIBLE);
        String text = remark.getText();
        if (!TextUtils.isEmpty(text)) {
            viewHolder.extend_text.setText(text);
        }
        String icon = remark.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            setIcon(icon, viewHolder.extend_icon);
        }
        // A click sends the remark's own text as a new chat message, but only for the action
        // airobot; any other action does nothing.
        viewHolder.robot_card_extend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remark != null) {
                    String action = remark.getAction();
                    if ("airobot".equals(action)) {
                        XYAIChatActivityNew activity = ((XYAIChatActivityNew) context);
                        activity.sendMessage(remark.getText(), null);
                    }
                }
            }
        });
    }

    /**
     * Hides the bar for a null operation or an empty button list. The layout values right and left
     * set the bar's gravity, and any other value keeps the gravity it already had. Only lists of
     * exactly one, two or three buttons fill the button views; for example, two buttons show
     * operation_one and operation_two and hide operation_three, while four or more show the bar
     * but leave the buttons unchanged.
     */
    private void setOperation(Operation operation) {
        if (operation == null) {
            viewHolder.card_operation_layout.setVisibility(View.GONE);
            return;
        }
        List<Buttons> buttons = operation.getButtons();
        if (buttons != null && buttons.size() > 0) {
            viewHolder.card_operation_layout.setVisibility(View.VISIBLE);

            String layout = operation.getLayout();
            if ("right".equals(layout)) {
                viewHolder.card_operation_layout.setGravity(Gravity.RIGHT);
            } else if ("left".equals(layout)) {
                viewHolder.card_operation_layout.setGravity(Gravity.LEFT);
            }
            if (buttons.size() == 1) {
                viewHolder.operation_one.setVisibility(View.VISIBLE);
                viewHolder.operation_two.setVisibility(View.GONE);
                viewHolder.operation_three.setVisibility(View.GONE);
                setButtonView(buttons.get(0), viewHolder.operation_one, layout);
            }

            if (buttons.size() == 2) {
                viewHolder.operation_one.setVisibility(View.VISIBLE);
                viewHolder.operation_two.setVisibility(View.VISIBLE);
                viewHolder.operation_three.setVisibility(View.GONE);
                setButtonView(buttons.get(0), viewHolder.operation_one, layout);
                setButtonView(buttons.get(1), viewHolder.operation_two, layout);
            }

            if (buttons.size() == 3) {
                viewHolder.operation_one.setVisibility(View.VISIBLE);
                viewHolder.operation_two.setVisibility(View.VISIBLE);
                viewHolder.operation_three.setVisibility(View.VISIBLE);

                setButtonView(buttons.get(0), viewHolder.operation_one, layout);
                setButtonView(buttons.get(1), viewHolder.operation_two, layout);
                setButtonView(buttons.get(2), viewHolder.operation_three, layout);
            }
        } else {
            viewHolder.card_operation_layout.setVisibility(View.GONE);
        }
    }

    /**
     * With the layout middle, each button gets weight 1, so the visible buttons share the bar's
     * width equally. Style 1 picks the main background with white text, and any other style picks
     * the minor background with dark text.
     */
    private void setButtonView(Buttons buttons, TextView operation, String layout) {

        if ("middle".equals(layout)) {
            operation.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }

        operation.setText(buttons.getText());

        if (buttons.getStyle() == 1) {
            operation.setBackground(context.getDrawable(R.drawable.robot_common_buttons_main_background));
            operation.setTextColor(Color.parseColor("#ffffff"));
        } else {
            operation.setBackground(context.getDrawable(R.drawable.robot_common_buttons_minor_background));
            operation.setTextColor(Color.parseColor("#111111"));
        }

        // The click goes first to the content label; if buttonsClick returns true the click is
        // consumed, otherwise the button's action and param go to excuteClickEvent.
        operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentLabel != null) {
                    if (contentLabel.buttonsClick(operation, buttons, operation.getText().toString())) {
                        return;
                    }
                }
                String action = buttons.getAction();
                ClickParam clickParam = buttons.getParam();
                excuteClickEvent(action, clickParam);
            }
        });

        // A visible button also gives the whole bar 10dp of top padding, converted to pixels; a
        // hidden button leaves the padding as it was.
        if (buttons.isVisible()) {
            operation.setVisibility(View.VISIBLE);
            viewHolder.card_operation_layout.setPadding(0, DensityUtil.dip2px(10, context), 0, 0);
        } else {
            operation.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the text whenever a Description object exists, even if that text is empty.
     */
    private void setDescView(Description description) {
        if (description == null) {
            viewHolder.card_describe_view.setVisibility(View.GONE);
            return;
        }
        viewHolder.card_describe_view.setVisibility(View.VISIBLE);
        viewHolder.card_describe_view.setText(description.getText());
    }

    /**
     * Hides the strip for a null summary or an empty item list. Right and left set the gravity,
     * and any other layout value centres it. With one item only summary_one is shown; with two or
     * more the first two are shown and the rest are ignored.
     */
    private void setSummaryView(Summary summary) {
        if (summary == null) {
            viewHolder.card_summary_layout.setVisibility(View.GONE);
            return;
        }
        List<Items> items = summary.getItems();
        if (items != null && items.size() > 0) {
            viewHolder.card_summary_layout.setVisibility(View.VISIBLE);

            String layout = summary.getLayout();
            if ("right".equals(layout)) {
                viewHolder.card_summary_layout.setGravity(Gravity.RIGHT);
            } else if ("left".equals(layout)) {
                viewHolder.card_summary_layout.setGravity(Gravity.LEFT);
            } else {
                viewHolder.card_summary_layout.setGravity(Gravity.CENTER);
            }
            if (items.size() == 1) {
                viewHolder.summary_one.setVisibility(View.VISIBLE);
                viewHolder.summary_two.setVisibility(View.GONE);
                Items one = items.get(0);
                viewHolder.summary_one.setText(one.getText());
            }

            if (items.size() > 1) {
                viewHolder.summary_one.setVisibility(View.VISIBLE);
                viewHolder.summary_two.setVisibility(View.VISIBLE);
                Items one = items.get(0);
                viewHolder.summary_one.setText(one.getText());
                Items two = items.get(1);
                viewHolder.summary_two.setText(two.getText());

                // The spacer takes the interval, as a percentage, of the width left after both
                // texts, using the last measured sizes. For example, a 600 px strip with texts of
                // 150 and 130 px and an interval of 50 gives (600-150-130)*50/100 = 160 px. Before
                // the first layout pass all measured widths are 0, so the spacer gets 0.
                int space = (viewHolder.card_summary_layout.getMeasuredWidth() - viewHolder.summary_one.getMeasuredWidth()
                        - viewHolder.summary_two.getMeasuredWidth()) * summary.getInterval() / 100;
                viewHolder.summary_seat.setWidth(space);
            }
        } else {
            viewHolder.card_summary_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Dispatches by action. weblink opens XYWebViewActivity with the param url as the extra "url".
     * airobot sends the param text and JSON params as a chat message. applink goes through the
     * activity's static xyMessageListener with a MessageHandleListenerImp that carries the current
     * bean and the needForget flag. Unknown actions do nothing.
     */
    private void excuteClickEvent(String action, ClickParam clickParam) {
        if ("weblink".equals(action)) {
            String url = clickParam.getUrl();
            Intent intent = new Intent(context, XYWebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);

        } else if ("airobot".equals(action)) {
            String text = clickParam.getText();
            JsonObject params = clickParam.getParams();
            XYAIChatActivityNew activity = ((XYAIChatActivityNew) context);
            activity.sendMessage(text, params);
        } else if ("applink".equals(action)) {
            clickParam.getAppType();
            AppParams appParams = clickParam.getAppParams();
            String actionCode = appParams.getActionCode();
            String insighturl = appParams.getInsighturl();
            MessageHandleListenerImp messageListener = new MessageHandleListenerImp((XYAIChatActivityNew) context);
            boolean needForget = clickParam.isNeedForget();
            messageListener.setMessageBean(messageBean);
            messageListener.setNeedForget(needForget);
            // Two action codes are both sent as robot_open_web_app with a JSON object holding a
            // url. The input variant appends "&sentence=" and the bean's original question, as is,
            // to insighturl.
            if (actionCode.equals("robot_open_origin_insight")) {
                JsonObject jo = new JsonObject();
                jo.addProperty("url", insighturl);
                XYAIChatActivityNew.xyMessageListener.callback(context, "robot_open_web_app", jo, messageListener);
            } else if (actionCode.equals("robot_input_origin_insight")) {
                JsonObject jo = new JsonObject();
                jo.addProperty("url", insighturl + "&sentence=" + messageBean.getOriginquestion());
                XYAIChatActivityNew.xyMessageListener.callback(context, "robot_open_web_app", jo, messageListener);
            } else {
                // Any other action code is passed through unchanged, together with the app params'
                // JSON.
                JsonObject params = appParams.getParams();
                XYAIChatActivityNew.xyMessageListener.callback(context, actionCode, params, messageListener);
            }
        }
    }

    /**
     * The bar is hidden when the title is null or both its text and icon are empty; otherwise the
     * text and the icon are each shown only when non-empty, so a title with only an icon shows
     * just the icon.
     */
    private void setTitleView(Title title) {
        if (title == null) {
            viewHolder.robot_card_title.setVisibility(View.GONE);
            return;
        }
        String text = title.getText();
        String icon = title.getIcon();
        if (TextUtils.isEmpty(icon) && TextUtils.isEmpty(text)) {
            viewHolder.robot_card_title.setVisibility(View.GONE);
        } else {
            viewHolder.robot_card_title.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(text)) {
                viewHolder.title_content.setVisibility(View.VISIBLE);
                viewHolder.title_content.setText(text);

            } else {
                viewHolder.title_content.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(icon)) {
                viewHolder.title_icon.setVisibility(View.VISIBLE);
                setIcon(icon, viewHolder.title_icon);
            } else {
                viewHolder.title_icon.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Clearing the container before adding the label view keeps exactly one label in it when a
     * recycled holder is bound again.
     */
    private void setContentView(CommonLabel contentLayout) {
        if (contentLayout == null) {
            viewHolder.robot_card_content.setVisibility(View.GONE);
            return;
        }
        View labelView = contentLayout.getView();
        viewHolder.robot_card_content.setVisibility(View.VISIBLE);
        viewHolder.robot_card_content.removeAllViews();
        viewHolder.robot_card_content.addView(labelView);
    }

    /**
     * Reuses the NewMessageBean cached on the BaseBean and parses through BeanUtil only when none
     * is cached; the result is stored back, so a non-null result lets later binds of the same item
     * skip parsing.
     */
    private NewMessageBean getmessageBean(BaseBean messageBean) {
        NewMessageBean messageBean1 = messageBean.getNewMessageBean();

        if (messageBean1 == null) {
            messageBean1 = BeanUtil.getModelMessageBean(messageBean);
        }
        messageBean.setNewMessageBean(messageBean1);
        return messageBean1;
    }

    @Override
    public void setLayoutId(int layoutid) {
        this.layoutid = layoutid;
    }

    /**
     * Inflates the card layout without attaching it to parent; the caller adds it to the list.
     */
    @Override
    public View getView(ViewGroup parent) {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.xy_youzone_chat_item, parent, false);
    }

    @Override
    public int getRowType() {
        return ItemEnum.XY_WELCOME_MESSAGE_ENUM.toNumber();
    }

    /**
     * Shared by the title icon and the extend icon; the image is loaded from the icon string
     * through GlideUtil, with the logo drawable passed along.
     */
    private void setIcon(String icon, ImageView imageView) {
        GlideUtil.loadUrlIcon(context, icon, imageView, 2, R.drawable.logo);
    }
}

/*
 * Turns a chat text message into a row, with the left and right subclasses supplying the layout
 * and row type. Binding first gets the message's TextBean, parsing it on first use and caching it
 * on the BaseBean. It then shows the text and, depending on direction, either wires an edit button
 * to the chat activity or styles the text as a link or plain colored text. The edit click casts
 * the context to XYAIChatActivityNew, so rows with direction 1 need that activity as context.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.text;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;

public abstract class TextItemRow extends BaseItemRow {
    /**
     * Kept for the edit callback into the chat activity and for starting the web activity.
     */
    private Context context;

    /**
     * -1 means no custom color has been set, so plain text gets the default color.
     */
    private int customColor=-1;

    public TextItemRow(Context adpter) {
        super(adpter);
        this.context = adpter;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, BaseBean data) {
        // With null data the recycled views keep whatever they showed before.
        if (data == null) {
            return;
        }
        if (holder instanceof TextRowViewHolder) {
            final TextRowViewHolder viewHolder = (TextRowViewHolder) holder;
            // Must run before the direction check below, because building a bean for a modelId 0
            // message sets its direction to 0.
            TextBean textBean = getmessageBean(data);
            String msg = textBean.getText();

            viewHolder.chat_text_message.setText(msg);
            // Direction 1 rows get an edit button that sends the shown text back to the activity.
            // Every other direction gets the link and color styling and is passed to listentMessage.
            if (data.getDirection() == 1) {
                viewHolder.robot_edit_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((XYAIChatActivityNew)context).editSendMessage(viewHolder.chat_text_message.getText().toString());
                    }
                });
            } else {
                setTextViewUnderLine(viewHolder.chat_text_message, textBean);
                listentMessage(msg);
            }
        }
    }

    /**
     * With no bean or model data, the view keeps its current color and listener.
     */
    private void setTextViewUnderLine(TextView textview, final TextBean yyMessage) {
        if (null == yyMessage || null == yyMessage.getModelData()) {
            return;
        }
        // The link flag comes from the model data, but the URL comes from the show data.
        if (yyMessage.getModelData().getLink()) {
            textview.setTextColor(Color.parseColor("#47BAEE"));
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = yyMessage.getShowData().getLink();
                    startWeb(url);
                }
            });
        } else {
            if(customColor==-1){
                textview.setTextColor(Color.parseColor("#333333"));

            }else{
                textview.setTextColor(customColor);
            }
            // Setting a click listener makes a view clickable, so this turns that off again on a
            // recycled view that earlier showed a link.
            textview.setClickable(false);
        }

    }

    private void startWeb(String url) {
        // A null or empty URL opens nothing.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this.context, XYWebViewActivity.class);
            intent.putExtra("url", url);
            this.context.startActivity(intent);
        }
    }

    /**
     * Only read while binding non-link rows, so it affects rows bound after this call.
     */
    public void setCustomColor(int customColor){
        this.customColor=customColor;
    }

    /**
     * The bean is stored back on the data, so later binds of the same message skip parsing.
     */
    private TextBean getmessageBean(BaseBean data) {
        TextBean textBean = (TextBean) data.getMessageBean();
        if (textBean == null) {
            textBean = getTextBean(data);
        }
        data.setMessageBean(textBean);
        return textBean;
    }

    /**
     * For modelId 0 the text is wrapped in a new bean with code 1 and the direction is forced to
     * 0, so such a row never shows the edit button. Any other modelId is parsed from the message
     * JSON with Gson.
     */
    private static TextBean getTextBean(BaseBean data) {
        TextBean textBean;
        if (data.getModelId() == 0) {
            data.setDirection(0);
            textBean = new TextBean();
            textBean.setCode(1);

            textBean.setText(data.getText());

        } else {
            Gson gson = new Gson();
            textBean = gson.fromJson(data.getMessage().toString(), TextBean.class);
        }
        return textBean;
    }

    /**
     * Hook called on every bind of a row whose direction is not 1, with the shown text; it does
     * nothing by default.
     */
    protected void listentMessage(String message) {

    }



}

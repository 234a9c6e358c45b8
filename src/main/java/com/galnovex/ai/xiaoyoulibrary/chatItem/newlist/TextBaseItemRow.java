/*
 * Binds a text chat row and turns two pipe-separated formats into cards. Text starting with
 * #Airport fills the card in airVg, text starting with #Alarm fills the card in alarmVg, and any
 * other text goes into chatTv and is passed to listentMessage, which subclasses may override. Each
 * bind leaves exactly one of the three views visible. The TextBean is built once and cached on the
 * BaseBean, and subclasses supply the layout and the row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.newlist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;

public abstract class TextBaseItemRow extends BaseItemRow {
    private int customColor = -1;
    private Context context;
    public TextBaseItemRow(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, BaseBean messageListBean) {
        if (messageListBean == null) {
            return;
        }
        if (holder instanceof TextNewViewHolder) {
            TextNewViewHolder holder2 = (TextNewViewHolder) holder;
            TextBean textBean = getmessageBean(messageListBean);
            String text = textBean.getText();

            // split takes a regex, so the pipe is escaped; "#Alarm|Door|Open|Now" gives four
            // fields, and trailing empty fields are dropped, which lowers params.length.
            String params[]= text.split("\\|");
            for (int j = 0; j < params.length; j++) {
                System.out.println("params[" + j + "] == " + params[j]);
            }
            // The airport format needs at least 14 fields (indexes 0 to 13) and an integer at
            // index 9, or the text is shown as a plain chat row.
            if(params[0].equals("#Airport") && params.length >= 14 && isInteger(params[9])){
                // Fields 1-4 go into airTv joined by tabs, 5 and 6 hold the start place and time,
                // 7 and 8 the end place and time, and 11-13 go to the name, card and mobile views.
                // Field 9 is shown as the price; the ticket view shows it minus 90 next to a fixed
                // ￥90, so 500 gives ￥410 and ￥90. Field 10 is not used.
                holder2.chatTv.setVisibility(View.GONE);
                holder2.alarmVg.setVisibility(View.GONE);
                holder2.airVg.setVisibility(View.VISIBLE);

                ((TextView)holder2.airVg.findViewById(R.id.airTv)).setText(params[1]+"\t"+params[2]+"\t"+params[3]+"\t"+params[4]);
                ((TextView)holder2.airVg.findViewById(R.id.startTimeTv)).setText(params[6]);
                ((TextView)holder2.airVg.findViewById(R.id.endTimeTv)).setText(params[8]);

                ((TextView)holder2.airVg.findViewById(R.id.startAirTv)).setText(params[5]);
                ((TextView)holder2.airVg.findViewById(R.id.endAirTv)).setText(params[7]);

                ((TextView)holder2.airVg.findViewById(R.id.nameTv)).setText(params[11]);
                ((TextView)holder2.airVg.findViewById(R.id.cardTv)).setText(params[12]);
                ((TextView)holder2.airVg.findViewById(R.id.mobileTv)).setText(params[13]);

                ((TextView)holder2.airVg.findViewById(R.id.ticketTv)).setText("￥"+(Integer.valueOf(params[9])-90));
                ((TextView)holder2.airVg.findViewById(R.id.oilTv)).setText("￥90");
                ((TextView)holder2.airVg.findViewById(R.id.priceTv)).setText(params[9]);

                ((TextView)holder2.airVg.findViewById(R.id.commitTv)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirm button broadcasts an intent with this action and a fixed msg
                        // extra through the context.
                        Intent intent=new Intent("com.galnovex.ai.xiaoyoulibrary.com.xy.sendMessage");
                        intent.putExtra("msg","确定");
                        context.sendBroadcast(intent);
                    }
                });
            }else if(params[0].equals("#Alarm") && params.length >= 3){
                holder2.chatTv.setVisibility(View.GONE);
                holder2.airVg.setVisibility(View.GONE);
                holder2.alarmVg.setVisibility(View.VISIBLE);

                ((TextView)holder2.alarmVg.findViewById(R.id.nameTv)).setText(params[1]);
                ((TextView)holder2.alarmVg.findViewById(R.id.alartTv)).setText(params[2]);

                // Joins the fields from index 2 onward with newlines, so infoTv repeats the alarm
                // text of index 2; "#Alarm|Door|Open|Now" shows "Open" and "Now" on two lines.
                StringBuffer sb=new StringBuffer();
                for (int j = 2; j < params.length; j++) {
                    sb.append(params[j]);
                    if(j!=params.length-1){
                        sb.append("\n");
                    }
                }
                ((TextView)holder2.alarmVg.findViewById(R.id.infoTv)).setText(sb.toString());
            }else{
                holder2.chatTv.setVisibility(View.VISIBLE);
                holder2.airVg.setVisibility(View.GONE);
                holder2.alarmVg.setVisibility(View.GONE);

                holder2.chatTv.setText(text);
                listentMessage(text);
            }

        }
    }

    /**
     * True only when Integer.valueOf parses s; values outside the int range, or with spaces or
     * decimals, return false.
     */
    private static boolean isInteger(String s) {
        try {
            Integer.valueOf(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Reuses the TextBean cached on the BaseBean, builds one when none is cached, and stores the
     * result back for later binds.
     */
    private TextBean getmessageBean(BaseBean messageBean) {
        TextBean textBean = (TextBean) messageBean.getMessageBean();

        if (textBean == null) {
            textBean = getTextBean(messageBean);
        }
        messageBean.setMessageBean(textBean);
        return textBean;
    }

    /**
     * For model id 0 the bean is built from the BaseBean's text with code 1, and the BaseBean's
     * direction is set to 0 as a side effect; otherwise the message's string form is parsed as
     * JSON with Gson.
     */
    private static TextBean getTextBean(BaseBean messageBean) {
        TextBean textBean;
        if (messageBean.getModelId() == 0) {
            messageBean.setDirection(0);
            textBean = new TextBean();

            textBean.setCode(1);
            textBean.setText(messageBean.getText());

        } else {
            textBean = new Gson().fromJson(messageBean.getMessage().toString(), TextBean.class);
        }
        return textBean;
    }

    /**
     * Hook called only for plain-text rows, with their text; it is empty here so that subclasses
     * can override it.
     */
    protected void listentMessage(String text) {

    }
}

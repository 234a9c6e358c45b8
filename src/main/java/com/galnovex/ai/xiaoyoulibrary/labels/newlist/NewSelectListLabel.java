/*
 * Shows a paged list card. The constructor reads every row and a page size ("row") from the deeply
 * nested DataDTO, shows the first page through NewSelectAdapter, and reveals a "more" control when
 * there are more rows than one page. Each tap on "more" appends up to one further page to
 * listShowData. Tapping a row opens its link in XYWebViewActivity when one is present, and when
 * the row has an itemclickParam it also sends "第N条" through the activity without displaying it.
 * The constructor also writes the message position to the static XYConfig.deletePosition.
 */
package com.galnovex.ai.xiaoyoulibrary.labels.newlist;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.listtext.DataDTO;
import com.galnovex.ai.xiaoyoulibrary.bean.listtext.ValuesDTO;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;
import com.galnovex.ai.xiaoyoulibrary.interfaces.XYMessageListener;
import com.galnovex.ai.xiaoyoulibrary.labels.CommonLabel;
import com.galnovex.ai.xiaoyoulibrary.ui.MyListView;
import com.galnovex.ai.xiaoyoulibrary.utils.XYConfig;

import java.util.ArrayList;
import java.util.List;

public class NewSelectListLabel implements CommonLabel {
    private MessageHandleListener callBackMessageListener;
    /**
     * Holds the rows currently shown; it only grows as "more" is tapped.
     */
    private List<ValuesDTO> listShowData=new ArrayList<>();
    private NewSelectAdapter personSelectAdapter;
    private List<ValuesDTO> listData;
    private DataDTO message;

    private View view;
    private MyListView listView;
    private LinearLayout tvMore;
    private XYAIChatActivityNew ctx;
    private XYMessageListener xyMessageListener;
    /**
     * The default of 3 is overwritten in setView by the page size from the message.
     */
    private int row = 3;
    /**
     * Counts how many rows have been copied into listShowData; setView and the "more" listener
     * share it.
     */
    int i = 0;

    public NewSelectListLabel(Activity ctx, NewMessageBean message) {
        this.ctx = (XYAIChatActivityNew) ctx;
        this.message= (DataDTO) message;
        xyMessageListener = XYAIChatActivityNew.xyMessageListener;
        XYConfig.deletePosition=message.getPosition();
        buildView();
        setView();
    }

    public void buildView() {

        view = ctx.getLayoutInflater().inflate(R.layout.robot_select_list_label, null);
        listView = view.findViewById(R.id.robot_select);
        tvMore = view.findViewById(R.id.more_operate);

    }

    /**
     * Only stores the message; setView is not rerun, so the visible list does not change.
     */
    @Override
    public void setData(NewMessageBean message) {
        this.message= (DataDTO) message;
    }

    private void sendMessage(String text) {

    }

    @Override
    public boolean buttonsClick(final View v, Buttons button, String atLogId) {
        String action=button.getAction();
        ClickParam param=button.getParam();
        if("weblink".equals(action)){

            String url=param.getUrl();

            Intent intent=new Intent(ctx, XYWebViewActivity.class);
            intent.putExtra("url",url);
            ctx.startActivity(intent);


        }else if("airobot".equals(action)){
            sendMessage(atLogId);
            // Removing the listener stops the same button from being tapped again.
            v.setOnClickListener(null);
        }else if("applink".equals(action)){
            String appType=param.getAppType();
            AppParams appParams=param.getAppParams();
            String actionCode=appParams.getActionCode();
            JsonObject params=appParams.getParams();
            // The action code and params go straight to the listener, with no handler
            // registration.
            XYAIChatActivityNew.xyMessageListener.callback(ctx,
                    actionCode,params,null);
        }

        // Every action reports the tap as handled.
        return true;
    }

    private void sendMessage(String text,boolean showMessage) {
        ctx.sendMessage(text,showMessage);
    }

    @Override
    public boolean cardAction(CardAction cardAction) {
        return false;
    }

    @Override
    public boolean cardClickAction(CardClickAction cardClickAction) {
        return false;
    }



    public void setView() {
        if(view==null|| message ==null){
            return;
        }
        // Every level of this chain must be non-null, or a NullPointerException is thrown.
        listData= message.nameValuePairs.data.nameValuePairs.showData.nameValuePairs.content.nameValuePairs.showData.nameValuePairs.listData.values;//全部数据
        row= message.nameValuePairs.data.nameValuePairs.showData.nameValuePairs.content.nameValuePairs.modelData.nameValuePairs.row;
        // For example, with 7 rows and a page size of 3, rows 0 to 2 show first. The first "more"
        // tap gives num = 6 and adds rows 3 to 5; the next gives num = 9, capped to 7, and adds
        // row 6. Later taps add nothing, and the control stays visible.
        if(listData.size()> row){//是否超过实际显示行数
            while (i< row) {//渲染实际显示行数数据
                listShowData.add(listData.get(i));
                i++;
            }
            tvMore.setVisibility(View.VISIBLE);//显示更多按钮
            personSelectAdapter=new NewSelectAdapter(ctx,listShowData);
        }else {
            tvMore.setVisibility(View.GONE);
            // When every row fits, the adapter gets listData itself, i stays 0 and "more" is
            // hidden.
            personSelectAdapter=new NewSelectAdapter(ctx,listData);
        }
        listView.setAdapter(personSelectAdapter);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num=i+ row;//点击更多后显示的行数
                if(num>listData.size()){
                    num=listData.size();
                }
                while (i<num){//更新点击更多后显示的数据
                    listShowData.add(listData.get(i));
                    i++;
                }
                // The adapter already holds this same list, so setData changes nothing;
                // notifyDataSetChanged is what redraws the rows.
                personSelectAdapter.setData(listShowData);
                personSelectAdapter.notifyDataSetChanged();

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Here i is the tapped position, which hides the field of the same name; a row
                // with both a link and an itemclickParam triggers both actions.
                ValuesDTO selectData = (ValuesDTO) adapterView.getItemAtPosition(i);
                String content = selectData.nameValuePairs.name;
                String itemLink = selectData.nameValuePairs.link;

                if (!TextUtils.isEmpty(selectData.nameValuePairs.link)) {//link协议跳转
                    Intent intent = new Intent(ctx, XYWebViewActivity.class);
                    intent.putExtra("url", itemLink);
                    ctx.startActivity(intent);
                }
                if (selectData.nameValuePairs.itemclickParam != null) {//发送默认语句
                    // For example, the third row sends "第3条".
                    String sendMsg = "第"+(i+1) + "条";
                    sendMessage(sendMsg,false);
                }
            }
        });
    }

    @Override
    public View getView() {
        return view;
    }

}

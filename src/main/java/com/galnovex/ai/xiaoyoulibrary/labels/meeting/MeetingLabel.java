/*
 * Renders a meeting card in the chat activity from a NewMeetingBean: it inflates a layout, fills
 * in the topic, time and location from the bean's show data, and routes button and card taps. Taps
 * are dispatched by action string. "weblink" opens XYWebViewActivity with the URL, "airobot" sends
 * the text through the activity, and "applink" passes the action code and params to the activity's
 * static xyMessageListener. For H5 applinks the label first registers its MessageHandleListenerImp
 * in XYConfig.handleListenerHashMap under the params' "key", so a later reply can update this same
 * bean. The constructor runs buildView before showCalendar because showCalendar writes into the
 * text views that buildView looks up.
 */
package com.galnovex.ai.xiaoyoulibrary.labels.meeting;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.meeting.MeetingShowData;
import com.galnovex.ai.xiaoyoulibrary.bean.meeting.NewMeetingBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.labels.CommonLabel;
import com.galnovex.ai.xiaoyoulibrary.utils.XYConfig;

public class MeetingLabel implements CommonLabel,View.OnClickListener {

    /**
     * Holds the handler that updates this card's bean when an H5 reply arrives; refreshData
     * replaces it with a new instance.
     */
    private MessageHandleListenerImp handleListenerImp;
    private NewMeetingBean meetingBean;
    private XYAIChatActivityNew ctx;
    private TextView tv_subject,tv_time,tv_location;
    private View view;

    /**
     * The message must be a NewMeetingBean, since the cast throws a ClassCastException for any
     * other subtype.
     */
    public MeetingLabel(XYAIChatActivityNew fragment, NewMessageBean messageBean) {
        this.ctx = fragment;
        this.meetingBean=(NewMeetingBean)messageBean;
        Log.d("XYAIChatActivityImplNew","[MeetingLabel] meetingBean==="+meetingBean);
        buildView();
        showCalendar();

        //使用会议处理适配器
        handleListenerImp=new MessageHandleListenerImp(ctx);
        handleListenerImp.setMessageBean(messageBean);
    }

    /**
     * Inflates with a null parent and stores the root in the view field; the constructor ignores
     * the returned value.
     */
    private View buildView() {
        view = ctx.getLayoutInflater().inflate(R.layout.robot_youzone_im_meeting_label, null);
        tv_subject=view.findViewById(R.id.tv_subject);
        tv_time=view.findViewById(R.id.tv_time);
        tv_location=view.findViewById(R.id.tv_location);

        return view;
    }

    /**
     * The text fields are refreshed and a new handler gets the new bean; a handler already
     * registered for the earlier bean keeps that bean.
     */
    public void refreshData(NewMessageBean messageBean) {
        this.meetingBean = (NewMeetingBean)messageBean;
        handleListenerImp = new MessageHandleListenerImp(ctx);
        handleListenerImp.setMessageBean(messageBean);
        showCalendar();

    }

    private void showCalendar(){
        // getContent() is dereferenced without a check; when only showData is null the text views
        // keep whatever they showed before.
        MeetingShowData showData=meetingBean.getContent().getShowData();
        if(showData!=null) {
            tv_subject.setText(showData.getTopic());
            tv_time.setText(showData.getTime());
            String location=showData.getLocation();
            tv_location.setText(location);
        }

    }

    /**
     * Before buildView has run, this only stores the bean; afterwards refreshData rebuilds the
     * handler and redraws the text.
     */
    @Override
    public void setData(NewMessageBean message) {
        this.meetingBean=(NewMeetingBean)message;
        if(view == null) return;
        refreshData(message);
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
            String text=param.getText();
            ctx.sendMessage(text);

        }else if("applink".equals(action)){
            String appType=param.getAppType();
            AppParams appParams=param.getAppParams();
            String actionCode=appParams.getActionCode();
            JsonObject params=appParams.getParams();
            //h5类型Card使用会议处理适配器
            if("H5".equals(appType)){


                // H5 applink params must carry a string "key"; the handler is put in the map
                // before the listener is called.
                String key=params.get("key").getAsString();
                XYConfig.handleListenerHashMap.put(key,handleListenerImp);


            }
            XYAIChatActivityNew.xyMessageListener.callback(ctx,
                    actionCode,params,null);
        }
        return true;
        

    }


    /**
     * Returns false, so card actions are not handled by this label.
     */
    @Override
    public boolean cardAction(CardAction cardAction) {

        return false;
    }

    @Override
    public boolean cardClickAction(CardClickAction cardClickAction) {
        // A null action counts as handled; otherwise the dispatch is the same as in buttonsClick.
        if(cardClickAction==null){
            return true;
        }
        String action =cardClickAction.getAction();
        ClickParam param = cardClickAction.getParam();
        if("weblink".equals(action)){

            String url=param.getUrl();

            Intent intent=new Intent(ctx, XYWebViewActivity.class);
            intent.putExtra("url",url);
            ctx.startActivity(intent);


        }else if("airobot".equals(action)){
            String text=param.getText();
            ctx.sendMessage(text);

        }else if("applink".equals(action)){
            String appType=param.getAppType();
            AppParams appParams=param.getAppParams();
            String actionCode=appParams.getActionCode();
            JsonObject params=appParams.getParams();
            if("H5".equals(appType)){
                String key=params.get("key").getAsString();
                XYConfig.handleListenerHashMap.put(key,handleListenerImp);
            }

            //事件监听
            XYAIChatActivityNew.xyMessageListener.callback(ctx,
                    actionCode,params,null);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so clicks routed here do nothing.
        switch (v.getId()) {

        }

    }

    @Override
    public View getView() {
        return view;
    }

}

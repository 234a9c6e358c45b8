/*
 * Receives results for one card from outside, as a JSON string or a JSONObject, and applies them
 * on the UI thread to the message bean it was given. An eventAction of
 * "ROBOT_PAGE_ORDER_CONFERENCE" updates meeting show data from params.objectEntity, and
 * "robotschedulecreate" updates schedule show data. On code 1, each handler hides every button
 * except the last one and calls notifyDataSetChanged on the chat adapter so the list redraws.
 * setMessageBean must be called before any result arrives, because both handlers dereference
 * messageBean. When needForget is set, finishAI runs after every non-null message.
 */
package com.galnovex.ai.xiaoyoulibrary.labels.meeting;

import android.util.Log;

import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarbean.ScheduleBean;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarbean.ScheduleShowData;
import com.galnovex.ai.xiaoyoulibrary.bean.meeting.MeetingShowData;
import com.galnovex.ai.xiaoyoulibrary.bean.meeting.NewMeetingBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;
import com.galnovex.ai.xiaoyoulibrary.utils.TimeUtils;
import com.galnovex.ai.xiaoyoulibrary.utils.ToastUtils;

import java.util.List;

import org.json.JSONObject;

public class MessageHandleListenerImp implements MessageHandleListener {

    private final  String TAG="HandleListenerImp";
    private XYAIChatActivityNew ctx;

    /**
     * When true, every parsed message, whatever its eventAction, ends with ctx.finishAI().
     */
    private boolean needForget=false;
    private NewMessageBean messageBean;
    public MessageHandleListenerImp(XYAIChatActivityNew context){
        ctx=context;

    }

    @Override
    public void callback(Object message) {

        // Inputs of any other type leave this null; the posted runnable then returns without doing
        // anything.
        JSONObject jsonObject=null;
        try {
            if(message instanceof String){

                jsonObject=new JSONObject((String) message);


            }else if(message instanceof JSONObject){
                jsonObject=(JSONObject)message;
            }
            // An effectively final copy is required so the anonymous Runnable can capture it.
            JSONObject finalJsonObject = jsonObject;
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    executeStaticBacks(finalJsonObject);
                }
            });

        } catch (Exception e) {
            // A string that fails to parse is logged here and nothing is posted to the UI thread.
            Log.d(TAG,e.getMessage());
        }



    }

    //处理静态回调事件
    private void executeStaticBacks(JSONObject jsonObject) {
        if(jsonObject==null){
            return;
        }

        // optString yields "" when the key is missing, so equals is null-safe and neither branch
        // matches.
        String eventAction=jsonObject.optString("eventAction");

        if(eventAction.equals("ROBOT_PAGE_ORDER_CONFERENCE")){
            executConferenceEvent(jsonObject);

        }else if(eventAction.equals("robotschedulecreate")){
            executScheduleCreateEvent(jsonObject);

        }


        if(needForget){
            ctx.finishAI();
        }
    }

    //处理日程创建事件
    private void executScheduleCreateEvent(JSONObject jsonObject) {
        // optInt returns 0 when "code" is missing, so the message is treated as a failure; unlike
        // the conference branch, a failure here shows no toast.
        int code=jsonObject.optInt("code");
        if(code==1){
            String scheduleId=jsonObject.optString("scheduleId");
            String topic=jsonObject.optString("topic");
            String startTime=jsonObject.optString("startTime");

            // The bean must be a ScheduleBean, or the cast throws.
            ScheduleShowData showData=((ScheduleBean)messageBean).getContent().getShowData();
            showData.setTopic(topic);
            showData.setTime(startTime);

            List<Buttons> buttonsList=messageBean.getOperation().getButtons();

            if(buttonsList!=null&&buttonsList.size()>0){

                //约会议后,不显示其他次要按钮,仅显示查看会议按钮. 查看参数里加入scheduleId
                for(int i=0;i<buttonsList.size();i++){
                    // With three buttons, for example, indices 0 and 1 are hidden and index 2
                    // stays visible and gains the scheduleId parameter.
                    if(i==( buttonsList.size()-1)){
                        buttonsList.get(i).setVisible(true);
                        AppParams appParams=buttonsList.get(i).getParam().getAppParams();
                        JsonObject params=appParams.getParams();
                        // When the params are null, a new object is created and written back
                        // below; existing params are changed in place.
                        if(params==null){
                            params=new JsonObject();
                        }

                        params.addProperty("scheduleId",scheduleId);
                        buttonsList.get(i).getParam().getAppParams().setParams(params);
                    }else{
                        buttonsList.get(i).setVisible(false);
                    }
                }
            }
            //去除卡片点击动作
            messageBean.setCardClickAction(null);
            // The adapter is refreshed so the hidden buttons and the removed card tap are redrawn.
            ctx.getAdapter().notifyDataSetChanged();
        }
    }

    //处理会议事件
    private void executConferenceEvent(JSONObject jsonObject) {
        int code=jsonObject.optInt("code");
        if(code==1){
            // Neither params nor objectEntity is null-checked, so a code-1 message must carry
            // params.objectEntity.
            JSONObject paramsJson=jsonObject.optJSONObject("params");
            JSONObject objectEntity=paramsJson.optJSONObject("objectEntity");
            // A missing startTime becomes 0, which is then formatted by TimeUtils.getStringDate.
            long startTime=objectEntity.optLong("startTime");
            String subject=objectEntity.optString("subject");
            String meetingRoomName=objectEntity.optString("meetingRoomName");

            MeetingShowData showData=((NewMeetingBean)messageBean).getContent().getShowData();
            showData.setLocation(meetingRoomName);
            showData.setTopic(subject);
            showData.setTime(TimeUtils.getStringDate(startTime));

            List<Buttons> buttonsList=messageBean.getOperation().getButtons();

            if(buttonsList!=null&&buttonsList.size()>0){

                //约会议后,不显示其他次要按钮,仅显示查看会议按钮
                for(int i=0;i<buttonsList.size();i++){
                    if(i==( buttonsList.size()-1)){
                        buttonsList.get(i).setVisible(true);

                    }else{
                        buttonsList.get(i).setVisible(false);
                    }
                }
            }
            //卡片点击改为查看会议详情
            CardClickAction cardClickAction=messageBean.getCardClickAction();
            if(cardClickAction!=null&&cardClickAction.getParam()!=null&&cardClickAction.getParam().getAppParams()!=null){
                JsonObject params=cardClickAction.getParam().getAppParams().getParams();
                // The params must hold "url". For example,
                // "...actionCode=ROBOT_PAGE_ORDER_CONFERENCE&x=1" becomes
                // "...actionCode=ROBOT_PAGE_MEETING_DETAIL&x=1"; a URL without that substring is
                // left unchanged.
                String url=params.get("url").getAsString();
                url=url.replace("actionCode=ROBOT_PAGE_ORDER_CONFERENCE","actionCode=ROBOT_PAGE_MEETING_DETAIL");
                params.addProperty("url",url);
                // The params object was changed in place, so this sets the same action back on the
                // bean.
                messageBean.setCardClickAction(cardClickAction);

            }
            ctx.getAdapter().notifyDataSetChanged();
        }else{
            // Any code other than 1 shows a failure toast and leaves the card unchanged.
            ToastUtils.showShort(ctx,"创建失败");
        }
    }

    public boolean isNeedForget() {
        return needForget;
    }

    public void setNeedForget(boolean needForget) {
        this.needForget = needForget;
    }

    public NewMessageBean getMessageBean() {
        return messageBean;
    }

    public void setMessageBean(NewMessageBean messageBean) {
        this.messageBean = messageBean;
    }
}

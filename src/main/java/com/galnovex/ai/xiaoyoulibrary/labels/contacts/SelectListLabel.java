/*
 * Renders a chat message holding a list of entries, where the user picks a person for each entry
 * through the host app and then sends the picks back to the chat. Tapping an entry when the click
 * action is applink and the app type is origin calls the host's message listener; its callback
 * stores the returned person JSON on that entry, marks it checked and redraws the list. A button
 * click can then open a web page, send the content together with every picked person, or forward
 * an app action to the host listener. listData is shared by the row callbacks and sendMessage.
 */
package com.galnovex.ai.xiaoyoulibrary.labels.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newselectbean.SelectListBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newselectbean.SelectListData;
import com.galnovex.ai.xiaoyoulibrary.bean.newselectbean.SelectListItemclieckParam;
import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;
import com.galnovex.ai.xiaoyoulibrary.interfaces.XYMessageListener;
import com.galnovex.ai.xiaoyoulibrary.labels.CommonLabel;
import com.galnovex.ai.xiaoyoulibrary.ui.MyListView;
import com.galnovex.ai.xiaoyoulibrary.utils.XYConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectListLabel implements CommonLabel {
    private XYAIChatActivityNew ctx;
    private View view;
    private SelectListBean message;
    private SelectAdapter personSelectAdapter;
    private MyListView listView;
    private List<SelectListData> listData;
    /**
     * Captured once from the activity's static listener when the label is constructed.
     */
    private XYMessageListener xyMessageListener;
    private MessageHandleListener callBackMessageListener;
    public SelectListLabel(Activity activity, NewMessageBean data) {
        this.ctx = (XYAIChatActivityNew) activity;
        this.message = (SelectListBean) data;
        this.xyMessageListener = XYAIChatActivityNew.xyMessageListener;
        // Records this message's position in the shared config field.
        XYConfig.deletePosition = data.getPosition();
        buildView();
        // setView needs the views from buildView, so the order matters.
        setView();
    }

    public void buildView() {
        view = ctx.getLayoutInflater().inflate(R.layout.robot_select_list_label, null);
        listView = view.findViewById(R.id.robot_select);
    }

    @Override
    public void setData(NewMessageBean data) {
        // Only stores the message; the list and adapter built by setView keep showing the old
        // entries.
        this.message =  (SelectListBean) data;
    }

    public void setView() {
        if (view != null && message != null) {
            listData = message.getContent().getShowData().getListData();
            // Read once here; the row handler below uses this value, not later message data.
            String action = message.getContent().getModelData().getItemClickAction();
            personSelectAdapter = new SelectAdapter(ctx, listData);
            listView.setAdapter(personSelectAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    SelectListData bean = listData.get(i);
                    SelectListItemclieckParam param = bean.getItemclieckParam();
                    String appType = param.getAppType();
                    AppParams appParams = param.getAppParams();
                    // Any other action or app type ignores the tap.
                    if("applink".equals(action) && "origin".equals(appType)){
                        String actionCode = appParams.getActionCode();
                        JsonObject params = appParams.getParams();
                        xyMessageListener.callback(ctx, actionCode, params, new MessageHandleListener() {
                            @Override
                            public void callback(Object object) {
                                // The callback result is cast to JSONObject; picking for the same
                                // entry again overwrites the earlier person.
                                bean.setPerson((JSONObject) object);
                                bean.setChecked(true);
                                personSelectAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean buttonsClick(View view, Buttons button, String content) {
        String action = button.getAction();
        ClickParam param = button.getParam();
        // weblink opens the button's URL in XYWebViewActivity.
        if ("weblink".equals(action)) {
            String url = param.getUrl();
            Intent it = new Intent(ctx, XYWebViewActivity.class);
            it.putExtra("url", url);
            ctx.startActivity(it);
        }else if ("airobot".equals(action)) {
            sendMessage(content);
            // Clears the tapped view's listener so the same selection is not sent twice.
            view.setOnClickListener(null);
        }else if ("applink".equals(action)) {
            String apptype = param.getAppType();
            AppParams appParams = param.getAppParams();
            String actionCode = appParams.getActionCode();
            JsonObject params = appParams.getParams();
            // Passes the callBackMessageListener field as the result handler.
            XYAIChatActivityNew.xyMessageListener.callback(ctx, actionCode, params, callBackMessageListener);
        }
        // Reports every button as handled, including actions that matched no branch.
        return true;
    }

    @Override
    public boolean cardAction(CardAction cardAction) {
        // Card actions and card clicks are not handled; both methods return false.
        return false;
    }

    @Override
    public boolean cardClickAction(CardClickAction cardAction) {
        return false;
    }

    private void sendMessage(String content) {
        JSONArray parentsArray = new JSONArray();
        // Collects the person of every entry that has one, so three entries with two picked give
        // an array of two objects in list order.
        for (int j = 0; j < listData.size(); j++) {
            JSONObject cObject = listData.get(j).getPerson();
            if(cObject != null){
                parentsArray.put(cObject);
            }
        }
        // Sends the button content together with the picked people.
        ctx.sendMessage(content,parentsArray);
    }

}

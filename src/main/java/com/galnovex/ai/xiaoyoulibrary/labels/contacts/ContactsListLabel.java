/*
 * Renders a chat message that holds a list of contacts or apps, showing a limited number of rows
 * with a bottom bar that expands to the full list and collapses it again. The constructor builds
 * the views, then setView reads the row count, toggle captions and click action from the message's
 * model data and installs a ContactsListAdapter; setData later reloads that state into the same
 * adapter. A row click runs the configured action: it sends an ordinal reply to the chat, opens a
 * web page, or passes an insight URL to the host's static message listener. openList, defaultRow
 * and showDataList are shared by the toggle, the refresh path and the row click handler.
 */
package com.galnovex.ai.xiaoyoulibrary.labels.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean.ContactsListBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean.ContactsListData;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean.ContactsListModelData;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.labels.CommonLabel;
import com.galnovex.ai.xiaoyoulibrary.labels.meeting.MessageHandleListenerImp;
import com.galnovex.ai.xiaoyoulibrary.ui.MyListView;
import com.galnovex.ai.xiaoyoulibrary.utils.XYConfig;

import java.util.List;

public class ContactsListLabel implements CommonLabel {
    private XYAIChatActivityNew ctx;
    private View view;
    private ContactsListBean message;
    private MyListView listView;
    private ContactsListAdapter adapter;
    private LinearLayout bottomView;
    private ImageView bottomImageView;
    private TextView bottomTextView;
    /**
     * Stays empty until model data sets it, so row clicks do nothing unless it names one of the
     * handled actions.
     */
    private String itemClickAction = "";
    /**
     * Default expand and collapse captions, replaced by model data when it is present.
     */
    String openMore = "展开";
    String closeMore = "收起";
    /**
     * Number of rows shown while collapsed; the bottom bar appears only when the list is longer
     * than this.
     */
    private int defaultRow = 5;
    /**
     * True while the full list is shown; each bottom bar click flips it.
     */
    private boolean openList = false;
    /**
     * Full list from the message; the adapter may hold only its first defaultRow entries.
     */
    private List<ContactsListData> showDataList;
    public ContactsListLabel(Activity activity, NewMessageBean data) {
        this.ctx = (XYAIChatActivityNew) activity;
        this.message = (ContactsListBean) data;
        // Records this message's position in the shared config field.
        XYConfig.deletePosition = data.getPosition();
        // buildView must run first because setView reads listView and bottomView.
        buildView();
        setView();
    }

    public void buildView() {
        view = ctx.getLayoutInflater().inflate(R.layout.robot_contacts_list_label, null);
        listView = view.findViewById(R.id.contacts_list);
        bottomView = view.findViewById(R.id.contacts_list_bottom);
        bottomTextView = view.findViewById(R.id.contacts_list_bottom_text);
        bottomImageView = view.findViewById(R.id.contacts_list_bottom_image);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until setView has created the adapter and the list.
                if(adapter != null && showDataList != null){
                    if(openList){
                        openList = false;
                        bottomTextView.setText(openMore);
                        bottomImageView.setBackground(ctx.getDrawable(R.mipmap.robot_contacts_list_bottom_open_icon));
                        // Collapses to the first defaultRow entries, so 8 entries with defaultRow
                        // 5 shrink from 8 rows to 5. The bar is visible only when the list is
                        // longer than defaultRow, which keeps the slice in range.
                        adapter.setData(showDataList.subList(0,defaultRow));
                    }else{
                        openList = true;
                        bottomTextView.setText(closeMore);
                        bottomImageView.setBackground(ctx.getDrawable(R.mipmap.robot_contacts_list_bottom_close_icon));
                        // Expands to every entry and shows the collapse caption.
                        adapter.setData(showDataList);
                    }
                }
            }
        });
    }

    @Override
    public void setData(NewMessageBean data) {
        this.message = (ContactsListBean) data;
        // Refreshes only an adapter that setView has already built; before that the new message is
        // just stored.
        if (adapter != null) {
            ContactsListModelData bean = this.message.getContent().getModelData();
            if(bean != null){
                defaultRow = bean.getRow();
                openMore = bean.getOpenMore();
                closeMore = bean.getCloseMore();
                itemClickAction = bean.getItemClickAction();
            }
            showDataList = this.message.getContent().getShowData().getListData();
            // Uses the same split as setView: more than defaultRow entries shows the first
            // defaultRow rows with the bar, otherwise every row shows and the bar is hidden.
            if (showDataList.size() > defaultRow) {
                bottomView.setVisibility(View.VISIBLE);
                adapter.setData(showDataList.subList(0,defaultRow));
            }else{
                bottomView.setVisibility(View.GONE);
                adapter.setData(showDataList);
            }
        }
    }

    public void setView() {
        if (view != null && message != null) {
            // Model data is optional; without it the defaults for row count, captions and click
            // action stay in place.
            ContactsListModelData bean = this.message.getContent().getModelData();
            if(bean != null){
                defaultRow = bean.getRow();
                openMore = bean.getOpenMore();
                closeMore = bean.getCloseMore();
                itemClickAction = bean.getItemClickAction();
            }
            showDataList = this.message.getContent().getShowData().getListData();
            // The scene is fixed when the adapter is created, so setData cannot change the icon
            // style.
            String scene = this.message.getContent().getShowData().getScene();
            if (showDataList.size() > defaultRow) {
                bottomView.setVisibility(View.VISIBLE);
                adapter =  new ContactsListAdapter(ctx,scene,showDataList.subList(0,defaultRow));
            }else{
                bottomView.setVisibility(View.GONE);
                adapter =  new ContactsListAdapter(ctx,scene,showDataList);
            }
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                    // The position indexes showDataList directly, which matches the visible rows
                    // because the collapsed list is always its leading slice. Rows without click
                    // params ignore the tap.
                    if(showDataList.get(position).getItemclieckParam() != null){
                        if("airobot".equals(itemClickAction)){
                            // Replies with the 1-based ordinal, so the third row (position 2)
                            // sends 第3个, then removes this message from the chat list.
                            ctx.sendMessage("第"+(position+1)+"个");
                            ctx.getAdapter().removeData(message.getPosition());
                        }else if("weblink".equals(itemClickAction)){
                            String url = showDataList.get(position).getItemclieckParam().getUrl();
                            Intent it = new Intent(ctx, XYWebViewActivity.class);
                            it.putExtra("url", url);
                            ctx.startActivity(it);
                        }else if("applink".equals(itemClickAction)){
                            // This listener, bound to the current message, goes to the host
                            // callback.
                            MessageHandleListenerImp listener = new MessageHandleListenerImp(ctx);
                            listener.setMessageBean(message);
                            // Reads the same entry as showDataList.get(position), reached through
                            // the message.
                            AppParams appParams =  message.getContent().getShowData().getListData().get(position).getItemclieckParam().getAppParams();
                            String insighturl = appParams.getInsighturl();
                            String actionCode = appParams.getActionCode();
                            // Both recognised action codes open the insight URL through
                            // robot_open_web_app; any other code does nothing.
                            if ("robot_open_origin_insight".equals(actionCode)){
                                JsonObject object = new JsonObject();
                                object.addProperty("url",insighturl);
                                XYAIChatActivityNew.xyMessageListener.callback(ctx,"robot_open_web_app",object,listener);
                            }else if ("robot_input_origin_insight".equals(actionCode)){
                                JsonObject object = new JsonObject();
                                // Appends the original question as a sentence parameter joined
                                // with &, which continues a query string already present in
                                // insighturl.
                                object.addProperty("url",insighturl+"&sentence="+message.getOriginquestion());
                                XYAIChatActivityNew.xyMessageListener.callback(ctx,"robot_open_web_app",object,listener);
                            }
                        }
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
    public boolean buttonsClick(View view, Buttons buttons, String content) {
        // Buttons, card actions and card clicks are not handled here; each of these methods
        // returns false.
        return false;
    }

    @Override
    public boolean cardAction(CardAction cardAction) {
        return false;
    }

    @Override
    public boolean cardClickAction(CardClickAction cardAction) {
        return false;
    }
}

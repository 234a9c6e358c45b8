/*
 * Renders a smaller contact card with the person's name, avatar, a line of content text and a
 * single send button. It uses the same lifecycle as ContactsInfoLabel: the constructor inflates
 * and binds, and setData rebinds the existing view to a new message. A click on the send button
 * takes the first entry in the button list and forwards its app action code and params to the chat
 * activity's static message listener. The Activity passed in must be XYAIChatActivityNew, since
 * the constructor casts it.
 */
package com.galnovex.ai.xiaoyoulibrary.labels.contactsinfo;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean.ContactsInfoBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean.ContactsInfoButtons;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean.ContactsInfoPeople;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.labels.CommonLabel;
import com.galnovex.ai.xiaoyoulibrary.utils.GlideUtil;

import java.util.List;

public class ContactsInfoSendLabel implements CommonLabel, View.OnClickListener {

    private XYAIChatActivityNew ctx;
    private View view;
    private ContactsInfoBean message;
    private ImageView contacts_info_user;
    private TextView member_icon_name_view;
    private LinearLayout contacts_send_message;
    private TextView contacts_info_name;
    private TextView contacts_info_send_content;
    /**
     * Set by setView; onClick checks it is non-null before forwarding any action.
     */
    private ContactsInfoPeople people;
    private List<ContactsInfoButtons> contactsInfoButtonsList;

    public ContactsInfoSendLabel(Activity ctx, NewMessageBean newMessageBean) {
        this.ctx = (XYAIChatActivityNew) ctx;
        message = (ContactsInfoBean) newMessageBean;
        buildView();
        // buildView must run first, because setView returns early while view is null.
        setView();
    }

    public void buildView() {
        // This layout differs from ContactsInfoLabel's, but the ids contacts_info_user_icon,
        // member_icon_name, contacts_send_message and contacts_info_name are looked up in both.
        view = ctx.getLayoutInflater().inflate(R.layout.robot_contacts_info_send_label, null);
        contacts_info_user = view.findViewById(R.id.contacts_info_user_icon);
        member_icon_name_view = view.findViewById(R.id.member_icon_name);
        contacts_send_message = view.findViewById(R.id.contacts_send_message);
        contacts_send_message.setOnClickListener(this);
        contacts_info_name = view.findViewById(R.id.contacts_info_name);
        contacts_info_send_content = view.findViewById(R.id.contacts_info_send_content);

    }

    @Override
    public void setData(NewMessageBean newMessageBean) {
        message = (ContactsInfoBean) newMessageBean;
        setView();
    }
    public void setView() {
        // A null message passed to setData leaves the previous contents in place.
        if (view == null || message == null) return;
        people = message.getContent().getShowData().getPeople();
        // 1.1.人名
        String peopleName = people.getName();
        contacts_info_name.setText(peopleName);
        // 1.2.头像
        String iconUrl = people.getAvatarUrl();
        GlideUtil.setUserIcon(ctx,iconUrl, peopleName, contacts_info_user,  member_icon_name_view);
        // 2.显示内容
        String desc = message.getContent().getShowData().getContent();
        // The button list read next is only stored, and the send button's visibility is never
        // changed, so it always stays as the layout defines it.
        contacts_info_send_content.setText(desc);
        // 3.按钮
        contactsInfoButtonsList = message.getContent().getShowData().getButtons();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean buttonsClick(View buttonView, Buttons buttons, String text) {
        return false;
    }

    @Override
    public boolean cardAction(CardAction cardAction) {
        return false;
    }

    @Override
    public boolean cardClickAction(CardClickAction cardClickAction) {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the first button is used. Its param and appParams are not null-checked, and an
        // empty list sends nothing.
        if (id == R.id.contacts_send_message) {
            // Unlike ContactsInfoLabel, this also requires a non-empty list before reading index
            // 0.
            if (contactsInfoButtonsList != null && !contactsInfoButtonsList.isEmpty() && people != null) {
                ContactsInfoButtons contactsInfoButtons = contactsInfoButtonsList.get(0);
                AppParams appParams = contactsInfoButtons.getParam().getAppParams();
                String actionCode = appParams.getActionCode();
                JsonObject params = appParams.getParams();
                // The handler argument is null here, whereas ContactsInfoLabel passes a
                // MessageHandleListenerImp, so the callback gets no message bean or needForget
                // flag.
                XYAIChatActivityNew.xyMessageListener.callback(ctx, actionCode, params, null);
            }
        }
    }


}

/*
 * Renders a chat contact card by inflating a layout, filling in the person's name, avatar,
 * department, company, phone and email, and showing zero, one or two action buttons. The
 * constructor runs buildView and then setView, and setData later rebinds the same inflated view to
 * a new message. A click on either button picks an entry from the message's button list and passes
 * it to sendAction. sendAction dispatches on the entry's action string: it opens a web page, sends
 * text back into the chat activity, or hands an action code to the activity's static message
 * listener.
 */
package com.galnovex.ai.xiaoyoulibrary.labels.contactsinfo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean.ContactsInfoBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean.ContactsInfoButtons;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean.ContactsInfoPeople;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.labels.CommonLabel;
import com.galnovex.ai.xiaoyoulibrary.labels.meeting.MessageHandleListenerImp;
import com.galnovex.ai.xiaoyoulibrary.ui.RoundImageView;
import com.galnovex.ai.xiaoyoulibrary.utils.GlideUtil;

import java.util.List;

public class ContactsInfoLabel implements CommonLabel, View.OnClickListener {

    private XYAIChatActivityNew ctx;
    private View view;
    private ContactsInfoBean message;
    private RoundImageView contacts_info_user;
    private TextView member_icon_name_view;
    private LinearLayout contacts_call_phone, contacts_send_message;
    private TextView contacts_info_name;
    private TextView contacts_info_department;
    private TextView contacts_info_organization;
    private TextView contacts_info_cellphone;
    private TextView contacts_info_email;
    /**
     * Cached by setView; onClick dispatches only when both this and the button list are non-null,
     * so a click that comes before any message has been bound does nothing.
     */
    private ContactsInfoPeople people;
    /**
     * 1.按钮
     */

    private List<ContactsInfoButtons> contactsInfoButtonsList;

    public ContactsInfoLabel(Activity ctx, NewMessageBean newMessageBean) {
        // The cast throws ClassCastException for any other Activity; the concrete type is needed
        // for sendMessage and for the static xyMessageListener used in sendAction.
        this.ctx = (XYAIChatActivityNew) ctx;
        message = (ContactsInfoBean) newMessageBean;
        // Order matters: setView returns early while view is null, so buildView must have inflated
        // the layout first.
        buildView();
        setView();
    }

    public void buildView() {
        // Inflated with no parent, so the card is not attached anywhere until a caller takes it
        // from getView and adds it to a container.
        view = ctx.getLayoutInflater().inflate(R.layout.robot_contacts_info_label, null);
        contacts_info_user = view.findViewById(R.id.contacts_info_user_icon);
        member_icon_name_view = view.findViewById(R.id.member_icon_name);
        contacts_send_message = view.findViewById(R.id.contacts_send_message);
        // Both buttons share this object as their listener, and onClick tells them apart by view
        // id.
        contacts_send_message.setOnClickListener(this);
        contacts_call_phone = view.findViewById(R.id.contacts_call_phone);
        contacts_call_phone.setOnClickListener(this);
        contacts_info_name = view.findViewById(R.id.contacts_info_name);
        contacts_info_department = view.findViewById(R.id.contacts_info_department);
        contacts_info_organization = view.findViewById(R.id.contacts_info_organization);
        contacts_info_cellphone = view.findViewById(R.id.contacts_info_cellphone_num);
        contacts_info_email = view.findViewById(R.id.contacts_info_email_address);

    }

    @Override
    public void setData(NewMessageBean newMessageBean) {
        message = (ContactsInfoBean) newMessageBean;
        setView();
    }
    public void setView() {
        // setData can be called with null; the card then keeps showing its previous contents.
        if (view == null || message == null) return;
        /**
         * 2.人员信息
         */
        people = message.getContent().getShowData().getPeople();
        // 2.1.人名
        String peopleName = people.getName();
        contacts_info_name.setText(peopleName);
        // 2.2.头像
        String iconUrl = people.getAvatarUrl();
        // The person's name is passed along with the avatar URL, and both the image view and the
        // name text view are handed over, so GlideUtil decides how they are filled.
        GlideUtil.setUserIcon(ctx,iconUrl, peopleName, contacts_info_user,  member_icon_name_view);
        // 2.3.部门
        String depart = people.getDepartment();
        contacts_info_department.setText(depart);
        // 2.4.组织
        String company = people.getCompany();
        contacts_info_organization.setText(company);
        // 2.5.手机号
        String phone = people.getPhone();
        contacts_info_cellphone.setText(phone);
        // 2.6.邮箱
        String email = people.getEmail();
        contacts_info_email.setText(email);
        /**
         * 1.按钮，不存在、一个、二个
         */
        setButtons();

    }

    private void setButtons() {
        // The list is read again on every setView and kept in a field, because onClick picks its
        // button entry from this same list.
        contactsInfoButtonsList = message.getContent().getShowData().getButtons();
        if (contactsInfoButtonsList != null && contactsInfoButtonsList.size() > 0) {
            // Visibility follows the list size. With null or empty, both buttons are hidden. With
            // one entry, its id chooses which button is shown. With two or more, both are shown.
            if (contactsInfoButtonsList.size() == 1) {
                // 1.一个按钮
                String btnClickType = contactsInfoButtonsList.get(0).getId();
                // An id other than these three leaves both buttons at whatever visibility they
                // already had, either the layout's default or the state from an earlier setView.
                if (btnClickType.equals("send_message") || btnClickType.equals("send_chat")) {
                    // 1.1.发消息
                    contacts_call_phone.setVisibility(View.GONE);
                    contacts_send_message.setVisibility(View.VISIBLE);
                } else if (btnClickType.equals("call_phone")) {
                    // 1.2.打电话
                    contacts_call_phone.setVisibility(View.VISIBLE);
                    contacts_send_message.setVisibility(View.GONE);
                }
            } else {
                // 2.多个按钮
                contacts_call_phone.setVisibility(View.VISIBLE);
                contacts_send_message.setVisibility(View.VISIBLE);
            }
        } else {
            // 3.无按钮
            contacts_call_phone.setVisibility(View.GONE);
            contacts_send_message.setVisibility(View.GONE);
        }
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
        // The id is compared against the two button ids that buildView registered; a click from
        // any other view is ignored.
        int id = v.getId();
        if (id == R.id.contacts_send_message) {
            if (contactsInfoButtonsList != null && people != null) {
                // Always index 0, whatever the list size; with a single call_phone entry the
                // message button is hidden by setButtons, so it cannot be clicked.
                ContactsInfoButtons contactsInfoButtons = contactsInfoButtonsList.get(0);
                sendAction(contactsInfoButtons);
            }
        } else if (id == R.id.contacts_call_phone) {
            if (contactsInfoButtonsList != null && people != null) {
                // a single call_phone button sits at index 0
                ContactsInfoButtons contactsInfoButtons =
                        contactsInfoButtonsList.get(contactsInfoButtonsList.size() > 1 ? 1 : 0);
                sendAction(contactsInfoButtons);
            }
        }
    }

    private void sendAction(ContactsInfoButtons contactsInfoButtons) {
        // The action is compared as "literal".equals(action), so a null or unrecognised action
        // falls through every branch and nothing happens.
        String action = contactsInfoButtons.getAction();
        ClickParam param = contactsInfoButtons.getParam();
        if ("weblink".equals(action)) {
            String  url = param.getUrl();
            Intent in = new Intent(ctx, XYWebViewActivity.class);
            in.putExtra("url", url);
            // XYWebViewActivity receives the page address through the "url" extra.
            ctx.startActivity(in);
        }  // 跳转aiRobot
        else if ("airobot".equals(action)) {
            String text = param.getText();
            JsonObject params = param.getParams();
            // The text and JSON params are passed back to the hosting chat activity as a new
            // outgoing message.
            ctx.sendMessage(text, params);

        }  //  跳转app
        else if ("applink".equals(action)) {
            AppParams appParams = param.getAppParams();
            String actionCode = appParams.getActionCode();
            JsonObject params = appParams.getParams();
            // A fresh handler is built for every click and given the current message and the
            // entry's needForget flag before it is passed to the callback.
            MessageHandleListenerImp messageHandleListenerImp = new MessageHandleListenerImp(ctx);
            boolean need = param.isNeedForget();
            messageHandleListenerImp.setMessageBean(message);
            messageHandleListenerImp.setNeedForget(need);
            // xyMessageListener is a static field on the activity class, so it must be assigned
            // before this branch runs.
            XYAIChatActivityNew.xyMessageListener.callback(ctx, actionCode, params, messageHandleListenerImp);
        }
    }
}

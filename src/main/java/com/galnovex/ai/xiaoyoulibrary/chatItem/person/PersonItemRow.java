/*
 * Binds a contacts message into a row. The JSON is parsed once into a ContactsBean stamped with
 * the message pid and cached on the message. The model type picks the action: 0 lists search
 * results, 1 places a call and 2 sends a text. For types 1 and 2, a single match fires the
 * listener callback once and hides the container; several matches show a PersonListView. Flags in
 * the bean's extend values stop a rebind from repeating the action, and the container tag skips
 * rebinding the same pid.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.person;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.contactsbean.ContactsBean;
import com.galnovex.ai.xiaoyoulibrary.bean.contactsbean.ContactsModelData;
import com.galnovex.ai.xiaoyoulibrary.bean.contactsbean.ContactsShowData;
import com.galnovex.ai.xiaoyoulibrary.bean.contactsbean.People;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.ui.PersonListView;

import java.util.List;

public abstract class PersonItemRow extends BaseItemRow {

  /**
   * Used to build PersonListView and passed to the listener callback.
   */
  private Context context;

  public PersonItemRow(Context context) {
    super(context);
    this.context = context;
  }


  @Override
  public void onBindViewHolder(BaseViewHolder baseViewHolder, BaseBean messageBean) {
    if (baseViewHolder instanceof PersonRowViewHolder) {
      PersonRowViewHolder personRowViewHolder = (PersonRowViewHolder) baseViewHolder;
      ContactsBean contactsBean = getmessageBean(messageBean);
      // the view is already bound to this message
      if (null != personRowViewHolder.chat_person_message && null != personRowViewHolder.chat_person_message.getTag() && personRowViewHolder.chat_person_message.getTag().equals(contactsBean.getPid())) {
        return;
      }
      // Both show data and model data are required; without them the row's views are not updated.
      if (contactsBean != null && contactsBean.getShowData() != null && contactsBean.getModelData() != null) {
        String chat_message = contactsBean.getText();
        personRowViewHolder.chat_text_message.setText(chat_message);
        personRowViewHolder.chat_person_message.setTag(contactsBean.getPid());
        ContactsShowData showData = contactsBean.getShowData();
        ContactsModelData modelData = contactsBean.getModelData();
        List<People> data = showData.getPeople();
        // Cleared before any branch, so a recycled holder never shows another message's list, and
        // an unmatched type leaves it empty.
        personRowViewHolder.chat_person_message.removeAllViews();
        if (modelData.getType() == 0) {
          //显示通讯录查询列表
          if (data != null && data.size() > 0) {
            // Search mode passes an empty message string.
            PersonListView personListView = new PersonListView(this.context, data, "searchpeople", "");
            View view = personListView.getView();
            //显示出列表
            personRowViewHolder.chat_person_message.setVisibility(View.VISIBLE);
            personRowViewHolder.chat_person_message.addView(view);
          }
        } else if (modelData.getType() == 1) {
          //拨打电话
          if (null != XYAIChatActivityNew.xyMessageListener) {
            if (data != null && data.size() > 0) {
              if(data.size() == 1 ){
                int ispause = 0;
                // A null flag means the call has not run yet. Example: first bind, flag null,
                // ispause 0, callback runs and the flag becomes true; a later rebind of the same
                // message reads true, sets ispause 1 and skips the call.
                if(null !=contactsBean.getExtendValue("phoneCallTag") && (Boolean) contactsBean.getExtendValue("phoneCallTag")){
                  //已经跳转过一次，不再跳转
                  ispause =1;
                }
                //若已经拨打过了电话，然后滑动过了UI，那么不应该继续拨打电话
                if (ispause == 0) {
                  // The callback receives the context, the action name, the only match and null.
                  XYAIChatActivityNew.xyMessageListener.callback(this.context, "contacts_call", data.get(0),null);
                  // The flag survives rebinds because getmessageBean caches this same bean on the
                  // message.
                  contactsBean.setExtendValue("phoneCallTag",true);
                  //隐藏
                  personRowViewHolder.chat_person_message.setVisibility(View.GONE);
                }
              }else {
                // With two or more matches, the phonecall-mode list is shown instead of calling
                // directly.
                PersonListView personListView = new PersonListView(this.context, data, "phonecall", "");
                View view = personListView.getView();
                //显示出列表
                personRowViewHolder.chat_person_message.setVisibility(View.VISIBLE);
                personRowViewHolder.chat_person_message.addView(view);
              }
            }
          }
        } else if (modelData.getType() == 2 && null != XYAIChatActivityNew.xyMessageListener) {
          //发短信
          if (data != null && data.size() > 0) {
            String message = showData.getMessage();
            if(data.size() == 1 ){
              int ispause = 0;
              if(null !=contactsBean.getExtendValue("sendMessageTag") && (Boolean) contactsBean.getExtendValue("sendMessageTag")){
                //已经跳转过一次，不再跳转
                ispause =1;
              }
              if (ispause == 0) {
                // The message text is written into the contact before the callback so it arrives
                // with the recipient.
                data.get(0).setMessageContent(message);
                XYAIChatActivityNew.xyMessageListener.callback(this.context, "action_send_message", data.get(0),null);
                // Set after the callback, as in the call branch, so scrolling back does not
                // resend.
                contactsBean.setExtendValue("sendMessageTag",true);
                //隐藏
                personRowViewHolder.chat_person_message.setVisibility(View.GONE);
              }
            }else {
              // The message text goes to the list so the chosen contact can carry it.
              PersonListView personListView = new PersonListView(this.context, data, "sendmessage", message);
              View view = personListView.getView();
              //显示出列表
              personRowViewHolder.chat_person_message.setVisibility(View.VISIBLE);
              personRowViewHolder.chat_person_message.addView(view);
            }
          }
        }
      }
    }
  }


  /**
   * Returns the cached bean if present; otherwise it parses once and stores the result, which also
   * keeps the action flags.
   */
  private ContactsBean getmessageBean(BaseBean messageBean) {
    ContactsBean parserbean = (ContactsBean) messageBean.getMessageBean();
    if (parserbean == null) {
      parserbean = getContactsBean(messageBean);
    }
    messageBean.setMessageBean(parserbean);
    return parserbean;
  }

  private static ContactsBean getContactsBean(BaseBean messageBean) {
    Gson gson = new Gson();
    ContactsBean contactsBean = gson.fromJson(messageBean.getMessage().toString(), ContactsBean.class);
    // The pid is copied here because the skip check compares the bean's pid, not the message's.
    contactsBean.setPid(messageBean.getPid());
    return contactsBean;
  }
}

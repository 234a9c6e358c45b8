/*
 * Builds a contact list view that shows People in pages of three, each rendered by an
 * XYPersonLabel whose actions are forwarded to XYAIChatActivityNew.xyMessageListener. The
 * constructor inflates the layout and calls initData, which shows the first page. Clicks on the
 * bottom text call refreshData to append the next page until every person is shown; after that, a
 * click calls initData again to collapse the list. The bottom text's tag records which of these
 * two actions the next click takes.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.contactsbean.People;
import com.galnovex.ai.xiaoyoulibrary.interfaces.MessageHandleListener;
import com.galnovex.ai.xiaoyoulibrary.labels.XYPersonLabel;
import com.galnovex.ai.xiaoyoulibrary.labels.listener.XYLabelCallback;

import java.util.List;

import org.json.JSONObject;

public class PersonListView {
    private Context context;
    private List<People> personInfo;
    private TextView person_list_group_bottpm;
    private LinearLayout person_list_group;
    private View view;
    /**
     * Tag meaning the next bottom click appends another page; BOTTOMCLICKTAG below means
     * everything is shown and the next click collapses back to the first page.
     */
    private int BOTTOMTAG = 111;
    private int BOTTOMCLICKTAG = 110;
    /**
     * Page size: both the first page and each appended step hold at most three entries.
     */
    private final int FINALLENGTH=3;
    private String type="";
    private String messageContent="";
    
    public PersonListView(Context context, List<People> personInfo,String type,String messageContent) {
        super();
        this.type=type;
        this.context = context;
        this.personInfo = personInfo;
        this.messageContent=messageContent;
        // The context is cast to Activity here and in addview, so it must be an Activity.
        view = ((Activity) context).getLayoutInflater().inflate(R.layout.xy_person_list_layout, null);
        person_list_group=view.findViewById(R.id.person_list_group);
        person_list_group_bottpm=view.findViewById(R.id.person_list_group_bottpm);
        person_list_group_bottpm.setTag(BOTTOMTAG);
        person_list_group_bottpm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The tag is read back as text and compared as a number against the two tag
            	// values.
            	if (Integer.valueOf(person_list_group_bottpm.getTag().toString())==BOTTOMCLICKTAG) {
            		initData();
				}else {
					refreshData();
				}
            }
        });
        initData();
    }
    
    private void refreshData() {
    	// The child count doubles as the index of the next person to add, since rows are only ever
    	// added in list order.
    	int currentIndex=person_list_group.getChildCount();
    	int endIndex=0;
    	// Worked example with 8 people: the first click starts at 3 and ends at 6; the second
    	// starts at 6, finds only 2 left, and ends at 8.
    	if(personInfo.size()-currentIndex<FINALLENGTH) {
    		endIndex=personInfo.size();
    	}else {
    		endIndex=currentIndex+FINALLENGTH;
    	}
    	for (int i = currentIndex; i < endIndex; i++) {
            addview(personInfo.get(i));
        }
    	
    	// Once every person has a row, the text switches to the pick-up string and the tag flips
    	// so the next click collapses.
    	if (personInfo.size()==person_list_group.getChildCount()) {
    		person_list_group_bottpm.setText(R.string.xy_ai_chat_pick_up_list);
            person_list_group_bottpm.setTag(BOTTOMCLICKTAG);
		}
    }
    
    private void initData() {
    	int maxlen=0;
    	if(personInfo.size()<FINALLENGTH) {
    		maxlen=personInfo.size();
    	}else {
    		maxlen=FINALLENGTH;
    	}
    	// Clearing first lets this method also serve as the collapse action after a full
    	// expansion.
    	person_list_group.removeAllViews();
    	for (int i = 0; i < maxlen; i++) {
            addview(personInfo.get(i));
        }
    	// The bottom text is only made visible and reset to look-more when there are more than
    	// three people.
    	if (personInfo.size()>FINALLENGTH) {
    		person_list_group_bottpm.setVisibility(View.VISIBLE);
    		person_list_group_bottpm.setText(R.string.xy_ai_chat_look_more);
    		person_list_group_bottpm.setTag(BOTTOMTAG);
		}
    	
    }

    private void addview(People jsonInfo) {
        final XYPersonLabel mXYPersonLabel = new XYPersonLabel((Activity) context);
        // Each label action name is passed on unchanged as the callback action, together with this
        // row's People; actions are dropped while no listener is set.
        mXYPersonLabel.setData(jsonInfo, type, new XYLabelCallback() {
            @Override
            public void onCallback(JSONObject jsonobject, MessageHandleListener messageHandleListener) {
                String action = jsonobject.optString("action");
                if ("contacts_call".equals(action)) {
                    if (XYAIChatActivityNew.xyMessageListener != null) {
                        XYAIChatActivityNew.xyMessageListener.callback(context, "contacts_call", jsonInfo, null);
                    }
                } else if ("contacts_chat".equals(action)) {
                    if (XYAIChatActivityNew.xyMessageListener != null) {
                        XYAIChatActivityNew.xyMessageListener.callback(context, "contacts_chat", jsonInfo, null);
                    }
                } else if ("contacts_card".equals(action)) {
                    if (XYAIChatActivityNew.xyMessageListener != null) {
                        XYAIChatActivityNew.xyMessageListener.callback(context, "contacts_card", jsonInfo, null);
                    }
                }else if("action_send_message".equals(action)) {
                	if (XYAIChatActivityNew.xyMessageListener != null) {
                		// Writes the message text into the People object itself, so the entry in
                		// personInfo carries it afterwards.
                		jsonInfo.setMessageContent(messageContent);
                        XYAIChatActivityNew.xyMessageListener.callback(context, "action_send_message", jsonInfo, null);
                    }	
                }
            }
        });
        addLabelView(mXYPersonLabel, person_list_group);
    }
    
    public View getView() {
        return view;
    }

    private void addLabelView(XYPersonLabel mXYPersonLabel, ViewGroup v) {
        // Android rejects adding a view that already has a parent, so the label's view is detached
        // from any previous parent first.
        ViewGroup tempView = (ViewGroup) mXYPersonLabel.getView().getParent();
        if (tempView != null) {
            tempView.removeView(mXYPersonLabel.getView());
        }
        v.addView(mXYPersonLabel.getView());
    }
}

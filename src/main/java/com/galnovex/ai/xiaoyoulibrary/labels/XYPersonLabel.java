/*
 * Renders a contact card and turns taps on it into action requests. The constructor inflates the
 * layout; setData must run next, since it looks up the child views, stores the type and callback,
 * attaches the click listeners and fills the fields. onClick builds a JSONObject whose "action"
 * depends on the tapped view, and for the negative button also on the type given to setData, then
 * passes it to the stored XYLabelCallback. Without an avatar URL, setUserIcon draws a rounded
 * solid colour block in place of a loaded image.
 */
package com.galnovex.ai.xiaoyoulibrary.labels;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovex.ai.xiaoyoulibrary.R;
import com.galnovex.ai.xiaoyoulibrary.bean.contactsbean.People;
import com.galnovex.ai.xiaoyoulibrary.labels.listener.XYLabelCallback;
import com.galnovex.ai.xiaoyoulibrary.ui.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人标签
 */
public class XYPersonLabel implements View.OnClickListener {

    private View view;
    private RoundImageView iv_head;
    private TextView tv_name;
    private TextView tv_company;
    private TextView tv_depart;
    private TextView tv_position;
    private TextView tv_phone;
    private TextView tv_telephone;
    private TextView tv_email;
    private Activity ctx;
    private TextView bt_positive;
    private TextView bt_negative;
    /**
     * Type from setData: "phonecall", "sendmessage" or "searchpeople" choose the negative button's
     * action, and any other value sends a JSON with no action.
     */
    private String messageType = "";
    /**
     * Set in setData and used by onClick, so setData must come first.
     */
    private XYLabelCallback mCallback;
    private LinearLayout ll_head;
    private LinearLayout ll_content;
    private TextView tv_label_title;


    public XYPersonLabel(Activity act) {
        ctx = act;
        view = ctx.getLayoutInflater().inflate(R.layout.xy_person_label, null);
        view.setOnClickListener(this);
    }

    public View getView() {
        return view;
    }

    /**
     * 刷新数据
     *
     * @param data
     */
    public void setData(People data, String type, XYLabelCallback callback) {
        // The child views are looked up again on each call; with null data the listeners are still
        // attached and the fields keep their earlier text.
        if (view == null) {
            return;
        }
        mCallback = callback;
        messageType = type;
        iv_head = (RoundImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_company = (TextView) view.findViewById(R.id.tv_company);
        tv_depart = (TextView) view.findViewById(R.id.tv_depart);
        tv_position = (TextView) view.findViewById(R.id.tv_position);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_telephone = (TextView) view.findViewById(R.id.tv_telephone);
        tv_email = (TextView) view.findViewById(R.id.tv_email);
        bt_positive = (TextView) view.findViewById(R.id.bt_positive);
        bt_negative = (TextView) view.findViewById(R.id.bt_negative);
        tv_label_title = (TextView) view.findViewById(R.id.tv_label_title);
        ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);

        tv_label_title.setOnClickListener(this);
        ll_head.setOnClickListener(this);
        ll_content.setOnClickListener(this);

        bt_positive.setOnClickListener(this);
        bt_negative.setOnClickListener(this);
        if (data == null) {
            return;
        }
        String name = data.getName();
        tv_name.setText(name);
        String company = data.getCompany();
        tv_company.setText(company);
        String department = data.getDepartment();
        tv_depart.setText(department);
        String position = data.getPosition();
        tv_position.setText(position);
        String phone = data.getPhone();
        tv_phone.setText(phone);
        String landline = data.getLandline();
        tv_telephone.setText(landline);
        String email = data.getEmail();
        tv_email.setText(email);
        setUserIcon(data.getAvatarUrl(), name, iv_head);
        // type must be non-null here; for "sendmessage" the negative button is relabelled to send
        // an SMS ("发短信").
        if (type.equals("sendmessage")) {
            bt_negative.setText("发短信");
        }
    }


    /**
     * 获取用户的头像
     *
     * @param userIconUrl
     */
    private void setUserIcon(String userIconUrl, String userName, final ImageView icon) {//用户头像
        // An empty URL or the literal "undefined" takes the colour block path; any other value
        // goes to Glide.
        if (TextUtils.isEmpty(userIconUrl) || userIconUrl.equals("undefined")) {
            // Truncating Math.random() * 5 gives 0 to 4, e.g. 0.73 × 5 = 3.65 becomes 3.
            int index = (int) (Math.random() * 5);//产生一个0到4的随机数
            JSONObject json = new JSONObject();
            String iconColor = json.optString(userName);//如果已经缓存了该用户的头像颜色
            if (iconColor.equals("")) {//如果没有缓存过，就随机设置一个颜色，并把它保存起来
                iconColor = getIconColor(index);
                try {
                    json.put(userName, iconColor);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The same parsed colour fills the drawable and draws its 1 px border, and the 60 px
            // radius rounds the corners.
            int color = Color.parseColor(iconColor);
            int solidcolor = Color.parseColor(iconColor);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(solidcolor);//背景颜色
            drawable.setCornerRadius(60);//四个角的圆角
            drawable.setStroke(1, color);
            // Clearing the image lets the drawable set as the background show through.
            icon.setImageDrawable(null);
            // setBackground exists from API 16; on older devices the view is left with no image
            // and keeps its previous background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                icon.setBackground(drawable);
            }
        } else {
            Glide.with(ctx).load(userIconUrl).centerCrop().into(icon);
        }
    }


    /**
     * Maps the random index to a colour string; an index without a case, such as 2, gets the
     * default value.
     */
    private String getIconColor(int index) {
        String iconColor;
        switch (index) {
            case 0:
                iconColor = "#0000ff";
                break;
            case 1:
                iconColor = "#b85fff";
                break;
            case 3:
                iconColor = "#ff33cc";
                break;
            case 4:
                iconColor = "#66ffff";
                break;
            case 5:
                iconColor = "#003366";
                break;
            default:
                iconColor = "#ff0000";
                break;
        }
        return iconColor;
    }

    @Override
    public void onClick(View v) {
        // Each branch sends a JSON holding only an "action" key, with null as the second argument;
        // a JSONException from put is logged and the callback still runs.
        JSONObject json = new JSONObject();
        int id = v.getId();
        if (id == R.id.bt_positive) {
            try {
                json.put("action", "contacts_chat");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCallback.onCallback(json, null);
        } else if (id == R.id.bt_negative) {

            try {
                // Search results act like a phone call, both sending "contacts_call".
                if (messageType.equals("phonecall")) {
                    json.put("action", "contacts_call");
                } else if (messageType.equals("sendmessage")) {
                    json.put("action", "action_send_message");
                } else if (messageType.equals("searchpeople")) {
                    json.put("action", "contacts_call");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCallback.onCallback(json, null);
        } else if (id == R.id.tv_label_title || id == R.id.ll_head || id == R.id.ll_content) {
            try {
                json.put("action", "contacts_card");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCallback.onCallback(json, null);
        }
    }

}

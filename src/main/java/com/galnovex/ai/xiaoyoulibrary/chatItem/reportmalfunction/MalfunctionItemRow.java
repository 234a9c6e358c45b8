/*
 * Binds a fault-report chat message to a MalfunctionRowViewHolder. The message text goes into the
 * text view, and the parsed MalfunctionBean goes into the malfunction label. The bean is taken
 * from the BaseBean's cached message bean. If none is cached, it is parsed from the raw message
 * JSON and stored back on the BaseBean so later binds reuse it. Concrete subclasses supply the
 * layout and the row type.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.reportmalfunction;

import android.content.Context;

import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.malfunctionbean.MalfunctionBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.labels.XYMalfunctionLabel;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MalfunctionItemRow extends BaseItemRow {
    public MalfunctionItemRow(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, BaseBean message) {
        // Holders of any other type are left untouched.
        if (holder instanceof MalfunctionRowViewHolder) {
            MalfunctionBean messageBean = getmessageBean(message);
            MalfunctionRowViewHolder viewHolder = (MalfunctionRowViewHolder) holder;
            // When the message could not be parsed there is no bean, and the text is set to null,
            // which a TextView shows as empty.
            String text = messageBean != null ? messageBean.getText() : null;
            viewHolder.chat_text_message.setText(text);
            showCalendar(messageBean,viewHolder.malfunctionLabel);
        }

    }

    private void showCalendar(MalfunctionBean messageBean,XYMalfunctionLabel malfunctionLabel) {
        if (messageBean!=null) {
            malfunctionLabel.setData(messageBean, null);
        }
    }

    /**
     * Parses only when nothing is cached. A failed parse is stored as null, so the next bind tries
     * again.
     */
    private MalfunctionBean getmessageBean(BaseBean baseBean) {
        MalfunctionBean messageBean = (MalfunctionBean) baseBean.getMessageBean();
        if (messageBean == null) {
            messageBean = getReportMalfunctionBean(baseBean);
        }
        baseBean.setMessageBean(messageBean);
        return messageBean;
    }


    /**
     * 答数据封装
     */
    private static MalfunctionBean getReportMalfunctionBean(BaseBean baseBean) {

        // Returns null unless "filledAttributes" has at least three entries, entries 1 and 2 are
        // objects, and entry 1 has a non-empty "candidate" array whose first item is an object.
        // Entry 0 is never read. For example, [{}, {"candidate":[{"equip_code":"E1"}]},
        // {"value":"V"}] with any entity other than "queryBug" gives equipCode "E1" and
        // malfunctionValue "V".
        JSONObject message = baseBean.getMessage();

        MalfunctionBean malfunctionBean = new MalfunctionBean();

        // The org.json opt getters return "", 0 or false for missing keys, so absent fields become
        // those defaults rather than failing.
        String entity = message.optString("entity");
        String text = message.optString("text");
        int code = message.optInt("code");
        message.optString("originquestion");
        boolean confirm = message.optBoolean("confirm");

        JSONArray filledAttributes = message.optJSONArray("filledAttributes");

        if (filledAttributes != null && filledAttributes.length() >= 3) {

            JSONObject candidate_object = filledAttributes.optJSONObject(1);

            JSONObject value_object = filledAttributes.optJSONObject(2);

            if (candidate_object != null && value_object != null) {

                JSONArray candidate = candidate_object.optJSONArray("candidate");

                if (candidate != null && candidate.length() >= 1) {

                    JSONObject candidate_0 = candidate.optJSONObject(0);

                    if (candidate_0 == null) {
                        return null;
                    }
                    // For "queryBug" the equipment code comes from entry 2's "value", and the
                    // names come from the first candidate.
                    if ("queryBug".equals(entity)) {
                        String typeName = candidate_0.optString("type_name");
                        String symptomName = candidate_0.optString("symptom_name");
                        String reasonName = candidate_0.optString("reason_name");
                        String equipCode = value_object.optString("value");
                        malfunctionBean.setEquipCode(equipCode);
                        malfunctionBean.setTypeName(typeName);
                        malfunctionBean.setReasonName(reasonName);
                        malfunctionBean.setSymptomName(symptomName);

                    } else {
                        // For every other entity the code comes from the candidate, and entry 2's
                        // "value" becomes the malfunction value instead.
                        String equip_code = candidate_0.optString("equip_code");
                        String malfuncValue = value_object.optString("value");
                        malfunctionBean.setEquipCode(equip_code);
                        malfunctionBean.setMalfunctionValue(malfuncValue);
                    }

                    // These shared fields are set only once a branch has filled the
                    // entity-specific ones.
                    malfunctionBean.setText(text);
                    malfunctionBean.setCode(code);
                    malfunctionBean.setComfirm(confirm);
                    malfunctionBean.setEntity(entity);

                    return malfunctionBean;
                }
            }

        }
        return null;

    }

}

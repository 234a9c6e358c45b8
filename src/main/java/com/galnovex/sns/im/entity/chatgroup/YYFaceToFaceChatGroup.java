/*
 * Models a face-to-face group chat built from one of two server packets. It holds the group id,
 * cipher, operator and a list of members. Each member looks up its local profile through
 * YYIMChatManager when it is constructed. Its photo and name getters then prefer that profile over
 * the values carried in the packet. The notify-packet constructor fills every field, while the
 * detail-result constructor fills only the id and the members.
 */
package com.galnovex.sns.im.entity.chatgroup;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceNotifyPacket;

import java.util.ArrayList;
import java.util.List;

public class YYFaceToFaceChatGroup {

    private String mucId;//群ID
    private String cipher;//密码
    private String operator;//邀请人或服务端的ID

    private List<FaceToFaceMember> members;

    public YYFaceToFaceChatGroup(){
        super();
    }


    /**
     * Group, operator and member ids from the packet all pass through JUMPHelper.getBareId before
     * being stored.
     */
    public YYFaceToFaceChatGroup(MUCFaceNotifyPacket mucPacket) {
        super();
        setCipher(mucPacket.getCipher());
        setMucId(JUMPHelper.getBareId(mucPacket.getFrom()));
        setOperator(JUMPHelper.getBareId(mucPacket.getOperator()));
        // If the packet has no member list, members stays null rather than empty, so callers of
        // getMembers must check for null.
        if(mucPacket.getMembers() != null){
            List<FaceToFaceMember> members = new ArrayList<>();
            for (MucMemberItem mmi : mucPacket.getMembers()) {
                FaceToFaceMember member = new FaceToFaceMember(mmi);
                members.add(member);
            }
            setMembers(members);
        }
    }

    /**
     * Cipher and operator stay null here, because only the group id and members come from a detail
     * result.
     */
    public YYFaceToFaceChatGroup(MUCDetailInfoResultPacket mucResultPacket){
        super();
        setMucId(JUMPHelper.getBareId(mucResultPacket.getFrom()));
        if(mucResultPacket.getMembers() != null){
            List<FaceToFaceMember> members = new ArrayList<>();
            for (MucMemberItem mmi :mucResultPacket.getMembers()) {
                FaceToFaceMember member = new FaceToFaceMember(mmi);
                members.add(member);
            }
            setMembers(members);
        }
    }
    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public String getMucId() {
        return mucId;
    }

    public void setMucId(String mucId) {
        this.mucId = mucId;
    }


    public List<FaceToFaceMember> getMembers() {
        return members;
    }

    public void setMembers(List<FaceToFaceMember> members) {
        this.members = members;
    }

    /**
     * Member entry whose photo and name fields hold the packet values, used only as fallbacks
     * behind the cached profile in yyUser.
     */
    public static class FaceToFaceMember implements IUser{

        /**
         * fastjson reads and writes this field under the JSON key jid.
         */
        @JSONField(name = "jid")
        private String id;
        private String photo;
        private String name;

        private YYUser yyUser;

        /**
         * Leaves yyUser null, so getPhoto and getName return the raw fields.
         */
        public FaceToFaceMember(){
            super();
        }

        public FaceToFaceMember(MucMemberItem mmi){
            super();
            setPhoto(mmi.getPhoto());
            setId(JUMPHelper.getBareId(mmi.getJid()));
            setName(mmi.getName());
            // The profile is looked up once, after setId, so it uses the converted id, and later
            // profile changes are not seen.
            yyUser = YYIMChatManager.getInstance().queryUser(getId());
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPhoto() {
            // The profile icon wins only when it is non-empty; for example, an empty profile icon
            // with a packet photo returns the packet photo.
            if(yyUser!=null&&!TextUtils.isEmpty(yyUser.getIcon())) {
                return  yyUser.getIcon();
            }

            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getName() {
            if(yyUser!=null&&!TextUtils.isEmpty(yyUser.getName())) {
                return  yyUser.getName();
            }

            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        @Override
        public String getIcon() {
            return getPhoto();
        }
    }
}

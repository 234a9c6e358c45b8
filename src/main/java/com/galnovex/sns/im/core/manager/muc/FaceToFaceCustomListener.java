/*
 * Callback interface with one method for each membership change of a face-to-face group, each
 * receiving the group concerned.
 */
package com.galnovex.sns.im.core.manager.muc;

import com.galnovex.sns.im.entity.chatgroup.YYFaceToFaceChatGroup;

/**
 * Hears of people joining and leaving a face-to-face group; registered with ChatGroupHandler.
 */
public interface FaceToFaceCustomListener {

    void onUserParticipat(YYFaceToFaceChatGroup chatGroup);

    void onUserExit(YYFaceToFaceChatGroup chatGroup);
}

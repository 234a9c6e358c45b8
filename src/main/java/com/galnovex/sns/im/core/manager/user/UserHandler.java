/*
 * Keeps local user records in step with the server through one shared instance. Once monitor has
 * registered the listener, each vCard reply sets which profile columns UserFilter shows, upserts
 * the user row, rewrites that user's tags and notifies views. The tag methods change the local tag
 * table only after the REST call succeeds, so a failed request leaves local tags as they were.
 * cancelMonitor removes the same listener object that monitor added.
 */
package com.galnovex.sns.im.core.manager.user;

import com.galnovex.sns.im.core.LoadUserBuffer;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.entity.UserFilter;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket.VCardFields;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;

import java.util.ArrayList;
import java.util.List;

import org.sollazo.JUMPException;
import org.sollazo.PacketListener;
import org.sollazo.filter.JumpReplyFilter;

public class UserHandler extends PacketHandler {

	/**
	 * Created when the class loads; the private constructor makes getInstance the only way in, so
	 * monitor and cancelMonitor always act on one listener.
	 */
	private static final UserHandler instance = new UserHandler();
	private UserListener userListener;
	private UserRestHandler restHandler;

	private UserHandler() {
		userListener = new UserListener();
		restHandler = new UserRestHandler();
	}

	public static UserHandler getInstance() {
		return instance;
	}

	@Override
	public void monitor() {
		getConnect().addPacketListener(userListener, new JumpReplyFilter(
				VCardPacket.class));
	}

	@Override
	public void cancelMonitor() {
		getConnect().removePacketListener(userListener);
	}

	/**
	 * Each tag is added locally only after the server call succeeds, and then the caller gets
	 * onSuccess with null. A server or token error reaches the caller with its code and message
	 * unchanged, and progress events are dropped.
	 */
	public void setUserTag(final String userId, final List<String> tags,
			final YYIMCallBack yyimCallBack) {
		restHandler.setUserTag(userId, tags, new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				for (String tag : tags) {
					YYIMChatDBUtil.addUserTag(userId, tag);
				}
				if (yyimCallBack != null) {
					yyimCallBack.onSuccess(null);
				}
			}

			@Override
			public void onError(int i, String s) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(i, s);
				}
			}

			@Override
			public void onProgress(int i, String s) {

			}
		});
	}

	/**
	 * Works like setUserTag, but removes each tag locally after the server delete succeeds; a null
	 * caller callback is allowed on both paths.
	 */
	public void deleteUserTag(final String userid, final List<String> tags,
			final YYIMCallBack yyimCallBack) {
		restHandler.deleteUserTag(userid, tags, new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				for (String tag : tags) {
					YYIMChatDBUtil.delUserTag(userid, tag);
				}
				if (yyimCallBack != null) {
					yyimCallBack.onSuccess(null);
				}
			}

			@Override
			public void onError(int i, String s) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(i, s);
				}
			}

			@Override
			public void onProgress(int i, String s) {

			}
		});
	}

	/**
	 * Maps the vCard field names the server enables to the column names UserFilter uses. For
	 * example, entries equal to VCardFields.photo and VCardFields.position give [avatar, title].
	 * Unknown names are skipped, an empty list clears the allowed set, and a null list keeps the
	 * current setting.
	 */
	private void setAllowField(List<String> list) {
		if (list == null)
			return;
		List<String> allowFields = new ArrayList<String>();
		for (String filed : list) {
			if (VCardFields.email.toString().equals(filed)) {
				allowFields.add("email");
			} else if (VCardFields.gender.toString().equals(filed)) {
				allowFields.add("gender");
			} else if (VCardFields.location.toString().equals(filed)) {
				allowFields.add("address");
			} else if (VCardFields.mobile.toString().equals(filed)) {
				allowFields.add("telphone");
			} else if (VCardFields.nickname.toString().equals(filed)) {
				allowFields.add("fn");
			} else if (VCardFields.username.toString().equals(filed)) {
				allowFields.add("jid");
			} else if (VCardFields.number.toString().equals(filed)) {
				allowFields.add("job_num");
			} else if (VCardFields.organization.toString().equals(filed)) {
				allowFields.add("org_name");
			} else if (VCardFields.photo.toString().equals(filed)) {
				allowFields.add("avatar");
			} else if (VCardFields.position.toString().equals(filed)) {
				allowFields.add("title");
			} else if (VCardFields.remarks.toString().equals(filed)) {
				allowFields.add("desc");
			} else if (VCardFields.telephone.toString().equals(filed)) {
				allowFields.add("phone");
			}
		}
		UserFilter.getInstance().setAllowShowFeilds(allowFields);
	}

	/**
	 * Tries an update keyed on the full jid and inserts only if no row matched. All of the user's
	 * tags are deleted before the current ones are added, so tags dropped on the server also
	 * disappear locally.
	 */
	private void insertOrUpdateUser(YYUser user) {
		int successcount = YYIMDBHandler.getInstance().update(
				UserDBTable.CONTENT_URI, user.toContentValues(), "jid=?",
				new String[] { JUMPHelper.getFullId(user.getUserId()) });
		if (successcount == 0) {
			YYIMDBHandler.getInstance().insert(UserDBTable.CONTENT_URI,
					user.toContentValues());
		}
		YYIMChatDBUtil.delUserTag(user.getUserId());
		for (String tag : user.getTags()) {
			YYIMChatDBUtil.addUserTag(user.getUserId(), tag);
		}
		// 发送广播通知views更新
		YYIMDBNotifier.getInstance().notifyUser();
	}

	private class UserListener implements PacketListener {

		@Override
		public void processPacket(JumpPacket packet)
				throws JUMPException.NotConnectedException {
			// The type check guards the cast. The user row is written before the load task is
			// removed.
			if (packet instanceof VCardPacket) {
				VCardPacket vCardPacket = (VCardPacket) packet;
				setAllowField(vCardPacket.getEnableFields());
				YYUser user = new YYUser(vCardPacket);
				insertOrUpdateUser(user);
				// 用户信息加载完成
				LoadUserBuffer.getInstance().removeTask(user.getUserId());
			}
		}

	}
}

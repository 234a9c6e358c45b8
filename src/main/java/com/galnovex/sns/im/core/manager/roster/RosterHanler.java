/*
 * Keeps the local roster table in step with the server. Presence packets update friends' online
 * state and answer friend requests, while roster or favorited-roster packets insert, update or
 * delete roster rows and their tags. monitor only registers a connection listener, and the packet
 * listeners are added on authentication; the one-way roster setting decides which roster listener
 * is used, and cancelMonitor reads that setting again to remove the matching one. Every packet
 * listener hands its work to a shared thread pool, so the database writes run off the connection's
 * callback thread. Tag changes go to the REST handler first and are copied into the local database
 * only when it reports success.
 */
package com.galnovex.sns.im.core.manager.roster;

import android.content.ContentValues;
import android.text.TextUtils;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMRosterDBUtil;
import com.galnovex.sns.im.core.YYIMRosterManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.db.RosterDBTable;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.util.CommonThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.FavoritedRosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;
import com.galnovex.uap.sns.protocol.packet.IQ.favoritedroster.FavoritedRosterPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.roster.RosterPacket;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.util.ArrayList;
import java.util.List;

import org.sollazo.AbstractConnectionListener;
import org.sollazo.JUMPConnection;
import org.sollazo.JUMPException;
import org.sollazo.PacketListener;
import org.sollazo.filter.JumpReplyFilter;
import org.sollazo.util.StringUtils;

public class RosterHanler extends PacketHandler {
	public static final String TAG = RosterHanler.class.getSimpleName();

	/**
	 * Read by processSubscribePacket to decide whether an incoming friend request gets an
	 * automatic reply.
	 */
	public enum SubscriptionMode {

		/**
		 * Automatically accept all subscription requests.
		 */
		accept_all,

		/**
		 * Automatically reject all subscription requests.
		 */
		reject_all,

		/**
		 * Subscription requests must be approved manually.
		 */
		manual

	}

	/**
	 * Initialised before the singleton below is created, because static fields are set in source
	 * order, so the singleton starts with manual.
	 */
	private static SubscriptionMode defaultSubscriptionMode = SubscriptionMode.manual;

	private static final RosterHanler instance = new RosterHanler();

	private RosterHanler() {

	}

	public static RosterHanler getInstance() {
		return instance;
	}

	public static SubscriptionMode getDefaultSubscriptionMode() {
		return defaultSubscriptionMode;
	}

	/**
	 * Changes only the static default; the singleton has already copied its own mode at class
	 * load, so the value set here does not reach it.
	 */
	public static void setDefaultSubscriptionMode(SubscriptionMode subscriptionMode) {
		defaultSubscriptionMode = subscriptionMode;
	}

	/**
	 * No method in this class assigns this field after construction, so it stays at the default
	 * the singleton copied when it was built.
	 */
	private SubscriptionMode subscriptionMode = getDefaultSubscriptionMode();

	private final PresencePacketPacketListener presencePacketListener = new PresencePacketPacketListener();
	private final RosterPacketPacketListener rosterPacketListener = new RosterPacketPacketListener();
	private final FavoritedRosterPacketListener favoritedRosterPacketListener = new FavoritedRosterPacketListener();
	private RosterRestHandler restHandler = new RosterRestHandler();

	@Override
	public void monitor() {

		// Packet listeners are not added here; the connection listener adds them once the
		// connection is authenticated.
		this.getConnect().addConnectionListener(abstractConnectionListener);
	}

	@Override
	public void cancelMonitor() {
		this.getConnect().removePacketListener(presencePacketListener);
		// This branch must take the same way as the one in authenticated, so that the listener
		// removed is the one that was added.
		if (YYIMChatManager.getInstance().getYmSettings().isOneWayRosterRelationship()) {
			this.getConnect().removePacketListener(favoritedRosterPacketListener);
		} else {
			this.getConnect().removePacketListener(rosterPacketListener);
		}
		this.getConnect().removeConnectionListener(abstractConnectionListener);
	}

	/**
	 * 给好友打标签
	 * 
	 * @param rosterId
	 *            哪一个好友
	 * @param tags
	 *            标签
	 * @param yyimCallBack
	 *            回调
	 */
	public void setRosterTag(final String rosterId, final List<String> tags, final YYIMCallBack yyimCallBack) {
		// Local tag rows are written only after the server call succeeds, so a failed call leaves
		// the local tags unchanged; the caller's callback may be null, and progress is not
		// forwarded.
		restHandler.setRosterTag(rosterId, tags, new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				for (String tag : tags) {
					YYIMRosterDBUtil.addRotsterTag(rosterId, tag);
				}
				if (yyimCallBack != null) {
					yyimCallBack.onSuccess(o);
				}
			}

			@Override
			public void onError(int code, String errorMessage) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(code, errorMessage);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * 给好友删除标签
	 * 
	 * @param rosterId
	 *            哪一个好友
	 * @param tags
	 *            要删除的标签
	 * @param yyimCallBack
	 *            回调
	 */
	public void delRotserTag(final String rosterId, final List<String> tags, final YYIMCallBack yyimCallBack) {
		// Mirrors setRosterTag: local tag rows are deleted only on success, and errors are passed
		// through to a callback that may be null.
		restHandler.delRotserTag(rosterId, tags, new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				for (String tag : tags) {
					YYIMRosterDBUtil.delRosterTag(rosterId, tag);
				}
				if (yyimCallBack != null) {
					yyimCallBack.onSuccess(o);
				}
			}

			@Override
			public void onError(int code, String errorMessage) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(code, errorMessage);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	private void notifyNewFriend() {
		// A new-message notification is raised only when push is not disabled and message
		// reminders are on.
		if (!YYIMSettings.getInstance().isNoPushMessage() && YYIMSettings.getInstance().isMessageRemind()) {
			YYIMNotifier.getInstance().notifyOnNewMsg();
		}
	}

	private void processOnlinePacket(PresencePacket p) {
		// 不在自己花名册里的用户不处理
		YYRoster yyRoster = YYIMProviderHandler.getInstance().getRosterProvider()
			.queryRosterItem(JUMPHelper.getBareId(p.getFrom()));
		// The lookup uses the sender's bare id; presence from anyone without a local roster row is
		// ignored.
		if (yyRoster == null || TextUtils.isEmpty(yyRoster.getRosterId())) {
			return;
		}
		// The device type comes from the resource part of the sender address, so each client of
		// the same friend updates its own state.
		int deviceType = JUMPHelper.parseClient(StringUtils.parseResource(p.getFrom()));
		// 1 在线, 0 离线, 4 离开, 3 忙碌, 2 其他状态
		int state = StringUtils.isEmpty(p.getStatus()) ? (p.available() ? 1 : 0) :
			(p.getStatus().equals(PresencePacket.Show.chat.toString()) ?
				1 :
				(p.getStatus().equals(PresencePacket.Show.away.toString()) ? 4 : (p.getStatus().equals(PresencePacket.Show.dnd.toString()) ? 3 : 2)));

		// Traced: an empty status gives 1 if the packet is available and 0 if not; "chat" gives 1,
		// "away" 4, "dnd" 3, and any other non-empty status 2.
		YYIMProviderHandler.getInstance().getRosterProvider().updateRosterState(StringUtils.parseBareName(p.getFrom()), deviceType, state);
	}

	/**
	 * 处理添加好友请求
	 * 
	 * @param p
	 * @throws JUMPException.NotConnectedException
	 */
	private void processSubscribePacket(PresencePacket p) throws JUMPException.NotConnectedException {
		PresencePacket reply = null;

		// accept_all replies subscribed and reject_all replies unsubscribed; manual sends no reply
		// and only loads the requester's user data.
		switch (subscriptionMode) {
		case accept_all:
			reply = new PresencePacket();
			reply.setType(PresencePacket.Type.subscribed);
			break;
		case reject_all:
			reply = new PresencePacket();
			reply.setType(PresencePacket.Type.unsubscribed);
			break;
		case manual:
			final String userId = JUMPHelper.getBareId(p.getFrom());
			YYIMProviderHandler.getInstance().getUserProvider().loadUser(userId);
			break;
		}

		// The reply goes back to the full sender address taken from the request.
		if (reply != null) {
			reply.setTo(p.getFrom());
			this.getConnect().sendPacket(reply);
		}
	}

	/**
	 * 处理加好友请求同意包
	 * 
	 * @param p
	 */
	private void processSubscribedPacket(PresencePacket p) {
		// 不在自己花名册里的用户不处理
		YYRoster yyRoster = YYIMProviderHandler.getInstance().getRosterProvider()
			.queryRosterItem(JUMPHelper.getBareId(p.getFrom()));
		// An acceptance from someone with no local roster row produces no message.
		if (yyRoster == null || TextUtils.isEmpty(yyRoster.getRosterId())) {
			return;
		}
		// The message is built as incoming from the friend to the current user, with a fresh id
		// and the packet's timestamp.
		YYMessage m = new YYMessage();
		String friendId = JUMPHelper.getBareId(p.getFrom());
		m.setFromId(friendId);
		m.setOppoId(JUMPHelper.getBareId(p.getFrom()));
		m.setToId(YYIMSessionManager.getInstance().getUserId());
		m.setDirection(0);
		m.setChat_type("chat");
		m.setType(2);
		m.setDate(p.getTs());
		m.setPid(IDMaker.makeId());
		m.setStatus(2);

		// Roster type 1 gets a fixed text message of content type 2; any other type stores the
		// friend's id as content of type 1001, and the message type is changed to match.
		if (yyRoster.getType() == 1) {
			m.setMessage(YYMessageContent
				.parseContent(new YYMessageContent("我通过了你的好友验证请求，现在我们可以开始聊天了。", 2)));
		} else {
			m.setMessage(YYMessageContent.parseContent(new YYMessageContent(friendId, 1001)));
			m.setType(1001);
			m.setSpecific_status(200);
		}

		// The message is stored before the notifications below are raised.
		YYIMChatDBUtil.addMessageToDB(m);

		// 小灰条 已通过对方好友申请
		notifyNewFriend();
		YYIMNotifier.getInstance().notifyChatMsg(m);

	}

	private void processRosterRemovePacket(RosterPacket p) {
		String ownerId = YYIMSessionManager.getInstance().getUserId();
		String selection = "jid=? and user_jid =?";
		// Both the friend's bare id and the owner id are put into full form, so only the current
		// owner's row for that friend is deleted.
		YYIMDBHandler.getInstance().delete(RosterDBTable.CONTENT_URI, selection, new String[] { JUMPHelper.getFullId(JUMPHelper.getBareId(p.getItem().getJid())),
			JUMPHelper.getFullId(ownerId) });
		// Tags are keyed by the bare id, not by the full form used in the row delete.
		YYIMRosterDBUtil.delRosterTag(JUMPHelper.getBareId(p.getItem().getJid()));

		List<String> rosterIds = new ArrayList<String>();
		rosterIds.add(JUMPHelper.getBareId(p.getItem().getJid()));
		// Listeners receive a list holding just the one removed id.
		YYIMDBNotifier.getInstance().notifyRotserDel(rosterIds);

	}

	private void processRosterAddPacket(RosterPacket p) {
		// Taken when no local row exists for the jid, so the row is inserted rather than updated.
		YYRoster yyRoster = new YYRoster(p.getItem());
		ContentValues contentValues = yyRoster.toContentValues();
		YYIMDBHandler.getInstance().insert(RosterDBTable.CONTENT_URI, contentValues);

		// Old tags are cleared before the packet's tags are added, so the stored set ends up equal
		// to the packet's list without duplicates.
		YYIMRosterDBUtil.delRosterTag(yyRoster.getRosterId());
		for (String tag : yyRoster.getTags()) {
			YYIMRosterDBUtil.addRotsterTag(yyRoster.getRosterId(), tag);
		}

		YYIMDBNotifier.getInstance().notifyRoster();
	}

	private void processRosterUpdatePacket(RosterPacket p) {
		YYRoster yyRoster = new YYRoster(p.getItem());
		ContentValues contentValues = yyRoster.toContentValues();
		// The per-device state columns and ts are dropped from the values, so a roster update
		// keeps the presence states that processOnlinePacket maintains.
		contentValues.remove("android_state");
		contentValues.remove("web_state");
		contentValues.remove("ios_state");
		contentValues.remove("desk_state");
		contentValues.remove("ts");

		String where = "jid=? and user_jid=?";
		// Unlike the delete, the item jid is put into full form directly, without taking the bare
		// id first.
		String[] selectionArgs = { JUMPHelper.getFullId(p.getItem().getJid()), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()) };
		YYIMDBHandler.getInstance().update(RosterDBTable.CONTENT_URI, contentValues, where, selectionArgs);

		YYIMRosterDBUtil.delRosterTag(yyRoster.getRosterId());
		for (String tag : yyRoster.getTags()) {
			YYIMRosterDBUtil.addRotsterTag(yyRoster.getRosterId(), tag);
		}

		YYIMDBNotifier.getInstance().notifyRoster();
	}

	/**
	 * Same steps as processRosterAddPacket, but the row is built from the favorited item.
	 */
	private void processFavoritedRosterAddPacket(FavoritedRosterPacket p) {
		YYRoster yyRoster = new YYRoster(p.getFavoritedRosterItem());
		ContentValues contentValues = yyRoster.toContentValues();
		YYIMDBHandler.getInstance().insert(RosterDBTable.CONTENT_URI, contentValues);

		YYIMRosterDBUtil.delRosterTag(yyRoster.getRosterId());
		for (String tag : yyRoster.getTags()) {
			YYIMRosterDBUtil.addRotsterTag(yyRoster.getRosterId(), tag);
		}

		YYIMDBNotifier.getInstance().notifyRoster();
	}

	/**
	 * Same as processRosterUpdatePacket: the device states and ts are kept, the row is matched on
	 * full ids, and the tags are replaced.
	 */
	private void processFavoritedRosterUpdatePacket(FavoritedRosterPacket p) {
		YYRoster yyRoster = new YYRoster(p.getFavoritedRosterItem());
		ContentValues contentValues = yyRoster.toContentValues();
		contentValues.remove("android_state");
		contentValues.remove("web_state");
		contentValues.remove("ios_state");
		contentValues.remove("desk_state");
		contentValues.remove("ts");

		String where = "jid=? and user_jid=?";
		String[] selectionArgs = { JUMPHelper.getFullId(p.getFavoritedRosterItem().getJid()),
			JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()) };
		YYIMDBHandler.getInstance().update(RosterDBTable.CONTENT_URI, contentValues, where, selectionArgs);

		YYIMRosterDBUtil.delRosterTag(yyRoster.getRosterId());
		for (String tag : yyRoster.getTags()) {
			YYIMRosterDBUtil.addRotsterTag(yyRoster.getRosterId(), tag);
		}

		YYIMDBNotifier.getInstance().notifyRoster();
	}

	/**
	 * Same as processRosterRemovePacket, but keyed on the favorited item's jid.
	 */
	private void processFavoritedRosterRemovePacket(FavoritedRosterPacket p) {
		String ownerId = YYIMSessionManager.getInstance().getUserId();
		String selection = "jid=? and user_jid =?";
		YYIMDBHandler.getInstance().delete(RosterDBTable.CONTENT_URI, selection,
			new String[] { JUMPHelper.getFullId(JUMPHelper.getBareId(p.getFavoritedRosterItem().getJid())), JUMPHelper.getFullId(ownerId) });
		YYIMRosterDBUtil.delRosterTag(JUMPHelper.getBareId(p.getFavoritedRosterItem().getJid()));

		List<String> rosterIds = new ArrayList<String>();
		rosterIds.add(JUMPHelper.getBareId(p.getFavoritedRosterItem().getJid()));
		YYIMDBNotifier.getInstance().notifyRotserDel(rosterIds);

	}

	/**
	 * Closing the connection, normally or on error, marks every roster entry offline, because no
	 * more presence updates will arrive.
	 */
	private final AbstractConnectionListener abstractConnectionListener = new AbstractConnectionListener() {

		@Override
		public void connectionClosed() {
			// set all roster status to offline
			YYIMProviderHandler.getInstance().getRosterProvider().BatchSetRosterStateToOffLine();
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			// set all roster status to offline
			YYIMProviderHandler.getInstance().getRosterProvider().BatchSetRosterStateToOffLine();
		}

		// States are reset to offline first, so only presence received after this login marks
		// friends online again.
		@Override
		public void authenticated(JUMPConnection connection) {
			// set all roster status to offline
			YYIMProviderHandler.getInstance().getRosterProvider().BatchSetRosterStateToOffLine();
			YYIMProviderHandler.getInstance().getRosterProvider().getRosterItems();
			// Vcards are fetched here only when the roster is not loaded by the customer and no
			// earlier login has ever succeeded.
			if (!YYIMChatManager.getInstance().getYmSettings().getRosterLoadedInCustomer()
				&& !JUMPManager.getInstance().ifEverLoginSuccess()) {
				YYIMRosterManager.getInstance().getRosterVcard();
			}
			// Packet listeners are registered only after authentication; the roster listener is
			// chosen by the one-way roster setting.
			getConnect().addPacketListener(presencePacketListener, new JumpReplyFilter(PresencePacket.class));
			if (YYIMChatManager.getInstance().getYmSettings().isOneWayRosterRelationship()) {
				getConnect().addPacketListener(favoritedRosterPacketListener, new JumpReplyFilter(FavoritedRosterPacket.class));
			} else {
				getConnect().addPacketListener(rosterPacketListener, new JumpReplyFilter(RosterPacket.class));
			}
		}
	};

	private class PresencePacketPacketListener implements PacketListener {
		@Override
		public void processPacket(final JumpPacket packet) throws JUMPException.NotConnectedException {
			// The packet is final so the pool task can read it after this method returns.
			CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					// The cast relies on the filter added in authenticated, which passes only
					// presence packets.
					PresencePacket p = (PresencePacket) packet;
					// Available and unavailable packets update online state, subscribe and
					// subscribed go to the request handlers, and any other presence type is
					// ignored.
					if ((p.available()) || (p.getType() == PresencePacket.Type.unavailable)) {
						// 好友上线
						processOnlinePacket(p);
					} else if (p.getType() == PresencePacket.Type.subscribe) {
						// 处理添加好友请求

						try {
							// If sending the reply throws NotConnectedException, it is caught here
							// and the request gets no reply.
							processSubscribePacket(p);
						} catch (JUMPException.NotConnectedException e) {

						}
					} else if (p.getType() == PresencePacket.Type.subscribed) {
						// 处理加好友请求同意包
						processSubscribedPacket(p);
					}
				}
			});

		}
	}

	private class RosterPacketPacketListener implements PacketListener {

		@Override
		public void processPacket(final JumpPacket packet) throws JUMPException.NotConnectedException {
			CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					if (!(packet instanceof RosterPacket)) {
						return;
					}
					RosterPacket p = ((RosterPacket) packet);
					// The item counts as a friend when the subscription is "both", or recv is 1,
					// or ask is 1; for example, subscription "none" with recv 0 and ask 0 deletes
					// the local row.
					if (p.getItem().getSubscription().equals(String.valueOf(RosterItem.Subscription.both))
						|| p.getItem().getRecv() == 1 || p.getItem().getAsk() == 1) {

						// 通知进入好友界面刷新数据
						YYRoster yyRoster = YYIMProviderHandler.getInstance().getRosterProvider()
							.queryRosterItem(JUMPHelper.getBareId(p.getItem().getJid()));
						// Whether the local row exists decides between insert and update.
						if (yyRoster == null || TextUtils.isEmpty(yyRoster.getRosterId())) {
							processRosterAddPacket(p);
						} else {
							processRosterUpdatePacket(p);
						}
					} else {
						processRosterRemovePacket(p);
					}
				}
			});
		}
	}

	private class FavoritedRosterPacketListener implements PacketListener {

		@Override
		public void processPacket(final JumpPacket packet) throws JUMPException.NotConnectedException {
			CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {

					if (packet instanceof FavoritedRosterPacket) {
						FavoritedRosterPacket p = (FavoritedRosterPacket) packet;
						// Favorite inserts or updates the row and none removes it; any other
						// subscription value is ignored.
						if (p.getFavoritedRosterItem().getSubscription().equals(FavoritedRosterItem.Subscription.favorite)) {

							// 通知进入好友界面刷新数据
							YYRoster yyRoster = YYIMProviderHandler.getInstance().getRosterProvider().queryRosterItem(JUMPHelper.getBareId(p.getFavoritedRosterItem().getJid()));
							if (yyRoster == null || TextUtils.isEmpty(yyRoster.getRosterId())) {
								processFavoritedRosterAddPacket(p);
							} else {
								processFavoritedRosterUpdatePacket(p);
							}

						} else if (p.getFavoritedRosterItem().getSubscription().equals(FavoritedRosterItem.Subscription.none)) {
							processFavoritedRosterRemovePacket(p);
						}
					}
				}
			});
		}
	}
}

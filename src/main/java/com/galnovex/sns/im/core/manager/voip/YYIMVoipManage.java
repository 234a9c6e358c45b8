/*
 * Manages the lifecycle of voice and video meetings by pairing server meeting packets with an RTC
 * engine session. Public calls first ensure the engine exists through checkVendorKey, then run on
 * a five-thread pool, send a management packet and block for the reply notification. A successful
 * create, join, restart or accept feeds that reply into joinChannel, which enters the RTC channel,
 * records currentChannelId and starts periodic billing. Incoming notifications reach
 * NetMettingListener, which dispatches them to process methods that translate them into
 * YYVoipListener events for registered listeners. release undoes joinChannel, and currentChannelId
 * is the shared state that every path reads to decide which meeting it acts on.
 */
package com.galnovex.sns.im.core.manager.voip;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.entity.voip.YYVoipMember;
import com.galnovex.sns.im.entity.voip.YYVoipRecoredDetail;
import com.galnovex.sns.im.entity.voip.YYVoipRecoreds;
import com.galnovex.sns.im.entity.voip.YYVoipResult;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.NETMeetingMemberItem;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.conference.AbstractNETMeetingPacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingBillPacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingCreatePacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingManagePacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingNotifyPacket;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.sollazo.JUMPException;
import org.sollazo.PacketListener;
import org.sollazo.filter.JumpReplyFilter;

/**
 * Process-wide singleton, so the engine, billing timer, listener list and current channel are
 * shared by all callers.
 */
public class YYIMVoipManage extends PacketHandler {
	private static final String TAG = YYIMVoipManage.class.getSimpleName();
	/**
	 * Video profile codes passed to RtcEngine.setVideoProfile; only the 240P value is applied
	 * here, in initEngine.
	 */
	private static final int VIDEO_PROFILE_120P = 1;
	private static final int VIDEO_PROFILE_180P = 11;
	private static final int VIDEO_PROFILE_240P = 21;
	private static final int VIDEO_PROFILE_360P = 34;
	private static final int VIDEO_PROFILE_720P = 53;
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no lazy
	 * construction.
	 */
	private static YYIMVoipManage instance = new YYIMVoipManage();
	/**
	 * Created once by initEngine and then reused; it stays null until a vendor key has been
	 * obtained, which is why public operations pass through checkVendorKey first.
	 */
	private RtcEngine rtcEngine;
	private NetMettingListener netMettingListener = new NetMettingListener();
	/**
	 * The same list object is handed to RtcHandle in initEngine, so listeners added or removed
	 * here also change what the RTC callbacks reach.
	 */
	private List<YYVoipListener> voipContainer = new ArrayList<>();
	private RtcHandle rtcHandle;
	/**
	 * Holds the billing timer started by joinChannel; stopPayTask cancels it and sets it back to
	 * null.
	 */
	private Timer timer;
	/**
	 * All blocking packet round trips run here, so at most five requests wait for replies at once
	 * and further requests queue.
	 */
	ExecutorService pool = Executors.newFixedThreadPool(5);
	/**
	 * Empty string means no meeting is active; create, join, restart and accept refuse to start
	 * while it is non-empty, and release resets it to empty.
	 */
	private String currentChannelId = "";
	private VoipRestHandler voipRestHandler = new VoipRestHandler();

	private YYIMVoipManage() {
	}

	@Override
	public void monitor() {
		// Only NETMeetingNotifyPacket instances pass this filter, and NetMettingListener checks
		// the type again before casting.
		JumpReplyFilter jumpReplyFilter = new JumpReplyFilter(NETMeetingNotifyPacket.class);
		getConnect().addPacketListener(netMettingListener, jumpReplyFilter);
	}
	/**
	 * Obtains a vendor key and makes sure the engine exists, then reports success with a null
	 * value. A key cached in settings for the current user is used straight away on the calling
	 * thread; otherwise the key is fetched through the REST handler and the callback fires from
	 * that handler's reply. A failed fetch passes its code and message through unchanged, and
	 * callers remap the code to their own.
	 */
	private void checkVendorKey(final YYIMCallBack yyimCallBack) {
		String vendorKey = YYIMChatManager.getInstance().getYmSettings().getRtcVendorKey(YYIMSessionManager.getInstance().getUserId());
		if (TextUtils.isEmpty(vendorKey)) {
			voipRestHandler.getRtcVendorKey(new YYIMCallBack<String>() {
				@Override
				public void onSuccess(String o) {
					// The engine has to exist before onSuccess runs, because every caller's
					// onSuccess uses rtcEngine.
					initEngine(o);
					if (yyimCallBack != null) {
						yyimCallBack.onSuccess(null);
					}
				}

				@Override
				public void onError(int errCode, String msg) {
					YYIMLogger.d(TAG, msg);
					if (yyimCallBack != null) {
						yyimCallBack.onError(errCode, msg);
					}
				}

				@Override
				public void onProgress(int progress, String status) {

				}
			});
		} else {
			initEngine(vendorKey);
			if (yyimCallBack != null) {
				yyimCallBack.onSuccess(null);
			}
		}
	}

	/**
	 * Creates the engine only on the first call; later calls with a different key leave the
	 * existing engine untouched. RtcHandle receives the shared listener list, so RTC events reach
	 * the same listeners as the packet notifications.
	 */
	private void initEngine(String vendorKey) {
		if (rtcEngine == null) {
			rtcHandle = new RtcHandle(voipContainer);
			rtcEngine = RtcEngine.create(YYIMChat.getInstance().getAppContext(), vendorKey, rtcHandle);
			rtcEngine.setVideoProfile(VIDEO_PROFILE_240P);
		}
	}

	/**
	 * The instance is already built when the class loads, so the synchronized modifier only
	 * serializes access to a reference that never changes.
	 */
	public static synchronized YYIMVoipManage getInstance() {
		return instance;
	}

	@Override
	public void cancelMonitor() {
		// Stops notification dispatch; an active meeting's engine session, timer and channel id
		// are left as they are.
		getConnect().removePacketListener(netMettingListener);
	}

	public void registerListener(YYVoipListener listener) {
		voipContainer.add(listener);
	}

	public void unRegisterListener(YYVoipListener listener) {
		voipContainer.remove(listener);
	}

	/**
	 * Calls the engine directly without a null check, so it should only be used after an operation
	 * has created the engine.
	 */
	public void setVideoProfile(int profile) {
		rtcEngine.setVideoProfile(profile);
	}

	/**
	 * Fire-and-forget billing message: no reply is awaited, and a send failure is only logged, so
	 * billing gaps do not interrupt the meeting.
	 */
	private void sendPay(String channelId, NETMeetingBillPacket.Type type) {
		NETMeetingBillPacket billPacket = new NETMeetingBillPacket();
		billPacket.setChannelId(channelId);
		billPacket.setType(type);
		try {
			getConnect().sendPacket(billPacket);
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
		}
	}

	/**
	 * The first run has a delay of 0 and repeats every 60 * 1000 = 60000 ms, so a pay packet
	 * follows the begin packet at once and then one per minute. Each tick starts a new thread, so
	 * a slow send does not hold up the Timer thread. A tick that finds currentChannelId empty
	 * sends nothing, which covers the gap between release clearing the id and the timer being
	 * cancelled.
	 */
	private void startPayTask() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				new Thread() {
					@Override
					public void run() {
						if (!TextUtils.isEmpty(currentChannelId)) {
							sendPay(currentChannelId, NETMeetingBillPacket.Type.pay);
						}
					}
				}.start();
			}
		}, 0, 60 * 1000);
	}

	/**
	 * Safe to call repeatedly: after the first call the field is null and later calls do nothing.
	 */
	private void stopPayTask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Asks the server to create a meeting and, on the reply, joins its RTC channel and returns
	 * every member from the reply as a YYVoipMember. The invitees set is placed into the packet as
	 * given. Failures are reported through the callback as codes: 3031 when a meeting is already
	 * active, 3001 when the vendor key cannot be obtained or the create fails for an unrecognized
	 * reason.
	 */
	public void createNetMeeting(final String topic, final Set<String> invites, final YYVoipMember.Type type, final YYVoipMember.Mode mode, final YYIMCallBack<List<YYVoipMember>> 											  yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						// Locking the manager makes the currentChannelId check and the join that
						// sets it atomic with respect to the other start paths, so two starts
						// cannot both pass the empty check.
						synchronized (YYIMVoipManage.this) {
						if (!TextUtils.isEmpty(currentChannelId)) {
							if (yyimCallBack != null) {
								yyimCallBack.onError(3031, "当前已存在一个进行中的会议");
							}
							return;
						}
						NETMeetingCreatePacket meetingCreatePacket = new NETMeetingCreatePacket();
						meetingCreatePacket.setTopic(topic);
						meetingCreatePacket.setInvitees(invites);
						NETMeetingCreatePacket.ConferenceType conferenceType;
						// Type values with no listed case fall back to conference; the mode switch
						// below likewise falls back to video, and audio maps to the packet's voice
						// mode.
						switch (type) {
							case singleChat:
								conferenceType = NETMeetingCreatePacket.ConferenceType.singleChat;
								break;
							case groupChat:
								conferenceType = NETMeetingCreatePacket.ConferenceType.groupChat;
								break;
							case conference:
								conferenceType = NETMeetingCreatePacket.ConferenceType.conference;
								break;
							case live:
								conferenceType = NETMeetingCreatePacket.ConferenceType.live;
								break;
							default:
								conferenceType = NETMeetingCreatePacket.ConferenceType.conference;
								break;
						}
						NETMeetingCreatePacket.ConferenceMode conferenceMode;
						switch (mode) {
							case video:
								conferenceMode = NETMeetingCreatePacket.ConferenceMode.video;
								break;
							case audio:
								conferenceMode = NETMeetingCreatePacket.ConferenceMode.voice;
								break;
							default:
								conferenceMode = NETMeetingCreatePacket.ConferenceMode.video;
								break;
						}
						meetingCreatePacket.setConferenceType(conferenceType);
						meetingCreatePacket.setConferenceMode(conferenceMode);
						try {
							// Blocks this pool thread until the server's reply notification
							// arrives, or throws on an error reply or a timeout.
							NETMeetingNotifyPacket nextResultOrThrow = (NETMeetingNotifyPacket) getConnect().createPacketCollectorAndSend(meetingCreatePacket).nextResultOrThrow();
							// The channel profile must be set before joinChannel enters the
							// channel; live meetings use profile 1 and everything else uses
							// profile 0.
							if (nextResultOrThrow.getConferenceType().equals(NETMeetingCreatePacket.ConferenceType.live)) {
								rtcEngine.setChannelProfile(1);
							} else {
								rtcEngine.setChannelProfile(0);
							}
							joinChannel(nextResultOrThrow);
							List<YYVoipMember> yyVoipMembers = new ArrayList<>();
							for (NETMeetingMemberItem memberItem : nextResultOrThrow.getMembers()) {
								yyVoipMembers.add(initMember(nextResultOrThrow, memberItem));
							}
							if (yyimCallBack != null) {
								yyimCallBack.onSuccess(yyVoipMembers);
							}
						} catch (Exception e) {
							// Server failures are told apart by searching the exception message:
							// 40303 gives 3021, 40304 gives 3022, and anything else gives 3001.
							// The message itself is passed on when non-empty, otherwise the fixed
							// text.
							if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40303")) {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3021, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "无通信权限");
								}
							} else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40304")) {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3022, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "无通信权限");
								}
							} else {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3001, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "创建会议失败");
								}
							}
							YYIMLogger.e(TAG, e);
						}
						}
					}
				});
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3001, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Restarts an existing meeting by channel id, using the init operation with the current user
	 * as operator, then joins the channel and returns all members. Mapped failures: 3031 when a
	 * meeting is already active, 3021 for 40303, 3023 for 40302, 3032 for 40305, 3002 otherwise,
	 * and 3030 when the vendor key cannot be obtained.
	 */
	public void startReversionNetMeeting(final String channelId,final YYIMCallBack<List<YYVoipMember>> yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						synchronized (YYIMVoipManage.this) {
						if (!TextUtils.isEmpty(currentChannelId)) {
							if (yyimCallBack != null) {
								yyimCallBack.onError(3031, "当前已存在一个进行中的会议");
							}
							return;
						}
						NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
						netMeetingManagePacket.setChannelId(channelId);
						netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.init);
						netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
						try {
							NETMeetingNotifyPacket meetingGroup = (NETMeetingNotifyPacket) getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
							// For live meetings the creator gets profile 1 and every other member
							// gets profile 2; non-live meetings use profile 0. The creator is
							// compared by bare id, so a resource suffix on the creator's full id
							// does not affect the match.
							if (meetingGroup.getConferenceType().equals(NETMeetingCreatePacket.ConferenceType.live)) {
								if(JUMPHelper.getBareId(meetingGroup.getCreator()).equals(YYIMSessionManager.getInstance().getUserId())){
									rtcEngine.setChannelProfile(1);
								}else {
									rtcEngine.setChannelProfile(2);
								}
							}else {
								rtcEngine.setChannelProfile(0);
							}
							joinChannel(meetingGroup);
							List<YYVoipMember> yyVoipMembers = new ArrayList<>();
							for (NETMeetingMemberItem memberItem : meetingGroup.getMembers()) {
								yyVoipMembers.add(initMember(meetingGroup, memberItem));
							}
							if (yyimCallBack != null) {
								yyimCallBack.onSuccess(yyVoipMembers);
							}
						} catch (Exception e) {
							YYIMLogger.d(TAG, e);
							if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40303")) {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3021, TextUtils.isEmpty(e.getMessage()) ? "无通信权限" : e.getMessage());
								}
							} else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40302")) {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3023, TextUtils.isEmpty(e.getMessage()) ? "会议已锁定" : e.getMessage());
								}
							} else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40305")) {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3032, TextUtils.isEmpty(e.getMessage())?"会议已结束":e.getMessage());
								}
							}else {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3002, TextUtils.isEmpty(e.getMessage())?"加入会议失败":e.getMessage());
								}
							}
						}
						}
					}
				});
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3030, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Same flow as startReversionNetMeeting but with the join operation. It has one more mapping,
	 * 40308 to 3033, and a vendor-key failure is reported as 3002 instead of 3030.
	 */
	public void joinNetMeeting(final String channelId, final YYIMCallBack<List<YYVoipMember>> yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						synchronized (YYIMVoipManage.this) {
						if (!TextUtils.isEmpty(currentChannelId)) {
							if (yyimCallBack != null) {
								yyimCallBack.onError(3031, "当前已存在一个进行中的会议");
							}
							return;
						}
						NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
						netMeetingManagePacket.setChannelId(channelId);
						netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.join);
						netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
						try {
							NETMeetingNotifyPacket meetingGroup = (NETMeetingNotifyPacket) getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
							if (meetingGroup.getConferenceType().equals(NETMeetingCreatePacket.ConferenceType.live)) {
								if(JUMPHelper.getBareId(meetingGroup.getCreator()).equals(YYIMSessionManager.getInstance().getUserId())){
									rtcEngine.setChannelProfile(1);
								}else {
									rtcEngine.setChannelProfile(2);
								}
							}else {
								rtcEngine.setChannelProfile(0);
							}
							joinChannel(meetingGroup);
							List<YYVoipMember> yyVoipMembers = new ArrayList<>();
							for (NETMeetingMemberItem memberItem : meetingGroup.getMembers()) {
								yyVoipMembers.add(initMember(meetingGroup, memberItem));
							}
							if (yyimCallBack != null) {
								yyimCallBack.onSuccess(yyVoipMembers);
							}
						} catch (Exception e) {
							YYIMLogger.d(TAG, e);
							if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40303")) {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3021, TextUtils.isEmpty(e.getMessage()) ? "无通信权限" : e.getMessage());
								}
							} else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40302")) {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3023, TextUtils.isEmpty(e.getMessage()) ? "会议已锁定" : e.getMessage());
								}
							} else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40305")) {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3032, TextUtils.isEmpty(e.getMessage())?"会议已结束":e.getMessage());
								}
							}else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40308")) {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3033, TextUtils.isEmpty(e.getMessage())?"会议已达最大人数限制":e.getMessage());
								}
							}else {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3002, TextUtils.isEmpty(e.getMessage())?"加入会议失败":e.getMessage());
								}
							}
						}
						}
					}
				});
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3002, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Renames the active meeting and returns the topic as echoed in the server's reply. It is not
	 * guarded by the start lock, and if currentChannelId is empty the packet carries an empty
	 * channel id. Failures give 3020.
	 */
	public void modifyNetMeetingTopic(final String topic, final YYIMCallBack<String> yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
						netMeetingManagePacket.setChannelId(currentChannelId);
						netMeetingManagePacket.setTopic(topic);
						netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.editTopic);
						try {
							NETMeetingNotifyPacket meetingGroup = (NETMeetingNotifyPacket) getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
							if (yyimCallBack != null) {
								yyimCallBack.onSuccess(meetingGroup.getTopic());
							}
						} catch (Exception e) {
							if (yyimCallBack != null) {
								yyimCallBack.onError(3020, TextUtils.isEmpty(e.getMessage()) ? "修改会议主题失败" : e.getMessage());
							}
							YYIMLogger.d(TAG, e);
						}
					}
				});
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3020, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Finds the current user in the reply's member list to get the RTC uid; if several items match
	 * the last one wins, and if none match the uid stays 0. The steps must stay in this order:
	 * currentChannelId is set before startPayTask, so the timer's immediate first tick already
	 * sees the channel and bills it.
	 */
	private void joinChannel(NETMeetingNotifyPacket netMeetingNotifyPacket) {
		int soundChannelId = 0;
		for (NETMeetingMemberItem memberItem : netMeetingNotifyPacket.getMembers()) {
			if (JUMPHelper.getBareId(memberItem.getJid()).equals(YYIMSessionManager.getInstance().getUserId())) {
				soundChannelId = (int) memberItem.getSoundChannelId();
			}
		}
		// Joins with the server-issued token as the channel key, an empty optional-info string and
		// the member's sound channel id as uid, so remote views must use the same id (exposed as
		// rtcId on YYVoipMember).
		rtcEngine.joinChannel(netMeetingNotifyPacket.getToken(), netMeetingNotifyPacket.getChannelId(), "", soundChannelId);
		rtcEngine.enableVideo();
		currentChannelId = netMeetingNotifyPacket.getChannelId();
		sendPay(netMeetingNotifyPacket.getChannelId(), NETMeetingBillPacket.Type.begin);
		startPayTask();
	}

	/**
	 * Tears down local meeting state and can be called more than once: with an empty channel id it
	 * sends no end bill and does not leave the engine channel, but it still cancels the timer. The
	 * engine is checked for null because release can run from paths where the engine was never
	 * created.
	 */
	public void release() {
		if (!TextUtils.isEmpty(currentChannelId) && rtcEngine != null) {
			rtcEngine.leaveChannel();
		}
		if (!TextUtils.isEmpty(currentChannelId))
			sendPay(currentChannelId, NETMeetingBillPacket.Type.end);
		stopPayTask();
		currentChannelId = "";
	}

	/**
	 * Leaves the RTC channel at once and then, when a meeting is active, sends the exit operation
	 * and reports 3003 on failure. release runs in finally, so local state is cleared whether or
	 * not the server accepted the exit. With an empty channel id no packet is sent and the
	 * callback is not called.
	 */
	public void leaveNetMeeting(final YYIMCallBack yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						rtcEngine.leaveChannel();
						if (!TextUtils.isEmpty(currentChannelId)) {
							NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
							netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
							netMeetingManagePacket.setChannelId(currentChannelId);
							netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.exit);
							try {
								getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
								if (yyimCallBack != null) {
									yyimCallBack.onSuccess(null);
								}
							} catch (Exception e) {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3003, TextUtils.isEmpty(e.getMessage()) ? "离开网络会议失败" : e.getMessage());
								}
								YYIMLogger.d(TAG, e);
							} finally {
								YYIMVoipManage.this.release();
							}
						}
					}
				});
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3003, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});

	}

	/**
	 * Ends the meeting for all participants using the current channel id. The local RTC channel is
	 * left before the request, and release in finally clears local state even when the server
	 * reports failure, which is given as 3016.
	 */
	public void endNetMeeting(final YYIMCallBack yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						rtcEngine.leaveChannel();
						NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
						netMeetingManagePacket.setChannelId(currentChannelId);
						netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.end);
						try {
							getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
							if (yyimCallBack != null) {
								yyimCallBack.onSuccess(null);
							}
						} catch (Exception e) {
							if (yyimCallBack != null) {
								yyimCallBack.onError(3016, TextUtils.isEmpty(e.getMessage()) ? "结束网络会议失败" : e.getMessage());
							}
							YYIMLogger.d(TAG, e);
						} finally {
							YYIMVoipManage.this.release();
						}
					}
				});
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3016, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Copies the member list into a set, so duplicates collapse: ["a", "a", "b"] becomes two
	 * invitees. The operator is the current user and failures give 3004.
	 */
	public void inviteUsers(final List<String> members, final YYIMCallBack yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
						netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
						netMeetingManagePacket.setChannelId(currentChannelId);
						netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.invite);
						Set<String> sets = new HashSet<>();
						for (String member : members) {
							sets.add(member);
						}
						netMeetingManagePacket.setOperhand(sets);
						try {
							getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
							if (yyimCallBack != null) {
								yyimCallBack.onSuccess(null);
							}
						} catch (Exception e) {
							if (yyimCallBack != null) {
								yyimCallBack.onError(3004, TextUtils.isEmpty(e.getMessage()) ? "邀请成员失败" : e.getMessage());
							}
							YYIMLogger.d(TAG, e);
						}
					}
				});
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3004, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Returns -1 when no engine exists yet, so the caller can retry after a create or join has
	 * initialized it; 0 means the canvas was attached.
	 */
	public int setupLocalVideo(SurfaceView surfaceView) {
		if (rtcEngine == null) return -1;
		rtcEngine.setupLocalVideo(new VideoCanvas(surfaceView));
		return 0;
	}

	/**
	 * Builds the view from the application context without needing an engine instance, so views
	 * can be prepared before a meeting starts.
	 */
	public SurfaceView createSurfaceView() {
		return RtcEngine.CreateRendererView(YYIMChat.getInstance().getAppContext());
	}

	/**
	 * The uid must be the remote member's RTC id (rtcId, taken from its sound channel id); the
	 * hidden render mode fills the view and may crop the video. Returns -1 when no engine exists
	 * yet.
	 */
	public int setupRemoteVideo(SurfaceView surfaceView, int uid) {
		if (rtcEngine == null) return -1;
		rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
		return 0;
	}

	/**
	 * Accepts an invitation, joins the channel and returns only the current user's member entry,
	 * or null if the reply does not list them. Unlike create and join it takes no lock and does
	 * not check currentChannelId, which processCreate or processInvite has already set to the
	 * invited channel. An invitee of a live meeting always gets profile 2.
	 */
	public void acceptInvite(final String channelId, final YYIMCallBack<YYVoipMember> yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
						netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
						netMeetingManagePacket.setChannelId(channelId);
						netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.agree);
						try {
							NETMeetingNotifyPacket meetingGroup = (NETMeetingNotifyPacket) getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
							YYVoipMember yyVoipMember = null;
							for (NETMeetingMemberItem memberItem : meetingGroup.getMembers()) {
								if (JUMPHelper.getBareId(memberItem.getJid()).equals(YYIMSessionManager.getInstance().getUserId())) {
									yyVoipMember = initMember(meetingGroup, memberItem);
									break;
								}
							}
							if (meetingGroup.getConferenceType().equals(NETMeetingCreatePacket.ConferenceType.live)) {
								rtcEngine.setChannelProfile(2);
							}else {
								rtcEngine.setChannelProfile(0);
							}
							joinChannel(meetingGroup);
							if (yyimCallBack != null) {
								yyimCallBack.onSuccess(yyVoipMember);
							}
						} catch (Exception e) {
							YYIMLogger.d(TAG, e);
							// Same message-based mapping as joinNetMeeting, with 3005 as the
							// fallback code in place of 3002.
							if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40303")) {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3021, TextUtils.isEmpty(e.getMessage()) ? "无通信权限" : e.getMessage());
								}
							} else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40302")) {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3023, TextUtils.isEmpty(e.getMessage()) ? "会议已锁定" : e.getMessage());
								}
							} else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40305")) {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3032, TextUtils.isEmpty(e.getMessage())?"会议已结束":e.getMessage());
								}
							}else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("40308")) {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3033, TextUtils.isEmpty(e.getMessage())?"会议已达最大人数限制":e.getMessage());
								}
							}else {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3005, TextUtils.isEmpty(e.getMessage())?"接受邀请失败":e.getMessage());
								}
							}
						}
					}
				});
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3005, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Declines an invitation, then runs release in finally, which clears the channel id recorded
	 * when the invite arrived. Send and key failures both give 3005.
	 */
	public void refuseInivte(final String channelId, final YYIMCallBack yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
						netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
						netMeetingManagePacket.setChannelId(channelId);
						netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.refuse);
						try {
							getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
							if (yyimCallBack != null) {
								yyimCallBack.onSuccess(null);
							}
						} catch (Exception e) {
							if (yyimCallBack != null) {
								yyimCallBack.onError(3005, TextUtils.isEmpty(e.getMessage()) ? "拒绝邀请失败" : e.getMessage());
							}
							YYIMLogger.d(TAG, e);
						} finally {
							YYIMVoipManage.this.release();
						}
					}
				});
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3005, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});

	}

	/**
	 * Throws NullPointerException when channelId is null; the dispatcher in NetMettingListener
	 * only routes here after a non-null channel matched, or when no channel is active.
	 */
	private boolean isCurrentChannel(String channelId) {
		return channelId.equals(currentChannelId);
	}

	/**
	 * Wraps one member id in a set and delegates to the set-based overload, so a single call and a
	 * bulk call produce the same packet.
	 */
	public void muzzled(String memberId, boolean isMuzzled, YYIMCallBack yyimCallBack) {
		Set<String> members = new HashSet<>();
		members.add(memberId);
		muzzled(members, isMuzzled, yyimCallBack);
	}

	/**
	 * True sends mute and false sends cancelMute, both for the listed members of the current
	 * channel; failures give 3007.
	 */
	private void muzzled(final Set<String> members, final boolean isMuzzled, final YYIMCallBack yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
						netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
						netMeetingManagePacket.setChannelId(currentChannelId);
						if (isMuzzled) {
							netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.mute);
						} else {
							netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.cancelMute);
						}
						netMeetingManagePacket.setOperhand(members);
						try {
							getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
							if (yyimCallBack != null) {
								yyimCallBack.onSuccess(null);
							}
						} catch (Exception e) {
							if (yyimCallBack != null) {
								yyimCallBack.onError(3007, TextUtils.isEmpty(e.getMessage()) ? "禁言失败" : e.getMessage());
							}
							YYIMLogger.d(TAG, e);
						}
					}
				});
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3007, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Switches the meeting-wide mute state without naming members; failures give 3008.
	 */
	public void muzzledAll(final boolean isMuzzeld, final YYIMCallBack yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
						netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
						netMeetingManagePacket.setChannelId(currentChannelId);
						if (isMuzzeld) {
							netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.muteAll);
						} else {
							netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.cancelMuteAll);
						}
						try {
							getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
							if (yyimCallBack != null) {
								yyimCallBack.onSuccess(null);
							}
						} catch (Exception e) {
							if (yyimCallBack != null) {
								yyimCallBack.onError(3008, TextUtils.isEmpty(e.getMessage()) ? "禁言失败" : e.getMessage());
							}
							YYIMLogger.d(TAG, e);
						}
					}
				});
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3008, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Sends roleConversion with the single target member as operand; failures give 3009.
	 */
	public void roleConversion(final String memberId, final YYIMCallBack yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						Set<String> member = new HashSet<>();
						member.add(memberId);
						NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
						netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
						netMeetingManagePacket.setChannelId(currentChannelId);
						netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.roleConversion);
						netMeetingManagePacket.setOperhand(member);
						try {
							getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
							if (yyimCallBack != null) {
								yyimCallBack.onSuccess(null);
							}
						} catch (Exception e) {
							if (yyimCallBack != null) {
								yyimCallBack.onError(3009, TextUtils.isEmpty(e.getMessage()) ? "群主转让失败" : e.getMessage());
							}
							YYIMLogger.d(TAG, e);
						}
					}
				});
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3009, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * The server is told first and the local stream is changed only after the server accepts;
	 * muteLocalVideoStream is called with the negated flag, so enable=true unmutes. A non-zero
	 * engine return is reported as 3015 even though the server already recorded the change.
	 */
	public void enableLocalVideo(final boolean enable, final YYIMCallBack yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
						netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
						netMeetingManagePacket.setChannelId(currentChannelId);
						if (enable) {
							netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.openVideo);
						} else {
							netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.closeVideo);
						}
						try {
							getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
							if (rtcEngine.muteLocalVideoStream(!enable) == 0) {
								if (yyimCallBack != null) {
									yyimCallBack.onSuccess(null);
								}
							} else {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3015, "开关视频失败");
								}
							}
						} catch (Exception e) {
							if (yyimCallBack != null) {
								yyimCallBack.onError(3015, !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "开关视频失败");
							}
							YYIMLogger.d(TAG, e);
						}
					}
				});
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3015, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Mirrors enableLocalVideo for the microphone, using openMicrophone and closeMicrophone, with
	 * error code 3014.
	 */
	public void enableLocalAudio(final boolean enable, final YYIMCallBack yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
						netMeetingManagePacket.setOperator(YYIMSessionManager.getInstance().getUserId());
						netMeetingManagePacket.setChannelId(currentChannelId);
						if (enable) {
							netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.openMicrophone);
						} else {
							netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.closeMicrophone);
						}
						try {
							getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
							if (rtcEngine.muteLocalAudioStream(!enable) == 0) {
								if (yyimCallBack != null) {
									yyimCallBack.onSuccess(null);
								}
							} else {
								if (yyimCallBack != null) {
									yyimCallBack.onError(3014, "开关音频失败");
								}
							}
						} catch (Exception e) {
							if (yyimCallBack != null) {
								yyimCallBack.onError(3014, TextUtils.isEmpty(e.getMessage()) ? "开关音频失败" : e.getMessage());
							}
							YYIMLogger.d(TAG, e);
						}
					}
				});
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3014, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Stops local capture through the server-notifying calls and mutes all remote streams locally.
	 * The two enable calls run asynchronously on the pool, while the remote mutes run immediately,
	 * so they may finish before the server has acknowledged the local changes. Errors are ignored.
	 */
	public void pauseNetMeeting() {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				enableLocalVideo(false, null);
				enableLocalAudio(false,null);
				rtcEngine.muteAllRemoteAudioStreams(true);
				rtcEngine.muteAllRemoteVideoStreams(true);
			}

			@Override
			public void onError(int errCode, String msg) {

			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * The caller passes the camera and microphone states saved before pausing; audio is restored
	 * before video, and remote streams are unmuted at once while the server requests are still
	 * pending.
	 */
	public void resumeNetMeeting(final boolean cacheVideoEnable,final boolean cacheAudioEnable) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				enableLocalAudio(cacheAudioEnable,null);
				enableLocalVideo(cacheVideoEnable,null);
				rtcEngine.muteAllRemoteAudioStreams(false);
				rtcEngine.muteAllRemoteVideoStreams(false);
			}

			@Override
			public void onError(int errCode, String msg) {

			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Only changes local audio routing; no packet is sent, and vendor-key errors are ignored.
	 */
	public void enableSpeaker(final boolean enable) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				rtcEngine.setEnableSpeakerphone(enable);
			}

			@Override
			public void onError(int errCode, String msg) {

			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Returns an empty string, never null, when no meeting is active.
	 */
	public String getNetMeetingChannelId() {
		return currentChannelId;
	}

	/**
	 * A local engine operation only; nothing is sent to the server.
	 */
	public void switchCamera() {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				rtcEngine.switchCamera();
			}

			@Override
			public void onError(int errCode, String msg) {

			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * The caller's set is passed to the packet as given and no operator is set on this packet;
	 * failures give 3013.
	 */
	public void kickMembers(final Set<String> memebrs, final YYIMCallBack yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
						netMeetingManagePacket.setChannelId(currentChannelId);
						netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.kick);
						netMeetingManagePacket.setOperhand(memebrs);
						try {
							getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
							if (yyimCallBack != null) {
								yyimCallBack.onSuccess(null);
							}
						} catch (Exception e) {
							if (yyimCallBack != null) {
								yyimCallBack.onError(3013, TextUtils.isEmpty(e.getMessage()) ? "踢人失败" : e.getMessage());
							}
							YYIMLogger.d(TAG, e);
						}
					}
				});
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3013, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * True sends lock and false sends unlock; while locked, join attempts can fail with a message
	 * containing 40302, which join and accept map to 3023.
	 */
	public void lockNetMeeting(final boolean isLock, final YYIMCallBack yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				pool.execute(new Runnable() {
					@Override
					public void run() {
						NETMeetingManagePacket netMeetingManagePacket = new NETMeetingManagePacket();
						netMeetingManagePacket.setChannelId(currentChannelId);
						if (isLock) {
							netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.lock);
						} else {
							netMeetingManagePacket.setOperationType(AbstractNETMeetingPacket.OperationType.unlock);
						}
						try {
							getConnect().createPacketCollectorAndSend(netMeetingManagePacket).nextResultOrThrow();
							if (yyimCallBack != null) {
								yyimCallBack.onSuccess(null);
							}
						} catch (Exception e) {
							if (yyimCallBack != null) {
								yyimCallBack.onError(3017, TextUtils.isEmpty(e.getMessage()) ? "锁定房间失败" : e.getMessage());
							}
							YYIMLogger.d(TAG, e);
						}
					}
				});
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3017, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * The REST and record methods below only need the key step so the engine exists; once it
	 * succeeds, the REST handler receives the caller's callback and reports the outcome itself.
	 * Each maps only a key failure to its own code, here 3019.
	 */
	public void deleteNetMeetingRecored(final String channelId, final YYIMCallBack yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				voipRestHandler.deleteNetMeetingRecored(channelId,yyimCallBack);
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3019, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * start and size are passed to the REST handler unchanged; key failures give 3018.
	 */
	public void getNetMeetingRecored(final int start, final int size, final YYIMCallBack<YYVoipRecoreds> yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				voipRestHandler.getNetMeetingRecored(start, size, yyimCallBack);
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3018, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Key failures give 3024; the detail itself comes from the REST handler.
	 */
	public void getNetMeetingRecoredDetail(final String channelId, final YYIMCallBack<YYVoipRecoredDetail> yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				voipRestHandler.getNetMeetingRecoredDetail(channelId, yyimCallBack);
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3024, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Key failures give 3025.
	 */
	public void cancelNetMeetingReservation(final String channelId, final YYIMCallBack yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				voipRestHandler.cancelNetMeetingReservation(channelId, yyimCallBack);
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3025, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Key failures give 3026, the same code inviteNetMeetingReservation uses.
	 */
	public void kickNetMeetingReservation(final String channelId, final String[] users, final YYIMCallBack yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				voipRestHandler.kickNetMeetingReservation(channelId, users, yyimCallBack);
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3026, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Key failures also give 3026, so a caller cannot tell this failure from a kick failure by
	 * code alone.
	 */
	public void inviteNetMeetingReservation(final String channelId, final String[] users, final YYIMCallBack<YYVoipResult> yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				voipRestHandler.inviteNetMeetingReservation(channelId, users, yyimCallBack);
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3026, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Key failures give 3028.
	 */
	public void createNetMeetingReservation(final YYVoipRecoredDetail yyVoipRecoredDetail, final YYIMCallBack<YYVoipResult> yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				voipRestHandler.createNetMeetingReservation(yyVoipRecoredDetail,yyimCallBack);
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3028, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * Key failures give 3029.
	 */
	public void modifyNetMeetingReservation(final YYVoipRecoredDetail yyVoipRecoredDetail, final YYIMCallBack yyimCallBack) {
		checkVendorKey(new YYIMCallBack() {
			@Override
			public void onSuccess(Object o) {
				voipRestHandler.modifyNetMeetingReservation(yyVoipRecoredDetail,yyimCallBack);
			}

			@Override
			public void onError(int errCode, String msg) {
				if (yyimCallBack != null) {
					yyimCallBack.onError(3029, msg);
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}


	//Monitor

	private void processCreate(NETMeetingNotifyPacket netMeetingNotifyPacket) {
		// Handles init and create notifications. A busy user answers busy and returns before any
		// state changes, so currentChannelId stays as it was. Otherwise each listener gets an
		// invite when another user is the operator; when the current user is the operator,
		// listeners get onUserNoCommPermissions only if some members were reported without
		// communication permission. Either way the notification's channel becomes currentChannelId
		// afterwards.
		if (JUMPHelper.isCallBusy()) {
			sendBusy(netMeetingNotifyPacket.getChannelId());
			return;
		}
		List<YYVoipMember> bares = new ArrayList<>();
		for (NETMeetingMemberItem memberItem : netMeetingNotifyPacket.getMembers()) {
			bares.add(initMember(netMeetingNotifyPacket, memberItem));
		}
		// Operand and mismatch ids are reduced to bare ids so they compare equal to member ids
		// produced by initMember.
		Set<String> operhands = new HashSet<>();
		if (netMeetingNotifyPacket.getOperhand() != null) {
			for (String bareJID : netMeetingNotifyPacket.getOperhand()) {
				operhands.add(JUMPHelper.getBareId(bareJID));
			}
		}
		Set<String> netaccountMismatchMember = new HashSet<>();
		if (netMeetingNotifyPacket.getNetaccountMismatchMember() != null) {
			for (String bareJID : netMeetingNotifyPacket.getNetaccountMismatchMember()) {
				netaccountMismatchMember.add(JUMPHelper.getBareId(bareJID));
			}
		}

		for (YYVoipListener listener : voipContainer) {
			if(!JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()).equals(YYIMSessionManager.getInstance().getUserId())) {
				listener.invite(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()), operhands, bares);
			}else {
				if(netaccountMismatchMember.size() > 0) {
					listener.onUserNoCommPermissions(netaccountMismatchMember);
				}

			}
		}
		currentChannelId = netMeetingNotifyPacket.getChannelId();
	}

	/**
	 * Converts the packet's voice mode to the client's audio mode; any other value becomes video.
	 */
	private YYVoipMember.Mode getMode(NETMeetingCreatePacket.ConferenceMode mode) {
		YYVoipMember.Mode conferenceMode;
		switch (mode) {
			case video:
				conferenceMode = YYVoipMember.Mode.video;
				break;
			case voice:
				conferenceMode = YYVoipMember.Mode.audio;
				break;
			default:
				conferenceMode = YYVoipMember.Mode.video;
				break;
		}
		return conferenceMode;
	}

	/**
	 * Mirrors the type mapping in createNetMeeting in the opposite direction, with conference as
	 * the fallback.
	 */
	private YYVoipMember.Type getType(NETMeetingCreatePacket.ConferenceType type) {
		YYVoipMember.Type conferenceType;
		switch (type) {
			case singleChat:
				conferenceType = YYVoipMember.Type.singleChat;
				break;
			case groupChat:
				conferenceType = YYVoipMember.Type.groupChat;
				break;
			case conference:
				conferenceType = YYVoipMember.Type.conference;
				break;
			case live:
				conferenceType = YYVoipMember.Type.live;
				break;
			default:
				conferenceType = YYVoipMember.Type.conference;
				break;
		}
		return conferenceType;
	}

	/**
	 * Builds one client member from a notification and one of its items; meeting-wide values
	 * (mode, type, channel, token as key, topic, lock and mute-all states, create time) are copied
	 * into every member. A missing create time becomes 0. State comes from Enum.valueOf on the
	 * item's participant state name, so a name with no matching YYVoipMember.State constant throws
	 * IllegalArgumentException. The setUser argument is evaluated after setMemberId has run
	 * earlier in the chain.
	 */
	private YYVoipMember initMember(NETMeetingNotifyPacket notifyPacket,
									NETMeetingMemberItem memberItem) {
		YYVoipMember yyVoipMember = new YYVoipMember();
		yyVoipMember.setModerator(memberItem.getRole().equals(NETMeetingMemberItem.Role.moderator))
				.setMemberId(JUMPHelper.getBareId(memberItem.getJid()))
				.setRtcId((int)memberItem.getSoundChannelId())
				.setName(memberItem.getName())
				.setMode(getMode(notifyPacket.getConferenceMode()))
				.setType(getType(notifyPacket.getConferenceType()))
				.setChannelId(notifyPacket.getChannelId())
				.setKey(notifyPacket.getToken())
				.setIsMuzzled(memberItem.getMemberState().contains(NETMeetingMemberItem.MemberState.muzzled))
				.setIsMuteAudio(memberItem.getMemberState().contains(NETMeetingMemberItem.MemberState.mute))
				.setIsMuteVideo(memberItem.getMemberState().contains(NETMeetingMemberItem.MemberState.videoClosed))
				.setIsLock(notifyPacket.getConferenceState().contains(NETMeetingCreatePacket.ConferenceState.lock))
				.setIsAllmute(notifyPacket.getConferenceState().contains(NETMeetingCreatePacket.ConferenceState.muteAll))
				.setUser(YYIMChatManager.getInstance().queryUser(yyVoipMember.getUserId()))
				.setTopic(notifyPacket.getTopic())
				.setCreateTime(notifyPacket.getCreateTime() != null ? notifyPacket.getCreateTime().getTime() : 0)
				.setState(YYVoipMember.State.valueOf(memberItem.getParticipansState().toString()));

		return yyVoipMember;
	}

	/**
	 * Like processCreate, except that every listener receives invite whatever the operator, and
	 * the permission-mismatch callback is added only when the current user is the operator with a
	 * non-empty mismatch set. The operand list is read without a null check here.
	 */
	private void processInvite(NETMeetingNotifyPacket netMeetingNotifyPacket) {
		if (JUMPHelper.isCallBusy()) {
			sendBusy(netMeetingNotifyPacket.getChannelId());
			return;
		}
		List<YYVoipMember> bares = new ArrayList<>();
		for (NETMeetingMemberItem memberItem : netMeetingNotifyPacket.getMembers()) {
			bares.add(initMember(netMeetingNotifyPacket, memberItem));
		}
		Set<String> operhands = new HashSet<>();
		for(String bareJID : netMeetingNotifyPacket.getOperhand()){
			operhands.add(JUMPHelper.getBareId(bareJID));
		}
		Set<String> netaccountMismatchMember = new HashSet<>();
		if (netMeetingNotifyPacket.getNetaccountMismatchMember() != null) {
			for (String bareJID : netMeetingNotifyPacket.getNetaccountMismatchMember()) {
				netaccountMismatchMember.add(JUMPHelper.getBareId(bareJID));
			}
		}
		for (YYVoipListener listener : voipContainer) {
			listener.invite(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()),operhands,bares);
			if (JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()).equals(YYIMSessionManager.getInstance().getUserId()) && netaccountMismatchMember.size() > 0) {
				listener.onUserNoCommPermissions(netaccountMismatchMember);
			}
		}
		currentChannelId = netMeetingNotifyPacket.getChannelId();
	}

	/**
	 * Tells the server this user cannot take the call and blocks for the reply on the calling
	 * thread; errors are logged and not rethrown.
	 */
	public void sendBusy(String channelId) {
		NETMeetingManagePacket packet = new NETMeetingManagePacket();
		packet.setChannelId(channelId);
		packet.setOperationType(AbstractNETMeetingPacket.OperationType.busy);
		try {
			getConnect().createPacketCollectorAndSend(packet).nextResultOrThrow();
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
		}
	}

	/**
	 * The server echoes the user's own join, which is ignored so listeners only hear about other
	 * members; the event carries the full member list from the notification.
	 */
	private void processJoin(NETMeetingNotifyPacket netMeetingNotifyPacket) {
		if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
			if (JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()).equals(YYIMSessionManager.getInstance().getUserId()))
				return;
			List<YYVoipMember> bares = new ArrayList<>();
			for (NETMeetingMemberItem memberItem : netMeetingNotifyPacket.getMembers()) {
				bares.add(initMember(netMeetingNotifyPacket, memberItem));
			}
			for (YYVoipListener listener : voipContainer) {
				listener.onUserJoin(bares);
			}
		}
	}

	private void processExit(NETMeetingNotifyPacket netMeetingNotifyPacket) {
		if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
			for (YYVoipListener listener : voipContainer) {
				listener.onUserExit(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()));
			}
		}
	}

	private void processHand(NETMeetingNotifyPacket netMeetingNotifyPacket) {
		if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
			for (YYVoipListener listener : voipContainer) {
				listener.onUserHand(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()));
			}
		}
	}

	/**
	 * Sends one callback per muted member per listener: with two members and two listeners,
	 * onUserMuzzle runs four times.
	 */
	private void processMute(NETMeetingNotifyPacket netMeetingNotifyPacket, boolean isMuted) {
		if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
			for (String member : netMeetingNotifyPacket.getOperhand()) {
				for (YYVoipListener listener : voipContainer) {
					listener.onUserMuzzle(JUMPHelper.getBareId(member), isMuted);
				}
			}
		}
	}

	private void processMuteAll(NETMeetingNotifyPacket netMeetingNotifyPacket, boolean isMuted) {
		if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
			for (YYVoipListener listener : voipContainer) {
				listener.onNetMeetingMuzzle(isMuted);
			}
		}

	}

	private void processRefuse(NETMeetingNotifyPacket netMeetingNotifyPacket) {
		if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
			for (YYVoipListener listener : voipContainer) {
				listener.onUserRefuse(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()));
			}
		}
	}

	private void processAgree(NETMeetingNotifyPacket netMeetingNotifyPacket) {
		if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
			List<YYVoipMember> bares = new ArrayList<>();
			for (NETMeetingMemberItem memberItem : netMeetingNotifyPacket.getMembers()) {
				bares.add(initMember(netMeetingNotifyPacket, memberItem));
			}
			for (YYVoipListener listener : voipContainer) {
				listener.onUserAgree(bares);
			}
		}
	}

	/**
	 * A fresh set is built per listener. When the current user is among the kicked, release runs
	 * inside this loop, once per listener, before the listener is notified; later runs find the
	 * channel id already empty.
	 */
	private void processKick(NETMeetingNotifyPacket netMeetingNotifyPacket) {
		if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
			for (YYVoipListener listener : voipContainer) {
				Set<String> kickMemebers = new HashSet<>();
				for (String member : netMeetingNotifyPacket.getOperhand()) {
					String bareId = JUMPHelper.getBareId(member);
					kickMemebers.add(bareId);
					if (bareId.equals(YYIMSessionManager.getInstance().getUserId())) {
						release();
					}
				}
				listener.onUserKick(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()), kickMemebers);
			}
		}
	}

	/**
	 * The new creator is the last operand read, or an empty string when the notification has no
	 * operands.
	 */
	private void processRoleConversion(NETMeetingNotifyPacket netMeetingNotifyPacket) {
		if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
			for (YYVoipListener listener : voipContainer) {
				String newCreator = "";
				for (String member : netMeetingNotifyPacket.getOperhand()) {
					newCreator = JUMPHelper.getBareId(member);
				}
				listener.onRoleConversion(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()), newCreator);
			}
		}
	}

	/**
	 * Listeners are notified before local state is cleared, and finally makes sure release runs
	 * even if a listener throws.
	 */
	private void processEnd(NETMeetingNotifyPacket netMeetingNotifyPacket) {
		if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
			try {
				for (YYVoipListener listener : voipContainer) {
					listener.onNetMeetingEnd(netMeetingNotifyPacket.getChannelId());
				}
			} finally {
				release();
			}
		}
	}

	/**
	 * An offline member is reported through the same onUserExit callback as a voluntary exit.
	 */
	private void processOffline(NETMeetingNotifyPacket netMeetingNotifyPacket) {
		if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
			for (YYVoipListener listener : voipContainer) {
				listener.onUserExit(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()));
			}
		}

	}

	/**
	 * Unlike the other handlers it does not check isCurrentChannel, and it uses its own local
	 * Timer, separate from the billing timer field.
	 */
	private void processBusy(final NETMeetingNotifyPacket netMeetingNotifyPacket) {
		// notify listeners of the busy state after a two-second delay
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				for (YYVoipListener listener : voipContainer) {
					listener.onUserBusy(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()), getType(netMeetingNotifyPacket.getConferenceType()));
				}
			}
		}, 2000);
	}

	private void processEditTopic(NETMeetingNotifyPacket netMeetingNotifyPacket) {
		if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
			for (YYVoipListener listener : voipContainer) {
				listener.onNetMeetingTopicChange(netMeetingNotifyPacket.getTopic());
			}
		}

	}

	private void processTimeOut(NETMeetingNotifyPacket netMeetingNotifyPacket) {
		if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
			for (YYVoipListener listener : voipContainer) {
				listener.onUserTimeOut(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()));
			}
		}
	}

	private void processLock(NETMeetingNotifyPacket netMeetingNotifyPacket, boolean isLock) {
		if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
			for (YYVoipListener listener : voipContainer) {
				listener.onNetMeetingLock(isLock);
			}
		}
	}

	/**
	 * Listeners receive a muted flag, the inverse of the packet's enabled state; processMicrophone
	 * below does the same for audio.
	 */
	private void processVideo(NETMeetingNotifyPacket netMeetingNotifyPacket,boolean enabled) {
		if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
			for (YYVoipListener listener : voipContainer) {
				listener.onUserMuteVideo(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()),!enabled);
			}
		}

	}

	private void processMicrophone(NETMeetingNotifyPacket netMeetingNotifyPacket,boolean enabled) {
		if (isCurrentChannel(netMeetingNotifyPacket.getChannelId())) {
			for (YYVoipListener listener : voipContainer) {
				listener.onUserMuteAudio(JUMPHelper.getBareId(netMeetingNotifyPacket.getOperator()),!enabled);
			}
		}
	}

	/**
	 * Entry point for every filtered notification, called on the connection's delivery thread. A
	 * packet is processed only when no meeting is active or when it names the active channel, so
	 * notifications for other meetings are dropped while one is in progress. Several handlers then
	 * check isCurrentChannel again, which means that with no active meeting only create, init,
	 * invite and busy actually reach listeners.
	 */
	private class NetMettingListener implements PacketListener {
		@Override
		public void processPacket(JumpPacket jumpPacket) throws JUMPException.NotConnectedException {
			if (jumpPacket instanceof NETMeetingNotifyPacket) {
				NETMeetingNotifyPacket netMeetingNotifyPacket = (NETMeetingNotifyPacket) jumpPacket;
				if (TextUtils.isEmpty(currentChannelId) || (!TextUtils.isEmpty(netMeetingNotifyPacket.getChannelId()) && netMeetingNotifyPacket.getChannelId().equals(currentChannelId))) {
					switch (netMeetingNotifyPacket.getOperationType()) {
						// Init, sent when a meeting is restarted, is handled exactly like a new
						// meeting, so participants see an invitation.
						case init:
						case create:
							processCreate(netMeetingNotifyPacket);
							break;
						case invite:
							processInvite(netMeetingNotifyPacket);
							break;
						case join:
							processJoin(netMeetingNotifyPacket);
							break;
						case exit:
							processExit(netMeetingNotifyPacket);
							break;
						case hand:
							processHand(netMeetingNotifyPacket);
							break;
						case mute:
							processMute(netMeetingNotifyPacket, true);
							break;
						case muteAll:
							processMuteAll(netMeetingNotifyPacket, true);
							break;
						case cancelMute:
							processMute(netMeetingNotifyPacket, false);
							break;
						case cancelMuteAll:
							processMuteAll(netMeetingNotifyPacket, false);
							break;
						case refuse:
							processRefuse(netMeetingNotifyPacket);
							break;
						case agree:
							processAgree(netMeetingNotifyPacket);
							break;
						case kick:
							processKick(netMeetingNotifyPacket);
							break;
						case roleConversion:
							processRoleConversion(netMeetingNotifyPacket);
							break;
						case end:
							processEnd(netMeetingNotifyPacket);
							break;
						case lock:
							processLock(netMeetingNotifyPacket, true);
							break;
						case unlock:
							processLock(netMeetingNotifyPacket, false);
							break;
						case offline:
							processOffline(netMeetingNotifyPacket);
							break;
						case busy:
							processBusy(netMeetingNotifyPacket);
							break;
						case editTopic:
							processEditTopic(netMeetingNotifyPacket);
							break;
						case timeout:
							processTimeOut(netMeetingNotifyPacket);
							break;
						case closeVideo:
							processVideo(netMeetingNotifyPacket,false);
							break;
						case closeMicrophone:
							processMicrophone(netMeetingNotifyPacket,false);
							break;
						case openVideo:
							processVideo(netMeetingNotifyPacket,true);
							break;
						case openMicrophone:
							processMicrophone(netMeetingNotifyPacket,true);
							break;
						// Operation types not listed, such as agree sent by others in some flows
						// or future types, are ignored without logging.
						default:
					}
				}
			}
		}
	}
}

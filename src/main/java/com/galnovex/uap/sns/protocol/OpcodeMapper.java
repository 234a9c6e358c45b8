/*
 * Keeps a two-way table between packet classes and header opcodes, filled once when the class
 * loads. For encoding, getOpCodeBytesByPacket gives a packet's header bytes, walking up the class
 * chain so that subclasses share a parent's opcode. For decoding, getPacketClass says which class
 * to build for an opcode read from a header; it does no walk, so it always names the exact mapped
 * class. The maps are written only during class initialization, so afterwards any thread can read
 * them without locking.
 */
package com.galnovex.uap.sns.protocol;

import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.Header.OpCode;
import com.galnovex.uap.sns.protocol.packet.IQ.favoritedroster.FavoritedRosterPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.MUCItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.MUCMemberItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.request.RosterItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.MUCItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.MUCMemberItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.PubaccountItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.items.result.RosterItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.muc.MUCInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.roster.RosterPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.MUCSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.request.UserSearchRequestPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.MUCSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.search.result.UserSearchResultPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.sync.RosterIncrementalSyncPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.RosterVCardsPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.vcard.VCardPacket;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.PingPacket;
import com.galnovex.uap.sns.protocol.packet.StreamEndPacket;
import com.galnovex.uap.sns.protocol.packet.auth.AuthPacket;
import com.galnovex.uap.sns.protocol.packet.auth.AuthResultPacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingBillPacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingCreatePacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingManagePacket;
import com.galnovex.uap.sns.protocol.packet.conference.NETMeetingNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;
import com.galnovex.uap.sns.protocol.packet.error.StreamErrorPacket;
import com.galnovex.uap.sns.protocol.packet.luckymoney.LuckyMoneyReceivePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageCarbonPacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;
import com.galnovex.uap.sns.protocol.packet.message.PubAccountMessagePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCCreatePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDismissPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceOperatePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCInfoModifyPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCInviterPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCKickOutMemberPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCMemberExitPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCOperateResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCRoleConversionPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCRoleConversionResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.version.MUCVersionItemsRequestPacket;
import com.galnovex.uap.sns.protocol.packet.muc.version.MUCVersionItemsResultPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresenceMUCPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;
import com.galnovex.uap.sns.protocol.packet.support.ClientOnlineCountPacket;
import com.galnovex.uap.sns.protocol.packet.support.ClientVersionCheckPacket;
import com.galnovex.uap.sns.protocol.packet.support.CustomOnlineDeliverPacket;
import com.galnovex.uap.sns.protocol.packet.support.MucOnlineDeliverPacket;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;
import com.galnovex.uap.sns.protocol.packet.support.UserProfileOnlineDeliverPacket;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The one table of packet class to header opcode and back: every packet class has its own opcode.
 * Opcodes without a class here are dropped by the decoder.
 */
public class OpcodeMapper {

    /**
     * Keyed by exact Class objects, so a subclass misses here and is found only through the
     * superclass walk in getOpCodeByPacket.
     */
    private static final Map<Class<? extends JumpPacket>, OpCode> opcodes = new HashMap<>();
    /**
     * EnumMap keeps one slot per opcode. It throws on a null key in put, and its get returns null
     * for an opcode without a class.
     */
    private static final Map<OpCode, Class<? extends JumpPacket>> packetClasses = new EnumMap<>(OpCode.class);

    static {
        // Both maps must already exist when this block runs. That holds because static
        // initializers run in textual order and the fields are declared above; moving this block
        // above them would throw a NullPointerException during class initialization.
        map(AuthPacket.class, OpCode.AUTH);
        // IQ_RESULT has only this class, so every packet read with that opcode is decoded as an
        // AuthResultPacket.
        map(AuthResultPacket.class, OpCode.IQ_RESULT);
        map(PingPacket.class, OpCode.PING);
        map(StreamEndPacket.class, OpCode.CLOSE);
        map(ErrorPacket.class, OpCode.ERROR);
        map(StreamErrorPacket.class, OpCode.ERROR_STREAM);

        map(MessagePacket.class, OpCode.MESSAGE);
        map(MUCMessagePacket.class, OpCode.MESSAGE_MUC);
        map(PubAccountMessagePacket.class, OpCode.MESSAGE_PUBACCOUNT);
        map(MessageCarbonPacket.class, OpCode.MESSAGE_CARBON);
        map(MessageReceiptsPacket.class, OpCode.MESSAGE_RECEIPTS);
        map(LuckyMoneyReceivePacket.class, OpCode.LUCKYMONEY_RECEIVE);

        map(PresencePacket.class, OpCode.PRESENCE);
        map(PresenceMUCPacket.class, OpCode.PRESENCE_MUC);

        map(VCardPacket.class, OpCode.VCARD);
        map(RosterVCardsPacket.class, OpCode.VCARD_ROSTERS);
        // Requests and their results have separate opcodes, so, for example, a user search request
        // and its result decode into different classes.
        map(UserSearchRequestPacket.class, OpCode.SEARCH_USER);
        map(UserSearchResultPacket.class, OpCode.SEARCH_USER_RESULT);
        map(MUCSearchRequestPacket.class, OpCode.SEARCH_MUC);
        map(MUCSearchResultPacket.class, OpCode.SEARCH_MUC_RESULT);
        map(RosterItemsRequestPacket.class, OpCode.ITEMS_ROSTER);
        map(RosterItemsResultPacket.class, OpCode.ITEMS_ROSTER_RESULT);
        map(MUCItemsRequestPacket.class, OpCode.ITEMS_MUC);
        map(MUCItemsResultPacket.class, OpCode.ITEMS_MUC_RESULT);
        map(MUCMemberItemsRequestPacket.class, OpCode.ITEMS_MUC_MEMBER);
        map(MUCMemberItemsResultPacket.class, OpCode.ITEMS_MUC_MEMBER_RESULT);
        map(PubaccountItemsResultPacket.class, OpCode.ITEMS_PUBACCOUNT_RESULT);
        map(MUCVersionItemsRequestPacket.class, OpCode.ITEMS_VERSION_MUC);
        map(MUCVersionItemsResultPacket.class, OpCode.ITEMS_VERSION_MUC_RESULT);
        map(MUCInfoRequestPacket.class, OpCode.MUC_INFO_REQUEST);
        map(MUCInfoResultPacket.class, OpCode.MUC_INFO_RESULT);
        map(RosterPacket.class, OpCode.ROSTER_MODIFY);
        map(FavoritedRosterPacket.class, OpCode.FAVORITEDROSTER_MODIFY);
        map(RosterIncrementalSyncPacket.class, OpCode.ROSTER_INCREMENTAL_SYNC);

        map(MUCCreatePacket.class, OpCode.MUC_CREATE_REQUEST);
        map(MUCInviterPacket.class, OpCode.MUC_INVITE_REQUEST);
        map(MUCInfoModifyPacket.class, OpCode.MUC_INFOMODIFY_REQUEST);
        map(MUCKickOutMemberPacket.class, OpCode.MUC_KICKMEMBER_REQUEST);
        map(MUCMemberExitPacket.class, OpCode.MUC_EXIT_REQUEST);
        map(MUCDismissPacket.class, OpCode.MUC_DISMISS_REQUEST);
        map(MUCRoleConversionPacket.class, OpCode.MUC_ROLE_CONVERSION);
        map(MUCRoleConversionResultPacket.class, OpCode.MUC_ROLE_CONVERSION_RESULT);
        map(MUCDetailInfoResultPacket.class, OpCode.MUC_DETAIL_RESULT);
        map(MUCOperateResultPacket.class, OpCode.MUC_OPERATE_RESULT);
        map(MUCFaceOperatePacket.class, OpCode.FACEMUC_OPERATE);
        map(MUCFaceNotifyPacket.class, OpCode.FACEMUC_NOTIFY);

        map(NETMeetingCreatePacket.class, OpCode.NETMEETING_CREATE_REQUEST);
        map(NETMeetingNotifyPacket.class, OpCode.NETMEETING_NOTIFY_RESULT);
        map(NETMeetingManagePacket.class, OpCode.NETMEETING_MANAGE_REQUEST);
        map(NETMeetingBillPacket.class, OpCode.NETMEETING_PAY_REQUEST);

        map(MucOnlineDeliverPacket.class, OpCode.MUC_ONLINE_DELIVER);
        map(UserOnlineDeliverPacket.class, OpCode.USER_ONLINE_DELIVER);
        map(UserProfileOnlineDeliverPacket.class, OpCode.USER_PROFILE_ONLINE_DELIVER);
        // The one deliver opcode left for the base class; a listener for it must not get every packet.
        map(CustomOnlineDeliverPacket.class, OpCode.PUB_ONLINE_DELIVER);
        map(ClientVersionCheckPacket.class, OpCode.USER_CLIENT_VERSION_CHECK);
        map(ClientOnlineCountPacket.class, OpCode.USER_CLIENT_ONLINE_DELIVER);
    }

    /**
     * No instances: everything here is static.
     */
    private OpcodeMapper() {
    }

    /**
     * Writes both directions together, so the maps stay inverses of each other as long as no class
     * and no opcode is mapped twice. A second mapping would replace one entry and leave its old
     * partner behind in the other map.
     */
    private static void map(Class<? extends JumpPacket> packetClass, OpCode opcode) {
        opcodes.put(packetClass, opcode);
        packetClasses.put(opcode, packetClass);
    }

    /**
     * Shortcut for the class-based lookup below. The packet must not be null, since its class is
     * read first.
     */
    public static OpCode getOpCodeByPacket(JumpPacket packet) {
        // Uses the runtime class, so a packet declared as a parent type but built as a subclass is
        // looked up from the subclass upward.
        return getOpCodeByPacket(packet.getClass());
    }

    /**
     * The opcode of the class, or of its nearest superclass that has one (a subclass such as
     * YYMUCMessagePacket travels as its parent); null when none has.
     */
    public static OpCode getOpCodeByPacket(Class<? extends JumpPacket> packetClass) {
        // Example: for a subclass of MessagePacket without its own entry, the first lookup misses
        // and the second, on MessagePacket, returns MESSAGE. Only superclasses are walked, never
        // interfaces, and the loop stops after Object, whose superclass is null.
        for (Class<?> c = packetClass; c != null; c = c.getSuperclass()) {
            OpCode opcode = opcodes.get(c);
            // The nearest mapped class wins, so a subclass given its own entry travels under that
            // opcode rather than its parent's.
            if (opcode != null) {
                return opcode;
            }
        }
        return null;
    }

    /**
     * The two header bytes of the packet's opcode.
     */
    public static byte[] getOpCodeBytesByPacket(JumpPacket packet) {
        OpCode opcode = getOpCodeByPacket(packet);
        if (opcode == null) {
            // Failing here keeps a packet without an opcode from being written with a missing or
            // wrong header. The message names the class that lacks an entry.
            throw new IllegalArgumentException("no opcode for packet " + packet.getClass().getName());
        }
        return opcode.bytes();
    }

    /**
     * The packet class an opcode is read into; null when it has none.
     */
    public static Class<? extends JumpPacket> getPacketClass(Header.OpCode opcode) {
        // No superclass walk: an opcode gives back only the class mapped to it, so a subclass sent
        // under its parent's opcode is read as the parent class.
        return packetClasses.get(opcode);
    }
}

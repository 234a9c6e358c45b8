/*
 * Defines the 13-byte binary header of a jump packet and the two-byte opcodes that identify packet
 * types. buildHeader writes the opcode at offsets 1-2, the body size at 3-6, the protocol version
 * at 7-8 and the sequence id at 9-12, and leaves offset 0 zero. The static getters read the same
 * offsets back from a received packet. isJumpHeader checks the length and first byte before those
 * getters are used, and OpCode maps the two opcode bytes back to a named type.
 */
package com.galnovex.uap.sns.protocol.packet;

import com.galnovex.uap.sns.protocol.parser.BytesUtil;

import java.util.Arrays;

public class Header {
    /**
     * Fixed header length: the minimum size isJumpHeader accepts, the size of every array
     * buildHeader returns, and the offset where getBodyBytes starts the body.
     */
    public static final int HEADER_SIZE = 13;
    /**
     * Written at offsets 7-8 of every header buildHeader makes and read back by getVersion. It is
     * protected, so this package and subclasses can also see it.
     */
    protected static final byte[] JUMP_VERSION = new byte[]{(byte)1, (byte)0};
    /**
     * Each opcode constant is the pair of bytes stored at offsets 1-2. fromBytes returns the first
     * OpCode whose bytes match, so a new pair must not repeat an existing one, or the later
     * constant can never be found by lookup.
     */
    private static final byte[] OP_AUTH = new byte[]{(byte)0, (byte)1};
    private static final byte[] OP_PING = new byte[]{(byte)0, (byte)2};
    private static final byte[] OP_CLOSE = new byte[]{(byte)0, (byte)4};
    private static final byte[] OP_MESSAGE = new byte[]{(byte)16, (byte)16};
    private static final byte[] OP_MUC_MESSAGE = new byte[]{(byte)16, (byte)48};
    private static final byte[] OP_PUBACCOUNT_MESSAGE = new byte[]{(byte)16, (byte)80};
    private static final byte[] OP_LUCKYMONEY_RECEIVE = new byte[]{(byte)16, (byte)96};
    private static final byte[] OP_HONOUR_RECEIVE = new byte[]{(byte)16, (byte)98};
    private static final byte[] OP_MESSAGE_RECEIPTS = new byte[]{(byte)16, (byte)2};
    private static final byte[] OP_MESSAGE_NOTIFY = new byte[]{(byte)16, (byte)3};
    private static final byte[] OP_MESSAGE_TYPING_STATUS = new byte[]{(byte)16, (byte)21};
    private static final byte[] OP_MESSAGE_MUC_INVITE = new byte[]{(byte)19, (byte)1};
    private static final byte[] OP_CUSTOMER_SERVICE_MESSAGE = new byte[]{(byte)24, (byte)1};
    private static final byte[] OP_CUSTOMER__MESSAGE_RECEIPTS = new byte[]{(byte)24, (byte)2};
    private static final byte[] OP_VCARD = new byte[]{(byte)32, (byte)17};
    private static final byte[] OP_VCARD_ROSTERS = new byte[]{(byte)32, (byte)18};
    private static final byte[] OP_VERSION_VCARD_REQUEST = new byte[]{(byte)32, (byte)19};
    private static final byte[] OP_VERSION_VCARD_RESULT = new byte[]{(byte)32, (byte)20};
    private static final byte[] OP_NON_SASL_AUTH = new byte[]{(byte)32, (byte)1};
    private static final byte[] OP_IQ_RESULT = new byte[]{(byte)32, (byte)33};
    private static final byte[] OP_SEARCH_USER = new byte[]{(byte)33, (byte)16};
    private static final byte[] OP_SEARCH_MUC = new byte[]{(byte)33, (byte)48};
    private static final byte[] OP_SEARCH_PUBACCOUNT = new byte[]{(byte)33, (byte)80};
    private static final byte[] OP_SEARCH_ATTACHMENT = new byte[]{(byte)33, (byte)112};
    private static final byte[] OP_SEARCH_USER_RESULT = new byte[]{(byte)33, (byte)17};
    private static final byte[] OP_SEARCH_MUC_RESULT = new byte[]{(byte)33, (byte)49};
    private static final byte[] OP_SEARCH_PUBACCOUNT_RESULT = new byte[]{(byte)33, (byte)81};
    private static final byte[] OP_SEARCH_ATTACHMENT_RESULT = new byte[]{(byte)33, (byte)113};
    private static final byte[] OP_ITEMS_ROSTER = new byte[]{(byte)34, (byte)32};
    private static final byte[] OP_ITEMS_MUC = new byte[]{(byte)34, (byte)48};
    private static final byte[] OP_ITEMS_MUC_MEMBER = new byte[]{(byte)34, (byte)64};
    private static final byte[] OP_ITEMS_PUBACCOUNT = new byte[]{(byte)34, (byte)80};
    private static final byte[] OP_ITEMS_ORG = new byte[]{(byte)34, (byte)96};
    private static final byte[] OP_ITEMS_ATTACHMENT = new byte[]{(byte)34, (byte)112};
    private static final byte[] OP_ITEMS_ROSTER_RESULT = new byte[]{(byte)34, (byte)33};
    private static final byte[] OP_ITEMS_MUC_RESULT = new byte[]{(byte)34, (byte)49};
    private static final byte[] OP_ITEMS_MUC_MEMBER_RESULT = new byte[]{(byte)34, (byte)65};
    private static final byte[] OP_ITEMS_PUBACCOUNT_RESULT = new byte[]{(byte)34, (byte)81};
    private static final byte[] OP_ITEMS_ORG_RESULT = new byte[]{(byte)34, (byte)97};
    private static final byte[] OP_ITEMS_ATTACHMENT_RESULT = new byte[]{(byte)34, (byte)113};
    private static final byte[] OP_ITEMS_VERSION_MUC = new byte[]{(byte)34, (byte)50};
    private static final byte[] OP_ITEMS_VERSION_MUC_RESULT = new byte[]{(byte)34, (byte)51};
    private static final byte[] OP_MUC_INFO_REQUEST = new byte[]{(byte)35, (byte)48};
    private static final byte[] OP_MUC_INFO_RESULT = new byte[]{(byte)35, (byte)49};
    private static final byte[] OP_MUC_FILES_REQUEST = new byte[]{(byte)35, (byte)50};
    private static final byte[] OP_MUC_FILES_RESULT = new byte[]{(byte)35, (byte)51};
    private static final byte[] OP_MUC_DETAIL_RESULT = new byte[]{(byte)35, (byte)52};
    private static final byte[] OP_MUC_OPERATE_RESULT = new byte[]{(byte)35, (byte)53};
    private static final byte[] OP_MUC_ROLE_CONVERSION_RESULT = new byte[]{(byte)35, (byte)54};
    private static final byte[] OP_MUC_MODIFY_REQUEST = new byte[]{(byte)37, (byte)48};
    private static final byte[] OP_MUC_MODIFY_RESULT = new byte[]{(byte)37, (byte)49};
    private static final byte[] OP_MUC_CREATE_REQUEST = new byte[]{(byte)37, (byte)50};
    private static final byte[] OP_MUC_INVITE_REQUEST = new byte[]{(byte)37, (byte)51};
    private static final byte[] OP_MUC_INFOMODIFY_REQUEST = new byte[]{(byte)37, (byte)52};
    private static final byte[] OP_MUC_KICKMEMBER_REQUEST = new byte[]{(byte)37, (byte)53};
    private static final byte[] OP_MUC_EXIT_REQUEST = new byte[]{(byte)37, (byte)54};
    private static final byte[] OP_MUC_COLLECT_REQUEST = new byte[]{(byte)37, (byte)55};
    private static final byte[] OP_MUC_DISMISS_REQUEST = new byte[]{(byte)37, (byte)56};
    private static final byte[] OP_MUC_ROLE_CONVERSION = new byte[]{(byte)37, (byte)57};
    private static final byte[] OP_FACEMUC_OPERATE = new byte[]{(byte)37, (byte)64};
    private static final byte[] OP_FACEMUC_NOTIFY = new byte[]{(byte)37, (byte)65};
    private static final byte[] OP_MUC_KICK_REQUSET = new byte[]{(byte)38, (byte)64};
    private static final byte[] OP_ROSTER_MODIFY = new byte[]{(byte)37, (byte)32};
    private static final byte[] OP_FAVORITEDROSTER_MODIFY = new byte[]{(byte)37, (byte)33};
    private static final byte[] OP_ATTACHMENT_OPERATION = new byte[]{(byte)37, (byte)113};
    private static final byte[] OP_DIRECTORY_OPERATION = new byte[]{(byte)37, (byte)114};
    private static final byte[] OP_OPERATION_RESULT = new byte[]{(byte)37, (byte)115};
    private static final byte[] OP_ROSTER_SYNC = new byte[]{(byte)39, (byte)32};
    private static final byte[] OP_MUC_SYNC = new byte[]{(byte)39, (byte)48};
    private static final byte[] OP_ROSTER_INCREMENTAL_SYNC = new byte[]{(byte)39, (byte)34};
    private static final byte[] OP_MUC_INCREMENTAL_SYNC = new byte[]{(byte)39, (byte)50};
    private static final byte[] OP_PRESENCE = new byte[]{(byte)48, (byte)1};
    private static final byte[] OP_USER_SESSION = new byte[]{(byte)50, (byte)16};
    private static final byte[] OP_ROSTER_PRESENCE = new byte[]{(byte)50, (byte)32};
    private static final byte[] OP_PUBACCOUNT_PRESENCE = new byte[]{(byte)50, (byte)80};
    private static final byte[] OP_PRESENCE_MUC = new byte[]{(byte)51, (byte)1};
    private static final byte[] OP_PRESENCE_MUC_NOTIFY = new byte[]{(byte)51, (byte)2};
    private static final byte[] OP_ERROR = new byte[]{(byte)64, (byte)0};
    private static final byte[] OP_ERROR_STREAM = new byte[]{(byte)65, (byte)0};
    private static final byte[] OP_PRIVACY_OPTION = new byte[]{(byte)21, (byte)16};
    private static final byte[] OP_MESSAGE_CARBON = new byte[]{(byte)16, (byte)112};
    /**
     * Java bytes are signed, so second bytes of 0x80 and above are written as negative literals:
     * -128 is 0x80 and -127 is 0x81. fromBytes compares signed bytes on both sides, so a packet
     * byte of 0x80 still matches.
     */
    private static final byte[] OP_NETMEETING_CREATE_REQUEST = new byte[]{(byte)40, (byte)-128};
    private static final byte[] OP_NETMEETING_NOTIFY_RESULT = new byte[]{(byte)40, (byte)-127};
    private static final byte[] OP_NETMEETING_MANAGE_REQUEST = new byte[]{(byte)40, (byte)-126};
    private static final byte[] OP_NETMEETING_PAY_REQUEST = new byte[]{(byte)40, (byte)-124};
    private static final byte[] OP_WHITEBOARD_INITIALIZE = new byte[]{(byte)40, (byte)1};
    private static final byte[] OP_WHITEBOARD_DATA = new byte[]{(byte)40, (byte)2};
    private static final byte[] OP_WHITEBOARD_PRESENCE = new byte[]{(byte)40, (byte)3};
    private static final byte[] OP_WHITEBOARD_EVENT_NOTIFY = new byte[]{(byte)40, (byte)5};
    private static final byte[] OP_WHITEBOARD_COMMENT = new byte[]{(byte)40, (byte)16};
    private static final byte[] OP_WHITEBOARD_RECEIPTS = new byte[]{(byte)40, (byte)17};
    private static final byte[] OP_MUC_ONLINE_DELIVER = new byte[]{(byte)17, (byte)16};
    private static final byte[] OP_PUB_ONLINE_DELIVER = new byte[]{(byte)17, (byte)48};
    private static final byte[] OP_USER_ONLINE_DELIVER = new byte[]{(byte)17, (byte)80};
    private static final byte[] OP_USER_CLIENT_VERSION_CHECK = new byte[]{(byte)17, (byte)81};
    private static final byte[] OP_USER_CLIENT_ONLINE_DELIVER = new byte[]{(byte)17, (byte)82};
    private static final byte[] OP_USER_PROFILE_ONLINE_DELIVER = new byte[]{(byte)17, (byte)96};

    public Header() {
    }

    /**
     * Accepts only arrays of at least 13 bytes whose first byte is 0 or has its high bit set. The
     * byte is sign-extended before the shift, so for a negative byte (data[0] >> 7) is -1 and & 1
     * gives 1, while for 0..127 it gives 0. Examples: 0x00 and 0x80 pass, 0x01 and 0x7F fail, and
     * a 12-byte array fails whatever it holds.
     */
    public static boolean isJumpHeader(byte[] data) {
        return data != null && data.length >= HEADER_SIZE?data[0] == 0 || (data[0] >> 7 & 1) != 0:false;
    }

    /**
     * Offset 0 is never written and stays 0, so every header built here passes isJumpHeader.
     */
    public static byte[] buildHeader(byte[] opcode, int bodySize, int sequenceId) {
        // A new Java array starts all zero, so offset 0 and any span skipped below remain zero.
        byte[] header = new byte[HEADER_SIZE];
        BytesUtil.fillBytesWithArray(header, 1, 2, opcode);
        // A zero bodySize leaves offsets 3-6 as the zeros the array started with.
        if(bodySize != 0) {
            BytesUtil.fillBytesWithArray(header, 3, 6, BytesUtil.int2ByteArray(bodySize));
        }

        BytesUtil.fillBytesWithArray(header, 7, 8, JUMP_VERSION);
        // Likewise, a zero sequenceId leaves offsets 9-12 zero.
        if(sequenceId != 0) {
            BytesUtil.fillBytesWithArray(header, 9, 12, BytesUtil.int2ByteArray(sequenceId));
        }

        return header;
    }

    /**
     * Copies offsets 1-2 and resolves them through OpCode.fromBytes, which returns null for a pair
     * not in the table. Arrays.copyOfRange pads past the end with zeros, so a 2-byte array looks
     * up {packet[1], 0}, and an empty array throws. Callers should check isJumpHeader first.
     */
    public static OpCode getOpcodeFromPacket(byte[] packet) {
        byte[] opcodeBytes = Arrays.copyOfRange(packet, 1, 3);
        return OpCode.fromBytes(opcodeBytes);
    }

    /**
     * Reads the same offsets as getOpcodeFromPacket but returns the raw pair, which is kept even
     * when OpCode has no entry for it.
     */
    public static byte[] getOpcodeBytesFromPacket(byte[] packet) {
        return Arrays.copyOfRange(packet, 1, 3);
    }

    /**
     * Reads the int starting at offset 3, where buildHeader stores bodySize, so the value is the
     * body length, not the length of header plus body.
     */
    public static int getPacketSize(byte[] packet) {
        return BytesUtil.bytesArrayToInt(packet, 3);
    }

    /**
     * Always returns 13 bytes; copyOfRange pads a shorter packet with zeros.
     */
    public static byte[] getHeaderBytes(byte[] packet) {
        return Arrays.copyOfRange(packet, 0, HEADER_SIZE);
    }

    /**
     * Returns everything after the 13-byte header. A packet of exactly 13 bytes gives an empty
     * array; one shorter than 13 makes copyOfRange throw IllegalArgumentException, because the
     * start index then exceeds the end.
     */
    public static byte[] getBodyBytes(byte[] packet) {
        return Arrays.copyOfRange(packet, HEADER_SIZE, packet.length);
    }

    /**
     * Returns the two bytes at offsets 7-8, the span buildHeader fills from JUMP_VERSION.
     */
    public static byte[] getVersion(byte[] packet) {
        return Arrays.copyOfRange(packet, 7, 9);
    }

    /**
     * Returns offsets 9-12 as raw bytes, not as an int the way getPacketSize does. A header built
     * with sequenceId 0 yields four zero bytes.
     */
    public static byte[] getSequenceId(byte[] packet) {
        return Arrays.copyOfRange(packet, 9, 13);
    }

    /**
     * The declaration order here differs from the constant order above. It is the order fromBytes
     * scans, so it decides which name wins if two entries ever share bytes.
     */
    public static enum OpCode {
        AUTH(Header.OP_AUTH),
        NON_SASL_AUTH(Header.OP_NON_SASL_AUTH),
        PING(Header.OP_PING),
        CLOSE(Header.OP_CLOSE),
        MESSAGE(Header.OP_MESSAGE),
        MESSAGE_MUC(Header.OP_MUC_MESSAGE),
        MESSAGE_PUBACCOUNT(Header.OP_PUBACCOUNT_MESSAGE),
        LUCKYMONEY_RECEIVE(Header.OP_LUCKYMONEY_RECEIVE),
        HONOUR_RECEIVE(Header.OP_HONOUR_RECEIVE),
        MESSAGE_RECEIPTS(Header.OP_MESSAGE_RECEIPTS),
        MESSAGE_NOTIFY(Header.OP_MESSAGE_NOTIFY),
        MESSAGE_TYPING(Header.OP_MESSAGE_TYPING_STATUS),
        MESSAGE_MUC_INVITE(Header.OP_MESSAGE_MUC_INVITE),
        MESSAGE_PRIVACY_OPTION(Header.OP_PRIVACY_OPTION),
        MESSAGE_CUSTOMER_SERVICE(Header.OP_CUSTOMER_SERVICE_MESSAGE),
        CUSTOMER__MESSAGE_RECEIPTS(Header.OP_CUSTOMER__MESSAGE_RECEIPTS),
        VCARD(Header.OP_VCARD),
        VCARD_ROSTERS(Header.OP_VCARD_ROSTERS),
        VERSION_VCARD_REQUEST(Header.OP_VERSION_VCARD_REQUEST),
        VERSION_VCARD_RESULT(Header.OP_VERSION_VCARD_RESULT),
        IQ_RESULT(Header.OP_IQ_RESULT),
        SEARCH_USER(Header.OP_SEARCH_USER),
        SEARCH_MUC(Header.OP_SEARCH_MUC),
        SEARCH_PUBACCOUNT(Header.OP_SEARCH_PUBACCOUNT),
        SEARCH_ATTACHMENT(Header.OP_SEARCH_ATTACHMENT),
        SEARCH_USER_RESULT(Header.OP_SEARCH_USER_RESULT),
        SEARCH_MUC_RESULT(Header.OP_SEARCH_MUC_RESULT),
        SEARCH_PUBACCOUNT_RESULT(Header.OP_SEARCH_PUBACCOUNT_RESULT),
        SEARCH_ATTACHMENT_RESULT(Header.OP_SEARCH_ATTACHMENT_RESULT),
        ITEMS_ROSTER(Header.OP_ITEMS_ROSTER),
        ITEMS_MUC(Header.OP_ITEMS_MUC),
        ITEMS_PUBACCOUNT(Header.OP_ITEMS_PUBACCOUNT),
        ITEMS_MUC_MEMBER(Header.OP_ITEMS_MUC_MEMBER),
        ITEMS_ORG(Header.OP_ITEMS_ORG),
        ITEMS_ATTACHMENT(Header.OP_ITEMS_ATTACHMENT),
        ITEMS_ROSTER_RESULT(Header.OP_ITEMS_ROSTER_RESULT),
        ITEMS_MUC_RESULT(Header.OP_ITEMS_MUC_RESULT),
        ITEMS_PUBACCOUNT_RESULT(Header.OP_ITEMS_PUBACCOUNT_RESULT),
        ITEMS_MUC_MEMBER_RESULT(Header.OP_ITEMS_MUC_MEMBER_RESULT),
        MUC_ROLE_CONVERSION_RESULT(Header.OP_MUC_ROLE_CONVERSION_RESULT),
        ITEMS_ORG_RESULT(Header.OP_ITEMS_ORG_RESULT),
        ITEMS_ATTACHMENT_RESULT(Header.OP_ITEMS_ATTACHMENT_RESULT),
        ITEMS_VERSION_MUC(Header.OP_ITEMS_VERSION_MUC),
        ITEMS_VERSION_MUC_RESULT(Header.OP_ITEMS_VERSION_MUC_RESULT),
        MUC_INFO_REQUEST(Header.OP_MUC_INFO_REQUEST),
        MUC_INFO_RESULT(Header.OP_MUC_INFO_RESULT),
        MUC_FILES_REQUEST(Header.OP_MUC_FILES_REQUEST),
        MUC_FILES_RESULT(Header.OP_MUC_FILES_RESULT),
        MUC_MODIFY_REQUEST(Header.OP_MUC_MODIFY_REQUEST),
        MUC_MODIFY_RESULT(Header.OP_MUC_MODIFY_RESULT),
        MUC_CREATE_REQUEST(Header.OP_MUC_CREATE_REQUEST),
        MUC_INVITE_REQUEST(Header.OP_MUC_INVITE_REQUEST),
        MUC_INFOMODIFY_REQUEST(Header.OP_MUC_INFOMODIFY_REQUEST),
        MUC_KICKMEMBER_REQUEST(Header.OP_MUC_KICKMEMBER_REQUEST),
        MUC_EXIT_REQUEST(Header.OP_MUC_EXIT_REQUEST),
        MUC_DETAIL_RESULT(Header.OP_MUC_DETAIL_RESULT),
        MUC_OPERATE_RESULT(Header.OP_MUC_OPERATE_RESULT),
        MUC_COLLECT_REQUEST(Header.OP_MUC_COLLECT_REQUEST),
        MUC_DISMISS_REQUEST(Header.OP_MUC_DISMISS_REQUEST),
        MUC_KICK_REQUSET(Header.OP_MUC_KICK_REQUSET),
        MUC_ROLE_CONVERSION(Header.OP_MUC_ROLE_CONVERSION),
        FACEMUC_OPERATE(Header.OP_FACEMUC_OPERATE),
        FACEMUC_NOTIFY(Header.OP_FACEMUC_NOTIFY),
        ROSTER_MODIFY(Header.OP_ROSTER_MODIFY),
        FAVORITEDROSTER_MODIFY(Header.OP_FAVORITEDROSTER_MODIFY),
        ROSTER_SYNC(Header.OP_ROSTER_SYNC),
        MUC_SYNC(Header.OP_MUC_SYNC),
        ROSTER_INCREMENTAL_SYNC(Header.OP_ROSTER_INCREMENTAL_SYNC),
        MUC_INCREMENTAL_SYNC(Header.OP_MUC_INCREMENTAL_SYNC),
        PRESENCE(Header.OP_PRESENCE),
        /**
         * USER_PRESENCE is bound to OP_USER_SESSION, so a lookup of those bytes returns
         * USER_PRESENCE.
         */
        USER_PRESENCE(Header.OP_USER_SESSION),
        ROSTER_PRESENCE(Header.OP_ROSTER_PRESENCE),
        PUBACCOUNT_PRESENCE(Header.OP_PUBACCOUNT_PRESENCE),
        PRESENCE_MUC(Header.OP_PRESENCE_MUC),
        PRESENCE_MUC_NOTIFY(Header.OP_PRESENCE_MUC_NOTIFY),
        ERROR(Header.OP_ERROR),
        ERROR_STREAM(Header.OP_ERROR_STREAM),
        OPERATION_ATTACHMENT(Header.OP_ATTACHMENT_OPERATION),
        OPERATION_DIRECTORY(Header.OP_DIRECTORY_OPERATION),
        OPERATION_RESULT(Header.OP_OPERATION_RESULT),
        MESSAGE_CARBON(Header.OP_MESSAGE_CARBON),
        NETMEETING_CREATE_REQUEST(Header.OP_NETMEETING_CREATE_REQUEST),
        NETMEETING_NOTIFY_RESULT(Header.OP_NETMEETING_NOTIFY_RESULT),
        NETMEETING_MANAGE_REQUEST(Header.OP_NETMEETING_MANAGE_REQUEST),
        NETMEETING_PAY_REQUEST(Header.OP_NETMEETING_PAY_REQUEST),
        WHITEBOARD_INITIALIZE(Header.OP_WHITEBOARD_INITIALIZE),
        WHITEBOARD_DATA(Header.OP_WHITEBOARD_DATA),
        WHITEBOARD_PRESENCE(Header.OP_WHITEBOARD_PRESENCE),
        WHITEBOARD_EVENT_NOTIFY(Header.OP_WHITEBOARD_EVENT_NOTIFY),
        WHITEBOARD_COMMENT(Header.OP_WHITEBOARD_COMMENT),
        WHITEBOARD_RECEIPTS(Header.OP_WHITEBOARD_RECEIPTS),
        MUC_ONLINE_DELIVER(Header.OP_MUC_ONLINE_DELIVER),
        PUB_ONLINE_DELIVER(Header.OP_PUB_ONLINE_DELIVER),
        USER_ONLINE_DELIVER(Header.OP_USER_ONLINE_DELIVER),
        USER_CLIENT_VERSION_CHECK(Header.OP_USER_CLIENT_VERSION_CHECK),
        USER_CLIENT_ONLINE_DELIVER(Header.OP_USER_CLIENT_ONLINE_DELIVER),
        USER_PROFILE_ONLINE_DELIVER(Header.OP_USER_PROFILE_ONLINE_DELIVER);

        /**
         * This is the private constant's own array, and bytes() hands out this same instance.
         * Callers must treat it as read-only, or the opcode changes for every later lookup and
         * header.
         */
        private byte[] code;

        private OpCode(byte[] code) {
            this.code = code;
        }

        /**
         * Returns null for a null array, any length other than two, or a pair with no entry.
         * Otherwise a linear scan returns the first constant whose two bytes equal the input: {16,
         * 16} gives MESSAGE and {16, 17} gives null.
         */
        public static OpCode fromBytes(byte[] opcode) {
            if(opcode != null && opcode.length == 2) {
                OpCode[] opCodes = values();
                // values() returns a new array on each call, so this lookup allocates once per
                // call and scans every constant in the worst case.
                int count = opCodes.length;

                for(int i = 0; i < count; ++i) {
                    OpCode code = opCodes[i];
                    if(code.bytes()[0] == opcode[0] && code.bytes()[1] == opcode[1]) {
                        return code;
                    }
                }
            }

            return null;
        }

        public byte[] bytes() {
            return this.code;
        }
    }
}

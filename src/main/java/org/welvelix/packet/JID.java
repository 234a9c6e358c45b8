package org.welvelix.packet;

import com.galnovex.uap.sns.protocol.util.LRUCache;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * jabber id类。node.appId.etpId/Device-version#streamId
 *
 */
public class JID implements Comparable<JID>, Serializable {
    /**
     * The transient string forms are rebuilt lazily after deserialization.
     */
    private transient String bareJIDStr;
    private transient String fullJIDStr;
    private transient String jidStr;

    private String node;

    private String domain;

    private String resource;

    private String streamID;

    private static final long serialVersionUID = 8135170608402192877L;

    /**
     * This is a shared cache keyed by the lowercased toString form, capped at 50000 entries.
     * newInstance may return a shared instance, so callers must not rely on getting a distinct
     * object.
     */
    private static final Map<String, JID> cache = new LRUCache<String, JID>(
            50000);

    @Deprecated
    public static final String SPLIT = ".";
    public static final char NODE_SPLIT = '.';
    public static final String VERSION_SPLIT = "-v";
    public static final String RESOURCE_SPLIT = "/";
    public static final String DOMAIN_SPLIT = "@";
    public static final String DEFAULT_DOMAIN = "messaging.example";
    public static final String STREAMID_SPLIT = "#";

    /**
     * Marker that getStreamID stores when a lookup found no stream id, so the resource is not
     * parsed again; it is reported as null.
     */
    private static final String NULL_STRING = "___NULL___";

    public static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    /**
     * Returns true if the resource portion of a JID is a full JID, and false if it represents a bare JID.
     *
     * @return true if the resource portion of a JID is a full JID.
     */
    public boolean isFullJID() {
        return resource != null && resource.length() != 0;
    }

    /**
     * Returns the String value of this JID. If the JID has a resource value then the JID is
     * considered a full JID. When its a full JID the output will be in the form: node@domain/resource.
     * If the JID does not have a resource value then the JID is considered a bare JID. When its a
     * bare JID the output will be in the form: node@domain. The value returned by this method is the
     * appropriate value to be used when setting XMPP 'to' and 'from' attributes.<p>
     *
     * This Method will remove the streamID if the JID is a full JID.
     *
     * @return the String value of this JID.
     */
    @Override
    public String toString() {
        if (jidStr == null) {
            jidStr = toString(node, domain, resource);
            // Only JIDs with no resource, or whose resource carries the version marker, and with
            // no stream id get cached, so device-specific stream JIDs never displace plain ones.
            // Caching happens lazily on the first toString call, not at construction.
            if (resource == null || resource.contains(VERSION_SPLIT)) {
                if (streamID == null) {
                    cache.put(jidStr, this);
                }
            }

        }
        return jidStr;
    }

    public String toStringWithStreamID() {
        if (streamID == null || streamID.length() == 0 || NULL_STRING.equals(streamID)) {
            return toString();
        } else {
            return toString(node, domain, resource) + STREAMID_SPLIT + streamID;
        }
    }

    /**
     * Returns the String representation of this JID IGNORING the streamID portion of the resource.
     *
     * @return the String value of this JID.
     */
    public String toCompatibleString() {
        if (resource == null || resource.trim().length() == 0 || !resource.contains(STREAMID_SPLIT)) {
            return toString();
        }
        return toString(node, domain, getCompatibleResource());
    }

    @Override
    public int hashCode() {
        // The hash covers node, domain and resource only, never the stream id.
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof JID)) {
            return false;
        }

        if (this == object) return true;

        // If either side has no stream id, only node, domain and resource are compared, so this
        // test is not transitive across JIDs that differ only in stream id. hashCode ignores
        // the stream id, so two such JIDs hash alike.
        if (streamID == null || ((JID) object).streamID == null) {
            return toString().equals(object.toString());
        }

        return toStringWithStreamID().equals(((JID) object).toStringWithStreamID());
    }

    /**
     * Compares this JID against the specified XMPPAddress for order. Natural order is defined by
     * the XMPPAddress.
     *
     * @param jid the XMPPAddress to compare.
     * @return a negative integer, zero, or a positive integer as this object is less than, equal
     *         to, or greater than the specified object.
     */
    @Override
    public int compareTo(JID jid) {
        // The domain must be non-null, which the constructor enforces. A null node or resource
        // sorts as an empty string, and the stream id is ignored, so this ordering can disagree
        // with equals.
        int cmp = domain.compareTo(jid.domain);
        if (cmp == 0) {
            cmp = (node == null ? "" : node).compareTo(jid.node == null ? "" : jid.node);
        }
        if (cmp == 0) {
            cmp = (resource == null ? "" : resource).compareTo(jid.resource == null ? "" : jid.resource);
        }
        return cmp;
    }

    /**
     * Returns a new XMPPAddress created from a String representation of an XMPP address.
     *
     * @param jid the String representation of an XMPP JID.
     * @return a new XMPPAddress created from a String representation of an XMPP address.
     */
    public static JID newInstance(String jid) {
        // The lookup key is lowercased because cache keys come from toString, which always
        // lowercases. A cache hit can return a JID that carries a stream id different from the one
        // in the input string.
        JID cached = loadFromCache(jid.toLowerCase());
        if (cached != null) return cached;

        return new JID(jid);
    }

    public static JID newInstance(String node, String domain, String resource) {
        JID cached = loadFromCache(toString(node, domain, resource));
        if (cached != null) return cached;

        return new JID(node, domain, resource);
    }

    public static JID newInstance(String username, String entpId, String appId, String domain, String resource) {
        if (null == username) {
            throw new IllegalArgumentException("username can no be null");
        }

        if (null == entpId) {
            throw new IllegalArgumentException("etpId can no be null");
        }

        if (null == appId) {
            throw new IllegalArgumentException("appId can no be null");
        }
        // The node is built as username.appId.etpId, lowercased.
        String node = (username + SPLIT + appId + SPLIT + entpId).toLowerCase();
        JID cached = loadFromCache(toString(node, domain, resource));
        if (cached != null) return cached;

        return new JID(node, domain, resource);
    }

    public static JID newInstance(String node, String domain, Device device, float version) {
        // Only a negative version is rejected; 0 is accepted.
        if (null == device || version < 0) {
            throw new IllegalArgumentException("device or version can no be null");
        }
        // Resource format is device-v<version>, for example "ios-v2.5".
        String resource = device + JID.VERSION_SPLIT + asStringVersion(version);
        JID cached = loadFromCache(toString(node, domain, resource));
        if (cached != null) return cached;

        return new JID(node, domain, resource);
    }

    public static JID newInstance(String username, String entpId, String appId, String domain, Device device, float version) {
        if (null == entpId) {
            throw new IllegalArgumentException("etpId can no be null");
        }

        if (null == appId) {
            throw new IllegalArgumentException("appId can no be null");
        }
        // username is not null-checked here, so a null username becomes the text "null".
        String node = (username + SPLIT + appId + SPLIT + entpId).toLowerCase();
        return newInstance(node, domain, device, version);
    }

    private static JID loadFromCache(String jid) {
        return cache.get(jid);
    }

    /**
     * Constructor that will parse a String representation of a full or bare JID and split
     * it into its seperate node, domain and resource parts.
     *
     * @param jid a String representation of a full or bare JID.
     */
    private JID(String jid) {
        this(getParts(jid));
    }

    private JID(String[] parts) {
        this(parts[0], parts[1], parts[2], parts[3]);
    }

    /**
     * Constructor that accepts the seperate node, domain and resource
     * parts that a JID is composed of.
     *
     * @param nodePart     the username portion of the JID.
     * @param domainPart   the domain name portion of the JID.
     * @param resourcePart the resource portion of the JID.
     */
    private JID(String nodePart, String domainPart, String resourcePart) {
        this(nodePart, domainPart, resourcePart, null);
    }

    private JID(String nodePart, String domainPart, String resourcePart, String streamId) {
        if (domainPart == null) {
            throw new NullPointerException("Domain cannot be null");
        }

        if (nodePart != null) {
            validate(nodePart);
            nodePart = nodePart.toLowerCase();
            this.node = nodePart;
        } else {
            this.node = null;
        }
        this.domain = domainPart.toLowerCase();
        validate(domain);
        if (resourcePart != null) {
            // The stream id is cut from the original-case resourcePart, so it keeps its case,
            // while the resource prefix is lowercased. With "Pc-v1.0#AbC"
            // the resource becomes "pc-v1.0" and the stream id "AbC".
            this.resource = resourcePart.toLowerCase();
            if (resource.contains(STREAMID_SPLIT)) {
                int index = resourcePart.indexOf(STREAMID_SPLIT);
                this.resource = resourcePart.substring(0, index).toLowerCase();
                this.streamID = resourcePart.substring(index + 1);
            }
            validate(resource);
        } else {
            this.resource = null;
        }

        // An explicit stream id argument overrides one parsed out of the resource.
        if (streamId == null)
            this.streamID = this.streamID;
        else
            this.streamID = streamId;
    }

    private static String[] getParts(String jid) {
        String[] parts = new String[4];

        if (jid == null) {
            return parts;
        }

        int atIndex = jid.indexOf(DOMAIN_SPLIT);
        int slashIndex = jid.indexOf(RESOURCE_SPLIT);
        int hashIndex = jid.indexOf(STREAMID_SPLIT);

        String nodePart;
        String domainPart;
        String resourcePart;
        String streamID;
        try {
            nodePart = atIndex > 0 ?
                    jid.substring(0, atIndex) : null;

            // atIndex is at most length-1, so this check never fires; a trailing "@" gives an
            // empty domain rather than an exception.
            if (atIndex + 1 > jid.length()) {
                throw new IllegalArgumentException("JID with empty domain not valid");
            }
            domainPart = atIndex < 0 ? (slashIndex > 0 ? jid.substring(0, slashIndex) : jid) : (slashIndex > 0 ?
                    jid.substring(atIndex + 1, slashIndex) : jid.substring(atIndex + 1));

            // The resource stops at the first "#", but only when "#" is not at index 0. A "#" that
            // appears before the "/" makes substring throw, which is reported as an invalid jid.
            resourcePart = slashIndex + 1 > jid.length() || slashIndex < 0 ?
                    null
                    :
                    hashIndex > 0 ?
                            jid.substring(slashIndex + 1, hashIndex)
                            :
                            jid.substring(slashIndex + 1);

            // A trailing "#" gives a null stream id, not an empty one.
            streamID = hashIndex + 1 > jid.length() || hashIndex < 0 ?
                    null
                    :
                    jid.substring(hashIndex + 1);
        } catch (StringIndexOutOfBoundsException se) {
            throw new IllegalArgumentException("invalid jid " + jid, se);
        }

        parts[0] = nodePart;
        parts[1] = domainPart;
        parts[2] = resourcePart;
        parts[3] = streamID;
        return parts;
    }

    private static String toString(String node, String domain, String resource) {
        StringBuilder sb = new StringBuilder();
        // A blank node or resource is dropped completely, so "a@d/ " renders as "a@d". The whole
        // result is lowercased so it matches cache keys.
        if (node != null && node.trim().length() > 0) {
            sb.append(node).append(DOMAIN_SPLIT);
        }
        sb.append(domain);
        if (resource != null && resource.trim().length() > 0) {
            sb.append(RESOURCE_SPLIT).append(resource);
        }
        return sb.toString().toLowerCase();
    }

    public static String getCompatibleResource(String resource) {
        if (resource == null || resource.length() == 0 || !resource.contains(STREAMID_SPLIT)) {
            return resource;
        }

        return resource.substring(0, resource.indexOf(STREAMID_SPLIT));
    }

    public String getCompatibleResource() {
        return getCompatibleResource(resource);
    }

    private void validate(String value) {
        if (value == null)
            return;

        // The limit is measured in UTF-8 bytes, not chars, and applies separately to each of node,
        // domain and resource.
        if (value.getBytes(CHARSET_UTF8).length > 1023) {
            String message = "chars cannot be larger than 1023 bytes " +
                    "(after resourceprepping). Size is " +
                    value.getBytes(CHARSET_UTF8).length + " bytes. " +
                    "Offending value: '" + value + "'";
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Returns the bare JID representation of this JID. The bare JID representation is a JID minus
     * any resource information.
     *
     * @return the bare JID representation of the JID.
     */
    public JID asBareJID() {
        // A bare JID is returned as-is, and a cached bare JID is preferred over building a new
        // one.
        if (resource == null) {
            return this;
        }
        JID tempJid = loadFromCache(toBareJID());
        if (tempJid != null) return tempJid;

        return new JID(node, domain, null);
    }

    /**
     * Returns the username portion of the JID. The method will return <tt>null</tt>
     * if there is no username in the JID (e.g. server name).
     *
     * @return the username portion of the JID.
     */
    public String getNode() {
        return node;
    }

    /**
     * Returns the domain name portion of the JID.
     *
     * @return the domain name portion of the JID.
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Returns the resource portion of the JID. The method will return
     * <tt>null</tt> if only a bare JID was used to create this object.
     *
     * @return the resource portion of the JID.
     */
    public String getResource() {
        return resource;
    }

    /**
     * Returns the bare JID represented by this address.
     *
     * @return the bare JID represented by this address.
     */
    public String toBareJID() {
        if (bareJIDStr == null) {
            // Unlike toString, this string is built without dropping a blank node.
            bareJIDStr = node == null ? domain : node + "@" + domain;
        }

        return bareJIDStr;
    }

    /**
     * Returns the full JID represented by this address.
     * An exception is thrown if this object was not set up with a resource.
     *
     * @return the full JID represented by this address.
     * @throws IllegalStateException if there is no full JID reprsented by this object.
     */
    public String toFullJID() {
        if (fullJIDStr == null) {
            if (resource == null) {
                throw new IllegalStateException("This JID was " +
                        "instantiated without a resource identifier. A full JID representation is " +
                        "not available for: " + this.toString());
            }
            StringBuilder sb = new StringBuilder();
            if (node != null) {
                sb.append(node).append(DOMAIN_SPLIT);
            }
            sb.append(domain);
            if (resource != null) {
                sb.append(RESOURCE_SPLIT).append(resource);
            }

            fullJIDStr = sb.toString();
        }
        return fullJIDStr;
    }

    public String getEtpId() {
        if (etpId != null) {
            return etpId;
        }
        String node = getNode();
        if (node == null) {
            throw new IllegalArgumentException();
        }

        if (node.contains(DOMAIN_SPLIT)) {
            node = node.substring(0, node.indexOf(DOMAIN_SPLIT));
        }

        // The enterprise id is the text after the last ".", so "user.app.etp" gives "etp". A node
        // with no "." returns the whole node.
        etpId = node.substring(node.lastIndexOf(SPLIT) + 1);
        return etpId;
    }

    /**
     * Returns the appId part of the node (node.appId.etpId).
     */
    public String getAppId() {
        if (appId != null) {
            return appId;
        }
        String node = getNode();
        if (node == null) {
            throw new IllegalArgumentException();
        }
        if (node.contains(DOMAIN_SPLIT)) {
            node = node.substring(0, node.indexOf(DOMAIN_SPLIT));
        }

        int first = node.indexOf(NODE_SPLIT);
        if (first == -1) {
            throw new IllegalArgumentException("Illegal node with resource " + node);
        }
        // A node with a single separator, as in "app.etp", yields the part before it as the appId.
        // With two or more separators, as in "user.app.etp", the appId is "app", everything
        // between the first and last separator.
        if (first == node.lastIndexOf(NODE_SPLIT) && first != 0) {
            appId = node.substring(0, first);
            return appId;
        }

        appId = node.substring(first + 1, node.lastIndexOf(NODE_SPLIT));
        return appId;
    }

    public Device getDevice() {
        if (device != null) {
            return device;
        }

        String resource = getResource();
        if (resource == null) {
            throw new IllegalArgumentException();
        }

        // A resource holding "@" is parsed again as a full JID and its resource is used.
        if (resource.contains(DOMAIN_SPLIT)) {
            resource = JID.newInstance(resource).getResource();
        }
        // The device name is the text before the first "-" and must match an enum constant exactly
        // in case. Otherwise Device.valueOf throws IllegalArgumentException.
        String[] resStr = resource.split("-");
        // The parsed device is not stored in the device field, so every call parses again.
        return Device.valueOf(resStr[0]);
    }

    public String getStreamID() {
        // Normally the constructor already strips "#" from the resource, so this branch mostly
        // records the marker.
        if (streamID == null) {
            if (resource != null && resource.contains(STREAMID_SPLIT) && !resource.endsWith(STREAMID_SPLIT)) {
                streamID = this.resource;

                streamID = streamID.substring(streamID.indexOf(STREAMID_SPLIT) + 1);
            } else {
                streamID = NULL_STRING;

                return null;
            }
        }

        if (NULL_STRING.equals(streamID))
            return null;

        return streamID;
    }

    public float getVersion() {
        // The cached version is only reused when it is greater than 0, so a parsed 0 is parsed
        // again on every call.
        if (version > 0) {
            return version;
        }

        String resource = getResource();
        if (resource == null) {
            throw new IllegalArgumentException();
        }

        if (resource.contains(DOMAIN_SPLIT)) {
            resource = JID.newInstance(resource).getResource();
        }
        String[] resStr = resource.split(JID.VERSION_SPLIT);
        if (resStr.length < 2) {
            throw new IllegalArgumentException("invalid jid no version found, " + this);
        }
        String versionStr = resStr[1];

        // The "#" trim only matters when the resource still contains a stream id part.
        if (versionStr.contains(STREAMID_SPLIT)) {
            versionStr = versionStr.substring(0, versionStr.indexOf(STREAMID_SPLIT));
        }

        try {
            version = Float.parseFloat(versionStr);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid Resouce Identifier with resource " + resource, e);
        }
        return version;
    }

    private static String asStringVersion(float version) {
        String stringVersion = String.valueOf(version);
        // This keeps exactly one digit after the decimal point, truncating rather than rounding:
        // 2.57f gives "2.5" and 3f gives "3.0".
        int endIndex = stringVersion.indexOf(".") + 2;
        return stringVersion.substring(0, endIndex);
    }

    public enum Device {
        android(0), ios(1), web(2), pc(3), pad(4);

        private int value;

        private Device(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private transient float version;
    private transient Device device;
    private transient String appId;
    private transient String etpId;

    private JID() {
    }
}

/*
 * Classifies and builds JIDs for one fixed server domain and for the subdomains made by putting a
 * prefix in front of it (group chat, public accounts and organisation gateways). Node names carry
 * dotted keys: an app node is app.etp and a user node is user.app.etp, and the helpers split these
 * keys at the first and last dot. The is* checks decide what kind a string or JID is, either by
 * its domain or by the dots in its node. The as* builders either validate a full JID or attach the
 * matching domain to a bare node. Resource parsing reads a device type and a version from the form
 * device-vN.
 */
package com.galnovex.uap.sns.protocol;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.welvelix.packet.JID;

public class JIDUtil {

  private static final Logger logger = LoggerFactory.getLogger(JIDUtil.class);

  /**
   * Filled lazily by getServerDomain; each derived domain below is built from it on first use and
   * then kept.
   */
  private static String DOMAIN;

  public static final String DEFAULT_APP_VALUE = "app";
  public static final String DEFAULT_ETP_VALUE = "etp";

  public static final String MUC_DOMAIN_PREFIX = "conference.";
  public static final String ORG_DOMAIN_PREFIX = "org.";
  public static final String PUBACCOUNT_DOMAIN_PREFIX = "pubaccount.";
  public static final String ANONYMOUS = "ANONYMOUS";

  /**
   * Each one is filled on the first call of its getter as prefix plus server domain; for example,
   * the group chat domain is "conference." followed by the server domain.
   */
  private static String MUC_DOMAIN, ORG_DOMAIN, PUBACCOUNT_DOMAIN;

  private JIDUtil() {}

  /**
   * Every derived domain and every user-domain check goes through here, so changing this value
   * changes all of them. The derived caches keep whatever this returned when they were first
   * filled.
   */
  public static String getServerDomain() {
    if (DOMAIN == null) {
      DOMAIN = "im.vendor.example";
    }
    return DOMAIN;
  }

  public static String getPubaccountDomain() {
    if (PUBACCOUNT_DOMAIN == null) {
      PUBACCOUNT_DOMAIN = PUBACCOUNT_DOMAIN_PREFIX + getServerDomain();
    }
    return PUBACCOUNT_DOMAIN;
  }

  public static String getMUCDomain() {
    if (MUC_DOMAIN == null) {
      MUC_DOMAIN = MUC_DOMAIN_PREFIX + getServerDomain();
    }
    return MUC_DOMAIN;
  }

  public static String getOrgDomain() {
    if (ORG_DOMAIN == null) {
      ORG_DOMAIN = ORG_DOMAIN_PREFIX + getServerDomain();
    }
    return ORG_DOMAIN;
  }

  /**
   * A string of only whitespace counts as empty, so "  " is rejected by every check that relies on
   * this.
   */
  public static boolean isEmpty(String str) {
    return str == null || str.trim().length() == 0;
  }

  /**
   * 判断是否是App合法JID<br>
   * 合法JID规则: app.etp 或者 app.etp@domain（node 中只含一个 "."）
   */
  public static boolean isAppJID(String jid) {
    if (isEmpty(jid))
      return false;
    // A full JID is judged only by its node, so its domain is ignored. A bare string must contain
    // exactly one dot: "a.b" passes, while "ab" and "a.b.c" fail.
    if (jid.contains("@"))
      return isAppJID(JID.newInstance(jid));
    return (jid.indexOf('.') != -1) && (jid.indexOf('.') == jid.lastIndexOf('.'));
  }

  /**
   * Applies the same one-dot rule to the node; a JID without a node is never an app JID.
   */
  public static boolean isAppJID(JID jid) {
    String node = jid.getNode();
    return (node != null) && (node.indexOf('.') != -1) && (node.indexOf('.') == node.lastIndexOf('.'));
  }

  /**
   * This form compares only the domain, while the JID overload also rejects app nodes. So an app
   * node on the server domain passes here but fails there. A string without "@" is never a user
   * JID here.
   */
  public static boolean isUserJID(String jid) {
    return !isEmpty(jid) && jid.contains("@") && isUserDomain(JID.newInstance(jid).getDomain());
  }

  public static boolean isUserJID(JID jid) {
    return isUserDomain(jid.getDomain()) && !isAppJID(jid);
  }

  public static boolean isUserDomain(String domain) {
    return getServerDomain().equals(domain);
  }

  public static boolean isMUCJID(String jid) {
    return !isEmpty(jid) && isMUCJID(JID.newInstance(jid));
  }

  public static boolean isMUCJID(JID jid) {
    return isMUCDomain(jid.getDomain());
  }

  public static boolean isMUCDomain(String domain) {
    return getMUCDomain().startsWith(domain);
  }

  public static boolean isPubAccountJID(String jid) {
    return isPubAccountJID(JID.newInstance(jid));
  }

  public static boolean isPubAccountJID(JID jid) {
    return isPubAccountDomain(jid.getDomain());
  }

  public static boolean isPubAccountDomain(String domain) {
    return getPubaccountDomain().equals(domain);
  }

  public static boolean isOrgJID(String jid) {
    return !isEmpty(jid) && isOrgJID(JID.newInstance(jid));
  }

  /**
   * Returns false for a null JID instead of throwing.
   */
  public static boolean isOrgJID(JID jid) {
    return jid != null && getOrgDomain().equals(jid.getDomain());
  }

  /**
   * 判断2个 jid/node 是否属于同一个 app
   */
  public static boolean isSameApp(String jid1, String jid2) {
    // Full JIDs are cut down to their node so that both sides are compared as node keys; a bare
    // string is used as given.
    if (jid1.contains("@")) {
      jid1 = JID.newInstance(jid1).getNode();
    }
    if (jid2.contains("@")) {
      jid2 = JID.newInstance(jid2).getNode();
    }

    // Compares the enterprise part (after the last dot) first, then the app part. For example,
    // "user.a.e" against "a.e" gives etp "e" = "e" and app "a" = "a", so the result is true. A
    // node with no dot makes getAppIdFromNode throw IllegalArgumentException.
    if (!(getEtpIdFromNode(jid1).equals(getEtpIdFromNode(jid2)))) {
      return false;
    }

    if (!(getAppIdFromNode(jid1).equals(getAppIdFromNode(jid2)))) {
      return false;
    }

    return true;
  }

  /**
   * 根据Node或者JID 构建标准的 App JID<br>
   * 合法的App Node规则： app.etp
   */
  public static JID asAppJID(String jid) {
    if (jid == null) {
      throw new IllegalArgumentException("nodeOrJid can not be null");
    }

    // The one-dot rule is checked before the branch. So a bare "a.e" becomes "a.e" on the server
    // domain with no resource, while "a.b.c" is rejected.
    if (!isAppJID(jid)) {
      throw new IllegalArgumentException("Invalid Pubaccount JID with resource " + jid);
    }

    if (jid.contains("@")) {
      return JID.newInstance(jid);
    } else {
      return JID.newInstance(jid, getServerDomain(), null);
    }
  }

  /**
   * 根据Node或者JID 构建标准的 PubAccount JID
   */
  public static JID asPubaccountJID(String jid) {
    if (jid == null) {
      throw new IllegalArgumentException("nodeOrJid can not be null");
    }

    // Only full JIDs are checked against the public account domain; a bare node gets that domain
    // attached without any check of its content.
    if (jid.contains("@")) {
      if (!isPubAccountJID(jid)) {
        throw new IllegalArgumentException("Invalid Pubaccount JID with resource " + jid);
      }
      return JID.newInstance(jid);
    } else {
      return JID.newInstance(jid, getPubaccountDomain(), null);
    }
  }

  /**
   * 根据Node或者JID 构建标准的 MUC 用户 JID
   */
  public static JID asMUCJID(String jid) {
    if (jid == null) {
      throw new IllegalArgumentException("username can not be null");
    }

    if (jid.contains("@")) {
      if (!isMUCJID(jid)) {
        throw new IllegalArgumentException("Invalid MUC JID with resource " + jid);
      }
      return JID.newInstance(jid);
    } else {
      return JID.newInstance(jid, getMUCDomain(), null);
    }
  }

  /**
   * 根据Node或者JID 构建标准的用户 JID
   */
  public static JID asUserJID(String jid) {
    if (jid == null) {
      throw new IllegalArgumentException("username can not be null");
    }

    // A full JID only has to be on the server domain; its node is not tested for dots.
    if (jid.contains("@")) {
      if (!isUserJID(jid)) {
        throw new IllegalArgumentException("Invalid User JID with resource " + jid);
      }
      return JID.newInstance(jid);
    } else {
      return JID.newInstance(jid, getServerDomain(), null);
    }
  }

  /**
   * 构建标准的组织网关 JID
   */
  public static JID asOrgJID(String jid) {
    if (jid == null) {
      throw new IllegalArgumentException("nodeOrJid can not be null");
    }

    if (jid.contains("@")) {
      if (!isOrgJID(jid)) {
        throw new IllegalArgumentException("Invalid Pubaccount JID with resource " + jid);
      }
      return JID.newInstance(jid);
    } else {
      return JID.newInstance(jid, getOrgDomain(), null);
    }
  }

  /**
   * 从jid/node中获取appKey，格式为 appId.etpId
   */
  public static String getAppKeyFromNode(String node) {
    // For example, "user.app.etp@d" yields "app" and "etp", which are joined back as "app.etp".
    return getAppIdFromNode(node) + "." + getEtpIdFromNode(node);
  }

  /**
   * The parameters come in etp, app order, but the key puts app first: asAppKey("e", "a") returns
   * "a.e".
   */
  public static String asAppKey(String etpId, String appId) {
    return appId + "." + etpId;
  }

  /**
   * 获取不带appKey的用户名，即第一个 "." 之前的部分
   *
   * @param node 如 user.app.etp
   * @return user
   */
  public static String getNameWithoutAppKeyFromNode(String node) {
    // Returns the whole input when there is no dot, and otherwise the text before the first dot,
    // so "user.app.etp" gives "user" and "app.etp" gives "app".
    if (node.indexOf('.') == -1) {
      return node;
    }
    return node.substring(0, node.indexOf('.'));
  }

  /**
   * 同 {@link #getNameWithoutAppKeyFromNode(String)}
   */
  @Deprecated
  public static String getNameFromNodeWithAppKey(String node) {
    return getNameWithoutAppKeyFromNode(node);
  }

  /**
   * 从超级节点内获取应用ID
   *
   * @param node <br>
   *        支持格式 <br>
   *        app.etp <br>
   *        user.app.etp <br>
   *        以及带 @domain 的形式 <br>
   *
   * @return app
   */
  public static String getAppIdFromNode(String node) {
    String appKey = node;
    // The domain is cut off first so that dots inside it are not counted.
    if (node.contains("@")) {
      appKey = node.substring(0, node.indexOf("@"));
    }
    int index = appKey.indexOf('.');
    if (index == -1) {
      logger.warn("illegal node {} when try to extract appId", appKey);
      throw new IllegalArgumentException("Illegal node with resource " + node);
    }

    // With a single dot that is not at position zero, the app is the text before it ("app.etp"
    // gives "app"). Otherwise it is the text between the first and last dots, so "user.app.etp"
    // gives "app" and "u.a.b.e" gives "a.b".
    if (index == appKey.lastIndexOf('.') && index != 0) {
      return appKey.substring(0, index);
    } else {
      return appKey.substring(index + 1, appKey.lastIndexOf('.'));
    }
  }

  /**
   * 从超级节点内获取企业ID，即最后一个 "." 之后的部分
   * 
   * @param node <br>
   *        user.app.etp <br>
   *        user.app.etp@domain <br>
   * 
   * @return etp
   */
  public static String getEtpIdFromNode(String node) {
    if (node.contains("@")) {
      node = node.substring(0, node.indexOf("@"));
    }
    // With no dot, lastIndexOf returns -1 and the whole node comes back; "user.app.etp@d" gives
    // "etp".
    return node.substring(node.lastIndexOf('.') + 1);
  }

  private static String toNodeSuffix(String appId, String etpId) {
    // Builds the lowercased ".app.etp" tail that a full user node ends with; for example, ("A",
    // "E") gives ".a.e".
    return (String.valueOf('.') + appId + "." + etpId).toLowerCase();
  }

  private static String toNode(String name, String appId, String etpId) {
    return (name + "." + appId + "." + etpId).toLowerCase();
  }

  /**
   * <pre>
   * 根据用户对应的user、app、etp构建JID
   * app   企业应用标识，如内置应用的app
   * etp   企业标识
   * 若传入的username不合法将会抛出 {@link IllegalArgumentException}
   * </pre>
   */
  public static JID asRealJID(String etpId, String appId, String username) {
    if (username == null || username.trim().length() == 0) {
      throw new IllegalArgumentException("username [" + username + "] can not be empty when build JID.");
    }

    // A bare username is expanded to user.app.etp by asRealUserName and placed on the server
    // domain with no resource.
    if (!username.contains("@")) {
      return JID.newInstance(asRealUserName(etpId, appId, username), getServerDomain(), null);
    }
    JID jid = JID.newInstance(username);
    String suffix = toNodeSuffix(appId, etpId).toLowerCase();
    // A full JID whose node already ends with the .app.etp suffix is returned unchanged, with its
    // domain and resource.
    if (jid.getNode().endsWith(suffix)) {
      return jid;
    }
    // Otherwise the node must be a plain name with no dot. It is expanded, and the JID is rebuilt
    // with the caller's domain and resource, so "bob@d/r" with app "a" and etp "e" becomes
    // "bob.a.e@d/r".
    if (jid.getNode() == null || jid.getNode().indexOf('.') != -1) {
      throw new IllegalArgumentException(
          "invalid character found in userid [" + username + "] when build JID" + jid.getNode());
    }
    return JID.newInstance(asRealUserName(etpId, appId, jid.getNode()), jid.getDomain(), jid.getResource());
  }

  /**
   * <pre>
   * 根据用户对应的user、app、etp构建节点名 user.app.etp
   * app   企业应用标识，如内置应用的app
   * etp   企业标识
   * 若传入的username不合法将会抛出 {@link IllegalArgumentException}
   * </pre>
   */
  public static String asRealUserName(String etpId, String appId, String username) {
    if (username == null || username.isEmpty()) {
      throw new IllegalArgumentException("invalid username " + username + " appId " + appId + " etpId " + etpId);
    }
    // The name is trimmed and lowercased before any check, and any domain part is dropped, so "
    // Bob@D " becomes "bob".
    String name = username.trim().toLowerCase();
    if (username.contains("@")) {
      name = name.substring(0, name.indexOf("@"));
    }
    // Null ids stay null here; string concatenation in toNodeSuffix and toNode then writes them as
    // the text "null".
    String etp =  etpId != null ? etpId.toLowerCase(): etpId;
    String app =  appId != null ? appId.toLowerCase(): appId;
    // Names with more than three dot-separated parts, such as "a.b.c.d", are refused outright.
    if (name.split("[.]").length > 3) {
      throw new IllegalArgumentException("invalid parameter name  " + username);
    }

    // A name that already ends with .app.etp for these ids is kept as it is. Otherwise it must
    // contain no dot and gets the suffix added: etpId "E", appId "A" and "Bob" give "bob.a.e",
    // while "bob.x" throws.
    if (name.endsWith(toNodeSuffix(app, etp))) {
      return name.toLowerCase();
    } else {
      if (name.indexOf('.') != -1) {
        throw new IllegalArgumentException(
            "invalid username " + username + " etpId " + etpId + " appId " + appId);
      }
      return toNode(name, app, etp).toLowerCase();
    }
  }

  /**
   * 根据设备标识获取设备类型
   * 
   * @param resource 格式为 设备-v版本号，"-" 之前的部分为设备类型
   * @return Device
   */
  public static JID.Device deviceFromResource(String resource) {
    if (isEmpty(resource)) {
      throw new IllegalArgumentException();
    }
    // A full JID is reduced to its resource and parsed again.
    if (resource.contains("@")) {
      return deviceFromResource(JID.newInstance(resource).getResource());
    }
    // Only the text before the first dash counts. A resource made only of dashes splits into an
    // empty array and is rejected.
    String[] ids = resource.split("-");

    if (ids.length == 0) {
      throw new IllegalArgumentException("Invalid Resouce Identifier, need device,  with resource " + resource);
    }

    String deviceName = ids[0];
    
    try {
      // Enum valueOf needs an exact, case-sensitive constant name; an unknown name is logged and
      // the same exception is rethrown.
      return JID.Device.valueOf(deviceName);
    } catch (IllegalArgumentException e) {
      logger.warn("invalid device type {}", deviceName);
      throw e;
    }
  }

  /**
   * 根据设备标识获取版本号
   * 
   * @param resource 格式为 设备-v版本号，"-" 之后去掉首字符的部分为版本号
   * @return version
   */
  public static float versionFromResouce(String resource) {
    if (isEmpty(resource)) {
      throw new IllegalArgumentException("invalid resource " + resource);
    }
    if (resource.contains("@")) {
      return versionFromResouce(JID.newInstance(resource).getResource());
    }
    String[] ids = resource.split("-");

    // The version is the second dash-separated part minus its first character, so "x-v2.5" gives
    // 2.5 and "x-v1-beta" gives 1.0. A resource without a dash is rejected.
    if (ids.length < 2) {
      throw new IllegalArgumentException(
          "Invalid Resouce Identifier, need device version,  with resource " + resource);
    }

    String version = ids[1].substring(1);

    try {
      return Float.parseFloat(version);
    } catch (Exception e) {
      // Any parse failure becomes an IllegalArgumentException that carries the whole resource.
      throw new IllegalArgumentException("Invalid Resouce Identifier with resource " + resource);
    }
  }

}

package com.galnovex.sns.im.provider;

/**
 * Registered through YYIMProviderHandler.registerKickOffLogoutProvider by an app that wants to
 * handle being logged out from elsewhere.
 */
public abstract class IAutoLogoutProvider {
}

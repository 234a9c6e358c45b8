/*
 * Callbacks YYIMNetManager fires from pool threads on connectivity changes.
 */
package com.galnovex.sns.im.util.net;

/**
 * 网络接口
 * 
 */
public interface INetworkListener {

	public void onConnect(YMNetworkUtil.NetType netType);
  	
  	public void onDisConnect();
}

package com.galnovex.sns.im.wallspace;

import com.galnovex.sns.im.wallspace.entity.ReceivedResult;

/**
 * Callback for wallspace calls: onResult carries raw REST responses, while onSuccess and onError
 * report file uploads. Upload callbacks run on a worker thread.
 */
public interface YYWSResultListener{
	
	/**
	 * 文件上传成功的回调
	 * 	 
	 * @param result
	 */
	 public void onSuccess(ReceivedResult result);
	
	/**
	 * 失败时的回调，可以根据error得到具体的失败信息。
	 * @param error
	 */
    public void onError(String error);
    
    /**
     * 返回请求后返回的结果
     * @param resultDetail
     */
    public void onResult(String resultDetail);

}

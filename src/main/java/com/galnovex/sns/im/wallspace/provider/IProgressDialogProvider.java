package com.galnovex.sns.im.wallspace.provider;

/**
 * 显示加载提示框
 */
public interface IProgressDialogProvider {
	
	/**
	 * 显示提示框
	 */
	public void showDialog();
	
	/**
	 * 取消提示框
	 */
	public void cancelDialog();
	
}

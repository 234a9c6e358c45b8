/*
 * Holds a result code and an error text, set either by the constructor or by the setters. The
 * no-argument constructor leaves the code at 0 and the text null. The text has no getter and is
 * read only by toString.
 */
package com.galnovex.sns.im.wallspace.entity;

/**
 * The result of a wallspace request: a result code and, on failure, what went wrong.
 */
public class ReceivedResult {

	private int resultCode;

	private String errorMessage;

	public ReceivedResult() {
	}

	public ReceivedResult(int result, String errorMsg) {
		this.resultCode = result;
		this.errorMessage = errorMsg;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "resultCode=" + resultCode + ", errorMessage=" + errorMessage;
	}
}

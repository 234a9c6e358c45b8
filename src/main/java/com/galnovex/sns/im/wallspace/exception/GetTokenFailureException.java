/*
 * Checked exception that carries only a message describing why a token could not be obtained.
 */
package com.galnovex.sns.im.wallspace.exception;

public class GetTokenFailureException extends Exception {
	private static final long serialVersionUID = -6742954308653285513L;

	public GetTokenFailureException(String message) {
		super(message);
	}
}

package com.galvovex.e5.context;

/**
 * The platform's checked exception. An error code of 0 means none was given.
 */
public class E5Exception extends Exception {
	private static final long serialVersionUID = 1L;

	private int errorCode;

	public E5Exception(String message) {
		super(message);
	}

	public E5Exception(String message, Throwable cause) {
		super(message, cause);
	}

	public E5Exception(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

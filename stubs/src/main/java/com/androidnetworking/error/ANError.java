// Stand-in for Fast Android Networking's ANError: the error of a failed request. Carries the HTTP
// code and body when the server answered with an error (errorCode 0 and no body otherwise) and a
// short detail: "responseFromServerError", "connectionError" or "parseError".
package com.androidnetworking.error;

public class ANError extends Exception {
	private final int errorCode;
	private final String errorBody;
	private final String errorDetail;

	/** The server answered with a non-2xx code. */
	public ANError(int errorCode, String errorBody) {
		super("HTTP " + errorCode);
		this.errorCode = errorCode;
		this.errorBody = errorBody;
		this.errorDetail = "responseFromServerError";
	}

	/** The request failed before or while reading an answer, or the answer could not be parsed. */
	public ANError(String errorDetail, Throwable cause) {
		super(errorDetail, cause);
		this.errorCode = 0;
		this.errorBody = null;
		this.errorDetail = errorDetail;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorBody() {
		return errorBody;
	}

	public String getErrorDetail() {
		return errorDetail;
	}
}

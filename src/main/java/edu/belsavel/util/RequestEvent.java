/*
 * Carries the outcome of a request to listeners: the source, the request, its result and a status
 * code.
 */
package edu.belsavel.util;

import java.util.EventObject;

public class RequestEvent extends EventObject {

	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;
	/**
	 * This is the default status, but the constructor stores any int it is given without checking
	 * it against these three.
	 */
	public static final int OTHER = -1;

	private Object fRequest = null;
	private Object fResult = null;
	private int fStatus = OTHER;

	public RequestEvent(Object source, Object request, Object result, int status) {
		super(source);
		fRequest = request;
		fResult = result;
		fStatus = status;
	}

	final public Object getRequest() { return fRequest; }
	final public Object getResult() { return fResult; }
	final public int getStatus() { return fStatus; }

}

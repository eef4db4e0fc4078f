package com.meltenix.sl.soa.core.exception;

public class ServiceArchitectureException extends RuntimeException{
	
	private static final long serialVersionUID = 1L;

	String status;
	
	/**
	 * 
	 * @param status
	 * @param tException
	 */
	public ServiceArchitectureException(String status,Exception tException) {
		// Passing the cause to super makes getException() and getCause() return the same object,
		// null if none given.
		super(tException);
		this.status=status;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the exception
	 */
	public Throwable getException() {
		return getCause();
	}
}

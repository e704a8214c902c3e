/*
 * Stand-in for the Adobe AIR runtime's extension API (com.adobe.fre): an argument passed from the
 * host. It holds a Java value and converts it as its callers ask, throwing FRETypeMismatchException
 * when the value is of another type.
 */
package com.adobe.fre;

public class FREObject {
	private final Object value;

	public FREObject(Object value) {
		this.value = value;
	}

	/**
	 * Unlike AIR, never throws invalid-object or wrong-thread errors.
	 */
	public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException,
			FREWrongThreadException {
		return number().intValue();
	}

	public double getAsDouble() throws FRETypeMismatchException, FREInvalidObjectException,
			FREWrongThreadException {
		return number().doubleValue();
	}

	public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException,
			FREWrongThreadException {
		if (!(value instanceof String)) {
			throw new FRETypeMismatchException();
		}
		return (String) value;
	}

	private Number number() throws FRETypeMismatchException {
		if (!(value instanceof Number)) {
			throw new FRETypeMismatchException();
		}
		return (Number) value;
	}
}

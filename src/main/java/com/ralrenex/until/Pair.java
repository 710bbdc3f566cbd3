/*
 * Mutable holder of two values of independent types. Either value can be replaced after
 * construction, and the no-argument constructor leaves both null.
 */
package com.ralrenex.until;

import java.io.Serializable;

/**
 * Two values that travel together, e.g. a picture's thumbnail path (first) and original path
 * (second); serializable, so a list of them can go in a Bundle.
 */
public class Pair<F, S> implements Serializable {

	/**
	 * Serialized data carries this number, and it must match for a stored Pair to be read back.
	 */
	private static final long serialVersionUID = 1L;

	private F first;
	private S second;

	public Pair() {
	}

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public F getFirst() {
		return first;
	}

	public void setFirst(F first) {
		this.first = first;
	}

	public S getSecond() {
		return second;
	}

	public void setSecond(S second) {
		this.second = second;
	}
}

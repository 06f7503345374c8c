package com.elrenex.android.domain;

import java.io.Serializable;

public class State implements Serializable {

	private static final long serialVersionUID = 3376862859486498144L;

	private int _id;
	private String Code;
	private String Name;

	public State(int _id, String Code, String Name) {
		this._id = _id;
		this.Code = Code;
		this.Name = Name;
	}

	public int get_id() {
		return _id;
	}

	public String getCode() {
		return Code;
	}

	@Override
	public String toString() {
		return Name;
	}

	/**
	 * Hashes on the state code, so a stored code can be matched against the hash of a State.
	 */
	@Override
	public int hashCode() {
		return Code.hashCode();
	}
}

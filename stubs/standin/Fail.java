/*
 * Part of the stand-in back end (see StandInServer): a call that ends in an error reply.
 */
package standin;

import java.util.Map;

class Fail extends Exception {

	private static final long serialVersionUID = 1L;

	final int code;

	Fail(int code, String message) {
		super(message);
		this.code = code;
	}

	static Fail notFound(String what) {
		return new Fail(404, "unknown " + what);
	}

	/**
	 * The value of id in map; a missing one answers 404.
	 */
	static <T> T found(Map<String, T> map, String id, String what) throws Fail {
		T value = map.get(id);
		if (value == null) {
			throw notFound(what + " " + id);
		}
		return value;
	}
}

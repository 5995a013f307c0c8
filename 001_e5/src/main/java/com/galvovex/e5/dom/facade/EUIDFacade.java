/*
 * Maps each kind constant to the name of its EUID sequence and hands out the next ID of that
 * sequence as an int.
 */
package com.galvovex.e5.dom.facade;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.context.EUID;

/**
 * The IDs of the document model, one named sequence per kind.
 */
public class EUIDFacade {
	public static final byte DOCTYPE = 1;
	public static final byte FIELD = 2;
	public static final byte DOCLIB = 3;
	public static final byte FOLDERVIEW = 4;
	public static final byte FILTER = 5;
	public static final byte RULE = 6;
	public static final byte RELTABLE = 8;

	/**
	 * Indexed by kind byte, so FOLDERVIEW 4 picks "FVID"; slots 0 and 7 stay null, giving those
	 * kinds no sequence.
	 */
	private static final String[] SEQUENCES = { null, "DocTypeID", "FieldID", "DocLibID", "FVID", "FilterID",
			"RuleID", null, "RelTableID" };

	private EUIDFacade() {
	}

	public static int getID(byte kind) throws E5Exception {
		// Checks range and null slots first, so EUID is only asked for named sequences.
		if (kind < 0 || kind >= SEQUENCES.length || SEQUENCES[kind] == null) {
			throw new E5Exception("No ID sequence of kind " + kind);
		}
		return (int) EUID.getID(SEQUENCES[kind]);
	}
}

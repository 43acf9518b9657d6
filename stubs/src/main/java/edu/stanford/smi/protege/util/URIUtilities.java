/*
 * Stand-in for Protege 3 (see README.md), not its code.
 */
package edu.stanford.smi.protege.util;

import java.io.File;
import java.net.URI;

public class URIUtilities {
	/**
	 * @return the normalized absolute file URI of a path, the same for every spelling of one file;
	 *         an empty path names no file and gives an empty URI
	 */
	public static URI createURI(String thePath) {
		if (thePath.length() == 0) {
			return URI.create(thePath);
		}
		return new File(thePath).getAbsoluteFile().toURI().normalize();
	}
}

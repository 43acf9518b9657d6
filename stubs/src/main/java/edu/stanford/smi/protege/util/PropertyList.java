/*
 * Stand-in for Protege 3 (see README.md), not its code: named string values, such as a project's
 * sources.
 */
package edu.stanford.smi.protege.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyList {
	private final Map<String, String> itsStrings = new LinkedHashMap<String, String>();

	public String getString(String theName) {
		return itsStrings.get(theName);
	}

	public void setString(String theName, String theValue) {
		itsStrings.put(theName, theValue);
	}

	public Collection<String> getNames() {
		return itsStrings.keySet();
	}
}

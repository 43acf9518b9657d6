/*
 * Stand-in for Protege 3 (see README.md), not its code.
 */
package edu.stanford.smi.protege.plugin;

import edu.stanford.smi.protege.model.TextKnowledgeBaseFactory;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

public class PluginUtilities {
	/**
	 * @return the folder of the plug-in that holds the class: the folder of its jar, or the class
	 *         folder it is loaded from
	 */
	public static File getInstallationDirectory(String theClassName) {
		try {
			File aLocation = new File(Class.forName(theClassName).getProtectionDomain().getCodeSource().getLocation().toURI());
			return aLocation.isFile() ? aLocation.getParentFile() : aLocation;
		} catch (Exception anException) {
			throw new IllegalArgumentException(theClassName, anException);
		}
	}

	/**
	 * @return the storage factories the stand-in installs
	 */
	public static Collection getAvailableFactories() {
		return Collections.singletonList(new TextKnowledgeBaseFactory());
	}
}

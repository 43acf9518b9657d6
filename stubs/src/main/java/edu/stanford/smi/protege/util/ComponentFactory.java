/*
 * Stand-in for Protege 3 (see README.md), not its code.
 */
package edu.stanford.smi.protege.util;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ComponentFactory {
	/**
	 * @return a save file chooser with that title, showing the files with that extension (".xml");
	 *         the stand-in always lets a chosen file be overwritten
	 */
	public static JFileChooser createSaveFileChooser(String theTitle, String theDescription, String theExtension,
			boolean theIsOverwrite) {
		JFileChooser aChooser = new JFileChooser();
		aChooser.setDialogTitle(theTitle);
		aChooser.setFileFilter(new FileNameExtensionFilter(theDescription, theExtension.replaceFirst("^\\.", "")));
		return aChooser;
	}
}

/*
 * Stand-in for Protege 3 (see README.md), not its code.
 */
package edu.stanford.smi.protege.util;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ModalDialog {
	public static final int MODE_OK_CANCEL = 1;
	public static final int OPTION_OK = 1;
	public static final int OPTION_CANCEL = 2;

	/**
	 * Shows the component in a modal dialog with OK and Cancel buttons, the only mode there is.
	 * @return OPTION_OK, or OPTION_CANCEL when cancelled or closed
	 */
	public static int showDialog(Component theParent, Component thePanel, String theTitle, int theMode) {
		int aResult = JOptionPane.showConfirmDialog(theParent, thePanel, theTitle, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		return aResult == JOptionPane.OK_OPTION ? OPTION_OK : OPTION_CANCEL;
	}
}

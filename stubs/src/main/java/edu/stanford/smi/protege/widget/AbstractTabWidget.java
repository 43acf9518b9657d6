/*
 * Stand-in for Protege 3 (see README.md), not its code: a tab of the host's window; the host hands
 * it the project through setup, then calls initialize.
 */
package edu.stanford.smi.protege.widget;

import edu.stanford.smi.protege.model.KnowledgeBase;
import edu.stanford.smi.protege.model.Project;

import javax.swing.Icon;
import javax.swing.JPanel;

public abstract class AbstractTabWidget extends JPanel {
	private Project itsProject;
	private String itsLabel;
	private Icon itsIcon;

	public abstract void initialize();

	public void setup(Project theProject) {
		itsProject = theProject;
	}

	public Project getProject() {
		return itsProject;
	}

	public KnowledgeBase getKnowledgeBase() {
		return itsProject.getKnowledgeBase();
	}

	public String getLabel() {
		return itsLabel;
	}

	public void setLabel(String theLabel) {
		itsLabel = theLabel;
	}

	public Icon getIcon() {
		return itsIcon;
	}

	public void setIcon(Icon theIcon) {
		itsIcon = theIcon;
	}
}

/*
 * Stand-in for Protege 3 (see README.md), not its code: a panel where the user types the path of a
 * project's file. It offers no way to include other projects.
 */
package edu.stanford.smi.protege.model;

import edu.stanford.smi.protege.util.PropertyList;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class KnowledgeBaseSourcesEditor extends JPanel {
	private final JLabel itsProjectLabel = new JLabel("Project file:");
	private final JTextField itsProjectPath = new JTextField(30);

	public KnowledgeBaseSourcesEditor(String theProjectURIString, PropertyList theSources) {
		itsProjectPath.setText(theProjectURIString == null ? "" : URI.create(theProjectURIString).getPath());
		add(itsProjectLabel);
		add(itsProjectPath);
	}

	public void setShowProject(boolean theIsShowProject) {
		itsProjectLabel.setVisible(theIsShowProject);
		itsProjectPath.setVisible(theIsShowProject);
	}

	public String getProjectPath() {
		return itsProjectPath.getText();
	}

	public Collection<URI> getIncludedProjects() {
		return Collections.emptyList();
	}
}

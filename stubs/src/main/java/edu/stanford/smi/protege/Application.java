/*
 * Stand-in for Protege 3 (see README.md), not its code: does the host's part for a tab plug-in and
 * no more. It opens the project file named on the command line, finds each tab that a jar manifest
 * on the class path registers (a section for the tab's class file with "Tab-Widget: True"), creates
 * it, hands it the project, initializes it and shows it in a window.
 */
package edu.stanford.smi.protege;

import edu.stanford.smi.protege.model.Project;
import edu.stanford.smi.protege.widget.AbstractTabWidget;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class Application {
	public static void main(String[] theArgs) throws Exception {
		Collection anErrors = new ArrayList();
		Project aProject = new Project(theArgs[0], anErrors);
		for (Object anError : anErrors) {
			System.err.println(anError);
		}
		JTabbedPane aTabs = new JTabbedPane();
		Enumeration<URL> aManifests = Application.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
		while (aManifests.hasMoreElements()) {
			try (InputStream aStream = aManifests.nextElement().openStream()) {
				for (Map.Entry<String, Attributes> anEntry : new Manifest(aStream).getEntries().entrySet()) {
					if ("True".equalsIgnoreCase(anEntry.getValue().getValue("Tab-Widget"))) {
						String aClassName = anEntry.getKey().replaceFirst("\\.class$", "").replace('/', '.');
						AbstractTabWidget aTab = (AbstractTabWidget) Class.forName(aClassName).getDeclaredConstructor().newInstance();
						aTab.setup(aProject);
						aTab.initialize();
						aTabs.addTab(aTab.getLabel(), aTab.getIcon(), aTab);
					}
				}
			}
		}
		JFrame aFrame = new JFrame(theArgs[0]);
		aFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		aFrame.add(aTabs);
		aFrame.pack();
		aFrame.setVisible(true);
	}
}

/*
 * Stand-in for Protege 3 (see README.md), not its code: the one storage format the stand-in
 * installs, the plain text project file that Project reads and saves.
 */
package edu.stanford.smi.protege.model;

import edu.stanford.smi.protege.util.PropertyList;

public class TextKnowledgeBaseFactory implements KnowledgeBaseFactory {
	public String getDescription() {
		return "Plain Text Project File (.pprj)";
	}

	public KnowledgeBaseSourcesEditor createKnowledgeBaseSourcesEditor(String theProjectURIString, PropertyList theSources) {
		return new KnowledgeBaseSourcesEditor(theProjectURIString, theSources);
	}
}

/*
 * Stand-in for Protege 3 (see README.md), not its code: a storage format for projects.
 */
package edu.stanford.smi.protege.model;

import edu.stanford.smi.protege.util.PropertyList;

public interface KnowledgeBaseFactory {
	String getDescription();

	KnowledgeBaseSourcesEditor createKnowledgeBaseSourcesEditor(String theProjectURIString, PropertyList theSources);
}

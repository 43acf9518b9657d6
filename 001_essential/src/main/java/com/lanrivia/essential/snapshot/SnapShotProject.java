/*
 * Extends Protege's Project with a clone that gives a new project its own copy of another
 * project's internal project KB while using that project's domain KB as is. The tab builds one
 * with no source file, clones the open project into it, then points it at new sources and saves
 * it.
 */
package com.lanrivia.essential.snapshot;

import edu.stanford.smi.protege.model.Instance;
import edu.stanford.smi.protege.model.KnowledgeBase;
import edu.stanford.smi.protege.model.KnowledgeBaseFactory;
import edu.stanford.smi.protege.model.Project;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Overridden Project class for Essential SnapShot plugin.
 * Extends Project class with a clone operation.
 *
 */
public class SnapShotProject extends Project
{

    /**
     * Call existing constructor.
	 *
	 * @param theProjectString
	 * @param theErrors
	 */
	public SnapShotProject(String theProjectString, Collection theErrors) 
	{
		// The tab passes null here and reads any errors the constructor adds to theErrors.
		super(theProjectString, theErrors);
	}

	/**
	 * Call existing constructor.
	 *
	 * @param theProjectURI
	 * @param theFactory
	 * @param theErrors
	 * @param theIsCreateDomainKB
	 */
	public SnapShotProject(URI theProjectURI, KnowledgeBaseFactory theFactory, Collection theErrors,
	        boolean theIsCreateDomainKB)
	{
		super(theProjectURI, theFactory, theErrors, theIsCreateDomainKB);
	}

	/**
	 * Call existing constructor.
	 *
	 * @param theProjectURI
	 * @param theFactory
	 * @param theErrors
	 * @param theIsCreateDomainKB
	 * @param theIsMultiUserServer
	 */
	public SnapShotProject(URI theProjectURI, KnowledgeBaseFactory theFactory, Collection theErrors,
	        boolean theIsCreateDomainKB, boolean theIsMultiUserServer)
	{
		super(theProjectURI, theFactory, theErrors, theIsCreateDomainKB, theIsMultiUserServer);
	}

	/**
	 * Clone (snapshot) passed-in project KB's into this project.
	 * @param theProjectKB Internal project KB to copy
	 * @param theDomainKB Domain KB to associate with this project
	 */
	public void clone(KnowledgeBase theProjectKB, KnowledgeBase theDomainKB)
	{
		// Errors from loading the fresh project KB go into this local list and are not returned to
		// the caller.
		Collection errors = new ArrayList();
		// A fresh internal project KB is loaded and its own project instance deleted before the
		// source instance is deep-copied in, so the copy takes its place; setKnowledgeBases then
		// binds this project to the given domain KB and the clone.
		KnowledgeBase aCloneKB = loadProjectKB(null, null, errors);
		
		// First, diassociate this project from all currently loaded KBs. Thereafter, use parametised KBs.
		
		// Deleting the instance seems to do the trick
		aCloneKB.deleteInstance(getProjectInstance(aCloneKB));
		
		// Now we can copy from the parametised internal project KB and the domain KB into the cloned KB for this project
		Instance aSourceProjectInstance = getProjectInstance(theProjectKB);
		
		// Copy project properties and instances to our cloned KB 
		aSourceProjectInstance.deepCopy(aCloneKB, null);
		
		// Also copy associated client info
		copyClientInformation(theProjectKB, aCloneKB, theDomainKB, false);

		// Associate this project with the two parametised KBs. 
		setKnowledgeBases(theDomainKB, aCloneKB);
	}

}

/*
 * Stand-in for Protege 3 (see README.md), not its code: a class of a knowledge base and its direct
 * superclasses.
 */
package edu.stanford.smi.protege.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class Cls extends Instance {
	private final List<Cls> itsDirectSuperclasses;

	Cls(String theName, Collection<Cls> theDirectSuperclasses) {
		super(theName, null);
		itsDirectSuperclasses = new ArrayList<Cls>(theDirectSuperclasses);
	}

	public Collection<Cls> getDirectSuperclasses() {
		return itsDirectSuperclasses;
	}

	@Override
	Instance createCopy(KnowledgeBase theKB, Map<Instance, Instance> theValueMap) {
		List<Cls> aSuperclasses = new ArrayList<Cls>();
		for (Cls aSuperclass : itsDirectSuperclasses) {
			aSuperclasses.add((Cls) aSuperclass.deepCopy(theKB, theValueMap));
		}
		return theKB.createCls(getName(), aSuperclasses);
	}
}

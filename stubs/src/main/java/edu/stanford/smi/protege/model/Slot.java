/*
 * Stand-in for Protege 3 (see README.md), not its code: a slot of a knowledge base.
 */
package edu.stanford.smi.protege.model;

import java.util.Map;

public class Slot extends Instance {
	Slot(String theName) {
		super(theName, null);
	}

	@Override
	Instance createCopy(KnowledgeBase theKB, Map<Instance, Instance> theValueMap) {
		return theKB.createSlot(getName());
	}
}

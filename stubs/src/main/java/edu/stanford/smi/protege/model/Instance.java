/*
 * Stand-in for Protege 3 (see README.md), not its code: a frame of a knowledge base with a name, a
 * direct type and own slot values; a value is a string, a number or another instance.
 */
package edu.stanford.smi.protege.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Instance {
	private final String itsName;
	private final Cls itsDirectType;
	private final Map<Slot, List<Object>> itsOwnSlotValues = new LinkedHashMap<Slot, List<Object>>();

	Instance(String theName, Cls theDirectType) {
		itsName = theName;
		itsDirectType = theDirectType;
	}

	public String getName() {
		return itsName;
	}

	public Cls getDirectType() {
		return itsDirectType;
	}

	public Collection<Slot> getOwnSlots() {
		return Collections.unmodifiableSet(itsOwnSlotValues.keySet());
	}

	public Collection<Object> getOwnSlotValues(Slot theSlot) {
		List<Object> aValues = itsOwnSlotValues.get(theSlot);
		return aValues == null ? Collections.emptyList() : Collections.unmodifiableList(aValues);
	}

	public Object getOwnSlotValue(Slot theSlot) {
		Collection<Object> aValues = getOwnSlotValues(theSlot);
		return aValues.isEmpty() ? null : aValues.iterator().next();
	}

	public void setOwnSlotValues(Slot theSlot, Collection<?> theValues) {
		itsOwnSlotValues.put(theSlot, new ArrayList<Object>(theValues));
	}

	/**
	 * Copies this frame into theKB under its name, together with the frames it refers to; a frame of
	 * that name already in theKB is reused and given the copied values. theValueMap maps each
	 * original to its copy (null starts a new map).
	 */
	public Instance deepCopy(KnowledgeBase theKB, Map theValueMap) {
		Map<Instance, Instance> aValueMap = theValueMap == null ? new HashMap<Instance, Instance>() : theValueMap;
		Instance aCopy = aValueMap.get(this);
		if (aCopy == null) {
			aCopy = theKB.getInstance(itsName);
			if (aCopy == null) {
				aCopy = createCopy(theKB, aValueMap);
			}
			aValueMap.put(this, aCopy);
			for (Map.Entry<Slot, List<Object>> anEntry : itsOwnSlotValues.entrySet()) {
				List<Object> aValues = new ArrayList<Object>();
				for (Object aValue : anEntry.getValue()) {
					aValues.add(aValue instanceof Instance ? ((Instance) aValue).deepCopy(theKB, aValueMap) : aValue);
				}
				aCopy.setOwnSlotValues((Slot) anEntry.getKey().deepCopy(theKB, aValueMap), aValues);
			}
		}
		return aCopy;
	}

	Instance createCopy(KnowledgeBase theKB, Map<Instance, Instance> theValueMap) {
		return theKB.createInstance(itsName, itsDirectType == null ? null : (Cls) itsDirectType.deepCopy(theKB, theValueMap));
	}

	@Override
	public String toString() {
		return itsName;
	}
}

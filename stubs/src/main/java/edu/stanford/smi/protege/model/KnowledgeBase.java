/*
 * Stand-in for Protege 3 (see README.md), not its code: the frames of a knowledge base by name, in
 * the order they were made.
 */
package edu.stanford.smi.protege.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeBase {
	private final Map<String, Instance> itsFrames = new LinkedHashMap<String, Instance>();

	/**
	 * @return the class, slot or instance of that name, or null
	 */
	public Instance getInstance(String theName) {
		return itsFrames.get(theName);
	}

	public Collection<Cls> getClses() {
		return framesOf(Cls.class);
	}

	public Collection<Slot> getSlots() {
		return framesOf(Slot.class);
	}

	/**
	 * @return the instances that are neither classes nor slots
	 */
	public Collection<Instance> getInstances() {
		return framesOf(Instance.class);
	}

	public Cls createCls(String theName, Collection<Cls> theDirectSuperclasses) {
		return add(new Cls(theName, theDirectSuperclasses));
	}

	public Slot createSlot(String theName) {
		return add(new Slot(theName));
	}

	public Instance createInstance(String theName, Cls theDirectType) {
		return add(new Instance(theName, theDirectType));
	}

	public void deleteInstance(Instance theInstance) {
		itsFrames.remove(theInstance.getName());
	}

	private <T extends Instance> T add(T theFrame) {
		itsFrames.put(theFrame.getName(), theFrame);
		return theFrame;
	}

	private <T extends Instance> List<T> framesOf(Class<T> theKind) {
		List<T> aFrames = new ArrayList<T>();
		for (Instance aFrame : itsFrames.values()) {
			if (aFrame.getClass() == theKind) {
				aFrames.add(theKind.cast(aFrame));
			}
		}
		return aFrames;
	}
}

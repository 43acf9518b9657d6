/*
 * Stand-in for Protege 3 (see README.md), not its code: a project is its sources, its internal
 * project knowledge base, holding the project instance whose own slot values are the project's
 * settings, and its domain knowledge base. It is kept in one plain text file of tab-separated lines
 * under the headers [sources], [project] and [domain]: "name value" for a source, and for a frame
 * "class name superclass...", "slot name", "instance name type" or
 * "value frame slot string|number|instance value". A line refers only to frames named above it.
 */
package edu.stanford.smi.protege.model;

import edu.stanford.smi.protege.plugin.PluginUtilities;
import edu.stanford.smi.protege.util.PropertyList;
import edu.stanford.smi.protege.util.URIUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Project {
	private static final List<String> SECTIONS = Arrays.asList("[sources]", "[project]", "[domain]");
	private static final String PROJECT_CLASS = "Project";
	private static final String FACTORY_CLASS_NAME = "factory_class_name";

	private URI itsProjectURI;
	private PropertyList itsSources = new PropertyList();
	private KnowledgeBase itsProjectKB;
	private KnowledgeBase itsDomainKB;
	private boolean itsIsReadonly;
	private final Collection<URI> itsIncludedProjects = new ArrayList<URI>();

	/**
	 * @param theProjectString the project file's path, or null for a new project with no file
	 * @param theErrors gets an error when the file can't be read, and the project stays empty
	 */
	public Project(String theProjectString, Collection theErrors) {
		this(theProjectString == null ? null : URIUtilities.createURI(theProjectString), null, theErrors, true);
	}

	public Project(URI theProjectURI, KnowledgeBaseFactory theFactory, Collection theErrors, boolean theIsCreateDomainKB) {
		this(theProjectURI, theFactory, theErrors, theIsCreateDomainKB, false);
	}

	/**
	 * The stand-in has no multi-user server, so theIsMultiUserServer changes nothing.
	 */
	public Project(URI theProjectURI, KnowledgeBaseFactory theFactory, Collection theErrors, boolean theIsCreateDomainKB,
			boolean theIsMultiUserServer) {
		itsProjectURI = theProjectURI;
		itsProjectKB = loadProjectKB(null, null, theErrors);
		itsDomainKB = theIsCreateDomainKB ? new KnowledgeBase() : null;
		if (theFactory != null) {
			itsSources.setString(FACTORY_CLASS_NAME, theFactory.getClass().getName());
		}
		if (theProjectURI != null) {
			try {
				read(new File(theProjectURI));
			} catch (Exception anException) {
				theErrors.add(anException);
			}
		}
	}

	private void read(File theFile) throws IOException {
		PropertyList aSources = new PropertyList();
		KnowledgeBase[] aKBs = { null, new KnowledgeBase(), new KnowledgeBase() };
		int aSection = -1;
		for (String aLine : Files.readAllLines(theFile.toPath())) {
			String[] aFields = aLine.split("\t", -1);
			if (SECTIONS.contains(aLine)) {
				aSection = SECTIONS.indexOf(aLine);
			} else if (aSection == 0) {
				aSources.setString(aFields[0], aFields[1]);
			} else if (aLine.length() > 0) {
				readFrame(aKBs[aSection], aFields);
			}
		}
		itsSources = aSources;
		itsProjectKB = aKBs[1];
		itsDomainKB = aKBs[2];
	}

	private static void readFrame(KnowledgeBase theKB, String[] theFields) {
		String aName = theFields[1];
		if (theFields[0].equals("class")) {
			List<Cls> aSuperclasses = new ArrayList<Cls>();
			for (int i = 2; i < theFields.length; i++) {
				aSuperclasses.add((Cls) theKB.getInstance(theFields[i]));
			}
			theKB.createCls(aName, aSuperclasses);
		} else if (theFields[0].equals("slot")) {
			theKB.createSlot(aName);
		} else if (theFields[0].equals("instance")) {
			theKB.createInstance(aName, (Cls) theKB.getInstance(theFields[2]));
		} else if (theFields[0].equals("value")) {
			Instance aFrame = theKB.getInstance(aName);
			Slot aSlot = (Slot) theKB.getInstance(theFields[2]);
			String aText = theFields[4];
			List<Object> aValues = new ArrayList<Object>(aFrame.getOwnSlotValues(aSlot));
			if (theFields[3].equals("instance")) {
				aValues.add(theKB.getInstance(aText));
			} else if (theFields[3].equals("number")) {
				aValues.add(aText.contains(".") ? (Object) Float.valueOf(aText) : (Object) Integer.valueOf(aText));
			} else {
				aValues.add(aText);
			}
			aFrame.setOwnSlotValues(aSlot, aValues);
		} else {
			throw new IllegalArgumentException("Not a project file line: " + String.join("\t", theFields));
		}
	}

	/**
	 * Writes the project file at the project's URI; a failure goes into theErrors.
	 */
	public void save(Collection theErrors) {
		try (PrintWriter aWriter = new PrintWriter(new FileWriter(new File(itsProjectURI)))) {
			aWriter.println(SECTIONS.get(0));
			for (String aName : itsSources.getNames()) {
				aWriter.println(aName + "\t" + itsSources.getString(aName));
			}
			aWriter.println(SECTIONS.get(1));
			write(aWriter, itsProjectKB);
			aWriter.println(SECTIONS.get(2));
			write(aWriter, itsDomainKB);
		} catch (IOException anException) {
			theErrors.add(anException);
		}
	}

	private static void write(PrintWriter theWriter, KnowledgeBase theKB) {
		List<Instance> aFrames = new ArrayList<Instance>();
		for (Cls aCls : theKB.getClses()) {
			theWriter.print("class\t" + aCls.getName());
			for (Cls aSuperclass : aCls.getDirectSuperclasses()) {
				theWriter.print("\t" + aSuperclass.getName());
			}
			theWriter.println();
			aFrames.add(aCls);
		}
		for (Slot aSlot : theKB.getSlots()) {
			theWriter.println("slot\t" + aSlot.getName());
			aFrames.add(aSlot);
		}
		for (Instance anInstance : theKB.getInstances()) {
			Cls aType = anInstance.getDirectType();
			theWriter.println("instance\t" + anInstance.getName() + "\t" + (aType == null ? "" : aType.getName()));
			aFrames.add(anInstance);
		}
		for (Instance aFrame : aFrames) {
			for (Slot aSlot : aFrame.getOwnSlots()) {
				for (Object aValue : aFrame.getOwnSlotValues(aSlot)) {
					String aTypedValue = aValue instanceof Instance ? "instance\t" + ((Instance) aValue).getName()
							: (aValue instanceof Number ? "number\t" : "string\t") + aValue;
					theWriter.println("value\t" + aFrame.getName() + "\t" + aSlot.getName() + "\t" + aTypedValue);
				}
			}
		}
	}

	public KnowledgeBase getKnowledgeBase() {
		return itsDomainKB;
	}

	public KnowledgeBase getInternalProjectKnowledgeBase() {
		return itsProjectKB;
	}

	public PropertyList getSources() {
		return itsSources;
	}

	/**
	 * @return false while the project names no file
	 */
	public boolean hasCompleteSources() {
		return itsProjectURI != null && itsProjectURI.getPath().length() > 0;
	}

	public URI getProjectURI() {
		return itsProjectURI;
	}

	public void setProjectURI(URI theProjectURI) {
		itsProjectURI = theProjectURI;
	}

	public void setIsReadonly(boolean theIsReadonly) {
		itsIsReadonly = theIsReadonly;
	}

	/**
	 * @return the installed factory named in the sources under factory_class_name, or null
	 */
	public KnowledgeBaseFactory getKnowledgeBaseFactory() {
		for (Object aFactory : PluginUtilities.getAvailableFactories()) {
			if (aFactory.getClass().getName().equals(itsSources.getString(FACTORY_CLASS_NAME))) {
				return (KnowledgeBaseFactory) aFactory;
			}
		}
		return null;
	}

	public void includeProject(URI theURI, boolean theIsLoad, Collection theErrors) {
		itsIncludedProjects.add(theURI);
	}

	/**
	 * The stand-in's project file is read whole by the constructor, so this always makes a fresh
	 * project KB with its own project instance.
	 */
	protected KnowledgeBase loadProjectKB(URI theURI, KnowledgeBaseFactory theFactory, Collection theErrors) {
		KnowledgeBase aKB = new KnowledgeBase();
		aKB.createInstance("PROJECT", aKB.createCls(PROJECT_CLASS, Collections.<Cls>emptyList()));
		return aKB;
	}

	/**
	 * @return the first instance of the class Project in that KB, or null
	 */
	protected static Instance getProjectInstance(KnowledgeBase theKB) {
		for (Instance anInstance : theKB.getInstances()) {
			if (anInstance.getDirectType() != null && anInstance.getDirectType().getName().equals(PROJECT_CLASS)) {
				return anInstance;
			}
		}
		return null;
	}

	/**
	 * Copies the rest of the old project KB, the client information, into the new one; frames the
	 * new KB already has are replaced only when theIsReplace is true. The stand-in keeps no client
	 * information in the domain KB.
	 */
	protected void copyClientInformation(KnowledgeBase theOldProjectKB, KnowledgeBase theNewProjectKB, KnowledgeBase theDomainKB,
			boolean theIsReplace) {
		Map<Instance, Instance> aValueMap = new HashMap<Instance, Instance>();
		for (Instance aFrame : theOldProjectKB.getInstances()) {
			if (theIsReplace || theNewProjectKB.getInstance(aFrame.getName()) == null) {
				aFrame.deepCopy(theNewProjectKB, aValueMap);
			}
		}
	}

	protected void setKnowledgeBases(KnowledgeBase theDomainKB, KnowledgeBase theProjectKB) {
		itsDomainKB = theDomainKB;
		itsProjectKB = theProjectKB;
	}
}

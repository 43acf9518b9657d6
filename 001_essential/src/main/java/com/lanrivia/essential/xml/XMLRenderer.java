/*
 * Writes a project's domain knowledge base to a writer as one XML document: each class with its
 * direct superclasses, then each instance with its direct type and its own slot values, an instance
 * value by its name. render flushes and closes the writer, which the snapshot tab never closes.
 */
package com.lanrivia.essential.xml;

import edu.stanford.smi.protege.model.Cls;
import edu.stanford.smi.protege.model.Instance;
import edu.stanford.smi.protege.model.KnowledgeBase;
import edu.stanford.smi.protege.model.Slot;

import java.io.IOException;
import java.io.Writer;

/**
 * Renders a knowledge base as XML.
 */
public class XMLRenderer
{
	private KnowledgeBase itsKnowledgeBase;
	private Writer itsWriter;

	public XMLRenderer(KnowledgeBase theKnowledgeBase, Writer theWriter)
	{
		itsKnowledgeBase = theKnowledgeBase;
		itsWriter = theWriter;
	}

	/**
	 * Write the knowledge base and close the writer.
	 *
	 * @throws IOException if writing fails
	 */
	public void render() throws IOException
	{
		try
		{
			itsWriter.write("<?xml version=\"1.0\"?>\n<knowledge_base>\n");
			for (Cls aCls : itsKnowledgeBase.getClses())
			{
				itsWriter.write("\t<class name=\"" + escape(aCls.getName()) + "\">\n");
				for (Cls aSuperclass : aCls.getDirectSuperclasses())
				{
					itsWriter.write("\t\t<superclass name=\"" + escape(aSuperclass.getName()) + "\"/>\n");
				}
				itsWriter.write("\t</class>\n");
			}
			for (Instance anInstance : itsKnowledgeBase.getInstances())
			{
				Cls aType = anInstance.getDirectType();
				itsWriter.write("\t<instance name=\"" + escape(anInstance.getName()) + "\" type=\""
				        + escape(aType == null ? "" : aType.getName()) + "\">\n");
				for (Slot aSlot : anInstance.getOwnSlots())
				{
					String aSlotName = escape(aSlot.getName());
					for (Object aValue : anInstance.getOwnSlotValues(aSlot))
					{
						if (aValue instanceof Instance)
						{
							itsWriter.write("\t\t<value slot=\"" + aSlotName + "\" instance=\"" + escape(((Instance) aValue).getName()) + "\"/>\n");
						}
						else
						{
							itsWriter.write("\t\t<value slot=\"" + aSlotName + "\">" + escape(String.valueOf(aValue)) + "</value>\n");
						}
					}
				}
				itsWriter.write("\t</instance>\n");
			}
			itsWriter.write("</knowledge_base>\n");
			itsWriter.flush();
		}
		finally
		{
			itsWriter.close();
		}
	}

	/**
	 * Escape text for use in XML content and attribute values.
	 */
	private static String escape(String theText)
	{
		return theText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

/*
 * Builds a small knowledge base whose names and values hold the characters XML reserves, renders
 * it into a string and parses the result with the platform's DOM parser. Parsing succeeds only on
 * well-formed output, and each attribute or text read back must equal the original, so escaping is
 * checked both ways.
 */
package com.lanrivia.essential.xml;

import static org.junit.Assert.assertEquals;

import edu.stanford.smi.protege.model.Cls;
import edu.stanford.smi.protege.model.Instance;
import edu.stanford.smi.protege.model.KnowledgeBase;
import edu.stanford.smi.protege.model.Slot;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLRendererTest
{
	@Test
	public void escapesTextAndRefersToInstancesByName() throws Exception
	{
		KnowledgeBase aKB = new KnowledgeBase();
		Cls aType = aKB.createCls("R&D <Unit>", Collections.<Cls>emptyList());
		Slot aSlot = aKB.createSlot("note");
		Instance aTarget = aKB.createInstance("\"Quoted\" & Co", aType);
		Instance aSource = aKB.createInstance("Source", aType);
		// The three values cover a string, an instance written as a reference by its name, and a
		// number written through String.valueOf as 42.
		aSource.setOwnSlotValues(aSlot, Arrays.asList("a < b & \"c\"", aTarget, 42));
		StringWriter aWriter = new StringWriter();
		new XMLRenderer(aKB, aWriter).render();

		Document aDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder()
		        .parse(new ByteArrayInputStream(aWriter.toString().getBytes("UTF-8")));
		assertEquals("R&D <Unit>", ((Element) aDocument.getElementsByTagName("class").item(0)).getAttribute("name"));
		// getInstances leaves out classes and slots and keeps creation order, so item 0 is aTarget
		// and item 1 is aSource.
		Element aRendered = (Element) aDocument.getElementsByTagName("instance").item(1);
		assertEquals("R&D <Unit>", aRendered.getAttribute("type"));
		Element aText = (Element) aRendered.getElementsByTagName("value").item(0);
		assertEquals("a < b & \"c\"", aText.getTextContent());
		Element aReference = (Element) aRendered.getElementsByTagName("value").item(1);
		assertEquals("\"Quoted\" & Co", aReference.getAttribute("instance"));
		assertEquals("note", aReference.getAttribute("slot"));
		assertEquals("42", aRendered.getElementsByTagName("value").item(2).getTextContent());
	}
}

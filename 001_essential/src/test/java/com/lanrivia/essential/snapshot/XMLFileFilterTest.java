/*
 * Checks that the filter accepts a directory and a file ending in .xml in any letter case, and
 * refuses a name whose last extension is not xml.
 */
package com.lanrivia.essential.snapshot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class XMLFileFilterTest
{
	@Test
	public void acceptsDirectoriesAndXMLFilesOnly()
	{
		XMLFileFilter aFilter = new XMLFileFilter();
		assertTrue(aFilter.accept(new File(System.getProperty("java.io.tmpdir"))));
		assertTrue(aFilter.accept(new File("Model.XML")));
		assertFalse(aFilter.accept(new File("model.xml.bak")));
	}
}

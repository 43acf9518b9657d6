/*
 * Lets a Swing file chooser show directories, so the user can navigate, and files whose name ends
 * in .xml in any letter case; e.g. Model.XML passes, model.xml.bak does not. Its constants also
 * supply the description and extension of the tab's save chooser.
 */
package com.lanrivia.essential.snapshot;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A filefilter for XML files.
 * 
 * Extends the standard file filter and returns true for files with an extension of .xml
 * 
 * @see javax.swing.filechooser.FileFilter
 *
 */
public class XMLFileFilter extends FileFilter
{
	public static final String	XML_EXTENSION		= ".xml";
	public static final String	XML_DESCRIPTION	= "XML files";
	
	/**
	 * Whether to accept a file, directories are always true
	 * 
	 * @param theFile File to be tested
	 */
	@Override
	public boolean accept(File theFile)
	{
		if (theFile.isDirectory())
		{
			return true;
		}
		String lowerCaseName = theFile.getName().toLowerCase();
		if (lowerCaseName.endsWith(XML_EXTENSION))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Format description
	 * 
	 * @return Description as a string
	 */
	@Override
	public String getDescription()
	{
		return XML_DESCRIPTION;
	}
}

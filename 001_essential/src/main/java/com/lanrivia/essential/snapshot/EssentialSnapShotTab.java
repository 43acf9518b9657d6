/*
 * Provides a Protege tab that writes a snapshot of the open project either to an XML file or to a
 * new project in the format of an installed knowledge-base factory. initialize reads labels, sizes
 * and status texts from a properties file in the plugin's installation directory, fills the format
 * combo box and wires the save button to actionPerformed. actionPerformed picks a path from the
 * selected combo text: the prompt only resets, the XML entry goes through a save file chooser to
 * snapShotToXML, and any other entry is matched to a factory description and passed to
 * snapShotToKBFactory. Every path reports through workingVisuals, which sets the status area and
 * the enabled state of the button, combo and cursor together.
 */
package com.lanrivia.essential.snapshot;

import com.lanrivia.essential.xml.XMLRenderer;

import edu.stanford.smi.protege.model.KnowledgeBaseFactory;
import edu.stanford.smi.protege.model.KnowledgeBaseSourcesEditor;
import edu.stanford.smi.protege.model.Project;
import edu.stanford.smi.protege.plugin.PluginUtilities;
import edu.stanford.smi.protege.util.ComponentFactory;
import edu.stanford.smi.protege.util.ModalDialog;
import edu.stanford.smi.protege.util.PropertyList;
import edu.stanford.smi.protege.util.URIUtilities;
import edu.stanford.smi.protege.widget.AbstractTabWidget;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * Tab plugin class for Essential SnapShot Tab. This class displays the Tab for the Essential SnapShot Tab
 * plugin, which allows snapshots of a project to be written to new projects in different formats.
 *
 */

public class EssentialSnapShotTab extends AbstractTabWidget implements ActionListener, KeyListener
{
	private static final long	  serialVersionUID				= 8267844091699070794L;
	private static final String	  PLUGIN_CLASS_NAME				= "com.lanrivia.essential.snapshot.EssentialSnapShotTab";
	private static final String	  PROPERTY_FILE					= "snapshottab.properties";
	/**
	 * Combo entry that selects XML output; a configured format entry must equal this text exactly
	 * after trimming for the XML path to be reachable.
	 */
	private static final String	  ESSENTIAL_XML					= "Essential XML";
	/**
	 * Error text used when the chosen target project does not have complete sources.
	 */
	private static final String	  PROJECT_SOURCES_INCOMPLETE		= "Project sources incomplete.";
	/**
	 * Fallback sizes, kept only when the properties file cannot be read; otherwise each is
	 * replaced by the parsed property value.
	 */
	private static final int	  DEFAULT_TAB_HEIGHT			= 300;
	private static final int	  DEFAULT_TAB_WIDTH				= 500;
	private static final int	  DEFAULT_FONT_SIZE				= 12;
	private static final int	  DEFAULT_STATUS_ROWS			= 2;
	private static final int	  DEFAULT_STATUS_COLS			= 10;

	private JTextArea			  itsStatus;
	/**
	 * Status and dialog texts are read from the properties file in initialize and have no default,
	 * so they stay null if that file could not be loaded.
	 */
	private String				  itsStartStatus;
	private String				  itsSavingStatus;
	private String				  itsSavedPrefix;
	private String				  itsSavedSuffix;
	private String				  itsErrorMessage;
	private String				  itsSaveDialogTitle;
	private String				  itsProjectFileError;
	private String				  itsProjectLoading;
	/**
	 * Raw semicolon-separated list of format names from the properties file, split by
	 * setSnapShotFormatChoices.
	 */
	private String				  itsFormatOptionValues;
	/**
	 * Always the first combo entry; pressing save while it is selected only resets the status.
	 */
	private String				  itsFormatOptionsPrompt;

	private JLabel				  itsIntroText;
	private JComboBox			  itsFormatOptions;
	private JButton				  itsSaveButton;

	private JFileChooser		  itsFileChooser;

	/**
	 * Handle the actions for save.
	 */
	public void actionPerformed(ActionEvent theEvent)
	{
		// The combo box also sends its actions here, so only events from the save button start any
		// work; changing the selection alone does nothing.
		if (theEvent.getSource() == itsSaveButton)
		{
			// At the beginning of any action for the save, set the status to 'start'
			setStatus(itsStartStatus);

			// Formats are told apart only by their displayed text, so the prompt, the XML entry
			// and each factory description must all differ.
			String aSelectedFormat = (String) itsFormatOptions.getSelectedItem();
			// Proceed depending on the format selected
			if (aSelectedFormat.equals(itsFormatOptionsPrompt))
			{
			    workingVisuals(false, itsStartStatus);
			}
			else if (aSelectedFormat.equals(ESSENTIAL_XML))
			{
				// Controls are disabled before the modal chooser opens; every outcome re-enables
				// them, either here on cancel or at the end of snapShotToXML.
				workingVisuals(true, itsSavingStatus);

				int aReturnVal = itsFileChooser.showSaveDialog(this);

				if (aReturnVal == JFileChooser.APPROVE_OPTION)
				{
					snapShotToXML(itsFileChooser.getSelectedFile());
				}
				else
				{
				    workingVisuals(false, itsStartStatus);
				}
			}
			else
			// An installed KB factory was selected, find it
			{
				// A null factory means no installed factory has this exact description; then
				// nothing more happens and the start status set above remains.
				KnowledgeBaseFactory aFactory = findSelectedKBFactory(aSelectedFormat);
				if (aFactory != null)
				{
				    // Shows the loading text while the snapshot project is built;
				    // snapShotToKBFactory always ends by restoring the controls.
				    workingVisuals(true, itsProjectLoading);
					snapShotToKBFactory(aFactory);
				}
			}
			// Paints the status area at once, because the work above runs on the event thread and
			// would otherwise hold back repainting until it returns.
			itsStatus.update(itsStatus.getGraphics());
		}
	}

	/**
	 * Set the status message.
	 */
	private void setStatus(String theStatus)
	{
		itsStatus.setText(theStatus);
		// updateUI reinstalls the area's UI delegate, which also lays it out and repaints it with
		// the new text.
		itsStatus.updateUI();
	}

	/**
	 * Make a snapshot into another Protege project file.
	 *
	 * @param theFactory
	 */
	private void snapShotToKBFactory(KnowledgeBaseFactory theFactory)
	{
		// The factory description is used as the format name in the success message.
		String aSelectedOption = theFactory.getDescription();
		boolean isSuccess = false;
		String anError = "";

		// Get the needed data from the current project
		Project aCurrentProject = getProject();
		URI anOriginalProjectURI = aCurrentProject.getProjectURI();
		URI aSnapshotProjectURI = null;

		// Get the factory for the file type and use it to create a new SnapshotProject
		isSuccess = theFactory != null;
		Collection aProjectLoadErrors = new ArrayList();
		// The project is created with no source file; errors the Project constructor adds to
		// aProjectLoadErrors decide whether the snapshot continues.
		SnapShotProject aSnapShotProject = new SnapShotProject(null, aProjectLoadErrors);

		// Copies the open project's internal project KB into the new project and hands it the open
		// project's domain KB.
		aSnapShotProject.clone(aCurrentProject.getInternalProjectKnowledgeBase(), aCurrentProject.getKnowledgeBase());

		// Check for errors
		isSuccess = aProjectLoadErrors.size() == 0;

        workingVisuals(true, itsSavingStatus);

		if (!isSuccess)
		{
			// Errors are joined by their toString with no separator, e.g. two errors "A" and "B"
			// give "AB".
			for (Iterator anErrorIt = aProjectLoadErrors.iterator(); anErrorIt.hasNext();)
			{
				anError += anErrorIt.next().toString();
			}
		}
		else
		// Use Project methods to make Snapshot project into a new file
		{
			// Give the user the chance to point to a valid PPRJ or other project file
			isSuccess = loadNewSources(aSnapShotProject, theFactory, true);

			// If we get a user to load a project, and they selected the original project
			// URI, reject the choice and force the user to select again
			while (isSuccess && aSnapShotProject.getProjectURI().compareTo(anOriginalProjectURI) == 0)
			{
			    // Reached while the user keeps choosing a target whose URI equals the open
			    // project's, which would point the save at the open project's own file; OK reopens
			    // the sources editor, Cancel ends with isSuccess false and no error text.
			    JLabel anErrorMessage = new JLabel(itsProjectFileError);

			    int result = ModalDialog.showDialog(
			        this.getRootPane(), 
			        anErrorMessage, 
			        this.getLabel(), 
			        ModalDialog.MODE_OK_CANCEL); 
			    
				if (result == ModalDialog.OPTION_OK) {
					isSuccess = loadNewSources(aSnapShotProject, theFactory, true);
				}
				else {
				    isSuccess = false;
				}
			}

			if (isSuccess)
			{
				// Copy the project to a file
				// First, test for incomplete project
				if (aSnapShotProject.hasCompleteSources())
				{
				    // hasCompleteSources checks the sources set by loadNewSources; only then is
				    // the new project made writable and saved.
				    workingVisuals(true, itsSavingStatus);
				    
				    Collection anErrorList = new ArrayList();
					aSnapShotProject.setIsReadonly(false);
					aSnapShotProject.save(anErrorList);
					// This URI is the one loadNewSources set from the editor's project path and
					// appears in the success message.
					aSnapshotProjectURI = aSnapShotProject.getProjectURI();
					isSuccess = anErrorList.size() == 0;

					// Check for errors
					if (!isSuccess)
					{
						for (Iterator anErrorIt = anErrorList.iterator(); anErrorIt.hasNext();)
						{
							anError += anErrorIt.next().toString();
						}
					}
					
					// Controls come back here with the saving text still shown; the final message
					// replaces it at the end of the method.
					workingVisuals(false, itsSavingStatus);
				}
				else
				{
					anError = PROJECT_SOURCES_INCOMPLETE;
					isSuccess = false;
				}
			}
			else
			// Loading project failed
			{
				// Clearing the error makes the final status fall back to the start text, so a
				// cancelled choice shows no error.
				anError = "";
			}
		}

		String aStatusMessage = "";

		if (isSuccess)
		{
			// For example, prefix "Saved ", description "D", suffix "to " and path "/tmp/x.pprj"
			// give "Saved D to /tmp/x.pprj"; prefix and suffix supply their own spacing.
			aStatusMessage = itsSavedPrefix + aSelectedOption + " " + itsSavedSuffix + aSnapshotProjectURI.getPath();
		}
		else if (anError.length() > 0)
		{
			aStatusMessage = itsErrorMessage + anError;
		}
		else
		// No message, just return to start state
		{
			aStatusMessage = itsStartStatus;
		}


		// Always the last step, so whichever branch ran, the button, combo and cursor are
		// restored.
		workingVisuals(false, aStatusMessage);
	}

	/**
	 * Find a KB factory given the selected format.
	 *
	 * @param theSelectedFormat
	 * @return the factory whose description matches, or null if none does
	 */
	private KnowledgeBaseFactory findSelectedKBFactory(String theSelectedFormat)
	{
		KnowledgeBaseFactory aSelectedKBFact = null;
		// Returns the first installed factory whose description equals the text exactly; the
		// comparison is case-sensitive and the combo text was already trimmed.
		Collection aKBFactList = PluginUtilities.getAvailableFactories();

		// Find the selected factory
		for (Iterator aKBFactIt = aKBFactList.iterator(); aKBFactIt.hasNext();)
		{
			KnowledgeBaseFactory aKBFact = (KnowledgeBaseFactory) aKBFactIt.next();
			if (aKBFact.getDescription().equals(theSelectedFormat))
			{
				aSelectedKBFact = aKBFact;
				break;
			}
		}
		return aSelectedKBFact;
	}

	/**
	 * Make a snapshot into an XML file.
	 *
	 * @param theSelectedFile
	 */
	private void snapShotToXML(File theSelectedFile)
	{
		// Read again only for the message; the controls are disabled during this call, so it is
		// still the XML entry.
		String aSelectedOption = (String) itsFormatOptions.getSelectedItem();
		boolean isSuccess = false;
		String anError = "";

		// The writer is opened with append false, which truncates an existing file, so a chosen
		// file is replaced rather than extended.
		try
		{
			// Get a FileWriter
			FileWriter anXMLFile = new FileWriter(theSelectedFile, false);

			// Create the renderer
			XMLRenderer anXMLRenderer = new XMLRenderer(getKnowledgeBase(), anXMLFile);
			
			// and render the KB to the XML file
			anXMLRenderer.render();

			// Success means render returned without throwing; any exception, I/O or otherwise,
			// becomes the status error text.
			isSuccess = true;
		}
		catch (IOException anIOEx)
		{
			isSuccess = false;
			anError = anIOEx.getMessage();
			System.err.println(anIOEx.getMessage());
			anIOEx.printStackTrace();
		}
		catch (Exception anEx)
		{
			isSuccess = false;
			anError = anEx.getMessage();
			System.err.println(anEx.getMessage());
			anEx.printStackTrace();
		}

		String aStatusMessage = "";
		if (isSuccess)
		{
			// Uses the absolute path of the chosen file, e.g. "Saved Essential XML to /tmp/m.xml"
			// with prefix "Saved " and suffix "to ".
			aStatusMessage = itsSavedPrefix + aSelectedOption + " " + itsSavedSuffix + theSelectedFile.getAbsolutePath();
		}
		else
		{
			aStatusMessage = itsErrorMessage + anError;
		}

		// Re-enables the controls that actionPerformed disabled before the chooser opened.
		workingVisuals(false, aStatusMessage);
	}

	/**
	 * Look for a project file using the sources editor of the given factory.
	 * @param theProject Project to load new Sources into
	 * @param theFactory Type of file to find
	 * @param theIsShowProject Whether to show projects or other files
	 * @return true if new sources found and loaded, false otherwise
	 */
	private boolean loadNewSources(Project theProject, KnowledgeBaseFactory theFactory, boolean theIsShowProject)
	{
		// A null factory falls back to the project's own factory; snapShotToKBFactory always
		// passes one.
		if (theFactory == null)
		{
			theFactory = theProject.getKnowledgeBaseFactory();
		}
		PropertyList aSources = theProject.getSources();
		String aStartURI = null;
		// The editor starts with no preselected URI and works on the project's sources list, which
		// setString below then updates.
		KnowledgeBaseSourcesEditor anEditor = theFactory.createKnowledgeBaseSourcesEditor(aStartURI, aSources);
		anEditor.setShowProject(theIsShowProject);

		String title = theFactory.getDescription();
		
		// Blocks until the user closes the dialog with OK or Cancel.
		int result = ModalDialog.showDialog(
	        this, 
	        anEditor, 
	        title, 
	        ModalDialog.MODE_OK_CANCEL );
		
		if (result == ModalDialog.OPTION_OK) {
			// Records the factory class under factory_class_name so the sources name the chosen
			// format, then takes the project URI and each included project from the editor.
			aSources.setString("factory_class_name", theFactory.getClass().getName());
			theProject.setProjectURI(URIUtilities.createURI(anEditor.getProjectPath()));
			for (Iterator i = anEditor.getIncludedProjects().iterator(); i.hasNext();)
			{
				URI uri = (URI) i.next();
				theProject.includeProject(uri, false, null);
			}
		}
		// Returns true on OK even if the path is unchanged; the caller compares that path with the
		// open project's URI.
		if (result == ModalDialog.OPTION_OK)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Set up the format choices in the drop-down
	 */
	private void setSnapShotFormatChoices()
	{
		// Split back into components separated by semicolons
		String[] anOptionArray = itsFormatOptionValues.split(";");
		// LinkedHashSet keeps the configured order, puts the prompt first and drops exact
		// duplicates, e.g. "A;B;A" with prompt "P" yields P, A, B; duplicates are compared before
		// trimming.
		LinkedHashSet<String> aFormatOptionList = new LinkedHashSet();

		// Put the left-hand choice in first
		aFormatOptionList.add(itsFormatOptionsPrompt);
		
		// Add in the default choices
		aFormatOptionList.addAll(Arrays.asList(anOptionArray));

		// Add the trimmed choices to the drop-down
		Iterator<String> anIt = aFormatOptionList.iterator();
		while (anIt.hasNext())
		{
			String aNextFormat = anIt.next();
			// Trimming removes spaces around the semicolons so entries can equal ESSENTIAL_XML and
			// factory descriptions.
			aNextFormat = aNextFormat.trim();
			itsFormatOptions.addItem(aNextFormat);
		}
		itsFormatOptions.setSelectedItem(0);
	}

	/**
	 * Set visuals for tab when working.
	 *
	 * @param theIsOn
	 * @param theMessage
	 */
	private void workingVisuals(boolean theIsOn, String theMessage)
	{
		// update paints the text at once on the calling thread, so the message is visible before
		// long work that blocks repainting begins.
		itsStatus.setText(theMessage);
		itsStatus.update(itsStatus.getGraphics());
			if (theIsOn)
			{
			    // While working, the button and combo are disabled and the wait cursor shown, so
			    // no second save can start.
			    itsSaveButton.setEnabled(false);
				itsFormatOptions.setEnabled(false);
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
			else
			{
			itsSaveButton.setEnabled(true);
			itsFormatOptions.setEnabled(true);
			// A null cursor makes the tab use its parent's cursor again.
			setCursor(null);
			}
		itsStatus.updateUI();
	}

	/**
	 * Initialise the tab layout, etc.
	 */
	public void initialize()
	{
		Properties aProperties = new Properties();

		// Set the defaults
		String aTabLabel = "";
		// These defaults survive only when the properties file cannot be opened or read.
		String anIntroText = "";
		String aButtonLabel = "";
		String anIconURL = "";
		String aBannerImageURL = "";
		String aBannerDescription = "";
		String anOptionLabelText = "";
		int aDefaultTabWidth = DEFAULT_TAB_WIDTH;
		int aDefaultTabHeight = DEFAULT_TAB_HEIGHT;
		int aFontSize = DEFAULT_FONT_SIZE;
		int aStatusRows = DEFAULT_STATUS_ROWS;
		int aStatusColumns = DEFAULT_STATUS_COLS;

		// Load tab configuration from properties file
		FileInputStream aPropFile = null;
		try
		{
			// The properties file is looked up in this plugin's installation directory, found
			// through its class name.
			File aPluginDir = PluginUtilities.getInstallationDirectory(PLUGIN_CLASS_NAME);
			File aPropertyFile = new File(aPluginDir, PROPERTY_FILE);
			aPropFile = new FileInputStream(aPropertyFile);
			aProperties.load(aPropFile);

			aTabLabel = aProperties.getProperty("snapshottab.tab.label");
			anIntroText = aProperties.getProperty("snapshottab.tab.intro");
			aButtonLabel = aProperties.getProperty("snapshottab.savebutton.label");
			anIconURL = aProperties.getProperty("snapshottab.tab.icon");
			aBannerImageURL = aProperties.getProperty("snapshottab.tab.banner");
			aBannerDescription = aProperties.getProperty("snapshottab.tab.bannertext");
			anOptionLabelText = aProperties.getProperty("snapshottab.tab.optionlabel");
			// Each numeric property must be present and hold an integer for parseInt to succeed.
			aDefaultTabHeight = Integer.parseInt(aProperties.getProperty("snapshottab.tab.defaultheight"));
			aDefaultTabWidth = Integer.parseInt(aProperties.getProperty("snapshottab.tab.defaultwidth"));
			aFontSize = Integer.parseInt(aProperties.getProperty("snapshottab.tab.fontsize"));

			// Status properties
			aStatusRows = Integer.parseInt(aProperties.getProperty("snapshottab.status.rows"));
			aStatusColumns = Integer.parseInt(aProperties.getProperty("snapshottab.status.columns"));
			itsStartStatus = aProperties.getProperty("snapshottab.status.start");
			itsSavingStatus = aProperties.getProperty("snapshottab.status.saving");
			itsSavedPrefix = aProperties.getProperty("snapshottab.status.savedprefix");
			itsSavedSuffix = aProperties.getProperty("snapshottab.status.savedsuffix");
			itsProjectLoading = aProperties.getProperty("snapshottab.status.loading");
			itsErrorMessage = aProperties.getProperty("snapshottab.status.errormessage");

			// Save dialog properties
			itsSaveDialogTitle = aProperties.getProperty("snapshottab.save.dialogtitle");

			// Format choice properties
			itsFormatOptionsPrompt = aProperties.getProperty("snapshottab.format.prompt");
			itsFormatOptionValues = aProperties.getProperty("snapshottab.format.options");
			itsProjectFileError = aProperties.getProperty("snapshottab.format.badfile");
		}
		catch (IOException ioEx)
		{
			// Logs the working directory and plugin paths to help locate the file; the defaults
			// above then stay in effect.
			File aCurrentFile = PluginUtilities.getInstallationDirectory(PLUGIN_CLASS_NAME);
			System.err.println("Attempting to open file in directory: ");
			System.err.println("User directory: " + System.getProperty("user.dir"));
			System.err.println("Absolute path: " + aCurrentFile.getAbsolutePath());
			try
			{
				System.err.println("Canonical path: " + aCurrentFile.getCanonicalPath());
			}
			catch (IOException aCanonicalEx)
			{
				System.err.println("Couldn't get canonical path.");
			}
			System.err.println("Exception reading properties file:");
			ioEx.printStackTrace();
		}
		finally
		{
			try
			{
				// If opening failed, aPropFile is null and the resulting exception is swallowed
				// along with any close error.
				aPropFile.close();
			}
			catch (Exception e)
			{
			}
		}

		// Tab name
		setLabel(aTabLabel);

		// Tab icon
		ImageIcon anIcon = createImageIcon(anIconURL, aTabLabel);
		setIcon(anIcon);

		// Main save button
		itsSaveButton = new JButton(aButtonLabel);
		itsSaveButton.addActionListener(this);
		itsSaveButton.setDefaultCapable(true);

		// Choice of save formats - create and add to panel
		itsFormatOptions = new JComboBox();
		itsFormatOptions.setEditable(false);
		// The combo shares actionPerformed with the button, which ignores its events.
		itsFormatOptions.addActionListener(this);
		// Must run after the properties load, since it reads the prompt and option list fields.
		setSnapShotFormatChoices();

		// Create save file chooser
		itsFileChooser = ComponentFactory.createSaveFileChooser(itsSaveDialogTitle, XMLFileFilter.XML_DESCRIPTION,
		                                                        XMLFileFilter.XML_EXTENSION, true);

		// Create tab panel
		FlowLayout aTabLayout = new FlowLayout(FlowLayout.LEFT);
		// Left-aligned flow layout places the banner, spacer and scroll pane from the top left.
		this.setLayout(aTabLayout);

		// Main panel
		JPanel aMainPanel = new JPanel();
		// Equal minimum, maximum and preferred sizes fix the main panel at the configured size,
		// 500 by 300 by default.
		Dimension aDimensions = new Dimension(aDefaultTabWidth, aDefaultTabHeight);
		aMainPanel.setMinimumSize(aDimensions);
		aMainPanel.setMaximumSize(aDimensions);
		BoxLayout aMainLayout = new BoxLayout(aMainPanel, BoxLayout.PAGE_AXIS);
		aMainPanel.setLayout(aMainLayout);
		aMainPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		Border anEtchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		aMainPanel.setBorder(anEtchedBorder);
		aMainPanel.setPreferredSize(aDimensions);

		// Essential logo panel
		Icon aPanelIcon = createImageIcon(aBannerImageURL, aBannerDescription);
		JLabel anEssentialLogo = new JLabel(aPanelIcon);
		if (anEssentialLogo != null)
		{
			add(anEssentialLogo);
		}

		// Spacer between top of dialog and first line of text
		JPanel aSpacer = new JPanel();
		// A 300 by 1 pixel panel added to the tab's flow between the banner and the scroll pane.
		aSpacer.setPreferredSize(new Dimension(300, 1));
		add(aSpacer);

		// Right-hand side - text
		Font aTextFont = new Font("SansSerif", Font.PLAIN, aFontSize);
		// Horizontal panel for the intro text
		JPanel anIntroTextPanel = new JPanel();
		anIntroTextPanel.setLayout(new BoxLayout(anIntroTextPanel, BoxLayout.LINE_AXIS));
		itsIntroText = new JLabel(anIntroText);
		itsIntroText.setFont(aTextFont);
		anIntroTextPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		anIntroTextPanel.add(itsIntroText);
		anIntroTextPanel.add(Box.createHorizontalGlue());
		// Rigid areas give fixed 5 and 10 pixel gaps between the rows of the main panel.
		aMainPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		aMainPanel.add(anIntroTextPanel);
		aMainPanel.add(Box.createRigidArea(new Dimension(0, 5)));

		// Format options panel
		JPanel anOptionsPanel = new JPanel();
		anOptionsPanel.setLayout(new BoxLayout(anOptionsPanel, BoxLayout.LINE_AXIS));
		JLabel anOptionsLabel = new JLabel(anOptionLabelText);
		anOptionsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		anOptionsPanel.add(anOptionsLabel);
		anOptionsPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		anOptionsPanel.add(itsFormatOptions);
		anOptionsPanel.add(Box.createRigidArea(new Dimension(50, 0)));
		aMainPanel.add(anOptionsPanel);
		aMainPanel.add(Box.createRigidArea(new Dimension(0, 10)));

		// Save button
		itsSaveButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		aMainPanel.add(itsSaveButton);
		aMainPanel.add(Box.createRigidArea(new Dimension(0, 10)));

		// Initially button is enabled
		itsSaveButton.setEnabled(true);

		// Information status panel
		JPanel aStatusPanel = new JPanel();
		aStatusPanel.setLayout(new BoxLayout(aStatusPanel, BoxLayout.LINE_AXIS));

		// Set up status window
		itsStatus = new JTextArea(itsStartStatus, aStatusRows, aStatusColumns);
		// The status area starts with the start text and wraps at word boundaries within its
		// configured rows and columns.
		itsStatus.setLineWrap(true);
		itsStatus.setWrapStyleWord(true);
		itsStatus.setFont(aTextFont);
		// Read-only, as it only shows output.
		itsStatus.setEditable(false);
		itsStatus.setBorder(anEtchedBorder);
		aStatusPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		aStatusPanel.add(itsStatus);
		aMainPanel.add(aStatusPanel);
		aMainPanel.add(Box.createVerticalGlue());

		// Keep the main panel at the top left of the tab
		// Scroll pane is in case someone's font selection for the tab is odd
		JScrollPane aMainScrollPane = new JScrollPane(aMainPanel);
		// Removing the scroll pane's border leaves only the main panel's etched border visible.
		aMainScrollPane.setBorder(null);

		this.add(aMainScrollPane);
	}

	/**
	 * Returns an ImageIcon for the given file in the plugin directory, or an empty ImageIcon if the
	 * file could not be resolved.
	 */
	protected static ImageIcon createImageIcon(String theFile, String theDescription)
	{
		// Paths resolve against the plugin installation directory; a null file name, e.g. when an
		// icon property is missing, makes the File constructor throw NullPointerException, which
		// returns an empty icon below.
		File anImageFile;
		String anImageFilename;

		try
		{
			File aPluginDir = PluginUtilities.getInstallationDirectory(PLUGIN_CLASS_NAME);
			anImageFile = new File(aPluginDir, theFile);
			anImageFilename = anImageFile.getCanonicalPath();
			return new ImageIcon(anImageFilename, theDescription);
		}
		catch (FileNotFoundException noFile)
		{
			System.out.println("Couldn't find image file: " + theFile);
			return new ImageIcon();
		}
		catch (IOException anIOEx)
		{
			File aCurrentFile = PluginUtilities.getInstallationDirectory(PLUGIN_CLASS_NAME);
			System.out.println("Attempting to open file in directory: ");
			System.out.println("User directory: " + System.getProperty("user.dir"));
			System.out.println("Absolute path: " + aCurrentFile.getAbsolutePath());
			try
			{
				System.out.println("Canonical path: " + aCurrentFile.getCanonicalPath());
			}
			catch (IOException aCanonicalEx)
			{
				System.out.println("Couldn't get canonical path.");
			}
			System.out.println("Exception reading URL history file:");
			anIOEx.printStackTrace();

			return new ImageIcon();
		}
		catch (NullPointerException aNullEx)
		{
			File aCurrentFile = PluginUtilities.getInstallationDirectory(PLUGIN_CLASS_NAME);
			System.out.println("Attempting to open file in directory: ");
			System.out.println("User directory: " + System.getProperty("user.dir"));
			System.out.println("Absolute path: " + aCurrentFile.getAbsolutePath());
			try
			{
				System.out.println("Canonical path: " + aCurrentFile.getCanonicalPath());
			}
			catch (IOException aCanonicalEx)
			{
				System.out.println("Couldn't get canonical path.");
			}
			System.out.println("Exception reading icon image file:");
			aNullEx.printStackTrace();

			return new ImageIcon();
		}
	}

	/**
	 * KeyListener methods required by the interface; each ignores the event.
	 */
	public void keyPressed(KeyEvent e)
	{
		// Nothing to do here
	}

	public void keyReleased(KeyEvent e)
	{
		// Nothing to do here
	}

	public void keyTyped(KeyEvent e)
	{
		// Nothing to do here
	}

}

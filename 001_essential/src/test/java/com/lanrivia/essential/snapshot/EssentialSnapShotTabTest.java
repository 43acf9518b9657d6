/*
 * Opens the snapshot tab in a visible frame on the test project before each test and drives it
 * from the test thread while Swing does its work on the event thread. press clicks a button on a
 * separate thread so that the modal dialogs it opens can be found by title with dialog and
 * answered with click or enterPath. join then waits until the click's handling has ended before
 * the status is read. find walks the component tree depth first, and each test reads the status
 * text from the tab's first text area.
 */
package com.lanrivia.essential.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.stanford.smi.protege.model.Instance;
import edu.stanford.smi.protege.model.KnowledgeBase;
import edu.stanford.smi.protege.model.Project;
import edu.stanford.smi.protege.model.Slot;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the tab as the host shows it, on the test project, through its dialogs as a user would.
 */
public class EssentialSnapShotTabTest
{
	/**
	 * The path is resolved against the working directory, so the tests expect its parent folder to
	 * hold TestFiles.
	 */
	private static final String	TEST_PROJECT	= "../TestFiles/essential_baseline_v62.pprj";
	/**
	 * The dialog for typing a project path is titled with this text, and the same text is a combo
	 * box entry and part of the saved status message.
	 */
	private static final String	PROJECT_FORMAT	= "Plain Text Project File (.pprj)";
	/**
	 * The tab shows this status at start, and again after Save with no format chosen or with its
	 * dialog cancelled, so comparing against it shows that nothing was saved.
	 */
	private static final String	START_STATUS	= "Choose a format and press Save.";

	/**
	 * JUnit makes a new test object for each test, so each test reads the project file afresh and
	 * one test's changes don't reach another.
	 */
	private Project				itsProject		= new Project(TEST_PROJECT, new ArrayList());
	private EssentialSnapShotTab	itsTab;
	private JFrame				itsFrame;

	@Before
	public void showTab() throws Exception
	{
		// Components are built and shown on the event thread, and setup is called before
		// initialize, the same order Application uses.
		onEventThread(() -> {
			itsTab = new EssentialSnapShotTab();
			itsTab.setup(itsProject);
			itsTab.initialize();
			itsFrame = new JFrame();
			itsFrame.add(itsTab);
			itsFrame.pack();
			itsFrame.setVisible(true);
		});
	}

	@After
	public void closeTab()
	{
		itsFrame.dispose();
	}

	@Test
	public void tabOpensAsConfigured() throws Exception
	{
		assertEquals("SnapShot", itsTab.getLabel());
		// The tab icon is 16 pixels wide, the first label with an icon carries an image 120 pixels
		// wide, and the scroll pane's view asks for 500 by 300.
		assertEquals(16, itsTab.getIcon().getIconWidth());
		assertEquals(120, find(itsTab, JLabel.class, aLabel -> aLabel.getIcon() != null).getIcon().getIconWidth());
		assertEquals(new Dimension(500, 300), find(itsTab, JScrollPane.class, aPane -> true).getViewport().getView().getPreferredSize());
		JComboBox aFormats = find(itsTab, JComboBox.class, aBox -> true);
		List<Object> anItems = new ArrayList<Object>();
		for (int i = 0; i < aFormats.getItemCount(); i++)
		{
			anItems.add(aFormats.getItemAt(i));
		}
		assertEquals(Arrays.asList("Choose a format", "Essential XML", PROJECT_FORMAT), anItems);
		// The status is cleared first, so the check below proves that pressing Save with the
		// placeholder "Choose a format" selected writes the start text back rather than leaving it
		// untouched.
		status().setText("");
		press("Save").join();
		assertEquals(START_STATUS, status().getText());
	}

	@Test
	public void savesXMLSnapshot() throws Exception
	{
		File aFile = File.createTempFile("snapshot", ".xml");
		aFile.deleteOnExit();
		select("Essential XML");
		Thread aSave = press("Save");
		// The first Save is cancelled in the file chooser, and the status must stay at the start
		// text.
		click(dialog("Save SnapShot as XML"), "Cancel");
		aSave.join();
		assertEquals(START_STATUS, status().getText());

		aSave = press("Save");
		JFileChooser aChooser = find(dialog("Save SnapShot as XML"), JFileChooser.class, aBox -> true);
		// Setting the file and approving it on the event thread closes the chooser as if the user
		// had pressed its save button.
		onEventThread(() -> {
			aChooser.setSelectedFile(aFile);
			aChooser.approveSelection();
		});
		aSave.join();
		assertEquals("Saved Essential XML to " + aFile.getAbsolutePath(), status().getText());
		String anXML = new String(Files.readAllBytes(aFile.toPath()));
		// The fragments follow XMLRenderer's layout: a superclass line straight after its class
		// tag, and the last value of the last instance right before the closing tags, so the whole
		// document was written.
		assertTrue(anXML, anXML.contains("<class name=\"Business_Capability\">\n\t\t<superclass name=\"EA_Class\"/>"));
		assertTrue(anXML, anXML.contains("<value slot=\"supports\" instance=\"Customer_Management\"/>\n\t</instance>\n</knowledge_base>"));
	}

	@Test
	public void savesProjectSnapshot() throws Exception
	{
		File aFile = File.createTempFile("snapshot", ".pprj");
		aFile.deleteOnExit();
		select(PROJECT_FORMAT);
		Thread aSave = press("Save");
		// enterPath types the temporary file's path into the editor dialog titled with the format
		// name and presses OK.
		enterPath(aFile.getPath(), "OK");
		aSave.join();
		assertEquals("Saved " + PROJECT_FORMAT + " to " + aFile.getAbsolutePath(), status().getText());

		// Reading the snapshot back must report no errors and give the same instances with the
		// same direct types, in the same order, in both knowledge bases, because names builds
		// ordered lists.
		Collection anErrors = new ArrayList();
		Project aSnapshot = new Project(aFile.getPath(), anErrors);
		assertEquals("[]", anErrors.toString());
		assertEquals(names(itsProject.getKnowledgeBase()), names(aSnapshot.getKnowledgeBase()));
		assertEquals(names(itsProject.getInternalProjectKnowledgeBase()), names(aSnapshot.getInternalProjectKnowledgeBase()));
		KnowledgeBase aProjectKB = aSnapshot.getInternalProjectKnowledgeBase();
		// The author value on the instance baseline_project shows that the internal project
		// knowledge base's slot values were saved, not only its frames.
		assertEquals("Essential Project Team", aProjectKB.getInstance("baseline_project").getOwnSlotValue((Slot) aProjectKB.getInstance("author")));
	}

	@Test
	public void refusesOwnFileAndEmptyPath() throws Exception
	{
		select(PROJECT_FORMAT);
		Thread aSave = press("Save");
		// Entering the test project's own path brings up a dialog titled "SnapShot". OK there
		// leads back to the path editor, where the same path is entered again, and Cancel on the
		// second "SnapShot" dialog ends the save with the status unchanged.
		enterPath(TEST_PROJECT, "OK");
		click(dialog("SnapShot"), "OK");
		enterPath(TEST_PROJECT, "OK");
		click(dialog("SnapShot"), "Cancel");
		aSave.join();
		assertEquals(START_STATUS, status().getText());

		aSave = press("Save");
		// An empty path ends the save with the error status below.
		enterPath("", "OK");
		aSave.join();
		assertEquals("Error: Project sources incomplete.", status().getText());
	}

	private static List<String> names(KnowledgeBase theKB)
	{
		List<String> aNames = new ArrayList<String>();
		for (Instance anInstance : theKB.getInstances())
		{
			// Each entry is a name and its direct type joined by a colon, and a frame with no type
			// gives "null" after the colon through string concatenation.
			aNames.add(anInstance.getName() + ":" + anInstance.getDirectType());
		}
		return aNames;
	}

	private JTextArea status()
	{
		return find(itsTab, JTextArea.class, anArea -> true);
	}

	private void select(String theFormat) throws Exception
	{
		onEventThread(() -> find(itsTab, JComboBox.class, aBox -> true).setSelectedItem(theFormat));
	}

	/**
	 * Press the tab's button from another thread, so that its modal dialogs can be answered here.
	 */
	private Thread press(String theButton)
	{
		// The button is found on the calling thread before the new thread starts.
		JButton aButton = find(itsTab, JButton.class, aCandidate -> aCandidate.getText().equals(theButton));
		Thread aPress = new Thread(() -> {
			try
			{
				// Clicking from the test thread through invokeAndWait would block until the modal
				// dialog closed, so the test could never answer it; the new thread takes that wait
				// instead.
				SwingUtilities.invokeAndWait(aButton::doClick);
			}
			catch (InterruptedException | InvocationTargetException anException)
			{
				throw new IllegalStateException(anException);
			}
		});
		// Callers must join the returned thread before reading the status, since the click's
		// handling may still be running.
		aPress.start();
		return aPress;
	}

	private static void enterPath(String thePath, String theButton) throws Exception
	{
		// dialog waits until the editor is showing, so the path is never typed before the dialog
		// opens.
		JDialog anEditor = dialog(PROJECT_FORMAT);
		onEventThread(() -> find(anEditor, JTextField.class, aField -> true).setText(thePath));
		click(anEditor, theButton);
	}

	private static void click(Container theDialog, String theButton) throws Exception
	{
		onEventThread(() -> find(theDialog, AbstractButton.class, aButton -> theButton.equals(aButton.getText())).doClick());
	}

	private static JDialog dialog(String theTitle) throws InterruptedException
	{
		// The search tries 200 times with 50 ms pauses, so a dialog has about 10 seconds to appear
		// before the test fails.
		for (int i = 0; i < 200; i++)
		{
			for (Window aWindow : Window.getWindows())
			{
				// Only showing dialogs count, so a closed dialog with the same title from an
				// earlier step is passed over.
				if (aWindow.isShowing() && aWindow instanceof JDialog && theTitle.equals(((JDialog) aWindow).getTitle()))
				{
					return (JDialog) aWindow;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No dialog " + theTitle);
	}

	/**
	 * The search is depth first in child order: a component is tested before its children, the
	 * first match wins, and null means none matched.
	 */
	private static <T extends Component> T find(Container theContainer, Class<T> theKind, Predicate<T> theTest)
	{
		for (Component aChild : theContainer.getComponents())
		{
			if (theKind.isInstance(aChild) && theTest.test(theKind.cast(aChild)))
			{
				return theKind.cast(aChild);
			}
			// Every Swing component is a Container, so the search descends into all of them.
			T aFound = aChild instanceof Container ? find((Container) aChild, theKind, theTest) : null;
			if (aFound != null)
			{
				return aFound;
			}
		}
		return null;
	}

	private static void onEventThread(Runnable theAction) throws Exception
	{
		// invokeAndWait runs the action on the event thread and waits for it, and an exception in
		// the action reaches the test wrapped in an InvocationTargetException.
		SwingUtilities.invokeAndWait(theAction);
	}
}

/*
 * Builds a small Swing panel with a label and two grouped radio buttons for choosing an ascending
 * or descending file-name sort. The constructor creates the buttons and then calls buildPanel,
 * which lays them out and registers this object as their listener. Each click stores the button's
 * action command, which getSortOption then returns to the caller.
 */
package com.lanrivia.essential.integration.widgets;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class SortFileNamesRadioPanel  implements ActionListener {
	
	public static final String SORT_ASCENDING = "Ascending";
	public static final String SORT_DESCENDING = "Descending";
	
	private JRadioButton itsAscending = null;
	private JRadioButton itsDescending = null;
	private ButtonGroup itsButtonGroup = null;
	private JPanel itsPanel = null;
	private String itsSelection = "";
	
	private static final String LABEL_STRING = "Sort Files";
	private String itsLabelString = LABEL_STRING;
	private static final String TOOL_TIP_DEFAULT = "Sort files in folder by name ascending / descending";
	
	/**
	 * Passes empty strings so that every label and the tooltip fall back to the class defaults.
	 */
	public SortFileNamesRadioPanel(){
		this("","","","");
	}
	
	public SortFileNamesRadioPanel(String theLabel,String theAscendLabel, String theDescLabel,String theTooltip){
		// Empty arguments fall back to the defaults; arguments must not be null, because length()
		// is called on each.
		String anAscLabel = theAscendLabel.length() > 0 ? theAscendLabel : SORT_ASCENDING;
		String aDescLabel = theDescLabel.length() > 0 ? theDescLabel : SORT_DESCENDING;		
		String aLabel = theLabel.length() > 0 ? theLabel : LABEL_STRING;
		String aTooltip = theTooltip.length() > 0 ? theTooltip : TOOL_TIP_DEFAULT;
		itsLabelString = aLabel;
		itsAscending = new JRadioButton(anAscLabel);
		// The action command is always the constant, so getSortOption returns SORT_ASCENDING or
		// SORT_DESCENDING even when a custom display label is shown.
		itsAscending.setActionCommand(SORT_ASCENDING);
		itsAscending.setToolTipText(aTooltip);
		itsDescending = new JRadioButton(aDescLabel);
		itsDescending.setActionCommand(SORT_DESCENDING);
		itsDescending.setToolTipText(aTooltip);
		// setSelected fires no action event, so itsSelection is set by hand to match the initial
		// selection.
		itsAscending.setSelected(true);
		itsSelection = SORT_ASCENDING;
		buildPanel();			
	}
	
	private void buildPanel(){
		JLabel aControlLabel = new JLabel(itsLabelString);		
		// The ButtonGroup keeps at most one of the two buttons selected at a time.
		itsButtonGroup = new ButtonGroup();
		itsButtonGroup.add(itsAscending);
		itsButtonGroup.add(itsDescending);
		itsPanel = new JPanel();
		itsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		Border aBorder = BorderFactory.createEmptyBorder();
		itsPanel.setBorder(aBorder);
		itsPanel.add(aControlLabel);
		itsPanel.add(itsAscending);
		itsPanel.add(itsDescending);
		itsAscending.addActionListener(this);		
		itsDescending.addActionListener(this);				
	}
	
	public String getSortOption(){
		return itsSelection;
	}

	public JPanel getItsPanel() {
		return itsPanel;
	}

	/**
	 * Replaces the stored choice with the command of the clicked button.
	 */
	public void actionPerformed(ActionEvent theEvent) {
		itsSelection = theEvent.getActionCommand();
		
	}

	public String getItsLabelString() {
		return itsLabelString;
	}

	/**
	 * buildPanel reads the label only once, so a change made here after construction is seen only
	 * through getItsLabelString.
	 */
	public void setItsLabelString(String itsLabelString) {
		this.itsLabelString = itsLabelString;
	}	
}

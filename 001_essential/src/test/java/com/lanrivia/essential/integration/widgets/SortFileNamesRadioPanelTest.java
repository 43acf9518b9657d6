/*
 * Checks that the panel starts on ascending sort and switches to descending when its "Down" radio
 * button is clicked, as a user would.
 */
package com.lanrivia.essential.integration.widgets;

import static org.junit.Assert.assertEquals;

import java.awt.Component;

import javax.swing.JRadioButton;

import org.junit.Test;

public class SortFileNamesRadioPanelTest
{
	@Test
	public void clickSelectsSortOption()
	{
		SortFileNamesRadioPanel aPanel = new SortFileNamesRadioPanel("", "Up", "Down", "");
		assertEquals(SortFileNamesRadioPanel.SORT_ASCENDING, aPanel.getSortOption());
		// Only the direct children of the inner panel are searched, so a button nested deeper
		// would not be found and the last assertion would fail.
		for (Component aChild : aPanel.getItsPanel().getComponents())
		{
			if (aChild instanceof JRadioButton && ((JRadioButton) aChild).getText().equals("Down"))
			{
				((JRadioButton) aChild).doClick();
			}
		}
		assertEquals(SortFileNamesRadioPanel.SORT_DESCENDING, aPanel.getSortOption());
	}
}

package com.lanrivia.essential.scripting;

/**
 * <p>Client-to-Job communication interface: a ScriptJob reports its progress through it.</p>
 */
public interface ScriptJobClient {
	/**
	 * @param theMessage a message describing the progress.
	 * @param theProgressPercentage an integer value between 0-100 indicating progress, -1 if unknown.
	 */
	public void updateProgress(String theMessage, int theProgressPercentage);
}

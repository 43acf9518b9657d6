package com.lanrivia.easdatamanagement.utils.function;

/**
 * <p>Callback handed to ScriptJob.executeChunking, told of each chunk of script that is executed.</p>
 */
public interface ScriptListener {
	/**
	 * @param theScript the script code of the chunk just executed.
	 */
	public void onExecute(String theScript);
}

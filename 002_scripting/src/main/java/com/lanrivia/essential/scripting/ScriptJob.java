package com.lanrivia.essential.scripting;

import com.lanrivia.easdatamanagement.utils.function.ScriptListener;

import edu.stanford.smi.protege.model.KnowledgeBase;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptException;

import org.python.core.Py;
import org.python.util.PythonInterpreter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>The ScriptJob class wraps a Jython interpreter that executes script code against a Protege knowledge base.</p>
 * <p>Script code is executed via an exec(code) call in the interpreter. Lines that use open(), file() or eval(),
 * and imports that are not whitelisted, are skipped when executing in chunks.</p>
 */

public class ScriptJob {
	/**
	 * <p>The name of the script engine, by default 'jython'.</p>
	 */
	private String itsScriptEngine;
	/**
	 * <p>This is a script fragment that is executed to come up with the output values</p>
	 */
	private String itsScript = "";
	/**
	 * <p>Result returned when there is no script content to execute.</p>
	 */
	private static final String NO_SCRIPT = "No script content specified. Nothing to execute";
	private static final Logger LOGGER = LoggerFactory.getLogger(ScriptJob.class);
	private PythonInterpreter itsEngine;
	private boolean isFirstRun = true;
	private StringWriter itsScriptOutput;
	private StringWriter itsErrorScriptOut;
	private PrintWriter itsErrorScriptOutPrinter;
	public static final String DEFAULT_ENGINE = "jython";
	public static final String PYTHON_MEMORY_MGT_IMPL = "python.options.internalTablesImpl";
	public static final String DEFAULT_PYTHON_MEMORY_MGT_IMPL = "weak";
	private static final String PROTEGE_KB = "kb";
	private static final String STRING_OUT_STREAM = "strStreamOut";
	private static final String ESSENTIAL_SCRIPT_CODE = "theScriptString";
	private static final int MAX_SCRIPT_BYTES = 62000; //max code block size is 64KB tune for maximum
	private static final List<String> SCRIPT_IMPORT_WHITELIST = Arrays.asList( new String[] {
		"from edu.stanford.smi.protege.model import ValueType",
		"from java.util import Date",
		"from java.util import ArrayList",
		"from java.text import DateFormat",
		"from java.awt import Rectangle",
		"from java.lang import Double",
		"from java.lang import Boolean",
		"from java.lang import Float",
		"from java.lang import Integer",
		"from edu.stanford.smi.protege.model import BrowserSlotPattern",
		"import json",
		"import ast",
		"import datetime",
		"import re",
		"from com.lanrivia.essential.scripting.compiled import EssentialPython"
	});
	// Matches eval( or open( or file( that are surrounded by word boundaries (using \b)
	private static final String SCRIPT_CALL_BLACKLIST_REGEX = "\\bopen\\b *\\(|\\bfile\\b *\\(|\\beval\\b *\\(";
	private static final String SCRIPT_CHUNK_TOO_LARGE =
			"Script engine exception. Python code exceeds maximum block size of 64KB. Script execution stopped.";
	/**
	 * <p>Creates a new instance of script job using the default 'jython' engine.</p>
	 * <p>The supplied kb is set as the 'kb' variable in the engine. If the engine cannot be created, an error is logged.</p>
	 * @param theKB
	 * @param theClassLoader
	 */
	public ScriptJob(KnowledgeBase theKB, ClassLoader theClassLoader) {
		itsScriptEngine = DEFAULT_ENGINE;
		itsScriptOutput = new StringWriter();
		itsErrorScriptOut = new StringWriter();
		itsErrorScriptOutPrinter = new PrintWriter(itsErrorScriptOut);
		initialiseJob(theKB, theClassLoader);
	}

	public ScriptJob(KnowledgeBase theKB, ClassLoader theClassLoader, String theScriptEngine)  {
		itsScriptEngine = theScriptEngine;
		itsScriptOutput = new StringWriter();
		itsErrorScriptOut = new StringWriter();
		itsErrorScriptOutPrinter = new PrintWriter(itsErrorScriptOut, true);
		initialiseJob(theKB, theClassLoader);
	}

	/**
	 * This constructor accepts an existing interpreter
	 *
	 * @param theKB - Protege Knowledge base
	 * @param theClassLoader - Protege Class loader
	 * @param theSuppliedScriptEngine - Interpreter to use
	 */
	public ScriptJob(KnowledgeBase theKB, ClassLoader theClassLoader, PythonInterpreter theSuppliedScriptEngine)  {
		itsScriptEngine = DEFAULT_ENGINE;
		itsScriptOutput = new StringWriter();
		itsErrorScriptOut = new StringWriter();
		itsErrorScriptOutPrinter = new PrintWriter(itsErrorScriptOut);
		initialiseJob(theKB, theClassLoader, theSuppliedScriptEngine);
	}
	/**
	 * <p>Closes the script output stream</p>
	 */
	@Override
	public void finalize()throws Throwable   {
		itsScriptOutput.close();
	}
	/**
	 * <p>execute method synchronously executes the script held by this object (itsScript)</p>
	 * @see ScriptException
	 * @return string result
	 */
	public String execute() throws ScriptException {
		return execute(itsScript);
	}

	public String execute(String theScriptContent) throws ScriptException {
		String aResults = "";

		boolean isException = false;
		ScriptException anException = null;
		LOGGER.debug("Script content length {}", theScriptContent.length());
		if (theScriptContent.length() > 0) {
			try {
				if (isFirstRun) {
					itsEngine.setOut(itsScriptOutput);
					itsEngine.setErr(itsErrorScriptOut);

					isFirstRun = false;
				}
				itsEngine.set(ESSENTIAL_SCRIPT_CODE, Py.newStringOrUnicode(theScriptContent));
				//wrap content in exec call
				String aScriptCommand = "exec("+ESSENTIAL_SCRIPT_CODE+")";
				itsEngine.exec(aScriptCommand);

			} catch (Exception aScriptEx) {
				itsErrorScriptOut.append("Script Exception:");
				LOGGER.error("Script exception: {}", aScriptEx);
				LOGGER.error("Code block that raised exception:\n {}", theScriptContent);
				LOGGER.error("******* END OF CODE THAT RAISED EXCEPTION");
				aScriptEx.printStackTrace(itsErrorScriptOutPrinter);
				anException = new ScriptException(aScriptEx);
				isException = true;
			}
			aResults = getScriptOutput();
		} else {
			aResults = NO_SCRIPT;
		}
		if(isException) {
			throw anException;
		}
		return aResults;
	}

	/**
	 *
	 * @param theScript - the string to be executed, ideally Python
	 * @param theClient - provides callback to update the web page status bar
	 * @return - the result of the executed script. If something is to be displayed, the script command has to be a print() command
	 * @throws ScriptException
	 */
	public String executeChunking(String theScript, ScriptJobClient theClient) throws ScriptException {
		return executeChunking(theScript, theClient, null);
	}

	/**
	 *
	 * @param theScript - the string to be executed, ideally Python
	 * @param theClient - provides callback to update the web page status bar
	 * @param theScriptListener - if set, provides onExecute callback for each executed chunk
	 * @return - the result of the executed script. If something is to be displayed, the script command has to be a print() command
	 * @throws ScriptException
	 */
	  public String executeChunking(String theScript, ScriptJobClient theClient, ScriptListener theScriptListener) throws ScriptException {
		// split the script into lines, if the script is huge we may want to split into chunks (Jython PythonInterpreter buffer has 64k maximum)
		// batch it up by including each full script line

		String anOutput = "";
		ArrayList<String> aScriptChunk = new ArrayList<String>(); // use arraylist to make it easier to subset/trim
		int aScriptChunkSize = 0;
		int aBatchLastLine = 0;
		int aCurrentLineNumber = 0;
		// indent will always have a preceding line, need to check between 2 lines for indentation
		// if indented the code will sub-block so we need accumulate the line number where the current
		//  block started and only process when the indentation finishes OR the next indention starts
		boolean anIndentation = false;
		String[] aScriptLineSet = theScript.split("\n");
		LOGGER.debug("Executing script with {} lines, {} chars", aScriptLineSet.length, theScript.length());
		int aScriptLineLength = aScriptLineSet.length;
		float aProgressPercent = 0f;

		for (int i = 0; i < aScriptLineSet.length; i++) {

			String aCurrentLine = aScriptLineSet[i];
			boolean isLastChunk = false;
			if (i == aScriptLineSet.length - 1) {
				isLastChunk = true;
			}
			// If our line is a comment or disallowed, skip it
			if (!isCommentOrDisallowedLine(aCurrentLine, isLastChunk, i)) {

				anIndentation = isIndented(aScriptLineSet[i]);
				boolean anIndentationNext = false;
				if(i < aScriptLineSet.length - 1) {
					anIndentationNext = isIndented(aScriptLineSet[i + 1]);
				}
				//Ensure that all lines have newline characters
				aScriptChunk.add(aCurrentLine + "\n");
				aCurrentLineNumber ++;
				aScriptChunkSize += aCurrentLine.getBytes().length;
				//  if this is the last line, OR the current line does NOT end with a colon AND this is not indented AND the next line is not indented
				if (isLastChunk || ((!aCurrentLine.endsWith(":")) && (!anIndentation) && (!anIndentationNext))) {
					// then it is safe to process this current chunk
					aBatchLastLine = aCurrentLineNumber;
				}
				if ((aScriptChunkSize > MAX_SCRIPT_BYTES) || (isLastChunk)) {
					LOGGER.debug("aScriptChunkSize = {}, Max script bytes: {}", aScriptChunkSize, MAX_SCRIPT_BYTES);
					LOGGER.debug("isLastChunk = {}", isLastChunk);
					LOGGER.debug("BatchLastLine = {}", aBatchLastLine);
					LOGGER.debug("Current Line Number = {}\n", aCurrentLineNumber);

					if (aBatchLastLine == 0) {
						// Means we didn't reach safe indent point within the maximum block size
						LOGGER.debug("BatchLastLine is 0. Script chunk is too large");
						String aCodeException = SCRIPT_CHUNK_TOO_LARGE +
								"\nLine: " + aCurrentLineNumber + ": " + aCurrentLine;
						theClient.updateProgress(aCodeException, 100);
						return aCodeException;
					}

					LOGGER.debug("Processing batchlines. Count = {}", aBatchLastLine);
					String aChunkResponse = executeChunk(aScriptChunk, aBatchLastLine, theScriptListener);
					LOGGER.debug("Batch last line: {}", aBatchLastLine);
					anOutput += aChunkResponse + "\n";
					aProgressPercent += (((float)aBatchLastLine/aScriptLineLength) * 100f);
					LOGGER.debug("Progress: {}", aProgressPercent);
					theClient.updateProgress(aChunkResponse, Math.round(aProgressPercent));
					// remove chunk from the array

					LOGGER.debug("Removing processed chunk. aScriptChunk.size() is {}", aScriptChunk.size());
					aScriptChunk.subList(0, aBatchLastLine).clear();
					aScriptChunkSize = aScriptChunk.toString().length();
					LOGGER.debug("Set aScriptChunkSize to new chunk. size is: {}", aScriptChunkSize);
					// reset
					aBatchLastLine = 0;
					LOGGER.debug("aScriptChunk size after stripping processed chunk: {}", aScriptChunk.size());
					aCurrentLineNumber = aScriptChunk.size();
				}
			} else {
				//Decrement number of lines to be processed as we'll be skipping this comment or disallowed line
				aScriptLineLength--;
			}
		}
		// a skipped last line leaves the lines before it still to run
		if (!aScriptChunk.isEmpty()) {
			anOutput += executeChunk(aScriptChunk, aScriptChunk.size(), theScriptListener) + "\n";
		}
		theClient.updateProgress("", 100);
		return anOutput;
	}
	
	
	/**
	 * <pre>
	 * <p>getItsScriptEngine accessor method</p>
	 * @return string
	 * return itsScriptEngine
	 * </pre>
	 */
	public String getItsScriptEngine() {
		return itsScriptEngine;
	}
	
	/**
	 * <pre>
	 * <p>setItsScriptEngine method</p>
	 * <p>itsScriptEngine accessor method</p>
	 * <p><b>Note:</b> this only sets the engine name; the interpreter in use is not changed</p>
	 * @param itsScriptEngine
	 * </pre>
	 */
	public void setItsScriptEngine(String itsScriptEngine) {
		this.itsScriptEngine = itsScriptEngine;
	}
	
	/**
	 * <pre>
	 * getItsScript accessor method
	 * @return string
	 * return itsScript
	 * </pre>
	 */
	public String getItsScript() {
		return itsScript;
	}
	
	/**
	 * <pre>
	 * setItsScript accessor method
	 * @param theItsScript
	 * </pre>
	 */
	public void setItsScript(String theItsScript) {
		this.itsScript = theItsScript;
	}
	
	/**
	 * <pre>
	 * <p>getScriptOutput method returns itsScriptOutput followed by any error output</p>
	 * @return string
	 * </pre>
	 */
	public String getScriptOutput()    {
		StringBuffer anOutput = new StringBuffer(itsScriptOutput.toString());
		//now append any error output
		if(itsErrorScriptOut.toString().length() > 0) {
			anOutput.append("\n");
			anOutput.append(itsErrorScriptOut.toString());
		}
		return anOutput.toString();
	}
	
	/**
	 * <p>resetScriptOutput method</p>
	 * <p>resets the output writer stream so we can use it again</p>
	 */
	public void resetScriptOutput()  {
		itsScriptOutput = new StringWriter();
		isFirstRun = true;
		itsErrorScriptOut = new StringWriter();
		itsErrorScriptOutPrinter = new PrintWriter(itsErrorScriptOut, true);
	}

	/**
	 * <p>add a variable to the scripting job, with the specified name</p>
	 * <p><b>Note: </b>the names PROTEGE_KB, STRING_OUT_STREAM and ESSENTIAL_SCRIPT_CODE are reserved and are not overwritten</p>
	 * @param theVariableName
	 * @param theObject
	 */
	public void addVariable(String theVariableName, Object theObject) {
		if (!(theVariableName.equals(PROTEGE_KB) || theVariableName.equals(STRING_OUT_STREAM) || (theVariableName.equals(ESSENTIAL_SCRIPT_CODE)))) {
			itsEngine.set(theVariableName, theObject);
		}
	}
	/**
	 * <p>Execute the first theBatchRange lines of the script chunk</p>
	 * @param theScriptChunk
	 * @param theBatchRange
	 * @param theScriptListener
	 * @return script result
	 */

	private String executeChunk(ArrayList<String> theScriptChunk, int theBatchRange, ScriptListener theScriptListener) throws ScriptException{
		StringBuffer aScript = new StringBuffer();
		// Clamp the batch range to the chunk size
		int aBatchRange = theBatchRange;

		if (aBatchRange == 0 || aBatchRange > theScriptChunk.size()) {
			aBatchRange = theScriptChunk.size();
		}

		List<String> aScriptChunk = theScriptChunk.subList(0, aBatchRange); // subList is end exclusive, end index units are distance from start
		ListIterator<String> aScriptChunkIt = aScriptChunk.listIterator();
		while(aScriptChunkIt.hasNext()) {
			aScript.append(aScriptChunkIt.next());
		}
		String aResponseString = "";
		LOGGER.debug("Sending {} chars; {} lines", aScript.length(), aScriptChunk.size());
		LOGGER.debug("First line: {}", aScriptChunk.get(0));
		LOGGER.debug("Last line: {}", aScriptChunk.get(aBatchRange -1)); // arraylist indexes are zero based
		LOGGER.debug("Resetting script engine output, ready to receive new updates...");
		resetScriptOutput();
		aResponseString = this.execute(aScript.toString());
		if (theScriptListener != null) {
			theScriptListener.onExecute(aScript.toString());
		}
		return aResponseString;
	}
	/**
	 * <p>initialiseJob method</p>
	 * <p>Uses the supplied engine, or creates a new one. If the engine is null an error is logged,
	 * otherwise the kb is set as the 'kb' variable in the engine.</p>
	 * @param theKB
	 * @param theClassLoader
	 * @param theScriptEngine
	 */

	private void initialiseJob(KnowledgeBase theKB, ClassLoader theClassLoader) {
		PythonInterpreter aScriptEngine = ScriptJobUtils.createScriptEngine();
		initialiseJob(theKB, theClassLoader, aScriptEngine);
	}

	private void initialiseJob(KnowledgeBase theKB, ClassLoader theClassLoader, PythonInterpreter theScriptEngine) {
		itsEngine = theScriptEngine;
		if (itsEngine == null) {
			// We have no script engine
			LOGGER.error("ScriptJob: Error in initialiseJob. Could not create Script Engine.");
		} else {
			itsEngine.set(PROTEGE_KB, theKB);
		}
	}

	/**
	 * <pre>
	 * Returns true for comment lines (unless it is the last line), for lines using
	 * open(), file() or eval(), and for imports that are not whitelisted
	 * </pre>
	 * @param theScriptLine
	 * @param theIsLastChunk
	 * @param theLineNumber
	 * @return boolean
	 */
	protected static boolean isCommentOrDisallowedLine(String theScriptLine, boolean theIsLastChunk, int theLineNumber) {
		String aLine = theScriptLine;
		// Hack to handle script engine accepting tabs and standard python code with leading tabs
		aLine = aLine.replaceFirst("\t", "    ");
		// Replace any anonymous strings: u'some open (Name)'+someFunc() => +someFunc()
		// Have to also handle special case where user uses unicode double quotes: u"some open (Name)"
		aLine = aLine.replaceAll("u'.*?'|u\".*?\"", "");

		Pattern anEvalRegex = Pattern.compile(SCRIPT_CALL_BLACKLIST_REGEX);
		Matcher aMatcher = anEvalRegex.matcher(aLine);
		// Every statement on the line, including those after a ';', must be an allowed import or no import
		boolean isDisallowedImport = false;
		for (String aStatement : aLine.split(";")) {
			aStatement = aStatement.trim();
			isDisallowedImport |= (aStatement.startsWith("import ") || aStatement.startsWith("from "))
					&& ! (SCRIPT_IMPORT_WHITELIST.contains(aStatement));
		}
		//Log for open/file/evals
		if (aMatcher.find()) {
			LOGGER.warn("Script Engine, skipping disallowed use of open()/file()/eval():");
			LOGGER.warn(aLine);
			return true;
		} else if(isDisallowedImport) {
			LOGGER.warn("Script Engine, skipping disallowed import:");
			LOGGER.warn(aLine);
			return true;
		} else if (aLine.trim().startsWith("#") && !theIsLastChunk) {
			return true;
		}
		return false;
	}

	private boolean isIndented(String theTarget) {
		if(theTarget.length() == 0) {
			return false; // empty line
		}

		String aTrimmedTarget = theTarget.trim();
		if(aTrimmedTarget.startsWith("#")) {
			return false; //comments aren't important
		} else if(theTarget.startsWith(" ") || theTarget.startsWith("\t")) {
			return true;
		} else {
			return false;
		}
	}
}

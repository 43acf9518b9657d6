/*
 * Runs scripts through a ScriptJob on the test project's domain knowledge base, either with
 * execute or with executeChunking, which also records each progress percentage and each executed
 * chunk. The tests check output text, how long scripts are split, the block size limit, skipped
 * lines, reserved variable names and clearing of engine state.
 */
package com.lanrivia.essential.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.stanford.smi.protege.model.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.script.ScriptException;

import org.junit.Test;
import org.python.util.PythonInterpreter;

/**
 * Runs scripts through ScriptJob against the test project, from 002_scripting/src as the build sets it.
 */
public class ScriptJobTest {
	/**
	 * runChunked's callbacks fill these lists, and each test starts with them empty because JUnit
	 * makes a new object per test.
	 */
	private final List<Integer> itsProgress = new ArrayList<Integer>();
	private final List<String> itsExecutedChunks = new ArrayList<String>();
	private final ScriptJob itsJob = new ScriptJob(
			new Project("../../TestFiles/essential_baseline_v62.pprj", new ArrayList()).getKnowledgeBase(), null);

	private String runChunked(String theScript) throws ScriptException {
		return itsJob.executeChunking(theScript, (theMessage, thePercentage) -> itsProgress.add(thePercentage),
				itsExecutedChunks::add);
	}

	/**
	 * @return theCount copies of the statement, each padded by a comment to over 100 bytes
	 */
	private static String repeat(String theStatement, int theCount) {
		// Each line is the statement, a space, a hash and 100 dashes, then a newline: for "n = n +
		// 1" that is 9 + 2 + 100 + 1 = 112 bytes.
		return String.join("", Collections.nCopies(theCount, theStatement + " #" + String.join("", Collections.nCopies(100, "-")) + "\n"));
	}

	@Test
	public void executeRunsScriptAgainstKB() throws ScriptException {
		String anOutput = itsJob.execute("for i in kb.getInstances():\n    print i.getName(), i.getDirectType()\n");
		assertTrue(anOutput, anOutput.contains("CRM_System Application_Provider"));
		// An empty script runs nothing and returns a message starting with "No script content".
		assertTrue(itsJob.execute("").startsWith("No script content"));
	}

	@Test
	public void failingScriptThrowsWithErrorText() {
		try {
			itsJob.execute("raise ValueError('broken kb')");
			fail();
		} catch (ScriptException anException) {
			// After the exception, the Python error text is still available from getScriptOutput.
			assertTrue(itsJob.getScriptOutput().contains("broken kb"));
		}
	}

	@Test
	public void longScriptRunsInChunks() throws ScriptException {
		// 700 lines of 112 bytes come to 78,400 bytes, more than 64KB (65,536), and the script
		// runs as two chunks whose final progress report is 100.
		String anOutput = runChunked("n = 0\n" + repeat("n = n + 1", 700) + "print n\n");
		assertTrue(anOutput, anOutput.contains("700"));
		assertEquals(2, itsExecutedChunks.size());
		assertEquals(Integer.valueOf(100), itsProgress.get(itsProgress.size() - 1));
	}

	@Test
	public void trailingIndentedBlockRuns() throws ScriptException {
		// A script ending inside an indented block still runs that block, whether other lines come
		// before it or the block is the whole script.
		String anOutput = runChunked("x = 1\nprint \"start\"\nfor i in range(3):\n    print \"loop\", i\n");
		assertTrue(anOutput, anOutput.contains("start\nloop 0\nloop 1\nloop 2"));
		anOutput = runChunked("for i in range(3):\n    print \"loop\", i\n");
		assertTrue(anOutput, anOutput.contains("loop 2"));
	}

	@Test
	public void blockOverSizeLimitIsRefused() throws ScriptException {
		// The 700 indented lines of 116 bytes, 81,200 bytes, all sit inside one for block over
		// 64KB, so the job returns the size-limit message instead of running.
		String anOutput = runChunked("for i in range(1):\n" + repeat("    n = i + 1", 700) + "print n\n");
		assertTrue(anOutput, anOutput.startsWith("Script engine exception. Python code exceeds maximum block size of 64KB"));
	}

	@Test
	public void commentsAndDisallowedLinesAreSkipped() throws ScriptException {
		// Comments, the eval line and both lines importing os are left out, while the re and json
		// imports run, even with a trailing space and carriage return. Both later assignments to x
		// are dropped, so x stays 1, print x gives 1 and f() gives [1].
		String anOutput = runChunked("x = 1\n# print \"comment\"\nimport re\nprint re.sub(\"a\", \"b\", \"aa\")\n"
				+ "x = eval(\"2\")\nprint x\nx = 2; import os\ndef f():\n    import json \r\n    return json.dumps([x])\nprint f()\nimport os\n");
		assertEquals("bb\n1\n[1]\n\n", anOutput);
		// The first executed chunk shows that dropped lines are missing from the code handed to
		// the engine, not only from the output.
		assertFalse(itsExecutedChunks.get(0).contains("eval"));
		assertFalse(itsExecutedChunks.get(0).contains("import os"));
	}

	@Test
	public void addVariableKeepsReservedNames() throws ScriptException {
		// Adding "kb" leaves the knowledge base in place, so the script still sees a KnowledgeBase
		// under that name while greeting is added.
		itsJob.addVariable("greeting", "hello");
		itsJob.addVariable("kb", "not a kb");
		assertEquals("hello KnowledgeBase\n", itsJob.execute("print greeting, kb.getClass().getSimpleName()"));
	}

	@Test
	public void clearStateDropsVariablesAddedSinceCapture() {
		PythonInterpreter anEngine = ScriptJobUtils.createScriptEngine();
		anEngine.exec("before = 1");
		// The state captured after "before" is the baseline: clearing removes names defined later
		// and keeps those present at capture.
		Set<Object> anInitialState = ScriptJobUtils.getInitialStateOfScriptEngine(anEngine);
		anEngine.exec("after = 2");
		ScriptJobUtils.clearStateOfScriptEngine(anEngine, anInitialState);
		assertNotNull(anEngine.get("before"));
		assertNull(anEngine.get("after"));
	}
}

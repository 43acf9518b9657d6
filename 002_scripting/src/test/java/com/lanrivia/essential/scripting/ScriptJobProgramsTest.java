/*
 * Runs the main methods of both command line programs with System.out captured in a buffer and
 * checks the printed text.
 */
package com.lanrivia.essential.scripting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Runs the two command line programs' main as the README starts them, from 002_scripting/src.
 */
public class ScriptJobProgramsTest {
	private interface Program {
		void run() throws Exception;
	}

	private static String output(Program theProgram) throws Exception {
		// The original stream is put back in the finally block even when the program throws, so
		// later output is never left captured.
		PrintStream anOut = System.out;
		ByteArrayOutputStream aBuffer = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer before it is read.
		System.setOut(new PrintStream(aBuffer, true));
		try {
			theProgram.run();
		} finally {
			System.setOut(anOut);
		}
		return aBuffer.toString();
	}

	@Test
	public void harnessRunsScriptOnTestProject() throws Exception {
		File aScript = File.createTempFile("harness", ".py");
		aScript.deleteOnExit();
		// The script uses Python 2 print syntax to print each domain instance with its direct
		// type, and the assertion expects two consecutive lines in the knowledge base's instance
		// order.
		Files.write(aScript.toPath(), "for i in kb.getInstances():\n    print i.getName(), i.getDirectType()\n".getBytes());
		String anOutput = output(() -> ScriptJobTestHarness.main(new String[] { "jython", aScript.getPath() }));
		assertTrue(anOutput, anOutput.contains("Customer_Management Business_Capability\nCRM_System Application_Provider"));
	}

	@Test
	public void blacklistLinesPass() throws Exception {
		String anOutput = output(() -> ScriptJobTestBlacklist.main(new String[0]));
		// The blacklist program reports each case as PASSED or FAILED, and any FAILED fails the
		// test.
		assertTrue(anOutput.contains("PASSED"));
		assertFalse(anOutput, anOutput.contains("FAILED"));
	}
}

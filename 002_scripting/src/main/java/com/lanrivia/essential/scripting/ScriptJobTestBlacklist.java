/*
 * Checks ScriptJob.isCommentOrDisallowedLine against a fixed table of script lines, each paired
 * with whether the filter must skip it. main walks the table in order and calls the filter with
 * the last-chunk flag false and line number 0. For each line it prints PASSED, or a FAILED message
 * giving the expected value, the actual value and the line. A mismatch is only printed: the run
 * neither stops nor throws.
 */
package com.lanrivia.essential.scripting;

public class ScriptJobTestBlacklist {

	/**
	 * The cases cover comment lines and open/file/eval calls with or without spaces before the
	 * bracket. They also cover names that merely contain those words, such as xopen or
	 * literal_eval. Others use u'...' or u"..." literals that mention a blocked call; the filter
	 * strips these literals before matching.
	 */
	private static final TestLine[] TEST_LINES = new TestLine[] {
			// Comment lines - must be skipped
			new TestLine("# some comment", true),
			new TestLine(" # some comment", true),
			new TestLine("#some comment", true),
			// open, eval, file - must trigger
			new TestLine("file( resource)", true),
			new TestLine("=file(resource)", true),
			new TestLine(" = file ( resource)", true),
			new TestLine("test file (resource)", true),
			new TestLine("open(resource)", true),
			new TestLine("=open(resource)", true),
			new TestLine(" = open ( resource)", true),
			new TestLine("test open (resource)", true),
			new TestLine("eval (statement)", true),
			new TestLine("asd=eval(statement)", true),
			new TestLine("literal=eval(statement)", true),
			new TestLine("eval() = literal_eval(statement)", true),
			new TestLine("some nasty eval( statement )", true),
			new TestLine("eval ( u'some statement' )", true),
			new TestLine("eval( statement) =u'some open (Name)'+someFunc(text)", true),
			new TestLine("name =u'some eval (Name)'+eval(statement)+u'some eval (Name)'", true),
			new TestLine("name =u\"some eval (Name)\"+eval(statement)+u\"some eval (Name)\"", true),
			new TestLine("someFunc() # some comment", false),
			// Must not trigger
			new TestLine("xfile( resource)", false),
			new TestLine("=xfile(resource)", false),
			new TestLine("xopen(resource)", false),
			new TestLine("xeval(statement)", false),
			new TestLine("reval (Europe)", false),
			new TestLine("literal_eval(statement)", false),
			new TestLine("some nasty xeval( statement )", false),
			// Check anonymous string detection, must not trigger
			new TestLine("name =u'some open (Name)'+someFunc(text)", false),
			new TestLine("name =u'some file (Name)'+someFunc(text)", false),
			new TestLine("name =u'some eval (Name)'+someFunc(text)", false),
			new TestLine("name =u'some eval (Name)'+someFunc(text)+u'some eval (Name)'", false),
			new TestLine("name =u\"some eval (Name)\"+someFunc(text)", false),
			new TestLine("name =u\"some eval (Name)\"+someFunc(text)+u\"some eval (Name)\"", false),
			new TestLine("appJSONString =u'{\"id\":\"store_201_Class91530\",\"name\":\"Blackline Account eval ( Reconciliation )\"}'", false),
	};

	public static void main(String[] args) throws Exception {
		for (TestLine aTestLine : TEST_LINES) {
			String aLine = aTestLine.getLine();
			boolean anExpectedResult = aTestLine.getExpectedResult();
			// With the last-chunk flag false, comment lines count as skipped. On the final script
			// line the filter keeps comments, and this table does not test that path.
			boolean anIsDisallowedLine = ScriptJob.isCommentOrDisallowedLine(aLine, false, 0);
			// Boxing the boolean result lets equals compare it with the expected flag.
			if (Boolean.valueOf(anIsDisallowedLine).equals(anExpectedResult)) {
				System.out.println("PASSED");
			} else {
				System.out.println("FAILED, expected: " + anExpectedResult + " was: " + anIsDisallowedLine + " for line: " + aLine);
			}
		}
	}

	/**
	 * Holds one script line and the skip result the filter is expected to return for it.
	 */
	private static class TestLine {
		private final String line;
		private final boolean expectedResult;

		public TestLine(String theLine, boolean theExpectedResult) {
			line = theLine;
			expectedResult = theExpectedResult;
		}

		public String getLine() {
			return line;
		}

		public boolean getExpectedResult() {
			return expectedResult;
		}
	}

}

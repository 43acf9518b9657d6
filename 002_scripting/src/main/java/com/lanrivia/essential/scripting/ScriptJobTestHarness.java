/*
 * Command-line harness that loads a Protege project from a relative path, builds a ScriptJob for
 * the named engine, reads a script file into memory and runs it through executeChunking. Progress
 * reports go to a ScriptJobTestClient, and the returned output is printed at the end.
 */
package com.lanrivia.essential.scripting;

import edu.stanford.smi.protege.model.Project;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 
 * <p>A testing class for the ScriptJob class.<br>Should be run from within the source 
 * code directory.</p>.
 *
 * <pre>
 * Essential Project
 * 
 * ScriptJobTestHarness.java
 * </pre>
 * 
 */
public class ScriptJobTestHarness {
    public static void main(String[] args) throws Exception {
        
        // Both the engine name and the script path are required, otherwise the process exits with
        // status -1.
        if (args.length < 2) {
            System.out.println("Usage: java ScriptJobTestHarness <engine name> <script filename>");
            System.exit(-1);
        }
        
        //  Load a test project.
        ArrayList aProjectErrorList = new ArrayList();
        // The path is resolved against the working directory, and load problems are collected into
        // aProjectErrorList rather than thrown.
        Project aTestProject = new Project("../../TestFiles/essential_baseline_v62.pprj", 
                                                aProjectErrorList);
        
        String anEngineName = args[0];
        
        String aScriptFileName = args[1];
        StringBuffer aScriptContent = new StringBuffer();
        String aScriptLine = "";
        BufferedReader aScriptFile = null;
        ScriptJob aJob = null;
        // Any casing of "jython" takes the two-argument constructor, and every other name is
        // passed on as the engine name.
        if (anEngineName.equalsIgnoreCase("jython"))
            aJob = new ScriptJob(aTestProject.getKnowledgeBase(), null);
        else
            aJob = new ScriptJob(aTestProject.getKnowledgeBase(), null, anEngineName);
        
        String aLineSep = System.getProperty("line.separator");

        try {
            aScriptFile = new BufferedReader(new FileReader(aScriptFileName));
            // Each line gets the platform separator re-appended, so a file holding "a" and "b"
            // yields "a"+sep+"b"+sep, and the null check keeps end of file from adding text.
            while (aScriptLine != null){
                aScriptLine = aScriptFile.readLine();
                if (aScriptLine != null)
                    aScriptContent.append(aScriptLine + aLineSep);
            }
        } catch (IOException anIOEx) {
            // After a read failure the run still goes on with whatever content was read so far.
            System.out.println("Exception encountered opening script file:");
            System.out.println(anIOEx.getMessage());
            anIOEx.printStackTrace(System.err);
        } finally {
            if (aScriptFile != null)
                aScriptFile.close();
        }
        
        System.out.println("\n----------------------------\n");
        
        System.out.println("Line separator: " + aLineSep);
            
        System.out.println("Script chunking output, reset output...:");
        aJob.resetScriptOutput();
        ScriptJobTestClient aScriptJobClient = new ScriptJobTestClient();
        // Each progress update from the job is printed to standard output by the test client.
        String aChunkedOutput = aJob.executeChunking(aScriptContent.toString(), 
                                                        aScriptJobClient);
        System.out.println("Done.");
        System.out.println("Returned output is: ");
        System.out.println(aChunkedOutput);
    }
    
}

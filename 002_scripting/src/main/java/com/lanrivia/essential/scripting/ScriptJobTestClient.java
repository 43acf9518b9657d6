package com.lanrivia.essential.scripting;

/**
 * 
 * <p>Implementation of the ScriptJobClient used for testing of the ScriptJob</p>.
 *
 * <pre>
 * Essential Project
 * 
 * ScriptJobTestClient.java
 * </pre>
 * 
 */
public class ScriptJobTestClient implements ScriptJobClient {
    //      methods
    /**
     * This method is part of the Client-to-Job communication interface.
     * It prints the progress report to standard output.
     * 
     * @param theMessage a message describing the progress.
     * @param theProgressPercentage 
     *                                  - an integer value between 0-100 indicating progress.
     *                                  - if progress can't be estimated send -1 instead.
     */
    public void updateProgress(String theMessage, int theProgressPercentage) {
        // A percentage of -1 (progress unknown) is printed as "-1%" with no special handling, and
        // the message follows on its own line.
        System.out.println("ScriptJobClient: *** Progress: "+theProgressPercentage
                                            +"%\n" + theMessage);
        // The trailing newline leaves a blank line between successive updates.
        System.out.println("ScriptJobClient: *** end of update\n");
    }
    
}

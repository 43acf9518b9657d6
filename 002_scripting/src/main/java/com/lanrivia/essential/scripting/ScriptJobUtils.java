package com.lanrivia.essential.scripting;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import org.python.core.PyObject;
import org.python.core.PyStringMap;
import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This utility is a helper class for the ScriptJob class.
 *
 * <pre>
 * Essential Project
 * 
 * ScriptJobUtils.java
 * </pre>
 * 
 */
public class ScriptJobUtils {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ScriptJobUtils.class);

    /**
     * Creates and initialises a new Jython interpreter.
     * @return a new PythonInterpreter instance.
     * */
    public static PythonInterpreter createScriptEngine() {

        //
        // default the Jython internal tables implementation to "weak" unless already set
        //
        String aProp = System.getProperty(ScriptJob.PYTHON_MEMORY_MGT_IMPL);
        // Only set when absent, so a value passed with -D on the command line wins. It must be in
        // place before initialize below reads the system properties.
        if (aProp == null) {
            System.setProperty(ScriptJob.PYTHON_MEMORY_MGT_IMPL, ScriptJob.DEFAULT_PYTHON_MEMORY_MGT_IMPL);
        }

        long aStartTime = System.currentTimeMillis();
        PythonInterpreter.initialize(System.getProperties(), null, new String[] {});
        // Each call builds its own PySystemState, so engines created here do not share sys state.
        PySystemState aSystemState = new PySystemState();
        PythonInterpreter anEngine = new PythonInterpreter(null,aSystemState);
        long anEndTime = System.currentTimeMillis();
        LOGGER.debug("Jython init time: "+(anEndTime-aStartTime));

        return anEngine;
    }

    /**
     * @param theEngine the interpreter whose state is to be captured.
     * @return the names of the variables currently defined in the interpreter's locals.
     * */
    public static Set<Object> getInitialStateOfScriptEngine(PythonInterpreter theEngine) {
        // retrieve the existing variables in the initial locals dict
        Set<Object> anInitKeys = new HashSet<Object>();
        // The cast assumes the locals are a PyStringMap; any other mapping throws
        // ClassCastException.
        PyStringMap aInitStateLocals = (PyStringMap)theEngine.getLocals();
        ConcurrentMap<Object, PyObject> anInitMap = aInitStateLocals.getMap();
        Set<Object> aMutableKeys = anInitMap.keySet();
        // The keys are copied into a new set because keySet is a live view; later additions to the
        // locals must not change this snapshot.
        anInitKeys.addAll(aMutableKeys);

        return anInitKeys;
    }

    /**
     * Remove all variables not present in the initial state from the locals of the specified interpreter.
     * @param theEngine the interpreter whose state is to be cleared.
     * @param theInitKeys the initial state of this interpreter as returned by {@link #getInitialStateOfScriptEngine(PythonInterpreter)}.
     * */
    public static void clearStateOfScriptEngine(PythonInterpreter theEngine, Set<Object> theInitKeys) {
        PyStringMap aCurrentLocals = (PyStringMap)theEngine.getLocals();
        ConcurrentMap<Object, PyObject> aCurrentMap = aCurrentLocals.getMap();
        Set<Object> aCurrentKeys = aCurrentMap.keySet();
        // Keys missing from theInitKeys are dropped, so an empty set clears every variable. Names
        // captured earlier are kept even if a script rebound them.
        for (Object aCurrentKey : aCurrentKeys) {
            if (!theInitKeys.contains(aCurrentKey)) {
                aCurrentMap.remove(aCurrentKey);
                LOGGER.debug("removed variable: "+aCurrentKey);
            }
        }
    }
    
}

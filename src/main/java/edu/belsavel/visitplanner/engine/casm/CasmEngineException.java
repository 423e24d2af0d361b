package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.visitplanner.engine.VpEngineException;

/**
 * An exception generated while working with the CASM engine.
 */
public class CasmEngineException extends VpEngineException {

    /**
     * A subclass of VpEngineException, so handlers for that type also catch this one.
     */
    public CasmEngineException() {
        super();
    }

    public CasmEngineException(String aMessage) {
        super(aMessage);
    }

    public CasmEngineException(String aMessage, Exception aCause) {
        super(aMessage, aCause);
    }
}

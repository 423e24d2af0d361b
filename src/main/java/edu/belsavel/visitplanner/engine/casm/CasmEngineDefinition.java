package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.schedulability.model.StConstraintList;

/**
 * Methods needed in a definition of a CASM engine.
 */
public interface CasmEngineDefinition {

    /**
     * @return a list of the constraints that this engine supports
     */
    StConstraintList getSupportedConstraints();

    /**
     * @return the root of the file names this engine needs when running
     */
    String getControlFileNameRoot();

    /**
     * @return the filename of the program needed to compute schedulability
     */
    String getProgramFileName();

    /**
     * @return the directory in which casm was installed
     */
    String getInstallationDirectory();

    /**
     * @return a String representing the current observing cycle
     */
    String getCycle();
}

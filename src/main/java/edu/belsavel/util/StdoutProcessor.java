package edu.belsavel.util;

/**
    A subclass of OutputProcessor that passes Stdout lines to the server.
*/
class StdoutProcessor extends OutputProcessor {

    /**
     * Each stdout line is passed on as a whole to the server.
     */
    void processLine(String line) {
        fServer.processStdoutLine(line);
    }

}

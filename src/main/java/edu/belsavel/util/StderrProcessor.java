package edu.belsavel.util;

/**
    A subclass of OutputProcessor that passes Stderr lines to the server.
*/
class StderrProcessor extends OutputProcessor {

    /**
     * Each stderr line is passed on as a whole to the server.
     */
    void processLine(String line) {
        fServer.processStderrLine(line);
    }

}

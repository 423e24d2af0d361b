package edu.belsavel.roman.apt.model.instrument;

/**
 * Enumeration of Roman instruments on board the telescope
 */
public enum RomanInstrument {
    /**
     * Declaration order fixes ordinal() and the natural compareTo order of these constants.
     */
    WFI,
    SC;
}

/*
 * Lists the five modes as plain constants; the enum holds no data or behaviour of its own.
 */
package edu.belsavel.hst.apt.model;

/**
 * The proposal modes a field can be legal in and a document can currently be in: the availability
 * of solar system targets (supported for GO/SURVEY proposals, supported, available, restricted),
 * and the program coordinator only mode.
 */
public enum ProposalModes {
    GO_SURVEY,
    SUPPORTED,
    AVAILABLE,
    RESTRICTED,
    PC_ONLY
}

package edu.belsavel.ocm;

/**
 * Root of the OCM types: the constraint managers and the objects they hold.
 */
public abstract class BaseConstraintObject {
}

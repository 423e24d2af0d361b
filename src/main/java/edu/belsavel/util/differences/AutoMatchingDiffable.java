/*
 * Extends Diffable with getAutoDiffMatch, which returns a Diffable.
 */
package edu.belsavel.util.differences;

/**
 * A Diffable that names the object within which its counterpart is looked for.
 */
public interface AutoMatchingDiffable extends Diffable {

    public Diffable getAutoDiffMatch();
}

/*
 * Empty marker interface that declares no methods.
 */
package edu.belsavel.jwst.apt.model.dithers;

public interface DitherType {

}

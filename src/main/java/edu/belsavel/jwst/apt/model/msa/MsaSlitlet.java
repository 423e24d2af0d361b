/*
 * Declares an empty slitlet class with no fields or behaviour.
 */
package edu.belsavel.jwst.apt.model.msa;

public class MsaSlitlet {

}

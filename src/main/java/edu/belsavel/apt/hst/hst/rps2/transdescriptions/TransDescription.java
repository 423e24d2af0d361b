/*
 * Lets any description be queried by parameter name and returns the raw stored value.
 */
package edu.belsavel.apt.hst.hst.rps2.transdescriptions;

 public interface TransDescription {

     // Access methods

     public Object getParameterValue( String name );

 }

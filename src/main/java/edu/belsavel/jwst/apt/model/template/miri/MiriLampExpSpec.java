/*
 * Implemented by MIRI exposure types that can report whether their lamp is on.
 */
package edu.belsavel.jwst.apt.model.template.miri;

public interface MiriLampExpSpec {
    public Boolean isLampOn();
}

/*
 * Names the two file interfaces a TinaDocument can report: JDOM or JAXB.
 */
package edu.belsavel.tina.model;

public enum FileInterface {
    JDOM,
    JAXB
}

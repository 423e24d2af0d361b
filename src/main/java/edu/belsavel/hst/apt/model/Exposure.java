package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;

/**
 * 
 * NOTE: This is an abstract class representing an exposure.
 *
 */
public abstract class Exposure extends AbstractTinaDocumentElement
{


}

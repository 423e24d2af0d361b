/*
 * Abstract base that gives exposure collections the generic element-collection behaviour.
 */
package edu.belsavel.apt.model;

import edu.belsavel.tina.model.AbstractTinaDocumentElementCollection;

public abstract class ExposureCollection extends AbstractTinaDocumentElementCollection {
}

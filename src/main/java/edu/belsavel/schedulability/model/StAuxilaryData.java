package edu.belsavel.schedulability.model;

import edu.belsavel.util.Renderable;

/*
 * This interface that all user or debugging verbose data must implement to be displayed in text form.
 */

public interface StAuxilaryData extends Renderable {

}

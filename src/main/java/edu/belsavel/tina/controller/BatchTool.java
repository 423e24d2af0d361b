package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

/**
 * A tool that processes many elements. Only elements of the classes listed in
 * getBatchProcessingClasses are passed to batchProcess.
 */
public interface BatchTool extends TinaToolController {

	/**
	 * Return the Class of all elements supported by this tool:
	 */
	public Class[] getBatchProcessingClasses();
	
	/**
	 * Batch process the given element. The implementation is solely responsible for applying the desired changes to the element, including the setting
	 * of  document types if desired. If any information must be obtained from the user to complete the task, it must be provided by the implementation.
	 * If the task cannot be completed due to an error or an explicit cancellation by the user, the implementation is requested to terminate the process 
	 * with an exception thrown.
	 * @param element	The element to process.
	 */
	public void batchProcess(TinaDocumentElement element);
	
	/**
	 * (Optional operation.) A notification to the batch tool that batch processing is about to start. This can be used to solicit additional information
	 * from users for use during the batch process.
	 */
	 public void startingBatchProcess(List<TinaDocumentElement> elements);
	
	/**
	 * Called after batch processing finishes, with the same list of elements, so the tool can
	 * release anything it gathered in startingBatchProcess.
	 */
	public void endingBatchProcess(List<TinaDocumentElement> elements);
	
}

package edu.belsavel.util;

import edu.belsavel.util.expression.ExpressionElement;
import edu.belsavel.util.expression.IndexingScheme;

import java.io.PrintStream;

import jsky.science.Spectrum1DArray;
import jsky.science.Wavelength;

import org.jdom2.Element;

/**
 * One point of the spectrum is the blackboard view.
 * 
 * This takes a wavelength as an index because the underlying
 * spectrum may have varying wavelengths but flattening into
 * the scalar operator tree won't work.  The blackboard variables
 * implied by an expression must survive changes to the wavelength
 * scheme.
 */
public class SpectrumPoint implements BlackboardLocation, ExpressionElement {

	/**
	 * Holds a reference to the parent, so values always reflect its current contents.
	 */
	private Spectrum1DArray parent;
	private Wavelength location;
	
	public SpectrumPoint(Spectrum1DArray parent, Wavelength location){
		this.parent = parent;
		this.location = location;
	}
	/**
	 * Reports scalar although the value is looked up by wavelength.
	 */
	public IndexType getIndexType() {
		return IndexType.SCALAR;
	}

	/**
	 * Only WavelengthIndex is accepted; other index types throw ClassCastException.
	 */
	public void setIndex(BlackboardIndex index) {
		location = ((WavelengthIndex) index).getValue();
	}

	public BlackboardIndex getIndex() {
		return new WavelengthIndex(location);
	}

	public String getName(){
		return null;
	}
	
	public void initFromXml(Element element){
	}

	public void addWatcher(BlackboardWatcher watcher){
	}

	public void removeWatcher(BlackboardWatcher watcher){
	}
	
	public void activate(Blackboard board){
	}
	
	public void deactivate(){
	}
	
	public void clear(){
	}
	
	public void reset(){
	}

	/**
	 * Read-only view: writes, watchers and lifecycle calls are ignored.
	 */
	public void setValue(BlackboardIndex index, double value){
	}
	
	public void setValue(BlackboardIndex index, Object data){
	}

	/**
	 * The index argument is ignored; the stored wavelength is always used.
	 */
	public double getDoubleValue(BlackboardIndex index){
		return parent.getValue(location);
	}

	public String getStringValue(BlackboardIndex index){
		return String.valueOf(parent.getValue(location));
	}

	public void initialize(Blackboard blackboard) {
		
	}

	public boolean isIndexed() {
		return false;
	}

	public IndexingScheme getIndexingScheme() {
		return null;
	}

	public boolean isOperator() {
		return false;
	}
	public int numberOfParameters() {
		return 0;
	}
	public void addParent(ExpressionElement parent) {
		
	}

	public void recalculate(BlackboardIndex index) {

	}
	public void activate() {
		
	}
	public ExpressionElement getValue(BlackboardIndex index) {
		return null;
	}

	public void dumpContents() {
		dumpContents(System.out);
	}

	public void dumpContents(PrintStream out) {
		out.println("        "+getStringValue(ScalarIndex.INSTANCE));
	}
	/**
	 * Any sub-location resolves to this same point.
	 */
	public BlackboardLocation getLocation(String location) {
		return this;
	}
}

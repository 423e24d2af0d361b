/*
 * Blackboard location holding a whole spectrum whose values are read and written by wavelength.
 * Each write runs under the board's event lock, notifies watchers and keeps a companion "Max"
 * location at the wavelength of the peak value. activate(Blackboard) must run before any setValue,
 * because writes use the stored board. An optional calculator read from XML is registered with the
 * board and is switched on and off with the location.
 */
package edu.belsavel.util;

import edu.belsavel.util.expression.IndexingScheme;

import java.io.PrintStream;

import jsky.science.Spectrum1DArray;
import jsky.science.Wavelength;
import jsky.science.Wavelength1DArray;

import org.jdom2.Element;

public class SpectrumLocation extends Spectrum1DArray implements BlackboardLocation {
	
	protected String name;
	protected BlackboardCalculator calculator;
	private BlackboardIndex currentIndex;
	private BlackboardWavelength max;
	private WatchHelper helper = new WatchHelper();
	private Blackboard board;
	private boolean enableEvents = true;
	private double[] lastWavelengths;
	private IndexingScheme lastScheme;
	
	public SpectrumLocation() {
		super(1);
	}
	public IndexType getIndexType() {
		return IndexType.SPECTRUM;
	}

	public IndexingScheme getIndexingScheme() {
		// The != compares array references, not contents. The cached scheme is reused only while
		// toArrayWavelengths returns the very same array object, and any other array builds a new
		// scheme, even one with equal contents.
		if( (lastWavelengths == null) || (lastWavelengths != this.toArrayWavelengths()) ) {
			lastWavelengths = this.toArrayWavelengths();
			lastScheme = new SpectrumIndexingScheme(lastWavelengths);
		}
		return lastScheme;
	}

	public String getName() {
		return name;
	}

	public void setIndex(BlackboardIndex index) {
		currentIndex = index;
	}

	public BlackboardIndex getIndex() {
		return currentIndex;
	}

	public void initFromXml(Element element) {
		name = element.getChildText("Name");
		calculator = parseCalculator(element);
	}

	public void addWatcher(BlackboardWatcher watcher) {
		helper.addWatcher(watcher);
	}

	public void removeWatcher(BlackboardWatcher watcher) {
		helper.removeWatcher(watcher);
	}

	public void activate() {
		if(calculator != null) {
			calculator.activate();
		}
	}

	/**
	 * Registers the calculator under this location's name and looks up the peak companion: the
	 * name "Flux" finds "FluxMax". Without a calculator, max stays unset and updateMax does
	 * nothing.
	 */
	public void activate(Blackboard board) {
		this.board = board;
		if(calculator != null) {
			calculator.setName(name);
			board.addCalulator(calculator);
			max = (BlackboardWavelength) board.getLocation(name+"Max");
		}
	}

	public void deactivate() {
		if(calculator != null) {
			calculator.deactivate();
		}
	}

	public void clear() {
		setAllNaN();
		// OriginType should be set by argument to clear(OriginType originType)
		BlackboardEvent event = new BlackboardEvent(OriginType.INTERNAL);
		helper.notifyWatchers(event );
	}

	public void reset() {
		deactivate();
		// Drops the board reference, so activate(Blackboard) must run again before the next write.
		board = null;
	}

	public void setValue(BlackboardIndex index, double value) {
		Object lock = board.requestEventLock();
		
		if( index instanceof WavelengthIndex) {
			Wavelength wavelength = ((WavelengthIndex)index).getValue();
			setValue(wavelength, value);
		}
		// The scalar index stands for the whole spectrum, so writing through it sets every point
		// to NaN whatever value is given.
		if( index == ScalarIndex.INSTANCE) {
			setAllNaN();
		}
		
		board.releaseEventLock(lock);
	}

	public void setValue(BlackboardIndex index, Object data) {

		// Only a Wavelength1DArray is taken, and its points replace this spectrum's. Any other
		// data type is ignored without taking the lock.
		if( data instanceof Wavelength1DArray) {
		
			Object lock = board.requestEventLock();

			// TODO - index is ignored
			Wavelength1DArray newSpectrum = (Wavelength1DArray) data;
			this.copyData(newSpectrum);
			// OriginType should be set by argument to setValue(...)
			BlackboardEvent event = new BlackboardEvent(OriginType.INTERNAL);
			helper.notifyWatchers(event );
			updateMax();
			
			board.releaseEventLock(lock);
		}
	}

	private void updateMax() {
		if( max == null ){
			return;
		}
		max.setValue(ScalarIndex.INSTANCE, this.getWavelengthAtMaxValue());
	}
	/**
	 * While events are disabled, points change without notifying watchers or updating the peak.
	 * Many writes can then be reported once by setEnableEvents(true).
	 */
	public void setValue(Wavelength wavelength, double value) {
		Object lock = board.requestEventLock();
		
		// TODO - should this be a new spectrum value?
		// TODO - interpolate to target wavelength
		super.setValue(wavelength,value);
		if( enableEvents ){
			doUpdateEvents();
		}
		
		board.releaseEventLock(lock);
	}
	private void doUpdateEvents(){
		BlackboardEvent event = new BlackboardEvent(OriginType.INTERNAL);
		helper.notifyWatchers(event );
		updateMax();
	}
	

	public double getDoubleValue(BlackboardIndex index ) {
		// A scalar index names no single point here, so it is refused. Any other index is cast to
		// WavelengthIndex.
		if( index instanceof ScalarIndex) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return getValue(((WavelengthIndex) index).getValue());
	}

	public String getStringValue(BlackboardIndex index) {
		if( index instanceof WavelengthIndex) {
			return String.valueOf(getValue(((WavelengthIndex) index).getValue()));
		}
		return "(spectrum - use wavelength index)";
	}
	/**
	 * Returns a spectrum point rooted at this spectrum.  If location indicates a
	 * secondary blackboard location (such as another wavelength), the point is
	 * based at the value of that location; otherwise location is parsed as a wavelength.
	 * 
	 * Examples of a secondary blackboard location is "Microlensing_R" (wavelength as a
	 * expression parameter.  A literal wavelength is "3.5".
	 */
	public BlackboardLocation getLocation(String location){
		Wavelength wavelength;
		double wavelengthMicrons = Double.NaN;
		// A name known to the board takes priority and supplies the wavelength. Only otherwise is
		// the text parsed as a number, which throws NumberFormatException if it is neither.
		if(board.containsLocation(location)){
			wavelengthMicrons = board.getDouble(location);
		} else {
			wavelengthMicrons = Double.parseDouble(location);
		}
		wavelength = new Wavelength(wavelengthMicrons);
		return new SpectrumPoint(this, wavelength);
	}

	protected BlackboardCalculator parseCalculator(Element element) {
		Element calculatorElement = element.getChild("Calculator");
		if(calculatorElement == null) {
			return null;
		}
		
		// Creates the class named in the Calculator/Class child by reflection, through its
		// no-argument constructor. Any failure is printed and null is returned, so the location
		// then runs without a calculator.
		String className = calculatorElement.getChild("Class").getText();
		try {
			Class classObj = Class.forName(className);
			calculator = (BlackboardCalculator) classObj.newInstance();

			calculator.finishConstruct(calculatorElement);
			
			return calculator;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void notifyWatchers() {
		// OriginType should be set by argument to notifyWatchers(...)
		BlackboardEvent event = new BlackboardEvent(OriginType.INTERNAL);
		helper.notifyWatchers(event );
	}
	public void setEnableEvents(boolean newValue){
		enableEvents = newValue;
		if( newValue ){
			doUpdateEvents();
		}
	}

	public void dumpContents() {
		this.dumpContents(System.out);
	}

	public void dumpContents(PrintStream out) {
		for(int i=0; i<getNumPoints(); i++){
			out.println("     ["+getWavelengthAtIndex(i)+"] "+getValueAtIndex(i));
		}
	}

}

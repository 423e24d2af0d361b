package edu.belsavel.util;

import edu.belsavel.util.expression.IndexingScheme;

import java.io.PrintStream;

import org.jdom2.Element;

/**
 * A ScalarLocation is a location with a scalar index type.
 * <p>
 * This location does not maintain its own copy of a value.
 *
 */
 public abstract class ScalarLocation extends BlackboardAbstractLocation {

	/**
	 * @see edu.belsavel.util.expression.ExpressionElement#getIndexType()
	 */
	@Override
	public IndexType getIndexType() {
		return IndexType.SCALAR;
	}

	/**
	 * @see edu.belsavel.util.expression.ExpressionElement#getIndexingScheme()
	 */
	@Override
	public IndexingScheme getIndexingScheme() {
		return null;
	}

	/**
	 * Initialize the element from a saved XML element: reads the name and
	 * the calculator.
	 */
   		@Override
		public void initFromXml(Element e) {
			// The name is read here because activate() later labels the calculator with it.
			name = e.getChildText("Name");
			calculator = parseCalculator(e);
		}

	@Override
	public void activate(Blackboard board) {
		this.board = board;
		// A location without a calculator only records the board.
		if (calculator != null) {
			calculator.setName(name);
			board.addCalulator(calculator);
		}
	}
	
    /** Does nothing; this location holds no value. */
	@Override
    public void clear() { }

	/** Ignored; this location holds no value. */
	@Override
    public void setValue(BlackboardIndex index, double newValue) { }

    /** Ignored; this location holds no value. */
	@Override
    public void setValue(BlackboardIndex index, Object newValue) { }

	/**
	 * Always returns NaN, as this location holds no value.
	 *
	 * @param q  -  which element to retrieve
	 */
	@Override
    public double getDoubleValue(BlackboardIndex q) {
		return Double.NaN;
	}

	/** @inheritDoc */
	@Override
    public String getStringValue(BlackboardIndex index) {
		return "";
	}

	/** Dump the contents of the location */
	@Override
    public void dumpContents() {
		dumpContents(System.out);
	}
	
	@Override
    public void dumpContents(PrintStream ps) {
		// Prints an indented empty line, because getStringValue always returns an empty string.
		ps.println("        " + getStringValue(ScalarIndex.INSTANCE));
	}
	
	@Override
	public BlackboardLocation getLocation(String name) {
		// Any name resolves to this same location.
		return this;
	}
}

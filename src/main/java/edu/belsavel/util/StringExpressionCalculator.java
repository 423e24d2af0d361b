/*
 * Computes a blackboard parameter from a string expression. finishConstruct parses the Expression
 * child text into an element tree, and setName names the target parameter. initialize then wraps
 * the tree in an assignment to that parameter and initializes it against the board, so setName
 * must come first.
 */
package edu.belsavel.util;

import edu.belsavel.util.expression.ParseException;
import edu.belsavel.util.expression.StringAssignmentOperator;
import edu.belsavel.util.expression.StringExpressionElement;
import edu.belsavel.util.expression.StringExpressionParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom2.Element;

public class StringExpressionCalculator implements BlackboardCalculator {
	private static StringExpressionParser parser;
	private String parameterName;
	private StringExpressionElement root;
	private ArrayList expressionElements = new ArrayList();
	
	public void setName(String newValue) {
		parameterName = newValue;
	}

	public void finishConstruct(Element calculatorElement) {
		String expression = calculatorElement.getChild("Expression").getText();
		parseExpression(expression);
	}

	private void parseExpression(String expression){
		StringReader stringReader = new StringReader(expression);
		
		// One parser, held in the static field, serves every instance. It is created on first use
		// and re-pointed at each new expression afterwards.
		if( parser == null ) {
			parser = new StringExpressionParser(stringReader);
		} else {
			parser.ReInit(stringReader);
		}
		
		try {
			root = parser.one_line();
		} catch (ParseException e) {
			// A parse error is only printed, leaving root as it was, which is null on a first
			// parse.
			e.printStackTrace();
		}
	}
	public void initialize(Blackboard board){
		root = new StringAssignmentOperator(parameterName, root);
		expressionElements.add(root);
		for (Iterator iterator = expressionElements.iterator(); iterator.hasNext();) {
			StringExpressionElement element = (StringExpressionElement) iterator.next();
			element.initialize(board);
		}
		
	}

	public void activate() {
	}

	public void deactivate() {
	}

	public void reset() {
		for (Iterator iterator = expressionElements.iterator(); iterator.hasNext();) {
			StringExpressionElement element = (StringExpressionElement) iterator.next();
			element.reset();
		}
	}

	public void calculate() {
	}

	
}

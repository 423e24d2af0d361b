package edu.belsavel.util;

import edu.belsavel.util.expression.AssignmentOperator;
import edu.belsavel.util.expression.ExpressionElement;
import edu.belsavel.util.expression.ExpressionParser;
import edu.belsavel.util.expression.NumericExpressionElement;
import edu.belsavel.util.expression.ParseException;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * This is the implementation of {@link BlackboardCalculator} that is
 * used to perform the calculations assigned to variables representing
 * program parameters.  The <code>ParameterCalculator</code>
 * evaluates a single expression whose result is assigned to the
 * parameter's name.
 */
public class ParameterCalculator 
    implements BlackboardCalculator {
    
    /**
     * This parser is shared by every instance. Each parse re-initializes it with a new reader
     * instead of building another parser.
     */
    private static ExpressionParser parser;

    private String parameterName;
    private ArrayList expressionElements = new java.util.ArrayList();
    private NumericExpressionElement root;
    
    /**
     * Sets the name of the parameter being calculated.  This
     * is used to set the name of the {@link AssignmentOperator} that is
     * created as the root expression element.
     *
     * @param   parameterName  The name of the parameter being calculated.
     */
    public void setName(String parameterName) {
        this.parameterName = parameterName;
    }

    /**
     * Takes the XML <code>Element</code> in which the expression had
     * been saved and parses it into an expression.  The
     * <code>Element</code> must have a child called
     * &quot;Expression.&quot;
     *
     * @param   saved   The XML Element to parse.
     */ 
    public void finishConstruct(Element saved) {
        // getChild returns null when there is no Expression child, and this line then throws
        // NullPointerException.
        parseExpression(saved.getChild("Expression").getText());
    }

    /**
     * Parses a <code>String</code> representation of an expression
     * and saves the resulting expression as the root element.
     *
     * @param  e   The expression to parse.
     */
    private void parseExpression(String e) {
        StringReader reader = new StringReader(e);
        if (parser==null)
            parser = new ExpressionParser(reader);
        else
            parser.ReInit(reader);
        // On a parse failure the error is printed and root keeps its previous value, which is null
        // if nothing was parsed before.
        try {
            root = parser.one_line();
        } catch (ParseException pe) {
            System.out.println("[ParameterCalculator.parseExpression] Unable to parse:");
            System.out.println(e);
            pe.printStackTrace();
        }
    }

    /**
     * Initializes the expression tree and inserts an {@link AssignmentOperator}
     * at the root of the expression which represents the name of
     * the parameter.  For example, the expression 1.0 would be changed to
     * &quot;parameterName = 1.0.&quot;  The name is set with the
     * {@link #setName setName} method.
     *
     * @param  bb   The {@link Blackboard} to use to look up any
     *              variable values for a given (existing) cycle.
     */ 
    public void initialize(Blackboard bb) {
        // setName and finishConstruct must run first. Each call wraps the current root again and
        // appends it to expressionElements, so a second call nests one assignment inside another.
        NumericExpressionElement temp = root;
        // Insert an assignment operation at the root of the tree
        root = new AssignmentOperator(parameterName,temp);
        expressionElements.add(root);
        
        Iterator i = (expressionElements.iterator());
        while (i.hasNext()) {
            ((ExpressionElement)i.next()).initialize(bb);
        }
    }

    /**
     * Resets the expression to calculate from scratch for another cycle.
     */ 
    public void reset() {
        // expressionElements only receives elements in initialize, so before that call this loop
        // does nothing.
        Iterator e = (expressionElements.iterator());
        while(e.hasNext()) {
            ((ExpressionElement)e.next()).reset();
        }
    }

    /**
     * This method doesn't do anything.
     */
    public void calculate() {}

    /**
     * Performs activation for the expression for this parameter.
     *
     * @see edu.belsavel.util.expression.NumericExpressionElement#activate
     */
    public void activate() {
        // root stays null until an expression has been parsed, and this call then throws
        // NullPointerException.
        root.activate();
    }

    /**
     * Performs deactivation for the expression for this parameter.
     *
     * @see edu.belsavel.util.expression.NumericExpressionElement#deactivate
     */
    public void deactivate() {
        root.deactivate();
    }


    protected static Document loadDomDocument(File theFile)
    {
        SAXBuilder theSaxBuilder = new SAXBuilder();
        Document theDocument = null;
        
        // With validation off, the document is read without being checked against a DTD or schema.
        theSaxBuilder.setValidation(false);
        // Do not resolve external entities
        theSaxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        theSaxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try 
        {
            // Any failure, including a missing or malformed file, is printed and null is returned,
            // so callers must check for null.
            theDocument = theSaxBuilder.build(theFile);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
        return theDocument;
    }
    
}

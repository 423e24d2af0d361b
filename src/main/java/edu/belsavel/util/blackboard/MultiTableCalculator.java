/*
 * Picks a data table file by matching blackboard strings against criteria in an XML config. It
 * then looks up or interpolates a value from that table at EffectiveWavelength, in the column
 * named by SharpnessColumn, and writes the value to its own location. finishConstruct loads the
 * config and builds one TableEntry per root child, and each entry adds its criterion names to
 * watchedLocations. initialize then watches those names plus the two fixed ones. Any change runs
 * calculate, which takes the first matching entry, rereads its file into a new DataTable and
 * stores the result.
 */
package edu.belsavel.util.blackboard;

import edu.belsavel.util.Blackboard;
import edu.belsavel.util.BlackboardCalculator;
import edu.belsavel.util.BlackboardEvent;
import edu.belsavel.util.BlackboardWatcher;

import gov.nasa.gsfc.util.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jsky.science.Wavelength;

import org.jdom2.Document;
import org.jdom2.Element;

public class MultiTableCalculator implements BlackboardCalculator, BlackboardWatcher {

    /**
     * finishConstruct points this at the most recently configured instance.
     */
    public static MultiTableCalculator           instance = null;


    private double                               value = Double.NaN;
    private String                               locationName;
    private Blackboard                           board;

    private TableEntry[]                         tableEntries;
    private TableEntry                           currentEntry;

    private HashSet                              watchedLocations = new HashSet();

    DataTable table;

    private String configFile;

    private boolean                              deactivated = false;



    public void finishConstruct(org.jdom2.Element xml) {
	configFile = xml.getChildText("ConfigFile");
	
	System.out.println("[MultiTableCalculator.finishConstruct] config file is: "+configFile);
	
	Document doc = Utilities.loadDomDocument(
						 Utilities.findFile(configFile, 3));

	// Each child of the root element becomes one TableEntry, kept in document order.
	List children = doc.getRootElement().getChildren();

	tableEntries = new TableEntry[children.size()];
	for (int i=0; i<children.size(); i++) {
	    Element child = (Element)children.get(i);
	    tableEntries[i] = new TableEntry(child);
	}

	instance = this;
    }


    public void initialize(Blackboard b) {
	this.board = b;

	// build up subscriptions

	board.watchBlackboard("SharpnessColumn", this);
	// DataTable reads these two fixed names. The other names come from entry criteria, and because
	// watchedLocations is a set, a name used by several entries is watched only once.
	board.watchBlackboard("EffectiveWavelength", this);

	Iterator iter = watchedLocations.iterator();
	while (iter.hasNext()) {
	    String name = (String)iter.next();
	    board.watchBlackboard(name, this);
	}
    }


    public void calculate() {
	if (board == null) {
	    return;
	}

	findEntry();

	// When no entry matches, nothing is written and the board keeps its previous value.
	if (currentEntry == null) {
	    return;
	}

	
	// The table file is reread on every change. If reading throws, value keeps its previous result
	// and that result is written again.
	try {
	    table = new DataTable();
	    value = table.getValue();
	}
	catch (IOException e) {
	    e.printStackTrace();
	}
	
	board.setValue(locationName, value);
    }

    private void findEntry() {
	currentEntry = null;

	// Entries are tried in config order and the first match wins, so an earlier, more general
	// entry shadows later ones.
	for (int i=0; i<tableEntries.length; i++) {
	    TableEntry entry = tableEntries[i];

	    if (entry.criteriaSatisfied()) {
		currentEntry = entry;
		break;
	    }
	}
    }
 
    public void activate() {
	// Re-running initialize restores the watches that deactivate removed. The deactivated flag
	// keeps repeated activate calls from registering twice.
	if (board != null && deactivated) {
	    deactivated = false;
	    initialize(board);
	}
    }
    
    public void deactivate() {
	// The flag is set even without a board, so a later activate can only run once a board has been
	// set.
	deactivated = true;
	if (board == null) {
	    return;
	}
	board.unwatchBlackboard("SharpnessColumn", this);
	board.unwatchBlackboard("EffectiveWavelength", this);
	Iterator iter = watchedLocations.iterator();
	while (iter.hasNext()) {
	    String name = (String)iter.next();
	    board.unwatchBlackboard(name, this);
	}
    }
    
    
    public void setName(String n) {
	locationName = n;
    }
    
    
    public void reset() {

    }
    
    public boolean hasPriority() {
	return false;
    }
    
    
    public void blackboardChange(BlackboardEvent ev) {
	calculate();
    }

    




    /**
     * Holds one criteria set: a table file name plus the blackboard string values it requires,
     * keyed by normalized location name.
     */
    class TableEntry {

	private HashMap     searchValues;
	private String      fileName;

	
	public TableEntry(Element root) {
	    fileName = root.getAttributeValue("file");

	    List children = root.getChildren();
	    searchValues = new HashMap();

	    for (int i=0; i < children.size(); i++) {
		Element child = (Element)children.get(i);
		String name = normalize(child.getName());
		// Every child element becomes a watched location and a criterion. For example, a child
		// named Foo.Bar with text X requires board string "Foo[Bar]" to equal X.
		watchedLocations.add(name);
		searchValues.put(name, child.getText());
	    }
	}

	public String getFileName() {
	    return fileName;
	}

	/**
	 * Every criterion must match exactly and case-sensitively, and an unset (null) board string
	 * fails. An entry with no children always matches.
	 */
	public boolean criteriaSatisfied() {
	    Iterator iter = searchValues.keySet().iterator();

	    while (iter.hasNext()) {
		String key = (String)iter.next();
		String test = (String)searchValues.get(key);
		String value = board.getString(key);

		if (test == null || value == null ||
		    !(value.equals(test))) {
		    return false;
		}
	    }

	    return true;
	}

	private String normalize(String key) {
	    int index = key.indexOf('.');
	    if (index == -1) {
		return key;
	    }
	    
	    // Only the first dot is converted, so "a.b.c" becomes "a[b.c]".
	    return key.substring(0,index)+"["+key.substring(index+1)+"]";
	}

    }

	

    



    /**
     * Parsed contents of one table file. The first non-comment line holds a unit name followed by
     * column labels, and each later line holds a wavelength followed by one value per label.
     */
    class DataTable {

                                                       
	String          unitString;
	String[]        columnLabels;
	double [][]     data;		
	
	DataTable() throws IOException {
	    
	    InputStream infile = Utilities.findFile(currentEntry.getFileName(), 
						    3);
	    // A file that cannot be found leaves data null, which getValue reports as "not loaded" and
	    // turns into NaN.
	    if (infile == null) {
		return;
	    }

	    InputStreamReader isreader = new InputStreamReader(infile);

	    BufferedReader br = new BufferedReader(isreader);
	    try {

	    String line = Utilities.skipCommentLines(br);

	    int startIndex = parseUnits(line);

	    columnLabels = parseColumns(line, startIndex);

	    Vector vect = new Vector();

	    while (br.ready()) {
		line = Utilities.skipCommentLines(br);
		if (line == null) {
		    break;
		}

		startIndex = Utilities.skipWhiteSpace(line, 0);
		double[] values = Utilities.parseDoubleColumns(line, startIndex);

		// Converts the first column from the header's unit to angstroms, so every stored row uses
		// the same unit whatever the file uses.
		Wavelength wave = new Wavelength(values[0],
						 unitString);
		values[0] = wave.getValue(Wavelength.ANGSTROM);
		vect.add(values);
	    }

	    data = new double[vect.size()][];
	    vect.toArray(data);
	    } finally {
		br.close();
	    }
	}
	
	
	/**
	 * Splits the header from startIndex into whitespace-separated labels, keeping their order.
	 */
	String[] parseColumns(String line, int startIndex) {
	    ArrayList list = new ArrayList();
	    
	    int index = startIndex;
	    
	    while (index < line.length()) {
		int endIndex = Utilities.findWhiteSpace(line, index);
		String val = line.substring(index, endIndex);
		index = Utilities.skipWhiteSpace(line, endIndex);

		// deal with... '.', 'NotSharp'?
		try {
		    list.add(val);
		}
		catch (NumberFormatException e) {
		    e.printStackTrace();
		}
	    }
	    
	    String[] val = new String[list.size()];
	    list.toArray(val);
	    return val;
	}
	
	/**
	 * Takes the leading token as the unit name and returns the position of the first label after
	 * it.
	 */
	private int parseUnits(String line) {
	    int endIndex = Utilities.findWhiteSpace(line, 0);
	    unitString = line.substring(0, endIndex);
	    return Utilities.skipWhiteSpace(line, endIndex);
	}
	
	
	
	
	
	/**
	 * Reads the outer table field, not this object. calculate assigns that field just before
	 * calling, so in that path both are the same table.
	 */
	public double getValue() {
	    if (table == null || table.data == null) {
		System.out.println("[MultiTableCalculator$DataTable.getValue] table not loaded.");
		return Double.NaN;
	    }
	    return table.calculate();
	}
	
	
	private double calculate() {
	    double wave = board.getDouble("EffectiveWavelength");
	    
	    if (Double.isNaN(wave)) {
		return Double.NaN;
	    }
	    
	    int column = getColumnIndex();
	    if (column < 0) {
		return Double.NaN;
	    }
	    // Label i maps to data column i+1, because column 0 holds the wavelength.
	    int row = getRowIndex(wave);

	    // An exact wavelength match on the found row returns the stored value. Otherwise the found
	    // row and the next are interpolated: rows (5000, 0.2) and (6000, 0.4) at 5500 give 0.3.
	    if (data[row][0] == wave) {
		return data[row][column+1];
	    }
	    else {
		return simpleInterpolate(wave, 
					 data[row][0], data[row][column+1],
					 data[row+1][0], data[row+1][column+1]);
	    }
	}
	
	
	
	/**
	 * Assuming rows ascend by wavelength, returns the last row not above wave. A wave below the
	 * first row gives 0, so the first two rows are used to extrapolate; a wave at or above the last
	 * row gives the second-last row, so the last two rows are used.
	 */
	private int getRowIndex(double wave) {
	    if (wave < data[0][0]) 
		return 0;
	    
	    for (int i=1; i < data.length; i++) {
		if (data[i][0] > wave) {
		    return i-1;
		}
	    }
	    
	    return Math.max(0, data.length-2);
	}
	
	
	private int getColumnIndex() {
	    String colName = board.getString("SharpnessColumn");
	    
	    // Labels match case-insensitively, unlike entry criteria. An unset or unknown column name
	    // gives -1, which calculate turns into NaN.
	    if (colName == null) {
		System.out.println("[MultiTableCalculator$DataTable.getColumnIndex] SharpnessColumn not yet set.");
		return -1;
	    }
	    
	    for (int i=0; i<columnLabels.length; i++) {
		if (columnLabels[i].equalsIgnoreCase(colName)) {
		    return i;
		}
	    }
	    
	    return -1;   // those are zero-based indices
	}
	
	
	
	/**
	 * Evaluates the straight line through (r1, li1) and (r2, li2) at desFreq, and extrapolates
	 * beyond that span too. With the rows above, 4000 gives 0.0.
	 */
	private double simpleInterpolate(double desFreq, double r1, double li1, 
					 double r2, double li2) { 
	    return li1+((li2-li1)/(r2-r1))*(desFreq-r1);
	} 

    }
}

package edu.belsavel.ocm.hst.test;

import edu.belsavel.ocm.InferenceResults;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Window listing each illegal value beside the reason it is illegal; it shows itself as soon as it
 * is built.
 */
public class IllegalTable extends JFrame {

	JScrollPane fScrollPane;
	JTable fTable;
	IllegalTableModel fTableModel;

	public IllegalTable(InferenceResults inferenceResults ) {

    // Set up our basic frame
	  super ( "Illegal Values" );
  	setDefaultCloseOperation(HIDE_ON_CLOSE);
  	Object[] columnNames = new Object[] {
  	  "Value",
  	  "Why it is illegal"
  	};
  	// A null InferenceResults gives null data here, which DefaultTableModel accepts as an empty
  	// table.
  	Object[][] data = convertInferred ( inferenceResults );
  	fTableModel = new IllegalTableModel ( data, columnNames );
  	fTable = new JTable ( fTableModel );
  	fScrollPane = new JScrollPane ( fTable );
  	getContentPane().add ( fScrollPane, BorderLayout.CENTER );
  	
  	setSize ( 1000, 500 );
    setVisible(true);
	}


	public Object[][] convertInferred ( InferenceResults inferred ) {

	  HashMap<String, Object> illegalSettings = null;
	  HashMap<Object, String> illegalMessages = null;

	  // Put each piece of illegal information into a two-column form for the table.
	  // Make sure we have something to convert from; if we don't, return null.
	  Object[][] result = null;
	  if ( inferred != null ) {
		  illegalSettings = inferred.getIllegalValues();
		  int numIllegals = 0;
		  if ( illegalSettings != null ) {
		    numIllegals = illegalSettings.size();
		  }
		  // Rows are sized from the illegal values map, but filled from the messages map, so the
		  // two maps must hold the same number of keys or the fill loop overruns.
		  result = new Object[numIllegals][2];
		  illegalMessages = inferred.getIllegalMessages();
		  // Sort order the entries for display.
		  Vector keys = new Vector();
		  for ( Object key : illegalMessages.keySet() ) {
        keys.add ( key );
		  }
		  // Keys must be mutually Comparable or the sort throws ClassCastException.
		  Collections.sort ( keys );
		  int index = 0;
		  for ( Object key : keys ) {
		    result[index][0] = key;
		    result[index][1] = illegalMessages.get( key );
		    index++;
		  }
		}

		return ( result );
	}

}

/*
 * Read-only Swing table model over a fixed table that pairs each aperture and camera-focus setting
 * with its NIC-FOCUS value; a JTable gets the headings, size and cells through the
 * AbstractTableModel methods. Nothing changes the data after construction.
 */
package edu.belsavel.hst.apt.model;

import javax.swing.table.AbstractTableModel;

public class APTNicFocusTable extends AbstractTableModel {
    
    private String[] headings = {
        "APERTURE",
        "CAMERA-FOCUS",
        "NIC-FOCUS"
    };
    
    /**
     * Each row holds aperture, camera focus and NIC focus in heading order; an empty string marks
     * an aperture listed with no camera-focus value.
     */
    private Object[][] data = {
            {"NIC1", "DEF", "1"},
            {"NIC1", "1-2", "1-2"},
            {"NIC1-FIX", "DEF", "1"},
            {"NIC1-FIX", "1-2", "1-2"},
            {"NIC1-FIXD", "DEFOCUS", "DEFOCUS1"},
            {"NIC2", "DEF", "2"},
            {"NIC2", "1-2", "1-2"},
            {"NIC2-FIX", "DEF", "2"},
            {"NIC2-FIX", "1-2", "1-2"},
            {"NIC2-FIXD", "DEFOCUS", "DEFOCUS2"},
            {"NIC2-ACQ", "", "ACQ"},
            {"NIC2-CORON", "", "COR"},
            {"NIC3", "", "3"},
            {"NIC3-FIX", "", "3"},
            {"NIC3-FIXD", "DEFOCUS", "DEFOCUS3"}
    };
    
    /**
     * Package-private, so only classes in this package can create the model.
     */
    APTNicFocusTable(){
    }
    
    public String getColumnName(int column) {
        return headings[column];
    }
    public int getRowCount() {
        return data.length;
    }
    public int getColumnCount() {
        // Uses the width of the first row, which is 3 and matches the three headings.
        return data[0].length;
    }
    public Object getValueAt(int row, int column) {
        return data[row][column];
    }
}

/*
 * Keeps a table-backed list of Phase1Config entries for one instrument, written as a
 * "Configurations" element with one "Configuration" child per entry. fInstrument is the shared
 * state: setInstrument pushes it to every existing entry, and newField and initializeFromDom apply
 * it to each entry they create. The table has a single column whose cells are the config objects,
 * edited with Phase1ConfigEditor. runOcm makes every entry recompute its legal values directly.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.hst.apt.view.Phase1ConfigEditor;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaMultiDocumentElementField;
import edu.belsavel.util.jdombinding.JdomBinding;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

import org.jdom2.Element;

/**
 * Represents any number of Phase1Config fields.
 */
public class Phase1ConfigsField extends TinaMultiDocumentElementField<Phase1Config> implements JdomBinding {
    public static final String XMLNAME = "Configurations";

    /**
     * Applied to each new or loaded entry, so it should be set before initializeFromDom is called.
     */
    String fInstrument;

    public Phase1ConfigsField(TinaDocumentElement parent, String xmlName) {
        super(parent, xmlName);
    }


    @Override
    public Phase1Config newField() {
        try {
            // initialize with values from the last entry -- DO NOT inherit spectral element settings.
            Phase1Config newconfig;
            // A new row copies the last row but clears element 1, element 2 and wavelength, then
            // reapplies the instrument and infers mode and element flags from the copied config
            // and science mode.
            if (!fFields.isEmpty()) {
                newconfig = (Phase1Config) ((Phase1Config) fFields.get(fFields.size() - 1)).clone();
                newconfig.setElement1("");
                newconfig.setElement2("");
                newconfig.clearWavelength();
                newconfig.setInstrument(fInstrument);
                newconfig.inferMode();
                newconfig.inferElementFields();
            } else {
                // An empty list starts from a blank config with the same instrument and inference
                // steps.
                newconfig = new Phase1Config();
                newconfig.setInstrument(fInstrument);
                newconfig.inferMode();
                newconfig.inferElementFields();
            }
            return newconfig;
        } catch (Throwable thrown) {
            // Rethrows any failure, including the checked exception clone may throw, without
            // wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    public int getColumnCount() {
        return 1;
    }

    public void configureDefaultEditors(JTable fTable) {
        fTable.setDefaultEditor(Phase1Config.class, new Phase1ConfigEditor());
    }

    public String getColumnName(int column) {
        return "Instrument Setup(s)";
    }

    public Class<?> getColumnClass(int columnIndex) {
        return Phase1Config.class;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // The column index is ignored because there is only one column.
        return (fFields.get(rowIndex));
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // TBD
    }

    public void setInstrument(String instrument) {
        this.fInstrument = instrument;
        for (Phase1Config config : fFields) {
            config.setInstrument(instrument);
        }
    }


    /**
     * @DialogComposer-disable-generation
     */
    public boolean hasDiagnostics() {
        boolean results = false;
        Iterator itr = fFields.iterator();
        // The loop stops at the first entry that reports diagnostics.
        while (itr.hasNext() && !results) {
            results = ((Phase1Config) itr.next()).hasDiagnostics();
        }
        return results;
    }


    public void initializeFromDom(Element parentElement) {
        Iterator itr = parentElement.getChildren(Phase1Config.XMLNAME).iterator();
        while (itr.hasNext()) {
            // Entries are appended to any already present; each one takes the current fInstrument.
            addField(new Phase1Config((Element) itr.next(), fInstrument));
        }
    }

    public Element getDomElement() {
        Element results = new Element(XMLNAME);
        for (Phase1Config config : fFields) {
            results.addContent(config.getDomElement());
        }
        return results;
    }

    // method for forcing evaluation of OCM
    public void runOcm() {
        for (Phase1Config config : fFields) {
            // Bypasses property events, but each entry's fProcessEvents flag still gates the
            // update.
            config.propagateContextChanges();
        }

    }

    // returns the description string of each configuration
    public List<String> getInstrParams() {
        List<String> params = new Vector<String>();
        for (Phase1Config config : fFields) {
            params.add(config.toString());
        }
        return params;
    }

    public List<Phase1Config> getInstrConfigs() {
        // Returns the backing list itself, so changes made through it change this field.
        return fFields;
    }

    // rethrows checked exceptions (e.g. from clone()) unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast erases T, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }
}

/*
 * Writes a plain-text report of each visit's implementation-only settings. exportFile opens the
 * file, writes a standard header and a title line, then calls writeImplementationOnly, which walks
 * each visit's exposures and exposure groups. A visit is written only if some exposure has at
 * least one such setting or some group has one of three known types. The writer is kept in a field
 * between the two methods, so writeImplementationOnly can only run after exportFile has opened it.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ExportImplementationReport extends TinaExportFileAction<HstProposalSpecification> {
    
    /**
     * Shared by exportFile and writeImplementationOnly; it stays null until exportFile runs.
     */
    private BufferedWriter fWriter = null;
    
    /**
     * Used both in the menu label, giving "Export Implementation Report [.implementation]...", and
     * as the export type.
     */
    private static String sType = "implementation";

	public ExportImplementationReport(HstProposalSpecification document) {
        super("Export Implementation Report [." + sType + "]...", document);
    }

    public String getType() {
        return sType;
    }

    /**
     * Any IOException goes to the caller; a result is returned only after every write and the
     * close succeed, and its status is then always SUCCESS.
     */
    public ExportFileResult exportFile(File exportFile) throws IOException {
        fWriter = new BufferedWriter(new FileWriter(exportFile));
        
        //header
        fWriter.write(AbstractTinaController.getStandardHeaderString(null));
        String line = "Implementation-only report for " + getDocument();
        fWriter.newLine();
        fWriter.write(line);
        fWriter.newLine();
        writeImplementationOnly();

        fWriter.close();
        
        return new ExportFileResult(exportFile, TinaExportAction.ExportStatus.SUCCESS);
    }

    protected void writeImplementationOnly() throws IOException {
        
        // Only VisitSpecification children of the visits folder are reported, in the order
        // getChildren returns them.
        List<VisitSpecification> visits = getDocument().getVisits().getChildren(VisitSpecification.class);
        List<ExposureSpecification> exposures;
        ExposureRequirements expRequirements;
        for (VisitSpecification v : visits) {
            // get the exposures for this visit
            exposures = v.getChildren(ExposureSpecification.class);
            // rows for exposures which have implementation-only data
            List<List<String>> anyImplementSet = new LinkedList<List<String>>();
            
            // check each exposure to determine if it's worth adding to the report list
            for (ExposureSpecification e : exposures) {
                expRequirements = e.getSpecialRequirements();
                // collect data in this list
                List<String> rowData = new LinkedList<String>();
                // add exposure name as first element
                rowData.add(e.getNameForDiagnostic());
                
                
                // Boolean flags count only when non-null and true, and text fields only when
                // non-null and non-empty. For example, New Alignment true plus a non-empty Obset
                // ID gives the row [name, "New Alignment", "Obset ID"].
                if(expRequirements.getNewObset() !=null && expRequirements.getNewObset() == true)
                	rowData.add("New Obset");
                if(expRequirements.getNewAlignment() != null && expRequirements.getNewAlignment() == true)
                	rowData.add("New Alignment");
                if(expRequirements.getObsetID() != null && !"".equals( expRequirements.getObsetID() ))
                	rowData.add("Obset ID");
                if(expRequirements.getExpPCSMode() != null && !"".equals( expRequirements.getExpPCSMode() ))
                	rowData.add("Exp PCS Mode");
                if(expRequirements.getGSAcqScenario() != null && !"".equals( expRequirements.getGSAcqScenario() ))
                	rowData.add("GS Acq Scenario");
                if(expRequirements.getGSPair() != null && !"".equals( expRequirements.getGSPair() ))
                	rowData.add("GS Pair");
               
                
                // Every row starts with the exposure name, so a size above one means at least one
                // setting was found; a row with only the name is dropped.
                if (rowData.size() > 1) {
                    anyImplementSet.add(rowData);
                }
            }
            
            //get group types for each exposure group
            Set<String> groupTypes = new HashSet<String>();
            // Groups of any other type are ignored. The set keeps each type once, however many
            // groups share it, and it gives no fixed order for the output.
            List<ExposureGroup> groups = v.getChildren(ExposureGroup.class);
            for (ExposureGroup g : groups) {
                // These are value comparisons, so a type matches when its text equals the literal.
                if("Same Alignment".equals(g.getType()))
                    groupTypes.add("Same Alignment");
                if("Same Obset".equals(g.getType()))
                    groupTypes.add("Same Obset");
                if("Same Guide Stars".equals(g.getType()))
                    groupTypes.add("Same Guide Stars");
            }
            
            // if there were ExposureSpecs with data or groups, export the data
            if(!groupTypes.isEmpty() || !anyImplementSet.isEmpty()){
                // Two blank lines come before each reported visit, followed by its toString and a
                // colon.
                fWriter.newLine();
                fWriter.newLine();
                fWriter.write(v.toString() + ':');
                
                // if there are exposure groups, export them
                if(!groupTypes.isEmpty()) {
                    fWriter.newLine();
                    fWriter.write("  Groups: ");
                    
                    Iterator<String> iter = groupTypes.iterator();
                    while(iter.hasNext()){
                        // Commas go between entries but not after the last one, e.g. "  Groups:
                        // Same Obset, Same Alignment", in whatever order the set yields.
                        fWriter.write(iter.next().toString());
                        if(iter.hasNext()) {
                            fWriter.write(", ");
                        }
                    }
                                      
                    
                }
                
                // if there are exposures with data, export them
                if(!anyImplementSet.isEmpty()){
                    Iterator<List<String>> exposureIter = anyImplementSet.iterator();
                    while(exposureIter.hasNext()) {                    
                        
                        fWriter.newLine();
                        fWriter.write("  ");                       
                        Iterator<String> rowIter = exposureIter.next().iterator();
                        // Each kept row holds the exposure name first, so this first next() always
                        // has an element; the line then reads like "  name: New Obset, GS Pair".
                        fWriter.write(rowIter.next() + ": ");
                        while(rowIter.hasNext()) {
                            fWriter.write(rowIter.next().toString());
                            if(rowIter.hasNext()) {
                                fWriter.write(", ");
                            }
                        }
                    }
                }
            }
        }

        // The report ends with a final line break, even when no visit was written.
        fWriter.newLine();
    }

}

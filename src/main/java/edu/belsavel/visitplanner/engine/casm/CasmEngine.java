/*
 * Validates CASM visits by running the inherited checks and then SpikeVisitChecker over the same
 * list, merging both results per visit. Version queries are answered with a string read once per
 * instance from a bundled properties file. Visit listeners go through one static
 * PropertyRegistrar, so registrations made through any CasmEngine instance share the same
 * registrar. Link sets are built by LinkSetMaker from the list as given.
 */
package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.util.ExceptionStack;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.propertyregistration.ObjectProperty;
import edu.belsavel.util.propertyregistration.PropertyRegistrar;
import edu.belsavel.util.propertyregistration.PropertyRegistrarAdapter;
import edu.belsavel.util.propertyregistration.RegisteredPropertyListener;
import edu.belsavel.visitplanner.engine.DefaultVpEngine;
import edu.belsavel.visitplanner.engine.VpEngineException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Base engine that adds CASM visit checks to the default validation and reports one CASM version
 * for every visit.
 */
public abstract class CasmEngine<T extends VpVisit> extends DefaultVpEngine<T> {
    
    // Listeners
    private static final PropertyRegistrar VISIT_LISTENER = new PropertyRegistrarAdapter();
    
    /**
     * The leading slash makes Class.getResourceAsStream resolve this path from the classpath root
     * instead of this class's package.
     */
    private static final String VERSION_FILE = "/resources/casm/version.properties";
    /**
     * Read at construction. A missing resource or a missing casm.version key makes construction
     * throw UnsupportedOperationException.
     */
    private String CASM_VERSION = getVersionFromFile();
    
    // Visit Listener Management
    
    @Override
    public void addVisitListener(RegisteredPropertyListener pListener, StVisit pVisit) {
        // The visit is registered before its listener is added, and removal undoes this in reverse
        // order.
        VISIT_LISTENER.register(new ObjectProperty[]{new ObjectProperty(pVisit)}, pVisit);
        VISIT_LISTENER.addRegisteredPropertyListener(pListener, pVisit);
    }
        
    @Override
    public List<List<VpVisit>> getLinkSets(List pVpVisit) throws VpDataUnavailableException {
        // The raw List parameter means no element type is checked before the list reaches
        // LinkSetMaker.
        LinkSetMaker tMaker = new LinkSetMaker(pVpVisit);
        return tMaker.getLinkSets();
    }

    @Override
    public void removeVisitListener(RegisteredPropertyListener pListener, StVisit pVisit) {
        VISIT_LISTENER.removeRegisteredPropertyListener(pListener, pVisit);
        VISIT_LISTENER.unregister(pVisit);
    }
    
    @Override
    public Diagnostic[][] validate(List<VpVisit> pVpVisits) throws VpEngineException {
        Diagnostic[][] opVisitDiagnostics;
        
        // The inherited result is indexed by visit position below, so it must hold one array per
        // input visit.
        opVisitDiagnostics = super.validate(pVpVisits);
        
        Diagnostic[][] tCasmDiags = null;
        try {
            SpikeVisit[] tSpikeVisit = new SpikeVisit[pVpVisits.size()];
            
            for (int i = 0; i < pVpVisits.size(); i++) {
                // Every visit must be a SpikeVisit; any other type throws ClassCastException,
                // which the catch below turns into a VpEngineException.
                tSpikeVisit[i] = (SpikeVisit) pVpVisits.get(i);
            }
            
            tCasmDiags = SpikeVisitChecker.check(tSpikeVisit,this);
        } catch (Throwable pException) {
            // Catching Throwable means Errors from the checker, not only exceptions, surface as
            // VpEngineException with the stack trace in the message.
            throw new VpEngineException("Could not validate visits: " + ExceptionStack.getStackTrace(pException));
        }
        
        Diagnostic[][] tMergedDiags = new Diagnostic[pVpVisits.size()][];
        
        // For each visit the inherited diagnostics come first, followed by the CASM checker's; a
        // visit with 1 and 2 of them gets a merged array of 3 in that order.
        for (int i = 0; i < pVpVisits.size(); i++) {
            List tList = new Vector();
            tList.addAll(Arrays.asList(opVisitDiagnostics[i]));
            tList.addAll(Arrays.asList(tCasmDiags[i]));
            
            tMergedDiags[i] = (Diagnostic[]) tList.toArray(new Diagnostic[0]);
        }
        
        return tMergedDiags;
    }
    
    // Version File Access
    private String getVersionFromFile() {
        try {
            Properties tVersionProps = new Properties();
            InputStream tVersionStream = CasmEngine.class.getResourceAsStream(VERSION_FILE);
            // getResourceAsStream returns null when the resource is absent, and that case goes to
            // the same error path as a load failure.
            if (tVersionStream == null)
                throw new IOException();
            tVersionProps.load(tVersionStream);
            // The null default lets a missing casm.version key be detected and sent to the same
            // error path as an unreadable file.
            String tVersionName = tVersionProps.getProperty("casm.version", null);
            if (tVersionName == null)
                throw new IOException();
            return tVersionName.trim();
        } catch (IOException pExcept) {
            // Wrapping in an unchecked exception lets this method serve as a field initializer,
            // whose failure aborts construction of the engine.
            throw new UnsupportedOperationException("Error loading " + VERSION_FILE, pExcept);
        }            
    }
    
    @Override
    public String getVersion(StVisit pVisit) {
        // The visit is not consulted; the value was fixed when this instance was built.
        return CASM_VERSION;
    }    
}

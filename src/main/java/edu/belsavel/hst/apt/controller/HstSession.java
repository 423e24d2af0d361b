/*
 * Holds the HST session settings: a status-checking string, a force-test flag, a flag for boxing
 * executed visits in the Visit Planner, and orbit-planner display units. initializeFromDom reads
 * each one from an optional attribute of the element, and initializeDomElement writes them back
 * under the same attribute names, so the two methods must stay in step. Two settings are mirrored
 * into system properties: status checking when it is read from the element, and the execution-box
 * flag whenever it is set.
 */
package edu.belsavel.hst.apt.controller;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.controller.DefaultTinaSession;

import org.jdom2.DataConversionException;
import org.jdom2.Element;

@SuppressWarnings("serial")
public class HstSession extends DefaultTinaSession {

    protected String fStatusChecking = null;
    protected boolean fForceTest = false;
    protected boolean fShowExecutionBoxInVP = true;     // Draw a box in Visit Planner around executed visits
        
    protected String fOrbitPlannerDisplayUnits = null;

    public HstSession() {
        this(null);
    }

    public HstSession(Element el) {
        Cosi.completeInitialization(this, HstSession.class);
    }

    public void setForceTest(boolean aForceTest) {
        fForceTest = aForceTest;
    }

    public boolean getForceTest() {
        return fForceTest;
    }

    public boolean getShowExecutionBoxInVP() {
        return fShowExecutionBoxInVP;
    }
        
    public void setShowExecutionBoxInVP(boolean aShowExecutionBoxInVP) {
        fShowExecutionBoxInVP = aShowExecutionBoxInVP;
        // Keeps the schedulability.boxexecution system property equal to the flag, as the string
        // "true" or "false", on every change.
        System.setProperty("schedulability.boxexecution", (fShowExecutionBoxInVP) ? "true" : "false");
    }

    @Override
    public void initializeFromDom(Element aElement) {
        super.initializeFromDom(aElement);
        // A missing attribute leaves the field at its current value, which is its declared default
        // on a fresh session.
        if (null != aElement.getAttribute("StatusChecking")) {
            fStatusChecking = aElement.getAttributeValue("StatusChecking");
            System.setProperty("hst.status.checking", fStatusChecking);
        }
        if (null != aElement.getAttribute("ForceTest")) {
            try {
                // A value that getBooleanValue cannot convert throws DataConversionException. The
                // exception is swallowed, so the field keeps its previous value.
                fForceTest = aElement.getAttribute("ForceTest").getBooleanValue();
            } catch (DataConversionException e) {
            }
        }
        if (null != aElement.getAttribute("ShowVPBox")) {
            try {
                fShowExecutionBoxInVP = aElement.getAttribute("ShowVPBox").getBooleanValue();
            } catch (DataConversionException e) {
            }
        }
        // This is called even when ShowVPBox is absent, so the system property is set after every
        // load, to true by default.
        setShowExecutionBoxInVP(fShowExecutionBoxInVP);

        if (null != aElement.getAttribute("OrbitPlannerDisplayUnits")) {
            fOrbitPlannerDisplayUnits = aElement.getAttributeValue("OrbitPlannerDisplayUnits");
        }
    }

    @Override
    protected void initializeDomElement(Element el) {
        super.initializeDomElement(el);
        if (fStatusChecking != null) {
            el.setAttribute("StatusChecking", fStatusChecking);
        }
        // Both flags are always written, whereas the two string settings are omitted while null.
        el.setAttribute("ForceTest", new Boolean(fForceTest).toString());
        el.setAttribute("ShowVPBox", new Boolean(fShowExecutionBoxInVP).toString());

        if (fOrbitPlannerDisplayUnits != null) {
            el.setAttribute("OrbitPlannerDisplayUnits", fOrbitPlannerDisplayUnits);
        }
    }

    public String getOrbitPlannerDisplayUnits() {
        return fOrbitPlannerDisplayUnits;
    }

    public void setOrbitPlannerDisplayUnits(String aOrbitPlannerDisplayUnits) {
        fOrbitPlannerDisplayUnits = aOrbitPlannerDisplayUnits;
    }
}

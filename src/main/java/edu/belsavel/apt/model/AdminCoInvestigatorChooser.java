package edu.belsavel.apt.model;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.List;

public class AdminCoInvestigatorChooser extends CoInvestigatorChooser {

    public AdminCoInvestigatorChooser(TinaDocumentElement tde, String label) {
        super(tde, label);
    }

    /**
     * Selects every CoInvestigator among the legal values that is flagged as admin US PI.
     */
    @Override
    protected void setSelectionFromUID() {
        // If several CoInvestigators are flagged, setValue is called for each in list order.
        for (Object v: fLegalValues) {
            if (v instanceof CoInvestigator) {
                CoInvestigator ci = (CoInvestigator) v;
                if (ci.getAdminUSPI()) {
                    setValue(ci);
                }
            }
        }
    }

    /**
     * return CoInvestigators in fObjectContainer which are eligible US members
     */
    @Override
    protected List<CoInvestigator> getLegalValuesFromContainer() {
        List<CoInvestigator> al = new ArrayList<CoInvestigator>();
        for (Object child : fObjectContainer.getChildren()) {
            if (child instanceof CoInvestigator) {
                CoInvestigator c = (CoInvestigator) child;

                // register listeners to watch for changes
                c.removePropertyChangeListener("Employer Institution", fRefreshListener);
                c.addPropertyChangeListener("Employer Institution", fRefreshListener);
                c.removePropertyChangeListener("Country", fRefreshListener);
                c.addPropertyChangeListener("Country", fRefreshListener);
                // if country in USA and Not an ESA and not CSA or BelsaVel then OK
                if (("USA").equals(c.getCountry())
                        && (!c.getESAMember() && !c.getCSAMember() || c.isBelsaVel())) {
                    al.add(c);
                }
            }
        }
        return al;
    }

    @Override
    protected void coIDeselected(CoInvestigator coi) {
        // The selection state lives on the CoInvestigator itself, so deselecting must clear its
        // flag.
        coi.setAdminUSPI(Boolean.FALSE);
    }

    @Override
    protected void coISelected(CoInvestigator coi) {
        coi.setAdminUSPI(Boolean.TRUE);
    }
}

/*
 * Edits an Exposure through form fields. setBean pushes a bean's values into the fields, and each
 * @CosiConstraint method copies a specified field back into the bean. Metadata and targets are
 * stored as text relative to the selected catalog's source list, so those two sync only while a
 * catalog is chosen. The static helpers convert between source sets and comma-separated catalog
 * indices. The nested calculators supply selection choices by walking the document tree.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersMetaDataField;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.view.msa.ExposureTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jdom2.Element;

public class ExposureTde extends BeanTde<Exposure>
{
    /**
     * fBean is null while setBean fills the fields, so the sync constraints that those field
     * changes trigger skip a half-loaded bean.
     */
    private Exposure fBean = new Exposure();

    private final AutoConstrainedSelection<Setup> fSetup = CosiConstrainedSelection.builder(this, "setup", false).buildAuto(new SetupTde.SetupCalculator(this));
    private final CosiCoordinatesField fPointing = new CosiCoordinatesField(this, "pointing", false);
    private final CosiAngleField fOrient = new CosiAngleField(this, "orient", false, null, null, new AngleUnits[] { AngleUnits.DEGREES });
    private final TinaCosiStringField fMetaData = new TinaCosiStringField(this, "metaData", false);
    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);
    private final AutoConstrainedSelection<MsaCatalog> fCatalog = CosiConstrainedSelection.builder(this, "catalog", false).buildAuto(new MsaCatalogCalculator(this));
    private final AutoConstrainedMultiSelection<PlannerCandidateSet> fCandidateSets = CosiConstrainedMultiSelection.builder(this, "candidates", false).buildAuto(new MsaObservationFolder.PlannerCandidateSetCalculator(this));
    private final TinaCosiStringField fTargets = new TinaCosiStringField(this, "targets", false);

    /**
     * Registers the form builder once, when the class loads, so forms for this element use
     * ExposureTdeFormBuilder.
     */
    static
    {
        FormFactory.registerFormBuilder(ExposureTde.class, new ExposureTdeFormBuilder());
    }

    /**
     * Parses "0,2" into the sources at positions 0 and 2 of iCatalog, and repeated indices
     * collapse into one element. A non-numeric or empty token throws NumberFormatException, so an
     * empty string fails, and an index outside the list throws IndexOutOfBoundsException.
     */
    public static Set<? extends PlannerSource> indeciesToSources(final String indecies, final List<? extends PlannerSource> iCatalog)
    {

        Function<String, PlannerSource> toSource = new Function<String, PlannerSource>()
        {
            @Override
            public PlannerSource apply(String inString)
            {
                int inInt = Integer.valueOf(inString);
                return iCatalog.get(inInt);
            }
        };

        // Iterables.transform is lazy; ImmutableSet.copyOf runs the lookups here, so parse errors
        // surface in this call.
        return ImmutableSet.copyOf(Iterables.transform(Splitter.on(",").split(indecies), toSource));
    }

    /**
     * Inverse of indeciesToSources: each source becomes its first position in iCatalog. A source
     * not in the list maps to null, and skipNulls drops it, e.g. [B, X] against catalog [A, B]
     * gives "1".
     */
    public static String sourcesToIndecies(final Collection<? extends PlannerSource> sources, final List<? extends PlannerSource> iCatalog)
    {
        Function<PlannerSource, String> toIndex = new Function<PlannerSource, String>()
        {

            @Override
            public String apply(PlannerSource inSource)
            {
                int iIndex = iCatalog.indexOf(inSource);

                if (iIndex < 0)
                    return null;

                return iIndex + "";
            }
        };

        return Joiner.on(",").skipNulls().join(Iterables.transform(sources, toIndex));
    }

    /**
     * All fields are added before Cosi.completeInitialization runs for this class.
     */
    public ExposureTde()
    {
        super();
        addProperty(fSetup);
        addProperty(fPointing);
        addProperty(fOrient);
        addProperty(fMetaData);
        addProperty(fName);
        addProperty(fCatalog);
        addProperty(fCandidateSets);
        addProperty(fTargets);
        Cosi.completeInitialization(this, ExposureTde.class);
    }

    @Override
    public MsaBeanPrototype getParent()
    {
        // Assumes the parent element is an MsaBeanPrototype; any other parent throws
        // ClassCastException.
        return (MsaBeanPrototype) super.getParent();
    }

    public Element getDomElement()
    {
        return null;
    }

    public String getTypeName()
    {
        return "ExposureTde";
    }

    @Override
    public Exposure getBean()
    {
        return fBean;
    }

    @Override
    public void setBean(Exposure bean)
    {
        // Clearing fBean first keeps the sync constraints from writing into either bean while the
        // fields below change.
        fBean = null;
        fSetup.setValue(bean.setup);
        fPointing.setValue(bean.pointing.getCoords());
        fOrient.setValue(bean.orient);
        // The catalog comes from the first candidate set, so bean.candidates must be non-empty. It
        // must be set before metadata and targets, because both are encoded against its sources.
        MsaCatalog catalog = bean.candidates.iterator().next().getCatalog();
        fCatalog.setValue(catalog);
        fMetaData.setValue(MsaShuttersMetaDataField.saveToString(bean.metaData, catalog.getSources()));
        fName.setValue(bean.name);
        fCandidateSets.setValue(bean.candidates);
        fTargets.setValue(sourcesToIndecies(bean.getTargetSet(), catalog.getSources()));
        // Attaches the new bean only after every field holds its value, so later edits sync into
        // it.
        fBean = bean;
    }

    @Override
    public String toString()
    {
        // Falls back to the element's own text while setBean has fBean cleared.
        return (fBean == null) ?
            super.toString() :
            fBean.toString();
    }

    @CosiConstraint
    private void constraintSynchSetup()
    {
        if (fSetup.isSpecified() && fBean != null)
        {
            fBean.setup = fSetup.get();
        }
    }

    @CosiConstraint
    private void constraintSynchPointing()
    {
        if (fPointing.isSpecified() && fBean != null)
        {
            fBean.pointing = MsaCoords.fromCoords(fPointing.get());
        }
    }

    @CosiConstraint
    private void constraintSynchOrient()
    {
        if (fOrient.isSpecified() && fBean != null)
        {
            fBean.orient = fOrient.get();
        }
    }

    @CosiConstraint
    private void constraintSynchMetaData()
    {
        if (fMetaData.isSpecified() && fCatalog.isSpecified() && fBean != null)
        {
            // Metadata text refers to catalog sources, so it is parsed only when both the text and
            // the catalog are specified.
            fBean.metaData = MsaShuttersMetaDataField.loadFromString(fMetaData.get(), fCatalog.get().getSources());
        }
    }

    @CosiConstraint
    private void constraintSynchTargets()
    {
        if (fTargets.isSpecified() && fCatalog.isSpecified() && fBean != null)
        {
            // Indices are resolved against the current catalog, so choosing another catalog reads
            // the same index string against a different source list.
            fBean.setTargetSet(indeciesToSources(fTargets.get(), fCatalog.get().getSources()));
        }
    }

    @CosiConstraint
    private void constraintSynchName()
    {
        if (fName.isSpecified() && fBean != null)
        {
            fBean.name = fName.get();
        }
    }

    @CosiConstraint
    private void constraintSynchCandidates()
    {
        if (fCandidateSets.isSpecified() && fBean != null)
        {
            fBean.candidates = fCandidateSets.get();
        }
    }

    /**
     * Offers the catalogs that are children of the nearest MsaObservationFolder ancestor, or an
     * empty list when the element has no such ancestor.
     */
    public static class MsaCatalogCalculator implements Calculator<Collection<? extends MsaCatalog>>
    {
        private final TinaDocumentElement fSibling;

        public MsaCatalogCalculator(TinaDocumentElement inSibling)
        {
            fSibling = Preconditions.checkNotNull(inSibling);
        }

        @Override
        public Collection<? extends MsaCatalog> calculate()
        {
        		MsaObservationFolder msaSetupFolder = fSibling.getFirstAncestor(MsaObservationFolder.class);
            if (msaSetupFolder == null)
            {
                return ImmutableList.of();
            }
            return msaSetupFolder.getChildren(MsaCatalog.class);
        }
    }

    /**
     * Lists the exposures held by the sibling's parent, which must be an MsaBeanPrototype, or an
     * empty list when there is no parent.
     */
    public static class ExposureCalculator implements Calculator<Collection<? extends Exposure>>
    {
        private final TinaDocumentElement fSibling;

        public ExposureCalculator(TinaDocumentElement inSibling)
        {
            fSibling = Preconditions.checkNotNull(inSibling);
        }

        @Override
        public Collection<? extends Exposure> calculate()
        {
            if ((fSibling == null) || (fSibling.getParent() == null))
            {
                return ImmutableList.of();
            }

            return ((MsaBeanPrototype) fSibling.getParent()).getExposures();
        }
    }
}

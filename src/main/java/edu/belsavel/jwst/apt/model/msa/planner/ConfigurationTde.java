/*
 * Edits a Configuration through CoSI fields. The shutter pattern, driver sources and slitlets are
 * stored as strings, and the exposures as a selection. setBean encodes the bean into the fields,
 * and each @CosiConstraint method decodes its field back into the current bean; fBean is null
 * during loading, so no write-back happens then. Driver sources are stored as indices into the
 * source list of the catalog of the first candidate of the first exposure, so both encoding and
 * decoding depend on the exposures. The nested calculator lists the configurations held by an
 * element's parent prototype.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.msa.MsaBeanPrototype;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersField;
import edu.belsavel.jwst.apt.view.msa.ConfigurationTdeFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.util.Collection;
import java.util.Set;

import org.jdom2.Element;

public class ConfigurationTde extends BeanTde<Configuration> {
    static {
        FormFactory.registerFormBuilder(ConfigurationTde.class, new ConfigurationTdeFormBuilder());
    }

    private Configuration fBean = new Configuration();

    private final TinaCosiStringField fConfig = new TinaCosiStringField(this, "config", false);

    private final TinaCosiStringField fName = new TinaCosiStringField(this, "name", false);

    /**
     * Choices are the exposures reachable from this element's parent, supplied by ExposureTde's
     * calculator.
     */
    private final AutoConstrainedMultiSelection<Exposure> fExposures = CosiConstrainedMultiSelection
            .builder(this, "exposures", false).buildAuto(new ExposureTde.ExposureCalculator(this));

    private final TinaCosiStringField fDrivers = new TinaCosiStringField(this, "drivers", false);
    
    private final TinaCosiStringField fSlitlets = new TinaCosiStringField(this, "slitlets", false);
    
    
    
    public ConfigurationTde() {
        addProperty(fConfig);
        addProperty(fName);
        addProperty(fExposures);
        addProperty(fDrivers);
        addProperty(fSlitlets);

        // Runs after all five properties are added, after BeanTde's constructor has made the same
        // call for its own level.
        Cosi.completeInitialization(this, ConfigurationTde.class);
    }

    @Override
    public MsaBeanPrototype getParent() {
        return (MsaBeanPrototype) super.getParent();
    }

    public Element getDomElement() {
        return null;
    }

    public String getTypeName() {
        return "ConfigurationTde";
    }

    @Override
    public Configuration getBean() {
        return fBean;
    }

    @Override
    public void setBean(Configuration pConfiguration) {
        // Clearing fBean makes each sync constraint return early if it runs while the fields are
        // loaded, so the strings being set are not decoded back into either bean midway.
        fBean = null;

        fConfig.set(MsaShuttersField.saveToString(pConfiguration.config));
        // Exposures are set before drivers because the driver indices refer to a source list
        // reached through the exposures.
        fExposures.set(pConfiguration.exposures);
        fName.set(pConfiguration.name);
        
        // The assert only runs when assertions are enabled; without it, empty exposures or a first
        // exposure with no candidates fail in the next statement with NoSuchElementException.
        assert pConfiguration.exposures.iterator().hasNext();
        // Indices are taken against the catalog of the first candidate of the first exposure;
        // constraintSyncDrivers decodes against that same list, so the decoded sources match only
        // while that first exposure and candidate stay the same.
        fDrivers.set(ExposureTde.sourcesToIndecies(pConfiguration.getDrivers(), 
        			pConfiguration.exposures.iterator().next().candidates.iterator().next().getCatalog().getSources()));
        fSlitlets.set(MsaShuttersField.slitletsToString(pConfiguration.getSlitletsInformation()));

        fBean = pConfiguration;
    }

    @Override
    public String toString() {
        return fBean == null ? super.toString() : fBean.toString();
    }

    @CosiConstraint
    private void constraintSyncExposures() {
        final Set<Exposure> exposures = fExposures.get();

        // A null selection leaves the bean's exposures unchanged.
        if ((fBean != null) && (exposures != null)) {
            fBean.exposures = exposures;
        }
    }

    @CosiConstraint
    private void constraintSyncName() {
        final String name = fName.get();

        // With no isSpecified check, unlike the other constraints, whatever fName.get() returns is
        // written, whether the field is set or not.
        if (fBean != null) {
            fBean.name = name;
        }
    }

    @CosiConstraint
    private void constraintSyncDrivers() {
        final String drivers = fDrivers.get();
        final Set<? extends PlannerSource> drivenSources;
        final Set<Exposure> exposures = fExposures.get();
        // Driver indices can only be decoded once exposures are known. Nothing is decoded
        // until the first exposure has a candidate.
        if ((fBean == null) || (drivers == null) || (exposures == null) || exposures.isEmpty()
                || !exposures.iterator().next().candidates.iterator().hasNext()) {
            return;
        }
        drivenSources = ExposureTde.indeciesToSources(drivers, exposures.iterator().next().candidates.iterator().next().getCatalog().getSources());
        fBean.setDrivers(drivenSources);
    }
    
    @CosiConstraint
    private void constraintSyncSlitlets() {
    	final String slitlets = fSlitlets.get();
    	// An unset string leaves the bean's slitlets as they were.
    	if ((fBean == null) || (slitlets == null)) {
    		return;
    	}
    	fBean.setSlitletsInformation(MsaShuttersField.stringToSlitlets(slitlets));
    }

    @CosiConstraint
    private void constraintSyncConfig() {
        if (fConfig.isSpecified() && (fBean != null)) {
            // Only a specified string is decoded; an unset field leaves the bean's config
            // untouched.
            fBean.config = MsaShuttersField.loadFromString(fConfig.get());
        }
    }

    public static class ConfigurationCalculator implements Calculator<Collection<? extends Configuration>> {
        private final TinaDocumentElement fSibling;

        public ConfigurationCalculator(TinaDocumentElement pSibling) {
            // A null sibling is rejected here with NullPointerException.
            fSibling = Preconditions.checkNotNull(pSibling);
        }

        @Override
        public Collection<? extends Configuration> calculate() {
            // Returns an empty list when the sibling has no parent; otherwise the parent must be
            // an MsaBeanPrototype, and its configurations are returned.
            return ((fSibling == null) || (fSibling.getParent() == null)) ? ImmutableList.<Configuration>of()
                    : ((MsaBeanPrototype) fSibling.getParent()).getConfigurations();
        }
    }
}

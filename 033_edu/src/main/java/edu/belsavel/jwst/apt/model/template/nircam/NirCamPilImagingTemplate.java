/*
 * Defines a NIRCam template that holds a set of filter exposures in one child container. The
 * container's factory builds each new exposure bound to this template. The constructor registers
 * the container, narrows the inherited module field to two modules and exposes that field as the
 * only property. It then installs a diagnostic that fires while the container is empty, and
 * finishes COSI setup last. The data volume calculator is rebuilt on each request from
 * per-exposure groups, integrations and readout patterns.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamPilImagingTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirCamPilImagingDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.Arrays;
import java.util.List;

/**
 * NIRCam PIL Imaging Template.  This template
 * contains a series of filters and exposures taken through those filters.
 */
public class NirCamPilImagingTemplate extends NirCamTemplate {

  /**
   * Narrows the module choices; the inherited field otherwise allows every NirCamModule value.
   */
  private static final NirCamInstrument.NirCamModule[] LEGAL_MODULES = { NirCamModule.A, NirCamModule.B };

  private final CreationAction<NirCamPilImagingExposureSpecification> fFactory =
          new CreationAction<NirCamPilImagingExposureSpecification>(NirCamPilImagingExposureSpecification.class,
                                                                    "New PIL Imaging Filter", null, "NirCamPilImagingExposure") {
            @Override
            public NirCamPilImagingExposureSpecification makeInstance() {
              // Binds each new exposure to the enclosing template instance rather than to the
              // anonymous factory.
              return new NirCamPilImagingExposureSpecification(NirCamPilImagingTemplate.this);
            }
          };

  /**
   * Built from fFactory, so exposures created through the container go through makeInstance above.
   */
  private final IncludedElementContainer fPilImagingExposureContainer = new IncludedElementContainer(fFactory);

  static {
    // register the form builder...
    FormFactory.registerFormBuilder(NirCamPilImagingTemplate.class, new NirCamPilImagingTemplateFormBuilder<>());
  }

  public NirCamPilImagingTemplate(final String templateName) {
    super(templateName);

    add(fPilImagingExposureContainer, true);

    // add legal values...
    module.setLegalValues(Arrays.asList(LEGAL_MODULES));

    setProperties(new TinaField[] { module });

    // add diagnostic constraints...
    addDiagnosticConstraints();

    // Runs after the container, legal values, properties and diagnostic constraint are set up, so
    // initialization sees the finished element.
    Cosi.completeInitialization(this, NirCamPilImagingTemplate.class);
  }

  public IncludedElementContainer getExposureContainer() {
    return fPilImagingExposureContainer;
  }

  @Override
  public List<NirCamPilImagingExposureSpecification> getExposures() {
    // Filters the container's children to the exposure class, so children of other types are left
    // out.
    return fPilImagingExposureContainer.getChildren(NirCamPilImagingExposureSpecification.class, TinaDocumentElement.ALL);
  }

  public void addExposure(final NirCamPilImagingExposureSpecification imagingExposure) {
    fPilImagingExposureContainer.add(imagingExposure, true);
  }

  protected void addDiagnosticConstraints() {
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
      @Override
      public Object[] getDiagStringArgs() {
        // The values 1 and "Filters" fill the minimum-count message.
        return new Object[] { 1, "Filters" };
      }

      @Override
      public boolean isDiagNeeded() {
        // The diagnostic holds while there are zero exposures and clears once at least one exists.
        Integer num = NirCamPilImagingTemplate.this.getExposures().size();
        return num == null || num.intValue() < 1;
      }
    });
  }

  @Override
  public DataVolumeCalculator getDataVolumeCalculator() {
    DataVolumeCalcUtil dvUtil = new DataVolumeCalcUtil(this);
    // A fresh calculator per call, built from the exposures present at that moment.
    return new NirCamPilImagingDvc(dvUtil.numGroupsByExp, dvUtil.numIntegrationsByExp, dvUtil.readoutPatByExp);
  }
}

/*
 * Imports Roman fixed targets from columned tabular data. FIXED_TARGET_COLUMNS lists the
 * recognised columns. Its import action is a RomanTargetImportAction, which reads rows through the
 * nested TableToFixedTargetConverter, and makeSource builds one RomanFixedTarget per row. A static
 * block registers the matching form builder with FormFactory when the class is first loaded.
 */
package edu.belsavel.roman.apt.io;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnDataType;
import edu.belsavel.apt.io.ColumnDataTypes;
import edu.belsavel.apt.io.ColumnatedDataImportAction;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.apt.io.TableToElementConverter;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanTargets;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.coords.Coords;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jdom2.Element;

public class RomanTargetImporter extends ColumnatedDataImporter<RomanFixedTarget> {

    /**
     * The column types are passed to the superclass constructor in this order.
     */
    static final List<ColumnDataType<?>> FIXED_TARGET_COLUMNS = ImmutableList.<ColumnDataType<?>>builder()
        .add(ColumnDataTypes.TARGET_NAME, ColumnDataTypes.ARCHIVE_NAME, ColumnDataTypes.CATEGORY, ColumnDataTypes.DESCRIPTION1,
            ColumnDataTypes.DESCRIPTION2, ColumnDataTypes.DESCRIPTION3, ColumnDataTypes.DESCRIPTION4, ColumnDataTypes.DESCRIPTION5,
            ColumnDataTypes.RA_TYPE, ColumnDataTypes.DEC_TYPE, ColumnDataTypes.RAUNC, ColumnDataTypes.DECUNC,
            ColumnDataTypes.RA_PROPER_MOTION_SCALAR, ColumnDataTypes.RA_PROPER_MOTION_UNITS, ColumnDataTypes.DEC_PROPER_MOTION_SCALAR,
            ColumnDataTypes.DEC_PROPER_MOTION_UNITS, ColumnDataTypes.EPOCH, ColumnDataTypes.PARALLAX, ColumnDataTypes.COMMENTS)
    .build();

    static {
        FormFactory.registerFormBuilder(RomanTargetImporter.class, new RomanTargetImporterFormBuilder());
    }

    /**
     * Field initializers run before the constructor body, so the action is built with this
     * importer before Cosi.completeInitialization is called.
     */
    private final RomanTargetImportAction fPerformImportAction = new RomanTargetImportAction(this);

    public RomanTargetImporter() {
        super(FIXED_TARGET_COLUMNS);
        Cosi.completeInitialization(this, RomanTargetImporter.class);
    }

    @Override
    public Element getDomElement() {
        // The importer is not meant to be persisted, so any attempt to serialise it fails at once.
        throw new UnsupportedOperationException("This element shouldn't be saved/loaded.");
    }

    @Override
    public ColumnatedDataImportAction<RomanFixedTarget> getImportAction() {
        return fPerformImportAction;
    }

    @Override
    public String getTypeName() {
        return "Roman Target Importer";
    }

    @Override
    public RomanTargets getParent() {
        // The cast assumes the importer is placed under RomanTargets, and it throws
        // ClassCastException otherwise.
        return (RomanTargets) super.getParent();
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification)super.getTinaDocument();
    }

    @Override
    public String toString() {
        return "Roman Target Importer";
    }

    public static class TableToFixedTargetConverter extends TableToElementConverter<RomanFixedTarget> {

        public TableToFixedTargetConverter(RomanTargetImporter importer) {
            super(importer);
        }

        @Override
        protected RomanTargetImporter getImporter() {
            return (RomanTargetImporter) super.getImporter();
        }

        @Override
        public RomanFixedTarget makeSource(List<String> row) throws IllegalArgumentException {

            RomanFixedTarget fixedTarget = new RomanFixedTarget();

            fixedTarget.setName(readSingularValue(ColumnDataTypes.TARGET_NAME, row));
            fixedTarget.setArchiveName(readSingularValue(ColumnDataTypes.ARCHIVE_NAME, row));

            fixedTarget.setCategory(readSingularValue(ColumnDataTypes.CATEGORY, row));

            // Only description columns that are initialized are read, and empty cells are dropped.
            // For example, if DESCRIPTION1 holds "star" and DESCRIPTION3 is blank, the list is
            // ["star"].
            final List<String> descriptions = Stream.of(ColumnDataTypes.DESCRIPTION1, ColumnDataTypes.DESCRIPTION2,
                            ColumnDataTypes.DESCRIPTION3, ColumnDataTypes.DESCRIPTION4, ColumnDataTypes.DESCRIPTION5)
                    .filter(this::columnInitialized).map(type -> (String) readSingularValue(type, row))
                    .filter(Objects::nonNull).collect(Collectors.toList());
            // An empty list is never set, so the target's description is left alone when no
            // description values are present.
            if (!descriptions.isEmpty()) {
                fixedTarget.setDescription(descriptions);
            }

            fixedTarget.setCoordinates(new Coords(readSingularValue(ColumnDataTypes.RA_TYPE, row),
                                                  readSingularValue(ColumnDataTypes.DEC_TYPE, row)));

            // The remaining equatorial fields for this row are set by the EQUATORIAL target type,
            // using this importer.
            FixedTargetImportAction.TargetType.EQUATORIAL.assignTypeBasedFields(getImporter(), fixedTarget, row);

            // Proper motion is set when either its scalar column or its units column is
            // initialized. Both values are then passed together.
            if (columnInitialized(ColumnDataTypes.RA_PROPER_MOTION_SCALAR) ||
                columnInitialized(ColumnDataTypes.RA_PROPER_MOTION_UNITS)) {

                fixedTarget.setRAPM(readSingularValue(ColumnDataTypes.RA_PROPER_MOTION_SCALAR, row),
                                        readSingularValue(ColumnDataTypes.RA_PROPER_MOTION_UNITS, row));
            }

            if (columnInitialized(ColumnDataTypes.DEC_PROPER_MOTION_SCALAR) ||
                columnInitialized(ColumnDataTypes.DEC_PROPER_MOTION_UNITS)) {

                fixedTarget.setDecPM(readSingularValue(ColumnDataTypes.DEC_PROPER_MOTION_SCALAR, row),
                                        readSingularValue(ColumnDataTypes.DEC_PROPER_MOTION_UNITS, row));
            }

            // These optional columns go through ifSpecified instead of calling the setters
            // directly.
            ifSpecified(ColumnDataTypes.EPOCH, row, fixedTarget::setEpoch);
            ifSpecified(ColumnDataTypes.PARALLAX, row, fixedTarget::setParallax);
            ifSpecified(ColumnDataTypes.COMMENTS, row, fixedTarget::setComment);

            return fixedTarget;
        }
    }
}

/*
 * Produces the HTML tooltip text and row labels shown for activities. A private visitor walks an
 * activity, merging the ActivityInfo of a sequence with that of every nested component, and the
 * text methods read instruments, optics, templates, visits and dither pointings from the merged
 * result. Activity subclasses can return anonymous subclasses that override getToolTip or
 * getLabel; because getToolTip asks the activity's own description for the label, overriding
 * getLabel alone also changes the tooltip heading.
 */
package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;
import java.util.stream.Collectors;

public class Description {

    private final InfoBuilder fInfoBuilder;

    public Description() {
        fInfoBuilder = new InfoBuilder();
    }

    /**
     * Sections appear in a fixed order: instruments, the label with the whole-second duration,
     * distinct optics, a component list for sequences, then a numbered table of dither positions;
     * the instrument and optics sections are skipped when there are no optical elements.
     */
    String getToolTip(Activity self) {
        ActivityInfo info = fInfoBuilder.dispatch(self);
        StringBuilder builder = new StringBuilder();
        if (!info.getOpticalElements().isEmpty()) {
            builder.append(String.format("Instruments: %s<br/>", getInstrumentNames(info)));
        }
        builder.append(String.format("%s: %s seconds", self.getDescription().getLabel(self), self.getDuration().toSeconds()));

        if (!info.getOpticalElements().isEmpty()) {
            builder.append("<ul>");
            info.getOpticalElements().stream()
                    .map(Object::toString)
                    .distinct()
                    .forEach(opticsInfo -> builder.append(String.format("<li>%s</li>", opticsInfo)));
            builder.append("</ul>");
        }
        if (self instanceof Activity.ActivitySequence) {
            builder.append(componentTable((Activity.ActivitySequence) self));
        }
        List<ActivityInfo.PointingInfo> pointings = info.getPointings();
        if (!pointings.isEmpty()) {
            // Falls back to "<unknown>" when the merged info carries no dither aperture.
            builder.append(String.format("Positions in %s aperture ideal frame (arcseconds)",
                    info.getDitherAperture().map(SiafEntry::getApertureName).orElse("<unknown>")));
            builder.append("<table>");
            builder.append("<tr><th>#</th><th>X''</th><th>Y''</th></tr>");

            // Rows are numbered from 1, so the third pointing shows as row 3, with offsets rounded
            // to three decimals.
            for (int i = 0; i < pointings.size(); i++) {
                builder.append(String.format("<tr><td>%s</td><td>%.3f</td><td>%.3f</td></tr>",
                        (i + 1), pointings.get(i).x(), pointings.get(i).y()));
            }
            builder.append("</table>");
        }

        return builder.toString();
    }

    /**
     * Each non-empty component gets one item named by its sole template, else its sole optical
     * element, else its label; for example, a component whose info holds two templates and one
     * optical element is named by that element.
     */
    private String componentTable(Activity.ActivitySequence self) {
        StringBuilder builder = new StringBuilder();
        builder.append("<ul>");
        self.getSequence().stream()
                .filter(activity -> !(activity instanceof Activity.EmptyActivity))
                .forEach(activity -> {
                    ActivityInfo subActivityInfo = fInfoBuilder.dispatch(activity);
                    builder.append("<li>");
                    if (subActivityInfo.getTemplates().size() == 1) {
                        builder.append(String.format("%s: ", subActivityInfo.getTemplates().get(0).getTemplateName()));
                    } else if (subActivityInfo.getOpticalElements().size() == 1) {
                        builder.append(String.format("%s: ", subActivityInfo.getOpticalElements().get(0).toString()));
                    } else {
                        builder.append(String.format("%s: ", activity.getDescription().getLabel(activity)));
                    }
                    builder.append(String.format("%ss", activity.getDuration().getSeconds()));
                    builder.append("</li>");
                });
        builder.append("</ul>");
        return builder.toString();
    }

    String getLabel(Activity self) {
        return self.getType().getLabel();
    }

    /**
     * Reads the first visit, so the merged info needs at least one visit; for observation 3, visit
     * 1 and templates A, A, B the result is "3:1 :: A, B".
     */
    public String getRowLabel(Activity self) {
        ActivityInfo info = fInfoBuilder.dispatch(self);
        ActivityInfo.VisitInfo visit = info.getVisits().get(0);
        return String.format("%s:%s :: %s",
                visit.getObservationNumber(),
                visit.getVisitNumber(),
                info.getTemplates().stream()
                        .map(ActivityInfo.TemplateInfo::getTemplateName)
                        .distinct()
                        .collect(Collectors.joining(", ")));
    }

    /**
     * Distinct keeps first-seen order, so instruments appear in the order their optics occur.
     */
    List<String> getInstrumentNames(ActivityInfo activityInfo) {
        return activityInfo.getOpticalElements().stream()
                .map(ActivityInfo.OpticsInfo::getInstrument)
                .distinct()
                .collect(Collectors.toList());
    }

    private static class InfoBuilder implements Activity.ActivityVisitor<ActivityInfo> {

        @Override
        public ActivityInfo visitSequence(Activity.ActivitySequence activity) {
            // Starts from the sequence's own info and merges each child's result in turn, so
            // nested sequences are flattened into one info.
            return activity
                    .getSequence()
                    .stream()
                    .map(component -> component.accept(this))
                    .reduce(activity.getInfo(), ActivityInfo::merge);
        }

        @Override
        public ActivityInfo visitAtomic(Activity.AtomicActivity activity) {
            // A parallel slot reports the info of its pure parallels instead of its own.
            if (activity instanceof Activity.ParallelSlot) {
                return dispatch(((Activity.ParallelSlot) activity).getPureParallels());
            }
            return activity.getInfo();
        }

        @Override
        public ActivityInfo visitEmpty(Activity.EmptyActivity activity) {
            return activity.getInfo();
        }
    }


}

/*
 * Walks an activity tree and adds up the SCIENCE-type duration of the activities whose info names
 * the template given at construction. Sequences sum their children through dispatch, atomic
 * activities contribute at most one match, and empty activities contribute nothing.
 */
package edu.belsavel.jwst.apt.model.timing;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.template.JwstTemplate;

import java.time.Duration;
import java.util.List;

public class TemplateScienceTimeVisitor implements Activity.ActivityVisitor<Duration> {

    private final JwstTemplate<?> fTemplate;


    public TemplateScienceTimeVisitor(JwstTemplate<?> template) {
        fTemplate = template;
    }


    @Override
    public Duration visitSequence(Activity.ActivitySequence sequence) {
        // An empty sequence gives Duration.ZERO, because reduce yields no value.
        return sequence.getSequence().stream()
                .map(this::dispatch)
                .reduce(Duration::plus)
                .orElse(Duration.ZERO);
    }

    @Override
    public Duration visitAtomic(Activity.AtomicActivity atomic) {
        // Check the activity itself first, then its parallel activities
        final List<? extends Activity> parallel = atomic.getParallelActivities().orElse(ImmutableList.of());

        // The atomic activity goes first in the list, so its own template match wins over its
        // parallel activities.
        final Iterable<Activity> iterable = ImmutableList.<Activity>builder()
                .add(atomic)
                .addAll(parallel)
                .build();
        // Only the first matching activity is counted; the method returns on it, so a later
        // parallel activity for the same template adds nothing.
        for (Activity activity : iterable) {
            // If the activity is derived from a template equal to this template, then count its contribution.
            final boolean canCountThis = activity.getInfo().getTemplates().stream()
                    .map(ActivityInfo.TemplateInfo::getTemplate)
                    .anyMatch(fTemplate::equals);
            if (canCountThis) {
                // Only the SCIENCE part of the matched activity's duration is returned, not its
                // whole duration.
                return activity.getDurationOfType(ActivityType.AtomicActivityType.SCIENCE);
            }
        }

        return Duration.ZERO;
    }


    @Override
    public Duration visitEmpty(Activity.EmptyActivity empty) {
        return Duration.ZERO;
    }


}

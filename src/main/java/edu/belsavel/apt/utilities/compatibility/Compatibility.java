/*
 * Keeps a static registry of named Project objects and checks classes against the version range in
 * their CompatibleWith annotation. A project must first be registered through defineProject,
 * because project, and so isCompatible for an annotated class, throws IllegalStateException for an
 * unknown name. isCompatible asks the registered project whether its current version lies in the
 * annotated range, and compatibilityDiagnostic passes the negated result to DiagnosticManager for
 * a Diagnosable.
 */
package edu.belsavel.apt.utilities.compatibility;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;

public class Compatibility {

    private static final Map<String, Project> sProjects = CosiMap.linkedHashMap("Compatibility Project Map");

    public static Project defineProject(String name, String defaulVersion, Project.VersionComparator versionComparator) {
        // Uses the name as the system property suffix too, and "0" as the minimum version.
        return defineProject(name, name, defaulVersion, "0", versionComparator);
    }

    public static Project defineProject(
            String name,
            String projectSystemPropertyName,
            String defaulVersion,
            String minimumVrsion,
            Project.VersionComparator versionComparator
    ) {
        Preconditions.checkNotNull(name);
        Preconditions.checkNotNull(versionComparator);
        Preconditions.checkNotNull(defaulVersion);

        // A duplicate name is rejected rather than replacing the registered project, so each name
        // keeps one instance.
        if (sProjects.containsKey(name)) {
            throw new IllegalStateException(name + " is already defined.");
        }

        sProjects.put(name, new Project(name, projectSystemPropertyName, defaulVersion, minimumVrsion, versionComparator));

        return sProjects.get(name);
    }

    public static Project project(String name) {
        Preconditions.checkNotNull(name);

        if (!sProjects.containsKey(name)) {
            throw new IllegalStateException(name + " is not a defined project.");
        }

        return sProjects.get(name);
    }

    public static Collection<Project> getProjects() {
        return Collections.unmodifiableCollection(sProjects.values());
    }

    public static boolean isCompatible(Class<?> domClass) {
        // A class without the annotation counts as compatible. The annotation's empty defaults go
        // to Project.between unchanged, where before treats an empty bound as no limit.
        return Optional.ofNullable(domClass.getAnnotation(CompatibleWith.class))
                .map(compatibilityAnnotation -> project(compatibilityAnnotation.project()).between(compatibilityAnnotation.equalOrAfter(), compatibilityAnnotation.before())
                )
                .orElse(true);
    }

    public static void compatibilityDiagnostic(Diagnosable diagnosable) {
        Class<?> domClass = diagnosable.getClass();
        // projectName stays null for an unannotated class, and such a class is compatible, so the
        // last argument is false.
        String projectName = domClass.isAnnotationPresent(CompatibleWith.class) ? domClass.getAnnotation(CompatibleWith.class).project() : null;
        DiagnosticManager.ensureDiagnostic(diagnosable, "Compatibility", "Compatibility", Severity.ERROR, diagnosable + " is not compatible with " + projectName, null, !isCompatible(domClass));
    }

}

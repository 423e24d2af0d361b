package edu.belsavel.apt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.Target;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The BuildFileGenerator Ant task run by Ant on a build data file made for it
 * (generate-build.xml beside antbuilddata.xml): the build file it writes is one Ant reads, with a
 * target per subsystem and target, their dependencies and the compound target.
 */
class BuildFileGeneratorTest {

    @TempDir
    Path fDir;

    /**
     * init loads Ant's built-in task definitions before the file is parsed.
     */
    private static Project load(File iBuildFile) {
        Project lProject = new Project();
        lProject.init();
        // as Ant's command line does
        lProject.setUserProperty("ant.file", iBuildFile.getAbsolutePath());
        ProjectHelper.configureProject(lProject, iBuildFile);
        return lProject;
    }

    @Test
    void theTaskWritesABuildFileWithTheSubsystemTargets() throws Exception {
        Project lGenerate = load(new File(getClass().getResource("generate-build.xml").toURI()));
        // A user property overrides any out.dir that the build file itself sets.
        lGenerate.setUserProperty("out.dir", fDir.toString());
        lGenerate.executeTarget("generate");

        // The generated file is named after the build data's project, TEST.
        Project lBuild = load(fDir.resolve("build-TEST.xml").toFile());
        assertEquals("build", lBuild.getDefaultTarget());
        // The lists are compared in order, so the order of dependencies is part of what is
        // checked.
        assertEquals(List.of("compileutil"), Collections.list(((Target) lBuild.getTargets().get("compiletina")).getDependencies()));
        assertEquals(List.of("clean", "compile"), Collections.list(((Target) lBuild.getTargets().get("build")).getDependencies()));
    }
}

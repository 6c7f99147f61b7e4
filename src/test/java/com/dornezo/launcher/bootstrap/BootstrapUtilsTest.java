/*
 * Checks the launch command built from parsed options and a library list. Also checks how the
 * JAVA_HOME export line is taken from a shell rc file or from a fixed fallback.
 */
package com.dornezo.launcher.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.junit.jupiter.api.Test;

class BootstrapUtilsTest {
    private static final List<File> LIBRARIES = List.of(new File("/libs/launcher.jar"), new File("/libs/javafx-base.jar"));

    /**
     * Parses with the program's own option set, so the tests exercise the real flags.
     */
    private static CommandLine parse(String... args) throws Exception {
        return new DefaultParser().parse(BootstrapUtils.getOptions(), args);
    }

    @Test
    void launchStringPutsTheSdkBeforeTheLibrariesAndDropsJavafxJars() throws Exception {
        final var launch = BootstrapUtils.getLaunchString(parse("-jfx", "/sdk", "-javaPath", "/opt/java"),
                LIBRARIES, "Main", List.of("--fast"));

        // Every argument is quoted except the add-modules flag, the main class and the program
        // arguments. -jfx /sdk becomes /sdk/lib ahead of the libraries, and javafx-base.jar is
        // left out of both paths.
        assertEquals("\"/opt/java\" \"-cp\" \"/libs/launcher.jar\" \"--module-path\" \"/sdk/lib:/libs/launcher.jar\""
                + " --add-modules=ALL-MODULE-PATH Main --fast", launch);
    }

    @Test
    void launchStringWithoutSdkHoldsOnlyTheLibraries() throws Exception {
        // The expectation below holds only while no SDK is installed under the working directory.
        assertFalse(new File(Constants.WORKING_DIRECTORY, "javafx/lib").exists());

        final var launch = BootstrapUtils.getLaunchString(parse(), LIBRARIES, "Main", List.of());

        assertTrue(launch.contains("\"--module-path\" \"/libs/launcher.jar\""), launch);
    }

    @Test
    void exportJavaHomeComesFromTheRcFileOrTheFallback() throws Exception {
        final var zshrc = new File(Constants.USER_HOME, ".zshrc").toPath();
        Files.createDirectories(zshrc.getParent());
        // The expected result shows that the indented line is passed over and that the quotes
        // around the value are removed.
        Files.writeString(zshrc, "  export JAVA_HOME=/indented\nexport JAVA_HOME=\"/opt/jdk\"\n");
        try {
            assertEquals("export JAVA_HOME=/opt/jdk", BootstrapUtils.determineExportJavaHome("zsh"));
        } finally {
            // Deleted in finally so the fallback check below sees no rc file.
            Files.delete(zshrc);
        }

        // With the rc file gone, the line falls back to a JDK path under the user's home.
        assertEquals("export JAVA_HOME=" + Constants.USER_HOME + "/Java21-Temurin/jdk-21.0.1+12/Contents/Home",
                BootstrapUtils.determineExportJavaHome("zsh"));
    }
}

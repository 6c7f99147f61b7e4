/*
 * Builds a minimal Maven repository in the default directory layout. It checks that MavenDownload
 * picks the newest launcher version and pulls in its dependency; the bootstrap end-to-end test
 * reuses the same repository.
 */
package com.dornezo.launcher.bootstrap.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornezo.launcher.bootstrap.Constants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MavenDownloadTest {
    /**
     * Lays out com.dornezo:launcher 1.0.0 and 1.1.0, each depending on com.dornezo:launcher-common.
     */
    public static Path repository(Path root) throws IOException {
        final var common = "<dependencies><dependency><groupId>com.dornezo</groupId>"
                + "<artifactId>launcher-common</artifactId><version>1.0.0</version></dependency></dependencies>";
        lay(root, "launcher", "1.0.0", common);
        lay(root, "launcher", "1.1.0", common);
        lay(root, "launcher-common", "1.0.0", "");
        // Lists both launcher versions so that the open version range in MavenDownload resolves to
        // 1.1.0.
        Files.writeString(root.resolve("com/dornezo/launcher/maven-metadata.xml"), "<metadata><groupId>com.dornezo</groupId>"
                + "<artifactId>launcher</artifactId><versioning><versions><version>1.0.0</version>"
                + "<version>1.1.0</version></versions></versioning></metadata>");
        return root;
    }

    private static void lay(Path root, String artifact, String version, String dependencies) throws IOException {
        // Group com.dornezo maps to com/dornezo, followed by the artifact and version directories,
        // as the default layout requires.
        final var dir = Files.createDirectories(root.resolve("com/dornezo/" + artifact + "/" + version));
        Files.writeString(dir.resolve(artifact + "-" + version + ".pom"), "<project><modelVersion>4.0.0</modelVersion>"
                + "<groupId>com.dornezo</groupId><artifactId>" + artifact + "</artifactId><version>" + version
                + "</version>" + dependencies + "</project>");
        // The jar holds only a short text, because resolution reads the POMs and not the jar
        // contents.
        Files.writeString(dir.resolve(artifact + "-" + version + ".jar"), artifact + " " + version);
    }

    @Test
    void downloadsTheNewestLauncherAndItsDependency(@TempDir Path dir) throws IOException {
        final var files = MavenDownload.download(repository(dir).toUri().toString(), "com.dornezo", "launcher");

        // launcher-common comes from the 1.1.0 POM's dependency list, and the resolver lists the
        // root artifact first.
        assertEquals(List.of("launcher-1.1.0.jar", "launcher-common-1.0.0.jar"), files.stream().map(File::getName).toList());
        // Files land in the local repository under the working directory, not in the temp
        // directory that holds the remote repository.
        assertTrue(files.stream().allMatch(it -> it.toPath().startsWith(Constants.WORKING_DIRECTORY.toPath())));
    }
}

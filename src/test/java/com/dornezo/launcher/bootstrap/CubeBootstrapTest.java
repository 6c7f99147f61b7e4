/*
 * Runs the bootstrap end to end in a child JVM. A local HTTP server serves a tiny JavaFX tar.gz,
 * and a file-based Maven repository supplies the launcher; both locations reach the child as
 * system properties. The test then checks the exit status, the unpacked SDK file and the generated
 * run.sh. A second test passes an unknown option and checks the usage text and the exit status.
 */
package com.dornezo.launcher.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornezo.launcher.bootstrap.download.MavenDownloadTest;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.jupiter.api.Test;

class CubeBootstrapTest {
    /** Runs CubeBootstrap.main in a child JVM with its own user.home under target/. */
    private static String run(Path home, List<String> properties, String... args) throws Exception {
        // Reuses this JVM's java binary and class path so the child finds CubeBootstrap and its
        // libraries. It points user.home at the temp directory, so everything under .dornezo lands
        // there.
        final var command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path")));
        // System properties must come before the main class name, or the JVM hands them to the
        // program as arguments.
        command.addAll(properties);
        command.add(CubeBootstrap.class.getName());
        command.addAll(List.of(args));
        // Merging stderr and reading all output before waitFor keeps the child from blocking on a
        // full pipe.
        final var process = new ProcessBuilder(command).redirectErrorStream(true).start();
        final var output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The exit code becomes the first line, which the tests check with startsWith.
        return process.waitFor() + "\n" + output;
    }

    private static byte[] javafxArchive() throws Exception {
        final var bytes = new ByteArrayOutputStream();
        try (var tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(bytes))) {
            final var content = "stand-in".getBytes(StandardCharsets.UTF_8);
            final var entry = new TarArchiveEntry("javafx-sdk-21.0.2/lib/javafx.properties");
            // The size goes into the entry header, so it must be set before putArchiveEntry.
            entry.setSize(content.length);
            tar.putArchiveEntry(entry);
            tar.write(content);
            tar.closeArchiveEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    void installsJavaFXDownloadsTheLauncherAndWritesTheRunScript() throws Exception {
        final var home = Files.createTempDirectory(Path.of("target"), "home").toAbsolutePath();
        final var archive = javafxArchive();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        final var server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdk.tar.gz", exchange -> {
            exchange.sendResponseHeaders(200, archive.length);
            exchange.getResponseBody().write(archive);
            exchange.close();
        });
        server.start();
        try {
            final var repository = MavenDownloadTest.repository(home.resolve("repository")).toUri();
            final var output = run(home, List.of("-Ddornezo.maven=" + repository,
                    "-Ddornezo.javafx=http://127.0.0.1:" + server.getAddress().getPort() + "/sdk.tar.gz"),
                    "-javaPath", "/bin/true");

            assertTrue(output.startsWith("0\n"), output);
            final var v2 = home.resolve(".dornezo/v2");
            assertEquals("stand-in", Files.readString(v2.resolve("javafx/lib/javafx.properties")));
            final var script = Files.readString(v2.resolve("run.sh"));
            // The newest launcher, 1.1.0, and its dependency must both be on the class path, with
            // /bin/true as the java command.
            assertTrue(script.startsWith("\"/bin/true\" \"-cp\" ") && script.contains("launcher-1.1.0.jar")
                    && script.contains("launcher-common-1.0.0.jar")
                    && script.contains(" com.dornezo.launcher.CubeLauncher"), script);
        } finally {
            server.stop(0);
        }
    }

    @Test
    void unknownOptionPrintsTheHelpAndExits1() throws Exception {
        final var output = run(Files.createTempDirectory(Path.of("target"), "home").toAbsolutePath(), List.of(), "-nope");

        assertTrue(output.startsWith("1\n") && output.contains("usage: launcher") && output.contains("-bootver"), output);
    }
}

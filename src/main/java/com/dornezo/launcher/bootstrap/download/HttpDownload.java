/*
 * Fetches a gzip-compressed tar with the shared bootstrap HTTP client and unpacks it while it
 * streams. Each entry is written under the working directory's javafx folder, with the part of its
 * name matched by a constant pattern removed.
 */
package com.dornezo.launcher.bootstrap.download;

import com.dornezo.launcher.bootstrap.BootstrapHttpClient;
import com.dornezo.launcher.bootstrap.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import lombok.SneakyThrows;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

public final class HttpDownload {
    /**
     * Streams the JavaFX SDK .tar.gz into WORKING_DIRECTORY/javafx, dropping the archive's top
     * folder so that its lib/ lands at WORKING_DIRECTORY/javafx/lib.
     */
    @SneakyThrows
    public static void downloadJavaFXForLinux() {
        final var target = new File(Constants.WORKING_DIRECTORY, "javafx");
        // The body comes back as a stream, so the archive is unpacked as its bytes arrive rather
        // than held in memory.
        final var response = BootstrapHttpClient.getHttpClient().send(
                HttpRequest.newBuilder(URI.create(Constants.JAVA_FX_21)).build(),
                HttpResponse.BodyHandlers.ofInputStream());

        try (var tar = new TarArchiveInputStream(new GzipCompressorInputStream(new BufferedInputStream(response.body())))) {
            TarArchiveEntry entry;
            while ((entry = tar.getNextEntry()) != null) {
                // For example, javafx-sdk-21.0.2/lib/javafx.properties becomes
                // javafx/lib/javafx.properties, as the bootstrap test expects.
                final var file = new File(target, entry.getName().replaceFirst(Constants.JAVA_FX_21_REGEX, ""));
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parents are created because a file entry may come before, or without, an
                    // entry for its directory.
                    file.getParentFile().mkdirs();
                    // Copying from the tar stream reads only the current entry; REPLACE_EXISTING
                    // lets a rerun overwrite an earlier install instead of throwing.
                    Files.copy(tar, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}

package com.dornezo.launcher.bootstrap.download;

import com.dornezo.launcher.bootstrap.Constants;

import java.io.File;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.collection.CollectRequest;
import org.eclipse.aether.graph.Dependency;
import org.eclipse.aether.repository.RemoteRepository;
import org.eclipse.aether.resolution.ArtifactResult;
import org.eclipse.aether.resolution.DependencyRequest;
import org.eclipse.aether.supplier.RepositorySystemSupplier;
import org.eclipse.aether.supplier.SessionBuilderSupplier;
import org.eclipse.aether.util.artifact.JavaScopes;
import org.eclipse.aether.util.filter.DependencyFilterUtils;

public final class MavenDownload {
    /**
     * Resolves the newest version of group:artifact and all its transitive runtime dependencies
     * into WORKING_DIRECTORY/libraries and returns their files in the resolver's order.
     */
    @SneakyThrows
    public static List<File> download(String repository, String group, String artifact) {
        final var system = new RepositorySystemSupplier().get();
        // System properties let POM profiles activated by OS pick this machine's.
        try (var session = new SessionBuilderSupplier(system).get()
                .withLocalRepositoryBaseDirectories(new File(Constants.WORKING_DIRECTORY, "libraries").toPath())
                .setSystemProperties(System.getProperties())
                .build()) {
            final var remote = new RemoteRepository.Builder("dornezo", "default", repository).build();
            // The range [0,) lets the repository's maven-metadata.xml pick the newest version.
            final var dependency = new Dependency(new DefaultArtifact(group + ":" + artifact + ":[0,)"), JavaScopes.RUNTIME);
            final var request = new DependencyRequest(new CollectRequest(dependency, List.of(remote)),
                    DependencyFilterUtils.classpathFilter(JavaScopes.RUNTIME));

            return system.resolveDependencies(session, request).getArtifactResults().stream()
                    .map(ArtifactResult::getArtifact)
                    .map(it -> it.getPath().toFile())
                    .toList();
        } finally {
            system.shutdown();
        }
    }
}

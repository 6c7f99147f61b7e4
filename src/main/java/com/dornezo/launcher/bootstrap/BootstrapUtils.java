/*
 * Defines the command-line options and builds the single shell command that starts the downloaded
 * launcher. getLaunchString resolves the JavaFX lib directory and the java binary, puts the
 * non-JavaFX libraries on both the class path and the module path, then appends the main class and
 * its arguments. determineExportJavaHome returns a JAVA_HOME export line for the caller to put in
 * front of that command.
 */
package com.dornezo.launcher.bootstrap;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BootstrapUtils {
    public static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    @NotNull
    public static Options getOptions() {
        // Each of the four options takes one argument, and values are read by short name, as
        // getLaunchString does with jfx and javaPath.
        final var options = new Options();

        Option javafx = new Option("jfx",
                "javafx-sdk-path",
                true,
                "path to the javafx sdk");

        Option dir = new Option("dir",
                "dir",
                true,
                "working directory");

        Option legacyBootstrapVersion = new Option("bootver",
                "bootstrap-version",
                true,
                "legacy bootstrap version");

        Option javaPath = new Option("javaPath",
                "javaPath",
                true,
                "Optional java path");

        options.addOption(javafx);
        options.addOption(dir);
        options.addOption(legacyBootstrapVersion);
        options.addOption(javaPath);

        return options;
    }

    public static String getLaunchString(CommandLine options, List<File> libraries, String main, List<String> arguments) {
        // A jfx value becomes its lib subdirectory plus the path separator, so /opt/fx gives
        // /opt/fx/lib: on Linux. Without it, the working directory's javafx/lib is used if it
        // exists; otherwise the empty string adds nothing to the module path.
        final var javafxPath = Optional.ofNullable(options.getOptionValue("jfx", null))
                                       .map(it -> it + File.separator + "lib" + File.pathSeparator)
                                       .orElseGet(() -> {
            final var javafx = new File(Constants.WORKING_DIRECTORY, "javafx/lib");

            if (Files.notExists(Constants.WORKING_DIRECTORY.toPath().resolve("javafx/lib"))) {
                return "";
            }

            return (javafx.getAbsolutePath() + File.pathSeparator);
        });

        String javaPath = Optional.ofNullable(options.getOptionValue("javaPath"))
                                  .orElse(determinePathToJavaBinary());

        LOGGER.info("Java path is {}", javaPath);

        // Any library whose absolute path contains javafx is dropped, so JavaFX comes only from
        // the directory resolved above.
        libraries = libraries.stream().filter(file -> !file.getAbsolutePath().contains("javafx")).collect(Collectors.toList());

        // On Windows the command starts with '. ' because the script runs in PowerShell, where a
        // quoted path on its own is only a string and needs an operator to run it. An empty
        // arguments list leaves a trailing space.
        final var generatedString = String.join(" ", Stream.of(
                (System.getProperty("os.name").toLowerCase().contains("win") ? ". " : "") + "\"" + javaPath + "\"",
                "\"-cp\" \"" + libraries.stream().map(File::getAbsolutePath).collect(Collectors.joining(File.pathSeparator)) + "\"",
                "\"--module-path\" \"" + javafxPath + libraries.stream().map(File::getAbsolutePath).collect(Collectors.joining(File.pathSeparator)) + "\"",
                "--add-modules=ALL-MODULE-PATH",
                main,
                String.join(" ", arguments)
        ).toList());

        LOGGER.info(generatedString);

        return generatedString;
    }

    private static String determinePathToJavaBinary() {
        return System.getProperty("os.name").toLowerCase().contains("win")
                ? Paths.get(System.getProperty("java.home"), "bin", "javaw.exe").toString()
                : "/usr/bin/java";
    }

    public static String determineExportJavaHome(String shell) {
        final var shellRcPath = Constants.USER_HOME + "/." + shell + "rc";
        final var backupExportJavaHome = "export JAVA_HOME=" + String.join(File.separator,
                String.valueOf(Constants.USER_HOME),
                "Java21-Temurin",
                Constants.JAVA_VERSION,
                "Contents",
                "Home"
        );
        try {
            // A missing or unreadable rc file throws IOException and falls through to the fallback
            // export. Only the first line starting exactly with the export prefix counts, and all
            // its double quotes are removed: export JAVA_HOME="/opt/jdk" becomes export
            // JAVA_HOME=/opt/jdk.
            final var lines = Files.readAllLines(Paths.get(shellRcPath));
            final var javaHome = lines.stream()
                    .filter(line -> line.startsWith("export JAVA_HOME="))
                    .findFirst()
                    .map(line -> {
                        LOGGER.info("Found JAVA_HOME in rc file!");
                        return line.replaceAll("\"", "").trim();
                    });

            return javaHome.orElse(backupExportJavaHome);
        } catch (IOException ignored) {}

        return backupExportJavaHome;
    }
}

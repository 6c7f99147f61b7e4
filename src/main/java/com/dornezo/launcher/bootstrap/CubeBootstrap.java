/*
 * Entry point that fetches the current launcher and hands control to it. main shows the splash
 * window on the event thread and parses the options. On Linux it installs JavaFX into the working
 * directory if its lib folder is missing. It then downloads the launcher artifact and its
 * dependencies from the Maven repository, writes the launch command into a script, runs that
 * script with the platform's shell and exits. The downloaded files feed
 * BootstrapUtils.getLaunchString, which also looks for the JavaFX folder installed here.
 */
package com.dornezo.launcher.bootstrap;

import com.dornezo.launcher.bootstrap.download.HttpDownload;
import com.dornezo.launcher.bootstrap.download.MavenDownload;

import java.awt.Taskbar;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import lombok.SneakyThrows;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CubeBootstrap {
    public static final Logger LOGGER = LoggerFactory.getLogger("bootstrap");

    @SneakyThrows
    public static void main(String[] args) {
        // Some platforms do not support setting the taskbar icon; those failures are ignored so
        // startup continues.
        try {
            URL iconUrl = CubeBootstrap.class.getResource("/static/icon-macos.png");
            final Taskbar taskbar = Taskbar.getTaskbar();
            final Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
            taskbar.setIconImage(defaultToolkit.getImage(iconUrl));
        } catch (UnsupportedOperationException | SecurityException ignored) {}

        SwingUtilities.invokeLater(BootstrapGui::createAndShowGui);
        LOGGER.info("Welcome to the DorneZo Launcher Bootstrap!");

        final var options = BootstrapUtils.getOptions();
        final var parser = new DefaultParser();
        final var formatter = new HelpFormatter();

        CommandLine cmd = null;

        try {
            // On a parse error the help text is printed and the process exits with status 1, so
            // cmd is never null past this point.
            cmd = parser.parse(options, args);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
            formatter.printHelp("launcher", options);
            System.exit(1);
        }

        final var isLinux = System.getProperty("os.name").toLowerCase().contains("linux");
        final var isWindows = System.getProperty("os.name").toLowerCase().contains("win");
        final var isMac = System.getProperty("os.name").toLowerCase().contains("mac");

        // Only Linux gets JavaFX downloaded here; getLaunchString picks up
        // WORKING_DIRECTORY/javafx/lib when no jfx option is given.
        if (isLinux) {
            final var javafxLib = new File(Constants.WORKING_DIRECTORY, "javafx/lib");
            if (!javafxLib.exists()) {
                LOGGER.info("Downloading JavaFX for Linux...");
                HttpDownload.downloadJavaFXForLinux();
                LOGGER.info("JavaFX installed");
            } else {
                LOGGER.info("JavaFX found at {}, skipped installation.", javafxLib.getAbsolutePath());
            }
        }

        LOGGER.info("Starting download...");
        final var artifacts = MavenDownload.download(Constants.MAVEN, Constants.GROUP, Constants.ARTIFACT);

        LOGGER.info("Download complete! Installed {} artifacts.", artifacts.size());
        LOGGER.debug("Downloaded transitive artifacts: {}", artifacts);

        LOGGER.info("Starting {}!", Constants.LAUNCHER_MAIN);
        var launchString = BootstrapUtils.getLaunchString(cmd, artifacts, Constants.LAUNCHER_MAIN, List.of());

        String[] shell;
        Charset encoding = StandardCharsets.UTF_8;

        // shell[0] is the interpreter, shell[1] the script extension
        if (isWindows) {
            shell = new String[]{"powershell.exe", "ps1"};
            // Java's UTF-16 charset writes a byte-order mark, which lets PowerShell recognise the
            // script's encoding.
            encoding = StandardCharsets.UTF_16;
        } else if (isMac) {
            shell = new String[]{"zsh", "sh"};

            final var exportJavaHome = BootstrapUtils.determineExportJavaHome("zsh");

            LOGGER.info("export JAVA_HOME is {}", exportJavaHome);

            // The export runs in the same zsh invocation, so the java command after it sees
            // JAVA_HOME.
            launchString = exportJavaHome + "; " + launchString;
        } else {
            shell = new String[]{"bash", "sh"};
        }

        LOGGER.info("Launch string is {} chars long.", launchString.length());
        LOGGER.info("Shell is: {}, using {} encoding", Arrays.asList(shell), encoding);
        final var filename = "./run." + shell[1];
        final var file = new File(Constants.WORKING_DIRECTORY, filename);
        Files.writeString(file.toPath(), launchString, encoding);

        LOGGER.info("Generated launch script {}", file.toPath().toAbsolutePath());
        final var pb = new ProcessBuilder(shell[0], file.getPath());

        Thread.sleep(3_000);

        // The script is started without waiting for it; the following exit closes the splash
        // window, which has stayed up through the three-second pause.
        pb.start();

        LOGGER.info("Bye!");
        System.exit(0);
    }
}

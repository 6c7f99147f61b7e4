/*
 * Holds the fixed coordinates and paths the bootstrap shares: the Maven repository, group,
 * artifact and main class of the launcher, the Linux JavaFX archive, and the working directory
 * under the user's home.
 */
package com.dornezo.launcher.bootstrap;

import java.io.File;

public class Constants {
    /**
     * The repository URL and the JavaFX URL can be overridden with the dornezo.maven and
     * dornezo.javafx system properties.
     */
    public static final String MAVEN = System.getProperty("dornezo.maven", "https://repo.example/public/");

    public static final String GROUP = "com.dornezo";
    public static final String ARTIFACT = "launcher";
    public static final String LAUNCHER_MAIN = "com.dornezo.launcher.CubeLauncher";

    /**
     * Directory name of the fallback JAVA_HOME in BootstrapUtils.
     */
    public static final String JAVA_VERSION = "jdk-21.0.1+12";
    public static final String JAVA_FX_21 = System.getProperty("dornezo.javafx",
            "https://download.java.net/java/GA/javafx21.0.2/0dc89a29ffa34addbe3057926acea09a/GPL/openjfx-21.0.2_linux-x64_bin-sdk.tar.gz");
    public static final String JAVA_FX_21_REGEX = "^javafx-sdk-21\\.0\\.2/";

    public static final File WORKING_DIRECTORY = new File(System.getProperty("user.home"), ".dornezo/v2");
    public static final File USER_HOME = new File(System.getProperty("user.home"));
}

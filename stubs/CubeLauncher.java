// Stand-in for the real DorneZo launcher, which is another program: it only records that it was
// started, with its arguments and class path, in ~/.dornezo/v2/launcher.log, and exits.
package com.dornezo.launcher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

public class CubeLauncher {
    public static void main(String[] args) throws Exception {
        final var line = CubeLauncher.class.getName() + " " + Arrays.toString(args)
                + " classpath=" + System.getProperty("java.class.path") + System.lineSeparator();
        Files.writeString(Path.of(System.getProperty("user.home"), ".dornezo/v2/launcher.log"), line,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}

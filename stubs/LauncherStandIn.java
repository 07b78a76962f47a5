package stubs;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the launcher program that the preloader starts with java -jar: prints one line in
 * the preloader's log format to stdout and one to stderr, then exits.
 */
public class LauncherStandIn {

    public static void main(String[] args) {
        String time = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        System.out.println("[" + time + "] - Launcher:main - main - INFO - stand-in launcher started");
        System.err.println("[" + time + "] - Launcher:main - main - ERROR - stand-in launcher error output");
    }
}

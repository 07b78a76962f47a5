/*
 * Singleton that configures Log4j's root logger for the preloader. initialize runs once. It
 * deletes any old log at the given path and sets the root level. It attaches a plain-layout file
 * appender when a path is given, and a color console appender in place of the named console ones,
 * then applies the configuration. With a file, a shutdown hook copies it to a timestamped name and
 * prunes the log folder. The static helpers forward to the root logger, so they use whatever
 * initialize set up.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;

public class PreloaderLogger {
    private static PreloaderLogger instance;
    /**
     * The current Log4j context; its configuration is edited in place and pushed back with
     * updateLoggers.
     */
    private final LoggerContext context = (LoggerContext) LogManager.getContext(false);
    private final Configuration configuration = context.getConfiguration();
    private Path logFile;
    private Boolean initialized = false;

    private PreloaderLogger() {
    }

    public void initialize(Path pathToFile, Level level) {
        // A second call only logs an error, so the first path and level stay in force.
        if (initialized) {
            getRootLogger().error("Logger déjà initialisé");
            return;
        }
        if (pathToFile != null) {
            try {
                // Deleting the previous file makes each run's log hold only that run. The path is
                // kept only if deletion succeeds, and an I/O failure is rethrown unchecked.
                Files.deleteIfExists(pathToFile);
                this.logFile = pathToFile;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        // Set before the appenders are built, because they are attached at the root level; with no
        // level given, this is DEBUG.
        configuration.getRootLogger().setLevel(level != null ? level : Level.DEBUG);
        configureAppenders();
        // Pushes the edited configuration to the live loggers, so they pick up the new level and
        // appenders.
        context.updateLoggers(configuration);
        initialized = true;
    }

    public void initialize(Path pathToFile) {
        initialize(pathToFile, null);
    }

    public void initialize(Level level) {
        initialize(null, level);
    }

    public void initialize() {
        initialize(null, null);
    }

    private void configureAppenders() {
        if (logFile != null) {
            FileAppender fileAppender = FileAppender.newBuilder()
                    .setName("FileAppender")
                    .setLayout(new PlainLogLayout(StandardCharsets.UTF_8))
                    .withFileName(logFile.toAbsolutePath().toString())
                    .build();
            // An appender must be started before it accepts events.
            fileAppender.start();
            configuration
                    .getRootLogger()
                    .addAppender(
                            fileAppender,
                            configuration.getRootLogger().getLevel(),
                            null);
            // The hook is registered only when a file is configured, since it copies that file.
            registerShutdownHook();
        }
        // Drops console appenders under these names before the colored one is added.
        configuration.getRootLogger().removeAppender("DefaultConsole-2");
        configuration.getRootLogger().removeAppender("Console");
        ConsoleAppender appender = ConsoleAppender.newBuilder()
                .setConfiguration(configuration)
                .setName("consoleAppender")
                .setLayout(new ColorLogLayout(StandardCharsets.UTF_8))
                .build();
        appender.start();
        configuration.getRootLogger().addAppender(
                appender,
                configuration.getRootLogger().getLevel(),
                null
        );
    }

    private void registerShutdownHook() {
        Runtime.getRuntime().addShutdownHook(
                new Thread(() -> {
                    // The copy goes next to latest.log, under a name built from the current time
                    // with the pattern yyyy-MM-dd_HH-mm-ss, which is the form cleanOldLogs keeps.
                    Path savedLog = Path.of(
                            logFile.getParent().toString(),
                            LocalDateTime
                                    .now()
                                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss")) + ".log");
                    try {
                        // Files.copy fails if a file with that name already exists; the error is
                        // rethrown and cleanOldLogs is then not reached.
                        Files.copy(logFile, savedLog);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    cleanOldLogs();
                }, "Save preloader logs")
        );
    }

    // Deletes saved logs that are not named by a timestamp or are older than one day
    private void cleanOldLogs() {
        // listFiles returns null when the folder can't be listed, which is reported and ends
        // pruning.
        File[] files = new File(logFile.getParent().toString()).listFiles();
        if (Objects.isNull(files)) {
            getRootLogger().error("Impossible de nettoyer le dossier des logs: " + logFile.toAbsolutePath());
            return;
        }
        List.of(files)
                .forEach(file -> {
                    try {
                        // The live log is always kept.
                        if (file.getName().equals("latest.log")) {
                            return;
                        }
                        // Only the part before the first dot is checked, so the extension is
                        // ignored and any stem not in the timestamp form is deleted.
                        String[] name = file.getName().split("\\.");
                        if (!name[0].matches("[0-9]{4}(-[0-9]{2}){2}_[0-9]{2}(-[0-9]{2}){2}")) {
                            // DateTimeException is thrown only to reach the delete branch below.
                            throw new DateTimeException(null);
                        }
                        // Age comes from the file system's creation time, not from the name.
                        LocalDateTime fileCreationTime = LocalDateTime.ofInstant(
                                Files.readAttributes(file.toPath(), BasicFileAttributes.class)
                                        .creationTime()
                                        .toInstant(),
                                ZoneId.systemDefault()
                        );
                        // Files created more than a day ago are removed; a copy that the hook has
                        // just made is kept.
                        if (LocalDateTime.now().minusDays(1L).isAfter(fileCreationTime)) {
                            throw new DateTimeException(null);
                        }

                    } catch (DateTimeException | IOException e) {
                        try {
                            // A file that can't be deleted is logged, and the loop moves on to the
                            // next one.
                            Files.delete(file.toPath());
                        } catch (IOException ex) {
                            getRootLogger().error(ex.getMessage());
                        }
                    }
                });
    }

    public static PreloaderLogger getInstance() {
        // Created on first use and reused afterwards, so every caller shares one context and one
        // initialized flag.
        if (instance == null) instance = new PreloaderLogger();
        return instance;
    }

    public Logger getRootLogger() {
        return context.getRootLogger();
    }


    /**
     * These shortcuts resolve the singleton on each call, so they work before initialize and use
     * its appenders after it.
     */
    public static void log(Level level, String message) {
        PreloaderLogger.getInstance().getRootLogger().log(level, message);
    }

    public static void trace(String message) {
        PreloaderLogger.getInstance().getRootLogger().trace(message);
    }

    public static void debug(String message) {
        PreloaderLogger.getInstance().getRootLogger().debug(message);
    }

    public static void info(String message) {
        PreloaderLogger.getInstance().getRootLogger().info(message);
    }

    public static void warn(String message) {
        PreloaderLogger.getInstance().getRootLogger().warn(message);
    }

    public static void error(String message) {
        PreloaderLogger.getInstance().getRootLogger().error(message);
    }

    public static void fatal(String message) {
        PreloaderLogger.getInstance().getRootLogger().fatal(message);
    }
}

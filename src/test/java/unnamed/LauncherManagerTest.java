/*
 * Exercises LauncherManager against one API server shared by the whole class. A new manager is
 * built for each check so that its constructor queries the API afresh, and download tasks run
 * synchronously. Results are read back from the served files, a reread config and the shared log.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.PreloaderFixture.BETA;
import static unnamed.PreloaderFixture.RELEASE;
import static unnamed.PreloaderFixture.awaitLog;
import static unnamed.PreloaderFixture.launcherJar;
import static unnamed.PreloaderFixture.serve;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.application.Platform;
import javafx.concurrent.Task;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherManagerTest {
    /**
     * The field is static, so JUnit creates one temporary folder for the class and every test
     * serves its jars from it.
     */
    @TempDir
    static Path served;
    static Path log;
    /**
     * Built once, so the release and beta jars keep the same bytes, and the same SHA-1, in every
     * test.
     */
    static byte[] releaseJar;
    static byte[] betaJar;
    Path appDirectory;
    PropertiesStore config;

    @BeforeAll
    static void startApi() throws Exception {
        log = PreloaderFixture.startLogging("LauncherManagerTest");
        // Platform.startup may be called only once per JVM and throws IllegalStateException if the
        // platform is already running.
        Platform.startup(() -> { });
        releaseJar = launcherJar(RELEASE);
        betaJar = launcherJar(BETA);
        // The server keeps running on port 8091 for the rest of the JVM and reads the jars from
        // served at each request.
        PreloaderFixture.startApi(served, releaseJar, betaJar);
    }

    @BeforeEach
    void freshAppDirectory() throws Exception {
        // Each test reads only its own log lines, and the served jars go back to the bytes that
        // the API answered for.
        Files.write(log, new byte[0]);
        serve(served, "release", RELEASE, releaseJar);
        serve(served, "beta", BETA, betaJar);
        // Each test starts from an emptied app directory and a config store over it, so no jar or
        // setting carries over.
        appDirectory = PreloaderFixture.freshAppDirectory();
        config = new PropertiesStore(appDirectory.toFile(), "zenconfig");
    }

    /**
     * The constructor contacts the API, as ApiUnreachableTest shows by its IOException, so each
     * new manager sees the files as they are currently served.
     */
    private LauncherManager manager() throws IOException {
        return new LauncherManager(appDirectory, config);
    }

    /**
     * Runs the task on the calling thread; once run returns, the task is done, so get returns at
     * once with the boolean result, or throws ExecutionException if the task failed.
     */
    private static boolean download(LauncherManager manager) throws Exception {
        Task<Boolean> task = manager.download();
        task.run();
        return task.get();
    }

    /**
     * Reads through a new store, so the check sees what was written to disk rather than a value
     * held in memory.
     */
    private String savedLauncher() {
        return new PropertiesStore(appDirectory.toFile(), "zenconfig").get("launcher");
    }

    @Test
    void freshDirectoryDownloadsAndRunsRelease() throws Exception {
        LauncherManager manager = manager();
        // The constructor alone writes the release channel into a config that had none.
        assertEquals(RELEASE, savedLauncher());
        assertTrue(manager.filesVerifications());
        assertTrue(download(manager));
        File jar = appDirectory.resolve("launcher-1.0.0.jar").toFile();
        assertEquals(Utils.computeSha1(served.resolve("release/launcher-1.0.0.jar").toFile()), Utils.computeSha1(jar));

        manager.run();
        String content = awaitLog(log, "INFO - stand-in launcher started", "ERROR - stand-in launcher error output");
        // Lines from the launched process are logged with only their last field as the message, so
        // the process's own source field "Launcher:main" must not appear.
        assertFalse(content.contains("Launcher:main"));
    }

    @Test
    void betaInConfigIsDownloadedAndRunThenDeletedBackOnRelease() throws Exception {
        config.set("launcher", BETA);
        LauncherManager manager = manager();
        assertTrue(manager.filesVerifications());
        assertTrue(download(manager));
        File beta = appDirectory.resolve("launcher-1.1.0-beta.jar").toFile();
        assertEquals(Utils.computeSha1(served.resolve("beta/launcher-1.1.0-beta.jar").toFile()), Utils.computeSha1(beta));
        manager.run();
        // Matches the end of the logged command, a list whose last items are -jar and the beta
        // jar's path.
        awaitLog(log, "-jar, " + beta + "]", "INFO - stand-in launcher started");

        config.set("launcher", RELEASE);
        // Back on release, verification gives false and the beta jar is removed, although the
        // release jar has not been downloaded yet.
        assertFalse(manager().filesVerifications());
        assertFalse(beta.exists());
    }

    @Test
    void corruptBetaFallsBackToReleaseAndCorruptReleaseFails() throws Exception {
        // Bytes changed after the API answered give a wrong SHA-1 on every try.
        serve(served, "beta", BETA, releaseJar);
        config.set("launcher", BETA);
        LauncherManager manager = manager();
        assertTrue(manager.filesVerifications());
        assertTrue(download(manager));
        // Although the beta channel's jar failed, the download still reports success and the
        // config is rewritten to release.
        assertEquals(RELEASE, savedLauncher());

        serve(served, "release", RELEASE, betaJar);
        // Removes the release jar downloaded above, so the second manager has to fetch the
        // mismatched release bytes, and that download must report failure.
        Files.delete(appDirectory.resolve("launcher-1.0.0.jar"));
        LauncherManager failing = manager();
        assertTrue(failing.filesVerifications());
        assertFalse(download(failing));
    }
}

/*
 * Drives PreloaderApp by hand, calling init and then start on the JavaFX thread, and removes the
 * served release jar in between. It then checks that no launch is logged, even though an older jar
 * sits under the new jar's file name.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static unnamed.PreloaderFixture.BETA;
import static unnamed.PreloaderFixture.RELEASE;
import static unnamed.PreloaderFixture.launcherJar;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.application.Platform;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DownloadFailureTest {

    @Test
    void failedDownloadLaunchesNothing(@TempDir Path served) throws Exception {
        PreloaderFixture.startApi(served, launcherJar(RELEASE), launcherJar(BETA));
        Path appDirectory = PreloaderFixture.freshAppDirectory();
        Path log = PreloaderFixture.startLogging("DownloadFailureTest");
        // An older launcher jar is at hand, and the API loses the new one once it has answered.
        Files.write(appDirectory.resolve("launcher-1.0.0.jar"), launcherJar("0.9.0"));
        // Starts the JavaFX runtime, which must be running before a Stage can be created; the
        // empty Runnable means nothing else runs at startup.
        Platform.startup(() -> { });
        PreloaderApp app = new PreloaderApp();
        app.init();
        Files.delete(served.resolve("release/launcher-1.0.0.jar"));
        Platform.runLater(() -> app.start(new Stage()));

        PreloaderFixture.awaitLog(log, "Download launcher-1.0.0.jar into");
        // Waits for every live thread named "Job Thread" to finish, so the log is complete before
        // it is read; if no such thread exists, the loop waits for nothing.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("Job Thread")) thread.join();
        }
        assertFalse(Files.readString(log).contains("Launching launcher"));
    }
}

/*
 * Runs the preloader's main on its own thread against the served API and presses the window's
 * button once the download has begun. It then expects the thread to end, the partly written jar to
 * be deleted and no launch to be logged.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static unnamed.PreloaderFixture.BETA;
import static unnamed.PreloaderFixture.RELEASE;
import static unnamed.PreloaderFixture.launcherJar;

import java.io.RandomAccessFile;
import java.nio.file.Path;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.stage.Window;

import net.zenvaria.launcher.preloader.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CancelTest {

    @Test
    void annulerStopsTheDownloadAndEndsWithoutLaunching(@TempDir Path served) throws Exception {
        PreloaderFixture.startApi(served, launcherJar(RELEASE), launcherJar(BETA));
        // A release jar large enough to be still downloading when Annuler is pressed.
        try (RandomAccessFile jar = new RandomAccessFile(served.resolve("release/launcher-1.0.0.jar").toFile(), "rw")) {
            // 512L << 20 is 536,870,912 bytes (512 MiB); setLength grows the served file in place,
            // after startApi has written it.
            jar.setLength(512L << 20);
        }
        // The preloader writes its log inside the app directory that freshAppDirectory has just
        // emptied, so the log holds only this run.
        Path log = PreloaderFixture.freshAppDirectory().resolve(Path.of("logs", "zenlogs", "preloader", "latest.log"));
        Thread preloader = new Thread(() -> Main.main(new String[0]));
        preloader.start();

        // The window is shown before the download starts.
        PreloaderFixture.awaitLog(log, "Download launcher-1.0.0.jar into");
        // lookup(".button") takes the first node with the button style class in the first open
        // window; the click must run on the JavaFX thread, hence runLater.
        Platform.runLater(() -> ((Button) Window.getWindows().get(0).getScene().lookup(".button")).fire());
        // Waits at most 30 seconds, so a preloader that never stops leaves the thread alive and
        // the next assertion fails instead of hanging.
        preloader.join(30_000);

        assertFalse(preloader.isAlive());
        // awaitLog returns the log text once the deletion line is in it, and that same text is
        // then searched for a launch.
        String content = PreloaderFixture.awaitLog(log, "Delete launcher-1.0.0.jar because it is not fully downloaded");
        assertFalse(content.contains("Launching launcher"));
    }
}

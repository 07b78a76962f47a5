/*
 * Runs the whole preloader through Main.main against a served API and a fresh app directory and
 * requires it to return by itself. It then checks the saved channel and the preloader's log.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static unnamed.PreloaderFixture.BETA;
import static unnamed.PreloaderFixture.RELEASE;
import static unnamed.PreloaderFixture.launcherJar;

import java.nio.file.Path;
import java.time.Duration;

import net.zenvaria.launcher.preloader.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    @Test
    void startDownloadsLaunchesAndEndsByItself(@TempDir Path served) throws Exception {
        PreloaderFixture.startApi(served, launcherJar(RELEASE), launcherJar(BETA));
        Path appDirectory = PreloaderFixture.freshAppDirectory();

        // assertTimeoutPreemptively runs the call on another thread and abandons it after 60
        // seconds, so a main that waits forever fails the test instead of blocking it.
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> Main.main(new String[0]));

        // Reread from disk: with no channel set beforehand, release is what gets saved.
        assertEquals(RELEASE, new PropertiesStore(appDirectory.toFile(), "zenconfig").get("launcher"));
        // The first text shows that the preloader read "test" as its own version, and the second
        // is output of the launched jar, proving the launch went through.
        PreloaderFixture.awaitLog(appDirectory.resolve(Path.of("logs", "zenlogs", "preloader", "latest.log")),
                "ZenLauncher Preloader version is test", "INFO - stand-in launcher started");
    }
}

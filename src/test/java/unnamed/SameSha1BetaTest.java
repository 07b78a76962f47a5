/*
 * Serves the same release-version bytes on both channels, with beta chosen in the config and the
 * beta jar already present. After construction the config must still name beta, while verification
 * deletes the beta jar.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.PreloaderFixture.BETA;
import static unnamed.PreloaderFixture.RELEASE;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SameSha1BetaTest {

    @Test
    void betaWithTheReleaseSha1RunsReleaseAndStaysInConfig(@TempDir Path served) throws Exception {
        byte[] jar = PreloaderFixture.launcherJar(RELEASE);
        // Both channels get the same array, so their files, and the SHA-1 the API computes for
        // each, are identical.
        PreloaderFixture.startApi(served, jar, jar);
        Path appDirectory = PreloaderFixture.freshAppDirectory();
        PropertiesStore config = new PropertiesStore(appDirectory.toFile(), "zenconfig");
        config.set("launcher", BETA);
        Path betaJar = Files.write(appDirectory.resolve("launcher-1.1.0-beta.jar"), jar);

        LauncherManager manager = new LauncherManager(appDirectory, config);
        // Reread from disk: the constructor leaves the saved beta choice untouched.
        assertEquals(BETA, new PropertiesStore(appDirectory.toFile(), "zenconfig").get("launcher"));
        assertTrue(manager.filesVerifications());
        // RELEASE is the chosen channel, so the BETA jar is not kept.
        assertFalse(Files.exists(betaJar));
    }
}

/*
 * Checks that constructing a LauncherManager, with no API server started by this test, fails at
 * once with an IOException whose message is the fixed French text below.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ApiUnreachableTest {

    @Test
    void noChannelAnsweringThrowsTheDetectError() {
        Path appDirectory = AppDirectory.getAppDirectory("zenvaria");
        IOException error = assertThrows(IOException.class,
                () -> new LauncherManager(appDirectory, new PropertiesStore(appDirectory.toFile(), "zenconfig")));
        // The message is compared exactly, so rewording it in the main code breaks this test.
        assertEquals("Impossible de contacter l'API de NordBlock", error.getMessage());
    }
}

/*
 * Fetches release or beta launcher info synchronously through one shared LauncherApi, which is
 * built once when the class loads.
 */
package unnamed;

import java.io.IOException;

import org.apache.logging.log4j.core.Logger;

public class LauncherInfoClient {

    private static final LauncherApi api = ApiFactory.create();
    private static final Logger logger = PreloaderLogger.getInstance().getRootLogger();

    public static LauncherInfo fetchRelease() {
        try {
            // Blocks the calling thread. Retrofit gives a null body for a non-2xx response, and an
            // IOException is logged and also yields null.
            return api.releaseCall().execute().body();
        } catch (IOException e) {
            logger.error("Unable to find launcher release informations");
            return null;
        }
    }

    public static LauncherInfo fetchBeta() {
        try {
            return api.betaCall().execute().body();
        } catch (IOException e) {
            logger.error("Unable to find launcher beta informations");
            return null;
        }
    }
}

/*
 * Loads preloader.properties from the classpath once, when the class is first used, and exposes
 * its version and API URL. Each getter falls back to an empty string when its key or the whole
 * file is missing.
 */
package net.zenvaria.launcher.preloader;

import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.core.Logger;

import unnamed.PreloaderLogger;

public class PreloaderProperties {
    private static final Properties properties = new Properties();

    static {
        final Logger logger = PreloaderLogger.getInstance().getRootLogger();
        // A missing resource gives a null stream, so load throws and the catch logs it; the
        // getters then return their defaults.
        try (InputStream input = ClassLoader.getSystemResourceAsStream("preloader.properties")) {
            properties.load(input);
            logger.info("ZenLauncher Preloader version is {}", getVersion());
        } catch (Exception e) {
            logger.error("Unable to load preloader properties");
        }
    }

    public static String getVersion() {
        return properties.getProperty("version", "");
    }

    public static String getApiUrl() {
        return properties.getProperty("api-url", "");
    }

}

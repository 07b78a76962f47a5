/*
 * Points the shared logger at latest.log under the app directory's logs/zenlogs/preloader folder,
 * then starts the JavaFX preloader application.
 */
package net.zenvaria.launcher.preloader;

import java.nio.file.Path;

import javafx.application.Application;

import unnamed.AppDirectory;
import unnamed.PreloaderApp;
import unnamed.PreloaderLogger;

public class Main {
    static {
        // Runs before main, so later logger calls already reach the file.
        try {
            PreloaderLogger.getInstance().initialize(
                    Path.of(
                            AppDirectory.getAppDirectory("zenvaria").toAbsolutePath().toString(),
                            "logs",
                            "zenlogs",
                            "preloader",
                            "latest.log")
            );
        } catch (RuntimeException e) {
            // A failed directory creation or log deletion only logs its message, and startup
            // continues without the file.
            PreloaderLogger.error(e.getMessage());
        }
    }

    public static void main(String[] args) {
        Application.launch(PreloaderApp.class);
    }
}

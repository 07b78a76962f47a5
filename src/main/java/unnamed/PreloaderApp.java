/*
 * Runs the preloader through the JavaFX lifecycle. init builds a LauncherManager over the app
 * directory and a "zenconfig" properties store. start prepares the window and hands the work to a
 * job thread. That thread shows the window and downloads only when filesVerifications returns
 * true, then runs the launcher and exits the platform. stop interrupts the download and job
 * threads when the platform shuts down. The manager field is the state shared between init and
 * start.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import lombok.SneakyThrows;

import net.zenvaria.launcher.preloader.PreloaderProperties;

import org.apache.logging.log4j.core.Logger;

public class PreloaderApp extends Application {

    private final Logger logger = PreloaderLogger.getInstance().getRootLogger();
    /**
     * Stays null when init fails, which start uses as its signal to do nothing.
     */
    private LauncherManager launcherRunner;
    private final PreloaderPane pane = new PreloaderPane();
    private Thread downloadThread;
    private Thread jobThread;

    @Override
    public void init() {
        logger.info("Preloader started");
        logger.info("JAVA_HOME={}", System.getProperty("java.home"));
        try {
            launcherRunner = new LauncherManager(
                    AppDirectory.getAppDirectory("zenvaria"),
                    new PropertiesStore(
                            AppDirectory.getAppDirectory("zenvaria").toFile(),
                            "zenconfig"
                    )
            );
        } catch (IOException exception) {
            logger.error(exception.getMessage());
            // init does not run on the FX thread, so the alert is queued there; closing it exits
            // the application.
            Platform.runLater(() -> {
                Alert alert = new Alert(Alert.AlertType.ERROR);
                alert.setTitle("Erreur");
                alert.setHeaderText(exception.getMessage());
                alert.showAndWait();
                Platform.exit();
            });
        }
    }

    @Override
    public void start(Stage stage) {
        InputStream logoAsStream = getClass().getResourceAsStream("/ZenLauncher.png");
        if (!Objects.isNull(logoAsStream)) {
            stage.getIcons().add(new Image(logoAsStream));
        }
        stage.setTitle("ZenLauncher " + PreloaderProperties.getVersion());
        Scene scene = new Scene(pane, 300, 100);

        stage.setScene(scene);
        stage.setResizable(false);

        // After a failed init the stage is never shown, and the queued alert ends the application.
        if (launcherRunner == null) {
            return;
        }

        jobThread = new Thread(() -> {
            boolean downloadSuccess = true;
            // A false result skips the download and keeps downloadSuccess true, so the launcher
            // runs without the window ever appearing.
            if (launcherRunner.filesVerifications()) {
                Platform.runLater(stage::show);
                Task<Boolean> downloadTask = launcherRunner.download();
                // Bindings to scene controls are made on the FX thread, where the task also
                // updates its progress, title and message.
                Platform.runLater(() -> {
                    pane.getProgressBar().progressProperty().bind(downloadTask.progressProperty());
                    pane.getTitleLabel().textProperty().bind(downloadTask.titleProperty());
                    pane.getMessageLabel().textProperty().bind(downloadTask.messageProperty());
                });

                downloadThread = new Thread(downloadTask, "Download Thread");
                try {
                    downloadThread.start();
                    // Blocks the job thread until the task ends. An interrupt from stop, or an
                    // exception thrown by the task, both count as failure.
                    downloadSuccess = downloadTask.get();
                } catch (InterruptedException | ExecutionException e) {
                    logger.debug("{} was interrupted", downloadThread.getName());
                    downloadSuccess = false;
                }
            }
            // An interrupt from stop keeps the launcher from starting, even after a successful
            // download.
            if (downloadSuccess && !this.jobThread.isInterrupted()) {
                try {
                    launcherRunner.run();
                } catch (IOException exception) {
                    logger.fatal("Erreur lors du lancement du launcher: " + Arrays.toString(exception.getStackTrace()));
                }
            }
            // Reached on every path, so the preloader closes whether the launcher ran, failed or
            // was skipped.
            Platform.exit();
        }, "Job Thread");

        jobThread.start();
    }

    @Override
    @SneakyThrows
    public void stop() {
        if (downloadThread != null && downloadThread.isAlive()) {
            logger.debug("Interrupt download Thread");
            // The download is interrupted and awaited before the job thread, which is blocked
            // waiting on its result.
            downloadThread.interrupt();
            downloadThread.join();
        }
        if (jobThread != null && jobThread.isAlive()) {
            logger.debug("Interrupt Job Thread");
            jobThread.interrupt();
        }
        logger.info("Preloader execution terminated\n");
    }
}

/*
 * Window content for the preloader: a full-width progress bar above title and message labels in
 * the center, and a cancel button at the bottom right. The getters expose these controls so the
 * app can bind them to its download task. The cancel button exits the JavaFX platform, which makes
 * the application's stop method run.
 */
package unnamed;

import java.net.URL;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

public class PreloaderPane extends BorderPane {

    private final ProgressBar progressBar = new ProgressBar(0);
    private final Label titleLabel = new Label();
    private final Label messageLabel = new Label();

    public PreloaderPane() {
        // The stylesheet is optional; without it the default look is used.
        URL cssResource = getClass().getResource("/style.css");
        if (cssResource != null) {
            String cssFile = cssResource.toExternalForm();
            getStylesheets().add(cssFile);
        }
        setPadding(new Insets(15));
        // Lets the bar stretch across the pane's full inner width.
        progressBar.setPrefWidth(Double.MAX_VALUE);
        progressBar.setPrefHeight(22);

        VBox downloadDetails = new VBox(progressBar, titleLabel, messageLabel);
        downloadDetails.setAlignment(Pos.CENTER_LEFT);

        Button cancelButton = new Button("Annuler");
        VBox controlButtons = new VBox(cancelButton);
        controlButtons.setAlignment(Pos.BOTTOM_RIGHT);


        this.setCenter(downloadDetails);
        this.setBottom(controlButtons);

        cancelButton.setOnAction(actionEvent -> Platform.exit());
    }

    public Label getTitleLabel() {
        return titleLabel;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public Label getMessageLabel() {
        return messageLabel;
    }
}

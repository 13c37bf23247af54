package com.lorremex.prosoft.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Provides a generic progress panel allowing clients to update progress
 * information.
 * 
 */

public class ProgressPanel extends JPanel {

  private JPanel progressPanel;

  private JTextField progressTextField;

  public ProgressPanel() {
    super();

    initComponents();
  }

  @SuppressWarnings("serial")
  private void initComponents() {
    progressPanel = new JPanel();
    progressTextField = new JTextField();

    // Configure the main (this) panel.

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // The title key must match the bundle entry spelled exactly "progessPanelTitle", or getString
    // throws MissingResourceException.
    setBorder(new CompoundBorder(new EmptyBorder(new Insets(10, 10, 10, 10)), new TitledBorder(
            new LineBorder(new Color(0, 0, 0), 1, true), ResourceBundle.getBundle(
                    "com/lorremex/prosoft/resources/prosoft").getString("progessPanelTitle"),
            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma",
                    Font.BOLD, 11), new Color(0, 0, 0))));

    // Configure the progress panel.

    progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.Y_AXIS));

    progressPanel.setBorder(new EmptyBorder(new Insets(1, 10, 10, 10)));

    // Configure the progress text field and add to the panel.

    progressTextField.setEditable(false);
    // Height is capped at 19 so the Y_AXIS layout widens the field but does not make it taller.
    progressTextField.setMaximumSize(new java.awt.Dimension(
            java.lang.Integer.MAX_VALUE, 19));
    progressPanel.add(progressTextField);

    // Add the 'progress' panel to the main (this) panel.

    add(progressPanel);
  }

  /**
   * Provides a generic progress update mechanism.
   * 
   * @param dataFileName
   *          Data file name.
   */
  protected void updateProgress(String dataFileName) {
    // Replaces the previous text, so only the most recent file name is shown.
    progressTextField.setText(dataFileName);
  }
}

package com.lorremex.shared.ui.panels;

import java.awt.EventQueue;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Shows the progress of a file manager action in bytes. The actions call it from their worker
 * threads as well as from the event thread, so every change is made on the event thread.
 */
public class FileManagerProgressPanel extends JPanel {

    private static final long serialVersionUID = -2297734453718431305L;

    public FileManagerProgressPanel() {
        initComponents();
    }

    private void initComponents() {
        labelStatus = new JLabel(" ");
        progressBar = new JProgressBar();
        progressBar.setStringPainted(true);
        progressBar.setEnabled(false);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(labelStatus, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(progressBar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
            .add(labelStatus)
            .add(progressBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
        );
    }

    /**
     * Starts a new run of total bytes.
     */
    public void start(final int total) {
        onEventThread(new Runnable() {
            public void run() {
                labelStatus.setText("Working...");
                progressBar.setEnabled(true);
                progressBar.setMinimum(0);
                // A run of 0 bytes (an empty file) still goes from 0 to 100%.
                progressBar.setMaximum(Math.max(total, 1));
                progressBar.setValue(0);
                runTotal = total;
            }
        });
    }

    /**
     * Shows that count bytes of the total are done; the run is done when they reach the total
     * (uploads end so, without finish).
     */
    public void progress(final int count) {
        onEventThread(new Runnable() {
            public void run() {
                progressBar.setValue(count);
                if (count >= runTotal) {
                    progressBar.setValue(progressBar.getMaximum());
                    labelStatus.setText("Done");
                }
            }
        });
    }

    /**
     * Ends the run, whether it succeeded or not.
     */
    public void finish() {
        onEventThread(new Runnable() {
            public void run() {
                labelStatus.setText("Done");
                progressBar.setValue(progressBar.getMaximum());
                progressBar.setEnabled(false);
            }
        });
    }

    private static void onEventThread(Runnable change) {
        if (EventQueue.isDispatchThread()) {
            change.run();
        } else {
            EventQueue.invokeLater(change);
        }
    }

    private JLabel labelStatus;
    private JProgressBar progressBar;
    private int runTotal;
}

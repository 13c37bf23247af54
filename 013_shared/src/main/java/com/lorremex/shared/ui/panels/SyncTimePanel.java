/*
 * Shows two read-only times: the instrument time pushed by the dashboard's Clock through
 * setClockTime, and the computer time read from the system and redrawn by a Swing Timer every 1000
 * ms. The constructor starts the timer and registers the panel with the instrument clock.
 * actionPerformed stops the timer and unregisters, and until it runs both sources keep writing to
 * the panel. Instrument updates come from another thread and are handed to the event thread; timer
 * updates already run there.
 */
package com.lorremex.shared.ui.panels;

import com.lorremex.shared.util.Clock;
import com.lorremex.shared.util.ClockListener;
import com.lorremex.shared.util.LocalClock;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Timer;

/**
 * Shows the instrument clock, as the dashboard's clock keeps it, beside the computer's UTC time,
 * both updated every second. The panel is the sync dialog's button listener: any button ends the
 * updates.
 */
public class SyncTimePanel extends javax.swing.JPanel implements ClockListener, ActionListener {

    private static final long serialVersionUID = -1745009498573087125L;

    /**
     * Taken from the LocalClock in the constructor; needed again in actionPerformed to unregister.
     */
    private Clock instrumentClock;
    private Clock computerClock;
    private Timer computerTimer;

    /** Creates new form SyncTimePanel */
    public SyncTimePanel(LocalClock clock) {
        initComponents();
        // Formats the computer's time as UTC, the way the instrument clock is shown.
        computerClock = new Clock(true, new Date().getTime());
        // Fills the field at once; the Timer's first tick comes only after the 1000 ms delay, so
        // the field would otherwise be blank for a second.
        showComputerTime();
        // A javax.swing.Timer fires on the event thread, so showComputerTime may set the text
        // directly.
        computerTimer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showComputerTime();
            }
        });
        computerTimer.start();
        instrumentClock = clock.getClock();
        // Registration is the last step, after the timer field is set, so the fields
        // actionPerformed needs are in place once updates can arrive.
        instrumentClock.addSyncPanel(this);
    }

    /**
     * Called by the instrument clock every second, from its timer thread.
     */
    public void setClockTime(final String dataDateString) {
        // Swing components must be changed on the event thread, and this is called from the
        // clock's own thread, so the update is queued there. The parameter is final so the
        // Runnable can read it.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                textInstrumentTime.setText(dataDateString);
            }
        });
    }

    /**
     * Any dialog button stops both clocks' updates of this panel.
     */
    public void actionPerformed(ActionEvent evt) {
        // Stops the computer-time updates; stopping an already stopped Swing Timer has no effect.
        computerTimer.stop();
        instrumentClock.removeSyncPanelListener();
    }

    private void showComputerTime() {
        // Reads the system time at each tick and formats it with the UTC clock built in the
        // constructor.
        textComputerTime.setText(computerClock.formatTime(new Date().getTime()));
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        labelInstrumentTime = new javax.swing.JLabel();
        textInstrumentTime = new javax.swing.JTextField();
        labelComputerTime = new javax.swing.JLabel();
        textComputerTime = new javax.swing.JTextField();
        labelHint = new javax.swing.JLabel();

        labelInstrumentTime.setText("Instrument Time:");
        // Display only; both fields are changed by code, never by the user.
        textInstrumentTime.setEditable(false);
        textInstrumentTime.setColumns(22);

        labelComputerTime.setText("Computer Time:");
        textComputerTime.setEditable(false);
        textComputerTime.setColumns(22);

        labelHint.setText("Sync sets the instrument clock to the computer's UTC time.");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(labelInstrumentTime)
                            .add(labelComputerTime))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(textInstrumentTime, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                            .add(textComputerTime, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)))
                    .add(labelHint))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelInstrumentTime)
                    .add(textInstrumentTime, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelComputerTime)
                    .add(textComputerTime, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(labelHint)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel labelComputerTime;
    private javax.swing.JLabel labelHint;
    private javax.swing.JLabel labelInstrumentTime;
    private javax.swing.JTextField textComputerTime;
    private javax.swing.JTextField textInstrumentTime;
    // End of variables declaration//GEN-END:variables
}

/*
 * Shows one logged event in read-only fields, with the cause's stack trace in an area that starts
 * hidden. Callers fill the panel through independent setters, each of which replaces its whole
 * field. The single button toggles the trace through showTrace. showTrace also relabels the button
 * and, once the panel is inside a window, repacks that window so it grows or shrinks to fit.
 */
package com.lorremex.shared.ui.panels;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Details of a logged event: its date, message, the instrument mode and the action attempted when
 * it happened, and the stack trace of its cause, which the Details button shows or hides.
 */
public class EventDetails extends javax.swing.JPanel {

    private static final long serialVersionUID = -3364986286209590427L;

    /**
     * SimpleDateFormat pattern: two-digit day, short month name, four-digit year, 24-hour time and
     * time zone name; month and zone text follow the default locale.
     */
    private static final String DATE_FORMAT = "dd MMM yyyy HH:mm:ss z";

    /** Creates new form EventDetails */
    public EventDetails() {
        // initComponents must come first because showTrace touches scrollTrace and detailsBn. Here
        // the panel has no window yet, so showTrace only hides the trace and sets the button text.
        initComponents();
        showTrace(false);
    }

    public void setDate(long timeStamp) {
        // A fresh formatter on each call, so no formatter is shared between calls or threads; the
        // stamp is epoch milliseconds shown in the JVM's default time zone.
        textDate.setText(new SimpleDateFormat(DATE_FORMAT).format(new Date(timeStamp)));
    }

    public void setMessage(String message) {
        textMessage.setText(message);
        // Setting the text leaves the caret at its end; moving it to 0 scrolls the four-row area
        // back so a long message shows its first lines.
        textMessage.setCaretPosition(0);
    }

    public void setInstrumentMode(String instrumentMode) {
        textMode.setText(instrumentMode);
    }

    public void setActionAttempted(String action) {
        textAction.setText(action);
    }

    /**
     * Shows the stack trace of the cause; a null cause clears it.
     */
    public void setStackTrace(Throwable cause) {
        // Starts as an empty string rather than null, so a null cause blanks whatever trace an
        // earlier call showed.
        String trace = "";
        if (cause != null) {
            StringWriter writer = new StringWriter();
            // printStackTrace writes the whole trace, including any "Caused by" chain, into the
            // in-memory writer instead of a console.
            cause.printStackTrace(new PrintWriter(writer));
            trace = writer.toString();
        }
        textTrace.setText(trace);
        // Scrolls back to the first line of the trace, where the exception type and message are.
        textTrace.setCaretPosition(0);
    }

    /**
     * Shows or hides the stack trace.
     */
    public void showTrace(boolean show) {
        // The button text always describes the next click: "Hide Details" while the trace shows.
        // revalidate makes the layout recompute with the trace pane shown or hidden.
        scrollTrace.setVisible(show);
        detailsBn.setText(show ? "Hide Details" : "Show Details");
        revalidate();
        // getWindowAncestor returns null before the panel is added to a window, so packing happens
        // only once it is shown. pack resizes the window to the new preferred size.
        java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.pack();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        labelDate = new javax.swing.JLabel();
        textDate = new javax.swing.JTextField();
        labelMessage = new javax.swing.JLabel();
        scrollMessage = new javax.swing.JScrollPane();
        textMessage = new javax.swing.JTextArea();
        labelMode = new javax.swing.JLabel();
        textMode = new javax.swing.JTextField();
        labelAction = new javax.swing.JLabel();
        textAction = new javax.swing.JTextField();
        detailsBn = new javax.swing.JButton();
        scrollTrace = new javax.swing.JScrollPane();
        textTrace = new javax.swing.JTextArea();

        labelDate.setText("Date:");
        textDate.setEditable(false);

        labelMessage.setText("Message:");
        textMessage.setEditable(false);
        textMessage.setLineWrap(true);
        textMessage.setWrapStyleWord(true);
        // Four rows set the message area's preferred height; longer messages wrap at word breaks
        // and scroll.
        textMessage.setRows(4);
        scrollMessage.setViewportView(textMessage);

        labelMode.setText("Instrument Mode:");
        textMode.setEditable(false);

        labelAction.setText("Action Attempted:");
        textAction.setEditable(false);

        detailsBn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The toggle reads the trace pane's current visibility, so the panel keeps no
                // separate flag that could drift from what is shown.
                showTrace(!scrollTrace.isVisible());
            }
        });

        textTrace.setEditable(false);
        // Twelve rows give the trace area its preferred height when it is shown.
        textTrace.setRows(12);
        scrollTrace.setViewportView(textTrace);

        // Horizontally, the labels form one column and the fields a second column beside it. The
        // button and trace pane span the full width below. The message and trace panes start at
        // 420 and 540 wide and may grow without limit.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(labelDate)
                            .add(labelMessage)
                            .add(labelMode)
                            .add(labelAction))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(textDate)
                            .add(scrollMessage, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                            .add(textMode)
                            .add(textAction)))
                    .add(detailsBn)
                    .add(scrollTrace, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 540, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Single-line fields sit on their labels' baselines at fixed height, and the message pane
        // keeps its preferred height. The trace pane, defaulting to 200, is the row with an
        // unbounded maximum, so it takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelDate)
                    .add(textDate, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labelMessage)
                    .add(scrollMessage, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelMode)
                    .add(textMode, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labelAction)
                    .add(textAction, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(detailsBn)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrollTrace, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton detailsBn;
    private javax.swing.JLabel labelAction;
    private javax.swing.JLabel labelDate;
    private javax.swing.JLabel labelMessage;
    private javax.swing.JLabel labelMode;
    private javax.swing.JScrollPane scrollMessage;
    private javax.swing.JScrollPane scrollTrace;
    private javax.swing.JTextArea textMessage;
    private javax.swing.JTextArea textTrace;
    private javax.swing.JTextField textAction;
    private javax.swing.JTextField textDate;
    private javax.swing.JTextField textMode;
    // End of variables declaration//GEN-END:variables
}

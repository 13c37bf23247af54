/*
 * Builds the application's main Swing window: a toolbar, menus and three stacked panels for
 * context, data files and progress. Each toolbar button and its menu item call the same handler.
 * Window size, position and maximized state are saved to user preferences on every move or resize
 * and restored when the frame is built. The process action disables the controls, runs
 * ProSoft.processData on a worker thread, and returns messages and re-enabling to the event
 * thread. The frame is also the FileProcessListener handed to ProSoft, so per-file progress
 * reaches the progress panel through the event queue.
 */
package com.lorremex.prosoft.gui;

import com.lorremex.prosoft.FileProcessListener;
import com.lorremex.prosoft.ProSoft;
import com.lorremex.prosoft.util.ProsoftException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class ProsoftFrame extends JFrame implements FileProcessListener
{
    //~ Static fields/initializers ---------------------------------------------
    
    // the application name
    private static final String APPLICATION_NAME = "ISUS-XPro";
    
    // the name of the processing thread
    private static final String PROCESS_THREAD_NAME = "ProcessIsus-XPro";
    
    // the resource bundle path
    protected static final String RESOURCE_BUNDLE_PATH =
            "com/lorremex/prosoft/resources/";
    
    // the resource bundle
    private static final String RESOURCE_BUNDLE = RESOURCE_BUNDLE_PATH
            + "prosoft";
    
    // keys for updating the progress panel
    private static final String ERROR_TITLE_KEY = "processErrorTitle";
    /**
     * The title and message keys feed only the error dialog; the other three keys choose the final
     * text written to the progress panel.
     */
    private static final String ERROR_MESSAGE_KEY = "processErrorMessage";
    private static final String DONE_PROCESSING_WITH_ERRORS =
            "processCompleteErrorMessage";
    private static final String DONE_PROCESSING = "doneProcessingMsg";
    private static final String PROCESSING_ERROR = "processingErrorMsg";
    
    // the resource bundle for images
    private static final String IMAGE_RESOURCE_BUNDLE = RESOURCE_BUNDLE_PATH
            + "prosoftImage";
    
    // keys for the image, About dialog and others
    private static final String ABUUT_TITLE_KEY = "aboutTitle";
    /**
     * Looked up in the image bundle rather than the text bundle; a missing key leaves the frame
     * with no custom icon.
     */
    private static final String FRAME_ICON_KEY = "frameIconPath";
    
    // keys for persistent settings
    private static final String PREF_KEY_PREFIX = "ProsoftFrame";
    /**
     * Stored keys are PREF_KEY_PREFIX plus a suffix, e.g. "ProsoftFrame" + "FrameWidth" gives
     * "ProsoftFrameFrameWidth".
     */
    private static final String FRAME_WIDTH_KEY = "FrameWidth";
    private static final String FRAME_HEIGHT_KEY = "FrameHeight";
    private static final String FRAME_X_KEY = "FrameX";
    private static final String FRAME_Y_KEY = "FrameY";
    private static final String IS_MAXIMIZED = "Maximized";
    
    // default values for persistent settings
    private static final boolean IS_MAXIMIZED_DEF = false;
    
    //~ Instance fields --------------------------------------------------------
    
    private ResourceBundle imgResourceBundle;
    
    // position of this frame in pixels
    // (used by frame listener and on startup)
    private int frameX;
    private int frameY;
    
    // previous position of this frame in pixels
    // (used by frame listener)
    private int previousFrameX;
    /**
     * Holds the location from before the latest move, so frameResized can store the pre-maximize
     * position when a maximize also moved the frame.
     */
    private int previousFrameY;
    
    // for storing and retrieving application settings
    private Preferences prefs;
    
    // the object that does the processing
    private ProSoft proSoft;
    
    // a reference to itself
    private ProsoftFrame proSoftFrame;
    
    // the title for this frame
    private String proSoftTitle = APPLICATION_NAME + "  " + ProSoft.VERSION;
    
    // GUI components
    private JMenuItem AboutMenuItem;
    private JButton dataFilesButton;
    /**
     * Supplies the data files passed to processData and half of the readiness check.
     */
    private DataFilesPanel dataFilesPanel;
    private JMenu dataMenu;
    private JButton exitButton;
    private JMenuItem exitMenuItem;
    private JMenu fileMenu;
    private JMenuItem filesMenuItem;
    private JMenu helpMenu;
    private JButton instrPkgButton;
    private JMenuItem instrPkgMenuItem;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JMenuBar menuBar;
    private JButton parametersButton;
    private JMenuItem parametersMenuItem;
    private JButton processButton;
    /**
     * Supplies the instrument package and parameters file passed to processData and the other half
     * of the readiness check.
     */
    private ProcessContextPanel processContextPanel;
    private JMenuItem processMenuItem;
    /**
     * Every update to this panel is made on the event thread; calls from the worker go through
     * EventQueue.invokeLater.
     */
    private ProgressPanel progressPanel;
    private JPanel prosoftPanel;
    private JToolBar prosoftToolBar;
    
    //~ Constructors -----------------------------------------------------------
    
    /**
     * Creates new form ProsoftFrame
     */
    public ProsoftFrame() {
        // The node is shared by the whole package, which is why every key carries PREF_KEY_PREFIX.
        prefs = Preferences.userNodeForPackage(getClass());
        // Must run before initComponents, because getFrameIcon reads this bundle; if the bundle
        // itself is missing, getBundle throws and the frame is never built.
        imgResourceBundle = ResourceBundle.getBundle(IMAGE_RESOURCE_BUNDLE);
        initComponents();
        // Runs after the components exist, so pack() can size the frame from their preferred
        // sizes.
        setInitialSizePosition();
        // Leaves the process button and menu item disabled until both panels report they are
        // ready.
        updateProcessReadinessState();
        // ProSoft gets this frame as its progress listener; it is created last, after all panels
        // exist.
        proSoft = new ProSoft(this);
    
        // Inner Runnables and listeners use this field as the dialog parent, because inside them
        // "this" is the anonymous object and not the frame.
        proSoftFrame = this;
    }
    
    private void initComponents() {
    //GEN-BEGIN:initComponents
        prosoftToolBar = new JToolBar();
        instrPkgButton = new JButton();
        parametersButton = new JButton();
        dataFilesButton = new JButton();
        processButton = new JButton();
        exitButton = new JButton();
        prosoftPanel = new JPanel();
        processContextPanel = new ProcessContextPanel();
        // Each panel is handed a reference to this frame right after construction and before it is
        // added to the layout.
        processContextPanel.initialize(this);
        dataFilesPanel = new DataFilesPanel();
        dataFilesPanel.initialize(this);
        progressPanel = new ProgressPanel();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        instrPkgMenuItem = new JMenuItem();
        parametersMenuItem = new JMenuItem();
        jSeparator2 = new JSeparator();
        exitMenuItem = new JMenuItem();
        dataMenu = new JMenu();
        filesMenuItem = new JMenuItem();
        processMenuItem = new JMenuItem();
        helpMenu = new JMenu();
        jSeparator1 = new JSeparator();
        AboutMenuItem = new JMenuItem();
        
        // Closing the window ends the JVM just as the Exit action does; the preferences are
        // already saved by the component listener.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle(proSoftTitle);
        // getFrameIcon returns null when the key or image is missing, in which case the platform
        // default icon stays.
        setIconImage(getFrameIcon());
        // Saves preferences on every move and resize rather than at exit, so the last window state
        // is kept however the program ends.
        addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent evt) {
                frameMoved(evt);
            }
            public void componentResized(ComponentEvent evt) {
                frameResized(evt);
            }
        });
        
        // Every label lookup throws MissingResourceException if its key is absent, which aborts
        // construction of the frame.
        instrPkgButton.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString("instrumentPackageMenuItem"));
        instrPkgButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                instrPkgButtonActionPerformed(evt);
            }
        });
        
        // Buttons appear left to right in the order they are added: instrument package,
        // parameters, data files, process, exit.
        prosoftToolBar.add(instrPkgButton);
        
        parametersButton.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString("parametersMenuItem"));
        parametersButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                parametersButtonActionPerformed(evt);
            }
        });
        
        prosoftToolBar.add(parametersButton);
        
        dataFilesButton.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString("dataFilesMenuItem"));
        dataFilesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dataFilesButtonActionPerformed(evt);
            }
        });
        
        prosoftToolBar.add(dataFilesButton);
        
        processButton.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString("processMenuItem"));
        processButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                processButtonActionPerformed(evt);
            }
        });
        
        prosoftToolBar.add(processButton);
        
        exitButton.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString("exitMenuItem"));
        exitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitActionPerformed(evt);
            }
        });
        
        prosoftToolBar.add(exitButton);
        
        getContentPane().add(prosoftToolBar, BorderLayout.NORTH);
        
        // Stacks the context, data files and progress panels top to bottom in the order they are
        // added.
        prosoftPanel.setLayout(new BoxLayout(prosoftPanel, BoxLayout.Y_AXIS));
        
        // A 10-pixel outer margin (1 at the bottom) wraps a rounded black titled line; the title
        // text is fixed here and not read from the bundle.
        processContextPanel.setBorder(new CompoundBorder(new EmptyBorder(new Insets(10, 10, 1, 10)), new TitledBorder(new LineBorder(new Color(0, 0, 0), 1, true), "Processing Context", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), new Color(0, 0, 0))));
        processContextPanel.setAlignmentX(0.5F);
        processContextPanel.setMinimumSize(new Dimension(600, 167));
        processContextPanel.setPreferredSize(new Dimension(400, 167));
        prosoftPanel.add(processContextPanel);
        
        dataFilesPanel.setAlignmentX(0.5F);
        prosoftPanel.add(dataFilesPanel);
        
        prosoftPanel.add(progressPanel);
        
        getContentPane().add(prosoftPanel, BorderLayout.CENTER);
        
        // Menu items reuse the toolbar handlers, so a button and its menu item always run the same
        // code; only the Files item uses its own label key.
        fileMenu.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString("fileMenu"));
        instrPkgMenuItem.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString("instrumentPackageMenuItem"));
        instrPkgMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                instrPkgButtonActionPerformed(evt);
            }
        });
        
        fileMenu.add(instrPkgMenuItem);
        
        parametersMenuItem.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString("parametersMenuItem"));
        parametersMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                parametersButtonActionPerformed(evt);
            }
        });
        
        fileMenu.add(parametersMenuItem);
        
        fileMenu.add(jSeparator2);
        
        exitMenuItem.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString("exitMenuItem"));
        exitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitActionPerformed(evt);
            }
        });
        
        fileMenu.add(exitMenuItem);
        
        menuBar.add(fileMenu);
        
        dataMenu.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString("dataMenu"));
        filesMenuItem.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString("filesMenuItem"));
        filesMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dataFilesButtonActionPerformed(evt);
            }
        });
        
        dataMenu.add(filesMenuItem);
        
        processMenuItem.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString("processMenuItem"));
        processMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                processButtonActionPerformed(evt);
            }
        });
        
        dataMenu.add(processMenuItem);
        
        menuBar.add(dataMenu);
        
        helpMenu.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString("helpMenu"));
        // The separator is added before About, so it sits at the top of the Help menu.
        helpMenu.add(jSeparator1);
        
        AboutMenuItem.setText(ResourceBundle.getBundle(RESOURCE_BUNDLE).getString("AboutMenuItem"));
        AboutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aboutButtonActionPerformed(evt);
            }
        });
        
        helpMenu.add(AboutMenuItem);
        
        menuBar.add(helpMenu);
        
        setJMenuBar(menuBar);
    }
//GEN-END:initComponents
    
    private void aboutButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_aboutButtonActionPerformed
        // The About dialog shows only the frame title, which is the application name followed by
        // ProSoft.VERSION.
        ResourceBundle bundle = ResourceBundle.getBundle(RESOURCE_BUNDLE);
        String aboutTitle = bundle.getString(ABUUT_TITLE_KEY);
        JOptionPane.showMessageDialog(proSoftFrame,
                proSoftTitle,
                aboutTitle,
                JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_aboutButtonActionPerformed
    
    /**
     * Clears the progress text first, so a finished-run message does not remain while a new file
     * is chosen; it is protected so other classes in the package can start the same selection.
     */
    protected void selectParametersFile()
    {
        progressPanel.updateProgress("");
        processContextPanel.selectParametersFile();
    }
    
    private void parametersButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_parametersButtonActionPerformed
        selectParametersFile();
    }//GEN-LAST:event_parametersButtonActionPerformed
    
    // Code to run if frame is moved
    private void frameMoved(ComponentEvent evt)
    {//GEN-FIRST:event_frameMoved
        // Save frame x,y as preferences
        prefs.putInt(PREF_KEY_PREFIX + FRAME_X_KEY, getX());
        prefs.putInt(PREF_KEY_PREFIX + FRAME_Y_KEY, getY());
        
        // Shifts the current location into the previous pair before overwriting it, keeping one
        // step of history for frameResized.
        previousFrameX = frameX;
        previousFrameY = frameY;
        frameX = getX();
        frameY = getY();
    }//GEN-LAST:event_frameMoved
    
    // Code to run if frame is resized
    private void frameResized(ComponentEvent evt)
    {//GEN-FIRST:event_frameResized
        // is the frame maximized?
        final int maxMask = JFrame.MAXIMIZED_HORIZ | JFrame.MAXIMIZED_VERT;
        // Either bit counts, so a frame maximized only horizontally or only vertically is also
        // treated as maximized.
        boolean isMaximized = (getExtendedState() & maxMask) != 0;
        prefs.putBoolean(PREF_KEY_PREFIX + IS_MAXIMIZED, isMaximized);
        
        // Set frame width/height preferences if frame is not maximized in
        // order to return to previous size for next launch.
        if (!isMaximized) {
            // Only a normal-state size is stored, so the next launch returns to the last
            // un-maximized size.
            prefs.putInt(PREF_KEY_PREFIX + FRAME_HEIGHT_KEY, getHeight());
            prefs.putInt(PREF_KEY_PREFIX + FRAME_WIDTH_KEY, getWidth());
        }
        
        // if the frame is maximized, the last x,y values are for
        // the non-maximized frame
        else {
            // Overwrites the x,y that frameMoved just stored with the pair recorded before the
            // latest move, undoing the position change that came with the maximize.
            prefs.putInt(PREF_KEY_PREFIX + FRAME_X_KEY, previousFrameX);
            prefs.putInt(PREF_KEY_PREFIX + FRAME_Y_KEY, previousFrameY);
        }
    }//GEN-LAST:event_frameResized
    
    private void processButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_processButtonActionPerformed
        // Controls are disabled before the worker starts, so a second run cannot be started while
        // one is in progress.
        setProcessingState(true);
        progressPanel.updateProgress("");
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The whole run happens off the event thread; every UI change inside it is posted back
        // with EventQueue.invokeLater.
        Runnable processRun = new Runnable() {
         
            public void run()
            {
                ResourceBundle bundle = ResourceBundle.getBundle(RESOURCE_BUNDLE);
                String processingMsg = "";
                try {
                    // Panel values are read on the worker thread; true selects the done message
                    // and false selects the done-with-errors message.
                    boolean status = proSoft.processData(processContextPanel.getInstrumentPkgFile(),
                            processContextPanel.getParametersFile(), dataFilesPanel.getDataFiles());
                    if (status) processingMsg = bundle.getString(DONE_PROCESSING);
                    else processingMsg = bundle.getString(DONE_PROCESSING_WITH_ERRORS);
                }
                catch (ProsoftException proEx) {
                    // Set here so the finally block posts the error text to the progress panel as
                    // well.
                    processingMsg = bundle.getString(PROCESSING_ERROR);
                    // Queued on the event queue before the finally block's update.
                    EventQueue.invokeLater(new Runnable() {
                        
                        public void run()
                        {
                            ResourceBundle bundle = ResourceBundle.getBundle(RESOURCE_BUNDLE);
                            String errorTitle = bundle.getString(ERROR_TITLE_KEY);
                            // The exception message is used as a MessageFormat pattern filled with
                            // getArgs(); e.g. pattern "Cannot read {0}" with args ["a.dat"] yields
                            // "Cannot read a.dat".
                            MessageFormat fmt = new MessageFormat(proEx.getMessage(),
                                    Locale.getDefault());
                            StringBuffer result = new StringBuffer();
                            // The FieldPosition is needed only to satisfy the format signature;
                            // its result is not read.
                            fmt.format(proEx.getArgs(), result, new FieldPosition(0));
                            // The bundle's generic error line comes first, with the formatted
                            // detail on the next line.
                            String errorMsg = bundle.getString(ERROR_MESSAGE_KEY) + "\n" + result.toString();
                            JOptionPane.showMessageDialog(proSoftFrame,
                                    errorMsg,
                                    errorTitle,
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    });
                }
                finally {
                    // Runs on success, on ProsoftException and on any unchecked exception; in the
                    // unchecked case processingMsg is still "", so the panel is cleared before the
                    // exception ends the thread.
                    final String progressMsg = processingMsg;
                    // Puts back the default cursor and re-enables the controls on the event
                    // thread, whatever the outcome of the run.
                    EventQueue.invokeLater(new Runnable() {
                        
                        public void run()
                        {
                            progressPanel.updateProgress(progressMsg);
                            setProcessingState(false);
                            setCursor(Cursor.getDefaultCursor());
                        }
                    });
                }
            }
        };
        // A new thread is made for each run, so the event thread stays free to repaint and to
        // handle the progress updates posted during processing.
        Thread procThread = new Thread(processRun, PROCESS_THREAD_NAME);
        procThread.start();
    }//GEN-LAST:event_processButtonActionPerformed
    
    /**
     * Like selectParametersFile, clears old progress text before opening the instrument package
     * selection.
     */
    protected void selectInstrumentPkgFile()
    {
        progressPanel.updateProgress("");
        processContextPanel.selectInstrumentPkgFile();
    }
    
    private void instrPkgButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_instrPkgButtonActionPerformed
        selectInstrumentPkgFile();
    }//GEN-LAST:event_instrPkgButtonActionPerformed
    
    /**
     * Clears old progress text before the data files panel runs its own selection.
     */
    protected void selectDataFiles()
    {
        progressPanel.updateProgress("");
        dataFilesPanel.selectDataFiles();
    }
    
    private void dataFilesButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_dataFilesButtonActionPerformed
        selectDataFiles();
    }//GEN-LAST:event_dataFilesButtonActionPerformed
    
    private void exitActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_exitActionPerformed
        // Ends with status 0 and no confirmation; window state was saved as it changed.
        System.exit(0);
    }//GEN-LAST:event_exitActionPerformed
    
    /**
     * Restore the frame's maximized state, size and position from
     * preferences. Without stored values the frame is packed and
     * centred on the screen.
     */
    private void setInitialSizePosition()
    {
        // Used below to clamp the stored size and to centre the frame when no position is stored.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        
        boolean isMaximized = prefs.getBoolean(PREF_KEY_PREFIX + IS_MAXIMIZED,
                IS_MAXIMIZED_DEF);
        // The maximized state is applied first; the stored size and location are still set
        // afterwards, ready for when the frame is un-maximized.
        if (isMaximized)
                setExtendedState(getExtendedState() | JFrame.MAXIMIZED_BOTH);
        
        // -1 marks a dimension that was never stored, since a real width or height is never
        // negative.
        int defaultSz = -1;
        int height = prefs.getInt(PREF_KEY_PREFIX + FRAME_HEIGHT_KEY,
                defaultSz);
        int width = prefs.getInt(PREF_KEY_PREFIX + FRAME_WIDTH_KEY,
                defaultSz);
        // Both values must be stored to be used; e.g. a stored 2000x1200 on a 1920x1080 screen is
        // clamped to 1920x1080, otherwise the frame is packed.
        if (height != defaultSz && width != defaultSz) {
            // if width/height exceed current screen size,
            // then use current screen size
            if (height > screenSize.height) height = screenSize.height;
            if (width > screenSize.width) width = screenSize.width;
            setSize(width, height);
        }
        else pack();
        
        // Computed from the size just set or packed, so it must follow that step; e.g. screen
        // width 1920 and frame width 800 gives x = 560. Stored positions are used as they are,
        // without clamping.
        int defaultX = (int) ((screenSize.width - getWidth()) / 2);
        int defaultY = (int) ((screenSize.height - getHeight()) / 2);
        int posnX = prefs.getInt(PREF_KEY_PREFIX + FRAME_X_KEY,
                defaultX);
        int posnY = prefs.getInt(PREF_KEY_PREFIX + FRAME_Y_KEY,
                defaultY);
        this.setLocation(posnX, posnY);
        // Seeds both pairs with the real location, so a resize before any move stores this
        // position rather than 0,0.
        frameX = previousFrameX = getX();
        frameY = previousFrameY = getY();
    }
    
    /**
     * Get and return frame icon.
     */
    private Image getFrameIcon()
    {
        Image frameIconImage = null;
        String iconPath = null;
        try {
            // getString throws when the key is missing, so that case returns null and the frame
            // keeps its default icon.
            iconPath = imgResourceBundle.getString(FRAME_ICON_KEY);
        }
        catch (MissingResourceException missingResExc) {
            return null;
        }
        
        // A path without a leading slash resolves relative to this class's package; a resource
        // that cannot be found also returns null.
        URL iconURL = getClass().getResource(iconPath);
        if (iconURL != null) return new ImageIcon(iconURL).getImage();
        else return null;
    }
    
    /**
     * Based on whether the process context panel and the data files
     * panel are ready for processing, enable or disable the 'process'
     * menu item and button.
     */
    protected void updateProcessReadinessState()
    {
        boolean enable = false;
        // Both panels must be ready; if either one is not, the process button and menu item are
        // disabled.
        if (processContextPanel.readyForProcessing()
                && dataFilesPanel.readyForProcessing()) enable = true;
        
        processMenuItem.setEnabled(enable);
        processButton.setEnabled(enable);
    }
    
    /**
     * Enables or disables menu items, buttons and the processing
     * context and data file panel components.
     *
     * @param processing true if processing the file
     *
     * Note the use of the inverse toggle state. If we are
     * processing, the components should be disabled.
     */
    protected void setProcessingState(boolean processing)
    {
        // Inverted because true means a run is in progress, during which every control here must
        // be disabled.
        boolean state = !processing;
        instrPkgMenuItem.setEnabled(state);
        parametersMenuItem.setEnabled(state);
        filesMenuItem.setEnabled(state);
        processMenuItem.setEnabled(state);
        instrPkgButton.setEnabled(state);
        parametersButton.setEnabled(state);
        dataFilesButton.setEnabled(state);
        processButton.setEnabled(state);
        // Both panels get the same inverted flag, so they disable their own components during a
        // run.
        processContextPanel.toggleProcessingState(state);
        dataFilesPanel.toggleProcessingState(state);
    }
    
    //~ Methods implementing FileProcessListener interface ---------------------
    
    public void updateProgress(final String fileName)
    {
        // ProSoft may call this from the worker thread, so the panel update is posted to the event
        // thread; fileName is final so the Runnable can capture it.
        EventQueue.invokeLater(new Runnable() {
            
            public void run()
            {
                progressPanel.updateProgress(fileName);
            }
        });
    }
    
    /**
     * Byte-level progress is accepted but ignored; only file names are shown.
     */
    public void incFileProgress(int byteCount)
    {
        ;
    }
    
    /**
     * File completion is not shown; the next updateProgress call replaces the panel text.
     */
    public void fileComplete(String fileName)
    {
        ;
    }
    
    //~ Main entry point -------------------------------------------------------
    
    public static void main(String args[])
    {
        // The frame is built and shown on the event thread, as are all later Swing calls except
        // those the worker posts back.
        EventQueue.invokeLater(new Runnable() {
            
            public void run()
            {
                new ProsoftFrame().setVisible(true);
            }
        });
    }
}

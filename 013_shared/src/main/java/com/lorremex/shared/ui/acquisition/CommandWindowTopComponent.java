package com.lorremex.shared.ui.acquisition;

import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.dacnet.util.CommTimeoutException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.ancillary.AncillaryInterface;
import com.lorremex.shared.ui.controller.AncillaryController;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.util.LogMessage;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.netbeans.api.javahelp.Help;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Singleton NetBeans window with an editable command combo. Tab cycles through the known custom
 * commands, Shift+Tab cycles backwards, and Enter sends the text to the ancillary controller.
 */
public final class CommandWindowTopComponent extends TopComponent {

    private static final String PREFERRED_ID = "CommandWindowTopComponent";
    private static final String GET_BASE_COMMAND = "getBaseCommand";
    private static final String GET_TYPES = "getTypes";
    private static CommandWindowTopComponent instance;
    private SortedSet<String> allSuggestions;
    /**
     * True only between a Shift press and its release, so a Tab pressed while Shift is held moves
     * backwards through the suggestions.
     */
    private boolean reverseSuggestionOrder = false;
    private JButton buttonHelp;
    private JButton buttonSubmit;
    private JComboBox comboCommandInput;


    public CommandWindowTopComponent() {

        initComponents();


        /**
         * Focus traversal keys are disabled so that the Tab key reaches
         * the key listener below and can be used for auto-completion.
         */
        comboCommandInput.getEditor().getEditorComponent().setFocusTraversalKeysEnabled(false);

        // Key events are delivered to the editor's text component rather than to the combo itself,
        // so the handlers must be attached here to see Tab and Enter.
        comboCommandInput.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                comboCommandInputKeyPressed(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt) {
                comboCommandInputKeyReleased(evt);
            }
        });

        setName(NbBundle.getMessage(CommandWindowTopComponent.class, "CTL_CommandWindowTopComponent"));
        setToolTipText(NbBundle.getMessage(CommandWindowTopComponent.class, "HINT_CommandWindowTopComponent"));

        putClientProperty(TopComponent.PROP_MAXIMIZATION_DISABLED, Boolean.TRUE);
        putClientProperty("netbeans.winsys.tc.keep_preferred_size_when_slided_in", Boolean.TRUE);

    }

    /**
     * Gets default instance. Do not use directly: reserved for *.settings files only, i.e. deserialization routines;
     * otherwise you could get a non-deserialized instance. To obtain the singleton instance, use {@link findInstance}.
     */
    public static synchronized CommandWindowTopComponent getDefault() {

        // Created lazily on first use; the method is synchronized so concurrent callers get the
        // same instance.
        if (instance == null) {
            instance = new CommandWindowTopComponent();
        }

        return instance;
    }

    /**
     * Obtain the CommandWindowTopComponent instance.
     * Never call {@link getDefault} directly!
     */
    public static synchronized CommandWindowTopComponent findInstance() {

        // Prefer the instance the window system registered under PREFERRED_ID. If none exists, or
        // that ID belongs to another class, fall back to the default singleton.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);

        if (win == null) {
            Logger.getLogger(CommandWindowTopComponent.class.getName()).warning(
                    "Cannot find CommandWindowTopComponent component. It will not be located properly in the window system.");
            return getDefault();
        }

        if (win instanceof CommandWindowTopComponent) {
            return (CommandWindowTopComponent) win;
        }

        Logger.getLogger(CommandWindowTopComponent.class.getName()).warning(
                "There seem to be multiple components with the 'CommandWindowTopComponent' ID. That is a potential source of errors and unexpected behavior.");

        return getDefault();
    }

    /**
     * Sends the combo's current selected item as a custom command. Timeouts are swallowed; any
     * other interface error goes to the shared error handler.
     */
    private void submitTextField() {

        try {
            AncillaryInterface ancillaryInterface = AncillaryController.getInstance();
            ancillaryInterface.executeCustomCommand((String) comboCommandInput.getSelectedItem());

        } catch (CommTimeoutException ctEx) {

            /**
             * Communication timeouts are ignored and not reported
             * as errors.
             */
        } catch (CommInterfaceException ciEx) {

            ErrorHandler errorHandler = StateController.getInstance().getErrorHandler();
            errorHandler.handleError(ciEx);
        }
    }

    /**
     * Rebuilds the suggestion set on every call, and the model takes a snapshot array of it.
     */
    private ComboBoxModel createCommandModel() {

        loadAllSuggestions();
        return new DefaultComboBoxModel(allSuggestions.toArray());
    }
    
    
    public void updateState(boolean enable) {
        
        // Suggestions are reloaded only when enabling, so commands registered since the last
        // enable are picked up. Disabling keeps the old list, and the help button is never
        // disabled.
        if (enable == true) {
            comboCommandInput.setModel(createCommandModel());
        }
        
        buttonSubmit.setEnabled(enable);
        comboCommandInput.setEnabled(enable);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {

        buttonSubmit = new JButton();
        buttonHelp = new JButton();
        comboCommandInput = new JComboBox<String>();

        org.openide.awt.Mnemonics.setLocalizedText(buttonSubmit, org.openide.util.NbBundle.getMessage(CommandWindowTopComponent.class, "CommandWindowTopComponent.buttonSubmit.text_1")); // NOI18N

        buttonSubmit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                buttonSubmitActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(buttonHelp, org.openide.util.NbBundle.getMessage(CommandWindowTopComponent.class, "CommandWindowTopComponent.buttonHelp.text_1")); // NOI18N

        buttonHelp.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                buttonHelpActionPerformed(evt);
            }
        });

        comboCommandInput.setEditable(true);
        comboCommandInput.setToolTipText(org.openide.util.NbBundle.getMessage(CommandWindowTopComponent.class, "CommandWindowTopComponent.textCommandInput.toolTipText")); // NOI18N
        comboCommandInput.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                comboCommandInputKeyPressed(evt);
            }
            @Override
            public void keyReleased(KeyEvent evt) {
                comboCommandInputKeyReleased(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(comboCommandInput, 0, 376, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(buttonSubmit, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(buttonHelp)));

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{buttonHelp, buttonSubmit});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(buttonSubmit).addComponent(buttonHelp).addComponent(comboCommandInput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

    }// </editor-fold>//GEN-END:initComponents

    private void buttonSubmitActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonSubmitActionPerformed
        submitTextField();
    }//GEN-LAST:event_buttonSubmitActionPerformed

    private void buttonHelpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonHelpActionPerformed   
        
        Help help = Lookup.getDefault().lookup(Help.class);

        if (help != null) {
            help.showHelp(getHelpCtx());
        }
    }//GEN-LAST:event_buttonHelpActionPerformed

    /**
     * Shift is tracked on press here and cleared on release, so Shift+Tab reaches the Tab branch
     * with reverseSuggestionOrder already set.
     */
    private void comboCommandInputKeyPressed(KeyEvent evt) {

        int key = evt.getKeyCode();

        switch (key) {
            case KeyEvent.VK_SHIFT:
                reverseSuggestionOrder = true;
                break;
            case KeyEvent.VK_TAB:
                // The cast relies on the combo editor's component being a JTextField, as it is for
                // the default editor of an editable combo.
                JTextField tf = (JTextField) comboCommandInput.getEditor().getEditorComponent();

                String currentValue = tf.getText();
                String nextValue = currentValue;

                if (reverseSuggestionOrder) {
                    nextValue = getPrevMatch(currentValue);
                } else {
                    nextValue = getNextMatch(currentValue);
                }

                // The item is selected first and the text is then set explicitly, so that the
                // editor shows the suggestion even if selection does not update it.
                comboCommandInput.setSelectedItem(nextValue);
                /* Show the chosen suggestion in the editor */
                tf.setText(nextValue);
                break;
        }
    }

    /**
     * Enter submits on key release rather than on press.
     */
    private void comboCommandInputKeyReleased(KeyEvent evt) {

        int key = evt.getKeyCode();

        switch (key) {
            case KeyEvent.VK_ENTER:
                submitTextField();
                break;
            case KeyEvent.VK_SHIFT:
                reverseSuggestionOrder = false;
                break;
        }
    }

    @Override
    public int getPersistenceType() {
        // The window is always persisted, and it is restored through getDefault.
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("Command_Terminal");
    }

    /**
     *
     * Load the set of possible suggestions with the base command and command
     * types for each available custom command. Store the commands in a TreeSet
     * to keep them sorted.
     *
     */
    private void loadAllSuggestions() {

        // Started from scratch on every load. TreeSet keeps the suggestions sorted, which
        // getNextMatch and getPrevMatch rely on, and it drops duplicates.
        allSuggestions = new TreeSet<String>();

        List<Class> commandList = AncillaryController.getInstance().getCommands();

        Class[] noClassParamsArr = new Class[]{};
        Object[] noObjectParamsArr = new Object[]{};

        for (Class cmdClass : commandList) {

            try {
                // Both methods are invoked with a null receiver, so a command class must expose
                // them as public static no-argument methods. Any exception skips only that class.
                Method getMethod = cmdClass.getMethod(GET_BASE_COMMAND, noClassParamsArr);
                String base = (String) getMethod.invoke(null, noObjectParamsArr);

                getMethod = cmdClass.getMethod(GET_TYPES, noClassParamsArr);
                List<String> cmdTypes = (List<String>) getMethod.invoke(null, noObjectParamsArr);

                for (String type : cmdTypes) {
                    // Each suggestion is the base command followed directly by one type. For
                    // example, base "SET" and type "RATE" give "SETRATE".
                    allSuggestions.add(base + type);
                }

            } catch (Exception genEx) {
                /**
                 * Reflection failures are expected for classes that
                 * aren't custom commands, so they are only logged at
                 * debug level.
                 */
                EventLog.instance().debug(cmdClass + " does not support auto-complete", LogMessage.SHARED_COMMON_GUI_NODE, genEx);
            }
        }
    }

    /**
     *
     * From the list of all possible suggestions, returns the element which
     * alphabetically follows the string parameter. If nothing is found, it
     * will return the first element, cycling back through the set.
     *
     */
    public String getNextMatch(String item) {

        // With {"A","B","C"}: "B" gives "C", "C" wraps to "A", "BX" gives "C", and "D" wraps to
        // "A".
        if (allSuggestions.contains(item)) {

            /* tailSet is inclusive so the first item will be the string itself */
            Iterator<String> tailIter = allSuggestions.tailSet(item).iterator();

            if (tailIter.hasNext()) {

                // Skip the item itself, which tailSet includes.
                tailIter.next();

                if (tailIter.hasNext()) {
                    /**
                     * If the string has a match, return the next element
                     */
                    return tailIter.next();
                } else {
                    /**
                     * The string may be the last element of the set so return
                     * the first one
                     */
                    return allSuggestions.first();
                }
            }
        }

        // Reached when the item is not in the set, or in the case above where tailSet yields
        // nothing. Returns the first suggestion that sorts at or after the item.
        SortedSet<String> tail = allSuggestions.tailSet(item);

        if (tail.isEmpty()) {
            /**
             * If it reaches here and the tail is empty, it means the last
             * element was reached. It returns the first element in the set
             */
            SortedSet<String> head = allSuggestions.headSet(item);
            // With an empty tail, headSet(item) is the whole set, so this is the overall first
            // element. If the set is empty, first() throws NoSuchElementException.
            return head.first();
        } else {

            /**
             * No exact match was found so return the element before which the
             * string would be inserted
             */
            return tail.first();
        }
    }

    /**
     *
     * From the list of all possible suggestions, returns the element which
     * alphabetically precedes the string parameter. If nothing is found, it
     * will return the last element, cycling back through the set.
     *
     */
    public String getPrevMatch(String item) {

        // With {"A","B","C"}: "B" gives "A", "A" wraps to "C", "BX" gives "B", and "0" wraps to
        // "C".
        if (allSuggestions.contains(item)) {

            /* headSet is exclusive so the string itself is not included */
            Iterator<String> headIter = allSuggestions.headSet(item).iterator();

            // If the item is the first element, its head is empty and control falls through to the
            // wrap-around branch below.
            if (headIter.hasNext()) {

                String value = headIter.next();

                // Walks the whole head to reach its last element, so the cost is linear in the
                // item's position.
                while (headIter.hasNext()) {
                    value = headIter.next();
                }

                /* The element just before the string */
                return value;
            }
        }

        SortedSet<String> head = allSuggestions.headSet(item);

        if (head.isEmpty()) {
            /**
             * If it reaches here and the head is empty, it means the first
             * element was reached. It returns the last element in the set
             */
            SortedSet<String> tail = allSuggestions.tailSet(item);
            // With an empty head, tailSet(item) is the whole set, so this is the overall last
            // element. If the set is empty, last() throws NoSuchElementException.
            return tail.last();
        } else {

            /**
             * No exact match was found so return the element after which the
             * string would be inserted
             */
            return head.last();
        }
    }
}

/*
 * Lets the user pick a file either by typing its path or through a Browse dialog, and keeps a
 * caller-supplied action button enabled only after validateForm has finished without a
 * SharedCoreException for the current text. Choosing a file in the dialog and pressing Enter in
 * the text field both lead into validateForm. validateForm first disables the button, then runs
 * the check chosen by the upload type, and on failure shows the whole exception chain in a dialog.
 * Any other key released in the field disables the button again, so an edited path must be
 * validated anew before the button can be used.
 */
package com.lorremex.shared.ui.panels;

import com.lorremex.dacnet.util.Message;
import com.lorremex.shared.ui.filefilter.BaseFileFilter;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.shared.util.SharedUtils;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

/**
 * A file chooser panel, which in addition to a standard set of components to select and input filenames
 * for IO operations, also includes an IO action button that must be provided upon construction. And based 
 * on this action button constructor argument FilePanel enable/disable this button's enabled state based on 
 * the file chosen feasibility for further IO actions (such as upload/flash operations).
 */
public class FilePanel extends javax.swing.JPanel
{
	
	private static final long serialVersionUID = 8310544743696027716L;

	/**
	 * Selects which branch of validateForm runs before the button may be enabled.
	 */
	public static enum UploadFileType {XML, CAL, ICAL, SEQ};

	/**
	 * Supplied by the caller; this panel only switches its enabled state.
	 */
	protected JButton uploadBn;
	
	protected 	UploadFileType uploadFileType;
	
	/** Creates new form FilePanel */
    public FilePanel(JButton uploadBn, BaseFileFilter extension, UploadFileType uploadFileType, File defaultDir) 
    {
        // Must run before the lines below because it creates chooserFile; setting the directory
        // first would throw NullPointerException.
        initComponents();
        
        this.uploadFileType = uploadFileType;
        this.uploadBn = uploadBn;
        // The button stays disabled until a later validateForm call completes.
        this.uploadBn.setEnabled(false);
        
        chooserFile.setCurrentDirectory(defaultDir);
        chooserFile.setFileFilter(extension);
        
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        chooserFile = new javax.swing.JFileChooser();
        jLabel1 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        textFile = new javax.swing.JTextField();

        jLabel1.setText("Select File:");

        jButton1.setText("Browse");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        textFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                textFileActionPerformed(evt);
            }
        });
        textFile.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                textFileKeyReleased(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(textFile, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 321, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButton1)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(textFile, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButton1))
                .addContainerGap(39, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

	private void textFileActionPerformed(java.awt.event.ActionEvent evt) 
	{//GEN-FIRST:event_textFileActionPerformed
	    validateForm();
	}//GEN-LAST:event_textFileActionPerformed

	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) 
	{//GEN-FIRST:event_jButton1ActionPerformed
	    chooserFile.setDialogTitle("Select File");
	
	    // showOpenDialog blocks until the dialog closes; cancelling leaves the text and the button
	    // state unchanged.
	    int returnValue = chooserFile.showOpenDialog(this);
	    if (returnValue == JFileChooser.APPROVE_OPTION) 
	    {
	        File file = chooserFile.getSelectedFile();
			
			// Setting the text in code raises no key event, so validateForm is called explicitly
			// below.
			textFile.setText(file.getPath());
	    
			validateForm();
		}
	}//GEN-LAST:event_jButton1ActionPerformed

	/**
	 * keyReleased fires for every key, including arrows and modifiers, so even moving the caret
	 * disables the button; Enter is excluded because the field's action listener validates on it.
	 */
	private void textFileKeyReleased(java.awt.event.KeyEvent evt) 
	{
		//<return> validates through the action listener; any other key invalidates the current selection
		if (evt.getKeyCode() != KeyEvent.VK_ENTER)
			uploadBn.setEnabled(false);
	}
	
	/**
	 * Returns the live field, so text a caller sets through it does not pass the key listener and
	 * leaves the button state unchanged.
	 */
	public JTextField getFileName()
	{
		return textFile;
	}
	
	public File getFile()
	{
		// Builds a new File from the current text on each call.
		return new File(textFile.getText());
	}
	
	/**
	 * Formats the exception's event message text with its event parameters, if any.
	 */
	private String formatErrorMessage(SharedCoreException ex)
	{
		String msg = ex.getEventMessage().getText();
		Object[] params = ex.getEventParameters();
	    String formattedMsg = "";
	    
	    // Without parameters the text is returned as is, braces included; otherwise MessageFormat
	    // fills the placeholders, so "Bad value {0}" with {42} gives "Bad value 42".
	    if (params == null)
	    {
	        formattedMsg = msg;
	    }
	    else
	    {
	        formattedMsg = MessageFormat.format(msg, params);
	    }
	    
		return formattedMsg;
	}
	
	protected void showErrorDialog(SharedCoreException ex)
	{
		Message msg = ex.getEventMessage();
        Throwable cause = ex.getCause();
		String errMsg =  msg.getCodeString() + " ~ " + formatErrorMessage(ex);
		String extraInfo = "";
		
		// Walks the whole cause chain, adding each cause's text after a space, with
		// SharedCoreException causes formatted with their own parameters; code E7 with "Cannot
		// read {0}" and a.xml, caused by an exception whose message is "denied", yields "E7 ~
		// Cannot read a.xml [ denied]".
		while (cause != null)
		{
			if (cause instanceof SharedCoreException)
			{
				SharedCoreException isusEx = (SharedCoreException)cause;
				extraInfo += " " + formatErrorMessage(isusEx);
			}
			else
			{
				extraInfo += " " + cause.getMessage();
			}
			cause = cause.getCause();
		}
		if (extraInfo.length() != 0)
		{
			errMsg += " [" + extraInfo + "]";
		}
		
		String errorTitle = "File Format Error";
		// The two-argument DialogDescriptor describes a modal dialog, so setVisible below blocks
		// until the user closes it.
		DialogDescriptor dd = new DialogDescriptor(errMsg, errorTitle);
		Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
		dialog.setResizable(false);
		dialog.setVisible(true);
		dialog.toFront();               
	}
	
	/**
	 * Validates the user selected XML instrument package file.
	 * 
	 * @throws SharedCoreException
	 */
	
	protected void validateSelectedXMLFile() throws SharedCoreException
	{
		// Reads the text at call time, so it checks what is typed now, not the last file chosen in
		// the dialog.
		SharedUtils.validateInstrumentPkgFile(new File(getFileNameString()));
	}
	   
	protected String getFileNameString() 
	{
		return textFile.getText();
	}
	
	protected void validateForm()
	{
		// Disabling first means a thrown SharedCoreException leaves the button off, even if an
		// earlier validation had enabled it.
		uploadBn.setEnabled(false);
		
		try {
			switch (uploadFileType)
			{
			case XML:
				validateSelectedXMLFile();
				break;
			case CAL:
				
				break;
			case ICAL:
				
				break;
			case SEQ:
				
				break;
			   
			}
			
			// Reached only when the switch completes without throwing.
			uploadBn.setEnabled(true);
				
		} catch (SharedCoreException ex) {
			showErrorDialog(ex);
		} 
	}
	
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JFileChooser chooserFile;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextField textFile;
    // End of variables declaration//GEN-END:variables

}

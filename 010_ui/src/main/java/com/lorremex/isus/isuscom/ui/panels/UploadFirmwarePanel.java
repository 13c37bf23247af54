/*
 * Lets the user pick a firmware file and type an eight-character hex verification code, and
 * enables the caller's upload button only while both inputs pass a check. Every edit path funnels
 * into validateForm: the Browse dialog, Enter in the path field, and key releases in either field.
 * validateForm asks validOptionsSelected and sets the button from the answer. The caller reads the
 * chosen values back through getFilePath and getCheckSum.
 */
package com.lorremex.isus.isuscom.ui.panels;

import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.shared.ui.filefilter.ExtensionFileFormat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class UploadFirmwarePanel extends JPanel {

	private JButton uploadButton;
	private static final long serialVersionUID = 8310544743696027716L;
	private JFileChooser chooserFirmware;
	private JButton jButton1;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JFormattedTextField textCheckSum;
	private JTextField textFirmware;

	/** Creates new form UploadFirmwarePanel */
	public UploadFirmwarePanel(JButton uploadButton) {
		initComponents();
		// The button must be non-null, because the validateForm call at the end of this
		// constructor calls setEnabled on it.
		this.uploadButton = uploadButton;
		ISUSComPreferences prefs = ISUSComPreferences.getInstance();
		// The file dialog opens in the stored default data directory.
		chooserFirmware.setCurrentDirectory(new File(prefs
				.getDefaultDataDirPref()));
		try {
			// Each H accepts one hex character, so the field takes exactly eight hex characters.
			MaskFormatter format = new MaskFormatter("HHHHHHHH");
			// The same formatter serves as default, display and edit formatter, so the mask
			// applies whether or not the field has focus.
			DefaultFormatterFactory factory = new DefaultFormatterFactory(
					format, format, format);
			textCheckSum.setFormatterFactory(factory);
		} catch (ParseException exc) {

		}
		// Both fields start empty, so the upload button starts disabled.
		validateForm();
	}

	/** 
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
    chooserFirmware = new JFileChooser();
    jLabel1 = new JLabel();
    jButton1 = new JButton();
    textFirmware = new JTextField();
    jLabel2 = new JLabel();
    textCheckSum = new JFormattedTextField();

    chooserFirmware.setFileFilter(new ExtensionFileFormat("pxe", "ISUS Firmware File"));

    jLabel1.setText("New ISUS Firmware File:");

    jButton1.setText("Browse");
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });

    textFirmware.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        textFirmwareActionPerformed(evt);
      }
    });
    // The listener uses keyReleased so the field text already contains the typed character when
    // validation runs.
    textFirmware.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        textFirmwareKeyReleased(evt);
      }
    });

    jLabel2.setText("Firmware Verification Code:");

    textCheckSum.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        textCheckSumKeyReleased(evt);
      }
    });

    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(layout.createParallelGroup(GroupLayout.LEADING)
          .add(jLabel1)
          .add(GroupLayout.TRAILING, layout.createSequentialGroup()
            .add(layout.createParallelGroup(GroupLayout.TRAILING)
              .add(layout.createSequentialGroup()
                .add(jLabel2, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(textCheckSum, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .add(101, 101, 101))
              .add(textFirmware, GroupLayout.DEFAULT_SIZE, 321, Short.MAX_VALUE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jButton1)))
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(jLabel1)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layout.createParallelGroup(GroupLayout.BASELINE)
          .add(textFirmware, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .add(jButton1))
        .addPreferredGap(LayoutStyle.RELATED)
        .add(layout.createParallelGroup(GroupLayout.BASELINE)
          .add(jLabel2)
          .add(textCheckSum, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
  }

	private void textFirmwareActionPerformed(java.awt.event.ActionEvent evt) {
		validateForm();
	}

	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
		chooserFirmware.setDialogTitle("Select Firmware File");
		// The call blocks until the dialog closes.
		int returnValue = chooserFirmware.showOpenDialog(this);
		// On cancel the path text is kept as it was, but the form is still revalidated below.
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			File file = chooserFirmware.getSelectedFile();
			textFirmware.setText(file.getPath());
		}
		validateForm();
	}

	private void textFirmwareKeyReleased(java.awt.event.KeyEvent evt) {
		validateForm();
	}

	private void textCheckSumKeyReleased(java.awt.event.KeyEvent evt) {
		validateForm();
	}

	public String getFilePath() {
		return textFirmware.getText();
	}

	public String getCheckSum() {
		return textCheckSum.getText();
	}

	/**
	 * Returns true only when the code has eight non-blank characters and the path names an
	 * existing regular file.
	 */
	private boolean validOptionsSelected() {
		String checksum = textCheckSum.getText();
		if (checksum == null || checksum.equals(""))
			return false;
		else if (checksum.trim().length() < 8) {
			return false;
		}
		File f = new File(textFirmware.getText());
		// isFile is false for directories and for paths that do not exist, so both keep the button
		// disabled.
		return (f.isFile());
	}

	private void validateForm() {
		if (validOptionsSelected()) {
			uploadButton.setEnabled(true);
		} else {
			uploadButton.setEnabled(false);
		}

	}

}

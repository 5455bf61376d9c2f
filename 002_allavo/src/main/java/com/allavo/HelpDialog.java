package com.allavo;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Utility class for displaying HTML resource dialogs.
 *
 */
public class HelpDialog extends JDialog {
	private Frame owner;
	private JTextPane textPane;
	
	/**
	 * Blank options dictionary for use when creating dialogs w/o
	 * options that need to be specified.
	 */
	static final StringMapAccessor defaultOptions = new StringMapAccessor();
	
	/**
	 * Create a HelpDialog with a Frame to be used as the owner.
	 * @param owner The Frame that owns this dialog.
	 */
	public HelpDialog(Frame owner) {
		// Being modal, showing the dialog blocks the caller until it closes.
		super(owner, true);	// modal dialog box
		this.owner = owner;

		textPane = DialogUtil.createTextPane(getContentPane(),"");
		((HTMLEditorKit)textPane.getEditorKit()).setAutoFormSubmission(false);
		getContentPane().setLayout(new BorderLayout());

		getContentPane().add(textPane, BorderLayout.CENTER);

		textPane.addHyperlinkListener(new FormSubmitListener(this));
	}
	
	public void setContent(String html) {
		textPane.setText(html);
		// Packing after setting the text sizes the dialog to the new content before centring it on
		// the owner.
		pack();
		setLocationRelativeTo(owner);
	}
	
	/**
	 * Perform any options validation here.
	 * @param options The options received from the dialog.
	 * @return true if options validate, else false.
	 */
	protected boolean accepts(Map options) {
		return true;
	}
	
}

package com.allavo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

/**
 * The utility dialog for editing, adding, deleting, and viewing user-programmable options.
 */
public class OptionsPanel extends JDialog
{
	/**
	 * This dialog, used as the parent of message boxes.
	 */
	JDialog owner;
	
	/**
	 * The scrollable list of options keys.
	 */
	JList keyList;
	
	/**
	 * The options being edited.
	 */
	OptionStore options;
	
	/*
	 * The currently-selected options key.
	 */
	String selectedKey;
	
	/**
	 * The entry field for the option's value.
	 */
	JTextField valueField;
	
	/**
	 * The entry field for the option's variable type.
	 */
	private JTextField typeField;
	
	/**
	 * The entry field flagging if the option's default value has been overridden.
	 */
	private JTextField statusField;
	
	/**
	 * The entry field for the option's description.
	 */
	private JTextArea descriptionArea;
	
	/**
	 * The form in which the options store reads dates, so a date is shown as it is saved back.
	 */
	private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US);
	
	/**
	 * The "Add new option" button.
	 */
	JButton addButton;
	
	/**
	 * The "Delete Option" button.
	 */
	JButton deleteButton;
	
	/**
	 * The "Reset Value" button.
	 */
	JButton resetButton;
	
	/**
	 * The "Close" button.
	 */
	JButton closeButton;

	/**
	 * Constructs a new <code>OptionsPanel</code> instance.
	 * @param owner The current application window frame.
	 * @param options The options to edit.
	 */
	public OptionsPanel(Frame owner, OptionStore options)
	{
		super(owner, "Options Editor");

		this.options = options;
		// The dialog itself is the parent for its message boxes. Inside this constructor, the name
		// owner still refers to the Frame parameter.
		this.owner = this;
		
		Container content = getContentPane();
		content.setLayout(new BorderLayout());

		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
		
		JPanel detailPanel = new JPanel();
		detailPanel.setLayout(new BoxLayout(detailPanel, BoxLayout.Y_AXIS));
		// In a Y_AXIS BoxLayout, children line up by alignmentX, so every child uses 0 to sit
		// flush left. A different value would offset that child.
		detailPanel.setAlignmentX(0f);
		rightPanel.add(detailPanel);
		
		detailPanel.add(Box.createVerticalStrut(5));
		
		JPanel valuePanel = new JPanel();
		valuePanel.setLayout(new BoxLayout(valuePanel, BoxLayout.X_AXIS));
		valuePanel.setAlignmentX(0f);
		detailPanel.add(valuePanel);
		
		valuePanel.add(new JLabel("Value: "));
		valueField = new JTextField(25);
		valueField.setBorder(BorderFactory.createEtchedBorder());
		// Pinning the maximum and minimum sizes to the preferred size keeps BoxLayout from
		// stretching the field across the panel.
		valueField.setMaximumSize(valueField.getPreferredSize());
		valueField.setMinimumSize(valueField.getPreferredSize());
		// Pressing Enter in the field fires ApplyOptionListener.
		valueField.addActionListener(new ApplyOptionListener(this));
		valuePanel.add(valueField);
		
		detailPanel.add(Box.createVerticalStrut(5));
		
		JPanel typePanel = new JPanel();
		typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.X_AXIS));
		typePanel.setAlignmentX(0f);
		detailPanel.add(typePanel);

		typePanel.add(new JLabel("Type: "));
		typeField = new JTextField(10);
		typeField.setEditable(false);
		typeField.setMaximumSize(typeField.getPreferredSize());
		typeField.setMinimumSize(typeField.getPreferredSize());
		typePanel.add(typeField);
		
		typePanel.add(Box.createHorizontalStrut(10));
		typePanel.add(new JLabel("Status: "));
		statusField = new JTextField(10);
		statusField.setEditable(false);
		statusField.setMaximumSize(statusField.getPreferredSize());
		statusField.setMinimumSize(statusField.getPreferredSize());
		typePanel.add(statusField);
		
		detailPanel.add(Box.createVerticalStrut(5));
		
		JLabel descriptionLabel = new JLabel("Description");
		detailPanel.add(descriptionLabel);
		descriptionLabel.setAlignmentX(0f);
		
		descriptionArea = new JTextArea(3, 30);
		descriptionArea.setAlignmentX(0f);
		descriptionArea.setEditable(false);
		JScrollPane descPane = new JScrollPane(descriptionArea,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		detailPanel.add(descPane);
		
		detailPanel.add(Box.createVerticalStrut(5));
		
		rightPanel.add(Box.createVerticalGlue());
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setAlignmentX(0f);
		rightPanel.add(buttonPanel);
		
		addButton = new JButton("Add");
		buttonPanel.add(addButton);
		addButton.addActionListener(new AddOptionListener(this));
		
		resetButton = new JButton("Reset");
		buttonPanel.add(resetButton);
		resetButton.addActionListener(new ResetKeyListener(this));

		deleteButton = new JButton("Delete");
		buttonPanel.add(deleteButton);
		deleteButton.addActionListener(new DeleteKeyListener(this));
		
		buttonPanel.add(Box.createHorizontalGlue());
		closeButton = new JButton("Close");
		buttonPanel.add(closeButton);
		closeButton.addActionListener(new CloseOptionsListener(this));
		
		keyList = new JList();
		keyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The minimum size stops the divider from collapsing the key list completely.
		keyList.setMinimumSize(new Dimension(0, 50));
		keyList.addListSelectionListener(new KeySelectionListener(this));
		
        JSplitPane mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
        	new JScrollPane(keyList,
            	ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            	ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED),
            rightPanel);
		content.add(mainPane);
		
		// Both are filled before pack() so the preferred sizes reflect the list content. With no
		// selection, Delete and value editing start disabled.
		refreshKeys();
		refreshDetails();
        pack();
        // The proportional divider location only takes effect once the pane has a size, so it must
        // follow pack(). 0.25 gives the key list a quarter of the width.
        mainPane.setDividerLocation(0.25);

		addWindowListener(new OptionsWindowListener(this));
		
		setLocationRelativeTo(owner);
		// JDialog is modeless by default, so the constructor returns as soon as the dialog is
		// shown.
		setVisible(true);
	}

	/**
	 * Selects the specified key and updates the screen to show its value.
	 * @param key The options key to select; or <code>null</code> for none.
	 */
	final void selectKey(String key)
	{
		selectedKey = key;
		if (selectedKey != null)
		{
			// An option with a null value shows as an empty field.
			Object value = options.getOption(selectedKey);
			if (value instanceof Date)
				valueField.setText(dateFormat.format(value));
			else if (value != null)
				valueField.setText(value.toString());
			else
				valueField.setText(null);
		}
		else
		{
			valueField.setText(null);
		}
		
		refreshDetails();
	}
	
	/**
	 * Updates the list of defined option keys.
	 */
	final void refreshKeys()
	{
		ArrayList keys = new ArrayList();
		keys.addAll(options.getKeys());
		Collections.sort(keys);
		keyList.setListData(keys.toArray(new String[0]));
	}
	
	/**
	 * Updates the variable metadata fields.
	 */
	final void refreshDetails()
	{
		if (selectedKey == null)
		{
			deleteButton.setEnabled(false);
			valueField.setEditable(false);
		}
		else
		{
			deleteButton.setEnabled(true);
			valueField.setEditable(true);
			
			// Codes 1 to 4 from getType map to the names below. Any other code shows as "unknown".
			switch (options.getType(selectedKey))
			{
				case 1:
					typeField.setText("boolean");
					break;
				
				case 2:
					typeField.setText("string");
					break;
				
				case 3:
					typeField.setText("integer");
					break;
					
				case 4:
					typeField.setText("numeric");
					break;

				default:
					typeField.setText("unknown");
			}
			typeField.setVisible(true);
			
			if (options.isSet(selectedKey))
				statusField.setText("changed");
			else
				statusField.setText("default");
			statusField.setVisible(true);
			
			descriptionArea.setText(options.getComment(selectedKey));
			descriptionArea.setVisible(true);
		}
	}
	
	/**
	 * Asks whether to save any changes to the value for the current option key, and saves them if confirmed.
	 */
	final void saveValue()
	{
		if (selectedKey != null)
		{
			Object storedValue = options.getOption(selectedKey);
			// A null option compares as "", so an empty field over an unset option does not count
			// as a change and triggers no prompt.
			String oldValue = "";
			if (storedValue instanceof Date)
				oldValue = dateFormat.format(storedValue);
			else if (storedValue != null)
				oldValue = storedValue.toString();
			String value = valueField.getText();
			
			if (!oldValue.equals(value))
			{
				if (JOptionPane.showConfirmDialog(owner, "Save changes to current value?", "Save changes?",
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					try
					{
						// Text that cannot be converted raises IllegalArgumentException. Its
						// message is shown, and the typed text stays in the field.
						options.setValueFromText(selectedKey, value);
						// Reselecting reloads the field from the stored value and refreshes the
						// status and type fields.
						selectKey(selectedKey);
					}
					catch (IllegalArgumentException exc)
					{
						JOptionPane.showMessageDialog(owner, exc.getMessage());
					}
				}
			}
		}
	}
}

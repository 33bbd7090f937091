package org.solvitec.flextat.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.solvitec.flextat.database.DBUser;

/**
 * This class provides a user interface by JOptionPane for saving a new user
 * or editing an existing one.
 */
public class FXAddUserDialog extends JDialog implements ActionListener,
		PropertyChangeListener {
	protected final Logger logger = Logger.getLogger(FXAddUserDialog.class
			.getPackage().getName());

	private String btnString1 = Messages.getString("FXAddUserDialog.0"); //$NON-NLS-1$

	private String btnString2 = Messages.getString("FXAddUserDialog.1"); //$NON-NLS-1$

	JOptionPane optionPane;
	private DBUser returnedObject = null;
	private JPanel jPanel = null;
	private JLabel labelLoginLabel = null;
	private JLabel labelPasswordLabel = null;
	private JLabel labelVerifyLabel = null;
	private JLabel labelFullNameLabel = null;
	private JTextField fieldLogin = null;
	private JTextField fieldFullName = null;
	private JTextField fieldFullSurname = null;
	private JPasswordField passPassword = null;
	private JPasswordField passVerify = null;
	private JLabel labelRoleLabel = null;
	private JComboBox comboRole = null;

	/**
     * Creates a modal FXAddUserDialog object with the specified owner Frame,
     * optionally prefilled from an existing user
     * 
     * @param owner
     *            the Frame from which the dialog is displayed
     * @param initObject
     *            the user to edit, or null for a new user
     */
	public FXAddUserDialog(JFrame owner, DBUser initObject) {
		// Modal: the caller's setVisible(true) blocks until propertyChange hides the dialog, and
		// only then should getReturnedObject() be read.
		super(owner, true);
		/** We construct the GUI */
		this.initialize();
		// Closing with the window's X goes through the option pane's value like the buttons do, so
		// propertyChange handles it in its cancel branch and returnedObject becomes null.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				/*
				 * Instead of directly closing the window, we're going to change
				 * the JOptionPane's value property.
				 */
				optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
			}
		});
		this.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent ce) {
			}
		});

		// Registered after initialize(), because optionPane only exists once getOptionPane() has
		// run.
		optionPane.addPropertyChangeListener(this);
		if(initObject != null) {
			fieldFullName.setText(initObject.getFullName());
			fieldFullSurname.setText(initObject.getFullSurname());
			fieldLogin.setText(initObject.getUserName());
			// passVerify is not prefilled, so confirming an edit fails the match check unless the
			// password is typed again in passVerify.
			passPassword.setText(initObject.getPassword());
			// getRole() must not be null here. The role strings map to combo indices 0, 1 and 2 in
			// the same order as getComboRole() adds its items. Any other role leaves the combo on
			// its default first item, so it is saved as "users" on confirm.
			if (initObject.getRole().equals("users")) //$NON-NLS-1$
				comboRole.setSelectedIndex(0);
			else if (initObject.getRole().equals("editors")) //$NON-NLS-1$
				comboRole.setSelectedIndex(1);
			else if (initObject.getRole().equals("admins")) //$NON-NLS-1$
				comboRole.setSelectedIndex(2);
			
			// Edits are written into the caller's own object, not a copy.
			returnedObject = initObject;
			
			this.setTitle(Messages.getString("FXAddUserDialog.5")); //$NON-NLS-1$
		}
	}

	/** Process the button click */
	public void actionPerformed(ActionEvent e) {
		// Any action routed here counts as pressing the confirm button.
		optionPane.setValue(btnString1);
	}

	/**
	 * Handles value changes of the option pane
	 */
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		// The isVisible() check ignores value changes made while the dialog is hidden. The source
		// and property-name checks skip unrelated events.
		if (this.isVisible() && (e.getSource() == optionPane)
				&& (JOptionPane.VALUE_PROPERTY.equals(prop) || JOptionPane.INPUT_VALUE_PROPERTY
						.equals(prop))) {
			Object value = optionPane.getValue();
			// The reset below sets the value to UNINITIALIZED_VALUE, which fires this method
			// again. This return stops that second call.
			if (value == JOptionPane.UNINITIALIZED_VALUE) {
				// If you were going to check something
				// before closing the window, you'd do
				// it here
				return;
			}
			// Reset the JOptionPane's value.
			// If you don't do this, then if the user
			// presses the same button next time, no
			// property change event will be fired.
			optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
			// The options are plain strings, so the pane's value is the chosen string itself.
			// Anything else goes to the cancel branch: btnString2, or the Integer CLOSED_OPTION
			// set on window close.
			if (btnString1.equals(value)) {
				// the user has pressed the confirm button

				/** We save the values */
				if (returnedObject == null)
					returnedObject = new DBUser();
				/** We check on entered passwords */
				String password = new String(passPassword.getPassword());
				String verify = new String(passVerify.getPassword());
				if (!password.equals(verify)) {
					JOptionPane
							.showMessageDialog(
									this,
									Messages.getString("FXAddUserDialog.6"), //$NON-NLS-1$
									Messages.getString("FXAddUserDialog.7"), //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE);
					// The dialog stays open. The value was already reset, so pressing confirm
					// again fires a new event.
					return;
				}
				// The fields are written only once the passwords match, so a cancel after a
				// mismatch leaves the user as it was.
				returnedObject.setUserName(fieldLogin.getText());
				returnedObject.setFullName(fieldFullName.getText());
				returnedObject.setFullSurname(fieldFullSurname.getText());
				returnedObject
						.setPassword(new String(passPassword.getPassword()));
				/** We save chosen Role */
				if (comboRole.getSelectedIndex() == 0)
					returnedObject.setRole("users"); //$NON-NLS-1$
				else if (comboRole.getSelectedIndex() == 1)
					returnedObject.setRole("editors"); //$NON-NLS-1$
				else if (comboRole.getSelectedIndex() == 2)
					returnedObject.setRole("admins"); //$NON-NLS-1$
				// Hiding the dialog lets the blocked setVisible(true) call return to the caller.
				setVisible(false);
			} else { // user closed dialog or clicked cancel
				// Cancel returns null even when an existing user was passed in. That user keeps
				// its login, names and password, which only a confirm with matching passwords
				// writes.
				returnedObject = null;
				setVisible(false);
			}
		}
	}

	/**
	 * This method initializes this class
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setContentPane(this.getOptionPane());
		this.setTitle(Messages.getString("FXAddUserDialog.11")); //$NON-NLS-1$
		// setSize, not pack(), fixes the window at 533x200, so the pane's 600x400 sizes do not set
		// the window size.
		this.setSize(533, 200);
	}

	/**
	 * We construct the JOptionPane
	 * 
	 */
	private JOptionPane getOptionPane() {
		if (optionPane == null) {
			optionPane = new JOptionPane();
			optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
			optionPane.setPreferredSize(new Dimension(600, 400));
			optionPane.setMessageType(JOptionPane.PLAIN_MESSAGE);
			// The button order here decides the layout. Only btnString1 is treated as confirm.
			Object[] options = { btnString1, btnString2 };
			optionPane.setOptions(options);
			optionPane.setInitialValue(options[0]);
			optionPane.setMessage(this.getJPanel());
			optionPane.setSize(600, 400);
		}
		return optionPane;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			labelRoleLabel = new JLabel();
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			labelLoginLabel = new JLabel();
			labelPasswordLabel = new JLabel();
			labelVerifyLabel = new JLabel();
			labelFullNameLabel = new JLabel();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			jPanel.setLayout(new GridBagLayout());
			jPanel.setSize(495, 113);
			// Column 0 holds the labels for rows 0 to 4: login, password, verify, full name plus
			// surname, and role. Label texts 12 to 16 must follow this row order.
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.insets = new Insets(0, 0, 0, 10);
			labelLoginLabel.setText(Messages.getString("FXAddUserDialog.12")); //$NON-NLS-1$
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.insets = new Insets(0, 0, 0, 10);
			labelPasswordLabel.setText(Messages.getString("FXAddUserDialog.13")); //$NON-NLS-1$
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 2;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.insets = new Insets(0, 0, 0, 10);
			labelVerifyLabel.setText(Messages.getString("FXAddUserDialog.14")); //$NON-NLS-1$
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 3;
			gridBagConstraints4.anchor = GridBagConstraints.WEST;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.insets = new Insets(0, 0, 0, 10);
			labelFullNameLabel.setText(Messages.getString("FXAddUserDialog.15")); //$NON-NLS-1$
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.weightx = 1.0D;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			// Login, password and verify span columns 1 and 2. Row 3 splits them between full name
			// and surname, with a 20-pixel gap.
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints8.gridx = 1;
			gridBagConstraints8.gridy = 3;
			gridBagConstraints8.weightx = 1.0D;
			gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints8.insets = new Insets(0, 0, 0, 20);
			gridBagConstraints9.gridx = 2;
			gridBagConstraints9.gridy = 3;
			gridBagConstraints9.weightx = 1.0D;
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints10.gridx = 1;
			gridBagConstraints10.gridy = 1;
			gridBagConstraints10.weightx = 1.0D;
			gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints10.gridwidth = 2;
			gridBagConstraints11.gridx = 1;
			gridBagConstraints11.gridy = 2;
			gridBagConstraints11.weightx = 1.0D;
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.gridwidth = 2;
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.gridy = 4;
			gridBagConstraints12.anchor = GridBagConstraints.WEST;
			gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints12.insets = new Insets(0, 0, 0, 10);
			labelRoleLabel.setText(Messages.getString("FXAddUserDialog.16")); //$NON-NLS-1$
			gridBagConstraints13.gridx = 1;
			gridBagConstraints13.gridy = 4;
			gridBagConstraints13.weightx = 1.0D;
			gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
			jPanel.add(labelLoginLabel, gridBagConstraints1);
			jPanel.add(labelPasswordLabel, gridBagConstraints2);
			jPanel.add(labelVerifyLabel, gridBagConstraints3);
			jPanel.add(labelFullNameLabel, gridBagConstraints4);
			jPanel.add(getFieldLogin(), gridBagConstraints5);
			jPanel.add(getFieldFullName(), gridBagConstraints8);
			jPanel.add(labelRoleLabel, gridBagConstraints12);
			jPanel.add(getComboRole(), gridBagConstraints13);
			jPanel.add(getFieldFullSurname(), gridBagConstraints9);
			jPanel.add(getPassPassword(), gridBagConstraints10);
			jPanel.add(getPassVerify(), gridBagConstraints11);
		}
		return jPanel;
	}

	/**
	 * This method initializes fieldLogin
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getFieldLogin() {
		if (fieldLogin == null) {
			fieldLogin = new JTextField();
		}
		return fieldLogin;
	}

	/**
	 * This method initializes fieldFullName
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getFieldFullName() {
		if (fieldFullName == null) {
			fieldFullName = new JTextField();
		}
		return fieldFullName;
	}

	/**
	 * This method initializes fieldFullSurname
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getFieldFullSurname() {
		if (fieldFullSurname == null) {
			fieldFullSurname = new JTextField();
		}
		return fieldFullSurname;
	}

	/**
	 * This method initializes passPassword
	 * 
	 * @return javax.swing.JPasswordField
	 */
	private JPasswordField getPassPassword() {
		if (passPassword == null) {
			passPassword = new JPasswordField();
		}
		return passPassword;
	}

	/**
	 * This method initializes passVerify
	 * 
	 * @return javax.swing.JPasswordField
	 */
	private JPasswordField getPassVerify() {
		if (passVerify == null) {
			passVerify = new JPasswordField();
		}
		return passVerify;
	}

	/**
	 * This method initializes comboRole
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getComboRole() {
		if (comboRole == null) {
			// Item order must match the index-to-role mapping in the constructor and in
			// propertyChange.
			comboRole = new JComboBox<String>();
			/**
			 * Item order matches the roles users, editors, admins
			 */
			comboRole.addItem(Messages.getString("FXAddUserDialog.17")); //$NON-NLS-1$
			comboRole.addItem(Messages.getString("FXAddUserDialog.18")); //$NON-NLS-1$
			comboRole.addItem(Messages.getString("FXAddUserDialog.19")); //$NON-NLS-1$
		}
		return comboRole;
	}

    /**
     * Returns the dialog's returned object.
     */
    public DBUser getReturnedObject() {
        // Null after cancel or close. Otherwise it holds either the new user or the object passed
        // to the constructor, updated in place.
        return this.returnedObject;
    }
}

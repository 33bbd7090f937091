/*
 * Shows a modal login dialog and turns what the user types into a DBUser. The content pane is a
 * JOptionPane whose message is a grid of an image, a title, a login text field and a password
 * field, all built through lazy getters called from initialize. The dialog listens for value
 * changes on the option pane: the accept button stores the name and password and hides the dialog,
 * and closing the window ends the process. Callers show the dialog, which blocks because it is
 * modal, and then read getReturnedObject, which is null when the entry was discarded.
 */
package org.solvitec.flextat.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.solvitec.flextat.database.DBUser;

/**
 * JDialog for logging in a user to the database, and returning the user name and password in a DBUser object.
 */
public class FXLogin extends JDialog implements ActionListener, PropertyChangeListener {
	
	protected final Logger logger = Logger.getLogger(FXLogin.class.getPackage().getName());
	
	/**
	 * The only option button in the pane, and the value propertyChange compares against to accept
	 * the entry.
	 */
	private String btnString1 = Messages.getString("FXLogin.0");
	private String btnString2 = Messages.getString("FXLogin.1");
	
    /**
     * Package-visible and shared with the window listener, which writes CLOSED_OPTION into it.
     */
    JOptionPane optionPane;
    
    /**
     * Holds the caller's object, or stays null until an accepted entry creates one.
     */
    private DBUser returnedObject = null;
	private JPanel jPanel = null;
	private JLabel labelLoginLabel = null;
	JTextField fieldLogin = null;
	private JLabel labelPasswordLabel = null;
	private JPasswordField passFieldPassword = null;
	private JLabel labelTitle = null;
	private JLabel labelImage = null;

	/**
	 * @param frame the JFrame that owns this dialog.
	 * @param initObject a DBUser object that is filled in with the entered user name and password.
	 * If null is passed in, then a new DBUser object is created instead.
	 */
	public FXLogin(JFrame frame, final DBUser initObject) {
		// Modal, so a caller's setVisible(true) blocks until propertyChange hides the dialog.
		super(frame, true);
		// Must run before centering, because getWidth and getHeight come from setSize(366, 190);
		// on a 1920x1080 screen the dialog is placed at x = (1920 - 366) / 2 = 777, y = (1080 -
		// 190) / 2 = 445.
		initialize();
		Toolkit tk = Toolkit.getDefaultToolkit();
		setLocation(
			(int) ((tk.getScreenSize().getWidth() - getWidth()) / 2.0d),
			(int) ((tk.getScreenSize().getHeight() - getHeight()) / 2.0d));
		
		// The close button does not hide the dialog directly, so closing goes through the option
		// pane value and propertyChange.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent we) {
	        // propertyChange sees this Integer and exits the application with status 1.
	        optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
	    }
		});
		addComponentListener(new ComponentAdapter() {
	    	public void componentShown(ComponentEvent ce) {
			    fieldLogin.requestFocusInWindow();
	    	}
		});
		
		// Registered after initialize, because optionPane is created there.
		optionPane.addPropertyChangeListener(this);
		
		// With a null argument, returnedObject stays null until propertyChange creates a DBUser.
		if(initObject != null) {
			returnedObject = initObject;
		}
	}

	/**
	 * Just sets the value of the option pane, therefore the listener is triggered.
	 */
	public void actionPerformed(ActionEvent e) {
		// Same effect as pressing the accept button, because propertyChange handles it the same
		// way.
		optionPane.setValue(btnString1);
	}

	/** 
	 * Saves the values of the user and password fields and hides the dialog.
	 * Closing the window exits the application.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		
	    // Checking visibility ignores value changes made while the dialog is hidden.
	    if (isVisible() && (e.getSource() == optionPane)
	            && (JOptionPane.VALUE_PROPERTY.equals(prop) ||
	                JOptionPane.INPUT_VALUE_PROPERTY.equals(prop))) {
		    Object value = optionPane.getValue();
		
		    if (value == JOptionPane.UNINITIALIZED_VALUE) {
		        return;
		    }
		    
		    // Only an Integer equal to CLOSED_OPTION exits; any other Integer reaches the discard
		    // branch below.
		    if(value.getClass().equals(Integer.class)) {
		    	if(((Integer) value).intValue() == JOptionPane.CLOSED_OPTION) {
		    		System.exit(1);
		    	}
		    }
		    
		
		    // A property change fires only when the value actually changes, so the value is reset
		    // here to let the same button fire again the next time the dialog is shown. The nested
		    // change event this reset causes returns early at the UNINITIALIZED_VALUE check.
		    optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
		
		    if (btnString1.equals(value)) {
		    	if(returnedObject == null) {
		    		returnedObject = new DBUser();
		    	}
		    	returnedObject.setUserName(fieldLogin.getText());
		    	// The password array from the field is copied into a String for the DBUser.
		    	returnedObject.setPassword(new String(passFieldPassword.getPassword()));
		    	
		        setVisible(false);
		    } else { //any other value discards the entry
		    	// Any value other than the accept string drops the result, even an object the
		    	// caller passed in.
		    	returnedObject = null;
		        setVisible(false);
		    }
		}
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setResizable(false);
		this.setContentPane(getOptionPane());
		this.setTitle(Messages.getString("FXLogin.2")); //$NON-NLS-1$
		// This fixed size is what the constructor uses to center the dialog.
		this.setSize(366, 190);
	}

	/**
	 * This method initializes optionPane	
	 * 	
	 * @return javax.swing.JOptionPane	
	 */
	private JOptionPane getOptionPane() {
		if(optionPane == null) {
			optionPane = new JOptionPane();
			optionPane.setOptionType(JOptionPane.DEFAULT_OPTION);
			optionPane.setPreferredSize(new Dimension(600, 400));
			optionPane.setMessageType(JOptionPane.PLAIN_MESSAGE);
			// One option, so the pane shows a single button labelled btnString1.
			Object [] options = {btnString1};
		    optionPane.setOptions(options);
		    optionPane.setInitialValue(options[0]);
		    // A component given as the message is shown inside the pane above its button.
		    optionPane.setMessage(getJPanel());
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
		if(jPanel == null) {
			jPanel = new JPanel();
			labelLoginLabel = new JLabel();
			labelPasswordLabel = new JLabel();
			labelImage = new JLabel();
			labelTitle = new JLabel();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();

			// Grid layout: the image fills column 0 across rows 0 to 2, and the title spans
			// columns 1 and 2 in row 0. In rows 1 and 2 the labels sit in column 1, and the fields
			// sit in column 2, where weightx 1.0 gives them all spare width.
			jPanel.setLayout(new GridBagLayout());
			jPanel.setSize(357, 80);
			jPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 1;
			labelLoginLabel.setText(Messages.getString("FXLogin.3")); //$NON-NLS-1$
 			gridBagConstraints2.gridx = 2;
 			gridBagConstraints2.gridy = 1;
 			gridBagConstraints2.weightx = 1.0;
 			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
 			gridBagConstraints3.gridx = 1;
 			gridBagConstraints3.gridy = 2;
 			labelPasswordLabel.setText(Messages.getString("FXLogin.4")); //$NON-NLS-1$
 			gridBagConstraints4.gridx = 2;
 			gridBagConstraints4.gridy = 2;
 			gridBagConstraints4.weightx = 1.0;
 			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
 			gridBagConstraints5.gridx = 1;
 			gridBagConstraints5.gridy = 0;
 			gridBagConstraints5.gridwidth = 2;
 			labelTitle.setText(Messages.getString("FXLogin.5")); //$NON-NLS-1$
 			gridBagConstraints5.insets = new Insets(0, 0, 10, 0);
 			
 			gridBagConstraints6.gridx = 0;
 			gridBagConstraints6.gridy = 0;
 			gridBagConstraints6.gridheight = 3;
 			gridBagConstraints6.insets = new Insets(0, 0, 0, 20);
 			gridBagConstraints6.fill = GridBagConstraints.BOTH;
 			labelImage.setText(""); //$NON-NLS-1$
 			// Loaded from the images folder at the root of the classpath.
 			labelImage.setIcon(new ImageIcon(getClass().getResource("/images/login.png")));
 			labelLoginLabel.setHorizontalAlignment(SwingConstants.LEADING);
 			labelLoginLabel.setHorizontalTextPosition(SwingConstants.LEFT);
 			gridBagConstraints1.anchor = GridBagConstraints.WEST;
 			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
 			gridBagConstraints3.anchor = GridBagConstraints.WEST;
 			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
 			gridBagConstraints2.insets = new Insets(0, 10, 0, 0);
 			gridBagConstraints4.insets = new Insets(0, 10, 0, 0);
 			labelTitle.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			gridBagConstraints3.insets = new Insets(0, 0, 0, 10);
			gridBagConstraints1.insets = new Insets(0, 0, 0, 10);
			jPanel.add(labelLoginLabel, gridBagConstraints1);
			jPanel.add(getFieldLogin(), gridBagConstraints2);
			jPanel.add(labelPasswordLabel, gridBagConstraints3);
			jPanel.add(getPassFieldPassword(), gridBagConstraints4);
			jPanel.add(labelTitle, gridBagConstraints5);
			jPanel.add(labelImage, gridBagConstraints6);
		}
		
		return jPanel;
	}

	/**
	 * @return Returns the returnedObject.
	 */
	public DBUser getReturnedObject() {
		// Null if the entry was discarded, or if no object was passed in and nothing was accepted.
		return returnedObject;
	}
	
	/**
	 * This method initializes fieldLogin	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getFieldLogin() {
		// Created once and then reused; the componentShown listener also reads the field directly
		// to give it focus.
		if(fieldLogin == null) {
			fieldLogin = new JTextField();
		}
		return fieldLogin;
	}
	/**
	 * This method initializes passFieldPassword	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	private JPasswordField getPassFieldPassword() {
		if(passFieldPassword == null) {
			passFieldPassword = new JPasswordField();
		}
		return passFieldPassword;
	}

}

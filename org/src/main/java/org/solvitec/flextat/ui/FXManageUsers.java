/*
 * Shows a window that lists the users read from the database on the left and the selected user's
 * login, full name and role on the right. The toolbar buttons and the menu items call the same
 * new, edit and remove handlers. Each component is built lazily by a getter that creates it once
 * and caches it in a field. The constructor runs initialize, which pulls in the whole component
 * tree, then fillList, which loads rows into the shared list model. Handlers call DBUser insert,
 * update or remove first and change the list model only if that call succeeds, and setUserInfo
 * refreshes the detail labels.
 */
package org.solvitec.flextat.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.solvitec.flextat.database.DBInsertException;
import org.solvitec.flextat.database.DBRemoveException;
import org.solvitec.flextat.database.DBUpdateException;
import org.solvitec.flextat.database.DBUser;
import org.solvitec.flextat.main.FXAppSettings;

/**
 * Window for managing users
 * 
 */
public class FXManageUsers extends JFrame
{
    /**
     * logger for this class
     */
    protected final Logger logger = Logger.getLogger(FXManageUsers.class.getPackage().getName());

    private JPanel jContentPane = null;

    private JToolBar jToolBar = null;

    private JButton buttonNewUser = null;

    private JButton buttonEditUser = null;

    private JButton buttonRemoveUser = null;

    private JPanel jPanel = null;

    private JSplitPane jSplitPane = null;

    private JMenuBar menuBarManage = null;

    private JMenu menuManage = null;

    private JMenuItem menuItemNewUser = null;

    private JMenuItem menuItemEditUser = null;

    private JMenuItem menuItemRemoveUser = null;

    /**
     * Shared by the list, fillList and the new and remove handlers. The handlers use this field
     * directly rather than through getListModel, so it must already exist; getListUsers creates it
     * during initialize.
     */
    private DefaultListModel listModel = null;
    private JScrollPane jScrollPane = null;

    /**
     * The selected entry here decides which DBUser the edit and remove handlers act on, and which
     * user the detail labels show.
     */
    JList listUsers = null;
    
    private JLabel labelTitle = null;

    private JLabel labelLoginLabel = null;

    private JLabel labelFullnameLabel = null;

    private JLabel labelRoleLabel = null;

    /**
     * This label and the two value labels below are filled only by setUserInfo. They stay null
     * until getJPanel runs, so setUserInfo must not be called before the panel is built.
     */
    private JLabel labelLogin = null;

    private JLabel labelFullname = null;

    private JLabel labelRole = null;

    private JPanel panelRule = null;

    private JLabel labelImage = null;

    /**
     * Adds the buttons in the same new, edit, remove order as the Manage menu, so both controls
     * line up with the same three handlers.
     */
    private JToolBar getJToolBar()
    {
        if (jToolBar == null)
        {
            jToolBar = new JToolBar();
            jToolBar.add(getButtonNewUser());
            jToolBar.add(getButtonEditUser());
            jToolBar.add(getButtonRemoveUser());
        }
        return jToolBar;
    }

    /**
     * Icon-only 23x23 button; its tooltip carries the text. It calls the same handler as the New
     * menu item, so any change to that handler changes both.
     */
    private JButton getButtonNewUser()
    {
        if (buttonNewUser == null)
        {
            buttonNewUser = new JButton();
            buttonNewUser.setText("");
            buttonNewUser.setToolTipText(Messages.getString("FXManageUsers.1")); //$NON-NLS-1$
            buttonNewUser.setPreferredSize(new Dimension(23, 23));
            buttonNewUser.setIcon(new ImageIcon(getClass().getResource("/images/buttons/new.png"))); //$NON-NLS-1$
            buttonNewUser.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    menuItemNewUserActionPerformed(e);
                }
            });
        }
        return buttonNewUser;
    }

    /**
     * Icon-only edit button that shares its handler with the Edit menu item and the list's
     * double-click.
     */
    private JButton getButtonEditUser()
    {
        if (buttonEditUser == null)
        {
            buttonEditUser = new JButton();
            buttonEditUser.setText(""); //$NON-NLS-1$
            buttonEditUser.setToolTipText(Messages.getString("FXManageUsers.4")); //$NON-NLS-1$
            buttonEditUser.setPreferredSize(new Dimension(23, 23));
            buttonEditUser.setIcon(new ImageIcon(getClass()
                    .getResource("/images/buttons/edit.png"))); //$NON-NLS-1$
            buttonEditUser.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    menuItemEditUserActionPerformed(e);
                }
            });
        }
        return buttonEditUser;
    }

    /**
     * Icon-only remove button that shares its handler with the Remove menu item and the Delete
     * accelerator.
     */
    private JButton getButtonRemoveUser()
    {
        if (buttonRemoveUser == null)
        {
            buttonRemoveUser = new JButton();
            buttonRemoveUser.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    menuItemRemoveUserActionPerformed(e);
                }
            });
            buttonRemoveUser.setText(""); //$NON-NLS-1$
            buttonRemoveUser.setToolTipText(Messages.getString("FXManageUsers.7")); //$NON-NLS-1$
            buttonRemoveUser.setPreferredSize(new Dimension(23, 23));
            buttonRemoveUser.setIcon(new ImageIcon(getClass().getResource(
                    "/images/buttons/remove.png"))); //$NON-NLS-1$
        }
        return buttonRemoveUser;
    }

    /**
     * Builds the detail panel and is also where all of its labels are created. A two-column
     * GridBagLayout holds the title in row 0, a rule in row 1, caption/value pairs in rows 2 to 4
     * and an image in row 5.
     */
    private JPanel getJPanel()
    {
        if (jPanel == null)
        {
            labelImage = new JLabel();
            labelRole = new JLabel();
            labelFullname = new JLabel();
            labelLogin = new JLabel();
            labelRoleLabel = new JLabel();
            labelFullnameLabel = new JLabel();
            labelLoginLabel = new JLabel();
            labelTitle = new JLabel();
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            jPanel = new JPanel();
            jPanel.setLayout(new GridBagLayout());
            // Row 0 spans both columns, and weightx 1 lets the grid take extra width rather than
            // centring the block.
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.gridwidth = 2;
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints1.weightx = 1.0D;
            gridBagConstraints1.insets = new Insets(0, 0, 0, 0);
            gridBagConstraints1.weighty = 0.0D;
            labelTitle.setText(Messages.getString("FXManageUsers.9")); //$NON-NLS-1$
            labelTitle.setFont(new Font("Dialog", Font.BOLD, 14)); //$NON-NLS-1$
            labelTitle.setHorizontalAlignment(SwingConstants.LEADING);
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
            // The 10-pixel right inset separates the caption column 0 from the value column 1. The
            // same inset is used on rows 3 and 4 so the captions stay aligned.
            gridBagConstraints2.insets = new Insets(0, 0, 0, 10);
            labelLoginLabel.setText(Messages.getString("FXManageUsers.11")); //$NON-NLS-1$
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 3;
            gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints3.insets = new Insets(0, 0, 0, 10);
            labelFullnameLabel.setText(Messages.getString("FXManageUsers.12")); //$NON-NLS-1$
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.gridy = 4;
            gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints4.insets = new Insets(0, 0, 0, 10);
            labelRoleLabel.setText(Messages.getString("FXManageUsers.13")); //$NON-NLS-1$
            gridBagConstraints5.gridx = 1;
            gridBagConstraints5.gridy = 2;
            gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints5.anchor = GridBagConstraints.WEST;
            // Value labels start empty, so the right side shows captions only until a user is
            // selected or added.
            labelLogin.setText(""); //$NON-NLS-1$
            gridBagConstraints6.gridx = 1;
            gridBagConstraints6.gridy = 3;
            gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
            labelFullname.setText(""); //$NON-NLS-1$
            gridBagConstraints7.gridx = 1;
            gridBagConstraints7.gridy = 4;
            gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints7.anchor = GridBagConstraints.NORTHWEST;
            labelRole.setText(""); //$NON-NLS-1$
            jPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
            // Row 1 holds the horizontal rule, stretched across both columns with 10 pixels above
            // and below it.
            gridBagConstraints8.gridx = 0;
            gridBagConstraints8.gridy = 1;
            gridBagConstraints8.insets = new Insets(10, 0, 10, 0);
            gridBagConstraints8.gridwidth = 2;
            gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
            // Only row 5 has weighty 1, so the image absorbs all extra height and rows 0 to 4 stay
            // packed at the top when the window grows.
            gridBagConstraints9.gridx = 0;
            gridBagConstraints9.gridy = 5;
            gridBagConstraints9.fill = GridBagConstraints.BOTH;
            gridBagConstraints9.weightx = 0.0D;
            gridBagConstraints9.weighty = 1.0D;
            gridBagConstraints9.gridwidth = 2;
            labelImage.setText(""); //$NON-NLS-1$
            labelImage.setIcon(new ImageIcon(getClass().getResource("/images/login.png"))); //$NON-NLS-1$
            labelImage.setHorizontalAlignment(SwingConstants.CENTER);
            jPanel.add(labelTitle, gridBagConstraints1);
            jPanel.add(labelLoginLabel, gridBagConstraints2);
            jPanel.add(labelFullnameLabel, gridBagConstraints3);
            jPanel.add(labelRoleLabel, gridBagConstraints4);
            jPanel.add(labelLogin, gridBagConstraints5);
            jPanel.add(labelFullname, gridBagConstraints6);
            jPanel.add(labelRole, gridBagConstraints7);
            jPanel.add(getPanelRule(), gridBagConstraints8);
            jPanel.add(labelImage, gridBagConstraints9);
        }
        return jPanel;
    }

    /**
     * Puts the user list to the left of a divider placed 200 pixels in, with the details on the
     * right. Calling getJPanel here is what creates the detail labels.
     */
    private JSplitPane getJSplitPane()
    {
        if (jSplitPane == null)
        {
            jSplitPane = new JSplitPane();
            jSplitPane.setRightComponent(getJPanel());
            jSplitPane.setDividerLocation(200);
            jSplitPane.setLeftComponent(getJScrollPane());
        }
        return jSplitPane;
    }

    private JMenu getMenuManage()
    {
        if (menuManage == null)
        {
            menuManage = new JMenu();
            menuManage.setText(Messages.getString("FXManageUsers.19")); //$NON-NLS-1$
            // Alt+M opens the Manage menu.
            menuManage.setMnemonic(KeyEvent.VK_M);
            menuManage.add(getMenuItemNewUser());
            menuManage.add(getMenuItemEditUser());
            menuManage.add(getMenuItemRemoveUser());
        }
        return menuManage;
    }

    private JMenuItem getMenuItemNewUser()
    {
        if (menuItemNewUser == null)
        {
            menuItemNewUser = new JMenuItem();
            menuItemNewUser.setText(Messages.getString("FXManageUsers.20")); //$NON-NLS-1$
            // Ctrl+N opens the new-user dialog; the third argument makes the shortcut fire on key
            // release rather than on press.
            menuItemNewUser.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
                    InputEvent.CTRL_MASK, true));
            menuItemNewUser.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    menuItemNewUserActionPerformed(e);
                }
            });
        }
        return menuItemNewUser;
    }

    private JMenuItem getMenuItemEditUser()
    {
        if (menuItemEditUser == null)
        {
            menuItemEditUser = new JMenuItem();
            // No accelerator is set here; editing is reached through this item, the toolbar button
            // or a double-click in the list.
            menuItemEditUser.setText(Messages.getString("FXManageUsers.21")); //$NON-NLS-1$
            menuItemEditUser.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    menuItemEditUserActionPerformed(e);
                }
            });
        }
        return menuItemEditUser;
    }

    private JMenuItem getMenuItemRemoveUser()
    {
        if (menuItemRemoveUser == null)
        {
            menuItemRemoveUser = new JMenuItem();
            menuItemRemoveUser.setText(Messages.getString("FXManageUsers.22")); //$NON-NLS-1$
            // The Delete key with no modifiers, on release, removes the selected user directly
            // through the same handler as the menu item.
            menuItemRemoveUser.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
                    0, true));
            menuItemRemoveUser.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    menuItemRemoveUserActionPerformed(e);
                }
            });
        }
        return menuItemRemoveUser;
    }

    private DefaultListModel getListModel()
    {
        if (listModel == null)
        {
            listModel = new DefaultListModel();
        }
        return listModel;
    }

    private JScrollPane getJScrollPane()
    {
        if (jScrollPane == null)
        {
            jScrollPane = new JScrollPane();
            jScrollPane.setViewportView(getListUsers());
        }
        return jScrollPane;
    }

    private JList getListUsers()
    {
        if (listUsers == null)
        {
            listUsers = new JList();
            listUsers.setModel(getListModel());
            // A null selection, for example after a removal empties it, is ignored, so the labels
            // keep showing the last user until another is selected.
            listUsers.addListSelectionListener(new javax.swing.event.ListSelectionListener()
            {
                public void valueChanged(javax.swing.event.ListSelectionEvent e)
                {
                    DBUser user = (DBUser) listUsers.getSelectedValue();

                    if (user != null)
                    {
                        setUserInfo(user);
                    }
                }
            });
            listUsers.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    // Only a left-button double-click with a user selected opens the editor. Other
                    // buttons and empty selections return early. A null event is passed because
                    // the edit handler never reads it.
                    if (e.getClickCount() == 2)
                    {
                        if (e.getButton() != MouseEvent.BUTTON1)
                        {
                            return;
                        }

                        DBUser user = (DBUser) listUsers.getSelectedValue();

                        if (user == null)
                        {
                            return;
                        }

                        menuItemEditUserActionPerformed(null);
                    }
                }
            });
        }
        return listUsers;
    }

    /**
     * A gray line border 5 pixels wide on a panel with preferred height 5 draws as a solid bar;
     * its grid fill stretches it across the panel width.
     */
    private JPanel getPanelRule()
    {
        if (panelRule == null)
        {
            panelRule = new JPanel();
            panelRule.setBorder(BorderFactory.createLineBorder(Color.gray, 5));
            panelRule.setPreferredSize(new Dimension(20, 5));
        }
        return panelRule;
    }

    /**
     * Starts the window on its own. The database is initialised with a fixed account first because
     * the constructor queries users through fillList.
     */
    public static void main(String[] args)
    {
        FXAppSettings settings = FXAppSettings.getReference();

        DBUser user = new DBUser();
        user.setUserName("postgres"); //$NON-NLS-1$
        user.setPassword("PASSWORD_PLACEHOLDER"); //$NON-NLS-1$

        settings.initDatabase(user);

        FXManageUsers users = new FXManageUsers();
        users.setVisible(true);
    }

    /**
     * Constructor
     * 
     */
    public FXManageUsers()
    {
        // Every lazy getter tests its field for null, so clearing all fields here makes initialize
        // build each component fresh.
        jContentPane = null;
        jToolBar = null;
        buttonNewUser = null;
        buttonEditUser = null;
        buttonRemoveUser = null;
        jPanel = null;
        jSplitPane = null;
        menuBarManage = null;
        menuManage = null;
        menuItemNewUser = null;
        menuItemEditUser = null;
        menuItemRemoveUser = null;
        listModel = null;
        jScrollPane = null;
        listUsers = null;
        labelTitle = null;
        labelLoginLabel = null;
        labelFullnameLabel = null;
        labelRoleLabel = null;
        labelLogin = null;
        labelFullname = null;
        labelRole = null;
        panelRule = null;
        labelImage = null;

        // initialize must run before anything calls setUserInfo, because it creates the labels
        // that method writes to.
        initialize();

        // Loads users once the window is assembled; if the query fails, fillList ends the whole
        // process rather than returning.
        fillList();
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize()
    {
        // The menu bar goes on the frame itself, and the content pane holds the toolbar (north)
        // and the split pane (centre) in a 596x380 window.
        setJMenuBar(getMenuBarManage());
        this.setSize(596, 380);
        this.setContentPane(getJContentPane());
        this.setTitle(Messages.getString("FXManageUsers.23")); //$NON-NLS-1$
    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane()
    {
        if (jContentPane == null)
        {
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            jContentPane.add(getJToolBar(), BorderLayout.NORTH);
            jContentPane.add(getJSplitPane(), BorderLayout.CENTER);
        }
        return jContentPane;
    }

    private JMenuBar getMenuBarManage()
    {
        if (menuBarManage == null)
        {
            menuBarManage = new JMenuBar();
            menuBarManage.add(getMenuManage());
        }
        return menuBarManage;
    }

    /**
     * Passing null to the dialog asks for a new user. Whatever DBUser the dialog returns is stored
     * in the database, then shown in the labels, then appended to the list.
     */
    private void menuItemNewUserActionPerformed(java.awt.event.ActionEvent e)
    {
        FXAddUserDialog dialog = new FXAddUserDialog(this, null);

        dialog.setVisible(true);

        // When the dialog returns no object, nothing is inserted or listed; a failed insert lists
        // nothing either.
        if (dialog.getReturnedObject() != null)
        {
            try
            {
                dialog.getReturnedObject().insert();
                setUserInfo(dialog.getReturnedObject());
                listModel.addElement(dialog.getReturnedObject());
            }
            catch (DBInsertException ie)
            {
                JOptionPane.showMessageDialog(this,
                        Messages.getString("FXManageUsers.24"), Messages.getString("FXManageUsers.25"), //$NON-NLS-1$ //$NON-NLS-2$
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Works on whichever user the list has selected; with none selected it shows an error and
     * stops. It is package-visible and final because the list's double-click listener also calls
     * it.
     */
    final void menuItemEditUserActionPerformed(java.awt.event.ActionEvent e)
    {
        DBUser user = (DBUser) listUsers.getSelectedValue();

        if (user == null)
        {
            JOptionPane.showMessageDialog(this, Messages.getString("FXManageUsers.26"), Messages.getString("FXManageUsers.27"), //$NON-NLS-1$ //$NON-NLS-2$
                    JOptionPane.ERROR_MESSAGE);

            return;
        }

        // The dialog receives the same DBUser instance that the list model holds, so the list
        // entry and the object saved below are one object.
        FXAddUserDialog dialog = new FXAddUserDialog(this, user);

        dialog.setVisible(true);

        if (user != null)
        {
            try
            {
                // update() writes that object to the database once the dialog has returned. On
                // success the labels are refreshed; on failure an error is shown and the labels
                // are left alone.
                user.update();
                setUserInfo(user);
            }
            catch (DBUpdateException ue)
            {
                JOptionPane.showMessageDialog(this,
                        Messages.getString("FXManageUsers.28"), Messages.getString("FXManageUsers.29"), //$NON-NLS-1$ //$NON-NLS-2$
                        JOptionPane.ERROR_MESSAGE);
            }

            // Repaints in both the success and failure cases, so the list redraws from the object
            // as it now stands.
            listUsers.repaint();
        }
    }

    /**
     * Removes the selected user from the database first and from the list only after that
     * succeeds. A failed removal shows an error and leaves the list unchanged.
     */
    private void menuItemRemoveUserActionPerformed(java.awt.event.ActionEvent e)
    {
        DBUser user = (DBUser) listUsers.getSelectedValue();

        if (user == null)
        {
            JOptionPane.showMessageDialog(this, Messages.getString("FXManageUsers.30"),
                    Messages.getString("FXManageUsers.31"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        try
        {
            user.remove();
            // removeElement finds the entry by equals, here the same object that getSelectedValue
            // returned.
            listModel.removeElement(user);
        }
        catch (DBRemoveException ex)
        {
            JOptionPane.showMessageDialog(this,
                    Messages.getString("FXManageUsers.32"), Messages.getString("FXManageUsers.33"), //$NON-NLS-1$ //$NON-NLS-2$
                    JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Builds one DBUser per row from the username, fullname, fullsurname and usergroup columns and
     * appends it to the model in result order. The password is not read.
     */
    private void fillList()
    {
        ResultSet rs = DBUser.getUsers();

        DBUser user = null;
        DefaultListModel lm = getListModel();

        try
        {
            while (rs.next())
            {
                user = new DBUser();
                user.setUserName(rs.getString("username")); //$NON-NLS-1$
                user.setFullName(rs.getString("fullname")); //$NON-NLS-1$
                user.setFullSurname(rs.getString("fullsurname")); //$NON-NLS-1$
                user.setRole(rs.getString("usergroup")); //$NON-NLS-1$

                lm.addElement(user);
            }
            // The statement is closed only after the last row has been read.
            rs.getStatement().close();
        }
        catch (SQLException e)
        {
            // Any SQLException during reading is logged as fatal and terminates the whole
            // application with status 1, not just this window.
            logger.fatal(e.getMessage());
            System.exit(1);
        }
    }

    /**
     * Fills the three value labels from a DBUser. It is called on selection, after a successful
     * insert and after a successful update.
     */
    private void setUserInfo(DBUser user)
    {
        labelLogin.setText(user.getUserName());
        // Full name and surname are joined with one space; a null part prints as "null" through
        // string concatenation.
        labelFullname.setText(user.getFullName() + " " + user.getFullSurname()); //$NON-NLS-1$

        // Maps the stored role "users", "editors" or "admins" to its localised text. Any other
        // role leaves the previous text in place, and a null role throws NullPointerException
        // here.
        if (user.getRole().equals("users")) //$NON-NLS-1$
        {
            labelRole.setText(Messages.getString("FXManageUsers.36")); //$NON-NLS-1$
        }
        else if (user.getRole().equals("editors")) //$NON-NLS-1$
        {
            labelRole.setText(Messages.getString("FXManageUsers.38")); //$NON-NLS-1$
        }
        else if (user.getRole().equals("admins")) //$NON-NLS-1$
        {
            labelRole.setText(Messages.getString("FXManageUsers.40")); //$NON-NLS-1$
        }
    }

}

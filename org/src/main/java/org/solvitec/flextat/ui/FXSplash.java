/*
 * Shows an undecorated, non-modal 300x200 dialog with a centred logo and a status line below it.
 * The dialog is placed in the middle of the screen when it is constructed. Callers update the
 * status line through setCurrentState while other work continues, because the dialog does not
 * block.
 */
package org.solvitec.flextat.ui;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * The Window "Splash"
 * 
 */
public class FXSplash extends JDialog
{
    private final Logger logger = Logger.getLogger(FXSplash.class.getPackage().getName());

    private JPanel jContentPane = null;
    private JLabel labelImage = null;
    private JLabel labelCurrent = null;

    /**
     * Constructor
     * 
     */
    public FXSplash()
    {
        super();

        jContentPane = null;
        labelImage = null;
        labelCurrent = null;

        initialize();

        // Centring uses the size set in initialize, so this must come after it. For example, on a
        // 1920x1080 screen a 300x200 dialog lands at (810, 440).
        Toolkit tk = Toolkit.getDefaultToolkit();
        setLocation(
                (int) ((tk.getScreenSize().getWidth() - getWidth()) / 2),
                (int) ((tk.getScreenSize().getHeight() - getHeight()) / 2));
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize()
    {
        // Non-modal, so showing the splash does not block the caller.
        this.setModal(false);
        this.setTitle(Messages.getString("FXSplash.0")); //$NON-NLS-1$
        this.setSize(300, 200);
        this.setContentPane(getJContentPane());
        this.setResizable(false);
        // Dialog.setUndecorated must be called before the dialog becomes displayable, which is why
        // it is set during construction.
        this.setUndecorated(true);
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
            labelCurrent = new JLabel();
            labelImage = new JLabel();
            jContentPane = new JPanel();
            jContentPane.setLayout(new BorderLayout());
            labelImage.setText(""); //$NON-NLS-1$
            labelImage.setIcon(new ImageIcon(getClass().getResource("/images/logo.jpg"))); //$NON-NLS-1$
            labelImage.setHorizontalAlignment(SwingConstants.CENTER);
            labelCurrent.setText(Messages.getString("FXSplash.3")); //$NON-NLS-1$
            labelCurrent.setHorizontalAlignment(SwingConstants.RIGHT);
            jContentPane.add(labelImage, BorderLayout.CENTER);
            jContentPane.add(labelCurrent, BorderLayout.SOUTH);
        }
        return jContentPane;
    }

    /**
     * Replaces the status text at the bottom. labelCurrent always exists here because the
     * constructor builds the content pane.
     */
    public void setCurrentState(String caption)
    {
        labelCurrent.setText(caption);
    }
}

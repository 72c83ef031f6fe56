/*
 * Shows a one-row dialog with a path field and an Open button, and either the button or typing
 * Enter disposes it. The caller then reads the result through getEnteredPath. The last entered
 * path is kept in a static field shared by all instances and is preselected in the next dialog.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JTextField;

public class FileOpenDialog extends EscapeCloseDialog implements ActionListener, KeyListener
{
    JTextField pathField = new JTextField(50);
    JButton openButton = new JButton("Open"); 
    
    /**
     * Static, so the value survives between dialogs; it stays null until a non-empty path has been
     * entered.
     */
    private static String lastPath;
    
    
    public FileOpenDialog(Frame owner, boolean modal)
    {
        super(owner, modal);
        
        this.setTitle("Open file");
        pathField.addKeyListener(this);
        // Selecting the whole previous path lets new typing replace it.
        if (lastPath != null)
        {
            pathField.setText(lastPath);
            pathField.setSelectionStart(0);
            pathField.setSelectionEnd(lastPath.length());
        }
        this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.X_AXIS));
        this.getContentPane().add(pathField);
        this.getContentPane().add(openButton);
        LabeledRowFactory.setFixedWidth(openButton, 80);
        openButton.addActionListener(this);
        this.pack();
        this.setLocationRelativeTo(null);
    }
    
    public String getEnteredPath()
    {
        // Clearing first means an empty field returns null and forgets the previous path; text of
        // only spaces returns an empty string after trim, and "  a.ogg " returns "a.ogg".
        lastPath = null;
        if (pathField.getText().length() > 0)
            lastPath = pathField.getText().trim();
        return lastPath;
    }
    
    
    // The user hits open button
    public void actionPerformed(ActionEvent e)
    {
        // Only closes the dialog; the caller reads the path afterwards.
        this.dispose(); 
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
        char symbol = e.getKeyChar();
        if (Character.toLowerCase(symbol) == '\n')
            this.dispose();
    }
}

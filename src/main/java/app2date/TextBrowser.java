/*
 * Lets the user fetch a URL and read its text in a scrolling area. The user types an address and
 * presses Enter or the GET button. displayText then normalizes the address, locks the controls and
 * shows a busy indicator, and a SwingWorker calls Task.getText off the event thread. When the
 * fetch ends, done() restores the controls and shows either the result or an error message. Escape
 * or closing the window disposes the frame.
 */
package app2date;

import app2date.core.Task;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXBusyLabel;

public class TextBrowser extends JFrame
{
    // Variables declaration - do not modify
    private JButton btnGo;
    private JScrollPane jScrollPane1;
    /**
     * Spins while a fetch is in progress; displayText starts it and done() stops it.
     */
    private JXBusyLabel lblBusy;
    private JTextArea txtContent;
    private JTextField txtUrl;
    private JLabel urlLabel;
    // End of variables declaration

    public TextBrowser()
    {
        initComponents();

        // pressing 'escape' will close window
        ActionListener escapeActionListener = ae ->
        { tearDown(); };
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child, such as the URL field, has
        // focus.
        getRootPane().registerKeyboardAction(escapeActionListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Hides the frame and releases its native window resources, the same outcome as closing it,
     * since the default close operation is DISPOSE_ON_CLOSE.
     */
    public void tearDown() {
        this.setVisible(false);
        this.dispose();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated
    // Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        urlLabel = new JLabel();
        txtUrl = new JTextField();
        btnGo = new JButton();
        jScrollPane1 = new JScrollPane();
        txtContent = new JTextArea();
        lblBusy = new JXBusyLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Text Browser");

        urlLabel.setText("URL:");

        txtUrl.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtUrlKeyPressed(evt);
            }
        });

        btnGo.setText("GET");
        btnGo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnGoActionPerformed(evt);
            }
        });

        // Line wrapping avoids horizontal scrolling for long fetched lines, and a tab size of 2
        // keeps indented text narrow.
        txtContent.setColumns(20);
        txtContent.setLineWrap(true);
        txtContent.setRows(5);
        txtContent.setTabSize(2);
        jScrollPane1.setViewportView(txtContent);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The URL row (label, growing field, button, busy label) sits above the text area, which
        // takes all extra space in both directions.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 639, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(urlLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtUrl, javax.swing.GroupLayout.DEFAULT_SIZE, 525, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnGo)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblBusy, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(urlLabel)
                        .addComponent(txtUrl, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnGo))
                    .addComponent(lblBusy, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 433, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void txtUrlKeyPressed(KeyEvent evt)// GEN-FIRST:event_txtUrlKeyPressed
    {// GEN-HEADEREND:event_txtUrlKeyPressed
        // Only Enter starts a fetch; other keys just edit the field.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
            displayText();
    }// GEN-LAST:event_txtUrlKeyPressed

    private void btnGoActionPerformed(ActionEvent evt)// GEN-FIRST:event_btnGoActionPerformed
    {// GEN-HEADEREND:event_btnGoActionPerformed
        displayText();
    }// GEN-LAST:event_btnGoActionPerformed

    public void displayText()
    {
        String url = txtUrl.getText();
        // An empty field shows a message in the content area and starts no fetch.
        if (url == null || url.length() == 0)
        {
            txtContent.setText("no URL specified...");
            return;
        }

        if (!url.startsWith("http"))
        {
            url = "http://" + url;
            txtUrl.setText(url);
        }

        lblBusy.setBusy(true);
        // The original background is captured in a final local so that the worker's done() can
        // restore it after the temporary gray.
        final Color bg = txtContent.getBackground();
        txtContent.setBackground(Color.LIGHT_GRAY);
        txtContent.setText("fetching...");
        // Disabling the button and the URL field prevents a second fetch from starting while this
        // one runs.
        btnGo.setEnabled(false);
        txtUrl.setEnabled(false);
        txtContent.setEnabled(false);
        this.setTitle("Text Browser - " + url);

        // Get a downloader set up to be event-firin'
        SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>()
        {
            @Override
            public Object doInBackground()
            {
                try
                {
                    // Reads the field again rather than the local url; the field already holds the
                    // prefixed address set above, and it stays unchanged because it is disabled.
                    String text = Task.getText(txtUrl.getText(), null);
                    // Whitespace-only text is replaced by a placeholder, so the area never looks
                    // empty after a fetch.
                    if (text.trim().length() == 0)
                        return "*** no text retrieved ***";
                    return text;
                }
                catch (Exception ex)
                {
                    // Failures are turned into the result string rather than thrown, so done()
                    // shows them like normal text.
                    return "unable to retrieve text: " + ex.getMessage();
                }
            }

            // The text is returned to done(), which sets it on the event thread.
            @Override
            protected void done()
            {
                try
                {
                    // The controls are re-enabled and the background restored before get(), so
                    // they come back even if get() throws.
                    btnGo.setEnabled(true);
                    txtUrl.setEnabled(true);
                    txtContent.setEnabled(true);
                    txtContent.setBackground(bg);
                    lblBusy.setBusy(false);
                    txtContent.setText((String) get());
                }
                catch (Exception ex)
                {
                    txtContent.setText("unable to retrieve text: " + ex.getMessage());
                }
            }
        };

        worker.execute();
    }

    /**
     * Standalone entry point; the frame is built on the event dispatch thread, as Swing requires.
     */
    public static void main(String args[])
    {

        java.awt.EventQueue.invokeLater(() ->
        {
            new TextBrowser().setVisible(true);
        });
    }

}

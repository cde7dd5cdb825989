/*
 * A small window for trying a chain of regular expressions on a sample text. The Test button runs
 * test() on the event thread. test() reads the patterns line by line from the middle area, passes
 * them with the text to Util.applyRegexToString, and writes what comes back into the read-only
 * bottom area. The layout stacks every component in one left-aligned column.
 */
package app2date;

import app2date.util.Util;

import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Window for trying a chain of regular expressions on a text, the way a website's are applied.
 */
public class RegexTester extends JFrame
{
    // Variables declaration - do not modify
    private JButton btnTest;
    private JLabel lblRegex;
    private JLabel lblResult;
    private JLabel lblText;
    private JScrollPane spRegex;
    private JScrollPane spResult;
    private JScrollPane spText;
    private JTextArea txtRegex;
    private JTextArea txtResult;
    private JTextArea txtText;
    // End of variables declaration

    public RegexTester()
    {
        initComponents();
    }

    private void initComponents()
    {
        lblText = new JLabel("Text:");
        txtText = new JTextArea(8, 50);
        spText = new JScrollPane(txtText);
        lblRegex = new JLabel("Regular expressions, one per line, evaluated top to bottom:");
        txtRegex = new JTextArea(4, 50);
        spRegex = new JScrollPane(txtRegex);
        btnTest = new JButton("Test");
        lblResult = new JLabel("Result:");
        txtResult = new JTextArea(3, 50);
        // The result area is output only, and it wraps long results instead of scrolling sideways.
        txtResult.setEditable(false);
        txtResult.setLineWrap(true);
        spResult = new JScrollPane(txtResult);

        // Closing this window disposes only this frame, so the main window keeps running.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Regular Expression Tester");

        btnTest.addActionListener(evt -> test());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Every component must be placed on both axes. Here they share one leading column
        // horizontally and are stacked in the same order vertically.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(lblText)
            .addComponent(spText)
            .addComponent(lblRegex)
            .addComponent(spRegex)
            .addComponent(btnTest)
            .addComponent(lblResult)
            .addComponent(spResult)
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addComponent(lblText)
            .addComponent(spText)
            .addComponent(lblRegex)
            .addComponent(spRegex)
            .addComponent(btnTest)
            .addComponent(lblResult)
            .addComponent(spResult)
        );

        // pack() sizes the frame from the rows and columns given to the text areas above.
        pack();
    }

    /**
     * Blank lines are left out of the chain; no match and an invalid pattern are shown as messages.
     */
    private void test()
    {
        // \R splits on any line break, including \r\n. Lines of length zero are dropped, so
        // "Version [\d.]+\n\n[\d.]+" becomes a chain of two patterns. A line holding only spaces
        // is kept.
        String[] regex = Arrays.stream(txtRegex.getText().split("\\R"))
                .filter(line -> line.length() > 0)
                .toArray(String[]::new);
        try
        {
            String result = Util.applyRegexToString(txtText.getText(), regex);
            // A null result means the chain found nothing, and it is shown as a marker rather than
            // an empty area.
            txtResult.setText(result == null ? "*** no match ***" : result);
        }
        catch (Exception ex)
        {
            // A malformed pattern such as "(" lands here, and its message, starting "Unclosed
            // group", is shown in the result area.
            txtResult.setText("invalid regular expression: " + ex.getMessage());
        }
    }
}

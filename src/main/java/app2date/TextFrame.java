/*
 * A plain read-only window that shows a block of text in a scrolling text area; callers construct
 * it, pass the text through setText and show it.
 */
package app2date;

public class TextFrame extends javax.swing.JFrame
{
    public TextFrame()
    {
        initComponents();
    }

    public void setText(String s )
    {
        // A null argument leaves the current text in place instead of clearing it.
        if (s == null)
            return;
        
        ta.setText(s);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated
    // Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        sp = new javax.swing.JScrollPane();
        ta = new javax.swing.JTextArea();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Text");
        // Lets the platform choose the window position; closing disposes only this frame.
        setLocationByPlatform(true);

        ta.setColumns(20);
        // Not editable, so the user can select and copy the text but cannot change it.
        ta.setEditable(false);
        ta.setRows(5);
        sp.setViewportView(ta);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(sp, javax.swing.GroupLayout.DEFAULT_SIZE, 516, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(sp, javax.swing.GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane sp;
    private javax.swing.JTextArea ta;
    // End of variables declaration//GEN-END:variables
}

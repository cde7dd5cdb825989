package app2date;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A frame to show a splash screen of a given filename (usually) and a given waitTime.
 */
class SplashWindow extends JDialog
{
    public int centeredX;
    public int centeredY;

    @Override
    protected JRootPane createRootPane()
    {
        // Escape hides the dialog instead of disposing it, so it can be shown again.
        ActionListener escapeActionListener = ae -> setVisible(false);

        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0 );

        JRootPane r = new JRootPane();

        // WHEN_IN_FOCUSED_WINDOW lets Escape work whichever child component holds the focus.
        r.registerKeyboardAction( escapeActionListener, escapeKeyStroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW );

        return r;
    }

    /*
     * Constructor takes a filename of a splash image and a frame to tie it to. Passing in
     * a waitTime of < 1 will result in a splash that appears until the user clicks on it.
     */
    public SplashWindow(String filename, Frame f, int waitTime)
    {
        setTitle("About");
        setResizable(false);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        // The filename names an image among the resources under /images.
        JLabel l = new JLabel(new ImageIcon(getClass().getResource("/images/" + filename)));

        getContentPane().add(l, BorderLayout.CENTER);
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension labelSize = l.getPreferredSize();
        // Centres the label on the screen, e.g. on a 1920x1080 screen a 400x300 image goes to
        // (760, 390).
        centeredX = screenSize.width / 2 - labelSize.width / 2;
        centeredY = screenSize.height / 2 - labelSize.height / 2;
        setLocation(centeredX, centeredY);
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                setVisible(false);
            }
        });

        final Runnable closerRunner = new Runnable()
        {
            @Override
            public void run()
            {
                setVisible(false);
            }
        };

        Runnable waitRunner = () ->
        {
            try
            {
                /*
                 * Sleep the requisite number of milliseconds and then call closerRunner.
                 */
                if (waitTime > 0)
                {
                    Thread.sleep(waitTime);
                    // invokeAndWait hands the hide to the event thread, since Swing components
                    // should only be changed there.
                    SwingUtilities.invokeAndWait(closerRunner);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        };

        setAlwaysOnTop(true);
        new Thread(waitRunner, "SplashThread").start();
    }

    }

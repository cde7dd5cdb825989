/*
 * Shared helpers: the platform's file and line separators, and a way to open a URL in the
 * desktop's default browser.
 */
package app2date;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class Utils
{
	static Logger logger = Logger.getLogger(Utils.class);
	
    public final static String FS = System.getProperty("file.separator");
    public final static String NL = System.getProperty("line.separator");

    /**
     * Returns true once Desktop.browse accepts the URI; a malformed URL or an unsupported desktop
     * makes it log the error, show a message dialog and return false.
     */
    public static boolean openBrowser(String url)
    {
        boolean launched = true;
        try
        {
        	logger.info("Opening: " + url);
        	Desktop.getDesktop().browse(new URI(url));
            launched = true;
            logger.info("Opened: " + url);
        }
        catch (Exception ex)
        {
            launched = false;
            JOptionPane.showMessageDialog(null, "Unable to open [" + url + "]: " + ex.getMessage());
            logger.error("exception opening " + url, ex);
        }

        return launched;
    }
}

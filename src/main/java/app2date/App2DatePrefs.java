/*
 * Persists the application's window bounds and arbitrary string settings in the per-user Java
 * Preferences node /app2date, using one lazily created shared instance. getBounds reads the stored
 * rectangle back and forces it to fit the current screen, while storeBounds writes it back as
 * given.
 */
package app2date;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.prefs.Preferences;

public class App2DatePrefs
{
    Preferences prefs;
    
    // Lazy Initialization (If required then only)
    private static class App2DatePrefsHolder {
        /**
         * Created on the first call to getInstance, when the JVM initializes this holder class;
         * class initialization makes that creation happen once.
         */
        public static final App2DatePrefs instance = new App2DatePrefs();
    }

    public static App2DatePrefs getInstance()
    {
        return App2DatePrefsHolder.instance;
    }
    
    public Rectangle getBounds()
    {
        int x = Math.max( 0, prefs.getInt("x", 0) );
        int y = Math.max( 0, prefs.getInt("y", 0) );
        // Enforces a 640x480 minimum; the defaults are 0,0 and 800x600 when nothing is stored yet.
        int width = Math.max( 640, prefs.getInt("width", 800) );
        int height = Math.max( 480, prefs.getInt("height", 600) );
        
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int screenWidth = (int) screen.getWidth();
        int screenHeight = (int) screen.getHeight();
        
        // check to see if everything in range
        if ( (x+width) > screenWidth ) x = 0;
        if ( (y+height) > screenHeight ) y = 0;
        // Example on a 1366x768 screen with stored 100,0 and 1600x900: x resets to 0 because
        // 100+1600 exceeds 1366, then width becomes 1092 and height 614.
        if ( width > screenWidth ) width = screenWidth * 80 / 100;
        if ( height > screenHeight ) height = screenHeight * 80 / 100;
        
        return new java.awt.Rectangle( x, y, width, height );
    }

    public void storeBounds( Rectangle r )
    {
        prefs.putInt("x", r.x);
        prefs.putInt("y", r.y);
        prefs.putInt("width", r.width);
        prefs.putInt("height", r.height);
    }
    
    public String getValue( String key, String default_ )
    {
        return prefs.get( key, default_);
    }
    
    public String getValue( String key )
    {
        return prefs.get( key, null );
    }
    
    public void removeValue( String key )
    {
        prefs.remove(key);
    }
    
    public void setValue( String key, String value )
    {
        prefs.put( key, value );
    }
    
    // singleton
    private App2DatePrefs()
    {
        Preferences p = Preferences.userRoot();
        
        prefs = p.node( "/app2date" );
    }
}

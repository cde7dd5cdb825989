/*
 * Holds the program's toolbar and status icons, each read once from a GIF under /images on the
 * classpath when the single shared instance is first requested. Callers get that instance through
 * getInstance and then read icons through plain getters; nothing is reloaded or changed
 * afterwards.
 */
package app2date;

import javax.swing.ImageIcon;

public class Resource
{
	/**
	 * Each icon is loaded once in the constructor, and every getter call returns that same object,
	 * so all users share it.
	 */
	private final ImageIcon iconAdd;
	private final ImageIcon iconCancel;
	private final ImageIcon iconClose;
	private final ImageIcon iconCurrent;
	private final ImageIcon iconDelete;
	private final ImageIcon iconExecute;
	private final ImageIcon iconExit;
	private final ImageIcon iconNew;
	private final ImageIcon iconOnline;
	private final ImageIcon iconOpen;
	private final ImageIcon iconSave;
	private final ImageIcon iconSaveAs;
	private final ImageIcon iconSkipped;
	private final ImageIcon iconSplash;
	private final ImageIcon iconStale;
	private final ImageIcon iconUnknown;
	
	/**
	 * Lazy initialization (If required then only)
	 */
	private static class ResourceHolder
	{
		/**
		 * Built when getInstance first touches this holder, so the images are loaded on demand and
		 * only once.
		 */
		public static final Resource instance = new Resource();
	}

	public static Resource getInstance()
	{
		return ResourceHolder.instance;
	}
	
	private Resource()
	{
		// The paths start with a slash, so getResource resolves them from the classpath root
		// rather than from this class's package; each image must be present there, because
		// getResource returns null for a missing one.
		Class clazz = this.getClass();
		this.iconAdd		= new ImageIcon( clazz.getResource("/images/edit_add.gif") );
		this.iconCancel		= new ImageIcon( clazz.getResource("/images/cancel.gif") );	
		this.iconClose		= new ImageIcon( clazz.getResource("/images/fileclose.gif") );		
		this.iconCurrent	= new ImageIcon( clazz.getResource("/images/current.gif") );
		this.iconDelete		= new ImageIcon( clazz.getResource("/images/edit_remove.gif") );
		this.iconExecute	= new ImageIcon( clazz.getResource("/images/execute.gif") );
		this.iconExit		= new ImageIcon( clazz.getResource("/images/exit.gif") );		
		this.iconNew		= new ImageIcon( clazz.getResource("/images/edit.gif") );
		this.iconOnline		= new ImageIcon( clazz.getResource("/images/network.gif") );
		this.iconOpen		= new ImageIcon( clazz.getResource("/images/fileopen.gif") );
		this.iconSave		= new ImageIcon( clazz.getResource("/images/filesave.gif") );
		this.iconSaveAs		= new ImageIcon( clazz.getResource("/images/filesaveas.gif") );
		this.iconSkipped	= new ImageIcon( clazz.getResource("/images/skipped.gif") );
		this.iconSplash		= new ImageIcon( clazz.getResource("/images/splash.gif") );
		this.iconStale		= new ImageIcon( clazz.getResource("/images/stale.gif") );
		this.iconUnknown	= new ImageIcon( clazz.getResource("/images/exclamation.gif") );			
	}

	public ImageIcon getIconAdd()
	{
		return this.iconAdd;
	}
	
	public ImageIcon getIconCancel()
	{
		return this.iconCancel;
	}
	
	public ImageIcon getIconClose()
	{
		return this.iconClose;
	}
	
	/**
	 * The table model maps the CURRENT state to this icon, and uses the stale, skipped and unknown
	 * icons in the same way.
	 */
	public ImageIcon getIconCurrent()
	{
		return this.iconCurrent;
	}	
	
	public ImageIcon getIconDelete()
	{
		return this.iconDelete;
	}
	
	
	public ImageIcon getIconExecute()
	{
		return this.iconExecute;
	}
	
	
	public ImageIcon getIconExit()
	{
		return this.iconExit;
	}
	
	
	public ImageIcon getIconNew()
	{
		return this.iconNew;
	}
	
	
	public ImageIcon getIconOnline()
	{
		return this.iconOnline;
	}	

	public ImageIcon getIconOpen()
	{
		return this.iconOpen;
	}
	
	
	public ImageIcon getIconSave()
	{
		return this.iconSave;
	}	
	
	
	public ImageIcon getIconSaveAs()
	{
		return this.iconSaveAs;
	}	
	
	public ImageIcon getIconSkipped()
	{
		return this.iconSkipped;
	}	
	
	public ImageIcon getIconSplash()
	{
		return this.iconSplash;
	}
	
	public ImageIcon getIconStale()
	{
		return this.iconStale;
	}	
	
	/**
	 * Its image is exclamation.gif; the table model shows it for the UNKNOWN state.
	 */
	public ImageIcon getIconUnknown()
	{
		return this.iconUnknown;
	}		
}

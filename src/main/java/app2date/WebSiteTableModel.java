/*
 * Adapts a list of Website objects to a seven-column JTable and keeps the table's header "enabled"
 * checkbox in step with the rows. Rows are read straight from the shared list. Per-website status
 * text lives in a separate table keyed by name and is filled by update() as core events arrive.
 * Adding a website, toggling its enabled flag or adopting a parsed version marks the UI dirty, and
 * changes fire a data-changed event so the whole table redraws.
 */
package app2date;

import app2date.core.Website;
import app2date.event.CoreEvent;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class WebSiteTableModel extends AbstractTableModel
{
	static Logger logger = Logger.getLogger(WebSiteTableModel.class);
	
	/**
	 * Column positions; they index the names and clazz arrays below and must stay in step with
	 * them and with getColumnCount.
	 */
	public final static int COLUMN_INDEX_ENABLED = 0;
	public final static int COLUMN_INDEX_NAME = 1;
	public final static int COLUMN_INDEX_LASTVERSION = 2;
	public final static int COLUMN_INDEX_PARSEDVERSION = 3;
	public final static int COLUMN_INDEX_CATEGORY = 4;
	public final static int COLUMN_INDEX_ICON = 5;
	public final static int COLUMN_INDEX_STATUS = 6;
	
	/**
	 * htStatus maps a website name to the text shown in the Status column, and htIcons maps a
	 * Website.State to its icon.
	 */
	Hashtable htStatus = new Hashtable();
	Hashtable htIcons = new Hashtable();
	
	App2DateUI ui;
	ArrayList<Website> websites;
	
	public WebSiteTableModel(App2DateUI ui, ArrayList<Website> websites)
	{
		this.websites	= websites;
		this.ui			= ui;
		
		this.htIcons.put( Website.State.CURRENT, Resource.getInstance().getIconCurrent() );
		this.htIcons.put( Website.State.UNKNOWN, Resource.getInstance().getIconUnknown() );
		this.htIcons.put( Website.State.SKIPPED, Resource.getInstance().getIconSkipped() );
		this.htIcons.put( Website.State.STALE, 	 Resource.getInstance().getIconStale() );
	}
	
	public void replaceWebsites( ArrayList<Website> newWebsites )
	{
		this.websites = newWebsites;
		// Statuses belong to the websites of the previous list, so they are dropped.
		htStatus.clear();
	}
	
	public void addWebsite( Website website )
	{	
		if ( website == null )
		{
			logger.error("no website to add?");
			return;
		}
		
		String name = website.getName();
		// Names act as unique keys, since status lookups and removal go by name; a duplicate is
		// logged and ignored.
		if ( getWebsiteByName(name) != null )
		{
			logger.error( "website w/name " + name + " already exists");
			return;
		}
		
		websites.add(website);
		ui.setDirty( true );
		// filter() both refreshes the table and updates the header checkbox for the new row.
		filter();
	}
	
	public void removeWebsiteByName( String name )
	{
		Website ws = getWebsiteByName(name);
		if (ws != null )
		{
			websites.remove(ws);
			this.fireTableDataChanged();
		}
	}

	public void filter()
	{
		fireTableDataChanged();
		setTopEnabledBox();
	}
	
	public void setTopEnabledBox()
	{
        // The header checkbox is checked only when the list is non-empty and every website is
        // enabled; one disabled site is enough to stop the scan.
        boolean allEnabled = true;
        for ( Website website : websites)
        {
            if (!website.isEnabled())
            {
                allEnabled = false;
                break;
            }
        }

        // at this point, we know if 'all' are either enabled/disabled
        boolean needsPainted = false;
        if (websites.size() > 0)
        {
            boolean isSelected = ui.cbox.isSelected();
            ui.cbox.setSelected(allEnabled);
            needsPainted = isSelected != allEnabled;
        }
        else
        {
            if (ui.cbox.isSelected())
                needsPainted = true;

            ui.cbox.setSelected(false);
        }

        // The header is repainted only when the checkbox actually changed, for example from
        // checked to unchecked after one row was disabled.
        if (needsPainted)
            ui.getTable().getTableHeader().repaint();
    }
	
	@Override
	public int getRowCount() 
	{
		return websites.size();
	}

	@Override
	public int getColumnCount() 
	{
		return 7;
	}
	
	public Website getWebsiteAtRow( int row )
	{
		return websites.get(row);
	}
	
	public void setAllEnabled(boolean b) {
		for ( Website website : websites ) website.setEnabled( b );
		setTopEnabledBox();
		this.fireTableDataChanged();
	}
	

	@Override
	public Object getValueAt(int row, int column) 
	{
		Website website = websites.get(row);
		
		switch(column)
		{
			case COLUMN_INDEX_ENABLED:
				return new Boolean(website.isEnabled() );
				
			case COLUMN_INDEX_NAME:
				return website.getName();
				
			case COLUMN_INDEX_LASTVERSION:
				return website.getLastVersion();
				
			case COLUMN_INDEX_PARSEDVERSION:
				return website.getParsedVersion();
								
			case COLUMN_INDEX_CATEGORY:
				return website.getCategory();
				
			case COLUMN_INDEX_ICON:
				// No icon is shown for a missing, SKIPPED or UNCHECKED state; other states use the
				// htIcons lookup, which also yields null for a state not mapped in the
				// constructor.
				return website.getState() == null || website.getState() == Website.State.SKIPPED || website.getState() == Website.State.UNCHECKED  ? null : this.htIcons.get( website.getState() ) ;
					
			case COLUMN_INDEX_STATUS:
				String status = (String) htStatus.get( website.getName() );
				logger.debug("STATUS for website [" + website.getName() + "]: " + status);
				// A website that has not received any event yet shows a blank status.
				if ( status == null )
				{
					// don't display a status...
					return "";
				}
				else
				{
					// Once any status exists, a SKIPPED website always shows "skipped", whatever
					// the last event was.
					if ( website.getState() == Website.State.SKIPPED )
						return "skipped";
					
					return status;
				}
					
			default:
				logger.error("unexpected column [" + column + "]");
				return "???";
				
		}
	}

	public String names [] = {"Enabled", "Name", "Last Version", "Current Version", "Category", "State", "Status"};
	public Class clazz [] = { Boolean.class, String.class, String.class, String.class, String.class, javax.swing.ImageIcon.class, String.class };
	
	@Override
	public String getColumnName(int column) 
	{
		return names[ column ];
	}	
	
	@Override
	public Class getColumnClass(int c)
	{
		return clazz[c];
	}
	
    @Override
    public boolean isCellEditable(int row, int col)
    {
        // Only the Enabled checkbox column is editable, so setValueAt handles just that column.
        return col == COLUMN_INDEX_ENABLED;
    }	
    
	@Override
	public void setValueAt(Object aValue, int row, int column)
	{
		switch(column)
		{
			case COLUMN_INDEX_ENABLED:
				if ( aValue instanceof Boolean )
				{
					websites.get(row).setEnabled((Boolean) aValue);
			        // Keeps the header checkbox consistent after a single row is toggled, and
			        // records the change as unsaved.
			        setTopEnabledBox();
			        ui.dirty  = true;
				}
				break;
				
			default:
				break;
		}
	}

    public Website getWebsiteByName(String name)
    {
        // A linear search that returns the first website whose name matches; each website's name
        // must be non-null, because equals is called on it.
        for (Website website : websites)
        {
            if (website.getName().equals(name))
                return website;
        }

        return null;
    }

    /*
     * Update a web site based on an event.  We expect the name of the website to be passed in our event.
     */
    public void update(CoreEvent event)
    {
        String name = event.getName();
        // Records the event type as status text first, so every event is shown even when the steps
        // below change it.
        this.htStatus.put( name, "" + event.getType() );
        logger.info("updating website=" + name + " with status=" + this.htStatus.get( name ) + " due to event: " + event );

        // expecting an updated 'lastversion' as well if we've in a 'finished' state

        if ( event.getType() ==  CoreEvent.EventType.FINISHED )
        {
        	Website website = getWebsiteByName(name);

        	if ( website != null )
        		logger.info("[updating] " + website.getName() + " lastVersion=" + website.getLastVersion() + ", parsedVersion=" + website.getParsedVersion() );
        	
        	/*
        	 * We may actually set lastVersion = parsedVersion if it wouldn't have been set properly
             * and it looks solid (that is, if we're not being asked for a pattern as
             * previously set). In such a case, considered that 'a change' has been made and force
             * an update to 'dirty'.
             * 
             * TODO: not sure that's what we want to do, but it's what we do for now...
        	 */
        	
             if ( website != null && website.getState() != null && website.getState() != Website.State.SKIPPED )
             {
     		// Adopts the parsed version when no last version is known: for example, lastVersion ""
     		// and parsedVersion "1.2" become lastVersion "1.2", state CURRENT and status
     		// "current", and the UI is marked dirty. Otherwise the status becomes the website's
     		// state in lower case.
     		if ( website.getLastVersion() == null || (website.getLastVersion().equals("") && !website.getParsedVersion().equals("") ) ) {
     			this.htStatus.put( name, Website.State.CURRENT.toString().toLowerCase() );
     			website.setLastVersion(website.getParsedVersion());
     			website.setState( Website.State.CURRENT );
     			ui.dirty  = true;
     		}
     		else
     		{
     			this.htStatus.put( name, website.getState().toString().toLowerCase() );
     		}      	
             }
        }
        
        /*
         * This should trigger the line to be update in any future rendering calls to the JTable
         */
        this.fireTableDataChanged();
    }

}

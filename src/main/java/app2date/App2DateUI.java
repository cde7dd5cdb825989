/*
 * Shows the main window, which lists websites from a .a2d file in a sortable, filterable table and
 * checks them for new versions on a background worker. openFile loads the list through WebsiteDAO
 * into the websites field and the table model wstm, and a row filter built in the constructor
 * reads the three combo boxes each time rows are filtered. onCheck takes the visible rows, locks
 * the screen and runs a TaskRunner in a SwingWorker; CoreEvents arriving through the EventBus
 * update wstm, and onCheckEnd tallies the states and unlocks. Edits, deletes and stale results set
 * the dirty flag, which saveIfNecessary checks before close, open, new and exit. The last file,
 * the filter choices and the window bounds go to App2DatePrefs on exit and are read back at
 * startup.
 */
package app2date;

import app2date.core.TaskRunner;
import app2date.core.Website;
import app2date.dao.WebsiteDAO;
import app2date.event.CoreEvent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;
import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class App2DateUI extends JFrame implements EventSubscriber
{

	static Logger logger = Logger.getLogger(App2DateUI.class);

	/**
	 * Set by the constructor as well as by main, so the popup actions and dialogs can use it as
	 * their parent window while the constructor is still running.
	 */
	static App2DateUI instance = null;

	/**
	 * Built once when the class loads; onAbout shows this same window again.
	 */
	final static SplashWindow splash = new SplashWindow(
			"splash.gif", null, 3000);

	/**
	 * The list last handed to wstm; openFile replaces it with a new list on every open or close,
	 * and saveFile, updateButtonState and updateCategoryCboxModel read it.
	 */
	ArrayList<Website> websites = new ArrayList<Website>();

	App2DatePrefs prefs = App2DatePrefs.getInstance();

	/**
	 * Non-null only from onCheck until onCheckEnd, which is the window in which onCancel can
	 * cancel a run.
	 */
	TaskRunner taskRunner = null;

	/**
	 * Read by the table's mouse listener so that no popup opens and no selection changes while
	 * setLocked(true) is in effect.
	 */
	boolean screenLocked = false;

	/**
	 * Set by edits, deletes, enable toggles and stale check results, and cleared by openFile and
	 * by a successful saveFile; saveIfNecessary asks to save while it is true.
	 */
	boolean dirty = false;

	/**
	 * Holds the state drawn by the Enabled column's header renderer; the header click handler
	 * reads it to decide whether to enable or disable every row.
	 */
	JCheckBox cbox = new JCheckBox();

	JPopupMenu popupMenu = new JPopupMenu();

	JFileChooser fc = new JFileChooser();

	/**
	 * The point of the last press or popup trigger on the table; each popup menu action maps it
	 * back to a row, so it must be set before the menu is shown.
	 */
	Point clickPoint;

	WebSiteTableModel wstm;

	File theFile;

	FileNameExtensionFilter fnameExtFilter = new FileNameExtensionFilter(
			"app2date files (*.a2d)", "a2d");

	/**
	 * Keyed by website name, so opening details for a second site with the same name replaces the
	 * earlier entry.
	 */
	Hashtable<String, WebSiteDetail> siteDetails = new Hashtable<String, WebSiteDetail>();

	/**
	 * Rebuilt by updateCategoryCboxModel and installed into cboxCategory by refreshCategories and
	 * initComponents.
	 */
	DefaultComboBoxModel cboxCategoryModel;

	/**
	 * Private; main creates the single window. The order matters: the file is opened and the
	 * category model built before initComponents, because initComponents hands wstm to the table
	 * and cboxCategoryModel to the category box, and the listeners and column settings below need
	 * the table that initComponents creates.
	 */
	private App2DateUI()
	{
		instance = this;

		EventBus.subscribe(CoreEvent.class, this);

		fc.setFileFilter(fnameExtFilter);

		// The path saved by onExit; if it can no longer be read as a regular file, theFile is
		// cleared so that openFile starts an empty document instead of failing.
		String sLastFile = prefs.getValue("lastFile");

		if (sLastFile != null)
		{
			theFile = new File(sLastFile);

			if (theFile.canRead() && theFile.isFile())
			{
				// Only the chooser's starting folder is set here; the file itself is loaded by the
				// openFile call that follows.
				fc.setCurrentDirectory(theFile
						.getParentFile());
			}
			else
			{
				try
				{
					logger.error("unable to read file: "
							+ theFile.getCanonicalPath());
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
				theFile = null;
			}
		}

		/* now that theFile has been reset... */

		openFile(theFile);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				onExit();
			}
		});

		/* cboxCategoryModel */

		updateCategoryCboxModel();

		/* ui */

		this.setVisible(false);

		// Runs after openFile and updateCategoryCboxModel; without them wstm and cboxCategoryModel
		// would still be null when the table and the category box are given their models.
		initComponents();

		// A maximized window keeps its maximized state; otherwise the bounds saved by onExit are
		// restored.
		if ("true".equalsIgnoreCase(prefs.getValue("maximized")))
		{
			this.setExtendedState(JFrame.MAXIMIZED_BOTH);
		}
		else
		{
			this.setBounds(prefs.getBounds());
		}

		this.setVisible(true);

		// Cancel stays hidden until onCheckStart shows it for a running check.
		btnCancel.setVisible(false);

		updateButtonState();

		getRootPane().setDefaultButton(btnExecute);

		this.setIconImage(Resource.getInstance().getIconCurrent()
				.getImage());

		// Removing the table from the shared tooltip manager stops cell tooltips from showing.
		ToolTipManager.sharedInstance().unregisterComponent(table);

		JMenuItem miOpen = new JMenuItem("Open website...");
		miOpen.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				// clickPoint comes from the last mouse press on the table; the view row is
				// converted to a model row because sorting and filtering reorder the view.
				int row = table.rowAtPoint(clickPoint);

				if (row != -1)
				{
					row = table.convertRowIndexToModel(row);
				}

				logger.info("row=" + row);

				if (row != -1)
				{
					Website website = wstm.getWebsiteAtRow(row);

					String productURL = website.getProductURL();

					logger.info("productURL=" + productURL);

					if (productURL != null)
					{
						showMessage("Opening " + productURL + " ...");

						if (Utils.openBrowser(productURL) == false)
						{
							showMessage("Unable to open: " + productURL);
						}
						else
						{
							showMessage("Opened in browser: " + productURL);
						}
					}
				}
			}
		});
		popupMenu.add(miOpen);

		// Same row lookup as the item above, but it opens the site's version URL, and a null URL
		// does nothing.
		JMenuItem miOpenVersion = new JMenuItem(
				"Open version website...");
		miOpenVersion.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				int row = table.rowAtPoint(clickPoint);

				if (row != -1)
				{
					row = table.convertRowIndexToModel(row);
				}

				if (row != -1)
				{
					Website website = wstm.getWebsiteAtRow(row);

					String versionURL = website.getVersionURL();

					if (versionURL != null)
					{
						showMessage("Opening " + versionURL + " ...");

						if (Utils.openBrowser(versionURL) == false)
						{
							showMessage("Unable to open: " + versionURL);
						}
						else
						{
							showMessage("Opened in browser: " + versionURL);
						}
					}
				}
			}
		});
		popupMenu.add(miOpenVersion);

		JMenuItem miEdit = new JMenuItem("Edit...");
		miEdit.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				int row = table.rowAtPoint(clickPoint);

				if (row != -1)
				{
					row = table.convertRowIndexToModel(row);
				}

				if (row != -1)
				{
					Website website = wstm.getWebsiteAtRow(row);
					// Each Edit opens a new detail window; it gets the model and this window so
					// that it can write its changes back.
					WebSiteDetail siteDetail = new WebSiteDetail(website);
					siteDetail.setWebsiteTableModel(wstm);
					siteDetail.setApp2DateUI(instance);
					siteDetail.setLocationRelativeTo(instance);
					siteDetail.setVisible(true);
					siteDetail.setTitle("Website - "
							+ website.getName());
					siteDetails.put(website.getName(), siteDetail);
				}
			}
		});
		popupMenu.add(miEdit);

		JMenuItem miDelete = new JMenuItem("Delete...");
		miDelete.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				int row = table.rowAtPoint(clickPoint);

				if (row != -1)
				{
					row = table.convertRowIndexToModel(row);
				}

				if (row != -1)
				{
					Website website = wstm.getWebsiteAtRow(row);

					deleteWebsite(website);
				}
			}
		});
		popupMenu.add(miDelete);

		// Declared final so the popup listener below can use it; neither this item nor Disable is
		// added here, because showPopup adds whichever one fits the clicked row.
		final JMenuItem miEnable = new JMenuItem("Enable");
		miEnable.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				int row = table.rowAtPoint(clickPoint);

				if (row != -1)
				{
					row = table.convertRowIndexToModel(row);
				}

				if (row != -1)
				{
					Website website = wstm.getWebsiteAtRow(row);

					// wstm.filter() is called after the flag changes so that a row that no longer
					// matches the Enabled filter leaves the view.
					website.setEnabled(true);

					wstm.filter();

					dirty = true;
				}
			}
		});

		final JMenuItem miDisable = new JMenuItem("Disable");
		miDisable.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				int row = table.rowAtPoint(clickPoint);

				if (row != -1)
				{
					row = table.convertRowIndexToModel(row);
				}

				if (row != -1)
				{
					Website website = wstm.getWebsiteAtRow(row);

					website.setEnabled(false);

					wstm.filter();
				}
				dirty = true;
			}
		});

		// Shows the text from the last check in its own window; onCheckStart and openFile clear
		// this text, so it is empty until a check has filled it.
		JMenuItem miShowText = new JMenuItem("Show parsed text...");
		miShowText.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				int row = table.rowAtPoint(clickPoint);

				if (row != -1)
				{
					row = table.convertRowIndexToModel(row);
				}

				if (row != -1)
				{
					Website website = wstm.getWebsiteAtRow(row);

					TextFrame txtFrame = new TextFrame();
					txtFrame.setText(website.getParsedVersion());
					txtFrame.setTitle(website.getName() + " - Text");
					txtFrame.setVisible(true);
				}
			}
		});
		popupMenu.add(miShowText);

		table.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent ke)
			{
				char c = ke.getKeyChar();

				// Delete acts on the selected row rather than on clickPoint, and deleteWebsite
				// still asks for confirmation first.
				if (c == KeyEvent.VK_DELETE)
				{
					int row = table.getSelectedRow();

					if (row != -1)
					{
						row = table.convertRowIndexToModel(row);
					}

					if (row != -1)
					{
						Website website = wstm.getWebsiteAtRow(row);

						deleteWebsite(website);
					}
				}
			}
		});

		/*
		 * double-click to view website details
		 */

		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent me)
			{
				// Opens the same detail window as the Edit popup item, but for the row under this
				// click instead of clickPoint.
				if (me.getClickCount() == 2)
				{
					int row = table.rowAtPoint(me.getPoint());

					if (row != -1)
					{
						row = table.convertRowIndexToModel(row);

						Website website = wstm.getWebsiteAtRow(row);

						WebSiteDetail siteDetail = new WebSiteDetail(
								website);
						siteDetail.setWebsiteTableModel(wstm);
						siteDetail.setApp2DateUI(instance);
						siteDetail.setLocationRelativeTo(instance);
						siteDetail.setVisible(true);
						siteDetail.setTitle("Website - "
								+ website.getName());

						siteDetails.put(website.getName(), siteDetail);
					}
				}
			}
		});

		/*
		 * right-click to see popup menu with options such as open and edit
		 * website
		 */

		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent me)
			{
				// All mouse handling is skipped while a check runs, including the clickPoint
				// update.
				if (screenLocked)
				{
					return;
				}

				clickPoint = me.getPoint();

				int row = table.rowAtPoint(clickPoint);

				if (row != -1)
				{
					// Selection works on view indexes, which differ from model indexes once rows
					// are sorted or filtered.
					table.setRowSelectionInterval(row, row);
				}

				// Depending on the platform, the popup trigger is either the press or the release,
				// so both handlers test isPopupTrigger.
				if (!me.isPopupTrigger())
				{
					return;
				}

				showPopup(me);
			}

			@Override
			public void mouseReleased(MouseEvent me)
			{
				if (screenLocked)
				{
					return;
				}

				// Unlike mousePressed, the release handler shows no popup over empty space below
				// the rows.
				if (!me.isPopupTrigger())
				{
					return;
				}

				clickPoint = me.getPoint();

				int row = table.rowAtPoint(clickPoint);

				if (row != -1)
				{
					row = table.convertRowIndexToModel(row);
				}

				if (row != -1)
				{
					showPopup(me);
				}
			}

			// Exactly one of Enable and Disable is placed in the menu to match the row's current
			// flag; over empty space the menu keeps whatever toggle it held before.
			private void showPopup(MouseEvent me)
			{
				clickPoint = me.getPoint();

				int row = table.rowAtPoint(clickPoint);

				if (row != -1)
				{
					row = table.convertRowIndexToModel(row);

					Website website = wstm.getWebsiteAtRow(row);

					if (website.isEnabled() == true)
					{
						popupMenu.remove(miEnable);
						popupMenu.add(miDisable);
					}
					else
					{
						popupMenu.add(miEnable);
						popupMenu.remove(miDisable);
					}
				}

				popupMenu.show(me.getComponent(), me.getX(), me.getY());
			}
		});

		/*
		 * column sizes
		 */

		table.getColumn("Enabled").setPreferredWidth(26);
		table.getColumn("Enabled").setMinWidth(26);
		table.getColumn("Enabled").setMaxWidth(26);
		table.getColumn("Name").setPreferredWidth(150);
		table.getColumn("Name").setMinWidth(150);
		table.getColumn("Last Version").setPreferredWidth(100);
		table.getColumn("Current Version").setPreferredWidth(100);
		// The Enabled and State columns are fixed at 26 pixels by setting the minimum, preferred
		// and maximum widths alike, and the State column gets an empty header.
		table.getColumn("State").setPreferredWidth(26);
		table.getColumn("State").setMinWidth(26);
		table.getColumn("State").setMaxWidth(26);
		table.getColumn("State").setHeaderValue("");
		table.getColumn("Status").setMaxWidth(100);

		/*
		 * checkbox header renderer
		 */

		table.getColumnModel().getColumn(WebSiteTableModel.COLUMN_INDEX_ENABLED)
				.setHeaderRenderer(new CheckBoxRenderer(cbox));

		// Reordering is turned off, so the column index found from an x position in the header
		// below matches the model's column constants.
		JTableHeader header = table.getTableHeader();
		header.setReorderingAllowed(false);
		header.setResizingAllowed(false);

		header.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent me)
			{
				TableColumnModel columnModel = ((JTableHeader) me
						.getSource()).getTable().getColumnModel();
				// Any click in the header is mapped to a column by its x coordinate; only clicks
				// on the Enabled column do anything.
				int columnIndex = columnModel.getColumnIndexAtX(me.getX());
				if (columnIndex == WebSiteTableModel.COLUMN_INDEX_ENABLED)
				{
					// The box's state is read before it changes: if it is unchecked, every row is
					// enabled, and if checked, every row is disabled.
					wstm.setAllEnabled(cbox.isSelected() == false);
					dirty = true;
				}
			}
		});

		wstm.setTopEnabledBox();

		String cachedCategory = prefs.getValue("category");
		String cachedEnabled = prefs.getValue("enabled");
		String cachedStatus = prefs.getValue("status");

		// A filter value that was never saved falls back to "All"; setting the selection fires the
		// box's action listener, which triggers doFilter.
		cboxCategory
				.setSelectedItem(cachedCategory == null ? "All" : cachedCategory);
		cboxEnabled
				.setSelectedItem(cachedEnabled == null ? "All" : cachedEnabled);
		cboxStatus.setSelectedItem(cachedStatus == null ? "All"
				: cachedStatus);

		btnExecute.setEnabled(true);

		getRootPane().setDefaultButton(btnExecute);

		updateTitle();

		footer.setText("Double-click a website to edit website details.  Right-click a website to see a popup menu of options (to open website, edit matching rules, etc.)");

		// All matches ignore case, and "All" or null turns a filter off.
		RowFilter rowFilter = new RowFilter()
		{
			// Returning false hides the row. Example: with status "Stale" and enabled "Enabled", a
			// row whose status is "stale" and whose Enabled value is true is kept, and the same
			// row with false is dropped.
			public boolean include(Entry entry)
			{
				String selectedStatus = (String) cboxStatus
						.getSelectedItem();
				String selectedEnabled = (String) cboxEnabled
						.getSelectedItem();
				String selectedCategory = (String) cboxCategory
						.getSelectedItem();

				logger.debug("filtering: status=" + selectedStatus
						+ ", enabled=" + selectedEnabled + ", category="
						+ selectedCategory + ", entry=" + entry);

				if (selectedStatus != null
						&& !"all".equalsIgnoreCase(selectedStatus))
				{
					String entryStatus = (String) entry
							.getValue(WebSiteTableModel.COLUMN_INDEX_STATUS);
					if (selectedStatus.equalsIgnoreCase(entryStatus) == false)
					{
						logger.debug("entry status: " + entryStatus);
						return false;
					}
				}

				if (selectedEnabled != null
						&& !"all".equalsIgnoreCase(selectedEnabled))
				{
					if ("enabled".equalsIgnoreCase(selectedEnabled)
							&& ((Boolean) entry.getValue(
									WebSiteTableModel.COLUMN_INDEX_ENABLED)) == false)
					{
						return false;
					}
					if ("disabled".equalsIgnoreCase(selectedEnabled)
							&& ((Boolean) entry.getValue(
									WebSiteTableModel.COLUMN_INDEX_ENABLED)) == true)
					{
						return false;
					}
				}

				// When a category is selected, a row whose category is null never matches, since
				// equalsIgnoreCase(null) returns false, so it is hidden.
				if (selectedCategory != null
						&& !"all".equalsIgnoreCase(selectedCategory)
						&& selectedCategory
								.equalsIgnoreCase((String) entry
										.getValue(WebSiteTableModel.COLUMN_INDEX_CATEGORY)) == false)
				{
					return false;
				}

				return true;
			}
		};

		// The sorter wraps wstm, so every view index differs from the model index once rows are
		// sorted or filtered; code that reads wstm converts first.
		TableRowSorter sorter = new TableRowSorter(wstm);
		// Clicking the Enabled header toggles every row, so that column is kept out of sorting.
		sorter.setSortable(WebSiteTableModel.COLUMN_INDEX_ENABLED, false);
		sorter.setRowFilter(rowFilter);

		table.setRowSorter(sorter);

		// Applies the filter once now, after the saved combo values were set above.
		sorter.sort();
	}

	/**
	 * Subscribed only for CoreEvent in the constructor, so the cast holds; wstm.update applies the
	 * event to its rows.
	 */
	@Override
	public void onEvent(Object argEvent)
	{
		CoreEvent event = (CoreEvent) argEvent;
		logger.info("GOT EVENT: " + argEvent.toString());
		wstm.update(event);
	}

	/**
	 * Returns true only when the user confirms and the site is removed by name; a null site or a
	 * No answer returns false with nothing changed.
	 */
	public boolean deleteWebsite(Website ws)
	{
		if (ws == null)
		{
			return false;
		}

		// Read before the dialog so that the selection can be put back on the same view position
		// after the removal.
		int selectedRow = table.getSelectedRow();

		int answer = JOptionPane.showConfirmDialog(this,
				"Delete '" + ws.getName() + "' website?", "Delete?",
				JOptionPane.YES_NO_OPTION);

		if (answer == JOptionPane.YES_OPTION)
		{
			wstm.removeWebsiteByName(ws.getName());
			wstm.fireTableDataChanged();

			wstm.filter();

			dirty = true;

			if (selectedRow != -1)
			{
				try
				{
					// If the removed row was the last one, the selection moves up by one: with 5
					// rows and row 4 selected, 4 rows remain, 4 > 3, so row 3 is selected. When no
					// rows remain the index is -1, setRowSelectionInterval throws, and the empty
					// catch skips the reselect.
					if (selectedRow > table.getRowCount() - 1)
					{
						selectedRow--;
					}
					table.setRowSelectionInterval(selectedRow,
							selectedRow);
				}
				catch (Exception ex)
				{
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * A full data change makes the row sorter rebuild its view, which re-runs the row filter with
	 * the current combo values.
	 */
	public void doFilter()
	{
		wstm.fireTableDataChanged();
	}

	/**
	 * Returns the websites the filter lets through, in model order rather than in the sorted view
	 * order.
	 */
	public ArrayList<Website> getFilteredRows()
	{
		ArrayList<Website> visibleWebsites = new ArrayList<Website>();

		int numModelRows = wstm.getRowCount();

		for (int i = 0; i < numModelRows; i++)
		{
			// convertRowIndexToView gives -1 for a model row that the filter hides.
			int viewIdx = table.convertRowIndexToView(i);

			if (viewIdx != -1)
			{
				Website website = wstm.getWebsiteAtRow(i);
				visibleWebsites.add(website);
			}
		}

		return visibleWebsites;
	}

	public JTable getTable()
	{
		return table;
	}

	/**
	 * centeredX and centeredY are fields of SplashWindow; the same splash instance shown at
	 * startup is reused.
	 */
	public void onAbout()
	{
		App2DateUI.splash.setLocation(
				App2DateUI.splash.centeredX, App2DateUI.splash.centeredY);
		App2DateUI.splash.setVisible(true);
	}

	/**
	 * The Add button stays disabled while the detail window is open; setAddButtonEnabled is the
	 * way to turn it back on.
	 */
	public void onAdd()
	{
		btnAdd.setEnabled(false);

		WebSiteDetail siteDetail = new WebSiteDetail();
		siteDetail.setWebsiteTableModel(wstm);
		siteDetail.setApp2DateUI(this);
		siteDetail.setLocationRelativeTo(this);
		siteDetail.setTitle("Website - New");
		siteDetail.newSite = true;
		siteDetail.setVisible(true);
	}

	/**
	 * The Cancel button is hidden at once, but the check only stops when the runner stops;
	 * onCheckEnd then runs from the worker's done method as usual.
	 */
	public void onCancel()
	{
		btnCancel.setEnabled(false);
		btnCancel.setVisible(false);

		if (taskRunner != null)
		{
			showMessage("cancelling...");
			taskRunner.cancel();
		}
	}

	/**
	 * Does nothing for an empty model, so the startup check in main is a no-op when no file is
	 * open.
	 */
	public void onCheck()
	{
		if (wstm.websites.isEmpty())
		{
			return;
		}

		onCheckStart();

		// The rows are read and taskRunner is assigned here on the event thread, before the
		// worker starts, so a Cancel pressed at once already finds the runner to cancel.
		final ArrayList<Website> sites = getFilteredRows();
		taskRunner = new TaskRunner();

		SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>()
		{
			@Override
			public Object doInBackground()
			{
				try
				{
					taskRunner.run(sites, 5);
				}
				catch (Exception ex)
				{
					logger.error("exception while running tasks", ex);
				}

				return "";
			}

			@Override
			protected void done()
			{
				try
				{
					onCheckEnd();
				}
				catch (Exception ex)
				{
					logger.error("onCheckEnd() vomit", ex);
				}
			}
		};

		worker.execute();
	}

	/**
	 * Counts states over every website in the model, not only the checked ones; a site whose state
	 * is still null (set so by onCheckStart) falls into none of the counts.
	 */
	public void onCheckEnd()
	{
		logger.info("################## onCheckEnd()");

		taskRunner = null;

		// The button is hidden before setLocked(false) below, which only changes its enabled flag,
		// so it stays out of sight.
		btnCancel.setEnabled(false);
		btnCancel.setVisible(false);

		int numStale = 0;
		int numSkipped = 0;
		int numUnknown = 0;
		int numCurrent = 0;
		int numUnchecked = 0;

		for (Website website : wstm.websites)
		{
			if (website.getState() == Website.State.CURRENT)
			{
				numCurrent++;
			}
			else if (website.getState() == Website.State.SKIPPED)
			{
				numSkipped++;
			}
			else if (website.getState() == Website.State.STALE)
			{
				numStale++;
			}
			else if (website.getState() == Website.State.UNKNOWN)
			{
				numUnknown++;
			}
			else if (website.getState() == Website.State.UNCHECKED)
			{
				numUnchecked++;
			}
		}

		// A stale site carries a newer version than the one stored, so the document is marked as
		// needing a save.
		if (numStale > 0)
		{
			dirty = true;
		}

		// Example: 3 current, 1 stale and 2 unchecked give "Current: 3, Skipped: 0, Stale: 1,
		// Unknown: 0, Unchecked: 2".
		String message = "Current: " + numCurrent + ", Skipped: "
				+ numSkipped + ", Stale: " + numStale + ", Unknown: "
				+ numUnknown + ", Unchecked: " + numUnchecked;

		logger.info(message);

		logger.info("dirty=" + dirty);

		showMessage(message);

		wstm.fireTableDataChanged();

		this.setLocked(false);
	}

	/**
	 * Only the visible rows are reset, which are the same rows onCheck passes to the runner.
	 */
	public void onCheckStart()
	{
		logger.info("################## onCheckStart()");

		ArrayList<Website> sites = getFilteredRows();

		this.setLocked(true);

		for (Website website : sites)
		{
			// A site that was stale in the last run has its parsed version kept as its new last
			// version; any other site has its parsed text cleared before the new check.
			if (website.getState() == Website.State.STALE)
			{
				website.setLastVersion(website.getParsedVersion());
			}
			else
			{
				website.setParsedVersion("");
			}

			// A null state means "being checked", so onCheckEnd's tally skips it until the runner
			// sets a real state.
			website.setState(null);

			wstm.fireTableDataChanged();
		}

		showMessage("Checking for updates...");

		btnCancel.setVisible(true);
		btnCancel.setEnabled(true);
	}

	/**
	 * Close is disabled while the save prompt is open, so it cannot be triggered twice; a
	 * cancelled save restores it and keeps the document open.
	 */
	public void onClose()
	{
		menuItemClose.setEnabled(false);

		boolean shouldContinue = saveIfNecessary();

		if (shouldContinue == false)
		{
			menuItemClose.setEnabled(true);
			return;
		}

		// Cleared before openFile(null), so the title shows a new document and Close is disabled
		// by updateButtonState.
		theFile = null;

		openFile(null);

		updateButtonState();

		showMessage("");
	}

	/**
	 * The window is hidden before the preferences are written and the process exits.
	 */
	public void onExit()
	{
		this.saveIfNecessary();

		// write current filename to prefs

		instance.setVisible(false);

		// Without a file the saved path is removed, so the next start opens an empty document.
		if (theFile == null)
		{
			prefs.removeValue("lastFile");
		}
		else
		{
			try
			{
				prefs.setValue("lastFile", theFile.getCanonicalPath());
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}

		// The selected filter values are stored so that the constructor can restore them on the
		// next start.
		prefs.setValue("category", (String) cboxCategory.getSelectedItem());
		prefs.setValue("enabled", (String) cboxEnabled.getSelectedItem());
		prefs.setValue("status", (String) cboxStatus.getSelectedItem());

		// Bounds are stored even when the window is maximized; the maximized flag is checked first
		// at startup.
		prefs.storeBounds(this.getBounds());
		prefs.setValue("maximized", this
				.getExtendedState() == JFrame.MAXIMIZED_BOTH ? "true"
						: "false");

		System.exit(0);

	}

	/**
	 * Starting a new document is the same as closing the current one.
	 */
	public void onNew()
	{
		this.onClose();
	}

	/**
	 * Open is disabled while the prompt and the chooser are showing, and enabled again on every
	 * path out of the method.
	 */
	public void onOpen()
	{
		menuItemOpen.setEnabled(false);

		boolean shouldContinue = saveIfNecessary();

		if (shouldContinue == false)
		{
			menuItemOpen.setEnabled(true);
			return;
		}

		// With a file open, the chooser starts in that file's folder with nothing preselected.
		if (theFile != null)
		{
			fc.setCurrentDirectory(theFile.getParentFile());
			fc.setSelectedFile(null);
		}

		int result = fc.showOpenDialog(this);

		if (result == JFileChooser.APPROVE_OPTION)
		{
			File file = fc.getSelectedFile();
			if (file.canRead() && file.isFile())
			{
				// Choosing the file that is already open does not reload it, so its check states
				// are kept.
				if (!file.equals(theFile))
				{
					theFile = file;

					openFile(theFile);
				}
			}
			else
			{
				JOptionPane.showMessageDialog(null,
						"Unable to open file: " + file.getName(),
						"Error", JOptionPane.ERROR_MESSAGE);
			}
		}

		menuItemOpen.setEnabled(true);

		updateButtonState();
	}

	/**
	 * Each setSelectedItem already fires its box's listener; the final doFilter covers the case in
	 * which every box already showed "All".
	 */
	public void onReset()
	{
		cboxCategory.setSelectedItem("All");
		cboxEnabled.setSelectedItem("All");
		cboxStatus.setSelectedItem("All");

		this.doFilter();
	}

	/**
	 * With no file yet, this becomes Save As; a successful save reports the saved path in the
	 * footer.
	 */
	public boolean onSave()
	{
		menuItemSave.setEnabled(false);
		menuItemSaveAs.setEnabled(false);

		boolean okay;

		if (theFile == null)
		{
			okay = onSaveAs();
		}
		else
		{
			okay = saveFile(theFile);

			if (okay)
			{
				try
				{
					showMessage("File saved: "
							+ theFile.getCanonicalPath());
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
		}

		menuItemSaveAs.setEnabled(true);
		menuItemSave.setEnabled(true);

		return okay;
	}

	/**
	 * The chooser always proposes "document.a2d" and is cleared afterwards, so a later Open does
	 * not preselect that name.
	 */
	public boolean onSaveAs()
	{
		menuItemSaveAs.setEnabled(false);
		menuItemSave.setEnabled(false);

		fc.setSelectedFile(new File("document" + ".a2d"));

		boolean okay = false;

		int result = fc.showSaveDialog(this);

		if (result == JFileChooser.APPROVE_OPTION)
		{
			File file = fc.getSelectedFile();

			okay = saveFile(file);

			try
			{
				showMessage((okay ? "Saved " : "Unable to save ")
						+ file.getCanonicalPath());
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}

		fc.setSelectedFile(null);

		menuItemSave.setEnabled(true);
		menuItemSaveAs.setEnabled(true);

		return okay;
	}

	private void onTextBrowser()
	{
		TextBrowser browser = new TextBrowser();
		browser.pack();
		browser.setSize(600, 480);
		browser.setVisible(true);
		browser.setLocationRelativeTo(this);

		logger.info("displayed text browser...");
	}

	private void onRegexTester()
	{
		RegexTester tester = new RegexTester();
		tester.pack();
		tester.setVisible(true);
		tester.setLocationRelativeTo(this);
	}

	/**
	 * Resets dirty and replaces the model's contents; any load failure leaves an empty document
	 * with theFile cleared. The first call, from the constructor, creates wstm, and later calls
	 * reuse it through replaceWebsites.
	 */
	private void openFile(File argFile)
	{
		dirty = false;

		if (argFile == null)
		{
			websites = new ArrayList<Website>();

			if (wstm == null)
			{
				wstm = new WebSiteTableModel(this, websites);
			}
			else
			{
				wstm.replaceWebsites(websites);
			}
		}
		else
		{
			try
			{
				websites = WebsiteDAO.getInstance().getAll(argFile);

				// Results from an earlier session are not trusted: every loaded site starts with
				// no parsed text and the UNCHECKED state.
				for (Website website : websites)
				{
					website.setParsedVersion("");
					website.setState(Website.State.UNCHECKED);
				}

				showMessage("Opened " + argFile.getCanonicalPath());
			}
			catch (Exception ex)
			{
				// The inner try exists because getCanonicalPath in the message can throw
				// IOException.
				try
				{
					theFile = null;
					logger.error("unable to load file", ex);
					JOptionPane.showMessageDialog(null,
							"Unable to load websites from file: "
									+ argFile.getCanonicalPath(),
							"Error opening file",
							JOptionPane.ERROR_MESSAGE);
				}
				catch (Exception ex2)
				{
					ex2.printStackTrace();
				}

				websites = new ArrayList<Website>();
			}
			finally
			{
				// Runs on success and on failure, so wstm always holds the current list, possibly
				// empty.
				if (wstm == null)
				{
					wstm = new WebSiteTableModel(this, websites);
				}
				else
				{
					wstm.replaceWebsites(websites);
				}
			}
		}

		updateTitle();

		wstm.fireTableDataChanged();
		// During the constructor the table does not exist yet, so filtering waits until the row
		// sorter is installed.
		if (table != null && table.isVisible())
		{
			wstm.filter();
		}

		refreshCategories();
	}

	/**
	 * The category box is null until initComponents has run, so at startup only the model is
	 * rebuilt.
	 */
	public void refreshCategories()
	{
		updateCategoryCboxModel();

		if (cboxCategory != null)
		{
			cboxCategory.setModel(cboxCategoryModel);
		}
	}

	/**
	 * Returns true only once the websites are written. A new file is created first; an existing
	 * file other than the open one needs a Yes to overwrite, and a file that cannot be written is
	 * refused. On success theFile points at the saved file and dirty is cleared.
	 */
	private boolean saveFile(File f)
	{
		// does file exist?

		if (!f.exists())
		{
			try
			{
				// createNewFile returns false if the file appeared in the meantime, and that case
				// is reported as a failure.
				if (f.createNewFile() == false)
				{
					JOptionPane.showMessageDialog(null,
							"Unable to save to file: "
									+ f.toString(),
							"Unable to save",
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			catch (Exception ex)
			{
				JOptionPane.showMessageDialog(null,
						"Unable to save to file: " + f.toString(),
						"Unable to save",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		else
		{
			// if not current open file...
			if (f.equals(theFile) == false)
			{
				// Overwriting an existing file asks for confirmation only when it is not the file
				// already open; only Yes overwrites, so closing the dialog keeps the file.
				int answer = JOptionPane.showConfirmDialog(instance,
						"Overwrite " + f.toString() + "?",
						"Overwrite?", JOptionPane.YES_NO_OPTION);
				if (answer != JOptionPane.YES_OPTION)
				{
					return false;
				}
			}

			// do we have permission to write to it?

			if (f.canWrite() == false)
			{
				JOptionPane.showMessageDialog(null,
						"Unable to write file: " + f.toString(),
						"Unable to save",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		/* visible rows */

		try
		{
			// Visible rows are placed by view index so that the file keeps the on-screen order.
			// Example: with model rows 0 to 3 and the view showing row 2 first and row 0 second,
			// the array is [2, 0, null, null].
			int rowCount = wstm.getRowCount();

			Website[] sitesToPersist = new Website[rowCount];

			for (int i = 0; i < rowCount; i++)
			{
				Website ws = wstm.getWebsiteAtRow(i);

				int viewIndex = table.convertRowIndexToView(i);

				if (viewIndex != -1)
				{
					sitesToPersist[viewIndex] = ws;
				}

				logger.info("saving (vis): " + ws.getName());
			}

			ArrayList<Website> allSites = new ArrayList<Website>();

			// The nulls left by hidden rows are skipped, which gives the visible sites in view
			// order.
			for (int i = 0; i < rowCount; i++)
			{
				if (sitesToPersist[i] != null)
				{
					allSites.add(sitesToPersist[i]);
				}
			}

			/* not visible rows */

			for (Website ws : websites)
			{
				// Hidden sites are appended after the visible ones in list order; in the example
				// above sites 1 and 3 follow 2 and 0.
				if (allSites.contains(ws) == false)
				{
					logger.info("saving (notvis): " + ws.getName());
					allSites.add(ws);
				}
			}

			/* save websites */

			WebsiteDAO.getInstance().updateAll(f, allSites);

			// After a Save As, the new file becomes the open document, and later saves write to it
			// without asking.
			theFile = f;

			updateTitle();

			dirty = false;

			return true;
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(null,
					"Unable to write file: " + f.toString()
							+ "\n\n" + ex.getMessage(),
					"Unable to save", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Returns whether the caller may go on. It returns true when nothing needs saving, when the
	 * user answers No, or when the save succeeds.
	 */
	private boolean saveIfNecessary()
	{
		boolean okay = true;

		// && binds tighter than ||, so a save is needed when dirty, or when there is no file and
		// the table shows at least one row.
		boolean saveNecessary = dirty || theFile == null
				&& table.getRowCount() > 0;

		logger.info("save necessary: " + saveNecessary);

		if (saveNecessary)
		{
			// Stays false if the save throws or the dialog is closed, so the caller stops; a "No"
			// answer sets it to true and lets the caller go on without saving.
			okay = false;

			String prompt = "Save changes?";

			int answer = JOptionPane.showConfirmDialog(instance,
					prompt, "Save?", JOptionPane.YES_NO_OPTION);

			if (answer == JOptionPane.YES_OPTION)
			{
				logger.info("writing updated file...");

				try
				{
					// Before writing, each stale site takes its parsed version as its last version
					// and becomes CURRENT, so the saved file records the newer version.
					for (Website website : wstm.websites)
					{
						if (website.getState() == Website.State.STALE)
						{
							website.setLastVersion(website
									.getParsedVersion());
							website.setState(Website.State.CURRENT);
						}
						wstm.fireTableDataChanged();
					}

					if (theFile == null)
					{
						okay = onSaveAs();
					}
					else
					{
						okay = onSave();
					}

					logger.info("wrote updated file...");

					logger.info("wrote pref value: "
							+ prefs.getValue("lastFile"));
				}
				catch (Exception ex)
				{
					logger.info("Unable to write updated file", ex);
				}
			}
			else if (answer == JOptionPane.NO_OPTION)
			{
				okay = true;
			}
		}

		return okay;
	}

	public void setAddButtonEnabled(boolean b)
	{
		this.btnAdd.setEnabled(b);
	}

	public void setDirty(boolean b)
	{
		dirty = b;
	}

	/**
	 * Locks or unlocks the table, filters, buttons and File menu together; the table's mouse
	 * listener also reads screenLocked.
	 */
	public void setLocked(boolean locked)
	{
		screenLocked = locked;

		table.setEnabled(!locked);

		cboxCategory.setEnabled(!locked);
		cboxEnabled.setEnabled(!locked);
		cboxStatus.setEnabled(!locked);

		btnAdd.setEnabled(!locked);
		btnCancel.setEnabled(!locked);
		btnExecute.setEnabled(!locked);
		btnClear.setEnabled(!locked);

		menuFile.setEnabled(!locked);

		if (locked)
		{
			this.setCursor(Cursor
					.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		else
		{
			this.setCursor(Cursor
					.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	public void showMessage(String s)
	{
		if (footer != null)
		{
			footer.setText(s);
		}
	}

	/**
	 * Close needs an open file; New needs either a file or at least one loaded site. The null
	 * checks allow calls before initComponents.
	 */
	public void updateButtonState()
	{
		if (menuItemClose != null)
		{
			menuItemClose.setEnabled(theFile != null);
		}

		if (menuItemNew != null)
		{
			menuItemNew.setEnabled(theFile != null
					|| this.websites.size() > 0);
		}
	}

	/**
	 * Builds the category list from the current sites: distinct non-blank names sorted, with "All"
	 * first. Example: "Tools", "Audio", "Tools" and "  " give ["All", "Audio", "Tools"].
	 * Duplicates are compared case-sensitively.
	 */
	public void updateCategoryCboxModel()
	{

		Hashtable ht = new Hashtable();

		ArrayList alCategories = new ArrayList();

		for (Website website : websites)
		{
			String category = website.getCategory();

			if (category != null && category.trim().length() > 0
					&& ht.containsKey(category) == false)
			{
				ht.put(category, category);
				alCategories.add(category);
			}
		}

		Collections.sort(alCategories);
		// "All" is inserted after sorting so that it stays first whatever the category names are.
		alCategories.add(0, "All");

		String[] categories = (String[]) alCategories
				.toArray(new String[alCategories.size()]);

		cboxCategoryModel = new DefaultComboBoxModel<String>(categories);
	}

	public void updateTitle()
	{
		if (theFile == null)
		{
			this.setTitle("App2Date - New Document");
		}
		else
		{
			try
			{
				this.setTitle("App2Date - "
						+ theFile.getCanonicalPath());
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Creates the widgets, the menus and the layout, and wires each control to its handler method.
	 * It expects wstm and cboxCategoryModel to exist already.
	 */
	private void initComponents()
	{

		panelOptions = new JPanel();
		btnExecute = new JButton();
		labelCategory = new JLabel();
		cboxCategory = new JComboBox<>();
		labelEnabled = new JLabel();
		cboxEnabled = new JComboBox<>();
		labelStatus = new JLabel();
		cboxStatus = new JComboBox<>();
		btnClear = new JButton();
		btnCancel = new JButton();
		btnAdd = new JButton();
		scrollPaneMain = new JScrollPane();
		table = new JTable();
		footerPanel = new JPanel();
		footer = new JLabel();
		menuBar = new JMenuBar();
		menuFile = new JMenu();
		menuItemNew = new JMenuItem();
		menuItemOpen = new JMenuItem();
		menuItemClose = new JMenuItem();
		jSeparator3 = new JSeparator();
		menuItemSave = new JMenuItem();
		menuItemSaveAs = new JMenuItem();
		jSeparator2 = new JSeparator();
		menuItemExit = new JMenuItem();
		menuTools = new JMenu();
		menuItemTextBrowser = new JMenuItem();
		menuItemRegexTester = new JMenuItem();
		menuHelp = new JMenu();
		menuItemAbout = new JMenuItem();

		// Closing the window does nothing by itself; the windowClosing listener added in the
		// constructor calls onExit, which saves, stores preferences and exits.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("App2Date");
		setLocationByPlatform(true);
		addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent evt)
			{
				formWindowOpened(evt);
			}
		});

		panelOptions.setForeground(new Color(255, 255, 255));

		btnExecute.setIcon(new ImageIcon(getClass().getResource(
				"/images/execute.gif")));
		btnExecute.setMnemonic('C');
		btnExecute.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnExecuteActionPerformed(evt);
			}
		});

		labelCategory.setLabelFor(cboxCategory);
		labelCategory.setText("Category:");

		cboxCategory.setModel(cboxCategoryModel);
		cboxCategory.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cboxCategoryActionPerformed(evt);
			}
		});

		labelEnabled.setHorizontalAlignment(SwingConstants.RIGHT);
		labelEnabled.setLabelFor(cboxEnabled);
		labelEnabled.setText("Enabled:");

		// These strings must match the ones the row filter compares against: "All", "Enabled" and
		// "Disabled".
		cboxEnabled.setModel(new DefaultComboBoxModel<>(new String[]
		{ "All", "Enabled", "Disabled" }));
		cboxEnabled
				.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(
							java.awt.event.ActionEvent evt)
					{
						cboxEnabledActionPerformed(evt);
					}
				});

		labelStatus.setHorizontalAlignment(SwingConstants.RIGHT);
		labelStatus.setLabelFor(cboxStatus);
		labelStatus.setText("Status:");

		// The status choices are compared case-insensitively with each row's status column, and
		// "All" turns the status filter off.
		cboxStatus.setModel(new DefaultComboBoxModel<>(new String[]
		{ "All", "Current", "Skipped", "Stale", "Unknown" }));
		cboxStatus
				.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(
							java.awt.event.ActionEvent evt)
					{
						cboxStatusActionPerformed(evt);
					}
				});

		btnClear.setText("Clear");
		btnClear.setMargin(new Insets(2, 2, 2, 2));
		btnClear.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnClearActionPerformed(evt);
			}
		});

		btnCancel.setIcon(new ImageIcon(getClass().getResource(
				"/images/cancel.gif")));
		btnCancel.setEnabled(false);
		btnCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnCancelActionPerformed(evt);
			}
		});

		btnAdd.setIcon(new ImageIcon(getClass().getResource(
				"/images/edit_add.gif")));
		btnAdd.setToolTipText("Add");
		btnAdd.setFocusPainted(false);
		btnAdd.setFocusable(false);
		btnAdd.setRequestFocusEnabled(false);
		btnAdd.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnAddActionPerformed(evt);
			}
		});

		GroupLayout panelOptionsLayout = new GroupLayout(panelOptions);
		panelOptions.setLayout(panelOptionsLayout);
		// One row holds the filters, Clear and Add at their set widths, followed by a gap that can
		// grow from 381 pixels to push Cancel and Execute to the right edge.
		panelOptionsLayout
				.setHorizontalGroup(panelOptionsLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(panelOptionsLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(labelCategory)
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(cboxCategory,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(labelEnabled)
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(cboxEnabled,
										GroupLayout.PREFERRED_SIZE,
										65,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(labelStatus)
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(cboxStatus,
										GroupLayout.PREFERRED_SIZE,
										69,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(btnClear,
										GroupLayout.PREFERRED_SIZE,
										92,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(btnAdd,
										GroupLayout.PREFERRED_SIZE,
										48,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.RELATED,
										381, Short.MAX_VALUE)
								.add(btnCancel)
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(btnExecute)
								.addContainerGap()));
		panelOptionsLayout
				.setVerticalGroup(panelOptionsLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(panelOptionsLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(panelOptionsLayout
										.createParallelGroup(GroupLayout.CENTER)
										.add(labelCategory,
												GroupLayout.PREFERRED_SIZE,
												30,
												GroupLayout.PREFERRED_SIZE)
										.add(cboxCategory,
												GroupLayout.PREFERRED_SIZE,
												30,
												GroupLayout.PREFERRED_SIZE)
										.add(labelEnabled,
												GroupLayout.PREFERRED_SIZE,
												30,
												GroupLayout.PREFERRED_SIZE)
										.add(cboxEnabled,
												GroupLayout.PREFERRED_SIZE,
												30,
												GroupLayout.PREFERRED_SIZE)
										.add(labelStatus,
												GroupLayout.PREFERRED_SIZE,
												30,
												GroupLayout.PREFERRED_SIZE)
										.add(cboxStatus,
												GroupLayout.PREFERRED_SIZE,
												30,
												GroupLayout.PREFERRED_SIZE)
										.add(btnClear,
												GroupLayout.PREFERRED_SIZE,
												30,
												GroupLayout.PREFERRED_SIZE)
										.add(btnAdd,
												GroupLayout.PREFERRED_SIZE,
												30,
												GroupLayout.PREFERRED_SIZE)
										.add(btnCancel,
												GroupLayout.PREFERRED_SIZE,
												30,
												GroupLayout.PREFERRED_SIZE)
										.add(btnExecute,
												GroupLayout.PREFERRED_SIZE,
												30,
												GroupLayout.PREFERRED_SIZE))
								.addContainerGap()));

		scrollPaneMain.setBackground(new Color(255, 255, 255));

		// wstm was created by openFile before this method ran; the row sorter is added later in
		// the constructor.
		table.setModel(wstm);
		table.setFocusable(false);
		table.setRowSelectionAllowed(false);
		table.setShowVerticalLines(false);
		scrollPaneMain.setViewportView(table);

		footerPanel.setBackground(new Color(255, 255, 255));

		footer.setBackground(Color.white);
		footer.setText("footer");
		footer.setVerticalAlignment(SwingConstants.TOP);

		GroupLayout footerPanelLayout = new GroupLayout(footerPanel);
		footerPanel.setLayout(footerPanelLayout);
		footerPanelLayout
				.setHorizontalGroup(footerPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(footer, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE));
		// The empty group that can grow keeps the footer text at the bottom of its panel.
		footerPanelLayout
				.setVerticalGroup(footerPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(GroupLayout.TRAILING,
								footerPanelLayout
										.createSequentialGroup()
										.add(0, 0, Short.MAX_VALUE)
										.add(footer)));

		menuFile.setMnemonic('F');
		menuFile.setText("File");

		menuItemNew.setText("New");
		menuItemNew.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				menuItemNewActionPerformed(evt);
			}
		});
		menuFile.add(menuItemNew);

		menuItemOpen.setMnemonic('O');
		menuItemOpen.setText("Open...");
		menuItemOpen
				.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(
							java.awt.event.ActionEvent evt)
					{
						menuItemOpenActionPerformed(evt);
					}
				});
		menuFile.add(menuItemOpen);

		menuItemClose.setText("Close");
		menuItemClose
				.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(
							java.awt.event.ActionEvent evt)
					{
						menuItemCloseActionPerformed(evt);
					}
				});
		menuFile.add(menuItemClose);
		menuFile.add(jSeparator3);

		menuItemSave.setMnemonic('S');
		menuItemSave.setText("Save");
		menuItemSave
				.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(
							java.awt.event.ActionEvent evt)
					{
						menuItemSaveActionPerformed(evt);
					}
				});
		menuFile.add(menuItemSave);

		menuItemSaveAs.setMnemonic('A');
		menuItemSaveAs.setText("Save As...");
		menuItemSaveAs
				.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(
							java.awt.event.ActionEvent evt)
					{
						menuItemSaveAsActionPerformed(evt);
					}
				});
		menuFile.add(menuItemSaveAs);
		menuFile.add(jSeparator2);

		menuItemExit.setMnemonic('x');
		menuItemExit.setText("Exit");
		menuItemExit
				.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(
							java.awt.event.ActionEvent evt)
					{
						menuItemExitActionPerformed(evt);
					}
				});
		menuFile.add(menuItemExit);

		menuBar.add(menuFile);

		menuTools.setText("Tools");
		menuTools.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				menuToolsActionPerformed(evt);
			}
		});

		menuItemTextBrowser.setText("Text Browser");
		menuItemTextBrowser
				.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(
							java.awt.event.ActionEvent evt)
					{
						menuItemTextBrowserActionPerformed(evt);
					}
				});
		menuTools.add(menuItemTextBrowser);

		menuItemRegexTester.setText("Regular Expression Tester");
		menuItemRegexTester
				.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(
							java.awt.event.ActionEvent evt)
					{
						menuItemRegexTesterActionPerformed(evt);
					}
				});
		menuTools.add(menuItemRegexTester);

		menuBar.add(menuTools);

		menuHelp.setText("Help");

		menuItemAbout.setText("About");
		menuItemAbout
				.addActionListener(new java.awt.event.ActionListener()
				{
					public void actionPerformed(
							java.awt.event.ActionEvent evt)
					{
						menuItemAboutActionPerformed(evt);
					}
				});
		menuHelp.add(menuItemAbout);

		menuBar.add(menuHelp);

		setJMenuBar(menuBar);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(
				layout.createSequentialGroup()
						.addContainerGap()
						.add(layout.createParallelGroup(
								GroupLayout.LEADING)
								.add(panelOptions,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.add(GroupLayout.TRAILING, scrollPaneMain))
						.addContainerGap()).add(footerPanel,
				GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
				Short.MAX_VALUE));
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap()
								.add(panelOptions,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.UNRELATED)
								.add(scrollPaneMain,
										GroupLayout.DEFAULT_SIZE,
										550, Short.MAX_VALUE)
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(footerPanel,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)));

		pack();
	}

	/**
	 * The handlers below only forward to the on... methods, which can also be called directly.
	 */
	private void menuItemNewActionPerformed(java.awt.event.ActionEvent evt)
	{
		this.onNew();
	}

	private void menuItemCloseActionPerformed(
			java.awt.event.ActionEvent evt)
	{
		this.onClose();
	}

	private void btnAddActionPerformed(java.awt.event.ActionEvent evt)
	{
		this.onAdd();
	}

	private void menuItemSaveAsActionPerformed(
			java.awt.event.ActionEvent evt)
	{
		this.onSaveAs();
	}

	private void menuItemSaveActionPerformed(java.awt.event.ActionEvent evt)
	{
		this.onSave();
	}

	private void menuItemOpenActionPerformed(java.awt.event.ActionEvent evt)
	{
		this.onOpen();
	}

	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt)
	{
		this.onCancel();
	}

	private void cboxStatusActionPerformed(java.awt.event.ActionEvent evt)
	{
		this.doFilter();
	}

	private void cboxEnabledActionPerformed(java.awt.event.ActionEvent evt)
	{
		this.doFilter();
	}

	private void btnClearActionPerformed(java.awt.event.ActionEvent evt)
	{
		this.onReset();
	}

	private void cboxCategoryActionPerformed(java.awt.event.ActionEvent evt)
	{
		this.doFilter();
	}

	private void btnExecuteActionPerformed(java.awt.event.ActionEvent evt)
	{
		this.onCheck();
	}

	private void menuItemExitActionPerformed(java.awt.event.ActionEvent evt)
	{
		this.onExit();
	}

	/**
	 * The Tools menu has a listener, but it does nothing.
	 */
	private void menuToolsActionPerformed(java.awt.event.ActionEvent evt)
	{
	}

	private void menuItemTextBrowserActionPerformed(
			java.awt.event.ActionEvent evt)
	{
		this.onTextBrowser();
	}

	private void menuItemRegexTesterActionPerformed(
			java.awt.event.ActionEvent evt)
	{
		this.onRegexTester();
	}

	private void menuItemAboutActionPerformed(
			java.awt.event.ActionEvent evt)
	{
		this.onAbout();
	}

	private void formWindowOpened(java.awt.event.WindowEvent evt)
	{
	}

	private JButton btnAdd;

	private JButton btnCancel;

	private JButton btnClear;

	private JButton btnExecute;

	private JComboBox cboxCategory;

	private JComboBox cboxEnabled;

	private JComboBox cboxStatus;

	private JLabel footer;

	private JPanel footerPanel;

	private JSeparator jSeparator2;

	private JSeparator jSeparator3;

	private JLabel labelCategory;

	private JLabel labelEnabled;

	private JLabel labelStatus;

	private JMenuBar menuBar;

	private JMenu menuFile;

	private JMenuItem menuItemClose;

	private JMenuItem menuItemExit;

	private JMenuItem menuItemNew;

	private JMenuItem menuItemOpen;

	private JMenuItem menuItemRegexTester;

	private JMenuItem menuItemSave;

	private JMenuItem menuItemSaveAs;

	private JMenuItem menuItemTextBrowser;

	private JMenu menuTools;

	private JMenu menuHelp;

	private JMenuItem menuItemAbout;

	private JPanel panelOptions;

	private JScrollPane scrollPaneMain;

	private JTable table;

	/**
	 * Nimbus is used when it is installed; if it is missing or fails to load, the system look and
	 * feel is tried, and on failure the default stays.
	 */
	public static void main(String[] args)
	{
		boolean foundNimbus = false;
		try
		{
			for (UIManager.LookAndFeelInfo info : UIManager
					.getInstalledLookAndFeels())
			{
				String name = info.getName();
				logger.info("l&f name: " + name);
				if ("Nimbus".equalsIgnoreCase(info.getName()))
				{
					UIManager.setLookAndFeel(info.getClassName());
					foundNimbus = true;
					break;
				}
			}
		}
		catch (Exception ex)
		{
			System.out.println(ex.getMessage());
		}

		if (!foundNimbus)
		{
			try
			{
				UIManager
						.setLookAndFeel(UIManager
								.getSystemLookAndFeelClassName());
			}
			catch (Exception ex)
			{
				System.out.println("Unable to load native look and feel");
			}
		}

		// The window is built on the event thread; the constructor already makes it visible.
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				instance = new App2DateUI();
				instance.setVisible(true);

				// Starts a check of the visible sites from the reopened file at once; with no
				// sites onCheck returns at once.
				instance.onCheck();
			}
		});
	}
}

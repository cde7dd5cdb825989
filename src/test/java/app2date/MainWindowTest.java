/*
 * Tests that start the real main window and drive it through its components, as a user would.
 * sitesFile writes a four-site file (plus any extras) pointing at Gui's local server. start sets
 * or clears the stored last file, runs App2DateUI.main and waits until the first check has
 * unlocked the screen. The instance helpers find rows, combos, icon buttons and the footer, and
 * send mouse events or clicks. Actions that open a modal dialog are pressed later via invokeLater,
 * so the test thread stays free to answer the dialog. Preferences are cleared before each test,
 * and windows are closed and the bus subscription dropped after it.
 */
package app2date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app2date.core.Website;
import app2date.dao.WebsiteDAO;
import app2date.event.CoreEvent;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The main window's jobs, driven through its own components the way a user does. */
public class MainWindowTest
{
	/**
	 * Set by each test, or by ExitChild, and read by every instance helper.
	 */
	App2DateUI ui;
	/**
	 * The same preferences instance start writes to, so values set here are what the window reads
	 * at start-up.
	 */
	final App2DatePrefs prefs = App2DatePrefs.getInstance();

	/** Current one (current), Stale one (stale), Gone (no page), Off (disabled). */
	static File sitesFile(Website... extra) throws Exception
	{
		// In order: current, stale, a 404 page, and a disabled site.
		List<Website> sites = new ArrayList<>(List.of(
				CoreTest.site("Current one", "/v", "2.3.1", true),
				CoreTest.site("Stale one", "/v", "2.2", true),
				CoreTest.site("Gone", "/missing", "1.0", true),
				CoreTest.site("Off", "/v", "1.0", false)));
		// Moving Gone and Off to Games leaves Current one and Stale one as the only Tools sites.
		sites.get(2).setCategory("Games");
		sites.get(3).setCategory("Games");
		// Extras follow the four, so the first extra is model row 4.
		sites.addAll(List.of(extra));
		File f = File.createTempFile("sites", ".a2d", new File("target"));
		WebsiteDAO.getInstance().updateAll(f, new ArrayList<>(sites));
		// Canonical, so the path matches the one the window title shows.
		return f.getCanonicalFile();
	}

	/** Starts the window the way main does and waits for the first check to end. */
	static App2DateUI start(File f) throws Exception
	{
		// With no last file, the window starts as "New Document".
		if (f == null) App2DatePrefs.getInstance().removeValue("lastFile");
		else App2DatePrefs.getInstance().setValue("lastFile", f.getPath());
		return start();
	}

	/** Starts with the preferences as they are. */
	static App2DateUI start() throws Exception
	{
		// Cleared so the wait below sees this start's window, not one left by an earlier test.
		App2DateUI.instance = null;
		App2DateUI.main(new String[0]);
		// Once screenLocked is false, the first check has ended.
		Gui.waitFor("main window", () -> App2DateUI.instance != null && App2DateUI.instance.isShowing()
				&& !App2DateUI.instance.screenLocked);
		return App2DateUI.instance;
	}

	@Before
	public void clearPrefs()
	{
		// Every key the window stores is removed, so no test starts with another's filters, bounds
		// or file.
		for (String key : new String[] { "lastFile", "category", "enabled", "status", "maximized", "x", "y", "width", "height" })
			prefs.removeValue(key);
	}

	@After
	public void close() throws Exception
	{
		// Stops this window receiving the next test's CoreEvents.
		if (ui != null) EventBus.unsubscribe(CoreEvent.class, ui);
		Gui.closeAll();
	}

	String status(String name) throws Exception
	{
		return Gui.get(() -> {
			// Searches the model, not the view, so rows hidden by filters are found too. Returns
			// null if no site has the name.
			for (int row = 0; row < ui.wstm.getRowCount(); row++)
				if (ui.wstm.getWebsiteAtRow(row).getName().equals(name))
					return (String) ui.wstm.getValueAt(row, WebSiteTableModel.COLUMN_INDEX_STATUS);
			return null;
		});
	}

	JLabel footerLabel()
	{
		// The filter labels are tied to their combos, so the first label with no labelFor is taken
		// as the footer.
		return Gui.find(ui.getContentPane(), JLabel.class, l -> l.getLabelFor() == null);
	}

	String footer() throws Exception
	{
		return Gui.get(() -> footerLabel().getText());
	}

	JComboBox<?> combo(String label)
	{
		return Gui.labeled(ui.getContentPane(), label);
	}

	JButton iconButton(String image)
	{
		// Icon buttons have no text, so they are found by the end of their image description.
		return Gui.find(ui.getContentPane(), JButton.class,
				b -> b.getIcon() != null && ((ImageIcon) b.getIcon()).getDescription().endsWith(image));
	}

	int visibleRows() throws Exception
	{
		// Counts rows in the view, so it changes with the filters.
		return Gui.get(() -> ui.getTable().getRowCount());
	}

	Rectangle cell(String name) throws Exception
	{
		return Gui.get(() -> {
			for (int row = 0; row < ui.getTable().getRowCount(); row++)
				if (name.equals(ui.getTable().getValueAt(row, 1))) return ui.getTable().getCellRect(row, 1, true);
			throw new AssertionError("no row " + name);
		});
	}

	void click(String name, int count) throws Exception
	{
		Rectangle r = cell(name);
		// A count of 2 makes this a double-click, which the edit test uses to open the form.
		Gui.edt(() -> ui.getTable().dispatchEvent(new MouseEvent(ui.getTable(), MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, r.x + 5, r.y + 5, count, false, MouseEvent.BUTTON1)));
	}

	/** Right-clicks the row and picks the popup item, later, so that a modal dialog can follow. */
	void popup(String name, String item) throws Exception
	{
		press(name);
		AbstractButton menuItem = Gui.get(() -> Gui.button(ui.popupMenu, item));
		// invokeLater, because the item may open a modal dialog that would block invokeAndWait.
		SwingUtilities.invokeLater(() -> menuItem.doClick(0));
	}

	/** Presses the right mouse button on the row. */
	void press(String name) throws Exception
	{
		Rectangle r = cell(name);
		// BUTTON3 with popupTrigger set, so the table treats it as a right-press that selects the
		// row.
		Gui.edt(() -> ui.getTable().dispatchEvent(new MouseEvent(ui.getTable(), MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3)));
	}

	void later(AbstractButton b)
	{
		SwingUtilities.invokeLater(() -> b.doClick(0));
	}

	void execute() throws Exception
	{
		Gui.edt(() -> iconButton("execute.gif").doClick(0));
		// The check runs off the event thread, so the wait ends only when the screen unlocks.
		Gui.waitFor("check", () -> !ui.screenLocked);
	}

	void chooseFile(File f) throws Exception
	{
		// The chooser's dialog is found by the JFileChooser inside it. approveSelection then acts
		// as Open or Save.
		JDialog d = Gui.window(JDialog.class, w -> Gui.find(w, JFileChooser.class, c -> true) != null);
		Gui.edt(() -> {
			JFileChooser chooser = Gui.find(d, JFileChooser.class, c -> true);
			chooser.setSelectedFile(f);
			chooser.approveSelection();
		});
	}

	@Test
	public void startReopensTheLastFileAtTheStoredBoundsWithItsFiltersAndChecks() throws Exception
	{
		File f = sitesFile();
		prefs.storeBounds(new Rectangle(30, 40, 700, 500));
		prefs.setValue("category", "Tools");
		prefs.setValue("enabled", "Enabled");
		ui = start(f);
		// the X server reports the placement after the window shows
		Gui.waitFor("stored bounds", () -> new Rectangle(30, 40, 700, 500).equals(ui.getBounds()));
		// The title is "App2Date - " followed by the file path.
		assertEquals("App2Date - " + f.getPath(), ui.getTitle());
		assertEquals("Tools", combo("Category:").getSelectedItem());
		assertEquals("Enabled", combo("Enabled:").getSelectedItem());
		assertEquals("All", combo("Status:").getSelectedItem());
		// Category Tools with Enabled leaves Current one and Stale one.
		assertEquals(2, visibleRows());
		assertEquals("current", status("Current one"));
		assertEquals("stale", status("Stale one"));
		// Gone and Off are hidden by the filters and stay unchecked, which gives Unchecked: 2
		// below.
		assertEquals("", status("Gone"));
		assertEquals("Current: 1, Skipped: 0, Stale: 1, Unknown: 0, Unchecked: 2", footer());
	}

	@Test
	public void fileOpenReadsTheSitesIntoTheTable() throws Exception
	{
		ui = start(null);
		assertEquals("App2Date - New Document", ui.getTitle());
		File f = sitesFile();
		// The open dialog is modal, so the menu item is pressed later.
		later(Gui.menuItem(ui, "File", "Open..."));
		chooseFile(f);
		Gui.waitFor("rows", () -> ui.getTable().getRowCount() == 4);
		assertEquals("App2Date - " + f.getPath(), Gui.get(ui::getTitle));
		// Row 2 is the third site in file order.
		assertEquals("Gone", Gui.get(() -> ui.getTable().getValueAt(2, 1)));
	}

	@Test
	public void executeChecksEverySiteAndCountsTheResults() throws Exception
	{
		ui = start(sitesFile());
		assertEquals("stale", status("Stale one"));
		execute();
		// the stale site's new version was taken as its last version before this check
		assertEquals("current", status("Stale one"));
		// Gone's page answers 404, which gives unknown. Off is disabled, which gives skipped. The
		// footer counts are 2 + 1 + 0 + 1 for the four sites.
		assertEquals("current", status("Current one"));
		assertEquals("unknown", status("Gone"));
		assertEquals("skipped", status("Off"));
		assertEquals("Current: 2, Skipped: 1, Stale: 0, Unknown: 1, Unchecked: 0", footer());
	}

	@Test
	public void cancelStopsARunningCheck() throws Exception
	{
		// Slow is disabled in the file so the start-up check does not wait on it. It is then
		// enabled as model row 4.
		ui = start(sitesFile(CoreTest.site("Slow", "/slow", "1.0", false)));
		Gui.edt(() -> ui.wstm.setValueAt(true, 4, WebSiteTableModel.COLUMN_INDEX_ENABLED));
		Gui.edt(() -> iconButton("execute.gif").doClick(0));
		// The status cell holds the raw event name while the site is connecting.
		Gui.waitFor("slow site connecting", () -> "CONNECTING".equals(ui.wstm.getValueAt(4, WebSiteTableModel.COLUMN_INDEX_STATUS)));
		JButton cancel = iconButton("cancel.gif");
		assertTrue(cancel.isVisible());
		long begin = System.currentTimeMillis();
		Gui.edt(() -> cancel.doClick(0));
		Gui.waitFor("check", () -> !ui.screenLocked);
		// The limit of 10 seconds is under the 30 seconds "/slow" sleeps, so the cancel did not
		// wait for the page.
		assertTrue(System.currentTimeMillis() - begin < 10000);
		assertFalse(cancel.isVisible());
		assertEquals("unknown", status("Slow"));
		// Gone and the cancelled Slow make up the two unknown sites.
		assertTrue(footer(), footer().startsWith("Current: 2, Skipped: 1, Stale: 0, Unknown: 2"));
	}

	@Test
	public void filtersHideRowsByCategoryEnabledAndStatusAndClearResetsThem() throws Exception
	{
		ui = start(sitesFile());
		assertEquals(4, visibleRows());
		Gui.edt(() -> combo("Category:").setSelectedItem("Games"));
		// Games holds Gone and Off.
		assertEquals(2, visibleRows());
		// a press selects the pressed row, counted among the rows shown
		press("Off");
		// The selected row is read back as Off.
		assertEquals("Off", Gui.get(() -> ui.getTable().getValueAt(ui.getTable().getSelectedRow(), 1)));
		Gui.edt(() -> combo("Enabled:").setSelectedItem("Disabled"));
		// Disabled within Games leaves only Off.
		assertEquals(1, visibleRows());
		assertEquals("Off", Gui.get(() -> ui.getTable().getValueAt(0, 1)));
		// Clear puts every filter back to All.
		Gui.edt(() -> Gui.button(ui.getContentPane(), "Clear").doClick(0));
		assertEquals(4, visibleRows());
		assertEquals("All", combo("Category:").getSelectedItem());
		Gui.edt(() -> combo("Enabled:").setSelectedItem("Enabled"));
		// Enabled hides Off alone.
		assertEquals(3, visibleRows());
		Gui.edt(() -> combo("Status:").setSelectedItem("Stale"));
		// Stale leaves only the site the start-up check found stale.
		assertEquals(1, visibleRows());
		assertEquals("Stale one", Gui.get(() -> ui.getTable().getValueAt(0, 1)));
	}

	@Test
	public void addBuildsANewSiteAndItsFirstCheckTakesTheVersion() throws Exception
	{
		ui = start(sitesFile());
		// Dirty is cleared first, so the assert below proves that adding sets it.
		Gui.edt(() -> ui.setDirty(false));
		Gui.edt(() -> iconButton("edit_add.gif").doClick(0));
		WebSiteDetail form = Gui.window(WebSiteDetail.class, w -> true);
		assertEquals("Website - New", form.getTitle());
		JTextField regex = Gui.labeled(form.getContentPane(), "Regular Expression:");
		Gui.edt(() -> {
			Gui.type(form, "Name:", "New one");
			Gui.type(form, "Category:", "Tools");
			Gui.type(form, "Product URL:", ui.wstm.getWebsiteAtRow(0).getProductURL());
			Gui.type(form, "Version URL:", ui.wstm.getWebsiteAtRow(0).getVersionURL());
			// After the three adds, Remove, Move Up and the Edit below, the final assert pins the
			// list: "junk" removed, "Version [\d.]+" moved above "[\d.]+", then rewritten.
			for (String r : new String[] { "[\\d.]+", "Version [\\d.]+", "junk" })
			{
				regex.setText(r);
				Gui.button(form.getContentPane(), "Add").doClick(0);
			}
			Gui.button(form.getContentPane(), "Remove").doClick(0);
			Gui.button(form.getContentPane(), "Move Up").doClick(0);
		});
		// The edit dialog is modal, so Edit is pressed later.
		later(Gui.button(form.getContentPane(), "Edit"));
		JDialog edit = Gui.dialog("Edit regular expression");
		Gui.edt(() -> Gui.find(edit, JTextField.class, t -> true).setText("\\d[\\d.]*"));
		Gui.answer("Edit regular expression", "OK");
		later(Gui.button(form.getContentPane(), "OK"));
		// The form is expected to close without a second prompt.
		Gui.waitFor("form closed without a second prompt", () -> !form.isShowing());

		Website added = ui.wstm.getWebsiteByName("New one");
		assertArrayEquals(new String[] { "\\d[\\d.]*", "[\\d.]+" }, added.getRegex());
		// A new site has no last version until its first check.
		assertEquals("", added.getLastVersion());
		assertTrue(ui.dirty);
		assertTrue(iconButton("edit_add.gif").isEnabled());
		execute();
		assertEquals("current", status("New one"));
		// The first check takes the parsed "2.3.1" as the last version and reports current.
		assertEquals("2.3.1", added.getLastVersion());
	}

	@Test
	public void editChangesTheSiteInPlaceAndMarksTheDocumentDirty() throws Exception
	{
		ui = start(sitesFile());
		Gui.edt(() -> ui.setDirty(false));
		// A double-click on the row opens the form for that site.
		click("Gone", 2);
		WebSiteDetail form = Gui.window(WebSiteDetail.class, w -> true);
		assertEquals("Website - Gone", form.getTitle());
		Gui.edt(() -> Gui.type(form, "Category:", "Tools"));
		later(Gui.button(form.getContentPane(), "OK"));
		Gui.waitFor("form closed", () -> !form.isShowing());
		assertEquals("Tools", ui.wstm.getWebsiteByName("Gone").getCategory());
		assertTrue(ui.dirty);

		popup("Stale one", "Edit...");
		WebSiteDetail second = Gui.window(WebSiteDetail.class, w -> w.getTitle().equals("Website - Stale one"));
		Gui.edt(() -> Gui.type(second, "Category:", "Games"));
		// Closing by the title bar asks Save?. It is sent later because that prompt is modal.
		SwingUtilities.invokeLater(() -> second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING)));
		Gui.dismiss("Save?");
		// Dismissing Save? leaves the form open with its change.
		assertTrue(Gui.get(second::isShowing));
		// Cancel closes the form without a prompt.
		Gui.edt(() -> Gui.button(second.getContentPane(), "Cancel").doClick(0));
		assertFalse(second.isShowing());
	}

	@Test
	public void deleteRemovesTheSiteOnceConfirmed() throws Exception
	{
		ui = start(sitesFile());
		Gui.edt(() -> ui.setDirty(false));
		popup("Gone", "Delete...");
		// The site goes only after Yes on the Delete? prompt.
		Gui.answer("Delete?", "Yes");
		Gui.waitFor("row removed", () -> ui.getTable().getRowCount() == 3);
		assertEquals(null, ui.wstm.getWebsiteByName("Gone"));
		assertTrue(ui.dirty);
	}

	@Test
	public void sitesAreEnabledByRowCheckboxPopupAndHeader() throws Exception
	{
		ui = start(sitesFile());
		// Off is disabled, so the header checkbox starts unchecked. It becomes checked once every
		// site is enabled.
		assertFalse(ui.cbox.isSelected());
		popup("Off", "Enable");
		Gui.waitFor("Off enabled and the header checked", () -> ui.wstm.getWebsiteByName("Off").isEnabled() && ui.cbox.isSelected());
		Gui.edt(() -> ui.setDirty(false));
		// Unchecking model row 0 disables Current one, clears the header and marks the document
		// dirty.
		Gui.edt(() -> ui.wstm.setValueAt(false, 0, WebSiteTableModel.COLUMN_INDEX_ENABLED));
		assertFalse(ui.wstm.getWebsiteByName("Current one").isEnabled());
		assertFalse(ui.cbox.isSelected());
		assertTrue(ui.dirty);
		popup("Off", "Disable");
		Gui.waitFor("Off disabled", () -> !ui.wstm.getWebsiteByName("Off").isEnabled());
		Gui.edt(() -> {
			// A click on header column 0 enables every site and checks the header.
			Rectangle r = ui.getTable().getTableHeader().getHeaderRect(0);
			ui.getTable().getTableHeader().dispatchEvent(new MouseEvent(ui.getTable().getTableHeader(),
					MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
		});
		for (Website website : ui.wstm.websites)
			assertTrue(website.getName(), website.isEnabled());
		assertTrue(ui.cbox.isSelected());
	}

	@Test
	public void openWebsiteHandsTheProductUrlToTheBrowserAndReportsFailure() throws Exception
	{
		ui = start(sitesFile());
		String url = ui.wstm.getWebsiteByName("Current one").getProductURL();
		popup("Current one", "Open website...");
		JDialog d = Gui.dialog("Message");
		// "" + guards against labels with null text. The test expects the failure path: a message
		// dialog quoting the product URL, then the same failure in the footer.
		assertTrue(Gui.find(d, JLabel.class, l -> ("" + l.getText()).startsWith("Unable to open [" + url + "]")) != null);
		Gui.answer("Message", "OK");
		Gui.waitFor("footer", () -> ("Unable to open: " + url).equals(footerLabel().getText()));
	}

	@Test
	public void showParsedTextOpensTheSitesText() throws Exception
	{
		ui = start(sitesFile());
		popup("Stale one", "Show parsed text...");
		TextFrame frame = Gui.window(TextFrame.class, w -> true);
		assertEquals("Stale one - Text", frame.getTitle());
		// The frame's text area holds "2.3.1", the site's version from the start-up check.
		assertEquals("2.3.1", Gui.get(() -> Gui.find(frame.getContentPane(), JTextArea.class, t -> true).getText()));
	}

	@Test
	public void saveAsSaveAndCloseWithThePrompt() throws Exception
	{
		File f = sitesFile();
		ui = start(f);
		// A fresh name under target, so the file does not exist yet.
		File saved = new File("target/saved-" + System.nanoTime() + ".a2d").getCanonicalFile();
		later(Gui.menuItem(ui, "File", "Save As..."));
		chooseFile(saved);
		Gui.waitFor("saved", () -> ("Saved " + saved.getPath()).equals(footerLabel().getText()));
		assertEquals(4, WebsiteDAO.getInstance().getAll(saved).size());
		assertEquals("App2Date - " + saved.getPath(), ui.getTitle());
		assertFalse(ui.dirty);

		popup("Gone", "Delete...");
		Gui.answer("Delete?", "Yes");
		// Save writes to the known file with no dialog, so it is clicked directly.
		Gui.edt(() -> Gui.menuItem(ui, "File", "Save").doClick(0));
		assertEquals(3, WebsiteDAO.getInstance().getAll(saved).size());

		// closing the Overwrite? or Save? prompt answers neither: no file is written and the
		// document stays open
		later(Gui.menuItem(ui, "File", "Save As..."));
		// Choosing the existing first file makes Save As ask Overwrite?.
		chooseFile(f);
		Gui.dismiss("Overwrite?");
		// Dismissing Overwrite? leaves the file's four sites untouched.
		assertEquals(4, (int) Gui.get(() -> WebsiteDAO.getInstance().getAll(f).size()));
		// After the delete, model row 2 is Off. Enabling it makes the document dirty again.
		Gui.edt(() -> ui.wstm.setValueAt(true, 2, WebSiteTableModel.COLUMN_INDEX_ENABLED));
		later(Gui.menuItem(ui, "File", "Close"));
		Gui.dismiss("Save?");
		// Dismissing Save? keeps the document open.
		assertEquals(3, visibleRows());
		later(Gui.menuItem(ui, "File", "Close"));
		// No closes without writing, so the saved file still has Off disabled.
		Gui.answer("Save?", "No");
		Gui.waitFor("closed", () -> ui.getTable().getRowCount() == 0);
		assertEquals("App2Date - New Document", ui.getTitle());
		assertFalse(WebsiteDAO.getInstance().getAll(saved).get(2).isEnabled());
	}

	@Test
	public void savePromptYesPromotesStaleVersionsAndSavesBeforeNew() throws Exception
	{
		File f = sitesFile();
		ui = start(f);
		// The document is already dirty right after the start-up check.
		assertTrue(ui.dirty);
		later(Gui.menuItem(ui, "File", "New"));
		Gui.answer("Save?", "Yes");
		Gui.waitFor("new document", () -> ui.getTable().getRowCount() == 0);
		Website stale = WebsiteDAO.getInstance().getAll(f).get(1);
		// After Yes, file row 1 (Stale one) has the parsed "2.3.1" as its last version.
		assertEquals("2.3.1", stale.getLastVersion());
	}

	@Test
	public void textBrowserShowsThePagesText() throws Exception
	{
		ui = start(null);
		Gui.edt(() -> Gui.menuItem(ui, "Tools", "Text Browser").doClick(0));
		TextBrowser browser = Gui.window(TextBrowser.class, w -> true);
		String url = Gui.url("/v").substring("http://".length());
		Gui.edt(() -> {
			Gui.find(browser.getContentPane(), JTextField.class, t -> true).setText(url);
			Gui.button(browser.getContentPane(), "GET").doClick(0);
		});
		JTextArea content = Gui.find(browser.getContentPane(), JTextArea.class, t -> true);
		// The browser shows the visible text only, without the head script.
		Gui.waitFor("text", () -> content.getText().equals("Tool Version 2.3.1 released"));
		assertEquals("Text Browser - http://" + url, browser.getTitle());
	}

	@Test
	public void regexTesterAppliesTheChain() throws Exception
	{
		ui = start(null);
		Gui.edt(() -> Gui.menuItem(ui, "Tools", "Regular Expression Tester").doClick(0));
		RegexTester tester = Gui.window(RegexTester.class, w -> true);
		List<JTextArea> areas = new ArrayList<>();
		// The predicate is always false, so find visits every text area and collects them in tree
		// order: text, patterns, result.
		Gui.find(tester.getContentPane(), JTextArea.class, t -> !areas.add(t));
		String[] results = Gui.get(() -> {
			areas.get(0).setText("Tool Version 2.3.1 released");
			String[] shown = new String[3];
			// The first chain has a blank line, which is dropped. The third, "(", is not a valid
			// pattern.
			String[] chains = { "Version [\\d.]+\n\n[\\d.]+", "Version\n[\\d.]+", "(" };
			for (int i = 0; i < 3; i++)
			{
				areas.get(1).setText(chains[i]);
				Gui.button(tester.getContentPane(), "Test").doClick(0);
				shown[i] = areas.get(2).getText();
			}
			return shown;
		});
		assertEquals("2.3.1", results[0]);
		assertEquals("*** no match ***", results[1]);
		assertTrue(results[2], results[2].startsWith("invalid regular expression: Unclosed group"));
	}

	@Test
	public void helpAboutShowsTheSplashDialog() throws Exception
	{
		ui = start(null);
		// the About splash's timer, started when the window class loaded, has run out, as it has
		// for a user who opens About after the first seconds
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("SplashThread")) t.join();
		Gui.edt(() -> Gui.menuItem(ui, "Help", "About").doClick(0));
		assertTrue(Gui.dialog("About") instanceof SplashWindow);
		// a splash with a wait time closes itself after it
		SplashWindow timed = Gui.get(() -> {
			// A wait time of 300 makes the splash close itself once that time has passed.
			SplashWindow splash = new SplashWindow("splash.gif", null, 300);
			splash.setVisible(true);
			return splash;
		});
		Gui.waitFor("timed splash closed", () -> !timed.isShowing());
	}

	@Test
	public void formRejectsAnEmptyNameABadUrlNoRegexAndADuplicateName() throws Exception
	{
		ui = start(sitesFile());
		Gui.edt(() -> iconButton("edit_add.gif").doClick(0));
		WebSiteDetail form = Gui.window(WebSiteDetail.class, w -> true);
		// The form's first text area is the one that shows validation messages.
		JTextArea message = Gui.find(form.getContentPane(), JTextArea.class, t -> true);
		AbstractButton ok = Gui.button(form.getContentPane(), "OK");
		String url = Gui.url("/v");
		// All steps run in one event-thread call, so each message is read right after its OK.
		List<String> shown = Gui.get(() -> {
			List<String> texts = new ArrayList<>();
			ok.doClick(0);
			texts.add(message.getText());
			// "gone" differs from the existing "Gone" only in case, yet the last message reports
			// it as a duplicate.
			Gui.type(form, "Name:", "gone");
			Gui.type(form, "Category:", "Games");
			Gui.type(form, "Product URL:", "nope");
			ok.doClick(0);
			texts.add(message.getText());
			Gui.type(form, "Product URL:", url);
			Gui.type(form, "Version URL:", url);
			ok.doClick(0);
			texts.add(message.getText());
			Gui.type(form, "Regular Expression:", "Version");
			Gui.button(form.getContentPane(), "Add").doClick(0);
			ok.doClick(0);
			texts.add(message.getText());
			return texts;
		});
		// The checks come in this order: name, product URL, at least one pattern, duplicate name.
		assertEquals(List.of("Invalid name.", "Invalid product URL. Example: http://www.java.com",
				"At least one regular expression must be specified.", "Website with name 'gone' already exists"), shown);
		assertTrue(form.isShowing());
		// The form stays open, and no site was added.
		assertEquals(4, ui.wstm.websites.size());
	}
}

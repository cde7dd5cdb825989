/*
 * Tests starts other than the usual one. The Text Browser and the website form are opened on their
 * own and driven through Gui helpers, which act on the Swing event thread and wait for results. A
 * separate JVM is then run twice against one data file and one preferences folder, so that an edit
 * saved at exit shows up in the next start.
 */
package app2date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app2date.core.Website;
import app2date.dao.WebsiteDAO;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/** The other starts: the Text Browser and the website form on their own, and a start after Exit. */
public class StartsTest
{
	@After
	public void close() throws Exception
	{
		// Runs after every test, pass or fail, so windows from one test do not linger into the
		// next.
		Gui.closeAll();
	}

	@Test
	public void textBrowserOnItsOwnReportsAPageThatCannotBeHad() throws Exception
	{
		TextBrowser.main(new String[0]);
		TextBrowser browser = Gui.window(TextBrowser.class, w -> true);
		String url = Gui.url("/missing");
		Gui.edt(() -> {
			Gui.find(browser.getContentPane(), JTextField.class, t -> true).setText(url);
			// doClick(0) presses the button with no visible hold time.
			Gui.button(browser.getContentPane(), "GET").doClick(0);
		});
		JTextArea content = Gui.find(browser.getContentPane(), JTextArea.class, t -> true);
		// The fetch result arrives later, so this polls for the 404 text instead of asserting at
		// once.
		Gui.waitFor("error", () -> content.getText().startsWith("unable to retrieve text: HTTP 404"));
	}

	@Test
	public void websiteFormOnItsOwnCannotAdd() throws Exception
	{
		WebSiteDetail.main(new String[0]);
		WebSiteDetail form = Gui.window(WebSiteDetail.class, w -> true);
		String url = Gui.url("/v");
		String message = Gui.get(() -> {
			Gui.type(form, "Name:", "Tool");
			Gui.type(form, "Category:", "Tools");
			Gui.type(form, "Product URL:", url);
			Gui.type(form, "Version URL:", url);
			Gui.type(form, "Regular Expression:", "Version");
			Gui.button(form.getContentPane(), "Add").doClick(0);
			Gui.button(form.getContentPane(), "OK").doClick(0);
			return Gui.find(form.getContentPane(), JTextArea.class, t -> true).getText();
		});
		assertEquals("Unable to add website", message);
		// A failed add leaves the form open.
		assertTrue(form.isShowing());
	}

	static String runChild(File file, String mode, File prefs) throws Exception
	{
		// The child uses this JVM's java and classpath, with preferences rooted at the prefs
		// folder so both runs share them; stderr goes to this console.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djava.util.prefs.userRoot=" + prefs, "-cp", System.getProperty("java.class.path"),
				ExitChild.class.getName(), file.getPath(), mode)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Reading stdout to the end before waitFor keeps the child from blocking on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(mode + " exit code", 0, p.waitFor());
		return out.trim();
	}

	@Test
	public void exitSavesAnEditAndTheNextStartRestoresFileFiltersAndBounds() throws Exception
	{
		Website other = CoreTest.site("Other", "/v", "2.3.1", true);
		other.setCategory("Games");
		File f = File.createTempFile("exit", ".a2d", new File("target")).getCanonicalFile();
		WebsiteDAO.getInstance().updateAll(f, new ArrayList<>(List.of(CoreTest.site("Current one", "/v", "2.3.1", true), other)));
		// nanoTime gives each run a fresh preferences folder, so no saved bounds or filters from
		// earlier runs leak in.
		File prefs = new File("target/prefs-exit-" + System.nanoTime());

		runChild(f, "edit", prefs);
		// The edit run changed the second site's category from Games to Misc, and the change is
		// read back from the file.
		assertEquals("Misc", WebsiteDAO.getInstance().getAll(f).get(1).getCategory());

		// The report run prints the restored values joined by "|", ending with the window bounds
		// and a title that names the file.
		assertEquals("Misc|Enabled|Unknown|java.awt.Rectangle[x=30,y=40,width=700,height=500]|App2Date - " + f.getPath(),
				runChild(f, "report", prefs));
	}
}

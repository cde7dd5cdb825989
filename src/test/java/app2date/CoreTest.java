/*
 * Tests for the non-window layer against the local server from Gui. The helper site() builds a
 * Website pointing at that server with the shared two-step chain. The helper check() runs one Task
 * on the calling thread and reads the state it leaves. Further tests cover the command line's
 * printed text, the redirect, no match, 404 and refused-connection cases, the runner's handling of
 * disabled sites and of a cancel made before run, and a write-then-read of the JSON file.
 */
package app2date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app2date.cli.App2Date;
import app2date.core.Task;
import app2date.core.TaskRunner;
import app2date.core.Website;
import app2date.dao.WebsiteDAO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

/** Fetching, parsing, the regex chain, the task runner and the file format, without windows. */
public class CoreTest
{
	/**
	 * The first pattern finds "Version 2.3.1" in the page text, and the second narrows that to
	 * "2.3.1".
	 */
	static final String[] VERSION = { "Version [\\d.]+", "[\\d.]+" };

	static Website site(String name, String path, String lastVersion, boolean enabled) throws Exception
	{
		// The same local URL is passed twice, so both of the site's URLs point at the test server
		// path.
		return new Website(name, Gui.url(path), Gui.url(path), VERSION, "Tools", lastVersion, "", enabled);
	}

	static Website.State check(Website website) throws Exception
	{
		// Task.run is called directly rather than through a runner, so the state is settled when
		// it is read.
		new Task(UUID.randomUUID(), website).run();
		return website.getState();
	}

	@Test
	public void commandLinePrintsTheVisibleTextOfThePage() throws Exception
	{
		// System.out is swapped for a buffer and restored in finally, so later tests print
		// normally even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try
		{
			App2Date.main(new String[] { Gui.url("/v") });
		}
		finally
		{
			System.setOut(out);
		}
		// The "9.9" set in the page's head script is not part of the visible text, and trim drops
		// the trailing line break.
		assertEquals("Tool Version 2.3.1 released", buffer.toString("UTF-8").trim());
	}

	@Test
	public void taskComparesTheParsedVersionWithTheLastOne() throws Exception
	{
		// "/redirect" answers 302 to "/v", so the CURRENT result shows that the client followed
		// it.
		Website current = site("a", "/redirect", "2.3.1", true);
		assertEquals(Website.State.CURRENT, check(current));
		assertEquals("2.3.1", current.getParsedVersion());

		// The parsed "2.3.1" differs from the stored "2.2", which gives STALE.
		assertEquals(Website.State.STALE, check(site("b", "/v", "2.2", true)));
	}

	@Test
	public void taskGivesUnknownWithoutAMatchOrAPage() throws Exception
	{
		Website noMatch = site("a", "/v", "2.3.1", true);
		// The first pattern leaves just "Version", in which "[\d.]+" finds no digits, so the chain
		// yields no version.
		noMatch.setRegex(new String[] { "Version", "[\\d.]+" });
		assertEquals(Website.State.UNKNOWN, check(noMatch));
		assertEquals("", noMatch.getParsedVersion());

		// "/missing" is served with status 404, which HttpUtil turns into an exception.
		assertEquals(Website.State.UNKNOWN, check(site("b", "/missing", "2.3.1", true)));
		Website refused = site("c", "/v", "2.3.1", true);
		// Nothing listens on port 1, so the connection is refused.
		refused.setVersionURL("http://127.0.0.1:1/");
		assertEquals(Website.State.UNKNOWN, check(refused));
	}

	@Test
	public void runnerSkipsDisabledSitesAndChecksTheRest() throws Exception
	{
		Website on = site("on", "/v", "2.3.1", true);
		Website off = site("off", "/v", "2.3.1", false);
		new TaskRunner().run(Arrays.asList(on, off), 5);
		assertEquals(Website.State.CURRENT, on.getState());
		assertEquals(Website.State.SKIPPED, off.getState());
	}

	@Test
	public void cancelledRunnerSkipsEverySite() throws Exception
	{
		TaskRunner runner = new TaskRunner();
		// cancel() is called before run, and every site still ends SKIPPED.
		runner.cancel();
		Website on = site("on", "/v", "2.3.1", true);
		runner.run(List.of(on), 5);
		assertEquals(Website.State.SKIPPED, on.getState());
	}

	@Test
	public void daoWritesAndReadsBackTheList() throws Exception
	{
		File f = File.createTempFile("sites", ".a2d");
		Website website = site("a", "/v", "1.0", false);
		website.setState(Website.State.STALE);
		assertTrue(WebsiteDAO.getInstance().updateAll(f, new ArrayList<>(List.of(website))));
		String json = Files.readString(f.toPath());
		// The last version is written, but the checked state STALE is not.
		assertTrue(json, json.contains("\"lastVersion\" : \"1.0\"") && !json.contains("STALE"));

		Website back = WebsiteDAO.getInstance().getAll(f).get(0);
		assertEquals("a", back.getName());
		assertEquals(Gui.url("/v"), back.getVersionURL());
		assertArrayEquals(VERSION, back.getRegex());
		assertEquals(false, back.isEnabled());
		// A file that does not exist reads as an empty list.
		assertEquals(0, WebsiteDAO.getInstance().getAll(new File(f + ".none")).size());
	}
}

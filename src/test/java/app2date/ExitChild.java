package app2date;

import java.io.File;

/**
 * Run by StartsTest in a JVM of its own, since Exit ends the process. "edit" opens the file, edits
 * a site, chooses the filters and exits answering Yes to "Save?"; "report" starts as it is, prints
 * the filters, bounds and title, and exits.
 */
public class ExitChild
{
	public static void main(String[] args) throws Exception
	{
		// If the process has not ended after 60 s, exit code 3 ends it so StartsTest cannot hang.
		// As a daemon thread it never keeps the JVM alive by itself.
		Thread watchdog = new Thread(() -> {
			try { Thread.sleep(60000); } catch (InterruptedException ignored) { }
			System.exit(3);
		});
		watchdog.setDaemon(true);
		watchdog.start();

		MainWindowTest t = new MainWindowTest();
		// args[0] is the sites file and args[1] the mode.
		boolean edit = args[1].equals("edit");
		t.ui = edit ? MainWindowTest.start(new File(args[0])) : MainWindowTest.start();
		if (edit)
		{
			t.click("Other", 2);
			WebSiteDetail form = Gui.window(WebSiteDetail.class, w -> true);
			Gui.edt(() -> Gui.type(form, "Category:", "Misc"));
			t.later(Gui.button(form.getContentPane(), "OK"));
			Gui.waitFor("form closed", () -> !form.isShowing());
			Gui.edt(() -> {
				t.combo("Category:").setSelectedItem("Misc");
				t.combo("Enabled:").setSelectedItem("Enabled");
				t.combo("Status:").setSelectedItem("Unknown");
				t.ui.setBounds(30, 40, 700, 500);
			});
			t.later(Gui.menuItem(t.ui, "File", "Exit"));
			Gui.answer("Save?", "Yes");
		}
		else
		{
			// the X server reports the placement after the window shows
			Gui.waitFor("placed", () -> t.ui.getX() != 0);
			System.out.println(Gui.get(() -> t.combo("Category:").getSelectedItem() + "|" + t.combo("Enabled:").getSelectedItem()
					+ "|" + t.combo("Status:").getSelectedItem() + "|" + t.ui.getBounds() + "|" + t.ui.getTitle()));
			t.later(Gui.menuItem(t.ui, "File", "Exit"));
		}
		// File > Exit is expected to end the process during this sleep; if it does not, the
		// watchdog's code 3 tells the caller.
		Thread.sleep(60000);
	}
}

package app2date;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helpers: a local web server, and finding and pressing the components of the open windows.
 */
final class Gui
{
	/**
	 * Handler threads read this map while tests may add pages, hence the concurrent map.
	 */
	static final Map<String, String> pages = new ConcurrentHashMap<>();
	private static HttpServer server;

	/** Serves pages, "/redirect" (to "/v") and "/slow" (answers after 30 s) from 127.0.0.1. */
	static synchronized String url(String path) throws IOException
	{
		// The server starts on the first call and is reused by every later one; the method is
		// synchronized so two callers cannot both create it.
		if (server == null)
		{
			pages.put("/v", "<html><head><script>var v='9.9';</script></head><body><h1>Tool</h1><p>Version 2.3.1 released</p></body></html>");
			// Port 0 lets the system pick a free port, which is read back when each URL is built.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			// A cached pool gives each request its own thread, so a request sleeping on "/slow"
			// does not hold up the others.
			server.setExecutor(Executors.newCachedThreadPool());
			server.createContext("/", ex -> {
				String p = ex.getRequestURI().getPath();
				if (p.equals("/redirect"))
				{
					ex.getResponseHeaders().add("Location", "/v");
					// A length of -1 sends the 302 with no body.
					ex.sendResponseHeaders(302, -1);
					ex.close();
					return;
				}
				if (p.equals("/slow"))
				{
					// After the 30-second sleep, "/slow" falls through and gets the default page
					// with status 200.
					try { Thread.sleep(30000); } catch (InterruptedException ignored) { }
				}
				String html = pages.getOrDefault(p, "<html><body>no version here</body></html>");
				byte[] body = html.getBytes(StandardCharsets.UTF_8);
				// Paths not in the map get the fallback page with status 404. "/slow" is the one
				// unmapped path answered with 200.
				ex.sendResponseHeaders(pages.containsKey(p) || p.equals("/slow") ? 200 : 404, body.length);
				try (OutputStream out = ex.getResponseBody()) { out.write(body); }
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	static <T> T get(Callable<T> c) throws Exception
	{
		AtomicReference<T> result = new AtomicReference<>();
		// A checked exception from the callable is wrapped so it can leave the Runnable;
		// invokeAndWait then reports it to the caller.
		SwingUtilities.invokeAndWait(() -> {
			try { result.set(c.call()); } catch (Exception ex) { throw new RuntimeException(ex); }
		});
		return result.get();
	}

	static void edt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	/** Polls the condition on the event thread for up to 20 seconds. */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception
	{
		// The deadline is 20 seconds from now. The condition runs on the event thread each time,
		// about every 50 ms, until it is true.
		long end = System.currentTimeMillis() + 20000;
		while (!get(condition))
		{
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p)
	{
		// A JMenu holds its items in its popup, so they are reached through getMenuComponents, not
		// getComponents. The search is depth-first, and the first match wins.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
		for (Component c : children)
		{
			if (type.isInstance(c) && p.test((T) c)) return (T) c;
			if (c instanceof Container)
			{
				T found = find((Container) c, type, p);
				if (found != null) return found;
			}
		}
		return null;
	}

	static AbstractButton button(Container root, String text)
	{
		// Matching is by exact text, so a button with null text never matches.
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** The component a label with the given text is for. */
	@SuppressWarnings("unchecked")
	static <T extends Component> T labeled(Container root, String label)
	{
		// This relies on the label having been tied to its component with setLabelFor.
		return (T) find(root, JLabel.class, l -> label.equals(l.getText())).getLabelFor();
	}

	/** Sets the text of the field that the label is for. */
	static void type(Container root, String label, String text)
	{
		((JTextField) labeled(root, label)).setText(text);
	}

	static AbstractButton menuItem(JFrame frame, String menu, String item)
	{
		// The menu is first found by its text in the menu bar, then the item is found among that
		// menu's components.
		return button((JMenu) button(frame.getJMenuBar(), menu), item);
	}

	/** Waits for a showing window of the type that passes the test. */
	@SuppressWarnings("unchecked")
	static <T extends Window> T window(Class<T> type, Predicate<T> p) throws Exception
	{
		AtomicReference<T> found = new AtomicReference<>();
		// Each poll scans all windows. If several pass the test, the last one in the list is kept.
		waitFor(type.getSimpleName(), () -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && p.test((T) w)) found.set((T) w);
			return found.get() != null;
		});
		return found.get();
	}

	static JDialog dialog(String title) throws Exception
	{
		return window(JDialog.class, d -> title.equals(d.getTitle()));
	}

	/** Presses a button of the showing dialog with the given title. */
	static void answer(String title, String button) throws Exception
	{
		JDialog d = dialog(title);
		// doClick(0) presses without the usual visible delay. Then the method waits until the
		// dialog has really closed.
		edt(() -> button(d, button).doClick(0));
		waitFor(title + " closed", () -> !d.isShowing());
	}

	/** Closes the showing dialog with the given title by its close button, answering nothing. */
	static void dismiss(String title) throws Exception
	{
		JDialog d = dialog(title);
		// WINDOW_CLOSING is the event a title-bar close sends, so the dialog answers nothing.
		edt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		waitFor(title + " closed", () -> !d.isShowing());
	}

	static void closeAll() throws Exception
	{
		edt(() -> {
			// Every window is disposed, including dialogs left open by a failing test.
			for (Window w : Window.getWindows()) w.dispose();
		});
	}
}

/*
 * Runs MainActivity against a local HTTP server that serves the config JSON from a temp file, and
 * checks what the app sends, which notices and buttons it shows, and where it routes. Each test
 * gets a fresh file and server. launch writes the JSON, starts the activity and waits for the
 * progress dialog to close, so assertions see the state after the load. load calls
 * KBSCommonManager directly, and serveChunkedAfter swaps in a server whose reply can be held back
 * to test cancelling.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kr.co.branetor.common.http.KBSCommonManager;
import kr.co.branetor.kbsworld.KBSCommonNoticeWebActivity;
import kr.co.branetor.kbsworld.KBSWorldWebViewActivity;
import kr.co.branetor.kbsworld.MainActivity;
import kr.co.branetor.kbsworld.R;
import kr.co.branetor.kbsworld.dialog.KBSCommonAlertDialog;
import kr.co.branetor.kbsworld.dialog.KBSCommonProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	static final String MOBILE = "http://m.example.com";
	/**
	 * Config with no notices whose latest version is 1.0, the same as the app's version in these
	 * tests, so the app goes straight to the mobile site.
	 */
	static final String NO_NOTICE = "{\"last_version_code\":\"1.0\",\"app_update_url\":\"http://m.example.com/update\",\"mobile_url\":\"" + MOBILE + "\"}";

	Path config;
	/**
	 * Collects one line per request from the server: the query, the User-Agent and the status.
	 */
	ByteArrayOutputStream log = new ByteArrayOutputStream();
	HttpServer server;

	@Before
	public void startServer() throws Exception {
		config = Files.createTempFile("config", ".json");
		// Listens on loopback port 80, checks Basic auth against the id:pw pair given here, and
		// writes its lines to log.
		server = ConfigServer.start(80, config, "kbsworldtv:kbsworldtv", new PrintStream(log, true));
	}

	@After
	public void stopServer() throws Exception {
		server.stop(0);
		Files.deleteIfExists(config);
	}

	ActivityController<MainActivity> launch(String json, String link) throws Exception {
		// A null json leaves the file as it is, so a test can serve a deleted file (500) or reuse
		// the previous JSON.
		if (json != null) Files.write(config, json.getBytes("UTF-8"));
		Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		// Counting dialogs first picks out this launch's progress dialog even after earlier
		// launches in the same test, as in the routing test, which launches five times.
		int shown = ShadowDialog.getShownDialogs().size();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		Dialog progress = ShadowDialog.getShownDialogs().get(shown);
		assertTrue(progress instanceof KBSCommonProgressDialog);
		assertEquals("loading...", text(progress, R.id.message));
		waitFor(progress);
		return controller;
	}

	/** Runs the main looper until the load that shows this progress dialog has ended. */
	static void waitFor(Dialog progress) throws Exception {
		// Polls up to 300 × 50 ms = 15 s. The sleep lets the background load finish, and idle runs
		// the main-thread work that ends the load and dismisses the dialog.
		for (int i = 0; i < 300 && progress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static Button button(Dialog dialog, int id) {
		return (Button) dialog.findViewById(id);
	}

	static String startedUrl(MainActivity activity, Class<?> screen) {
		// Consumes the next started Intent, so a second call reads the one after it; a started
		// Intent must exist.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started.getStringExtra("url");
	}

	static String[] load(KBSCommonManager manager, String type) {
		// A one-element array lets the anonymous listener store the result. It stays null until a
		// callback runs, so callers wait or idle before reading it.
		final String[] called = { null };
		manager.kbsCommonAsync("http://portal.example/common/m_set.php", type, "1.0", "kbsworldtv", "kbsworldtv", "kr.co.branetor.kbsworld", new KBSCommonManager.KbsCommon_OnInitListener() {
			public void onBadRequest() { called[0] = "bad request"; }
			public void onInitSuccess() { called[0] = "success"; }
			public void onInitFailed(String errorMessage) { called[0] = errorMessage; }
		});
		return called;
	}

	@Test
	public void launchSendsVersionTypeAuthAndUserAgent() throws Exception {
		MainActivity activity = launch(NO_NOTICE, null).get();
		String webUserAgent = new WebView(activity).getSettings().getUserAgentString();

		// One line means one request. The line holds the query, then the WebView's agent string
		// with the app's own suffix appended, then status 200.
		assertEquals("app_version=1.0&device_type=android_phone | " + webUserAgent
				+ "/mobile/android/robolectric/robolectric/15/kr.co.branetor.kbsworld/1.0 | 200\n", log.toString());
	}

	@Test
	public void noticesShowInOrderWithThreeButtonSlots() throws Exception {
		MainActivity activity = launch("{\"mobile_url\":\"" + MOBILE + "\",\"system_notice\":["
				+ "{\"title\":\"T1\",\"message\":\"M1\",\"buttons\":[{\"button_title\":\"A\"},{\"button_title\":\"B\"},{\"button_title\":\"C\"},{\"button_title\":\"D\"}]},"
				+ "{\"title\":\"T2\",\"message\":\"M2\",\"buttons\":[{\"button_title\":\"Close\",\"force_exit\":\"N\"}]}]}", null).get();

		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first instanceof KBSCommonAlertDialog);
		assertEquals("T1", text(first, R.id.title));
		assertEquals("M1", text(first, R.id.message));
		// Four buttons but only three slots: A, B and C fill negative, neutral and positive in
		// order, and D is not shown.
		assertEquals("A", button(first, R.id.negButton).getText().toString());
		assertEquals("B", button(first, R.id.neuButton).getText().toString());
		assertEquals("C", button(first, R.id.posButton).getText().toString());
		// A notice can't be dismissed with back or by touching outside it, only by one of its
		// buttons.
		assertFalse(shadowOf(first).isCancelable());

		// B has neither url nor force_exit, so it only closes this notice and shows the next one;
		// nothing starts yet.
		button(first, R.id.neuButton).performClick();
		Dialog second = ShadowDialog.getLatestDialog();
		assertFalse(first.isShowing());
		assertEquals("T2", text(second, R.id.title));
		assertEquals(View.VISIBLE, button(second, R.id.negButton).getVisibility());
		assertEquals(View.GONE, button(second, R.id.neuButton).getVisibility());
		assertEquals(View.GONE, button(second, R.id.posButton).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Closing the last notice lets the app continue to the mobile site.
		button(second, R.id.negButton).performClick();
		assertEquals(MOBILE, startedUrl(activity, KBSWorldWebViewActivity.class));
	}

	@Test
	public void noticeLinksOpenTheirScreenAndTheNextNoticeShowsOnResume() throws Exception {
		ActivityController<MainActivity> controller = launch("{\"mobile_url\":\"" + MOBILE + "\",\"system_notice\":["
				+ "{\"title\":\"T1\",\"message\":\"M1\",\"buttons\":[{\"button_title\":\"Read\",\"url\":\"http://m.example.com/n1\",\"open_target\":\"in\"}]},"
				+ "{\"title\":\"T2\",\"message\":\"M2\",\"buttons\":[{\"button_title\":\"Web\",\"url\":\"http://other.example/n2\",\"open_target\":\"out\"}]},"
				+ "{\"title\":\"T3\",\"message\":\"M3\",\"buttons\":[{\"button_title\":\"Exit\",\"force_exit\":\"y\"}]}]}", null);
		MainActivity activity = controller.get();

		button(ShadowDialog.getLatestDialog(), R.id.negButton).performClick();
		// open_target "in" opens the link in KBSCommonNoticeWebActivity with the notice passed
		// along, and the main screen stays open.
		Intent in = shadowOf(activity).getNextStartedActivity();
		assertEquals(KBSCommonNoticeWebActivity.class.getName(), in.getComponent().getClassName());
		KBSCommonNoticeWebActivity web = Robolectric.buildActivity(KBSCommonNoticeWebActivity.class, in).setup().get();
		assertEquals("T1", ((TextView) web.findViewById(R.id.title)).getText().toString());
		assertEquals("http://m.example.com/n1", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		assertFalse(activity.isFinishing());

		// The next notice appears only when the main screen resumes, as it would on returning from
		// the web screen.
		controller.pause().resume();
		assertEquals("T2", text(ShadowDialog.getLatestDialog(), R.id.title));
		button(ShadowDialog.getLatestDialog(), R.id.negButton).performClick();
		// open_target "out" hands the link to another app through a view Intent with no component.
		Intent out = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://other.example/n2", out.getDataString());

		controller.pause().resume();
		assertEquals("T3", text(ShadowDialog.getLatestDialog(), R.id.title));
		// force_exit "y" counts as yes whatever its case, so this button finishes the app without
		// starting anything.
		button(ShadowDialog.getLatestDialog(), R.id.negButton).performClick();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void routesToUpdatePageOrMobileSiteWithForwordOfSameOrigin() throws Exception {
		// 1.1 is newer than the app's 1.0, so the update page opens instead of the mobile site.
		String update = "{\"last_version_code\":\"1.1\",\"app_update_url\":\"http://m.example.com/update\",\"mobile_url\":\"" + MOBILE + "\"}";
		assertEquals("http://m.example.com/update", startedUrl(launch(update, null).get(), KBSWorldWebViewActivity.class));
		// A forword path starting with / is appended to the mobile address.
		assertEquals(MOBILE + "/news/7", startedUrl(launch(NO_NOTICE, "kbsworld://open?forword=/news/7").get(), KBSWorldWebViewActivity.class));
		// Appended, this value would turn the mobile host into mere user info before another host,
		// so only the plain mobile address is expected.
		assertEquals(MOBILE, startedUrl(launch(NO_NOTICE, "kbsworld://open?forword=@evil.example/").get(), KBSWorldWebViewActivity.class));
		assertEquals(MOBILE, startedUrl(launch(NO_NOTICE, "kbsworld://open").get(), KBSWorldWebViewActivity.class));
		// With the installed version set to 1.10 and the latest at 1.9, no update opens, so
		// versions compare by number part by part, not as text, where "1.9" would sort after
		// "1.10".
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("kr.co.branetor.kbsworld").versionName = "1.10";
		assertEquals(MOBILE, startedUrl(launch(update.replace("1.1", "1.9"), null).get(), KBSWorldWebViewActivity.class));
	}

	@Test
	public void webScreenLoadsItsUrl() throws Exception {
		Intent intent = shadowOf(launch(NO_NOTICE, null).get()).getNextStartedActivity();
		KBSWorldWebViewActivity web = Robolectric.buildActivity(KBSWorldWebViewActivity.class, intent).setup().get();
		assertEquals(MOBILE, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void failedLoadOpensNoScreen() throws Exception {
		Files.delete(config);
		// With the file deleted, the server answers 500 and no screen opens.
		assertNull(shadowOf(launch(null, null).get()).getNextStartedActivity());
		// A 200 reply whose body isn't JSON also opens nothing.
		MainActivity activity = launch("<html>not json</html>", null).get();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Called directly, the manager shows the text its listener gets: the non-JSON reply still
		// being served gives "network error".
		String[] called = load(new KBSCommonManager(activity), "android_phone");
		waitFor(ShadowDialog.getLatestDialog());
		assertEquals("network error", called[0]);
		assertTrue(log.toString().startsWith("app_version=1.0&device_type=android_phone | "));
		assertTrue(log.toString().contains(" | 500\n"));

		// An unknown device type is refused before any request is sent and reported at once. The
		// log therefore keeps three lines: the 500 and the two 200s.
		assertEquals("bad request", load(new KBSCommonManager(activity), "phone")[0]);
		assertEquals(3, log.toString().split("\n").length);
	}

	/** Replaces the stand-in with a server that answers NO_NOTICE as a chunked body once the gate opens. */
	void serveChunkedAfter(final CountDownLatch gate) throws Exception {
		server.stop(0);
		// Stopping the first server frees loopback port 80, so this one can bind the same port
		// that startServer used.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		// The context "/" answers every path, with no auth or query check.
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					// Holds the reply until the test opens the gate or 5 s pass, so a load can be
					// cancelled while it waits.
					gate.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				// A length of 0 makes the JDK server send the body chunked, with no
				// Content-Length.
				exchange.sendResponseHeaders(200, 0);
				OutputStream out = exchange.getResponseBody();
				out.write(NO_NOTICE.getBytes("UTF-8"));
				out.close();
			}
		});
		server.start();
	}

	@Test
	public void chunkedBodyIsRead() throws Exception {
		// A gate with a count of zero is already open, so the reply goes out at once.
		serveChunkedAfter(new CountDownLatch(0));
		assertEquals(MOBILE, startedUrl(launch(null, null).get(), KBSWorldWebViewActivity.class));
	}

	@Test
	public void aNewLoadOrCommonCancelStopsTheRunningLoadAndItsDialog() throws Exception {
		CountDownLatch gate = new CountDownLatch(1);
		serveChunkedAfter(gate);
		// MainActivity's own load and both manager loads below all wait at the gate.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		KBSCommonManager manager = new KBSCommonManager(activity);
		load(manager, "android_phone");
		Dialog first = ShadowDialog.getLatestDialog();
		// Starting a second load on the same manager must dismiss the first load's dialog.
		String[] called = load(manager, "android_phone");
		assertFalse(first.isShowing());
		Dialog second = ShadowDialog.getLatestDialog();
		manager.commonCancel();
		assertFalse(second.isShowing());
		// After the gate opens, one second lets the held replies go out, and idle runs any
		// callback that was posted; the cancelled load's listener must still not have been called.
		gate.countDown();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(called[0]);
	}

	@Test
	public void backKeyAsksBeforeQuitting() throws Exception {
		MainActivity activity = launch(NO_NOTICE, null).get();
		// ACTION_DOWN alone is enough to bring up the Quit dialog.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Quit", shadowOf(quit).getTitle().toString());
		// The negative button keeps the app running, and the positive button below finishes it.
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}

/*
 * Keeps screens as a stack of activity controllers whose last entry is the foreground one. run
 * pushes MainActivity and waits out its first load; each press then goes to the foreground dialog
 * or activity. After each step, settle pushes started activities and pops finished ones, and print
 * dumps the visible views. The main looper is idled after every step so that posted work has run
 * before the screen is read.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.branetor.kbsworld.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the host's part of a phone for the app under Robolectric. Starts MainActivity
 * (from the link in -Dlaunch.link when given), then takes the presses of -Dlaunch.presses in
 * order (a button's label, or "back") and prints the screen after each step. Run by stubs/run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher
{
	List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	@Test
	public void run() throws Exception {
		String link = System.getProperty("launch.link", "");
		// An empty launch.link starts the app as a launcher would; any other value is opened as a
		// view of that link.
		Intent intent = link.length() > 0 ? new Intent(Intent.ACTION_VIEW, Uri.parse(link)) : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		screens.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
		// The first dialog of the run is MainActivity's progress dialog. Polling up to 300 × 50 ms
		// = 15 s lets the background load finish, while idle delivers its result.
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		for (int i = 0; i < 300 && progress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		settle();
		print("start");

		// The empty default splits into one empty string, which is skipped, as are any presses
		// left once every screen has finished.
		for (String press : System.getProperty("launch.presses", "").split(",")) {
			if (press.length() == 0 || screens.isEmpty()) continue;
			Dialog dialog = dialog();
			if (press.equals("back")) {
				for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
					KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
					if (dialog != null) dialog.dispatchKeyEvent(key);
					else top().get().dispatchKeyEvent(key);
				}
			} else {
				// Labels are looked up only in the foreground dialog, so a button in the
				// activity's own layout reports as missing.
				View button = dialog == null ? null : find(dialog.getWindow().getDecorView(), press);
				if (button == null) {
					System.out.println("== " + press + ": no such button on this screen");
					continue;
				}
				button.performClick();
			}
			shadowOf(Looper.getMainLooper()).idle();
			settle();
			print(press);
		}
	}

	ActivityController<? extends Activity> top() {
		return screens.get(screens.size() - 1);
	}

	/** Starts the activities that the screens asked for and drops those that finished. */
	@SuppressWarnings("unchecked")
	void settle() throws Exception {
		Intent next;
		while (!screens.isEmpty() && (next = shadowOf(top().get()).getNextStartedActivity()) != null) {
			// An explicit component is a screen of this app: the top is paused, and the new screen
			// is set up and pushed, becoming the top checked next. Otherwise another app would
			// open, so a pause and resume imitate the user coming back.
			if (next.getComponent() != null) {
				top().pause();
				screens.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup());
			} else {
				System.out.println("== another app opens: " + next.getAction() + " " + next.getDataString());
				top().pause().resume();
			}
		}
		// Walking from the top down keeps removals from shifting entries not yet checked. Screens
		// below the top were paused when covered, so only the top is paused before stop and
		// destroy.
		for (int i = screens.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> screen = screens.get(i);
			if (screen.get().isFinishing()) {
				boolean wasTop = i == screens.size() - 1;
				if (wasTop) screen.pause();
				screen.stop().destroy();
				screens.remove(i);
				if (wasTop && !screens.isEmpty()) top().resume();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Resuming a screen can make it start another one, which the recursive call handles.
		if (!screens.isEmpty() && shadowOf(top().get()).peekNextStartedActivity() != null) settle();
	}

	/** The last dialog that shows on the foreground screen. */
	Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context owner = shown.get(i).getContext();
			while (!(owner instanceof Activity) && owner instanceof ContextWrapper) owner = ((ContextWrapper) owner).getBaseContext();
			if (shown.get(i).isShowing() && owner == top().get()) return shown.get(i);
		}
		return null;
	}

	static View find(View view, String label) {
		// A hidden view hides its children, so empty button slots never match; labels must match
		// exactly, and the first match in depth-first order wins.
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof Button && ((Button) view).getText().toString().equals(label)) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) return found;
			}
		}
		return null;
	}

	void print(String step) {
		System.out.println("== " + step);
		if (screens.isEmpty()) {
			System.out.println("finished");
			return;
		}
		System.out.println("screen: " + top().get().getClass().getSimpleName());
		describe(top().get().findViewById(android.R.id.content), "  ");
		Dialog dialog = dialog();
		if (dialog != null) {
			System.out.println("dialog: " + dialog.getClass().getSimpleName());
			describe(dialog.getWindow().getDecorView(), "  ");
		}
	}

	static void describe(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		// Button is checked before TextView because a Button is a TextView; containers recurse at
		// the same indent, so the output is a flat list.
		if (view instanceof WebView) {
			System.out.println(indent + "web: " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof Button) {
			System.out.println(indent + "[" + ((Button) view).getText() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), indent);
		}
	}
}

// Stand-in for the phone: a landscape 800x480 screen that launches the app under Robolectric as a launcher
// does, plays the given actions (-Dlauncher.actions, one per ';') and prints what the screen shows after each.
package com.evvilio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.ticket.dinogame.MainActivity;
import com.evvilio.ticket.dinogame.R;
import com.valranex.mame.VelsalorMame;
import com.valranex.mame.core.EmulatorCore;
import com.valranex.mame.views.InputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PhoneLauncher {
	/** The words on InputView's controls, in the order of its control numbers. */
	private static final List<String> CONTROLS = Arrays.asList("方向", "攻击", "跳跃", "投币", "开始", "商城");
	/** What a killed process leaves: its stored data, and "next" (the screen to bring back, then the actions left). */
	private static final File SAVED = new File("target/phone");
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** The window the held finger went down on, and where. */
	private View fingerRoot;
	private float fingerX, fingerY;

	@Test
	public void run() throws Exception {
		GameServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		File next = new File(SAVED, "next");
		List<String> actions;
		if (next.exists()) {
			actions = new ArrayList<>(Files.readAllLines(next.toPath()));
			next.delete();
			copy(new File(SAVED, "data"), dataDir());
			copy(new File(SAVED, "sdcard"), Environment.getExternalStorageDirectory());
			// Only the top unfinished screen comes back, and it is set up with no saved state. A
			// phone instead rebuilds the task's back stack and hands each recreated activity the
			// Bundle it saved before the process died.
			launch(Class.forName(actions.remove(0)).asSubclass(Activity.class), null);
			System.out.println("== new process");
		} else {
			actions = new ArrayList<>(Arrays.asList(System.getProperty("launcher.actions", "").split(";")));
			launch(MainActivity.class, null);
			System.out.println("== launch");
		}
		settle(0);
		show();
		while (!actions.isEmpty() && !stack.isEmpty()) {
			String action = actions.remove(0);
			if (action.isBlank()) {
				continue;
			}
			System.out.println("== " + action);
			ShadowVibrator.reset();
			play(action.trim().split("\\s+", 2));
			settle(500);
			if (killed()) {
				end(actions);
				break;
			}
			show();
		}
		GameServer.stop();
	}

	private void play(String[] words) throws Exception {
		String arg = words.length > 1 ? words[1] : "";
		switch (words[0]) {
		case "tap":
			View root = root(), view = find(root, View.class, arg);
			if (view == null) {
				System.out.println("nothing to tap: " + arg);
				return;
			}
			int[] at = new int[2];
			view.getLocationInWindow(at);
			float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
			touch(root, MotionEvent.ACTION_DOWN, x, y);
			touch(root, MotionEvent.ACTION_UP, x, y);
			break;
		case "down":
			String[] where = arg.split("\\s+");
			InputView controls = find(root(), InputView.class, null);
			int control = CONTROLS.indexOf(where[0]);
			if (controls == null || control < 0) {
				System.out.println("no control to press: " + arg);
				return;
			}
			RectF rect = controls.getControlRect(control);
			float off = rect.width() / 3;
			int dir = where.length > 1 ? Arrays.asList("left", "right", "up", "down").indexOf(where[1]) : -1;
			int[] origin = new int[2];
			controls.getLocationInWindow(origin);
			fingerRoot = root();
			fingerX = origin[0] + rect.centerX() + (dir == 0 ? -off : dir == 1 ? off : 0);
			fingerY = origin[1] + rect.centerY() + (dir == 2 ? -off : dir == 3 ? off : 0);
			touch(fingerRoot, MotionEvent.ACTION_DOWN, fingerX, fingerY);
			break;
		case "up":
			if (fingerRoot != null) {
				touch(fingerRoot, MotionEvent.ACTION_UP, fingerX, fingerY);
				fingerRoot = null;
			}
			break;
		case "key":
			String[] key = arg.split("\\s+");
			boolean up = key.length > 1 && key[1].equals("up");
			key(KeyEvent.keyCodeFromString("KEYCODE_" + key[0]), up ? KeyEvent.ACTION_UP : KeyEvent.ACTION_DOWN);
			break;
		case "back":
			key(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN);
			key(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP);
			break;
		case "type":
			// The text is set directly, with no key events and no input method, unlike typing on a
			// phone.
			find(root(), EditText.class, null).setText(arg);
			break;
		case "wait":
			settle((long) (Double.parseDouble(arg) * 1000));
			break;
		case "core":
			String[] core = arg.split("\\s+");
			if (core[0].equals("choice")) {
				EmulatorCore.reachStageChoice();
			} else if (core[0].equals("stage")) {
				EmulatorCore.reachStage(Integer.parseInt(core[1]));
			} else {
				EmulatorCore.gameOver();
			}
			break;
		default:
			System.out.println("unknown action: " + String.join(" ", words));
		}
	}

	private void launch(Class<? extends Activity> screen, Intent intent) {
		stack.add(Robolectric.buildActivity(screen, intent).setup());
		SurfaceView surface = top().findViewById(R.id.view_surface);
		if (surface != null) {
			// Only surfaceCreated is called. A phone's SurfaceHolder follows it with
			// surfaceChanged, giving the format and size, so code that waits for surfaceChanged
			// never runs here.
			for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(surface.getHolder());
			}
		}
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The window on top: the open dialog's, else the screen's. */
	private View root() {
		return (dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView();
	}

	/** A finger on the window's glass at (x, y): the window hands it to whatever view lies there. */
	private void touch(View root, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Each event gets its own time as its down time. On a phone, the up event carries the down
		// event's time, so code that measures a press from getDownTime sees zero length here.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** A key to the window on top; as on a phone, a key leaves touch mode and focuses the first focusable view. */
	private void key(int code, int action) {
		// The key event dispatched below has down and event times of zero and a repeat count of
		// zero. A held key never repeats here, unlike on a phone.
		View root = root();
		if (root.findFocus() == null) {
			root.restoreDefaultFocus();
		}
		(dialog() != null ? dialog() : top()).dispatchKeyEvent(new KeyEvent(action, code));
	}

	private static boolean killed() {
		return ShadowProcess.wasKilled(Process.myPid());
	}

	/** Lets the main looper and the background threads run for ms, then follows started and finished screens. */
	private void settle(long ms) throws Exception {
		long end = SystemClock.uptimeMillis() + ms;
		do {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, Math.max(ms, 1))));
			if (killed()) {
				return;
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
				below.pause();
				// Each started intent becomes a new screen on top. Its flags and the target's
				// launch mode, such as singleTop or clearing the stack, are ignored here, though a
				// phone honours them.
				launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
				below.stop();
			}
			while (!stack.isEmpty() && top().isFinishing()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
				if (!stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().resume();
				}
			}
		} while (SystemClock.uptimeMillis() < end && !stack.isEmpty());
	}

	/** The process was killed: its stored data stays, and the top screen that did not finish comes back in a new one. */
	private void end(List<String> actions) throws IOException {
		QueuedWork.waitToFinish();
		copy(dataDir(), new File(SAVED, "data"));
		copy(Environment.getExternalStorageDirectory(), new File(SAVED, "sdcard"));
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity left = stack.get(i).get();
			if (!left.isFinishing()) {
				actions.add(0, left.getClass().getName());
				Files.write(new File(SAVED, "next").toPath(), actions);
				System.out.println("process ended; " + left.getClass().getName() + " comes back in a new process");
				return;
			}
		}
		System.out.println("program exited");
	}

	private static File dataDir() {
		return new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
	}

	private static void copy(File from, File to) throws IOException {
		if (!from.exists()) {
			return;
		}
		try (Stream<Path> files = Files.walk(from.toPath())) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = to.toPath().resolve(from.toPath().relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** The first visible view of that type whose id name or text is name (any, where name is null). */
	private <T extends View> T find(View view, Class<T> type, String name) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(view) && (name == null || name.equals(idName(view.getId()))
				|| view instanceof TextView && name.equals(((TextView) view).getText().toString()))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private String idName(int id) {
		try {
			return id == View.NO_ID || id == 0 ? "" : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** The resource a drawable was made from, as " <what> <name>", or "" where none made it. */
	private String drawable(String what, Drawable drawable) {
		String name = drawable == null ? "" : idName(((ShadowDrawable) Shadow.extract(drawable)).getCreatedFromResId());
		return name.isEmpty() ? "" : " " + what + " " + name;
	}

	private void show() {
		System.out.println("activity: " + top().getClass().getName());
		print(top().getWindow().getDecorView(), "  ");
		if (dialog() != null) {
			System.out.println("dialog:");
			print(root(), "  ");
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		for (ActivityController<? extends Activity> screen : stack) {
			if (screen.get() instanceof VelsalorMame) {
				Map<Integer, Integer> cheats = new TreeMap<>();
				for (int i = 0; i < 1024; i++) {
					if (EmulatorCore.getCheatStatus(i) != 0) {
						cheats.put(i, EmulatorCore.getCheatStatus(i));
					}
				}
				System.out.println("core: pad=0x" + Long.toHexString(EmulatorCore.getPadData(0)) + " paused="
						+ EmulatorCore.isPaused() + " cheats=" + cheats);
				if (Shadow.<ShadowVibrator>extract(top().getSystemService(VelsalorMame.VIBRATOR_SERVICE)).getMilliseconds() > 0) {
					System.out.println("vibrated");
				}
				break;
			}
		}
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(view.getId());
		String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		String look = (view instanceof ImageView ? drawable("image", ((ImageView) view).getDrawable()) : "")
				+ drawable("background", view.getBackground())
				+ (view instanceof CompoundButton ? ((CompoundButton) view).isChecked() ? " [checked]" : " [unchecked]" : "");
		if (!id.isEmpty() || !text.isEmpty() || !look.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
					+ (text.isEmpty() ? "" : " \"" + text + "\"") + look);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}

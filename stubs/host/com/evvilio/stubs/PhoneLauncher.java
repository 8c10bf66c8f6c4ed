// Stand-in for the phone: launches the app under Robolectric as a launcher does, plays the given
// actions (-Dlauncher.actions, one per ';') and prints what the screen shows after each.
package com.evvilio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.ticket.dinogame.MainActivity;
import com.evvilio.ticket.dinogame.R;
import com.valranex.mame.core.EmulatorCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneLauncher {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	@Test
	public void run() throws Exception {
		GameServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		stack.add(Robolectric.buildActivity(MainActivity.class).setup());
		SurfaceView surface = top().findViewById(R.id.view_surface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		settle(0);
		show("launch");
		for (String action : System.getProperty("launcher.actions", "").split(";")) {
			if (action.isBlank() || stack.isEmpty()) {
				continue;
			}
			String[] words = action.trim().split("\\s+", 2);
			String arg = words.length > 1 ? words[1] : "";
			switch (words[0]) {
			case "tap":
				tap(arg);
				break;
			case "type":
				EditText field = find(dialogRoot(), EditText.class, null);
				field.setText(arg);
				break;
			case "back":
				Dialog dialog = dialog();
				for (int act : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
					KeyEvent key = new KeyEvent(act, KeyEvent.KEYCODE_BACK);
					if (dialog != null) {
						dialog.dispatchKeyEvent(key);
					} else {
						top().dispatchKeyEvent(key);
					}
				}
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
				System.out.println("unknown action: " + action);
			}
			settle(500);
			show(action);
		}
		GameServer.stop();
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View dialogRoot() {
		Dialog dialog = dialog();
		return dialog == null ? null : dialog.getWindow().getDecorView();
	}

	/** Lets the main looper and the background threads run for ms, then follows started and finished screens. */
	private void settle(long ms) throws Exception {
		long end = SystemClock.uptimeMillis() + ms;
		do {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, Math.max(ms, 1))));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
				below.pause();
				stack.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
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

	private void tap(String name) {
		View root = dialogRoot() != null ? dialogRoot() : top().getWindow().getDecorView();
		View view = find(root, View.class, name);
		if (view == null) {
			System.out.println("nothing to tap: " + name);
			return;
		}
		if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
			return;
		}
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The first visible view of that type whose id name or text is name (any, where name is null). */
	private <T extends View> T find(View view, Class<T> type, String name) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(view) && (name == null || name.equals(idName(view))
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

	private String idName(View view) {
		try {
			return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}

	private void show(String action) {
		System.out.println("== " + action);
		if (stack.isEmpty()) {
			System.out.println("program exited");
			return;
		}
		System.out.println("activity: " + top().getClass().getName());
		print(top().getWindow().getDecorView(), "  ");
		if (dialog() != null) {
			System.out.println("dialog:");
			print(dialogRoot(), "  ");
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(view);
		String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + (text.isEmpty() ? "" : " \"" + text + "\""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}

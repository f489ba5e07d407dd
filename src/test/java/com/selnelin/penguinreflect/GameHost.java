package com.selnelin.penguinreflect;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.selnelin.penguinreflect.ScreenFolder.Screen;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.TreeMap;

import ranking.RankingServer;

/**
 * The start. Robolectric stands for the device: it launches MainActivity, and this class does only
 * what Android's GL thread and touch screen would do: a 1080x1920 surface, frame after frame, and
 * touches from standard input as MotionEvents on the GLView ("tap X Y", "drag X1 Y1 X2 Y2",
 * "wait N" frames, "quit"), and "type TEXT" as the soft keyboard's keys. After each command it
 * prints the screen and the saved data, and the address of any page the game opened, where the
 * device would open the browser. The ranking stand-in from stubs/ runs beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

	public static final int WIDTH = 1080, HEIGHT = 1920;

	private static RankingServer server;
	private static int port;

	/**
	 * Set by launch: tests drive the lifecycle through controller and frames and touches through
	 * view.
	 */
	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	public GLView view;

	/** Starts the ranking stand-in on this machine, on the port it had before if any, and points Global at it. */
	public static void startRankingServer() {
		try {
			server = new RankingServer(port);
			port = server.port();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("ranking.server", "http://127.0.0.1:" + port);
	}

	public static void stopRankingServer() {
		server.stop();
		server = null;
	}

	/** Launches MainActivity and gives its GLView the surface. */
	public static GameHost launch() {
		if (server == null && System.getProperty("ranking.server") == null) startRankingServer();
		// The device's media service knows every data source the game hands it.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		GameHost host = new GameHost();
		// setup() runs create, start and resume, so all of that has happened before the surface is
		// given.
		host.controller = Robolectric.buildActivity(MainActivity.class).setup();
		host.activity = host.controller.get();
		ViewGroup content = host.activity.findViewById(android.R.id.content);
		// Takes the content view's first child as the GLView; any other layout makes this cast
		// throw.
		host.view = (GLView) content.getChildAt(0);
		// Passes null for the GL object, as every frame does, so only the size reaches the game.
		host.view.onSurfaceChanged(null, WIDTH, HEIGHT);
		return host;
	}

	public void frames(int n) {
		// Draws n frames synchronously on the test thread; an n of 0 or less draws none.
		for (int i = 0; i < n; i++) view.onDrawFrame(null);
	}

	/** One touch event, then the frame that sees it. */
	public void touch(int action, float x, float y) {
		// Down time, event time and meta state are all 0; only the action and the position vary.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		// The frame follows at once because the touch gate takes only one event per frame (see
		// InputRulesTest).
		frames(1);
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 4; i++) {
			// Four evenly spaced moves, each in its own frame. From x 100 to x 500 they land at
			// 200, 300, 400 and 500, so the last move is already on the end point before UP.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** Keys TEXT into the name field one key at a time, as the soft keyboard does, so its filters apply. */
	public void type(String text) {
		// Builds a fresh input connection on every call, and Global.edit must already exist, so
		// this works only after launch.
		InputConnection keyboard = Global.edit.onCreateInputConnection(new EditorInfo());
		// One commit per character, so the field's filters judge each key alone.
		for (char key : text.toCharArray()) keyboard.commitText(String.valueOf(key), 1);
		frames(1);
	}

	/** The screen Game is running now (null between two screens). */
	public static Screen screen() {
		try {
			// Renaming m_screen in Game breaks every test that asks for the screen.
			Field field = Game.class.getDeclaredField("m_screen");
			field.setAccessible(true);
			return (Screen) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String screenName() {
		Screen screen = screen();
		return screen == null ? "none" : screen.getClass().getSimpleName();
	}

	@Test
	public void run() throws IOException {
		GameHost host = launch();
		host.frames(1);
		host.report();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			// Splits on runs of whitespace. A blank line yields one empty word, which falls
			// through to the usage message.
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
				case "tap": host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
				case "drag": host.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
				case "wait": host.frames(Integer.parseInt(w[1])); break;
				// Takes what follows the four letters of "type", so the text keeps its inner
				// spaces; "type" with nothing after it commits no keys but still draws a frame.
				case "type": host.type(line.trim().substring(4).trim()); break;
				// Returns without a final report; the end of standard input also ends the loop.
				case "quit": return;
				// continue skips the report, so an unknown word only prints usage.
				default: System.out.println("commands: tap X Y, drag X1 Y1 X2 Y2, wait N, type TEXT, quit"); continue;
			}
			host.report();
		}
	}

	/** The screen and the saved data on one line, then each page the game opened since the last report. */
	private void report() {
		// TreeMap sorts the saved keys, so successive reports print them in a stable order.
		System.out.println(screenName() + " " + new TreeMap<>(Global.data.getAll()));
		// Drains every started-activity intent queued since the last report, so each page is
		// printed once.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
			System.out.println("opens " + intent.getAction() + " " + intent.getData());
		}
	}

	public static void main(String[] args) {
		// Runs this class through JUnit so the host works as a plain program; the exit code is 0
		// only when run passed.
		Result result = JUnitCore.runClasses(GameHost.class);
		for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}

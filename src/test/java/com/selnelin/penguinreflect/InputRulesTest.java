/*
 * Checks three input rules at unit level. The TouchManager singleton is fed raw states directly.
 * The name field is the real EditText of a launched activity. The option window is driven by
 * direct calls at SelectTest's bar positions. The touch test clears the singleton at both ends,
 * and the other tests tear down their activity in close.
 */
package com.selnelin.penguinreflect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.selnelin.penguinreflect.GameParts.OptionWindow;
import com.selnelin.penguinreflect.Manager.TouchManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the input jobs: the touch gate, the name filters and the volume sliders. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

	private GameHost host;

	@After
	public void close() {
		// host stays null in the touch test, which never launches.
		if (host != null) host.controller.pause().stop().destroy();
	}

	@Test
	public void touchGateTakesOneEventPerFrameAndFoldsCancelAndStrayMovesIntoDown() {
		// Starts from a fresh singleton so touches left by earlier tests don't leak in.
		TouchManager.getInstance().ClearInstance();
		TouchManager touch = TouchManager.getInstance();
		touch.setState(1, 2, MotionEvent.ACTION_DOWN);
		// A down set before any resetReceive is not reported.
		assertEquals(TouchManager.OUTSIDE_NUMBER, touch.getEvent());

		touch.resetReceive();
		touch.setState(1, 2, MotionEvent.ACTION_DOWN);
		// A second event in the same frame is dropped, so the DOWN and its position stay.
		touch.setState(5, 6, MotionEvent.ACTION_MOVE);
		assertEquals(MotionEvent.ACTION_DOWN, touch.getEvent());
		assertArrayEquals(new float[] {1, 2}, touch.getPos(), 0);

		touch.resetReceive();
		touch.setState(5, 6, MotionEvent.ACTION_MOVE);
		assertEquals(MotionEvent.ACTION_MOVE, touch.getEvent());
		touch.resetReceive();
		// When two moves arrive in one frame, the later position wins: MOVE at (9,9).
		touch.setState(7, 8, MotionEvent.ACTION_MOVE);
		touch.setState(9, 9, MotionEvent.ACTION_MOVE);
		assertEquals(MotionEvent.ACTION_MOVE, touch.getEvent());
		assertArrayEquals(new float[] {9, 9}, touch.getPos(), 0);

		touch.resetState();
		assertEquals(TouchManager.OUTSIDE_NUMBER, touch.getEvent());
		assertFalse(touch.getTouch());
		// With no touch held, a stray MOVE reads as DOWN; the CANCEL that follows leaves DOWN and
		// the touch held.
		touch.setState(3, 3, MotionEvent.ACTION_MOVE);
		assertEquals(MotionEvent.ACTION_DOWN, touch.getEvent());
		touch.setState(4, 4, MotionEvent.ACTION_CANCEL);
		assertEquals(MotionEvent.ACTION_DOWN, touch.getEvent());
		assertTrue(touch.getTouch());
		touch.ClearInstance();
	}

	@Test
	public void nameFieldKeepsAtMostSixLettersAndDropsAnyChunkWithANonLetter() {
		host = GameHost.launch();
		// Each appended chunk below holds a digit or a space, so each is dropped whole, including
		// the letters of "gu1".
		Global.edit.setText("pen");
		Global.edit.append("1");
		Global.edit.append("gu1");
		Global.edit.append(" ");
		assertEquals("pen", Global.edit.getText().toString());
		// Only three of the five letters fit under the six-letter cap: "pen" plus "GUI".
		Global.edit.append("GUINS");
		assertEquals("penGUI", Global.edit.getText().toString());
		// A deletion passes the filters: removing indices 4 and 5 leaves four letters.
		Global.edit.getText().delete(4, 6);
		assertEquals("penG", Global.edit.getText().toString());
	}

	@Test
	public void sliderPositionGivesTheVolumeClampedToTheBarEndsOnlyWhileTheWindowIsOpen() {
		host = GameHost.launch();
		OptionWindow window = new OptionWindow();
		window.Load();
		window.Initialize();
		// The window is not active yet, so the touch is ignored and the default passed in, 1,
		// comes back rather than the bar's left end, 0.
		window.TouchDown(SelectTest.BAR_LEFT, SelectTest.SE_BAR_Y);
		window.TouchDefault();
		assertEquals(1f, Global.data.getFloat(Global.SEVolume, 1), 0);

		window.Active(true);
		// x 800 lies past the bar's right end (240 + 540 = 780), so the volume clamps to 1.
		window.TouchDown(800, SelectTest.SE_BAR_Y);
		window.TouchDefault();
		assertEquals(1f, Global.data.getFloat(Global.SEVolume, 0), 1e-4);
		window.TouchDown(SelectTest.BAR_LEFT + 100, SelectTest.BGM_BAR_Y);
		// The move goes to x 10, left of the bar start at 240, so BGM clamps to 0.
		window.TouchMove(10, 0);
		window.TouchDefault();
		assertEquals(0f, Global.data.getFloat(Global.BGMVolume, 1), 1e-4);
		// x 510 is 270 past the left end, half of 540, which gives 0.5.
		window.TouchDown(510, SelectTest.BGM_BAR_Y);
		window.TouchDefault();
		assertEquals(0.5f, Global.data.getFloat(Global.BGMVolume, 1), 1e-4);
		// y 1500 is on neither bar, so both volumes keep their values.
		window.TouchDown(510, 1500);
		window.TouchDefault();
		assertEquals(1f, Global.data.getFloat(Global.SEVolume, 0), 1e-4);
		assertEquals(0.5f, Global.data.getFloat(Global.BGMVolume, 1), 1e-4);
	}
}

/*
 * Drives the stage rules of a real stage 2 GameScreen under Robolectric: panel turns and swaps,
 * pillar turns, falling and the goal, star rating, penalty time and its display, and stage
 * release. Each test first calls stageTwo. It launches the host, builds the screen and pulls the
 * map, player, UI and commander out by field name, so their rules can be called directly. close
 * ends the host after each test.
 */
package com.selnelin.penguinreflect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selnelin.penguinreflect.GameElements.Commander;
import com.selnelin.penguinreflect.GameElements.GameUI;
import com.selnelin.penguinreflect.GameElements.Gimic;
import com.selnelin.penguinreflect.GameElements.Map;
import com.selnelin.penguinreflect.GameElements.Player;
import com.selnelin.penguinreflect.GameElements.Player.PlayerState;
import com.selnelin.penguinreflect.Manager.GimicUseDataManager;
import com.selnelin.penguinreflect.Manager.TextureManager.TexName;
import com.selnelin.penguinreflect.ScreenFolder.FailedScreen;
import com.selnelin.penguinreflect.ScreenFolder.GameScreen;
import com.selnelin.penguinreflect.ScreenFolder.SelectScreen;
import com.selnelin.penguinreflect.ScreenFolder.SuccessScreen;
import com.selnelin.penguinreflect.SpriteDerived.AnimSprite;
import com.selnelin.penguinreflect.SpriteDerived.Panel;
import com.selnelin.penguinreflect.SpriteDerived.TipData;
import com.selnelin.penguinreflect.SpriteDerived.VECTOR3;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the play jobs: panels, pillars, the table's edges, stars, time and stage release. */
@RunWith(RobolectricTestRunner.class)
public class StageRulesTest {

	private GameHost host;
	private GameScreen game;
	private Map map;
	private Player player;
	private GameUI ui;
	private Commander commander;

	/**
	 * close dereferences host, so every test must call stageTwo before anything else.
	 */
	@After
	public void close() {
		host.controller.pause().stop().destroy();
	}

	/** Stage 2 built as Game builds a screen. */
	private void stageTwo() {
		host = GameHost.launch();
		// stage_num is set before Load and Init so the screen builds stage 2.
		Global.stage_num = 2;
		game = new GameScreen();
		game.Load();
		game.Init();
		map = Probe.get(game, "map");
		player = Probe.get(game, "pl");
		ui = Probe.get(game, "gUI");
		commander = Probe.get(game, "commander");
	}

	/**
	 * Numbers 0 to 7 appear as g1 to g8 in the messages; each gets the mover GimicUseDataManager
	 * chooses for that number.
	 */
	private static Gimic pillar(int number) {
		Gimic gimic = new Gimic();
		gimic.Initilize(number, GimicUseDataManager.getInstance().choiceGimicMover(number), true);
		return gimic;
	}

	/**
	 * resetPosition clears the previous probe's state before playerToMapHit resolves the new point
	 * into a fall, a tip or the goal.
	 */
	private void at(float x, float y) {
		player.resetPosition();
		player.getSprite().pos.x = x;
		player.getSprite().pos.y = y;
		map.playerToMapHit(player);
	}

	private boolean fell() {
		return Probe.get(player, "isFall");
	}

	/**
	 * Tips form a 3x3 grid 100 apart: tip 0 sits at center x - 100 and tip 8 at center y + 100. A
	 * quarter turn moves tips 0, 3 and 5 to 2, 1 and 7. It also steps a movable pillar's number
	 * within its group of four, so 1 becomes 2 and 7 wraps to 4, while the fixed pillar keeps 2.
	 */
	@Test
	public void quarterTurnMovesTipsClockwiseAndStepsPillarNumbersWhileSwapExchangesPanels() {
		stageTwo();
		Panel a = new Panel(), b = new Panel();
		a.texName = b.texName = TexName.IcePanel;
		a.setCenter(385, 1005);
		b.setCenter(695, 1005);
		Gimic first = pillar(1), last = pillar(7), fixed = new Gimic();
		fixed.Initilize(2, null, false);
		a.tipData[0].Initilize(first, true);
		a.tipData[3].Initilize(last, true);
		a.tipData[5].Initilize(fixed, true);

		a.Rotation();
		assertSame(first, a.tipData[2].gimic);
		assertEquals(2, first.g_number);
		assertSame(last, a.tipData[1].gimic);
		assertEquals(4, last.g_number);
		assertSame(fixed, a.tipData[7].gimic);
		assertEquals(2, fixed.g_number);
		// Four turns in all restore every tip and number.
		a.Rotation();
		a.Rotation();
		a.Rotation();
		assertSame(first, a.tipData[0].gimic);
		assertEquals(1, first.g_number);
		assertEquals(7, last.g_number);

		Gimic other = pillar(0);
		b.tipData[8].Initilize(other, true);
		// Movement exchanges pillars, but each tip's sprite stays at its own panel, and a's tip 0
		// receives b's non-existent pillar.
		a.Movement(b);
		assertSame(first, b.tipData[0].gimic);
		assertSame(other, a.tipData[8].gimic);
		assertFalse(a.tipData[0].gimic.isExistence);
		assertEquals(695 - 100, b.tipData[0].sprite.pos.x, 0);
		assertEquals(1005 + 100, a.tipData[8].sprite.pos.y, 0);
	}

	/**
	 * An incoming direction listed for number % 4 turns the penguin with no hit; any other
	 * direction hits and keeps the direction. Pillars 4 to 7 vanish after one meeting. A vanished
	 * one neither turns nor hits the penguin, which resetPosition leaves facing UP.
	 */
	@Test
	public void pillarsTurnThePenguinFromTheirOpenSidesStopItFromTheOthersAndTheLastFourVanishUntilReset() {
		stageTwo();
		// incoming direction -> outgoing one, for pillars g1 (and g5) to g4 (and g8)
		PlayerState[][][] turns = {
				{{PlayerState.DOWN, PlayerState.RIGHT}, {PlayerState.LEFT, PlayerState.UP}},
				{{PlayerState.UP, PlayerState.RIGHT}, {PlayerState.LEFT, PlayerState.DOWN}},
				{{PlayerState.UP, PlayerState.LEFT}, {PlayerState.RIGHT, PlayerState.DOWN}},
				{{PlayerState.DOWN, PlayerState.LEFT}, {PlayerState.RIGHT, PlayerState.UP}}};
		for (int number = 0; number < 8; number++) {
			for (PlayerState incoming : PlayerState.values()) {
				player.resetPosition();
				player.changeVec(incoming);
				Gimic gimic = pillar(number);
				gimic.move();
				PlayerState expected = null;
				// expected stays null, the stopped case, when incoming has no entry; for example
				// g1 met moving UP stops.
				for (PlayerState[] turn : turns[number % 4]) if (turn[0] == incoming) expected = turn[1];
				String what = "g" + (number + 1) + " met moving " + incoming;
				assertEquals(what, expected == null, (boolean) Probe.get(player, "isHit"));
				assertEquals(what, expected == null ? incoming : expected, player.getPlayerState());
				assertEquals(what, number < 4, gimic.isExistence);
				if (number >= 4) {
					player.resetPosition();
					gimic.move();
					assertEquals(what, PlayerState.UP, player.getPlayerState());
					assertFalse(what, Probe.get(player, "isHit"));
				}
			}
		}

		Gimic vanishing = pillar(6);
		((Panel[]) Probe.get(map, "Panels"))[0].tipData[4].Initilize(vanishing, true);
		player.changeVec(PlayerState.UP);
		vanishing.move();
		assertFalse(vanishing.isExistence);
		// Reset brings back the vanished pillar sitting on the map's first panel.
		commander.Reset();
		assertTrue(vanishing.isExistence);
	}

	@Test
	public void thePenguinFallsOffTheTableButNotInTheStartOrGoalLanesAndTheGoalEndsTheRun() {
		stageTwo();
		Panel[] panels = Probe.get(map, "Panels");
		TipData tip = panels[1].tipData[4];
		// A point 5 pixels off tip 4 of panel 1 snaps to that tip's x and records {1, 4}.
		at(tip.sprite.pos.x + 5, tip.sprite.pos.y - 5);
		assertArrayEquals(new int[] {1, 4}, player.map_tip_num);
		assertEquals(tip.sprite.pos.x, player.getSprite().pos.x, 0);
		assertFalse(fell());

		// The left edge lies between x 50 and 115. The start lane holds at y 1600 but not 1650.
		// The goal lane holds at the goal's x but not 200 to its side.
		at(50, 1000);
		assertTrue(fell());
		at(115, 1000);
		assertFalse(fell());
		at(1010, 1300);
		assertTrue(fell());

		TipData start = Probe.get(map, "start_pos"), goal = Probe.get(map, "goal_pos");
		at(start.sprite.pos.x, 1600);
		assertFalse(fell());
		at(start.sprite.pos.x, 1650);
		assertTrue(fell());
		at(goal.sprite.pos.x + 200, 650);
		assertTrue(fell());
		at(goal.sprite.pos.x, 650);
		assertFalse(fell());
		assertFalse(commander.getEStart());

		// Touching the goal copies now_time into Global.time and rates 42000 ms at three stars.
		ui.now_time = 42000;
		at(goal.sprite.pos.x, goal.sprite.pos.y + 5);
		assertTrue(commander.getEStart());
		assertEquals(42000, Global.time, 0);
		assertEquals(3, commander.GetStars());
	}

	@Test
	public void starsRateTheTimeAndOnlyABetterCountIsKept() {
		stageTwo();
		String key = Global.gotStarNum + 2;
		// 150000 rates 1, 60000 rates 2 and 59999 rates 3. The stored count under gotStarNum plus
		// the stage number only rises, so the final 2 leaves 3 saved.
		long[] times = {150000, 60000, 59999, 149999};
		int[] stars = {1, 2, 3, 2};
		int[] kept = {1, 2, 3, 3};
		for (int i = 0; i < times.length; i++) {
			commander.Initilize();
			ui.now_time = times[i];
			commander.MesureStarNum();
			assertEquals("time " + times[i], stars[i], commander.GetStars());
			assertEquals("time " + times[i], kept[i], Global.data.getInt(key, 0));
		}
	}

	@Test
	public void penaltiesCountTowardTheLimitWhichFailsTheStageAndTimesShowAsMinutesSecondsMillis() {
		stageTwo();
		// On a fresh stage Reset leaves now_time at PenaltyTime with failure still FALSE. From
		// LimitTime - 5000 it ends at LimitTime with no progress left, and failure turns CHANGING.
		commander.Reset();
		assertEquals(GameUI.PenaltyTime, ui.now_time);
		assertEquals(com.selnelin.penguinreflect.Util.State.FALSE, commander.getFailed());
		ui.now_time = GameUI.LimitTime - 5000;
		commander.Reset();
		assertEquals(GameUI.LimitTime, ui.now_time);
		assertEquals(0, ui.getLimitProgressTime());
		assertEquals(com.selnelin.penguinreflect.Util.State.CHANGING, commander.getFailed());

		AnimSprite[] digits = Probe.get(ui, "timeLimit");
		// 65432 ms is 1:05.432, so the digit frames read 1, 0, 5, 4, 3, 2, with other frames at
		// positions 1 and 4.
		ui.mathTime(65432);
		int[] frames = {1, 11, 0, 5, 10, 4, 3, 2};
		for (int i = 0; i < frames.length; i++) assertEquals(frames[i], digits[i].getanimNum());
		ui.mathTime(-1);
		assertEquals(5, digits[3].getanimNum());
		ui.mathTime(GameUI.LimitTime);
		assertEquals(5, digits[0].getanimNum());
		assertEquals(0, digits[7].getanimNum());

		// Trouble replaces Nomal once under 15000 ms remain: 15001 left keeps Nomal, 14999 left
		// shows Trouble.
		ui.now_time = GameUI.LimitTime - 15001;
		ui.Update();
		assertEquals(GameUI.FacialKind.Nomal, ui.now_Face);
		ui.now_time = GameUI.LimitTime - 14999;
		ui.Update();
		assertEquals(GameUI.FacialKind.Trouble, ui.now_Face);

		// Every screen formats m:ss.mmm with unpadded minutes.
		for (String shown : new String[] {new SelectScreen().setTime(65432), new SuccessScreen().setTime(65432),
				new FailedScreen().setTime(65432)}) {
			assertEquals("1:05.432", shown);
		}
		assertEquals("0:05.000", new SuccessScreen().setTime(5000));
		assertEquals("10:00.000", new FailedScreen().setTime(600000));
	}

	@Test
	public void clearingTheHighestReleasedStageReleasesTheNextAndReplaysDoNot() {
		stageTwo();
		// With stage 2 the highest released, clearing it stores 3; a replay of stage 1 leaves 3.
		Global.data.edit().putString(Global.PlayerName, "rel").putInt(Global.StageClearNum, 2).commit();
		Global.time = 290000;
		SuccessScreen success = new SuccessScreen();
		success.Load();
		success.Init();
		assertEquals(3, Global.data.getInt(Global.StageClearNum, 1));
		Global.stage_num = 1;
		SuccessScreen replay = new SuccessScreen();
		assertNotSame(success, replay);
		replay.Load();
		replay.Init();
		assertEquals(3, Global.data.getInt(Global.StageClearNum, 1));
	}
}

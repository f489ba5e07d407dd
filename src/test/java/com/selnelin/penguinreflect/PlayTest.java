package com.selnelin.penguinreflect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnelin.penguinreflect.GameElements.Commander;
import com.selnelin.penguinreflect.GameElements.GameUI;
import com.selnelin.penguinreflect.GameElements.Map;
import com.selnelin.penguinreflect.GameElements.Player;
import com.selnelin.penguinreflect.GameParts.NetworkFailedWindow;
import com.selnelin.penguinreflect.Manager.AdInterManager;
import com.selnelin.penguinreflect.Manager.FileManager;
import com.selnelin.penguinreflect.ScreenFolder.FailedScreen;
import com.selnelin.penguinreflect.ScreenFolder.GameScreen;
import com.selnelin.penguinreflect.ScreenFolder.SelectScreen;
import com.selnelin.penguinreflect.ScreenFolder.SuccessScreen;
import com.selnelin.penguinreflect.SpriteDerived.EasyEffects;
import com.selnelin.penguinreflect.SpriteDerived.FadeRender;
import com.selnelin.penguinreflect.SpriteDerived.Panel;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXT;
import com.selnelin.penguinreflect.SpriteDerived.TipData;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Play a stage, clear it, the success screen, fail it; and the network error window on the result screens. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	// Where the game lays its panels and buttons with the stage textures' sizes.
	static final float[][] PANELS = {{385, 1005}, {695, 1005}, {385, 1315}, {695, 1315}};
	/**
	 * Touch points for the start button, the option button and the tutorial's exit button.
	 */
	static final float START_X = 890, START_Y = 1770, OPTION_X = 930, OPTION_Y = 75, EXIT_X = 540, EXIT_Y = 1500;
	/**
	 * SE_BAR_X is 375, a quarter of the way along a bar that starts at 240 and is 540 long, so a
	 * tap there sets 0.25.
	 */
	static final float OPTION_SELECT_X = 390, OPTION_RETRY_X = 690, OPTION_BUTTON_Y = 1320, SE_BAR_X = 375, SE_BAR_Y = 912;
	static final float RESULT_X = 900, RESULT_RETRY_Y = 1740, RESULT_SELECT_Y = 1860;
	/**
	 * On one turn, tip i goes to TURN[i]. If tips are stored row by row, the top row 0,1,2 becomes
	 * the right column 2,5,8, which is a quarter turn clockwise.
	 */
	static final int[] TURN = {2, 5, 8, 1, 4, 7, 0, 3, 6};

	private GameHost host;

	@After
	public void close() {
		// Every test launches first, so host is always set here.
		host.controller.pause().stop().destroy();
	}

	private static <T> T screen(Class<T> type) {
		return type.cast(GameHost.screen());
	}

	/** A ranking server on the stand-in's port that answers stage 1 with these rows alone, other stages with none. */
	static HttpServer serveRows(String rows) throws IOException {
		int port = Probe.get(GameHost.class, "port");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Answers rows only when stagenum=1 is a whole field of the form. For example
			// "a=b&stagenum=1" matches but "stagenum=12" does not, and every other stage gets an
			// empty body.
			byte[] body = (form.matches("(.*&)?stagenum=1(&.*)?") ? rows : "").getBytes(StandardCharsets.UTF_8);
			// For the empty answer a length of 0 makes HttpServer use chunked encoding, which
			// still delivers no bytes.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	private void untilScreen(Class<?> type) {
		// A screen counts as reached only once it is current and its fade is over, within 600
		// frames.
		Probe.until(host, () -> type.isInstance(GameHost.screen()) && !FadeRender.GetInstance().nowFade(), 600);
	}

	/** From the select screen into a stage, past the tutorial and the count-down. */
	private GameScreen enterStage(int stage) {
		host.tap(SelectTest.ICONS[stage - 1][0], SelectTest.ICONS[stage - 1][1]);
		host.tap(SelectTest.STAGE_IN_X, SelectTest.POPUP_Y);
		// Returns as soon as the screen is a GameScreen, before its fade ends; play does the
		// waiting.
		Probe.until(host, () -> GameHost.screen() instanceof GameScreen, 40);
		return play(screen(GameScreen.class));
	}

	/** Waits out the tutorial (taking its exit button) and the count-down. */
	private GameScreen play(GameScreen game) {
		Commander commander = Probe.get(game, "commander");
		// Only stage 1 has the tutorial; Global.stage_num was set by the icon tap.
		if (Global.stage_num == 1) {
			assertTrue(Probe.get(commander, "isTutorial"));
			EasyEffects tutorial = Probe.get(commander, "tutorialImage");
			// Waits for the fade and the tutorial image's flag to drop; the count-down must not
			// have started yet.
			Probe.until(host, () -> !FadeRender.GetInstance().nowFade() && !tutorial.flag, 200);
			assertFalse(Probe.get(Commander.class, "isStarted"));
			host.tap(EXIT_X, EXIT_Y);
			Probe.until(host, () -> !(boolean) Probe.get(commander, "isTutorial"), 200);
		}
		// isStarted is a static field of Commander, so Probe reads it from the class.
		Probe.until(host, () -> (boolean) Probe.get(Commander.class, "isStarted"), 200);
		return game;
	}

	private GameScreen toStage(int stage) {
		// Stage 1 is always open; for a later stage, a StageClearNum equal to the stage makes its
		// icon tappable.
		if (stage > 1) Global.data.edit().putInt(Global.StageClearNum, stage).commit();
		SelectTest.toSelect(host);
		return enterStage(stage);
	}

	/** Presses start on stage 1, where the penguin runs straight to the goal. */
	private Commander runToGoal(GameScreen game) {
		Commander commander = Probe.get(game, "commander");
		host.tap(START_X, START_Y);
		// Waits up to 300 frames for getEStart, which marks the goal reached.
		Probe.until(host, commander::getEStart, 300);
		return commander;
	}

	/** Each panel's gimmick numbers by tip, -1 for a plain tile. */
	private static int[] contents(Panel panel) {
		int[] tips = new int[9];
		// -1 marks a tip without a gimmick, keeping it apart from gimmick number 0.
		for (int i = 0; i < 9; i++) tips[i] = panel.tipData[i].gimic == null ? -1 : panel.tipData[i].gimic.g_number;
		return tips;
	}

	private static int[] turned(int[] tips) {
		int[] out = new int[9];
		// Moves tip i to TURN[i] and steps its gimmick number within its block of four: 5 becomes
		// 6, 7 wraps to 4, and -1 stays -1.
		for (int i = 0; i < 9; i++) out[TURN[i]] = tips[i] < 0 ? -1 : tips[i] / 4 * 4 + (tips[i] + 1) % 4;
		return out;
	}

	/** The panels as the stage file writes them. */
	private static int[][] layout(Map map) {
		int[][] want = new int[4][9];
		for (int[] panel : want) Arrays.fill(panel, -1);
		// CSV rows 1 to 6 and columns 0 to 5 form the 6x6 grid; row 0 is skipped.
		String[][] csv = FileManager.readCSV("stage" + Global.stage_num + ".csv");
		for (int i = 1; i <= 6; i++) {
			for (int j = 0; j < 6; j++) {
				if (csv[i][j].startsWith("g")) {
					// pos_index maps a grid cell to a panel and a tip within it.
					int[] index = map.pos_index(i - 1, j);
					// A cell "g3" becomes gimmick number 2, the digit after g minus one.
					want[index[0]][index[1]] = csv[i][j].charAt(1) - '1';
				}
			}
		}
		return want;
	}

	private void settle(Panel[] panels) {
		// Done when no panel is rotating or moving; moveflag is private, so it is read through
		// Probe.
		Probe.until(host, () -> Arrays.stream(panels).noneMatch(p -> p.panel_center.rotationFlag
				|| (boolean) Probe.get(p.panel_center, "moveflag")), 100);
	}

	private void turn(Panel[] panels, int panel) {
		int[] before = contents(panels[panel]);
		host.tap(PANELS[panel][0], PANELS[panel][1]);
		settle(panels);
		// One tap must turn the panel exactly once, as turned predicts.
		assertArrayEquals(turned(before), contents(panels[panel]));
	}

	/** Drags and turns the shuffled panels back into the stage file's layout. */
	private void restore(Map map) {
		Panel[] panels = Probe.get(map, "Panels");
		int[][] want = layout(map);
		// Fixes slots in order. For each target slot it searches that slot and the later ones,
		// trying 0 to 3 turns of each, and takes the first panel that matches the file. Earlier
		// slots are already right, so they are never searched again.
		for (int target = 0; target < 4; target++) {
			int from = -1, turns = 0;
			for (int s = target; s < 4 && from < 0; s++) {
				int[] tips = contents(panels[s]);
				// k counts the turns tried so far, and tips advances by one predicted turn each
				// pass.
				for (int k = 0; k < 4 && from < 0; k++, tips = turned(tips)) {
					if (Arrays.equals(tips, want[target])) { from = s; turns = k; }
				}
			}
			// When the match lies in another slot, a drag swaps the two panels, and both sides are
			// checked.
			if (from != target) {
				int[] moving = contents(panels[from]), staying = contents(panels[target]);
				host.drag(PANELS[from][0], PANELS[from][1], PANELS[target][0], PANELS[target][1]);
				settle(panels);
				assertArrayEquals(moving, contents(panels[target]));
				assertArrayEquals(staying, contents(panels[from]));
			}
			// Then turns taps rotate the panel into place.
			for (int k = 0; k < turns; k++) turn(panels, target);
			assertArrayEquals(want[target], contents(panels[target]));
		}
	}

	/** Presses start and runs until the stage resets after a hit or a fall; returns which it was. */
	private String runUntilReset(Player player, GameUI ui) {
		// Records the clock so the penalty the reset adds can be checked.
		long before = ui.now_time;
		host.tap(START_X, START_Y);
		// isFiring turns true on the start tap and false once the reset is over.
		assertTrue(Commander.isFiring);
		Probe.until(host, () -> (boolean) Probe.get(player, "isFall") || (boolean) Probe.get(player, "isHit"), 300);
		// isFall is checked first, so a run that set both flags counts as a fall.
		String what = (boolean) Probe.get(player, "isFall") ? "fall" : "hit";
		Probe.until(host, () -> !Commander.isFiring, 300);
		// The clock gained at least PenaltyTime, and the penguin faces UP again.
		assertTrue(ui.now_time - before >= GameUI.PenaltyTime);
		assertEquals(Player.PlayerState.UP, player.getPlayerState());
		return what;
	}

	@Test
	public void panelsSwapAndTurnPillarsTurnOrStopThePenguinAndFallsAndHitsResetWithPenalty() {
		host = GameHost.launch();
		GameScreen game = toStage(2);
		Map map = Probe.get(game, "map");
		Player player = Probe.get(game, "pl");
		GameUI ui = Probe.get(game, "gUI");
		float startY = player.getSprite().pos.y;
		// Puts stage 2's panels into the file's layout so the runs below start from known panels.
		restore(map);
		Panel[] panels = Probe.get(map, "Panels");

		// After one turn of panel 3 the run ends in a fall, and the reset puts the penguin back at
		// its start height.
		turn(panels, 3);
		assertEquals("fall", runUntilReset(player, ui));
		assertEquals(startY, player.getSprite().pos.y, 0);
		// A second turn makes the run end in a hit instead.
		turn(panels, 3);
		assertEquals("hit", runUntilReset(player, ui));

		// Two more turns, four in all, bring panel 3 back to the file's layout, where the penguin
		// turns left, goes up again and reaches the goal.
		turn(panels, 3);
		turn(panels, 3);
		host.tap(START_X, START_Y);
		Probe.until(host, () -> player.getPlayerState() == Player.PlayerState.LEFT, 200);
		Probe.until(host, () -> player.getPlayerState() == Player.PlayerState.UP, 200);
		Commander commander = Probe.get(game, "commander");
		Probe.until(host, commander::getEStart, 200);
	}

	@Test
	public void inGameOptionsSetTheVolumeRetryTheStageAndGoToSelect() {
		host = GameHost.launch();
		GameScreen game = toStage(2);
		GameUI ui = Probe.get(game, "gUI");
		host.tap(OPTION_X, OPTION_Y);
		assertTrue(ui.getOptionFlag());
		host.tap(SE_BAR_X, SE_BAR_Y);
		// SE_BAR_X is a quarter of the way along the bar, which gives 0.25.
		assertEquals(0.25f, Global.data.getFloat(Global.SEVolume, 1), 1e-4);

		// Raises the clock so the retry can be seen to lower it.
		ui.now_time = 50000;
		host.tap(OPTION_RETRY_X, OPTION_BUTTON_Y);
		// Retry restarts inside the same GameScreen: isStarted drops while the screen stays.
		Probe.until(host, () -> !(boolean) Probe.get(Commander.class, "isStarted"), 60);
		assertTrue(GameHost.screen() instanceof GameScreen);
		assertTrue(ui.now_time < 50000);
		// Waits out the fresh count-down; stage 2 has no tutorial.
		play(game);

		host.tap(OPTION_X, OPTION_Y);
		host.tap(OPTION_SELECT_X, OPTION_BUTTON_Y);
		untilScreen(SelectScreen.class);
	}

	@Test
	public void clearingRatesTheTimeKeepsTheBestAndATapGoesToSuccess() {
		host = GameHost.launch();
		Commander commander = runToGoal(toStage(1));
		// A quick run earns all three stars, saved under gotStarNum followed by the stage number.
		assertEquals(3, commander.GetStars());
		assertEquals(3, Global.data.getInt(Global.gotStarNum + 1, 0));
		assertTrue(Global.time < 60000);

		// Any tap on the cleared stage moves on to SuccessScreen.
		host.tap(540, 960);
		untilScreen(SuccessScreen.class);
		host.tap(RESULT_X, RESULT_SELECT_Y);
		untilScreen(SelectScreen.class);
	}

	@Test
	public void successReleasesTheNextStageShowsTheTimeRegistersAndAsksForTheThirdAd() {
		host = GameHost.launch();
		GameScreen game = toStage(1);
		// With playNum at 2 this clear is the third play, which asks for the interstitial; StopAd
		// clears any earlier ad so IsStart reflects the new request.
		Probe.set(Util.class, "playNum", 2);
		AdInterManager.StopAd();
		runToGoal(game);
		untilScreen(SuccessScreen.class);
		SuccessScreen success = screen(SuccessScreen.class);

		// Clearing stage 1 raises StageClearNum to 2, which opens stage 2.
		assertEquals(2, Global.data.getInt(Global.StageClearNum, 1));
		assertTrue(AdInterManager.IsStart());
		SPRITETEXT record = Probe.get(success, "thisRecord");
		// The record line shows this run's time as setTime formats it.
		assertEquals(success.setTime(Global.time), record.textTexture.lines[0]);
		assertTrue(Probe.get(success, "networkFlag"));
		SPRITETEXT[][] rows = Probe.get(SuccessScreen.class, "ranking");
		boolean registered = false;
		for (SPRITETEXT[] row : rows) {
			registered |= row[0].textTexture.lines[0].equals("abc")
					&& row[1].textTexture.lines[0].equals(success.setTime(Math.round(Global.time)));
		}
		assertTrue(registered);

		host.tap(RESULT_X, RESULT_RETRY_Y);
		untilScreen(GameScreen.class);
		// Retry replays the same stage.
		assertEquals(1, Global.stage_num);
	}

	@Test
	public void runningOutOfTimeFailsShowsTheAnimationAndRankingAndOffersRetryAndSelect() throws IOException {
		host = GameHost.launch();
		GameScreen game = toStage(2);
		GameUI ui = Probe.get(game, "gUI");
		// Setting the clock to the limit fails the stage on the coming frames.
		ui.now_time = GameUI.LimitTime;
		untilScreen(FailedScreen.class);
		FailedScreen failed = screen(FailedScreen.class);
		assertTrue(Probe.get(failed, "networkFlag"));
		SPRITETEXT[][] rows = Probe.get(failed, "ranking");
		String[] last = SelectTest.serverRows(2)[4].split(",");
		assertEquals(last[0], rows[4][0].textTexture.lines[0]);
		assertEquals(failed.setTime(Integer.parseInt(last[1])), rows[4][1].textTexture.lines[0]);
		Probe.until(host, () -> (boolean) Probe.get(failed, "animEndFlag"), 300);
		// animNum ends at 23 once the failure animation is over.
		assertEquals(23, (int) Probe.get(failed, "animNum"));

		host.tap(RESULT_X, RESULT_RETRY_Y);
		untilScreen(GameScreen.class);
		GameUI again = Probe.get(play(screen(GameScreen.class)), "gUI");
		again.now_time = GameUI.LimitTime;
		untilScreen(FailedScreen.class);
		host.tap(RESULT_X, RESULT_SELECT_Y);
		untilScreen(SelectScreen.class);
	}

	@Test
	public void unreachableRankingShowsTheErrorWindowOnFailedAndSuccessScreens() throws IOException {
		host = GameHost.launch();
		GameHost.stopRankingServer();
		try {
			SelectTest.toSelect(host);
			// Declines the select screen's error window, then enters stage 1 through its tutorial.
			host.tap(SelectTest.NOT_X, SelectTest.ERROR_BUTTON_Y);
			GameUI ui = Probe.get(enterStage(1), "gUI");
			ui.now_time = GameUI.LimitTime;
			untilScreen(FailedScreen.class);
			NetworkFailedWindow window = Probe.get(GameHost.screen(), "errorWindow");
			assertTrue(Probe.get(window, "enabled"));
			// Declining closes the window and leaves the screen without network data.
			host.tap(SelectTest.NOT_X, SelectTest.ERROR_BUTTON_Y);
			assertFalse(Probe.get(window, "enabled"));
			assertFalse(Probe.get(GameHost.screen(), "networkFlag"));

			host.tap(RESULT_X, RESULT_RETRY_Y);
			untilScreen(GameScreen.class);
			runToGoal(play(screen(GameScreen.class)));
			untilScreen(SuccessScreen.class);
			NetworkFailedWindow successWindow = Probe.get(GameHost.screen(), "errorWindow");
			assertTrue(Probe.get(successWindow, "enabled"));
			// A stage with few players: fewer than five rows come back, and both screens draw them.
			HttpServer few = serveRows("abc,1000,3\n");
			try {
				// Retry asks again, and the one-row server on the same port answers.
				host.tap(SelectTest.RETRY_X, SelectTest.ERROR_BUTTON_Y);
				assertFalse(Probe.get(successWindow, "enabled"));
				assertTrue(Probe.get(GameHost.screen(), "networkFlag"));
				host.tap(RESULT_X, RESULT_RETRY_Y);
				untilScreen(GameScreen.class);
				GameUI last = Probe.get(play(screen(GameScreen.class)), "gUI");
				last.now_time = GameUI.LimitTime;
				untilScreen(FailedScreen.class);
				assertTrue(Probe.get(GameHost.screen(), "networkFlag"));
			} finally {
				few.stop(0);
			}
		} finally {
			if (Probe.get(GameHost.class, "server") == null) GameHost.startRankingServer();
		}
	}
}

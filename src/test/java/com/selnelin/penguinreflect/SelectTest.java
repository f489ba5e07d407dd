package com.selnelin.penguinreflect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.media.MediaPlayer;

import com.selnelin.penguinreflect.GameParts.NetworkFailedWindow;
import com.selnelin.penguinreflect.GameParts.OptionWindow;
import com.selnelin.penguinreflect.Manager.SoundManager;
import com.selnelin.penguinreflect.Manager.TextureManager.TexName;
import com.selnelin.penguinreflect.ScreenFolder.GameScreen;
import com.selnelin.penguinreflect.ScreenFolder.SelectScreen;
import com.selnelin.penguinreflect.ScreenFolder.TitleScreen;
import com.selnelin.penguinreflect.SpriteDerived.Button;
import com.selnelin.penguinreflect.SpriteDerived.FadeRender;
import com.selnelin.penguinreflect.SpriteDerived.SPRITE;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXT;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXTURE;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowCanvas.TextHistoryEvent;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Stage select, ranking, options and a ranking server that can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class SelectTest {

	// Where SelectScreen lays its controls with the select textures' sizes.
	static final float[][] ICONS = {{690, 1690}, {440, 1420}, {690, 1240}, {440, 1070}, {690, 890}, {490, 750}};
	static final float STAGE_IN_X = 390, LEAVE_X = 690, POPUP_Y = 1080, BACK_X = 75, BACK_Y = 85;
	static final float RANKING_X = 1005, OPTION_X = 855, TOP_BUTTON_Y = 85;
	static final float LEFT_ARROW_X = 75, RIGHT_ARROW_X = 1005, ARROW_Y = 960, RANKING_EXIT_Y = 1520;
	/**
	 * Each slider runs from x 240 across 540 pixels, so x 375 sets 0.25 and x 780 sets 1.
	 */
	static final float CLOSE_X = 910, CLOSE_Y = 700, SE_BAR_Y = 912, BGM_BAR_Y = 1182, BAR_LEFT = 240, BAR_LENGTH = 540;
	static final float RETRY_X = 690, NOT_X = 390, ERROR_BUTTON_Y = 1390;

	private GameHost host;

	@After
	public void close() {
		host.controller.pause().stop().destroy();
	}

	/** A returning player taps the title and waits for the select screen's fade. */
	static SelectScreen toSelect(GameHost host) {
		// Saves a player name before tapping, so the title leads to select.
		Global.data.edit().putString(Global.PlayerName, "abc").commit();
		Probe.until(host, () -> GameHost.screen() instanceof TitleScreen && !FadeRender.GetInstance().nowFade(), 80);
		// Taps only after the title's fade ends, within 80 frames.
		host.tap(540, 1500);
		Probe.until(host, () -> GameHost.screen() instanceof SelectScreen && !FadeRender.GetInstance().nowFade(), 80);
		return (SelectScreen) GameHost.screen();
	}

	/** The ranking stand-in's own answer for a stage. */
	static String[] serverRows(int stage) throws IOException {
		// Uses the address the game itself uses, so the answer comes from whatever server is
		// running there.
		HttpURLConnection con = (HttpURLConnection) new URL(Global.RANKING_URL).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			out.write(("stagenum=" + stage).getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = con.getInputStream()) {
			// One line per row with comma-separated fields; split drops a trailing empty line.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n");
		}
	}

	private static String shown(SPRITETEXT text) {
		// Joins the text texture's lines, so multi-line text compares as one string.
		return String.join("\n", text.textTexture.lines);
	}

	@Test
	public void releasedIconsOpenTheStagePopupLockedOnesIgnoreTapsAndStarsShow() {
		host = GameHost.launch();
		// Three stages cleared make icons 1 to 3 tappable; stages 1 and 2 have 2 and 3 stars
		// saved.
		Global.data.edit().putInt(Global.StageClearNum, 3).putInt(Global.gotStarNum + 1, 2)
				.putInt(Global.gotStarNum + 2, 3).commit();
		SelectScreen select = toSelect(host);

		Button[] icons = Probe.get(select, "Select_icons");
		assertTrue(icons[2].getCanPush());
		assertFalse(icons[3].getCanPush());
		SPRITE[][] stars = Probe.get(select, "eachStars");
		assertEquals(2, stars.length);
		// Each star shows through its alpha: stage 1, with 2 stars, has its second lit and its
		// third off.
		assertEquals(1f, stars[0][1].color.alpha, 0);
		assertEquals(0f, stars[0][2].color.alpha, 0);
		assertEquals(1f, stars[1][2].color.alpha, 0);

		// The locked fourth icon leaves the popup closed; the open third one opens it and sets
		// stage_num to 3.
		host.tap(ICONS[3][0], ICONS[3][1]);
		assertFalse(Probe.get(select, "condition_flag"));
		host.tap(ICONS[2][0], ICONS[2][1]);
		assertTrue(Probe.get(select, "condition_flag"));
		assertEquals(3, Global.stage_num);
		assertEquals(TexName.StageName3, ((SPRITETEXTURE) Probe.get(select, "namePosition")).texName);
		// Leave closes the popup.
		host.tap(LEAVE_X, POPUP_Y);
		assertFalse(Probe.get(select, "condition_flag"));

		host.tap(ICONS[0][0], ICONS[0][1]);
		host.tap(STAGE_IN_X, POPUP_Y);
		Probe.until(host, () -> GameHost.screen() instanceof GameScreen, 40);
		assertEquals(1, Global.stage_num);
	}

	@Test
	public void rankingShowsEachStagesFiveRowsAndPagesWithWrapAround() throws IOException {
		host = GameHost.launch();
		SelectScreen select = toSelect(host);
		// Holds, for each stage, five rows of name, time and stars as strings.
		String[][][] data = Probe.get(select, "rankingData");
		for (int stage = 1; stage <= 6; stage++) {
			String[] rows = serverRows(stage);
			for (int row = 0; row < 5; row++) {
				assertArrayEquals(rows[row].split(","), data[stage - 1][row]);
			}
		}

		host.tap(RANKING_X, TOP_BUTTON_Y);
		assertTrue(Probe.get(select, "rankingFlag"));
		SPRITETEXT[][][] plates = Probe.get(select, "ranking");
		SPRITETEXTURE[][][] stars = Probe.get(select, "rankingStar");
		int board = Probe.get(select, "nowDrawBoard");
		ShadowCanvas canvas = shadowOf((Canvas) Probe.get(plates[board][0][0].textTexture, "canvas"));
		TextHistoryEvent name = canvas.getDrawnTextEvent(canvas.getTextHistoryCount() - 1);
		// The last text drawn on the first row's name plate has its baseline at the text size, so
		// it starts at the plate's top.
		assertEquals(name.paint.getTextSize(), name.y, 0.01);
		for (int row = 0; row < 5; row++) {
			assertEquals(data[0][row][0], shown(plates[board][row][0]));
			// Times arrive as numbers and are shown through setTime.
			assertEquals(select.setTime(Integer.parseInt(data[0][row][1])), shown(plates[board][row][1]));
			int earned = Integer.parseInt(data[0][row][2]);
			for (int k = 0; k < 3; k++) {
				// Earned stars show Star and the rest EmptyStar: 2 earned gives Star, Star,
				// EmptyStar.
				assertEquals(k < earned ? TexName.Star : TexName.EmptyStar, stars[board][row][k].texName);
			}
		}

		// The right arrow pages to stage 2; nowDrawBoard is read again because the board in view
		// changes.
		host.tap(RIGHT_ARROW_X, ARROW_Y);
		Probe.until(host, () -> !(boolean) Probe.get(select, "rankingMoveFlag"), 60);
		board = Probe.get(select, "nowDrawBoard");
		assertEquals(TexName.StageName2, ((SPRITETEXTURE[]) Probe.get(select, "rankingStageName"))[board].texName);
		assertEquals(data[1][4][0], shown(plates[board][4][0]));
		// After the slide the board in view is centred at x 540.
		assertEquals(540, ((SPRITETEXTURE[]) Probe.get(select, "rankingBase"))[board].sprite.pos.x, 0.01);

		host.tap(LEFT_ARROW_X, ARROW_Y);
		Probe.until(host, () -> !(boolean) Probe.get(select, "rankingMoveFlag"), 60);
		// Two left steps from stage 2 wrap past stage 1 to stage 6, whose index is 5.
		host.tap(LEFT_ARROW_X, ARROW_Y);
		Probe.until(host, () -> !(boolean) Probe.get(select, "rankingMoveFlag"), 60);
		board = Probe.get(select, "nowDrawBoard");
		assertEquals(5, (int) Probe.get(select, "rankingNum"));
		assertEquals(TexName.StageName6, ((SPRITETEXTURE[]) Probe.get(select, "rankingStageName"))[board].texName);
		assertEquals(540, ((SPRITETEXTURE[]) Probe.get(select, "rankingBase"))[board].sprite.pos.x, 0.01);

		host.tap(540, RANKING_EXIT_Y);
		assertFalse(Probe.get(select, "rankingFlag"));
		host.tap(BACK_X, BACK_Y);
		Probe.until(host, () -> GameHost.screen() instanceof TitleScreen, 40);
	}

	@Test
	public void stagesWithFewerThanFiveRowsOrNoneShowThoseAndHideTheEmptyRows() throws IOException {
		host = GameHost.launch();
		GameHost.stopRankingServer();
		// The replacement answers only stage 1, with one row; every other stage gets none.
		HttpServer few = PlayTest.serveRows("abc,1000,3\n");
		try {
			SelectScreen select = toSelect(host);
			host.tap(RANKING_X, TOP_BUTTON_Y);
			SPRITETEXT[][][] plates = Probe.get(select, "ranking");
			SPRITETEXTURE[][][] stars = Probe.get(select, "rankingStar");
			int board = Probe.get(select, "nowDrawBoard");
			assertEquals("abc", shown(plates[board][0][0]));
			assertEquals(1, stars[board][0][2].sprite.color.alpha, 0);
			// Rows without data are hidden at alpha 0, plates and stars alike.
			assertEquals(0, plates[board][1][0].sprite.color.alpha, 0);
			assertEquals(0, stars[board][1][0].sprite.color.alpha, 0);
			host.tap(RIGHT_ARROW_X, ARROW_Y);
			Probe.until(host, () -> !(boolean) Probe.get(select, "rankingMoveFlag"), 60);
			// Stage 2 got no rows, so even its first plate is hidden.
			assertEquals(0, plates[(int) Probe.get(select, "nowDrawBoard")][0][0].sprite.color.alpha, 0);
		} finally {
			few.stop(0);
			GameHost.startRankingServer();
		}
	}

	@Test
	public void optionSlidersSetAndApplyTheVolumesAndCloseHidesTheWindow() {
		host = GameHost.launch();
		SelectScreen select = toSelect(host);
		OptionWindow options = Probe.get(select, "optionWindow");
		host.tap(OPTION_X, TOP_BUTTON_Y);
		assertTrue(options.getActive());

		// A quarter of the way along the SE bar, 240 + 135 = 375, gives 0.25, and it is applied to
		// every loaded sound effect.
		host.tap(BAR_LEFT + BAR_LENGTH / 4, SE_BAR_Y);
		assertEquals(0.25f, Global.data.getFloat(Global.SEVolume, 1), 1e-4);
		for (Object se : (List<?>) Probe.get(SoundManager.class, "SEList")) {
			assertEquals(0.25f, (float) Probe.get(se, "volume"), 1e-4);
		}
		// The drag runs from half to three quarters of the bar and ends at x 645, setting BGM to
		// 0.75 and leaving SE at 0.25.
		host.drag(BAR_LEFT + BAR_LENGTH / 2, BGM_BAR_Y, BAR_LEFT + BAR_LENGTH * 3 / 4, BGM_BAR_Y);
		assertEquals(0.75f, Global.data.getFloat(Global.BGMVolume, 1), 1e-4);
		MediaPlayer bgm = Probe.get(((List<?>) Probe.get(SoundManager.class, "BGMList")).get(0), "mediaPlayer");
		ShadowMediaPlayer shadow = org.robolectric.Shadows.shadowOf(bgm);
		// The music player's left volume shows the new BGM volume was applied.
		assertEquals(0.75f, shadow.getLeftVolume(), 1e-4);
		assertEquals(0.25f, Global.data.getFloat(Global.SEVolume, 1), 1e-4);

		host.tap(CLOSE_X, CLOSE_Y);
		assertFalse(options.getActive());
	}

	@Test
	public void unreachableRankingShowsTheErrorWindowRetryAsksAgainAndNotDisablesRanking() {
		host = GameHost.launch();
		GameHost.stopRankingServer();
		try {
			SelectScreen select = toSelect(host);
			NetworkFailedWindow window = Probe.get(select, "errorWindow");
			assertTrue(Probe.get(window, "enabled"));

			GameHost.startRankingServer();
			host.tap(RETRY_X, ERROR_BUTTON_Y);
			assertFalse(Probe.get(window, "enabled"));
			assertEquals("aaaaa", ((String[][][]) Probe.get(select, "rankingData"))[5][4][0]);

			// With the server down again, going back and returning asks again and fails.
			GameHost.stopRankingServer();
			host.tap(BACK_X, BACK_Y);
			SelectScreen again = toSelect(host);
			NetworkFailedWindow second = Probe.get(again, "errorWindow");
			assertTrue(Probe.get(second, "enabled"));
			host.tap(NOT_X, ERROR_BUTTON_Y);
			assertFalse(Probe.get(second, "enabled"));
			// Declining disables the ranking button, so tapping it opens nothing.
			assertFalse(((Button) Probe.get(again, "rankingButton")).getCanPush());
			host.tap(RANKING_X, TOP_BUTTON_Y);
			assertFalse(Probe.get(again, "rankingFlag"));
		} finally {
			GameHost.startRankingServer();
		}
	}
}

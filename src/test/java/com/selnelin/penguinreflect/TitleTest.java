/*
 * Drives the title screen through taps and typing on a launched GameHost: the first run's terms,
 * privacy link and name entry, the story board's typing and stills, and the returning player's
 * path to select. title waits up to 80 frames for the title to show with its fade finished before
 * the tests tap it. playStory and assertBrowserOpened are the shared checks.
 */
package com.selnelin.penguinreflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.selnelin.penguinreflect.GameParts.StoryBoard;
import com.selnelin.penguinreflect.Manager.AdBannerManager;
import com.selnelin.penguinreflect.Manager.TextureManager.TexName;
import com.selnelin.penguinreflect.ScreenFolder.SelectScreen;
import com.selnelin.penguinreflect.ScreenFolder.TitleScreen;
import com.selnelin.penguinreflect.SpriteDerived.Button;
import com.selnelin.penguinreflect.SpriteDerived.FadeRender;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXT;
import com.selnelin.penguinreflect.SpriteDerived.SPRITETEXTURE;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** The title's first run (terms, name), the story board, the returning player. */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {

	// Where TitleScreen lays its controls with the title textures' sizes.
	static final float TERMS_X = 540, TERMS_Y = 1190, AGREE_X = 390, DISAGREE_X = 690, POLICY_Y = 1320;
	static final float ENTER_X = 540, ENTER_Y = 1080, INFO_X = 80, INFO_Y = 85, STORY_X = 220, STORY_Y = 95;

	private GameHost host;

	@After
	public void close() {
		host.controller.pause().stop().destroy();
	}

	private TitleScreen title() {
		Probe.until(host, () -> GameHost.screen() instanceof TitleScreen && !FadeRender.GetInstance().nowFade(), 80);
		return (TitleScreen) GameHost.screen();
	}

	private void assertBrowserOpened() {
		// Takes the next activity the host started, which must be a VIEW intent for the privacy
		// page.
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getData().toString().endsWith("privacy.html"));
	}

	/** Plays the started board to its end with taps, returning the stills it showed. */
	private Set<TexName> playStory(StoryBoard board) {
		Set<TexName> stills = new HashSet<>();
		// Bounded at 3000 frames. While a still is changing or a fade runs, only a frame passes;
		// otherwise a center tap advances the text.
		for (int frame = 0; frame < 3000 && board.getActive(); frame++) {
			SPRITETEXTURE still = Probe.get(board, "storyStill");
			stills.add(still.texName);
			if ((boolean) Probe.get(board, "changeStill") || FadeRender.GetInstance().nowFade()) host.frames(1);
			else host.tap(540, 960);
		}
		assertFalse(board.getActive());
		return stills;
	}

	@Test
	public void firstRunShowsTermsThenNameEntryAndSavesALetterName() {
		host = GameHost.launch();
		TitleScreen title = title();
		View banner = Probe.get(AdBannerManager.getInstance(), "bannerLayout");
		assertEquals(View.VISIBLE, banner.getVisibility());

		// A tap low on the title opens the terms, tapping the terms text opens the browser, and
		// disagree closes them without agreeing.
		host.tap(540, 1500);
		assertTrue(Probe.get(title, "isTerms"));
		host.tap(TERMS_X, TERMS_Y);
		assertBrowserOpened();
		host.tap(DISAGREE_X, POLICY_Y);
		assertFalse(Probe.get(title, "isTerms"));
		assertFalse(Probe.get(title, "isAgree"));

		host.tap(540, 1500);
		host.tap(AGREE_X, POLICY_Y);
		assertTrue(Probe.get(title, "isAgree"));
		Button enter = Probe.get(title, "nameEnter");
		// With no name typed, the enter button cannot be pushed and tapping it does not start name
		// input.
		assertFalse(enter.getCanPush());
		host.tap(ENTER_X, ENTER_Y);
		assertFalse(Probe.get(title, "isInputName"));

		// The field drops the digit, leaving pengu, and only then enables enter, which saves the
		// name and starts the story board.
		host.type("pen9gu");
		assertEquals("pengu", Global.edit.getText().toString());
		assertTrue(enter.getCanPush());
		host.tap(ENTER_X, ENTER_Y);
		assertEquals("pengu", Global.data.getString(Global.PlayerName, ""));
		StoryBoard board = Probe.get(title, "board");
		Probe.until(host, board::getActive, 40);
	}

	@Test
	public void storyBoardTypesTwoLinesOnEachOfThreeStillsThenANewPlayerGoesToSelect() {
		host = GameHost.launch();
		TitleScreen title = title();
		host.tap(540, 1500);
		host.tap(AGREE_X, POLICY_Y);
		host.type("abc");
		host.tap(ENTER_X, ENTER_Y);
		StoryBoard board = Probe.get(title, "board");
		Probe.until(host, () -> board.getActive() && (boolean) Probe.get(board, "nowTyping"), 80);

		host.frames(12);
		int typed = Probe.get(board, "nowTextPos");
		assertTrue(typed > 0);
		String[][] texts = Probe.get(board, "texts");
		host.tap(540, 960);
		assertEquals(texts[0][0].length(), (int) Probe.get(board, "nowTextPos"));
		host.tap(540, 960);
		assertEquals(1, (int) Probe.get(board, "nowTextNum"));
		assertEquals(0, (int) Probe.get(board, "nowTextPos"));
		// Up to 400 frames for the second line to finish typing; the text sprite's lines joined
		// with newlines must then equal it.
		Probe.until(host, () -> !(boolean) Probe.get(board, "nowTyping"), 400);
		SPRITETEXT line = Probe.get(board, "storyText");
		assertEquals(texts[0][1], String.join("\n", line.textTexture.lines));

		// Playing on shows all three stills, sets the end flag and, for a new player, reaches
		// select within 5 frames.
		assertEquals(Set.of(TexName.StoryStill0, TexName.StoryStill1, TexName.StoryStill2), playStory(board));
		assertTrue(board.getEndFlag());
		Probe.until(host, () -> GameHost.screen() instanceof SelectScreen, 5);
	}

	@Test
	public void returningPlayerOpensPrivacyReplaysTheStoryAndGoesToSelect() {
		host = GameHost.launch();
		// A saved name makes this a returning player.
		Global.data.edit().putString(Global.PlayerName, "abc").commit();
		TitleScreen title = title();

		// The information button opens the privacy page, and the story button replays the board.
		host.tap(INFO_X, INFO_Y);
		assertBrowserOpened();
		host.tap(STORY_X, STORY_Y);
		StoryBoard board = Probe.get(title, "board");
		Probe.until(host, board::getActive, 40);
		playStory(board);
		// A replay ends back on the title with the board inactive and no further activity started.
		host.frames(1);
		assertTrue(GameHost.screen() instanceof TitleScreen);
		assertFalse(board.getActive());
		assertNull(shadowOf(host.activity).getNextStartedActivity());

		title();
		// For a returning player the same low tap goes to select, and the banner is hidden there.
		host.tap(540, 1500);
		Probe.until(host, () -> GameHost.screen() instanceof SelectScreen, 40);
		View banner = Probe.get(AdBannerManager.getInstance(), "bannerLayout");
		assertEquals(View.GONE, banner.getVisibility());
	}
}

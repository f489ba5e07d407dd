/*
 * Runs the activity through pause, resume and destroy and checks what the game's singletons free
 * and rebuild at each step. It then drives the interstitial ad's timing through its static fields.
 * Stage entry reuses SelectTest's coordinates and PlayTest's start button, and state is read
 * through Probe. close tears down whatever activity is still held.
 */
package com.selnelin.penguinreflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;

import com.selnelin.penguinreflect.GameElements.Commander;
import com.selnelin.penguinreflect.GameElements.Player;
import com.selnelin.penguinreflect.Manager.AdBannerManager;
import com.selnelin.penguinreflect.Manager.AdInterManager;
import com.selnelin.penguinreflect.Manager.CommandManager;
import com.selnelin.penguinreflect.Manager.MapManager;
import com.selnelin.penguinreflect.Manager.PlayerManager;
import com.selnelin.penguinreflect.Manager.SoundManager;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TextureManager.TexName;
import com.selnelin.penguinreflect.ScreenFolder.GameScreen;
import com.selnelin.penguinreflect.ScreenFolder.Screen;
import com.selnelin.penguinreflect.ScreenFolder.TitleScreen;
import com.selnelin.penguinreflect.SpriteDerived.FadeRender;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Pause, resume and destroy; the banner and the interstitial through the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

	private GameHost host;

	@After
	public void close() {
		// A test that destroys by hand nulls host, so this does not destroy twice.
		if (host != null) host.controller.pause().stop().destroy();
	}

	@Test
	public void pauseFreesResumeReloadsAndTheNextSurfaceGoesOnWithTheSameStage() {
		host = GameHost.launch();
		// A StageClearNum of 2 makes the second icon, stage 2, tappable.
		Global.data.edit().putInt(Global.StageClearNum, 2).commit();
		SelectTest.toSelect(host);
		host.tap(SelectTest.ICONS[1][0], SelectTest.ICONS[1][1]);
		host.tap(SelectTest.STAGE_IN_X, SelectTest.POPUP_Y);
		Probe.until(host, () -> GameHost.screen() instanceof GameScreen, 40);
		// Waits out the count-down so the stage is running before the pause.
		Probe.until(host, () -> (boolean) Probe.get(Commander.class, "isStarted"), 200);
		Screen game = GameHost.screen();
		Player player = PlayerManager.getInstance().getPlayer();

		// Pause frees the textures and empties both sound lists.
		host.controller.pause();
		assertNull(TextureManager.GetTexture(TexName.IcePanel));
		assertTrue(((List<?>) Probe.get(SoundManager.class, "BGMList")).isEmpty());
		assertTrue(((List<?>) Probe.get(SoundManager.class, "SEList")).isEmpty());

		host.controller.resume();
		// Resume alone reloads the four sound effects; the textures are checked only after the
		// surface change that follows.
		assertEquals(4, ((List<?>) Probe.get(SoundManager.class, "SEList")).size());
		host.view.onSurfaceChanged(null, GameHost.WIDTH, GameHost.HEIGHT);
		assertNotNull(TextureManager.GetTexture(TexName.IcePanel));
		assertNotNull(TextureManager.GetTexture(TexName.ApplicationBack));
		List<?> bgm = Probe.get(SoundManager.class, "BGMList");
		// The stage's music is first in the BGM list and is playing again.
		assertEquals(SoundManager.SoundName.Game_BGM, Probe.get(bgm.get(0), "sndName"));
		assertTrue(((MediaPlayer) Probe.get(bgm.get(0), "mediaPlayer")).isPlaying());

		// The start tap must raise the penguin (a smaller y) inside the same GameScreen, so the
		// stage went on rather than reloading.
		float y = player.getSprite().pos.y;
		host.tap(PlayTest.START_X, PlayTest.START_Y);
		host.frames(3);
		assertSame(game, GameHost.screen());
		assertTrue(player.getSprite().pos.y < y);
	}

	@Test
	public void destroyClearsTheSingletonsAndStopsTheBannerWhichShowsAgainOnTheNextTitle() {
		host = GameHost.launch();
		host.frames(1);
		View banner = Probe.get(AdBannerManager.getInstance(), "bannerLayout");
		assertEquals(View.VISIBLE, banner.getVisibility());

		// host is cleared after destroying, so close skips it.
		host.controller.pause().stop().destroy();
		host = null;
		assertNull(GameHost.screen());
		assertNull(CommandManager.getInstance().getCommander());
		assertNull(MapManager.getInstance().getMap());
		assertNull(TextureManager.GetTexture(TexName.TitleBack));
		// The old banner view is detached from its parent.
		assertNull(banner.getParent());

		host = GameHost.launch();
		// A second surface change after launch still leads to the title.
		host.view.onSurfaceChanged(null, GameHost.WIDTH, GameHost.HEIGHT);
		host.frames(1);
		assertTrue(GameHost.screen() instanceof TitleScreen);
		View next = Probe.get(AdBannerManager.getInstance(), "bannerLayout");
		assertEquals(View.VISIBLE, next.getVisibility());
		// Lets the title's fade finish before teardown.
		Probe.until(host, () -> !FadeRender.GetInstance().nowFade(), 40);
	}

	@Test
	public void interstitialWaitsForTheStandInAndGoesBackToStayAfterItsTimeOut() {
		host = GameHost.launch();
		host.frames(1);
		// Stops any running ad so ShowAd starts from a known state.
		AdInterManager.StopAd();
		AdInterManager.ShowAd();
		assertTrue(AdInterManager.IsStart());
		long started = Probe.get(AdInterManager.class, "startTime");
		// A second ShowAd while one is starting keeps the first start time.
		AdInterManager.ShowAd();
		assertEquals(started, (long) Probe.get(AdInterManager.class, "startTime"));

		// Five frames are far short of the time-out, so the ad is still starting.
		host.frames(5);
		assertTrue(AdInterManager.IsStart());
		// Backdates the start by just over ten seconds, so the next frame takes the time-out path
		// back to stay without showing the ad.
		Probe.set(AdInterManager.class, "startTime", System.currentTimeMillis() - 10001);
		host.frames(1);
		assertTrue(AdInterManager.IsStay());
		assertFalse(AdInterManager.IsShow());
	}
}

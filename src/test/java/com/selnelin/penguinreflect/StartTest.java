/*
 * Checks what startup loads and shows: the activity's content stack, the shader sources, the title
 * textures and the looping title music. Then, for each of stages 1 to 6, GameScreen must load its
 * textures and build pillars, start and goal where the stage file places them. Each test launches
 * its own GameHost, and close destroys it afterwards.
 */
package com.selnelin.penguinreflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selnelin.penguinreflect.GameElements.Gimic;
import com.selnelin.penguinreflect.GameElements.Map;
import com.selnelin.penguinreflect.Manager.FileManager;
import com.selnelin.penguinreflect.Manager.PlayerManager;
import com.selnelin.penguinreflect.Manager.SoundManager;
import com.selnelin.penguinreflect.Manager.TextureManager;
import com.selnelin.penguinreflect.Manager.TextureManager.TexName;
import com.selnelin.penguinreflect.ScreenFolder.GameScreen;
import com.selnelin.penguinreflect.ScreenFolder.TitleScreen;
import com.selnelin.penguinreflect.SpriteDerived.FadeRender;
import com.selnelin.penguinreflect.SpriteDerived.Panel;
import com.selnelin.penguinreflect.SpriteDerived.TipData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The start with the assets it loads: shaders, title textures, stage textures and stage files. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private GameHost host;

	@After
	public void close() {
		// Pause, stop and destroy run in lifecycle order to tear down the launched activity.
		host.controller.pause().stop().destroy();
	}

	@Test
	public void startShowsTheTitleOverTheGlViewWithNameFieldBannerShadersAndBgm() {
		host = GameHost.launch();
		// The content view holds the GL view, then the shared name field with its two input
		// filters, then the banner's FrameLayout.
		ViewGroup content = host.activity.findViewById(android.R.id.content);
		assertSame(host.view, content.getChildAt(0));
		assertSame(Global.edit, content.getChildAt(1));
		assertEquals(2, Global.edit.getFilters().length);
		assertTrue("banner layout", content.getChildAt(2) instanceof FrameLayout);

		// Only the presence of these names in the shader assets is checked, not their compilation.
		String vertex = FileManager.readText("vertex_shader.vs");
		for (String name : new String[] {"attr_pos", "attr_uv", "attr_color", "uni_halfResolutionSize"}) {
			assertTrue(name, vertex.contains(name));
		}
		assertTrue(FileManager.readText("fragment_shader.fs").contains("uni_tex"));
		assertNotNull(Global.shader);

		// One frame puts the title on screen, still fading in, with every title texture loaded and
		// TitleBack at 1080 by 1920.
		host.frames(1);
		assertTrue(GameHost.screen() instanceof TitleScreen);
		assertTrue(FadeRender.GetInstance().nowFade());
		for (TexName name : new TexName[] {TexName.ApplicationBack, TexName.White, TexName.Black, TexName.TitleBack,
				TexName.TitleSteam, TexName.TitleIce, TexName.TitleLight, TexName.TitleLogo12, TexName.TitleTip,
				TexName.TitleNameFlame, TexName.TitleTermFlame, TexName.TitleAgree, TexName.TitleDisagree,
				TexName.TitleTerm, TexName.TitleNameBox, TexName.TitleNameEnter, TexName.InformationButton,
				TexName.Introduction_Button, TexName.SelnelinLogo, TexName.StoryStill0, TexName.StoryStill1,
				TexName.StoryStill2, TexName.WordFlame}) {
			assertNotNull(name.name(), TextureManager.GetTexture(name));
		}
		assertEquals(1080, TextureManager.GetTexture(TexName.TitleBack).getWidth());
		assertEquals(1920, TextureManager.GetTexture(TexName.TitleBack).getHeight());

		// The first BGM entry is the title music, already playing and set to loop.
		List<?> bgm = Probe.get(SoundManager.class, "BGMList");
		MediaPlayer title = Probe.get(bgm.get(0), "mediaPlayer");
		assertEquals(SoundManager.SoundName.TITLE_BGM, Probe.get(bgm.get(0), "sndName"));
		assertTrue(title.isPlaying());
		assertTrue(title.isLooping());

		// Up to 40 frames are allowed for the fade to finish, and the title must still be showing
		// afterwards.
		Probe.until(host, () -> !FadeRender.GetInstance().nowFade(), 40);
		assertTrue(GameHost.screen() instanceof TitleScreen);
	}

	@Test
	public void eachStageFileBuildsItsPanelsStartAndGoal() {
		host = GameHost.launch();
		for (int stage = 1; stage <= 6; stage++) {
			// stage_num is set before each screen loads, so each pass reads and builds stage1.csv
			// to stage6.csv in turn.
			Global.stage_num = stage;
			String[][] csv = FileManager.readCSV("stage" + stage + ".csv");
			GameScreen screen = new GameScreen();
			screen.Load();
			screen.Init();
			for (TexName name : new TexName[] {TexName.MapBack, TexName.MapGoal, TexName.IceTable, TexName.IcePanel,
					TexName.GirlPenguin, TexName.MapFun, TexName.Gimic0, TexName.Gimic7, TexName.PlayerPenguin,
					TexName.PlayerHit, TexName.PlayerFall1, TexName.PlayerFall4, TexName.GoalAnime, TexName.Tutorial,
					TexName.Count, TexName.Star, TexName.EffectStar2, TexName.UIPanel, TexName.UIFun, TexName.Number,
					TexName.UIPlayButton, TexName.UIOptionButton, TexName.OptionBase, TexName.VolumeBar}) {
				assertNotNull(name.name(), TextureManager.GetTexture(name));
			}

			Map map = Probe.get(screen, "map");
			int pillars = 0;
			// Every cell starting with g is a pillar, and each must appear as an existing pillar
			// on some panel tip.
			for (String[] row : csv) for (String cell : row) if (cell.startsWith("g")) pillars++;
			int built = 0;
			for (Panel panel : (Panel[]) Probe.get(map, "Panels")) {
				for (TipData tip : panel.tipData) if (tip.gimic != null && tip.gimic.isExistence) built++;
			}
			assertEquals("stage " + stage, pillars, built);

			// The start is looked for in row 7 and the goal in row 0. Columns map to x = 290 + 100
			// per column, so column 1 lands at 390, within 5.
			int startColumn = java.util.Arrays.asList(csv[7]).indexOf("S");
			int goalColumn = java.util.Arrays.asList(csv[0]).indexOf("G");
			TipData goal = Probe.get(map, "goal_pos");
			TipData start = Probe.get(map, "start_pos");
			assertTrue(goal.gimic instanceof Gimic);
			assertEquals(290 + goalColumn * 100, goal.sprite.pos.x, 5);
			assertEquals(290 + startColumn * 100, start.sprite.pos.x, 5);
			// The goal lies above y 740 and the start below 1580, and the player begins within 10
			// of the start's x.
			assertTrue(goal.sprite.pos.y < 740 && start.sprite.pos.y > 1580);
			assertEquals(start.sprite.pos.x, PlayerManager.getInstance().getPlayer().getSprite().pos.x, 10);
			// Dest runs before the next stage is built on the same host.
			screen.Dest();
		}
	}
}

/*
 * Covers the local ranking database, sound effect stopping, the interstitial ad cadence and CSV
 * reading. Each test launches a GameHost, which close destroys if one was made.
 */
package com.selnelin.penguinreflect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;

import com.selnelin.penguinreflect.Manager.AdInterManager;
import com.selnelin.penguinreflect.Manager.FileManager;
import com.selnelin.penguinreflect.Manager.SoundManager;
import com.selnelin.penguinreflect.Network.DataOpenHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

/** The local ranking database and the rules under the ads and the stage files. */
@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {

	private GameHost host;

	@After
	public void close() {
		if (host != null) host.controller.pause().stop().destroy();
	}

	/**
	 * Counts rows of the ranking table matching a raw WHERE clause; the clause is pasted into the
	 * SQL, so "1" counts every row.
	 */
	private static int count(SQLiteDatabase db, String where) {
		try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + DataOpenHelper.TABLE_NAME + " WHERE " + where, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	@Test
	public void rankingDatabaseSeedsFiveRowsPerStageAndAnUpgradeDropsAndRecreatesIt() {
		host = GameHost.launch();
		SQLiteDatabase db = new DataOpenHelper(host.activity).getWritableDatabase();
		// Thirty seeded rows are five ranks for each of six stages. In stage 5, rank n holds
		// "aaaaa" and 30000 * n, with stars 3, 3, 2, 2, 1.
		assertEquals(30, count(db, "1"));
		try (Cursor c = db.rawQuery("SELECT rank, name, stocktime, star FROM rankingdb WHERE stagenum = ? ORDER BY rank",
				new String[] {"5"})) {
			int[] stars = {3, 3, 2, 2, 1};
			for (int rank = 1; rank <= 5; rank++) {
				assertTrue(c.moveToNext());
				assertEquals(rank, c.getInt(0));
				assertEquals("aaaaa", c.getString(1));
				assertEquals(30000 * rank, c.getInt(2));
				assertEquals(stars[rank - 1], c.getInt(3));
			}
		}
		db.execSQL("INSERT INTO rankingdb(_id, stagenum, rank, name, stocktime, star) VALUES (31, 0, 6, 'bob', 1, 3)");
		// onUpgrade from 1 to 2 drops the extra row along with the table and reseeds the same 30.
		new DataOpenHelper(host.activity).onUpgrade(db, 1, 2);
		assertEquals(0, count(db, "name = 'bob'"));
		assertEquals(30, count(db, "stagenum IS NOT NULL"));
		db.close();
	}

	/** The device's sound pool, keeping the stream each stop names. */
	@Implements(SoundPool.class)
	public static class StopRecordingSoundPool extends ShadowSoundPool {
		/**
		 * Static and never cleared, so it gathers every stop made in the process.
		 */
		static final List<Integer> stopped = new ArrayList<>();

		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}
	}

	@Test
	@Config(shadows = StopRecordingSoundPool.class)
	public void aSoundEffectIsStoppedByTheStreamItsPlayStarted() {
		host = GameHost.launch();
		SoundManager.StartSound(SoundManager.SEName.Click);
		SoundManager.StopSound(SoundManager.SEName.Click);
		// The pool's play starts stream 1; the loaded sound's own ID is 0.
		assertEquals(List.of(1), StopRecordingSoundPool.stopped);
	}

	@Test
	public void everyThirdClearAsksForTheInterstitial() {
		host = GameHost.launch();
		// playNum is zeroed and any pending ad stopped so the count starts fresh. The first two
		// clears only wait and the third starts the ad; after stopping it, the fourth waits again.
		Probe.set(Util.class, "playNum", 0);
		AdInterManager.StopAd();
		Util.InterManage();
		Util.InterManage();
		assertTrue(AdInterManager.IsStay());
		Util.InterManage();
		assertTrue(AdInterManager.IsStart());
		AdInterManager.StopAd();
		Util.InterManage();
		assertTrue(AdInterManager.IsStay());
	}

	@Test
	public void readCsvSkipsTheHeaderAndTakesItsWidthFromTheFirstRow() {
		host = GameHost.launch();
		// stage2.csv yields 8 rows of 6 cells after its header: row 0 holds the goal G, row 7 the
		// start S, and row 4 column 4 pillar g3.
		String[][] stage = FileManager.readCSV("stage2.csv");
		assertEquals(8, stage.length);
		assertEquals(6, stage[0].length);
		assertArrayEquals(new String[] {"F", "G", "F", "F", "F", "F"}, stage[0]);
		assertEquals("g3", stage[4][4]);
		assertEquals("S", stage[7][4]);
		// A missing file yields a single empty cell rather than an exception.
		assertArrayEquals(new String[][] {{""}}, FileManager.readCSV("missing.csv"));
	}
}

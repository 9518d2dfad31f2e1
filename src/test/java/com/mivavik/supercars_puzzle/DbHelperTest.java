/*
 * Checks dbHelper against the Robolectric application. Settings stored with a type name must come
 * back as that Java type, or as the given default when absent. High scores must be read back for
 * one combination of the three leading numbers, highest first.
 */
package com.mivavik.supercars_puzzle;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {
	dbHelper db = new dbHelper(RuntimeEnvironment.getApplication());

	@Test
	public void settingsComeBackTypedOrAsTheDefault() {
		Date when = new Date(1700000000123L);
		db.setCode("level", 3, "int");
		db.setCode("best", 12345678901L, "long");
		db.setCode("music", false, "boolean");
		db.setCode("played", when, "date");
		db.setCode("name", "Anna", "string");
		// getCode returns Object, so the boxed expected value is compared with equals: 3 must come
		// back as an Integer and 12345678901L as a Long.
		assertEquals(3, db.getCode("level", 0));
		assertEquals(12345678901L, db.getCode("best", 0L));
		assertEquals(false, db.getCode("music", true));
		assertEquals(when, db.getCode("played", null));
		assertEquals("Anna", db.getCode("name", ""));
		// A key that was never set yields the default passed in.
		assertEquals("none", db.getCode("missing", "none"));

		// Setting a key again must change what getCode returns.
		db.setCode("level", 2, "int");
		assertEquals(2, db.getCode("level", 0));
	}

	@Test
	public void highScoresComeBackHighestFirstForTheirGameAndLevel() {
		// Only the first three rows share the keys 1, 2, 0; each of the others differs in one key
		// and must be left out despite its higher score.
		db.setHighScores(1, 2, 0, "2026-12-01", "500");
		db.setHighScores(1, 2, 0, "2026-12-02", "1375");
		db.setHighScores(1, 2, 0, "2026-12-03", "1000");
		db.setHighScores(1, 3, 0, "2026-12-04", "9000");
		db.setHighScores(2, 2, 0, "2026-12-05", "8000");
		db.setHighScores(1, 2, 1, "2026-12-06", "7000");

		Cursor scores = db.getHighScores(1, 2, 0);
		StringBuilder order = new StringBuilder();
		while (scores.moveToNext()) {
			order.append(scores.getString(scores.getColumnIndex("Score"))).append(' ');
		}
		// Compared as text, "500" would come before "1375" and "1000", so this order shows the
		// scores are sorted as numbers.
		assertEquals("1375 1000 500 ", order.toString());
	}
}

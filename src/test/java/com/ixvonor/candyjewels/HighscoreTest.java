/*
 * Plays a Moves game to its end and follows RenderHighscore through the name question, the upload,
 * the table, a replay, a second game over with the interstitial due, and the table opened from the
 * menu. TestGame's input captures each name question, so the test answers them itself on the game
 * thread.
 */
package com.ixvonor.candyjewels;

import static com.ixvonor.candyjewels.TestGame.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HighscoreTest {
	@Test
	public void gameOverAsksTheNameUploadsTheScoreAndShowsTheTable() {
		Game game = start();
		RenderHighscore highscore = game.renderhighscore;
		RenderGame rg = play(RenderGame.MODE_MOVES, new int[] {0, 0, 0}, new int[] {1, 0, 0}, new int[] {2, 1, 0});
		// One move left, so the drag below ends the game.
		run(() -> rg.moves_remaining = 1);
		drag(2, 1, 2, 0); // the last move
		until(10, () -> game.state == Game.STATE_HIGHSCORE);
		assertEquals(1, nameQuestions.size());
		assertTrue(host.calls.contains("loadHighscores " + RenderGame.MODE_MOVES));
		assertFalse(host.calls.contains("showInterstitial")); // less than a minute since the start
		// (345, 150) lies in menuRect, but taps count only once text_input_completed is set.
		tap(345, 150); // Menu waits for the name
		assertFalse(highscore.goToMenu);

		// A blank answer trims to nothing, so the name is asked again.
		run(() -> nameQuestions.get(0).input(" "));
		assertEquals(2, nameQuestions.size());
		run(() -> nameQuestions.get(1).input("Ann"));
		int score = rg.score;
		String upload = "uploadHighscore Ann " + score;
		// Joining every upload call catches a second upload: the result equals one call only if
		// there was exactly one.
		assertEquals(upload, host.calls.stream().filter(c -> c.startsWith("upload")).reduce("", String::concat));
		assertEquals("Ann", game.prefs.getString("name"));
		// Answering calls getHighscores, which resets lines to null until update fetches the table
		// again.
		until(1, () -> field(highscore, "lines") != null);
		assertArrayEquals(new String[] {"1. Ann " + score}, (String[]) field(highscore, "lines"));

		tap(135, 150); // Play again, in the same mode
		until(2, () -> game.state == Game.STATE_RUNNING);
		assertEquals(RenderGame.MODE_MOVES, rg.mode);
		assertEquals(20, rg.moves_remaining);
		run(() -> {
			// A negative timer makes the next game over show the interstitial and reset it to 60;
			// the tolerance of 1 covers frames counted down since.
			highscore.adTimer = -1;
			rg.moves_remaining = 0;
		});
		until(10, () -> game.state == Game.STATE_HIGHSCORE);
		assertTrue(host.calls.contains("showInterstitial"));
		assertEquals(60, highscore.adTimer, 1);
		// Cancel completes the input without uploading, so the upload count below stays 1.
		run(() -> nameQuestions.get(2).canceled());
		assertTrue(highscore.text_input_completed);
		tap(345, 150); // Menu
		until(2, () -> game.state == Game.STATE_MENU);
		assertEquals(1, host.calls.stream().filter(c -> c.startsWith("upload")).count());

		tap(240, 290); // Highscores from the menu: the table, no name asked
		until(2, () -> game.state == Game.STATE_HIGHSCORE && field(highscore, "lines") != null);
		// Opening the table from the menu skips gameover, so no third question is added.
		assertEquals(3, nameQuestions.size());
		assertArrayEquals(new String[] {"1. Ann " + score}, (String[]) field(highscore, "lines"));
	}
}

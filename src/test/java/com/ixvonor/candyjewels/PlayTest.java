package com.ixvonor.candyjewels;

import static com.ixvonor.candyjewels.TestGame.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;

public class PlayTest {
	/** A line of red (0) on the bottom row once the red at (2, 1) is dragged down. */
	static final int[][] ONE_LINE = {{0, 0, 0}, {1, 0, 0}, {2, 1, 0}};

	@Test
	public void aSwapMakingALineScoresAndCostsAMoveOneMakingNoneGoesBack() {
		start();
		RenderGame rg = play(RenderGame.MODE_MOVES, ONE_LINE);
		List<Candy> line = Arrays.asList(rg.grid[0][0], rg.grid[1][0], rg.grid[2][1]);
		drag(2, 1, 2, 0);
		until(2, () -> rg.score > 0);
		assertEquals(60, rg.score); // before any cascade can land
		assertEquals(19, rg.moves_remaining);
		until(2, () -> settled());
		for (Candy c : line) assertFalse(rg.candy.contains(c));
		assertEquals(RenderGame.GRID_WIDTH * RenderGame.GRID_HEIGHT, rg.candy.size());

		int score = rg.score, moves = rg.moves_remaining;
		Candy left = rg.grid[4][5], right = rg.grid[5][5];
		layout();
		drag(4, 5, 5, 5);
		until(2, () -> !settled());
		until(2, () -> settled() && rg.grid[4][5] == left);
		assertEquals(right, rg.grid[5][5]);
		assertEquals(moves, rg.moves_remaining);
		assertEquals(score, rg.score);
	}

	@Test
	public void fourInALineLeaveARowOrColumnClearerAndFiveAnXCandy() {
		start();
		RenderGame rg = play(RenderGame.MODE_MOVES, new int[] {0, 0, 0}, new int[] {1, 0, 0}, new int[] {3, 0, 0},
				new int[] {2, 1, 0}, new int[] {7, 0, 1}, new int[] {7, 1, 1}, new int[] {7, 3, 1}, new int[] {6, 2, 1});
		drag(2, 1, 2, 0);
		until(2, () -> rg.grid[2][0] != null && rg.grid[2][0].type == RenderGame.HORIZONTAL_COMBO);
		drag(6, 2, 7, 2); // it stays, and falls to the bottom of the column
		until(2, () -> rg.grid[7][0] != null && rg.grid[7][0].type == RenderGame.VERTICAL_COMBO);

		// Five: the game draws X or color candy from gen; this seed draws X (a color candy goes off at once).
		layout(new int[] {0, 0, 0}, new int[] {1, 0, 0}, new int[] {3, 0, 0}, new int[] {4, 0, 0}, new int[] {2, 1, 0});
		run(() -> rg.gen.setSeed(4985));
		drag(2, 1, 2, 0);
		until(2, () -> rg.grid[2][0] != null && rg.grid[2][0].type == RenderGame.X_COMBO);
	}

	@Test
	public void aClearerTakesItsRowAndAColorCandyTheColorItMatched() {
		start();
		RenderGame rg = play(RenderGame.MODE_MOVES, ONE_LINE);
		run(() -> rg.grid[1][0].type = RenderGame.HORIZONTAL_COMBO);
		List<Candy> row = new ArrayList<Candy>();
		for (int x = 0; x < RenderGame.GRID_WIDTH; x++) row.add(rg.grid[x][x == 2 ? 1 : 0]);
		drag(2, 1, 2, 0);
		until(2, () -> rg.score > 0);
		assertEquals(8 * 20, rg.score);
		for (Candy c : row) assertFalse(rg.candy.contains(c));

		// Red, the color candy (6) and the red dragged down make a line; the reds side by side on row 5 go too.
		play(RenderGame.MODE_MOVES, new int[] {0, 0, 0}, new int[] {1, 0, 6}, new int[] {2, 1, 0},
				new int[] {6, 5, 0}, new int[] {7, 5, 0});
		List<Candy> reds = new ArrayList<Candy>();
		for (Candy c : rg.candy) if (c.color == 0) reds.add(c);
		drag(2, 1, 2, 0);
		until(2, () -> rg.score > 0);
		for (Candy c : reds) assertFalse(rg.candy.contains(c));
		assertEquals(5 * 20, rg.score);
	}

	@Test
	public void theTwoLinesOfOneSwapGoAndSoDoTwoLinesLandingTogether() {
		start();
		// Red (0) dragged down ends a red line on row 0 and the blue (1) it leaves a blue line on
		// row 1; the twos at (2, 2) and (2, 3) are a pair, one row up once the red line is gone.
		RenderGame rg = play(RenderGame.MODE_MOVES, new int[] {0, 0, 0}, new int[] {1, 0, 0}, new int[] {2, 0, 1},
				new int[] {0, 1, 1}, new int[] {1, 1, 1}, new int[] {2, 1, 0}, new int[] {2, 2, 2});
		List<Candy> lines = Arrays.asList(rg.grid[0][0], rg.grid[1][0], rg.grid[2][1], rg.grid[0][1], rg.grid[1][1], rg.grid[2][0]);
		Candy pair = rg.grid[2][2];
		drag(2, 1, 2, 0);
		until(5, () -> settled() && rg.candyToCheck.isEmpty());
		for (Candy c : lines) assertFalse(rg.candy.contains(c));
		assertTrue(rg.candy.contains(pair));

		// A red and a blue line on row 0, each with one candy that has just landed.
		layout(new int[] {0, 0, 0}, new int[] {1, 0, 0}, new int[] {2, 0, 0}, new int[] {5, 0, 1}, new int[] {6, 0, 1},
				new int[] {7, 0, 1});
		Candy blue = rg.grid[7][0];
		run(() -> rg.candyToCheck.addAll(Arrays.asList(rg.grid[0][0], blue)));
		until(5, () -> settled() && rg.candyToCheck.isEmpty());
		assertFalse(rg.candy.contains(blue));
	}

	@Test
	public void idleShowsAHintOnARealMoveAndABoardWithNoMoveIsRebuilt() {
		start();
		// The only move swaps (2, 0) and (3, 0), on the bottom row.
		RenderGame rg = play(RenderGame.MODE_MOVES, new int[] {0, 0, 0}, new int[] {1, 0, 0}, new int[] {3, 0, 0});
		Candy a = rg.grid[2][0], b = rg.grid[3][0];
		until(5, () -> rg.hintCandy1 != null && rg.hintCandy1.scale > 1);
		assertTrue(Arrays.asList(rg.hintCandy1, rg.hintCandy2).containsAll(Arrays.asList(a, b)));
		assertTrue(rg.candy.contains(a));

		run(() -> {
			rg.cancelHint();
			rg.hintCandy1 = rg.hintCandy2 = null; // as on the first board of a game
		});
		layout();
		Candy old = rg.grid[0][0];
		until(5, () -> !rg.candy.contains(old));
		assertNotSame(old, rg.grid[0][0]);
		assertFalse((Boolean) field(rg, "showingHint"));
	}

	@Test
	public void stagesGrowByHalfWithTheExcessCarriedAndTimeRunsOutThroughTheCountdown() {
		Game game = start();
		RenderGame rg = play(RenderGame.MODE_TIME);
		assertEquals(60, (Float) field(rg, "time_remaining"), 1);
		run(() -> {
			rg.combo = 1;
			rg.addScore(1620);
		});
		until(6, () -> rg.stage == 2);
		assertEquals(120f, (Float) field(rg, "stage_score"), 0);
		assertEquals(2250f, (Float) field(rg, "stage_goal"), 0);

		run(() -> setField(rg, "time_remaining", 0.1f));
		long end = System.nanoTime();
		until(5, () -> game.state == Game.STATE_HIGHSCORE);
		assertTrue((System.nanoTime() - end) / 1e9 > 2.4);
		assertTrue(host.calls.contains("loadHighscores " + RenderGame.MODE_TIME));
		assertFalse(nameQuestions.isEmpty());
	}

	@Test
	public void bPausesAndThePauseMenuResumesSwitchesSoundAndReturnsToTheMenu() {
		Game game = start();
		RenderGame rg = play(RenderGame.MODE_TIME, ONE_LINE);
		hold(Keys.B, () -> rg.paused);
		float time = (Float) field(rg, "time_remaining");
		drag(2, 1, 2, 0);
		sleep(0.3);
		assertEquals(time, (Float) field(rg, "time_remaining"), 0);
		assertTrue(settled());

		tap(246, 720); // Sound
		assertFalse(rg.soundOn);
		assertFalse(game.prefs.getBoolean("soundOn"));
		tap(246, 720);
		assertTrue(rg.soundOn);
		tap(240, 578); // Resume
		assertFalse(rg.paused);
		until(1, () -> (Float) field(rg, "time_remaining") < time);

		hold(Keys.B, () -> rg.paused);
		tap(240, 434); // Menu
		until(2, () -> game.state == Game.STATE_MENU);
	}
}

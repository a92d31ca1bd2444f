package com.ixvonor.candyjewels;

import static com.ixvonor.candyjewels.TestGame.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EffectsTest {
	@Test
	public void aMatchAndItsCascadeLeaveFadingScoresAndBursts() {
		start();
		// Red (0) makes a line on the bottom row; the orange (1) above fall into a line beside the orange at x=3.
		RenderGame rg = play(RenderGame.MODE_MOVES, new int[] {0, 0, 0}, new int[] {1, 0, 0}, new int[] {2, 0, 1},
				new int[] {3, 0, 1}, new int[] {2, 1, 0}, new int[] {1, 1, 1});
		drag(2, 1, 2, 0);
		until(2, () -> !rg.scoreTexts.isEmpty());
		assertEquals(3, rg.scoreTexts.size());
		for (ScoreText s : rg.scoreTexts) {
			assertEquals("20", s.text);
			assertSame(ScoreText.COLORS[0], s.color);
		}
		assertFalse(rg.particles.particles.isEmpty());

		until(2, () -> rg.scoreTexts.stream().anyMatch(s -> s.text.equals("40")));
		assertEquals(3, rg.scoreTexts.stream().filter(s -> s.text.equals("40") && s.color == ScoreText.COLORS[1]).count());

		// Once the newest text is more than half a second old, every burst is gone; the texts follow.
		until(3, () -> rg.scoreTexts.stream().allMatch(s -> s.alpha < 0.45f));
		assertTrue(call(() -> rg.particles.particles.isEmpty()));
		until(1, () -> rg.scoreTexts.isEmpty());
	}
}

/*
 * Walks the menu through both game modes, the highscores, the sound switch and Back, checking
 * state changes and the host calls the game recorded.
 */
package com.ixvonor.candyjewels;

import static com.ixvonor.candyjewels.TestGame.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;

public class MenuTest {
	@Test
	public void menuStartsGamesOpensHighscoresSwitchesSoundAndBackLeaves() throws Exception {
		Game game = start();
		assertTrue(host.calls.contains("showAds true"));

		// (240, 400) lies in movesRect, 360 to 440 high.
		tap(240, 400); // Moves
		until(2, () -> game.state == Game.STATE_RUNNING);
		assertEquals(RenderGame.MODE_MOVES, game.rendergame.mode);
		assertEquals(20, game.rendergame.moves_remaining);
		// Leaving the menu runs its dispose, whose last call hides the banner.
		assertEquals("showAds false", host.calls.get(host.calls.size() - 1));

		play(RenderGame.MODE_TIME); // back on the menu, then Time
		assertEquals(RenderGame.MODE_TIME, game.rendergame.mode);

		run(() -> game.rendergame.goToMenu = true);
		// The menu's first update after returning shows the banner again.
		until(2, () -> host.calls.get(host.calls.size() - 1).equals("showAds true"));
		tap(240, 290); // Highscores
		until(2, () -> game.state == Game.STATE_HIGHSCORE);

		run(() -> game.renderhighscore.goToMenu = true);
		until(2, () -> game.state == Game.STATE_MENU);
		tap(240, 165); // Sound
		assertFalse(game.rendergame.soundOn);
		assertFalse(game.prefs.getBoolean("soundOn"));
		// A new RenderMenu reads soundOn from the preferences in its constructor, so this shows
		// the setting was stored.
		assertFalse(call(() -> new RenderMenu(game.assets, game.batch, host, game.rendergame, game.prefs).rendergame.soundOn));
		tap(240, 165);
		assertTrue(game.rendergame.soundOn);
		assertTrue(game.prefs.getBoolean("soundOn"));

		Thread loop = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().equals("LWJGL Application")).findFirst().get();
		// Back, read through the input proxy's isKeyPressed, should open the app wall and end the
		// game loop thread, which join waits up to 5 s for.
		run(() -> key = Keys.BACK);
		loop.join(5000);
		assertFalse("Back left the game running", loop.isAlive());
		assertTrue(host.calls.contains("showAppWall"));
	}
}

/*
 * Drives the one shared running game from TestGame to check the rate prompt across launches, and
 * how music, pause and resume react. Each step runs on the game thread through run or call, and
 * the recording host shows which platform calls the game made.
 */
package com.ixvonor.candyjewels;

import static com.ixvonor.candyjewels.TestGame.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTest {
	@Test
	public void theRatePromptComesEachLaunchUntilAnsweredDownloadOrNo() {
		Game game = start();
		// The prompt's pending flag is stored in the preferences under the package name.
		String key = host.getPackage();
		until(3, () -> host.confirms.size() == 1); // 1.5 s after loading
		sleep(0.5);
		assertEquals(1, host.confirms.size());
		// Later keeps the flag true, so the next launch asks again.
		run(() -> host.confirms.get(0).later());
		assertTrue(game.prefs.getBoolean(key, false));

		// launch renders for 2.5 s, longer than the 1.5 s delay, so a pending prompt would have
		// appeared by now.
		launch();
		assertEquals(2, host.confirms.size());
		run(() -> host.confirms.get(1).download());
		assertTrue(host.calls.contains("openURL market://details?id=" + key));
		assertFalse(game.prefs.getBoolean(key, true));
		launch();
		// Download cleared the flag, so this launch adds no prompt.
		assertEquals(2, host.confirms.size());

		// Setting the flag first shows that No clears it by itself.
		run(() -> {
			game.prefs.putBoolean(key, true);
			host.confirms.get(0).no();
		});
		assertFalse(game.prefs.getBoolean(key, true));
	}

	/** The next start, in this window: a new Game created and rendered on the game thread for 2.5 s. */
	static void launch() {
		Game next = call(() -> {
			Game g = new Game(host);
			g.create();
			return g;
		});
		long end = System.nanoTime() + 2500000000L;
		while (System.nanoTime() < end) run(next::render);
	}

	@Test
	public void musicFollowsTheSoundSettingAndPauseAndResumeReachGameAdsAndMusic() {
		Game game = start();
		until(2, () -> game.assets.music.isPlaying());
		// (240, 165) lies inside the menu's sound rectangle, 150 to 330 by 120 to 210.
		tap(240, 165); // Sound off on the menu
		until(1, () -> !game.assets.music.isPlaying());
		tap(240, 165);
		until(1, () -> game.assets.music.isPlaying());

		RenderGame rg = play(RenderGame.MODE_TIME);
		// Cleared so the checks below see only the calls made by pause and resume.
		host.calls.clear();
		assertFalse(call(() -> {
			game.pause();
			return game.assets.music.isPlaying();
		}));
		assertTrue(rg.paused);
		assertTrue(host.calls.contains("destroy"));
		run(game::resume);
		assertTrue(host.calls.contains("resumeAds"));

		run(() -> {
			rg.paused = false;
			// With the game over, pause must leave paused false.
			rg.gameOver = true; // as once the end countdown has run out
			game.pause();
		});
		assertFalse(rg.paused);
	}
}

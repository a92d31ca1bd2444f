/*
 * Starts the game and checks that, once it reaches the menu, every region of the four candy rows
 * and every other asset listed here is set on the AssetLoader.
 */
package com.ixvonor.candyjewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class LoadingTest {
	@Test
	public void loadingEndsInTheMenuWithEveryAssetSet() {
		Game game = TestGame.start();
		AssetLoader a = game.assets;
		assertEquals(Game.STATE_MENU, game.state);
		// Each row is checked element by element, so a single missing region fails.
		for (TextureRegion[] row : new TextureRegion[][] {a.candyR, a.hCandyR, a.vCandyR, a.xCandyR}) {
			for (TextureRegion r : row) assertNotNull(r);
		}
		for (Object o : new Object[] {a.cCandyR, a.bkR, a.bk_scoreOverlayR, a.progressBarR, a.highscoresR,
				a.highscoreOverlayR, a.menuR, a.soundOnR, a.pausedmenuR, a.pausedSoundR, a.font, a.fontGUI,
				a.combo, a.combo2, a.stageCleared, a.wrongSwap, a.music}) {
			assertNotNull(o);
		}
	}
}

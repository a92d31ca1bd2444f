package com.ixvonor.candyjewels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

/**
 * The main menu: a Time game, a Moves game, the highscores and the sound switch, with the banner ad
 * shown while the menu is up.
 */
public class RenderMenu {
	private static final float Sx = RenderGame.Sx, Sy = RenderGame.Sy;
	AssetLoader assets;
	SpriteBatch batch;
	Communicator communicator;
	RenderGame rendergame;
	Preferences prefs;
	Rectangle timeRect, movesRect, highscoreRect, soundRect;
	private boolean showingAds;
	public boolean goToPlay, goToHighscore;
	public int mode;

	public RenderMenu(AssetLoader assets, SpriteBatch batch, Communicator communicator, RenderGame rendergame, Preferences prefs){
		this.assets = assets;
		this.batch = batch;
		this.communicator = communicator;
		this.rendergame = rendergame;
		this.prefs = prefs;
		// The pause menu stores this setting; it is read back here once at start.
		rendergame.soundOn = prefs.getBoolean("soundOn", true);
		// Same 480x800 layout as RenderGame's buttons, y measured from the bottom.
		timeRect = new Rectangle(90*Sx, 470*Sy, 300*Sx, 80*Sy);
		movesRect = new Rectangle(90*Sx, 360*Sy, 300*Sx, 80*Sy);
		highscoreRect = new Rectangle(90*Sx, 250*Sy, 300*Sx, 80*Sy);
		soundRect = new Rectangle(150*Sx, 120*Sy, 180*Sx, 90*Sy);
	}

	public void update(float delta){
		if (!showingAds){
			communicator.showAds(true);
			showingAds = true;
		}
		float x = Gdx.input.getX();
		float y = Gdx.graphics.getHeight() - Gdx.input.getY();
		if (Gdx.input.justTouched()){
			if (timeRect.contains(x, y)){
				mode = RenderGame.MODE_TIME;
				goToPlay = true;
			}
			else if (movesRect.contains(x, y)){
				mode = RenderGame.MODE_MOVES;
				goToPlay = true;
			}
			else if (highscoreRect.contains(x, y)) goToHighscore = true;
			else if (soundRect.contains(x, y)){
				rendergame.soundOn = !rendergame.soundOn;
				prefs.putBoolean("soundOn", rendergame.soundOn);
				prefs.flush();
			}
		}
	}

	public void draw(){
		batch.begin();
		batch.draw(assets.menuR, 0, 100*Sy, 480*Sx, 700*Sy);
		if (rendergame.soundOn) batch.draw(assets.soundOnR, 280*Sx, 140*Sy, 30*Sx, 51*Sy);
		batch.end();
	}

	public void dispose(){
		goToPlay = false;
		goToHighscore = false;
		showingAds = false;
		communicator.showAds(false);
	}
}

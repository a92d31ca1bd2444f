package com.ixvonor.candyjewels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

/**
 * The highscore table of a game mode. After a game over it asks the player's name, uploads the
 * score and shows it; an interstitial is shown at a game over at most once a minute.
 */
public class RenderHighscore {
	private static final float Sx = RenderGame.Sx, Sy = RenderGame.Sy;
	AssetLoader assets;
	SpriteBatch batch;
	Communicator communicator;
	Preferences prefs;
	Rectangle playRect, menuRect;
	private String[] lines;
	private int score, mode;
	private boolean showScore;
	public boolean text_input_completed, goToPlay, goToMenu;
	// Seconds until the next interstitial may show; Game counts it down on every screen.
	public float adTimer = 60;

	private TextInputListener nameListener = new TextInputListener(){
		@Override
		public void input(String name){
			if (name.trim().length() == 0){ //blank: ask again
				askName();
				return;
			}
			prefs.putString("name", name);
			prefs.flush();
			communicator.uploadHighscore(name, score);
			text_input_completed = true;
			getHighscores();
		}

		@Override
		public void canceled(){
			text_input_completed = true;
		}
	};

	public RenderHighscore(AssetLoader assets, SpriteBatch batch, Communicator communicator, Preferences prefs){
		this.assets = assets;
		this.batch = batch;
		this.communicator = communicator;
		this.prefs = prefs;
		playRect = new Rectangle(40*Sx, 110*Sy, 190*Sx, 80*Sy);
		menuRect = new Rectangle(250*Sx, 110*Sy, 190*Sx, 80*Sy);
	}

	public void gameover(int score, int mode){
		this.score = score;
		this.mode = mode;
		showScore = true;
		text_input_completed = false;
		getHighscores();
		askName();
		if (adTimer < 0){
			communicator.showInterstitial();
			adTimer = 60;
		}
	}

	private void askName(){
		// On the desktop the answer comes back on the game thread through Gdx.app.postRunnable.
		Gdx.input.getTextInput(nameListener, "Enter your name", prefs.getString("name"));
	}

	public void getHighscores(){
		communicator.loadHighscores(mode);
		lines = null;
	}

	public void update(float delta){
		// On the phone the table arrives some time after it is asked for.
		if (lines == null) lines = communicator.recieveHighscores();
		float x = Gdx.input.getX();
		float y = Gdx.graphics.getHeight() - Gdx.input.getY();
		if (text_input_completed && Gdx.input.justTouched()){
			if (playRect.contains(x, y)) goToPlay = true;
			else if (menuRect.contains(x, y)) goToMenu = true;
		}
		batch.begin();
		batch.draw(assets.highscoresR, 0, 100*Sy, 480*Sx, 700*Sy);
		assets.fontGUI.setScale(Sx, Sy);
		if (lines == null) assets.fontGUI.draw(batch, "Loading...", 70*Sx, 680*Sy);
		else {
			for (int i = 0; i < lines.length; i++){
				assets.fontGUI.draw(batch, lines[i], 70*Sx, (680 - i * 38)*Sy);
			}
		}
		if (showScore){
			batch.draw(assets.highscoreOverlayR, 121*Sx, 225*Sy, 239*Sx, 82*Sy);
			assets.fontGUI.drawWrapped(batch, "Score: " + score, 121*Sx, 275*Sy, 239*Sx, BitmapFont.HAlignment.CENTER);
		}
		batch.end();
	}

	public void dispose(){
		goToPlay = false;
		goToMenu = false;
		showScore = false;
	}
}

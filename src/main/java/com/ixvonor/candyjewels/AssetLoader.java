/*
 * Loads the game's textures, sounds and music through a libGDX AssetManager while drawing a splash
 * image each frame. The caller must call update once per frame until done turns true. At that
 * point createTextureRegions has cut regions and built fonts from the loaded textures, and the
 * splash texture and its own batch have been released. The splash texture and batch are created
 * eagerly at construction so something can be drawn before any queued file has finished. dispose
 * frees every asset the manager holds.
 */
package com.ixvonor.candyjewels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AssetLoader {
	/**
	 * Each candy array has six entries, one per color index 0 to 5; candyR, hCandyR, vCandyR and
	 * xCandyR take the same six columns from different rows of candies.png.
	 */
	TextureRegion[] candyR = new TextureRegion[6];
	TextureRegion[] hCandyR = new TextureRegion[6];
	TextureRegion[] xCandyR = new TextureRegion[6];
	TextureRegion[] vCandyR = new TextureRegion[6];
	
	SpriteBatch batch = new SpriteBatch();
	
	/**
	 * Loaded directly rather than through the manager so the splash is ready on the very first
	 * frame; disposeLoading frees it once loading ends.
	 */
	Texture loadingScreenT = new Texture(Gdx.files.internal("loadingscreen.png"));
	TextureRegion loadingScreenR;
	
	TextureRegion progressBarR;
	
	Texture highscoresT;
	TextureRegion highscoresR;
	TextureRegion highscoreOverlayR;

	Texture candiesT;
	TextureRegion cCandyR;

	TextureRegion bkR;
	
	TextureRegion bk_scoreOverlayR;

	Texture menuT;
	TextureRegion menuR;

	Texture pausedmenuT;
	TextureRegion pausedmenuR;
	
	Texture fontT;
	BitmapFont font;
	
	Texture fontGUIT; 
	BitmapFont fontGUI;
	
	Texture candyjewelsT;
	
	public AssetManager manager;

	TextureRegion cannonR;
	
	TextureRegion soundOnR;
	TextureRegion pausedSoundR;
	TextureRegion highScoreR;
	
	Sound combo;
	Sound combo2;
	Sound stageCleared;
	Sound wrongSwap;
	
	Music music;
	
	/**
	 * Set only in update after every queued asset is loaded; until then the regions, fonts, sounds
	 * and music fields are still null.
	 */
	public boolean done;
	
	public AssetLoader() {
		loadingScreenT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// A 480 by 800 area of the splash image, which renderLoadingScreen stretches over the
		// whole screen.
		loadingScreenR = new TextureRegion(loadingScreenT, 0, 0, 480, 800);
		
		
		manager = new AssetManager();
		
		// One parameter object with linear min and mag filters is shared by every queued texture,
		// so all of them scale smoothly when drawn at sizes other than their pixel size.
		TextureParameter param = new TextureParameter();
		param.minFilter = TextureFilter.Linear;
		param.magFilter = TextureFilter.Linear;
		
		// Queuing only records the requests; the files actually load over later manager.update
		// calls.
		manager.load("candyjewels.png", Texture.class, param);
		manager.load("font.png", Texture.class, param);
		manager.load("candies.png", Texture.class, param);
		manager.load("fontgui.png", Texture.class, param);
		manager.load("highscores.png", Texture.class, param);
		manager.load("pausedmenu.png", Texture.class, param);
		manager.load("menu.png", Texture.class, param);
		
		manager.load("combo.mp3", Sound.class);
		manager.load("combo2.mp3", Sound.class);
		manager.load("stageCleared.mp3", Sound.class);
		manager.load("wrongSwap.mp3", Sound.class);
		
		manager.load("music.ogg", Music.class);
		
	}
		
	/**
	 * The first manager.update advances loading; the second advances it again and its result
	 * decides completion, so regions are built on the same frame the queue empties.
	 */
	public void update() {
		manager.update();
		renderLoadingScreen();
		// AssetManager.update returns true once nothing is left queued, which is the precondition
		// for the manager.get calls in createTextureRegions.
		if(manager.update()) {
			createTextureRegions();
			done = true;
			disposeLoading();
		}
	}
	
	public void renderLoadingScreen() {
		batch.begin();
			batch.draw(loadingScreenR, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch.end();
	}
	
	/**
	 * Must run only after loading has finished, because AssetManager.get throws for an asset that
	 * is not yet loaded.
	 */
	public void createTextureRegions() {
		candyjewelsT = manager.get("candyjewels.png", Texture.class);
		
		// candyjewels.png packs several images: the score overlay in rows 0 to 48, the background
		// from row 49 for 651 rows, and the progress bar at row 718, 31 rows high.
		bkR = new TextureRegion(candyjewelsT, 0, 49, 480, 651);
		bk_scoreOverlayR = new TextureRegion(candyjewelsT, 0, 0, 480, 49);
		progressBarR = new TextureRegion(candyjewelsT, 0, 718, 480, 31);
		
		candiesT = manager.get("candies.png", Texture.class);
		// Candy cells are 60 by 60 with uneven column offsets 8, 86, 161, 236, 319 and 393; the
		// rows start near y 4, 74, 149 and 229, and cCandyR sits at y 303.
		candyR[0] = new TextureRegion(candiesT, 8, 4, 60, 60);
		candyR[1] = new TextureRegion(candiesT, 86, 5, 60, 60);
		candyR[2] = new TextureRegion(candiesT, 161, 3, 60, 60);
		candyR[3] = new TextureRegion(candiesT, 236, 4, 60, 60);
		candyR[4] = new TextureRegion(candiesT, 319, 4, 60, 60);
		candyR[5] = new TextureRegion(candiesT, 393, 4, 60, 60);
		
		hCandyR[0] = new TextureRegion(candiesT, 8, 74, 60, 60);
		hCandyR[1] = new TextureRegion(candiesT, 86, 74, 60, 60);
		hCandyR[2] = new TextureRegion(candiesT, 161, 74, 60, 60);
		hCandyR[3] = new TextureRegion(candiesT, 236, 74, 60, 60);
		hCandyR[4] = new TextureRegion(candiesT, 319, 74, 60, 60);
		hCandyR[5] = new TextureRegion(candiesT, 393, 74, 60, 60);
		
		vCandyR[0] = new TextureRegion(candiesT, 8, 149, 60, 60);
		vCandyR[1] = new TextureRegion(candiesT, 86, 149, 60, 60);
		vCandyR[2] = new TextureRegion(candiesT, 161, 149, 60, 60);
		vCandyR[3] = new TextureRegion(candiesT, 236, 149, 60, 60);
		vCandyR[4] = new TextureRegion(candiesT, 319, 149, 60, 60);
		vCandyR[5] = new TextureRegion(candiesT, 393, 149, 60, 60);
		
		xCandyR[0] = new TextureRegion(candiesT, 8, 229, 60, 60);
		xCandyR[1] = new TextureRegion(candiesT, 86, 229, 60, 60);
		xCandyR[2] = new TextureRegion(candiesT, 161, 229, 60, 60);
		xCandyR[3] = new TextureRegion(candiesT, 236, 229, 60, 60);
		xCandyR[4] = new TextureRegion(candiesT, 319, 229, 60, 60);
		xCandyR[5] = new TextureRegion(candiesT, 393, 229, 60, 60);
		
		cCandyR = new TextureRegion(candiesT, 8, 303, 60, 60);
		
		highscoresT = manager.get("highscores.png", Texture.class);
		highscoresR = new TextureRegion(highscoresT, 0, 0, 480, 700);
		highscoreOverlayR = new TextureRegion(highscoresT, 9, 710, 239, 82);
		
		menuT = manager.get("menu.png", Texture.class);
		menuR = new TextureRegion(menuT, 0, 0, 480, 700);
		soundOnR = new TextureRegion(menuT, 12, 715, 30, 51);
		
		pausedmenuT = manager.get("pausedmenu.png", Texture.class);
		pausedmenuR = new TextureRegion(pausedmenuT, 0, 0, 480, 700);
		pausedSoundR = new TextureRegion(pausedmenuT, 11, 809, 59, 97);
		
		fontT = manager.get("font.png", Texture.class);
		// The managed texture is handed to the BitmapFont as its page, so the glyph coordinates in
		// font.fnt are read against this 512 by 512 region.
		TextureRegion fontR = new TextureRegion(fontT, 0, 0, 512, 512);
		font = new BitmapFont(Gdx.files.internal("font.fnt"), fontR, false);
		
		fontGUIT = manager.get("fontgui.png", Texture.class);
		TextureRegion font2R = new TextureRegion(fontGUIT, 0, 0, 512, 256);
		fontGUI = new BitmapFont(Gdx.files.internal("fontgui.fnt"), font2R, false);
		
		combo = manager.get("combo.mp3", Sound.class);
		combo2 = manager.get("combo2.mp3", Sound.class);
		wrongSwap = manager.get("wrongSwap.mp3", Sound.class);
		stageCleared = manager.get("stageCleared.mp3", Sound.class);
		
		music = manager.get("music.ogg", Music.class);
		// Volume is set once here; Game then plays or pauses this music each frame according to
		// the sound setting.
		music.setVolume(0.7f);
	}
	
	public void dispose() {
		// Unloads every asset the manager holds, so no region or sound from it is usable
		// afterwards, and stops the manager's loading thread.
		manager.dispose();
	}
	
	/**
	 * Frees only the splash texture and this class's private batch, not any managed asset; update
	 * calls it right after setting done.
	 */
	public void disposeLoading() {
		loadingScreenT.dispose();
		batch.dispose();
	}
}

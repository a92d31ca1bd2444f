/*
 * Runs the game as a libGDX state machine over loading, menu, highscore and running screens.
 * create builds the shared batch, assets, preferences and the three screen objects. Each render
 * clears the screen, clamps delta, and lets the current screen update and draw. A screen requests
 * a switch by setting flags such as goToPlay or goToMenu, which render acts on. After every switch
 * a 0.15 second delay must elapse before the next switch, so one touch or key press cannot trigger
 * two screens in a row.
 */
package com.ixvonor.candyjewels;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Game implements ApplicationListener, Communicator {

    /**
     * Enables the one-time download prompt in render.
     */
    protected static final boolean GOOGLE_PLAY = true;

    private Communicator communicator;

	AssetLoader assets;
	SpriteBatch batch;
	Preferences prefs;

	RenderMenu rendermenu;
	RenderGame rendergame;
	RenderHighscore renderhighscore;
	
	private float delay;
	/**
	 * The prompt check runs once, 1.5 seconds after loading ends; afterwards the timer stays
	 * negative.
	 */
	private float promptTimer = 1.5f;

	//States
	protected final static int STATE_LOADING = 0;
	protected final static int STATE_MENU = 1;
	protected final static int STATE_HIGHSCORE = 2;
	protected final static int STATE_RUNNING = 3;

	int state = STATE_LOADING;
	
	private String packageName;
	
	Game(Communicator communicator) {
		this.communicator = communicator;
	}
	
    @Override
	public void create() {
		
		batch = new SpriteBatch();
		
		assets = new AssetLoader();
		
		prefs = Gdx.app.getPreferences("candyjewels");

		renderhighscore = new RenderHighscore(assets, batch, communicator, prefs);
		
		rendergame = new RenderGame(assets, batch, prefs, renderhighscore);
		rendermenu = new RenderMenu(assets, batch, communicator, rendergame, prefs);
		
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
	}
	
	@Override
	public void dispose() {
		batch.dispose();
		assets.dispose();
	}

	@Override
	public void render() {
		
		// Caps each step: after a 0.2 second stall the game advances only 0.04 seconds.
		float delta = Math.min(0.04f, Gdx.graphics.getDeltaTime());
	
		if (Gdx.graphics.isGL20Available()) {
			Gdx.graphics.getGL20().glClearColor(0f, 0f, 0f, 1f);
			Gdx.graphics.getGL20().glClear(GL10.GL_COLOR_BUFFER_BIT);

		} else if (Gdx.graphics.isGL11Available()){
			Gdx.graphics.getGL11().glClearColor(0f, 0f, 0f, 1f);
			Gdx.graphics.getGL11().glClear(GL10.GL_COLOR_BUFFER_BIT);

		} else {
			Gdx.graphics.getGL10().glClearColor(0f, 0f, 0f, 1f);
			Gdx.graphics.getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);
		}
		
		// The delay stops decreasing once negative; transitions wait for delay < 0.
		if(delay >= 0) delay -= delta;
		
		if(state != STATE_LOADING) {
			
		    if(GOOGLE_PLAY) {


		        if(promptTimer >= 0) {
                    promptTimer -= delta;
                    if(promptTimer < 0) {

                        packageName = communicator.getPackage();

                        // Prompts when no answer is stored or the stored answer is true, which
                        // later writes; download and no write false and stop further prompts.
                        if(!prefs.contains(packageName) || prefs.getBoolean(packageName)) {
                            showConfirmDialog();
                        }

                    }
                }
            }
			
			// Counts down the highscore screen's adTimer on every non-loading frame.
			if(renderhighscore.adTimer >= 0) renderhighscore.adTimer -= delta;
			
			// This check runs only after loading, because music is null before
			// createTextureRegions.
			if(rendergame.soundOn) {
				if(!assets.music.isPlaying()) {
					assets.music.play();
				}
			} else {
				if(assets.music.isPlaying()) {
					assets.music.pause();
				}
			}
		}
		
		if (state == STATE_RUNNING) {
			// The game is still drawn during the delay, but its state is frozen.
			if(delay < 0) rendergame.update(delta);
			rendergame.draw();
			if(rendergame.goToMenu) {
				delay = 0.15f;
				rendergame.dispose();
				state = STATE_MENU;
			} else if(rendergame.goToHighscore) {
				delay = 0.15f;
				rendergame.dispose();
				state = STATE_HIGHSCORE;
			}
		} else if (state == STATE_MENU) {
			rendermenu.update(delta);
			rendermenu.draw();
			
			if(Gdx.input.isKeyPressed(Keys.BACK) && delay < 0) {
				communicator.showAppWall();
				Gdx.app.exit();
			}
			
			if(rendermenu.goToPlay && delay < 0) {
				delay = 0.15f;
				rendergame.newGame(rendermenu.mode);
				rendermenu.dispose();
				state = STATE_RUNNING;
			} else if(rendermenu.goToHighscore && delay < 0) {
				rendermenu.dispose();
				// Set before fetching the scores on the path from the menu.
				renderhighscore.text_input_completed = true;
				delay = 0.15f;
				renderhighscore.getHighscores();
				state = STATE_HIGHSCORE;
			}
		} else if (state == STATE_HIGHSCORE) {
			renderhighscore.update(delta);
			if (renderhighscore.goToPlay && delay < 0) {
				delay = 0.15f;
				// Reuses the mode last chosen on the menu.
				rendergame.newGame(rendermenu.mode);
				state = STATE_RUNNING;
				renderhighscore.dispose();
			} else if(renderhighscore.goToMenu && delay < 0) {
				delay = 0.15f;
				state = STATE_MENU;
				renderhighscore.dispose();
			}
			
		} else if (state == STATE_LOADING) {
			// Stays in loading until every asset is ready, then moves to the menu.
			assets.update();		
			if(assets.done) {
				state = STATE_MENU;
			}
		}
	}

	/**
	 * Each answer is stored under the package name and flushed at once, so it outlives the
	 * process.
	 */
	private void showConfirmDialog() {
	    communicator.confirm(new ConfirmInterface() {

            @Override
            public void download() {
                communicator.openURL("market://details?id=" + packageName);
                prefs.putBoolean(packageName, false);
                prefs.flush();
            }

            @Override
            public void later() {
                prefs.putBoolean(packageName, true);
                prefs.flush();
            }

            @Override
            public void no() {
                prefs.putBoolean(packageName, false);
                prefs.flush();
            }
        });
    }

    @Override
	public void resize(int width, int height) {

	}

	@Override
	public void pause() {
		// Only an unfinished running game is marked paused.
		if(state == STATE_RUNNING && rendergame.gameOver == false) {
			rendergame.paused = true;
		}
		communicator.destroy();
		
		// music is only available once loading has finished
		if(assets.music != null && assets.music.isPlaying()) {
			assets.music.pause();
		}
	}

	@Override
	public void resume() {
		// Back and menu key capture are applied again on every resume.
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		communicator.resumeAds();
	}

	/**
	 * Game's own Communicator methods do nothing; platform work goes through the communicator
	 * passed to the constructor.
	 */
	@Override
	public void showAds(boolean show) {}

	@Override
	public void openURL(String url) {}

	@Override
	public void loadHighscores(int i) {}

	@Override
	public String[] recieveHighscores() {return null;}

	@Override
	public void uploadHighscore(String name, int score) {}

    @Override
    public String getPackage() {return null;}

	@Override
	public void confirm(ConfirmInterface confirmInterface) {}

	@Override
	public void showAppWall() {}

	@Override
	public void destroy() {}

	@Override
	public void resumeAds() {}

    @Override
    public void showInterstitial() {}
}

/*
 * Runs one match-three candy board: it keeps the 8-by-10 grid, turns touches into swaps, finds and
 * clears lines, drops and refills candy, scores, and draws the board and its HUD. The screen calls
 * update then draw each frame. update steps the animations and returns early while any candy is
 * still tweening, so swap checks, cascades and hints only run on a settled board. Candy sits both
 * in the flat candy list and in grid, and removal keeps the two in step. Row 0 is the bottom row,
 * and rows count upward.
 */
package com.ixvonor.candyjewels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;
import java.util.Random;

public class RenderGame {
	/**
	 * Dividing the real screen size by 480x800 gives these factors, so every hard-coded layout
	 * number below is in 480x800 units and is multiplied by Sx or Sy.
	 */
	protected static final float Sx = Gdx.graphics.getWidth() / 480f; //Scale, to adjust game to screen size
	protected static final float Sy = Gdx.graphics.getHeight()/ 800f;
	protected static final int MODE_TIME = 0;
	protected static final int MODE_MOVES = 1;
	protected static final int STAGE_GOAL = 1500;
	protected static final int	ALL_COLORS = 6;
	protected static final int GRID_WIDTH = 8;
	protected static final int GRID_HEIGHT = 10;
	protected static final int GRID_TOP = 20;
	//candy types
	protected static final int NO_COMBO = 0;
	protected static final int HORIZONTAL_COMBO = 1;
	protected static final int VERTICAL_COMBO = 2;
	protected static final int X_COMBO = 3;
	protected static final int COLOR_COMBO = 4;
	Candy cToSwap;
	/**
	 * Allocated GRID_TOP rows high, but every loop here only walks the first GRID_HEIGHT rows.
	 */
	public Candy[][] grid = new Candy[GRID_WIDTH][GRID_TOP];
	Random gen = new Random();
	Rectangle resumeRect, menuRect, soundRect;
	ArrayList<Candy> candy = new ArrayList<Candy>(); 
	ArrayList<Candy> candyToCheck = new ArrayList<Candy>();
	ArrayList<Candy> candyToRemove = new ArrayList<Candy>();
	ArrayList<Candy> hintArray = new ArrayList<Candy>();
	ArrayList<ScoreText> scoreTexts = new ArrayList<ScoreText>();
	Candy hintCandy1, hintCandy2;
	RenderHighscore highS;
	AssetLoader assets;
	SpriteBatch batch;
	Preferences prefs;
	Particles particles;
	/**
	 * The *_alpha fields fade by delta each frame in uiAnimations, and a value of 0 hides the
	 * matching overlay in draw. user_t is the idle time, and gameOver_t counts down the game-over
	 * banner.
	 */
	private float	delta, time_remaining, user_t, visual_score, combo_alpha, combo_y,
	stage_completed_alpha, stage_completed_y, repopulate_alpha, gameOver_t;
	/**
	 * firstX/firstY hold the cell picked on touch-down. The toCheck* fields hold the two swapped
	 * cells until both stop tweening. combo is the cascade depth used as a score multiplier.
	 */
	int firstX, firstY, toCheckTx, toCheckTy, toCheckFx, toCheckFy, combo, score, pulses,
	moves_remaining, stage;
	private boolean swappingGem, gemsToCheck, showingHint, hint_enlarge;
	private String tr;
	public boolean soundOn, paused, goToHighscore, goToMenu, gameOver;
	public int mode;

	/**
	 * The three rectangles are hit areas on the pause overlay, in screen pixels with a bottom-left
	 * origin.
	 */
	public RenderGame(AssetLoader assets, SpriteBatch batch, Preferences prefs, RenderHighscore highS){
		this.highS = highS;
		this.assets = assets;
		this.batch = batch;
		this.prefs = prefs;
		particles = new Particles();
		resumeRect = new Rectangle(59*Sx, 539*Sy, 385*Sx, 78*Sy);
		menuRect = new Rectangle(59*Sx, 395*Sy, 385*Sx, 78*Sy);
		soundRect = new Rectangle(164*Sx, 650*Sy, 165*Sx, 141*Sy);
	}

	/**
	 * Resets every counter and list before populateGrid. Any candy or hint state left from the
	 * last game would otherwise be read by update.
	 */
	public void newGame(int mode){
		this.mode = mode;
		stage_goal = STAGE_GOAL;
		time_remaining = 60;
		moves_remaining = 20;
		stage = 1;
		repopulate_alpha = 0;
		gameOver_t = 0;
		paused = false;
		combo_alpha = 0;
		stage_completed_alpha = 0;
		combo = 0;
		score = 0;
		visual_score = 0;
		stage_score = 0;
		visual_stage_score = 0;
		gameOver = false;
		user_t = 0;
		hintArray.clear();
		scoreTexts.clear();
		for(int x = 0; x < GRID_WIDTH; x++){ //initialize grid
			for(int y = 0; y < GRID_HEIGHT; y++){
				grid[x][y] = null;
			}
		}
		candy.clear(); //clear all candy out of last game
		candyToCheck.clear();
		candyToRemove.clear();
		swappingGem = false;
		gemsToCheck = false;
		populateGrid(); //generate first grid for new game
	}

	/**
	 * The stage goal starts at STAGE_GOAL and grows by half each stage. stage_score holds the
	 * points toward it, and visual_stage_score trails it for the progress bar.
	 */
	private float stage_goal, stage_score, visual_stage_score;

	/**
	 * Touch y is flipped with the screen height because libGDX input counts from the top, while
	 * drawing and the hit rectangles count from the bottom.
	 */
	public void update(float delta){
		this.delta = delta;
		float x = Gdx.input.getX();
		float y = Gdx.graphics.getHeight() - Gdx.input.getY();
		boolean justTouched = Gdx.input.justTouched();
		// While the banner timer runs, all input and board logic is frozen. When it reaches 0, the
		// score goes to the highscore screen exactly once, because the timer is then zeroed.
		if (gameOver_t > 0){
			gameOver_t -= delta;
			if (gameOver_t <= 0){
				gameOver_t = 0;
				gameOver = true;
				goToHighscore = true;
				highS.gameover(score, mode);
			}
		}
		else{
			if(Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.B)){
				paused = true;
			}
			if (!paused){
				uiAnimations();
				if (mode == MODE_TIME){
					time_remaining -= delta;
					if (time_remaining <= 0) gameOver_t = 2.5f;
				}
				for (Candy c: candy){ //update candy animations
					c.update(delta);
				}
				for (int i = 0; i < scoreTexts.size(); i++){
					ScoreText s = scoreTexts.get(i);
					s.update(delta);
					// remove(i--) keeps the index on the element that shifts into slot i.
					if (s.alpha <= 0){
						scoreTexts.remove(i--);
					}
				}
				if (showingHint) showHint();
				for (Candy c: candy){
					if (c.tweening) return; //wait until all candy is settled to swap (no swapping during animations)
				}

				user_t += delta; //this variable determines if the player has left the board idle for an amount of time
				if (user_t > 3){
					getHint();
					user_t = 0;
					showingHint = !hintArray.isEmpty(); //a rebuilt board has no hint pair
					hint_enlarge = true;
					pulses = 0;
				}

				// Touches outside the band between 151 and 750 scaled pixels (the board area) are
				// ignored, so the bottom bar and the top score bar do not start swaps.
				if (y >= 151 *Sy && y <= 750*Sy) swapping(x, y, justTouched);
				if (gemsToCheck) checkSwappedCandy();
				if (candyToCheck.size() > 0) checkFallingCandy();

				if (mode == MODE_MOVES){
					// Moves mode ends only once the last move's cascade and score popups have
					// finished, so the final points still count.
					if (moves_remaining <= 0 && !gemsToCheck && candyToCheck.size() <= 0 && scoreTexts.size() <= 0) gameOver_t = 2.5f;
				}
			}
			else if (justTouched){
				if (menuRect.contains(x, y)) goToMenu = true;
				else if (resumeRect.contains(x, y)) paused = false;
				else if (soundRect.contains(x, y)){
					soundOn = !soundOn;
					prefs.putBoolean("soundOn", soundOn);
					prefs.flush();
				}
			}
		}
	}

	/**
	 * Both displayed scores climb at 400 points per second toward the real values. For example, a
	 * 60-point gain at 60 fps takes about 9 frames.
	 */
	public void uiAnimations(){
		if(visual_score < score) {
			visual_score += delta * 400;
			if (visual_score > score) visual_score = score;
		}
		if (visual_stage_score < stage_score) {
			visual_stage_score += delta * 400;
			if (visual_stage_score > stage_score) visual_stage_score = stage_score;
		}
		// The stage test uses the displayed value, so a stage completes only when the bar visibly
		// fills. The surplus carries over: with a goal of 1500 and 1600 points, the new stage
		// starts at 100 of 2250.
		if (visual_stage_score >= stage_goal){
			if (soundOn) assets.stageCleared.play();
			stage_completed_alpha = 1;
			stage_completed_y = 0;
			time_remaining = 60;
			moves_remaining = 20;
			stage++;
			visual_stage_score = 0;
			stage_score -= stage_goal;
			stage_goal *= 1.5f;
		}
		if (stage_completed_alpha > 0){
			stage_completed_alpha -= delta * .6f;
			stage_completed_y += delta * 50 *Sy;
			if (stage_completed_alpha < 0) stage_completed_alpha = 0;
		}
		if (repopulate_alpha > 0){
			repopulate_alpha -= delta * .6f;
			if (repopulate_alpha < 0) repopulate_alpha = 0;
		}
		if (combo_alpha > 0){
			combo_alpha -= delta * 0.8f;
			combo_y += delta * 50 *Sy;
			if (combo_alpha < 0) combo_alpha = 0;
		}
	}

	/**
	 * combo multiplies every candy's 20 points. The first line of a move scores 20 each, and a
	 * cascade at combo 3 scores 60 each.
	 */
	public void addScore(int s){
		score += combo * s;
		stage_score += combo * s;
	}

	/**
	 * scale grows or shrinks by delta per second. Each grow and each shrink adds one pulse, so
	 * four pulses make two full throbs before the hint stops.
	 */
	public void showHint(){
		if(hint_enlarge){ //pulse x2
			hintCandy1.scale += delta;
			hintCandy2.scale += delta;
			if (hintCandy1.scale > 1.3){
				hint_enlarge = false;
				pulses++;
			}
		}
		else{
			hintCandy1.scale -= delta;
			hintCandy2.scale -= delta;
			if (hintCandy1.scale <= 1){
				hintCandy1.scale = hintCandy2.scale = 1;
				hint_enlarge = true;
				pulses++;
				if (pulses >= 4) showingHint = false;
			}
		}
	}

	/**
	 * Settled candy that forms no line drops out of the list. At most one line is removed per
	 * frame, since removeCandy changes both the grid and this list.
	 */
	public void checkFallingCandy(){
		for (int i = 0; i < candyToCheck.size(); i++){ //checks all falling candy for streaks
			Candy c = candyToCheck.get(i);
			if (!c.tweening){
				if(isStreak(c.tileX, c.tileY)){
					removeCandy(c.tileX, c.tileY);
					candyToCheck.remove(c); //by candy, as removeCandy has moved the others in the list
					return;
				}
				candyToCheck.remove(i);
			}
		}
	}

	/**
	 * The candy at (x,y) must be non-null. Lines are measured from it, its neighbours in the line
	 * are collected into candyToRemove, and then everything is scored, cleared, dropped and
	 * refilled.
	 */
	public void removeCandy(int x, int y){
		Candy currCandy = grid[x][y];
		candyToRemove.add(currCandy);
		int color = grid[x][y].color, vStreak = verticalStreak(x, y),
				hStreak = horizontalStreak(x, y);
		if (vStreak >= 2 || hStreak >= 2){ //creates transforming candy
			// A plain candy in a line of four or five stays on the board as a special candy
			// instead of being removed. It goes back into candyToCheck so its new cell is tested
			// again after the drop.
			if (currCandy.type == NO_COMBO){
				if (vStreak == 4){
					particles.createTransform(currCandy.x + 30*Sx, currCandy.y + 30*Sy);
					candyToRemove.remove(currCandy);
					candyToCheck.add(currCandy);
					currCandy.type = VERTICAL_COMBO;
				}
				if (hStreak == 4){
					candyToRemove.remove(currCandy);
					candyToCheck.add(currCandy);
					particles.createTransform(currCandy.x + 30*Sx, currCandy.y + 30*Sy);
					currCandy.type = HORIZONTAL_COMBO;
				}
				if (hStreak == 5 || vStreak == 5){
					candyToRemove.remove(currCandy);
					candyToCheck.add(currCandy);
					particles.createTransform(currCandy.x + 30*Sx, currCandy.y + 30*Sy);
					// nextInt(2) gives 0 or 1, so t is X_COMBO or COLOR_COMBO. A colour candy
					// takes ALL_COLORS so checkGem matches it with any colour.
					int t = gen.nextInt(2) + X_COMBO;
					currCandy.type = t;
					if (t == COLOR_COMBO) currCandy.color = ALL_COLORS;
				}
			}
			int tmp;
			// The walks go out in both directions from (x,y) and stop at the first cell that does
			// not match, whether off the board, empty or a different colour.
			if (vStreak > 2){
				tmp = y;
				while(checkGem(color, x, tmp -1)){
					tmp--;
					candyToRemove.add(grid[x][tmp]);
				}
				tmp = y;
				while(checkGem(color, x, tmp +1)){
					tmp++;
					candyToRemove.add(grid[x][tmp]);
				}
			}
			if (hStreak > 2){
				tmp = x;
				while(checkGem(color, tmp - 1, y)){
					tmp--;
					candyToRemove.add(grid[tmp][y]);
				}
				tmp = x;
				while(checkGem(color, tmp + 1, y)){
					tmp++;
					candyToRemove.add(grid[tmp][y]);
				}			
			}
			
			// combo is zeroed on each new touch, so it counts the lines removed in one move
			// including cascades, and the second line onward shows the combo banner.
			combo++;
			if (combo > 1){
				combo_alpha = 1;
				combo_y = 0;
				if (soundOn) assets.combo2.play();
			}
			else if (soundOn) assets.combo.play();
			for (Candy c: candyToRemove){
				int candy_color = c.color;
				if (c.type == HORIZONTAL_COMBO) clearHorizontal(c.tileY);
				if (c.type == VERTICAL_COMBO) clearVertical(c.tileX);
				if (c.type == X_COMBO){
					clearHorizontal(c.tileY);
					clearVertical(c.tileX);
				}
				// A colour candy clears the colour that checkGem last stored in hiddenColor while
				// the line was measured.
				if (c.type == COLOR_COMBO){
					candy_color = c.hiddenColor;
					clearColor(candy_color);
				}
				addScore(20); //score for 1 candy
				particles.createParticle(c.x + 30*Sx, c.y + 30*Sy);
				scoreTexts.add(new ScoreText(this, c.x, c.y, candy_color));
				// Each removed candy is cleared from the grid, candy and candyToCheck, so no list
				// keeps a candy that is gone.
				grid[c.tileX][c.tileY] = null; //clear this candy from the grid
				candyToCheck.remove(c);
				candy.remove(c);
			}
			candyToRemove.clear();
			adjustCandy();
			replaceCandy();
		}
		else candyToRemove.remove(currCandy); //got no combo
	}

	/**
	 * Candy already queued in candyToRemove is skipped so it is scored once by the caller.
	 * Tweening candy is skipped too.
	 */
	public void clearColor(int color){//clears all candy of given color
		for (int i = 0; i < candy.size(); i++){
			Candy c = candy.get(i);
			if (!candyToRemove.contains(c)){
				if (!c.tweening){
					if (c.color == color){
						particles.createTransform(c.x + Sx * 30, c.y + Sy * 30);
						scoreTexts.add(new ScoreText(this, c.x, c.y, c.color));
						addScore(20);
						grid[c.tileX][c.tileY] = null;
						candy.remove(i--); //the next candy moves into index i
					}
				}
			}
		}
	}
	
	/**
	 * Cleared candy is dropped outright, so a special candy caught in the row does not fire its
	 * own effect here.
	 */
	public void clearHorizontal(int y){//clears all candy in horizontal row
		for(int x = 0; x < GRID_WIDTH; x++){
			if (grid[x][y] != null){
				Candy c = grid[x][y];
				if (!candyToRemove.contains(c)){
					particles.createTransform(c.x + Sx * 30, c.y + Sy * 30);
					scoreTexts.add(new ScoreText(this, c.x, c.y, c.color));
					addScore(20);
					grid[x][y] = null;
					candy.remove(c);
				}
			}
		}
	}
	public void clearVertical(int x){//clears all candy in vertical column
		for (int y = 0; y < GRID_HEIGHT; y++){
			if (grid[x][y] != null){
				Candy c = grid[x][y];
				if (!candyToRemove.contains(c)){
					particles.createTransform(c.x + Sx * 30, c.y + Sy * 30);
					scoreTexts.add(new ScoreText(this, c.x, c.y, c.color));
					addScore(20);
					grid[x][y] = null;
					candy.remove(c);
				}
			}
		}
	}

	/**
	 * Runs after adjustCandy, so each column's empty cells are at its top. New candy gets a start
	 * row above the board that rises by one per empty cell, 10, 11 and 12 for three gaps. The code
	 * reads grid[x][y] right after the constructor, expecting the new candy in that cell.
	 */
	public void replaceCandy(){//fill top of grid with candy
		for(int x = 0; x < GRID_WIDTH; x++){
			int grid_y = GRID_HEIGHT;
			for (int y = 0; y < GRID_HEIGHT; y++){
				if (grid[x][y] == null){
					candy.add(new Candy(this, x, grid_y, x, y, gen.nextInt(6), NO_COMBO));
					grid_y++;
					candyToCheck.add(grid[x][y]);
				}
			}
		}
	}

	/**
	 * Rows are scanned from the bottom up, and each gap takes the nearest candy above it.
	 * grid[x][y] is read right after setTile, so setTile is expected to move the candy into that
	 * cell, which leaves the gap higher up for a later row.
	 */
	public void adjustCandy(){ //moves existing candy down to fill grid
		for (int y = 0; y < GRID_HEIGHT; y++){
			for (int x = 0; x < GRID_WIDTH; x++){
				if (grid[x][y] == null){
					for (int k = y; k < GRID_HEIGHT; k++){
						if (grid[x][k] != null){
							grid[x][k].tweenTo(x, y, 0);
							grid[x][k].setTile(x, y);
							candyToCheck.add(grid[x][y]);
							break;
						}
					}
				}
			}
		}
	}

	public void cancelHint(){
		showingHint = false;
		hintCandy1.scale = hintCandy2.scale = 1;
	}

	/**
	 * At Sx = Sy = 1, a touch at (130, 300) maps to column floor(130/60) = 2 and row floor(149/60)
	 * = 2. Clamping keeps edge touches inside 0..7 and 0..9.
	 */
	public void swapping(float x, float y, boolean justTouched){
		boolean isTouched = Gdx.input.isTouched();
		int tx = (int)Math.floor(x/(60 *Sx));
		int ty = (int)Math.floor((y-151 *Sy)/(60 *Sy));

		if (tx < 0) tx = 0;
		if (ty < 0) ty = 0;
		if (ty > 9) ty = 9;
		if (tx > 7) tx = 7;

		if(isTouched) {
			if(justTouched){ //select the first candy
				if (showingHint) cancelHint();
				combo = 0;
				user_t = 0;
				firstX = tx;
				firstY = ty;
				swappingGem = true;
			}
			else{
				// Dragging from the touch-down cell into a 4-neighbour starts a swap. Clearing
				// swappingGem stops the same drag from swapping again.
				if(isAdjacent(tx, ty, firstX, firstY) && swappingGem){
					swappingGem = false;
					swapGem(tx, ty, firstX, firstY);
					gemsToBeChecked(tx, ty, firstX, firstY);
				}
			}
		}
	}

	/**
	 * Each right and downward neighbour swap is tried only in the grid array, with no tweens, then
	 * undone. Pairs that would make a line are stored two by two, so each pair starts at an even
	 * index.
	 */
	public void getHint(){
		hintArray.clear();
		for(int y = 9; y >= 0; y--){
			for (int x = 0; x < GRID_WIDTH; x++){
				if (x < 7){
					swapGrid(x, y, x + 1, y);
					if(isStreak(x, y) || isStreak(x + 1, y)){ //try a horizontal adjacent swap to see if it turns into a streak
						hintArray.add(grid[x][y]);
						hintArray.add(grid[x + 1][y]);
					}
					swapGrid(x, y, x + 1, y); //revert back to original grid
				}
				if (y > 0){
					swapGrid(x, y, x, y - 1);
					if(isStreak(x, y) || isStreak(x, y - 1)){
						hintArray.add(grid[x][y]);
						hintArray.add(grid[x][y - 1]);
					}
					swapGrid(x, y, x, y - 1);
				}
			}
		}
		int size = hintArray.size();
		if (size == 0) rePopulateGrid();
		else{ 
			int n = gen.nextInt(size);
			// A random index is aligned to the start of its pair. For example, n = 3 picks entries
			// 2 and 3.
			if(n % 2 == 0){
				hintCandy1 = hintArray.get(n);
				hintCandy2 = hintArray.get(n+1);
			}
			else{
				hintCandy1 = hintArray.get(n-1);
				hintCandy2 = hintArray.get(n);
			}
		}
	}

	/**
	 * Used when no swap can make a line. The board is rebuilt while score, stage, timer and moves
	 * stay as they are, and repopulate_alpha shows the new-grid notice.
	 */
	public void rePopulateGrid(){
		repopulate_alpha = 1;
		scoreTexts.clear();
		for(int x = 0; x < GRID_WIDTH; x++){ //initialize grid
			for(int y = 0; y < GRID_HEIGHT; y++){
				grid[x][y] = null;
			}
		}
		candy.clear(); //clear all candy out of last game
		user_t = 0;
		candyToCheck.clear();
		candyToRemove.clear();
		swappingGem = false;
		gemsToCheck = false;
		populateGrid(); //generate first grid
	}

	/**
	 * Exchanges only the array cells, with no animation and no tile update. This makes it fit for
	 * the trial swaps in getHint.
	 */
	public void swapGrid(int x, int y, int tx, int ty){
		Candy tmp = grid[x][y];
		grid[x][y] = grid[tx][ty];
		grid[tx][ty] = tmp;
	}

	public void gemsToBeChecked(int tx, int ty, int fx, int fy){
		toCheckTx = tx;
		toCheckTy = ty;
		toCheckFx = fx;
		toCheckFy = fy;
		gemsToCheck = true;
	}
	/**
	 * Waits until both swapped candies stop moving. A swap that makes no line is animated back and
	 * costs no move.
	 */
	public void checkSwappedCandy(){
		if(!grid[toCheckTx][toCheckTy].tweening && !grid[toCheckFx][toCheckFy].tweening){
			gemsToCheck = false;
			boolean tarStreak = isStreak(toCheckTx, toCheckTy); //check streak for the new candy (to swap in)
			boolean firstStreak = isStreak(toCheckFx, toCheckFy); // check the first candy (swapping out)
			if (!tarStreak && !firstStreak){ //no streaks
				if (soundOn) assets.wrongSwap.play(0.1f);
				swapGem(toCheckTx, toCheckTy, toCheckFx, toCheckFy);
			}
			else{
				moves_remaining--;
				Candy first = grid[toCheckFx][toCheckFy];
				if(tarStreak) removeCandy(toCheckTx, toCheckTy); //take out candy
				// Only while the first removal left it in place and in a line; a candy it moved is
				// checked where it lands.
				if(firstStreak && grid[toCheckFx][toCheckFy] == first && isStreak(toCheckFx, toCheckFy)) removeCandy(toCheckFx, toCheckFy);
			}
		}
	}

	/**
	 * The first candy's tile is copied before any tween, so each candy is sent to the other's
	 * original tile.
	 */
	public void swapGem(int x1, int y1, int x2, int y2){
		int tmp_x = grid[x1][y1].tileX,
				tmp_y = grid[x1][y1].tileY;
		grid[x1][y1].tweenTo(grid[x2][y2].tileX, grid[x2][y2].tileY, 0);
		grid[x2][y2].tweenTo(tmp_x, tmp_y, 0);
	}

	/**
	 * True only for orthogonal neighbours. Diagonal cells and the same cell give false.
	 */
	public boolean isAdjacent(int x1, int y1, int x2, int y2){
		return ((x1-1 == x2 || x1+1 == x2) && y1 == y2) || ((y1-1 == y2 || y1+1 == y2) && x1 == x2);
	}

	/**
	 * Cells fill row by row from the bottom, left to right. Each cell rerolls its colour until it
	 * completes no line with the cells already placed, so a new board starts with no line. Candy
	 * spawns GRID_HEIGHT rows higher, which is above the board.
	 */
	public void populateGrid(){
		for(int y = 0; y < GRID_HEIGHT; y++){
			for(int x = 0; x < GRID_WIDTH; x++){
				do{
					int c = gen.nextInt(6);
					if (grid[x][y] != null){
						candy.remove(grid[x][y]);
						grid[x][y] = null;
					}
					candy.add(new Candy(this, x, y + GRID_HEIGHT, x, y, c, NO_COMBO));
				}while (isStreak(x, y));
			}
		}
	}

	/**
	 * Cells off the board or empty never match. ALL_COLORS on either side matches anything. As a
	 * side effect, a colour candy's hiddenColor is set to the colour being tested.
	 */
	public boolean checkGem(int color, int x, int y){ //if target color matches their color or color candy
		if (x < GRID_WIDTH && x >= 0 && y < GRID_HEIGHT && y >= 0){
			if (grid[x][y] != null){//if not null
				if(grid[x][y].color == ALL_COLORS) grid[x][y].hiddenColor = color;//for color simulation
				if(grid[x][y].color == color || grid[x][y].color == ALL_COLORS
						||  color == ALL_COLORS) return true;//if their color is equal to target color or color candy
			}
		}
		return false;
	}

	/**
	 * The count includes the candy itself. With colours 1,1,1,2 in a row and x = 1, one step left
	 * and one step right give 3.
	 */
	public int horizontalStreak(int x, int y){

		int streak = 1, tmp;
		int color = grid[x][y].color;
		if(color != ALL_COLORS){
			tmp = x;
			while(checkGem(color, tmp-1, y)){//if left has matching color or color candy
				tmp--;//move there
				streak++;//add to streak
			}
			tmp = x; //go back to center
			while(checkGem(color, tmp + 1, y)){ //right
				tmp++;
				streak++;
			}
			return streak;
		}
		return horizontalAllColors(x, y);
	}
	/**
	 * A colour candy has no colour of its own, so the left run uses the colour of its left
	 * neighbour and the right run uses its right neighbour's. When either side already makes a
	 * count of three or more, that colour is kept in hiddenColor.
	 */
	public int horizontalAllColors(int x, int y){
		//left simulation
		int color = ALL_COLORS, tmp = x, streak = 1;
		if (x > 0) color = grid[x-1][y].color;
		while(checkGem(color, tmp-1, y)){//if left has streak of color or color candy
			tmp--;//move there
			streak++;//add to streak
		}
		if (streak > 2) grid[x][y].hiddenColor = color;
		//move back to center and then right simulation
		tmp = x;
		if(x < 7) color = grid[x+1][y].color;
		while(checkGem(color, tmp + 1, y)){ //right
			tmp++;
			streak++;
		}
		if (streak > 2) grid[x][y].hiddenColor = color;
		return streak;
	}

	/**
	 * This is the same scheme as horizontalAllColors, but it runs down and then up the column.
	 */
	public int verticalAllColors(int x, int y){
		//down simulation
		int color = ALL_COLORS, tmp = y, streak = 1;
		if (y > 0) color = grid[x][y-1].color;
		while(checkGem(color, x, tmp-1)){//if down has matching color or color candy (y)
			tmp--;//move there
			streak++;//add to streak
		}
		if (streak > 2) grid[x][y].hiddenColor = color;
		//move back to center and then up simulation
		tmp = y;
		if(y < 9) color = grid[x][y+1].color;
		while(checkGem(color, x, tmp + 1)){ //up
			tmp++;
			streak++;
		}
		if (streak > 2) grid[x][y].hiddenColor = color;
		return streak;
	}

	public int verticalStreak(int x, int y){
		int streak = 1, tmp;
		int color = grid[x][y].color;
		if(color != ALL_COLORS){//only actually check if the color in question is not ALL_COLORS
			tmp = y;
			while(checkGem(color, x, tmp -1)){//if down has matching color or color candy
				tmp--;//move there
				streak++;//add to streak
			}
			tmp = y;
			while(checkGem(color, x, tmp + 1)){ //up
				tmp++;
				streak++;
			}
			return streak;
		}
		return verticalAllColors(x, y);
	}

	/**
	 * Three or more in a row, across or down, counts as a line.
	 */
	public boolean isStreak(int x, int y){
		return horizontalStreak(x, y) > 2 || verticalStreak(x, y) > 2;
	}

	public void draw(){
		batch.begin();
		// Blending is off only for the opaque background, which is drawn first. It is turned back
		// on before the candy.
		batch.disableBlending();
		batch.draw(assets.bkR, 0, 100*Sy, 480 *Sx, 651*Sy); //checkered bkg
		batch.enableBlending();
		for (Candy c: candy){
			switch (c.type){
			// Candy is drawn 60 scaled pixels square and scaled about its centre (the 30,30
			// origin), so the hint pulse grows in place.
			case NO_COMBO: batch.draw(assets.candyR[c.color], c.x, c.y, 30*Sx, 30*Sy, 60*Sx, 60*Sy, c.scale, c.scale, 0); break;
			case HORIZONTAL_COMBO: batch.draw(assets.hCandyR[c.color], c.x, c.y, 30*Sx, 30*Sy, 60*Sx, 60*Sy, c.scale, c.scale, 0); break;
			case VERTICAL_COMBO: batch.draw(assets.vCandyR[c.color], c.x, c.y, 30*Sx, 30*Sy, 60*Sx, 60*Sy, c.scale, c.scale, 0); break;
			case X_COMBO: batch.draw(assets.xCandyR[c.color], c.x, c.y, 30*Sx, 30*Sy, 60*Sx, 60*Sy, c.scale, c.scale, 0); break;
			case COLOR_COMBO: batch.draw(assets.cCandyR, c.x, c.y, 30*Sx, 30*Sy, 60*Sx, 60*Sy, c.scale, c.scale, 0); break;
			}
		}
		batch.draw(assets.bk_scoreOverlayR, 0, 751 *Sy, 480 *Sx, 49 *Sy); //black bar
		assets.fontGUI.setScale(Sx, Sy);
		assets.fontGUI.draw(batch, Integer.toString((int)Math.floor(visual_score)), 13*Sx, 793*Sy);//score
		if(mode == MODE_TIME){
			// Seconds are rounded. For example, 59.6 shows "1:00" and 9.4 shows "0:09".
			if (time_remaining > 59.51) tr = "1:00";
			else if (time_remaining > 9.51) tr = "0:" + Integer.toString(Math.round(time_remaining)); //format: 0:00
			else tr = "0:0" + Integer.toString(Math.round(time_remaining));
			assets.fontGUI.drawWrapped(batch, tr, 260*Sx, 793*Sy, 200*Sx, BitmapFont.HAlignment.RIGHT);
		}
		else assets.fontGUI.drawWrapped(batch, Integer.toString(moves_remaining), 260*Sx, 793*Sy, 200*Sx, BitmapFont.HAlignment.RIGHT);
		// The bar width is the displayed stage score's share of the goal across 480 units, so it
		// fills as visual_stage_score climbs.
		batch.draw(assets.progressBarR, 0, 110*Sy, 480*Sx * (visual_stage_score/stage_goal), 31*Sy);
		assets.fontGUI.setScale(0.9f*Sx, 0.9f*Sy);
		assets.fontGUI.drawWrapped(batch, "Stage: " + stage, 0, 142*Sy,
				Gdx.graphics.getWidth(), BitmapFont.HAlignment.CENTER);
		for(ScoreText s: scoreTexts){
			if (s.alpha > 0) s.draw(batch);
		}
		particles.drawParticles(batch, delta);
		if (combo_alpha > 0 && combo > 1 && gameOver_t == 0){
			switch(combo){
			case 2: tr="Sweet!"; break;
			case 3: tr="Delicious!"; break;
			case 4: tr="Fresh!"; break;
			case 5: tr="Peachy!"; break;
			case 6: tr="Delightful!"; break;
			case 7: tr="Phenomenal!"; break;
			case 8: tr="Amazing!"; break;
			case 9: tr="Outstanding!"; break;
			case 10: tr="Exceptional!"; break;
			// Combos above 10 all share the last word.
			default: tr="Exquisite!";
			}
			assets.font.setScale(1.2f*Sx, 1.2f*Sy);
			assets.font.setColor(1, 1, 1, combo_alpha);
			assets.font.drawWrapped(batch, tr, 0, 500*Sy + combo_y,
					Gdx.graphics.getWidth(), BitmapFont.HAlignment.CENTER);
		}
		// The fading notices are hidden while the game-over banner is up, so the two do not
		// overlap.
		if (repopulate_alpha > 0 && gameOver_t == 0){
			assets.font.setScale(1.2f*Sx, 1.2f*Sy);
			assets.font.setColor(1, 1, 1, repopulate_alpha);
			assets.font.drawWrapped(batch, "No possible moves: New grid", 0, 650*Sy,
					Gdx.graphics.getWidth(), BitmapFont.HAlignment.CENTER);
		}
		if (stage_completed_alpha > 0 && gameOver_t == 0){
			assets.font.setScale(1.2f*Sx, 1.2f*Sy);
			assets.font.setColor(ScoreText.YELLOW[0], ScoreText.YELLOW[1], ScoreText.YELLOW[2], stage_completed_alpha);
			assets.font.drawWrapped(batch, "Stage Completed", 0, 650*Sy + stage_completed_y,
					Gdx.graphics.getWidth(), BitmapFont.HAlignment.CENTER);
		}
		if (gameOver_t > 0){
			assets.font.setScale(1.3f*Sx, 1.3f*Sy);
			assets.font.setColor(1, 1, 1, 1);
			if (mode == MODE_TIME)
			assets.font.drawWrapped(batch, "Game Over:\nTime's Up!", 0, 650*Sy,
					Gdx.graphics.getWidth(), BitmapFont.HAlignment.CENTER);
			else
				assets.font.drawWrapped(batch, "Game Over:\nNo Moves Remaining", 0, 650*Sy,
						Gdx.graphics.getWidth(), BitmapFont.HAlignment.CENTER);
		}
		if (paused){
			batch.draw(assets.pausedmenuR, 0, 100*Sy, 480*Sx, 700*Sy);
			if (soundOn) batch.draw(assets.pausedSoundR, 237*Sx, 669*Sy, 59*Sx, 97*Sy);
		}
		batch.end();
	}
	/**
	 * Only clears the navigation flags, so the next update does not jump straight back to the menu
	 * or the highscore screen.
	 */
	public void dispose(){
		goToHighscore = false;
		goToMenu = false;
	}
}

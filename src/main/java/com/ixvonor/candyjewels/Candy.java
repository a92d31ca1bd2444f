/*
 * Models a board piece that records itself in RenderGame's grid and moves its screen position
 * between tiles with a Tween Engine tween. Tile (tx, ty) maps to pixel x = tx*60*Sx and y =
 * (ty*60+151)*Sy. While a tween runs, update commits the target tile once the tween manager
 * reports no running tweens.
 */
package com.ixvonor.candyjewels;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.Gdx;

public class Candy implements TweenAccessor<Candy> {
	
	/**
	 * These factors scale a 480 by 800 layout to the real screen; on a 720-wide screen Sx is 1.5,
	 * so tile column 2 lands at x = 180.
	 */
	protected static final float Sx = Gdx.graphics.getWidth() / 480f;
	protected static final float Sy = Gdx.graphics.getHeight() / 800f;
	
	public int targetTileX, targetTileY;
	public int type;
	public int hiddenColor;
	
	public float scale = 1;
	
	TweenManager manager = new TweenManager();
	
	RenderGame game;
	
	public int color;
	public int tileX, tileY;
	public float x, y;
	
	public boolean tweening;
	
	public Candy(RenderGame game, int x, int y, int tileX, int tileY, int color, int type) {
		hiddenColor = -1;
		// Registration is per class, so each new candy replaces the previous one; this is harmless
		// because getValues and setValues act only on their target argument.
		Tween.registerAccessor(getClass(), this);
		this.game = game;
		this.color = color;
		this.type = type;
		this.tileX = tileX;
		this.tileY = tileY;
		this.x = x * 60 * Sx;
		this.y = (y * 60 + 151) * Sy;
		// The target cell is claimed at once, even when the candy starts elsewhere and tweens into
		// place.
		game.grid[tileX][tileY] = this;
		if(x != tileX || y != tileY) {
			tweenTo(tileX, tileY, 1);
		}
	}
	
	public void setTile(int x, int y) {
		game.grid[tileX][tileY] = null;
		tileX = x;
		tileY = y;
		game.grid[x][y] = this;
	}
	
	public void update(float delta) {
		manager.update(delta);
		// Once the tween ends, the tile fields take the stored target and the grid cell is claimed
		// again.
		if(tweening && manager.getRunningTweensCount() == 0) {
			tileX = targetTileX;
			tileY = targetTileY;
			game.grid[tileX][tileY] = this;
			tweening = false;
		}
	}
	
	public void tweenTo(int targetX, int targetY, int target) {
		tweening = true;
		
		Tween.to(this, 0, 0.5f)
		.target(targetX * 60 * Sx, (targetY * 60 + 151) * Sy)
		.ease(Cubic.INOUT)
		.start(manager);
		
		this.targetTileX = targetX;
		this.targetTileY = targetY;
	}
	
	@Override
	public int getValues(Candy target, int tweenType, float[] returnValues) {
		returnValues[0] = target.x;
		returnValues[1] = target.y;
		return 2;
	}

	@Override
	public void setValues(Candy target, int tweenType, float[] newValues) {
		target.x = newValues[0];
		target.y = newValues[1];
	}
}

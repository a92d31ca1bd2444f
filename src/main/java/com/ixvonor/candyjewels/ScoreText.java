package com.ixvonor.candyjewels;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The points one removed candy earned, drawn in its color at its place, rising and fading out over
 * one second.
 */
public class ScoreText {
	// Candy colors 0 to 5 as {r, g, b}; candies.png uses the same ones.
	protected static final float[][] COLORS = {
		{1f, 0.2f, 0.2f}, //red
		{1f, 0.55f, 0f}, //orange
		{1f, 0.9f, 0.1f}, //yellow
		{0.2f, 0.85f, 0.2f}, //green
		{0.25f, 0.5f, 1f}, //blue
		{0.75f, 0.3f, 0.95f}}; //purple
	protected static final float[] YELLOW = COLORS[2];
	static final float[] WHITE = {1f, 1f, 1f};
	private static final float Sx = RenderGame.Sx, Sy = RenderGame.Sy;
	RenderGame game;
	float x, y, alpha = 1;
	float[] color;
	String text;

	public ScoreText(RenderGame game, float x, float y, int color){
		this.game = game;
		this.x = x;
		this.y = y;
		// The color candy (ALL_COLORS) and one that never matched (-1) are shown in white.
		this.color = color >= 0 && color < COLORS.length ? COLORS[color] : WHITE;
		text = Integer.toString(20 * game.combo); //the points addScore(20) just gave
	}

	public void update(float delta){
		alpha -= delta;
		y += delta * 40 *Sy;
	}

	public void draw(SpriteBatch batch){
		BitmapFont font = game.assets.font;
		font.setScale(Sx, Sy);
		font.setColor(color[0], color[1], color[2], alpha);
		font.drawWrapped(batch, text, x, y + 40 *Sy, 60 *Sx, BitmapFont.HAlignment.CENTER);
	}
}

package com.ixvonor.candyjewels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

/**
 * Short bursts of small squares flying out from a point and fading out over half a second: white
 * where a candy is removed, larger and yellow where a candy turns special or a clearer takes one.
 */
public class Particles {
	private static final float LIFE = 0.5f;
	private static final float Sx = RenderGame.Sx, Sy = RenderGame.Sy;
	// Made before the AssetLoader has loaded anything, so the image is loaded here.
	Texture particleT = new Texture(Gdx.files.internal("particle.png"));
	ArrayList<Particle> particles = new ArrayList<Particle>();

	static class Particle {
		float x, y, vx, vy, size, life = LIFE;
		float[] color;
	}

	public void createParticle(float x, float y){
		burst(x, y, 6, 8, ScoreText.WHITE);
	}

	public void createTransform(float x, float y){
		burst(x, y, 10, 14, ScoreText.YELLOW);
	}

	private void burst(float x, float y, int count, float size, float[] color){
		for (int i = 0; i < count; i++){
			Particle p = new Particle();
			float angle = MathUtils.random(MathUtils.PI2), speed = MathUtils.random(60f, 160f);
			p.x = x;
			p.y = y;
			p.vx = MathUtils.cos(angle) * speed *Sx;
			p.vy = MathUtils.sin(angle) * speed *Sy;
			p.size = size;
			p.color = color;
			particles.add(p);
		}
	}

	public void drawParticles(SpriteBatch batch, float delta){
		for (int i = particles.size() - 1; i >= 0; i--){
			Particle p = particles.get(i);
			p.life -= delta;
			if (p.life <= 0){
				particles.remove(i);
				continue;
			}
			p.x += p.vx * delta;
			p.y += p.vy * delta;
			batch.setColor(p.color[0], p.color[1], p.color[2], p.life / LIFE);
			batch.draw(particleT, p.x - p.size/2 *Sx, p.y - p.size/2 *Sy, p.size *Sx, p.size *Sy);
		}
		batch.setColor(1, 1, 1, 1);
	}
}

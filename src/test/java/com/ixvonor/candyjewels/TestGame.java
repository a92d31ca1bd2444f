package com.ixvonor.candyjewels;

import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * The real game, started as DesktopLauncher starts it but with forceExit off, once per test JVM
 * (surefire forks one for each test class). The host records what the game asks of it, and the
 * tests' own Gdx.input feeds touches, keys and name answers to the game's code on its own thread.
 */
class TestGame {
	static Game game;
	static final Host host = new Host();
	static volatile int touchX, touchY, key = -1;
	static volatile boolean touched, justTouched;
	static final List<TextInputListener> nameQuestions = Collections.synchronizedList(new ArrayList<TextInputListener>());

	/** DesktopCommunicator's leaderboard, with every call written down. */
	static class Host extends DesktopCommunicator {
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		final List<ConfirmInterface> confirms = Collections.synchronizedList(new ArrayList<ConfirmInterface>());

		@Override public void showAds(boolean show) { calls.add("showAds " + show); }
		@Override public void openURL(String url) { calls.add("openURL " + url); }
		@Override public void showAppWall() { calls.add("showAppWall"); }
		@Override public void destroy() { calls.add("destroy"); }
		@Override public void resumeAds() { calls.add("resumeAds"); }
		@Override public void showInterstitial() { calls.add("showInterstitial"); }
		@Override public void confirm(ConfirmInterface confirmInterface) { confirms.add(confirmInterface); }

		@Override public void loadHighscores(int i) {
			calls.add("loadHighscores " + i);
			super.loadHighscores(i);
		}

		@Override public void uploadHighscore(String name, int score) {
			calls.add("uploadHighscore " + name + " " + score);
			super.uploadHighscore(name, score);
		}
	}

	static final Input input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class},
			(proxy, method, args) -> {
				switch (method.getName()) {
				case "getX": return touchX;
				case "getY": return touchY;
				case "isTouched": return touched;
				case "justTouched": return justTouched;
				case "isKeyPressed": return key == (Integer) args[0];
				case "getTextInput": nameQuestions.add((TextInputListener) args[0]); return null;
				default: return method.getReturnType() == boolean.class ? (Object) false : null;
				}
			});

	/** Starts the game on fresh settings, once per JVM, and waits for the menu. */
	static Game start() {
		if (game != null) return game;
		new File(System.getProperty("user.home"), ".prefs/candyjewels").delete();
		game = new Game(host);
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.width = 480;
		config.height = 800;
		config.forceExit = false;
		new LwjglApplication(game, config);
		until(10, () -> game.state == Game.STATE_MENU);
		run(() -> Gdx.input = input);
		return game;
	}

	/** Runs the step on the game thread, between two frames, and returns its result. */
	static <T> T call(Callable<T> step) {
		FutureTask<T> task = new FutureTask<T>(step);
		Gdx.app.postRunnable(task);
		try {
			return task.get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError("on the game thread", e);
		}
	}

	static void run(Runnable step) {
		call(() -> { step.run(); return null; });
	}

	/** Waits, a frame at a time, until the condition holds on the game thread. */
	static void until(double seconds, Callable<Boolean> condition) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end) {
			if (Gdx.app != null && call(condition)) return;
			sleep(0.01);
		}
		fail("not reached in " + seconds + " s");
	}

	static void sleep(double seconds) {
		try {
			Thread.sleep((long) (seconds * 1000));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** A touch for one frame at (x, y) of the 480x800 layout, y from the bottom as the game's rectangles. */
	static void tap(float x, float y) {
		run(() -> { touchX = (int) x; touchY = (int) (800 - y); touched = justTouched = true; });
		run(() -> touched = justTouched = false);
	}

	/** Drags the candy on tile (fx, fy) onto tile (tx, ty), once the board has settled. */
	static void drag(int fx, int fy, int tx, int ty) {
		until(5, TestGame::settled);
		run(() -> { touchX = fx * 60 + 30; touchY = 800 - (fy * 60 + 181); touched = justTouched = true; });
		run(() -> { touchX = tx * 60 + 30; touchY = 800 - (ty * 60 + 181); justTouched = false; });
		run(() -> touched = false);
	}

	static boolean settled() {
		for (Candy c : game.rendergame.candy) if (c.tweening) return false;
		return true;
	}

	/** Holds the key down until the game has reacted to it. */
	static void hold(int keycode, Callable<Boolean> reacted) {
		run(() -> key = keycode);
		until(2, reacted);
		run(() -> key = -1);
	}

	/** Starts a new game from the menu, going back there first, and lays out its board. */
	static RenderGame play(int mode, int[]... cells) {
		run(() -> {
			game.rendergame.goToMenu = game.state == Game.STATE_RUNNING;
			game.renderhighscore.goToMenu = game.state == Game.STATE_HIGHSCORE;
		});
		until(2, () -> game.state == Game.STATE_MENU);
		tap(240, mode == RenderGame.MODE_TIME ? 510 : 400);
		until(2, () -> game.state == Game.STATE_RUNNING);
		layout(cells);
		return game.rendergame;
	}

	/**
	 * Once the board is still, colors it with no line and no move (every row and column alternates),
	 * then changes the given cells, {x, y, color} each; color 6 is a color candy.
	 */
	static void layout(int[]... cells) {
		until(5, () -> settled() && game.rendergame.candyToCheck.isEmpty());
		run(() -> {
			for (Candy c : game.rendergame.candy) {
				c.color = 2 + (c.tileX + c.tileY % 2 * 2) % 4;
				c.type = RenderGame.NO_COMBO;
			}
			for (int[] cell : cells) {
				Candy c = game.rendergame.grid[cell[0]][cell[1]];
				c.color = cell[2];
				if (c.color == RenderGame.ALL_COLORS) c.type = RenderGame.COLOR_COMBO;
			}
		});
	}

	static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void setField(Object owner, String name, Object value) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

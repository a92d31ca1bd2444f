/*
 * Stand-in for the phone platform's services behind Communicator: the ad network and the app store
 * only print what was asked, the online leaderboard is a table in memory for each game mode, and the
 * platform's three-button dialog is a Swing option dialog.
 */
package com.ixvonor.candyjewels;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.badlogic.gdx.Gdx;

public class DesktopCommunicator implements Communicator {
	private static final String[] ANSWERS = {"Download", "Later", "No"};

	private final Map<Integer, List<SimpleEntry<String, Integer>>> tables =
			new HashMap<Integer, List<SimpleEntry<String, Integer>>>();
	private List<SimpleEntry<String, Integer>> table;

	@Override
	public void showAds(boolean show) {
		System.out.println("ads: " + (show ? "show" : "hide") + " banner");
	}

	@Override
	public void openURL(String url) {
		System.out.println("store: open " + url);
	}

	@Override
	public void loadHighscores(int i) {
		table = tables.get(i);
		if (table == null) {
			table = new ArrayList<SimpleEntry<String, Integer>>();
			tables.put(i, table);
		}
	}

	@Override
	public String[] recieveHighscores() {
		if (table == null) return null;
		List<String> lines = new ArrayList<String>();
		for (SimpleEntry<String, Integer> e : table) {
			if (lines.size() == 10) break;
			lines.add((lines.size() + 1) + ". " + e.getKey() + " " + e.getValue());
		}
		return lines.toArray(new String[lines.size()]);
	}

	@Override
	public void uploadHighscore(String name, int score) {
		// Kept best first; an equal score goes below the earlier one.
		int i = 0;
		while (i < table.size() && table.get(i).getValue() >= score) i++;
		table.add(i, new SimpleEntry<String, Integer>(name, score));
	}

	@Override
	public void confirm(final ConfirmInterface confirmInterface) {
		// Opened on Swing's thread so the game keeps running; the answer goes back to the game thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				final int answer = JOptionPane.showOptionDialog(null, "Do you like the game? Rate it in the store.",
						"Rate", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, ANSWERS, ANSWERS[0]);
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						if (answer == 0) confirmInterface.download();
						else if (answer == 2) confirmInterface.no();
						else confirmInterface.later(); // Later, or the dialog closed
					}
				});
			}
		});
	}

	@Override
	public void showAppWall() {
		System.out.println("ads: show app wall");
	}

	@Override
	public void destroy() {
		System.out.println("ads: paused");
	}

	@Override
	public void resumeAds() {
		System.out.println("ads: resumed");
	}

	@Override
	public void showInterstitial() {
		System.out.println("ads: show interstitial");
	}

	@Override
	public String getPackage() {
		return getClass().getPackage().getName();
	}
}

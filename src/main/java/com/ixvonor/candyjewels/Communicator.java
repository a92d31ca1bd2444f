/*
 * Declares what the game asks of its host platform: ads, opening links, online highscores, a
 * three-way confirm dialog, an app wall and the app's package name.
 */
package com.ixvonor.candyjewels;

public interface Communicator {
	public void showAds(boolean show);
	
	public void openURL(String url);
	
	public void loadHighscores(int i);
	
	public String[] recieveHighscores();
	
	public void uploadHighscore(String name, int score);
	
	public void confirm(ConfirmInterface confirmInterface);
	
	public void showAppWall();
	
	public void destroy();
	
	public void resumeAds();
	
	public void showInterstitial();
	
	public String getPackage();
}

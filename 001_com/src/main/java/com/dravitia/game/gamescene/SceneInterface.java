/*
 * Contract for a game scene. It takes update ticks, touch, zoom, sensor and key input, and pause,
 * resume and dispose calls. It also answers step and done-state queries.
 */
package com.dravitia.game.gamescene;

public interface SceneInterface {

	void update(Object object);

	boolean touchDown(int screenX, int screenY, int pointer);

	boolean zoom(float initialDistance, float distance);

	boolean touchUp(int screenX, int screenY, int pointer);

	boolean touchDragged(int screenX, int screenY, int pointer);

	void sensorChanged(float sensorX, float sensorY, float sensorZ);

	boolean keyDown(int keyCode);

	boolean keyUp(int keyCode);

	boolean keyTyped(char character);

	void dispose();

	void pause();

	void resume();
	
	void step();
	
	boolean isDone();

}

package com.dravitia.game.engines.interfaces;

/**
 * 游戏执行的 渲染器的 RENDER线程{渲染器 执行一般是 IMAGE等元素用的CORE ENGINE用的类} 需要实现的方法
 */
public interface RenderInterface {

	public void render();

	/**
	 * Receives the new surface width w and height h.
	 */
	public void surfaceChanged(int w, int h);

	public void surfaceCreated();

	public void dispose();

}

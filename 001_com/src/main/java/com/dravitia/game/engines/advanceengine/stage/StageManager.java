/*
 * Caches libGDX Stage objects by name in a lazily created static map, so callers asking for the
 * same name share one Stage until it is destroyed.
 */
package com.dravitia.game.engines.advanceengine.stage;

import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.HashMap;

public class StageManager {
	private static HashMap<String, Stage> mStageMap = null;

	/**
	 * 创建并缓存一个Satge对象，这样当其它地方需要Stage对象时，直接从这里获取即可。
	 * 
	 * @param stagename
	 *            : Stage名称
	 * @param viewportW
	 * @param viewportH
	 * @return
	 */
	public static Stage fetchOneStage(String stagename, float viewportW, float viewportH) {
		if (mStageMap == null) {
			mStageMap = new HashMap<String, Stage>();
		}

		// Viewport size only matters on a name's first request; later calls get the cached Stage
		// whatever size they pass.
		Stage sg = mStageMap.get(stagename);
		if (sg == null) {
			sg = new Stage(viewportW, viewportH, false);
			mStageMap.put(stagename, sg);
		}
		return sg;
	}

	/**
	 * 销毁指定名称的Stage
	 */
	public static void destroyOneStage(String stagename) {
		Stage sg = null;
		if (mStageMap != null) {
			sg = mStageMap.remove(stagename);
		}

		if (sg != null)
			sg.dispose();
	}

	/**
	 * 销毁所有的Stage
	 */
	public static void destroyAllStage() {
		if (mStageMap != null) {
			for (Stage sg : mStageMap.values()) {
				if (sg != null)
					sg.dispose();
			}
			mStageMap.clear();
		}
	}

	/**
	 * 释放全部资源
	 */
	public static void dispose() {
		if (mStageMap != null) {
			for (Stage sg : mStageMap.values()) {
				if (sg != null)
					sg.dispose();
			}
			mStageMap.clear();
		}
		// Unlike destroyAllStage, this also drops the map; the next fetchOneStage builds a fresh
		// one.
		mStageMap = null;
	}
}

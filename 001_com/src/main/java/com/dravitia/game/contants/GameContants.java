/*
 * Holds mutable static default config path, config id and game directory.
 */
package com.dravitia.game.contants;

public class GameContants {
	public static String DEFAULT_CONFIG_PATH = "scripts/configs";
	public static String DEFAULT_CONFIG_ID = "config1";
	public static String GameDir = "/.aimei/";
}

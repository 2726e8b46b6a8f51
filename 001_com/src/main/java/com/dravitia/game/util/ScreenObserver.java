package com.dravitia.game.util;

/**
 * Watches the screen turning on and off. The game only declares a field of this type
 * (GamingScenes.mScreenObserver) and never creates or calls one, so the class has no members.
 */
public class ScreenObserver {

}

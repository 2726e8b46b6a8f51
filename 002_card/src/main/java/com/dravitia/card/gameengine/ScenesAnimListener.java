/*
 * Callbacks that ScenesAnim fires when an outgoing or incoming slide has finished.
 */
package com.dravitia.card.gameengine;

public interface ScenesAnimListener {
    //退场动画结束
    public void doWhenDoneOuting();

    //入场动画结束
    public void doWhenDoneComing();
}

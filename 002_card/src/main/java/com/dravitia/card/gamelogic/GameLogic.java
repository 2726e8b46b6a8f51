/*
 * Common lifecycle of a game logic unit: receive data, report whether it is over, reset, dispose,
 * pause and resume.
 */
package com.dravitia.card.gamelogic;

/**
 * 游戏逻辑接口
 */
public interface GameLogic {

    public void updateData(Object obj);

    //逻辑是否结束
    public boolean isOver();

    /**
     * 重置逻辑数据
     */
    public void doReset();

    /**
     * 释放逻辑数据
     */
    public void doDispose();

    /**
     * 游戏逻辑暂停
     */
    public void pause();

    /**
     * 游戏逻辑恢复
     */
    public void resume();
}

/*
 * Unburden stage record: the level range from AtLevel to ToLevel, plus its coin, gold and item
 * rewards.
 */
package com.dravitia.card.gamelogic.data.imdata;

public class UnburdenData {

    public int StageID;
    public String Name;
    public int AtLevel;
    public int ToLevel;
    public int Coin;//固定值
    public int Gold;//固定值
    public int ItemID;//固定值
    public int Amount;//固定值
}

/*
 * World-map stage record linked by WorldMapAreaID and WorldMapID, with unlock, pass and
 * action-point fields.
 */
package com.dravitia.card.gamelogic.data.worlddata;

public class StageData {

    public int Type;   // 1-石之切片（强化石，爆发石）2-绘卡品 atm
    public int ID;
    public boolean Unlock;
    public boolean Passed; //对BOSS来说就是 替身人还是真人
    public int ActionPoint;
    public int WorldMapAreaID;
    public int WorldMapID;
}

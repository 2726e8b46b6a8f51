/*
 * Player profile record: Gold is a double but Coin is an int, and it also holds action points with
 * their cap and refill rate. PropEffects is an org.json JSONArray that stays null until set.
 */
package com.dravitia.card.gamelogic.data.userdata;

import org.json.JSONArray;

public class UserData {

    public int ID;
    public String Name;
    public String Title;
    public int Pic;
    public double Gold;
    public int Coin;
    public int ActionPoint;
    public int ActionPointLimit;
    public double ActionPointResume;
    //恢复1行动点,需要的分钟数可以是小数。比如1.5，表示每一个半分钟(1分半)，加1行动点
    public int GroupAmount;
    //上阵卡组数
    public int BattleGroup;
    //最后上阵卡组ID
    public JSONArray PropEffects = null;
}

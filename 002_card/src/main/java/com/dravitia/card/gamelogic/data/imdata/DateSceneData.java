/*
 * Date scene record: coin, duration, value, and the user and VIP levels it needs.
 */
package com.dravitia.card.gamelogic.data.imdata;

public class DateSceneData {
    public int id;
    public String name;
    public int coin;
    public int duration;
    public int value;
    public int userLevel;
    public int vipLevel;
}

/*
 * VIP level record with a description and an item string.
 */
package com.dravitia.card.gamelogic.data.userdata;

public class VipData {

    public int level;
    public String des;
    public String item;
}

/*
 * Item record: name, loot source text and a fit id.
 */
package com.dravitia.card.gamelogic.data.itemdata;

public class ItemData {

    public String name;//名字
    public String loot;//掉落处
    public int fitid;
}

/*
 * Unburden item record holding only an id and a name.
 */
package com.dravitia.card.gamelogic.data.itemdata;

public class UnburdenItemData {
    //解负装备类
    public int id;
    public String name;
}

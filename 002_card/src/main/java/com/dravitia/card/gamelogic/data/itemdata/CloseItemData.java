/*
 * Close item record: id, name, description and an integer value.
 */
package com.dravitia.card.gamelogic.data.itemdata;

public class CloseItemData {
    public int id;
    public String name;
    public String des;
    public int value;
}

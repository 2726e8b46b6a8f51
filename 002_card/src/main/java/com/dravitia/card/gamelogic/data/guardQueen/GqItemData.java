/*
 * Guard queen item record: numeric ID, name and description text.
 */
package com.dravitia.card.gamelogic.data.guardQueen;

public class GqItemData {
    public int itemID;
    public String name;
    public String describe;
}

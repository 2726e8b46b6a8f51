/*
 * Chest record: a box id and two flags, opened and chest.
 */
package com.dravitia.card.gamelogic.data.chestdata;

public class ChestData {

    public int boxid;
    public boolean isOpened;
    public boolean isChest;
}

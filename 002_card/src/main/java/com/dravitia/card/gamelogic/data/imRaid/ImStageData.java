/*
 * Raid stage record: id, name and an integer ap value.
 */
package com.dravitia.card.gamelogic.data.imRaid;

public class ImStageData {
    public int id;
    public String name;
    public int ap;
}

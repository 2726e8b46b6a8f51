/*
 * Raid instance record: id, name, description and the level needed to unlock.
 */
package com.dravitia.card.gamelogic.data.imRaid;

public class ImInstanceData {
    public int id;
    public String name;
    public int unlockLevel;
    public String des;
}

/*
 * Guard queen instance record: a numeric ID and a name.
 */
package com.dravitia.card.gamelogic.data.guardQueen;

public class GqInstanceData {
    public int instanceID;
    public String name;
}

/*
 * Guard queen buff record: numeric ID, name and description text.
 */
package com.dravitia.card.gamelogic.data.guardQueen;

public class GqBuffData {
    public int buffID;
    public String name;
    public String describe;
}

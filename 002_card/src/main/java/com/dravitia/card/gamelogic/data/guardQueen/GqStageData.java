/*
 * Guard queen stage record: a numeric ID and a name.
 */
package com.dravitia.card.gamelogic.data.guardQueen;

public class GqStageData {
    public int stageID;
    public String name;
}

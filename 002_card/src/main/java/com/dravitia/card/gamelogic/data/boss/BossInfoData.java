/*
 * Minimal boss record holding only a numeric boss ID and a display name.
 */
package com.dravitia.card.gamelogic.data.boss;

public class BossInfoData {

    public int bossID;
    public String name;

}

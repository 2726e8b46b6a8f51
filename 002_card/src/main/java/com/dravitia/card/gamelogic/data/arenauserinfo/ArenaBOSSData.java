/*
 * Plain mutable record for one arena boss, with its unlock flag, pass flag and fighting power.
 */
package com.dravitia.card.gamelogic.data.arenauserinfo;

public class ArenaBOSSData {

    public String name;
    public int ID;
    public boolean Unlock;
    public boolean Passed;
    public int FightingPower;
}

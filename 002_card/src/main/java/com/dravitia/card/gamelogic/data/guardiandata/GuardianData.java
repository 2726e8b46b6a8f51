/*
 * Guardian record: unlock flag, fighting power, pic number and an integer result.
 */
package com.dravitia.card.gamelogic.data.guardiandata;

public class GuardianData {
    public int ID;
    public boolean Unlock;
    public String Name;
    public int FightingPower;
    public int Pic;
    public int Result;
}

/*
 * Stage record that shares the inceid field with InstanceData. Each drop pool (fit items, skill
 * chips, boss cards) is stored as a string paired with a double rate.
 */
package com.dravitia.card.gamelogic.data.instancedata;

public class StageData {

    public int stageid;
    public int inceid;
    public String Name;
    public String Des;

    public String FitItmeIds;
    public double FitItmeRate;


    public String SkillChips;
    public double SkillChipRate;


    public String BossCards;
    public double BossCardRate;

}

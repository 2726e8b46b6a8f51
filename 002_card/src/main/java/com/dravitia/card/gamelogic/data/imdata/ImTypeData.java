/*
 * Per-level type record: a floor and ceil pair, plus min and max pairs for atk, hp, df and cr.
 * Each pair bounds one stat, so a maintainer adding a stat should add both ends of its pair.
 */
package com.dravitia.card.gamelogic.data.imdata;

public class ImTypeData {
    public int level;
    public String name;
    public int floor;
    public int ceil;
    public int atkMin;
    public int atkMax;
    public int hpMin;
    public int hpMax;
    public int dfMin;
    public int dfMax;
    public int crMin;
    public int crMax;
}

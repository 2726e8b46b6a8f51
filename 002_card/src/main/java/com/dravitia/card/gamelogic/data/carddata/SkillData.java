/*
 * Skill record; unlike the other string fields, name and des default to "", so they are never null
 * on a fresh instance.
 */
package com.dravitia.card.gamelogic.data.carddata;

public class SkillData{
	
	public int type;
	public String skillid;
	public String nextskillid;
	public int level;
	public String name="";
	public String des="";
	public String round;
	public int skillicon;
	public String lootdes;
	public boolean selected;

}

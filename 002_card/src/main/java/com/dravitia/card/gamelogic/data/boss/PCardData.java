/*
 * Plain record for a PCard, with a string ID, a level, a type and a fractional double value.
 */
package com.dravitia.card.gamelogic.data.boss;

public class PCardData {
	
	public String PcardID;
	public String Name;
	public String Des;
	public int Level;
	public int Type;
	public double value;

}

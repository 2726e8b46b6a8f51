/*
 * Formation record: id, name, description and the text shown while locked.
 */
package com.dravitia.card.gamelogic.data.formationdata;

public class FormationData {
	
	public int fid;
	public String Name;
	public String Des;
	public String LockDes;

}

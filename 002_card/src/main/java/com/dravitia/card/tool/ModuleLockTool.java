/*
 * Bit-flag helpers keyed by the type constants 0 to 2: checkTriggered tests bit type in a caller's
 * mask, while trigger and hasBeenTriggered set and test that bit in one process-wide static mask
 * that nothing here clears.
 */
package com.dravitia.card.tool;

public class ModuleLockTool {

	public static final int Get_Fragment = 0;
	public static final int Ap_Not_Enough = 1;
	public static final int Get_Pcard = 2;
	public static boolean checkTriggered(int type, int module){
		return (1 << type) == (module & (1 <<type) );
	}

	private static int param = 0;
	
	public static boolean hasBeenTriggered(int type){
		return (param & (1 <<type) ) != 0;
	}
	
	public static void trigger(int type){
		param |= (1 << type);
	}

	
}

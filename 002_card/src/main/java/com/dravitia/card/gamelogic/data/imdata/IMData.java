/*
 * Task record holding a task ID, a name and an integer star count.
 */
package com.dravitia.card.gamelogic.data.imdata;

public class IMData {

    public int TaskID;
    public String Name;
    public int Star;


}

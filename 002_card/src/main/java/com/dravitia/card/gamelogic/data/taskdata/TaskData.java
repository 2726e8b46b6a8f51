/*
 * Task record holding both an ID and a separate TaskID, plus a name and a description.
 */
package com.dravitia.card.gamelogic.data.taskdata;

public class TaskData {

    public int ID;
    public String Name;
    public int TaskID;
    public String Des;
}

/*
 * Star condition record: a cid key and a name.
 */
package com.dravitia.card.gamelogic.data.starconditiondata;

public class StarConditionData {

    public int cid;
    public String Name;
}

/*
 * Instance record: an inceid key, a name and a description.
 */
package com.dravitia.card.gamelogic.data.instancedata;

public class InstanceData {

    public int inceid;
    public String Name;
    public String Des;

}

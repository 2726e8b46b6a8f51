/*
 * Prop effect record: string fields start null, with a float Remain and an int Total.
 */
package com.dravitia.card.gamelogic.data.userdata;

public class PropEffectData {

    public String PropNo = null;
    public String Describe = null;
    public String Name = null;
    public float Remain;
    public int Total;
}

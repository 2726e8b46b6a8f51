/*
 * Medal record with its condition and effect texts, a float cp and a star count, plus a shared
 * color table.
 */
package com.dravitia.card.gamelogic.data.medaldata;

import java.util.HashMap;

public class MedalData {

    public int id;
    public String name;
    public String condition;
    public String effect;
    public String effects;
    public float cp;
    public int star;

    /**
     * The table is static and mutable, so every medal shares one map, which is filled once when
     * the class loads. Keys 1 to 5 map to packed 32-bit color values whose high byte is 0xFF.
     */
    public static HashMap<Integer, Integer> colormap = new HashMap<Integer, Integer>();

    static {
        colormap.put(1, 0xFFC1DBE3);
        colormap.put(2, 0xFF81F969);
        colormap.put(3, 0xFF2EA5F1);
        colormap.put(4, 0xFFDC58F0);
        colormap.put(5, 0xFFEFA93C);
    }
}

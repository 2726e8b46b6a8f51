package com.dravitia.card.gamelogic.data.worlddata;

public class AreaData {

    public int ID; //程序分级: 0金 1赤 2橙 3紫 4蓝 5绿 6白
    public int WorldMapID;
    /**
     * isUnlock and isPassed are set separately; nothing keeps them consistent.
     */
    public boolean isUnlock;
    public boolean isPassed;

}

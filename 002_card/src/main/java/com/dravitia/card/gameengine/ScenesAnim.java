/*
 * Slides a set of engines into or out of view over several frames through Util.moveEngines, with a
 * step that grows each frame. Type 0 moves vertically by 930, and types 1 and 2 move horizontally
 * by 680 from opposite sides. initComing first pushes the engines away by the full offset;
 * stepComing is then called each frame to bring them back, and stepOuting pushes them away again.
 * Both step methods share add1, movecount1 and badd1, so one animation has to finish before the
 * other starts.
 */
package com.dravitia.card.gameengine;

import com.dravitia.game.engines.interfaces.EngineInterface;
import com.dravitia.game.util.Util;

import java.util.ArrayList;

public class ScenesAnim {

    /**
     * Cleared by initComing and set by stepComing on its completing call.
     */
    public boolean IsComingFinish;
    public boolean IsStartOut;
    public boolean IsStartOutToSub;

    private ArrayList<EngineInterface> engs = null;
    private int animtype;
    /**
     * add1 is the distance of the current step, starting at 10 and growing by 30 per step;
     * movecount1 is the distance moved so far.
     */
    private float add1 = 10f, movecount1;
    private float offset;
    private boolean badd1 = false;
    private ScenesAnimListener mScenesAnimListener = null;

    /**
     * Any other type leaves offset at 0 and makes every movement branch do nothing.
     */
    public ScenesAnim(ArrayList<EngineInterface> arg_engs, int type) {
        engs = arg_engs;
        animtype = type;
        if (animtype == 0) {
            offset = 930f;
        } else if (animtype == 1) {
            offset = 680f;
        } else if (animtype == 2) {
            offset = 680f;
        }
    }

    public void setEngs(ArrayList<EngineInterface> engs) {
        this.engs = engs;
    }

    /**
     * For an unknown type, the previous offset is kept.
     */
    public void setAnimtype(int animtype) {
        this.animtype = animtype;
        if (animtype == 0) {
            offset = 930f;
        } else if (animtype == 1) {
            offset = 680f;
        } else if (animtype == 2) {
            offset = 680f;
        }
    }

    /**
     * The push is the opposite of what stepComing later applies, so the engines end where they
     * started.
     */
    public void initComing() {
        if (animtype == 0) {
            Util.moveEngines(engs, 0, offset);
        } else if (animtype == 1) {
            Util.moveEngines(engs, offset, 0);
        } else if (animtype == 2) {
            Util.moveEngines(engs, -offset, 0);
        }
        IsComingFinish = false;
    }

    /**
     * Completion takes one extra call after the last move: the call after badd1 is set only resets
     * the counters, raises IsComingFinish and notifies the listener.
     */
    public void stepComing() {
        if (!badd1) {
            add1 += 30f;
            movecount1 += add1;
            if (movecount1 >= offset) {
                // Clamps the last step so the total equals offset exactly. With offset 930 the
                // totals run 40, 110, 210, 340, 500, 690, 910, then 1160, so the eighth step moves
                // 930 - 910 = 20.
                add1 = offset - (movecount1 - add1);
                if (animtype == 0) {
                    Util.moveEngines(engs, 0, -add1);
                } else if (animtype == 1) {
                    Util.moveEngines(engs, -add1, 0);
                } else if (animtype == 2) {
                    Util.moveEngines(engs, add1, 0);
                }
                badd1 = true;
            } else {
                if (animtype == 0) {
                    Util.moveEngines(engs, 0, -add1);
                } else if (animtype == 1) {
                    Util.moveEngines(engs, -add1, 0);
                } else if (animtype == 2) {
                    Util.moveEngines(engs, add1, 0);
                }
            }
        } else {
            // Resetting here lets the next animation start again from a step of 10.
            add1 = 10f;
            badd1 = false;
            movecount1 = 0f;
            IsComingFinish = true;

            if (mScenesAnimListener != null) {
                mScenesAnimListener.doWhenDoneComing();
            }
        }
    }

    /**
     * Mirrors stepComing with the directions reversed. It returns true only on the call after the
     * final move and leaves IsComingFinish untouched.
     */
    public boolean stepOuting() {
        boolean isfinish = false;
        if (!badd1) {
            add1 += 30f;
            movecount1 += add1;
            if (movecount1 >= offset) {
                add1 = offset - (movecount1 - add1);
                if (animtype == 0) {
                    Util.moveEngines(engs, 0, add1);
                } else if (animtype == 1) {
                    Util.moveEngines(engs, add1, 0);
                } else if (animtype == 2) {
                    Util.moveEngines(engs, -add1, 0);
                }
                badd1 = true;
            } else {
                if (animtype == 0) {
                    Util.moveEngines(engs, 0, add1);
                } else if (animtype == 1) {
                    Util.moveEngines(engs, add1, 0);
                } else if (animtype == 2) {
                    Util.moveEngines(engs, -add1, 0);
                }
            }
        } else {
            add1 = 10f;
            badd1 = false;
            movecount1 = 0f;
            isfinish = true;
            if (mScenesAnimListener != null) {
                mScenesAnimListener.doWhenDoneOuting();
            }
        }
        return isfinish;
    }

    /**
     * A null listener simply means no callbacks.
     */
    public void setScenesAnimListener(ScenesAnimListener mScenesAnimListener) {
        this.mScenesAnimListener = mScenesAnimListener;
    }
}

package com.evrovan.weixintopic.animator.scatter;

import java.util.ArrayList;

public class ScatterInfo {
    public static float defaultStartScale = 0.4f;
    public static float defaultEndScale = 0.7f;

    public ArrayList<Integer> icons;
    public float startScale, endScale;
    public int groupId = -1;

    /**
     * Each new info copies the current static defaults, 0.4 to 0.7 unless they are changed.
     */
    public ScatterInfo() {
        startScale = defaultStartScale;
        endScale = defaultEndScale;
    }

}

package com.zenrania.qianyue.bean.hospital;

/**
 * Review summary of ws/review/hospital; the other counts are read from the raw JSON.
 */
public class HospTypeBean {
    /**
     * An int, so it reads 0 when the key is absent.
     */
    private int positiveCount;

    public int getPositiveCount() {
        return positiveCount;
    }
}

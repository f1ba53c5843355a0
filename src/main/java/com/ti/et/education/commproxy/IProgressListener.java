package com.ti.et.education.commproxy;

/**
 * Interface to allow receivers to be notified when progress on a particular task has changed
 */
public interface IProgressListener {
    /**
     * This is the full-scale value for percentage progress. For example, currValue 50 against
     * maxValue MAX_PROGRESS reports half done.
     */
    static final int MAX_PROGRESS = 100;

    /**
     * Inform listener of current progress. Please assume the value passed 
     * may be the same as previous progress updates. That is, progressUpdate 
     * is called whenever just considered a check point, such as each boot
     * block of an OS
     * 
     * @param currValue Intended to be some value vs. a max, this parameter tells listener where we are in the process.
     * @param maxValue The value that currValue is measured against.
     * @return boolean false, if processing should abort. If true, processing attempts to continue.
     */
    public boolean progressUpdate(int currValue, int maxValue);
}

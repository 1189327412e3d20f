package com.fentedex.batterypro2018.bean;

/**
 * The sizes of one junk scan, in bytes: the total and its cache, ad and residual parts.
 */
public class JunkSizeBean {

    /**
     * Nothing here sums the parts into totalSize; each field is set on its own.
     */
    public long totalSize;

    public long cacheSize;

    public long adSize;

    public long residualSize;
}

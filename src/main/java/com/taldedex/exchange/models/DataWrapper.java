package com.taldedex.exchange.models;

/**
 * For any type of data requester that can encounter exception.
 */
public class DataWrapper<DataType> {

    // Nullable
    private DataType mData;

    // Nullable
    private Exception mEx;

    public DataWrapper(DataType data, Exception ex) {

        mData = data;
        mEx = ex;
    }

    public DataType getData() {
        return mData;
    }

    public Exception getException() {
        return mEx;
    }

    /**
     * Success depends only on the exception. Data may still be null when this returns true.
     */
    public boolean succeeds() {
        return mEx == null;
    }
}

/*
 * Holds an option's label and id, fixed at construction, plus a vote count that is 0 until code of
 * this package sets it; VoteInfo refreshes it from DataManager.
 */
package com.dravidor.model;

/**
 * One side of a PK vote.
 */
public class VoteItemInfo {
    private String subject;
    private String optionId;
    private int count;

    public VoteItemInfo(String subject, String optionId) {
        this.subject = subject;
        this.optionId = optionId;
    }

    public String getSubject() {
        return subject;
    }

    public String getOptionId() {
        return optionId;
    }

    public int getCount() {
        return count;
    }

    void setCount(int count) {
        this.count = count;
    }
}

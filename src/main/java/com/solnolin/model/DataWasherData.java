/*
 * Holds counts and flags for a washer, read by Gson from JSON into one field per annotated key,
 * with plain accessors and no computation between the fields.
 */
package com.solnolin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataWasherData implements Serializable {
    @SerializedName("Bonus")
    private int Bonus;
    @SerializedName("IsOther")
    private boolean IsOther;
    @SerializedName("CompletedWashes")
    private int CompletedWashes;
    @SerializedName("TargetScore")
    private int TargetScore;
    /**
     * completeCount, incompleteCount and otherCount are stored as sent; nothing here sums them or
     * compares them with CompletedWashes or TargetScore.
     */
    @SerializedName("completeCount")
    private int completeCount;
    @SerializedName("incompleteCount")
    private int incompleteCount;
    @SerializedName("otherCount")
    private int otherCount;
    /**
     * Boolean fields default to false when their key is missing, so an absent "isCheckedin" reads
     * the same as an explicit false.
     */
    @SerializedName("isCheckedin")
    private boolean isCheckedin;

    public int getTargetScore() {
        return TargetScore;
    }

    public void setTargetScore(int targetScore) {
        TargetScore = targetScore;
    }

    public int getCompletedWashes() {
        return CompletedWashes;
    }

    public void setCompletedWashes(int completedWashes) {
        CompletedWashes = completedWashes;
    }

    public int getBonus() {
        return Bonus;
    }

    public void setBonus(int bonus) {
        Bonus = bonus;
    }

    public int getIncompleteCount() {
        return incompleteCount;
    }

    public void setIncompleteCount(int incompleteCount) {
        this.incompleteCount = incompleteCount;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public int getOtherCount() {
        return otherCount;
    }

    public void setOtherCount(int otherCount) {
        this.otherCount = otherCount;
    }

    /**
     * The accessor drops the "Is" prefix, so the flag from "IsOther" is read with isOther() and
     * written with setOther().
     */
    public boolean isOther() {
        return IsOther;
    }

    public void setOther(boolean other) {
        IsOther = other;
    }

    public boolean isCheckedin() {
        return isCheckedin;
    }

    public void setCheckedin(boolean isCheckedin) {
        this.isCheckedin = isCheckedin;
    }
}

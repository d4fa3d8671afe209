/*
 * Mutable holder for download progress, with plain getters and setters and no calculations. Sizes
 * are double kilobyte values, speed and remaining time are strings kept exactly as given, the last
 * time is a long and progress is an int.
 */
package com.ralsario.updatelib.bean;

public class DownloadProgress {
    /**
     * Each of the three KB fields starts at 0.0, and its setter accepts any double without
     * checking.
     */
    private double totalKB;
    private double downloadKB;
    private double currentKB;
    private long lastTime;
    /**
     * The setter does no formatting, so callers must supply display-ready text. Until one is set,
     * the value is null.
     */
    private String downloadSpeed;
    private String remainingTime;
    /**
     * No range is enforced, so the setter accepts values outside any percentage range.
     */
    private int progress;

    public double getCurrentKB() {
        return currentKB;
    }

    public void setCurrentKB(double currentKB) {
        this.currentKB = currentKB;
    }

    public double getDownloadKB() {
        return downloadKB;
    }

    public void setDownloadKB(double downloadKB) {
        this.downloadKB = downloadKB;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public double getTotalKB() {
        return totalKB;
    }

    public void setTotalKB(double totalKB) {
        this.totalKB = totalKB;
    }
}

/*
 * Holds one backup task as nine strings, which the constructor stores and the getters return
 * unchanged. Nothing is parsed here, so size, duration and the times stay text, and any number or
 * date handling happens where they are read.
 */
package com.example.yunbackup.Login;

/**
 * One backup task of TaskData: type, name, size (MB), upload state ("0" done), start and end time,
 * machine code, duration (seconds) and company.
 */
public class Maindata {
    private String type;
    private String backupName;
    /**
     * Megabytes kept as text, so a caller that sums or sorts sizes must parse them first.
     */
    private String size;
    private String uploadState;
    private String startTime;
    private String endTime;
    private String code;
    private String duration;
    private String user;

    public Maindata(String type, String backupName, String size, String uploadState, String startTime, String endTime, String code, String duration, String user) {
        this.type = type;
        this.backupName = backupName;
        this.size = size;
        this.uploadState = uploadState;
        this.startTime = startTime;
        this.endTime = endTime;
        this.code = code;
        this.duration = duration;
        this.user = user;
    }

    public String getType() { return type; }
    public String getBackupName() { return backupName; }
    public String getSize() { return size; }
    public String getUploadState() { return uploadState; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public String getCode() { return code; }
    public String getDuration() { return duration; }
    public String getUser() { return user; }
}

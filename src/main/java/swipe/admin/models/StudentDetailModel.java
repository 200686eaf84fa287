/*
 * Holds one schedule row as plain strings taken straight from a reply, with times and semester
 * dates unparsed. Only the class name, period name and room name can be read back, and these are
 * the fields a row can show.
 */
package swipe.admin.models;

/**
 * One class of a student's schedule.
 */
public class StudentDetailModel {
    /**
     * Every field is a String with no validation, so an empty value or a value missing from the
     * reply stays empty or null.
     */
    private String scheduleId;
    private String classCode;
    private String className;
    private String perName;
    private String roomName;
    private String teacher;
    private String sectionCode;
    /**
     * Start and end times are stored as received; nothing here orders or compares them.
     */
    private String startTime;
    private String endTime;
    private String semesterName;
    private String semesterStart;
    private String semesterEnd;

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    /**
     * Returns null when setClassName was never called, so a caller showing it must handle that.
     */
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPerName() {
        return perName;
    }

    public void setPerName(String perName) {
        this.perName = perName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSemesterName(String semesterName) {
        this.semesterName = semesterName;
    }

    public void setSemesterStart(String semesterStart) {
        this.semesterStart = semesterStart;
    }

    public void setSemesterEnd(String semesterEnd) {
        this.semesterEnd = semesterEnd;
    }
}

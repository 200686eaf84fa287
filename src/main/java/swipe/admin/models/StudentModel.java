/*
 * Holds one student found by a search, as plain strings plus an active flag. The id, student
 * number and unique identifier are kept apart, so callers must pick the one a given request needs.
 */
package swipe.admin.models;

/**
 * One student from a search, as the search rows and the detail screen show it.
 */
public class StudentModel {
    private String studentImg;
    private String studentName;
    /**
     * Distinct from studentNumber; the two are set separately and neither is derived from the
     * other.
     */
    private String studentId;
    private String studentGrade;
    private String studentHr;
    private String personId;
    private String uniqueIdentifier;
    private String studentNumber;
    /**
     * Reads false until setActive runs, so a student whose reply lacks the flag reads as inactive.
     */
    private boolean active;

    public String getStudentImg() {
        return studentImg;
    }

    public void setStudentImg(String studentImg) {
        this.studentImg = studentImg;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentGrade() {
        return studentGrade;
    }

    public void setStudentGrade(String studentGrade) {
        this.studentGrade = studentGrade;
    }

    public String getStudentHr() {
        return studentHr;
    }

    public void setStudentHr(String studentHr) {
        this.studentHr = studentHr;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    /**
     * The number that ConsequenceTest expects in the posted StudentNumber field and in the success
     * message.
     */
    public String getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}

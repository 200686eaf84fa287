/*
 * Holds one corrective action as a set of fields parsed from a reply, kept as strings except for
 * the two flags. Only the name and the serve-by days can be read back; the name is the label, and
 * the days are handed on as the raw string.
 */
package swipe.admin.models;

/**
 * One of the school's corrective actions, offered in the consequence spinner.
 */
public class ConsequenceModel {
    private String id;
    private String name;
    private String startDate;
    private String incidentCount;
    private String incidentCode;
    private String message;
    /**
     * Primitive flags read false until their setters run, so a reply that lacks them reads as not
     * repeating and not active.
     */
    private boolean repeats;
    private boolean active;
    private String schoolId;
    private String startDateString;
    private String outcomeType;
    private String period;
    private String operator;
    /**
     * Kept as text, so any caller that counts days from it must parse it and cope with null when
     * it was never set.
     */
    private String serveByDays;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setIncidentCount(String incidentCount) {
        this.incidentCount = incidentCount;
    }

    public void setIncidentCode(String incidentCode) {
        this.incidentCode = incidentCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRepeats(boolean repeats) {
        this.repeats = repeats;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setStartDateString(String startDateString) {
        this.startDateString = startDateString;
    }

    public void setOutcomeType(String outcomeType) {
        this.outcomeType = outcomeType;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Returns the string exactly as stored, with no parsing or default.
     */
    public String getServeByDays() {
        return serveByDays;
    }

    public void setServeByDays(String serveByDays) {
        this.serveByDays = serveByDays;
    }
}

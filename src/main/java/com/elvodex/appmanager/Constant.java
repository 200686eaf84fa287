/*
 * Shared string constants: service URL parts, HTTP method names, preference keys and fragment
 * tags.
 */
package com.elvodex.appmanager;

public class Constant {

    public static final String BASE_URL = "https://data.example/dataservice/";
    public static final String POST = "POST";
    public static final String GET = "GET";
    public static final String LOGIN_AUTH_METHOD = "auth";
    public static final String CONSEQUENCES_SUBMIT = "Station/Publish/ConsequenceAssigned";
    public static final String CONSEQUENCES_URL = "/CorrectiveActions";
    public static final String SEARCH_STUDENT_TEXT = "searchString";
    /**
     * The search criteria is URL-encoded and appended directly after "criteria=".
     */
    public static final String SEARCH_STUDENT_METHOD = "/Students/Find?criteria=";
    public static final String STUDENT_SCHEDULE = "/Student/";
    public static final String STUDENT_SCHEDULE_URL = "/Schedule";

    /**
     * Ends in '=' so that a student number can be appended directly as the query value.
     */
    public static final String STUDENT_CURRENT_STATUS = "/Student?studentNumber=";
    /**
     * Base for student photos. StudentAdapter appends the Permissions preference, '/Pictures/',
     * the trimmed student number and '.jpg'.
     */
    public static final String IMG_URL = "https://app.example/SWIPEDATA/";
    /**
     * Keys for values read through SharedPreference. StudentAdapter reads Permissions and uses it
     * as a path segment of the photo URL.
     */
    public static final String SessionId = "sessionId";
    public static final String UserName = "userName";
    public static final String DisplayName = "displayName";
    public static final String Permissions = "permissions";

    public static final String UPLOAD_PIC = "https://data.example/photoservice/upload";

    //Fragment Tags
    public static final String STUD_LIST_FRAG = "studentListFragment";
    public static final String HOME_FRAG = "homeFragment";
    public static final String CONSEQ_FRAG = "conseqFragment";
    public static final String LOGIN_FRAG = "loginFragment";
    public static final String STUDENT_DETAIL_FRAG = "studentDetailFragment";
}

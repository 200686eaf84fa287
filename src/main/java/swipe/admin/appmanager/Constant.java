/*
 * Holds HTTP method names, service addresses, request path pieces, preference keys and fragment
 * tag strings used across the app.
 */
package swipe.admin.appmanager;

public class Constant {

    public static final String GET = "GET";
    public static final String POST = "POST";
    /**
     * The one setting for the school's services: the system property "swipe.service" (e.g.
     * http://localhost:18480) points the data, photo and picture addresses at that host.
     */
    private static final String SERVICE = System.getProperty("swipe.service");
    public static final String BASE_URL = SERVICE == null ? "https://service.example/dataservice/" : SERVICE + "/dataservice/";
    public static final String UPLOAD_PIC = SERVICE == null ? "https://service.example/photoservice/upload" : SERVICE + "/photoservice/upload";

    /**
     * Path and query pieces appended to BASE_URL when requests are built.
     */
    public static final String LOGIN_AUTH_METHOD = "auth";
    public static final String STUDENT_SCHEDULE = "/Student/";
    public static final String STUDENT_SCHEDULE_URL = "/Schedule";
    public static final String CONSEQUENCES_URL ="/CorrectiveActions";
    public static final String SEARCH_STUDENT_TEXT = "searchString";
    public static final String SEARCH_STUDENT_METHOD = "/Students/Find?criteria=";
    public static final String STUDENT_CURRENT_STATUS = "/Student?studentNumber=";
    public static final String IMG_URL = SERVICE == null ? "https://media.example/SWIPEDATA/" : SERVICE + "/SWIPEDATA/";
    public static final String CONSEQUENCES_SUBMIT =  "Station/Publish/ConsequenceAssigned";
    /**
     * Keys into SharedPreference; StudentAdapter reads the Permissions entry as a path segment of
     * picture addresses.
     */
    public static final String Permissions = "permissions";
    public static final String DisplayName = "displayName";
    public static final String SessionId = "sessionId";
    public static final String UserName = "userName";

    /**
     * Tag strings for the app's fragments.
     */
    public static final String LOGIN_FRAG = "loginFragment";
    public static final String HOME_FRAG = "homeFragment";
    public static final String CONSEQ_FRAG = "conseqFragment";
    public static final String STUD_LIST_FRAG = "studentListFragment";
    public static final String STUDENT_DETAIL_FRAG = "studentDetailFragment";

}

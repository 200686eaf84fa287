/*
 * Runs the app's server calls off the main thread and turns the JSON replies into shared app
 * state. Each public method on the singleton creates a one-shot SoapCaller task, gives it the
 * request data and starts it with a ParseOp. The task's doInBackground uses that op to choose a
 * GET, a POST or a multipart upload. Its onPostExecute, back on the main thread, uses the same op
 * to choose how to parse the reply. Parsed rows go into DataManager lists and login values into
 * SharedPreference; results reach the registered RefreshDataListener as refresh codes or are shown
 * as popups. The request helpers share the singleton's responseJson field, which each call resets
 * before use.
 */
package swipe.admin.webmanager;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import swipe.admin.R;
import swipe.admin.appmanager.Constant;
import swipe.admin.appmanager.DataManager;
import swipe.admin.appmanager.RefreshDataListener;
import swipe.admin.appmanager.Refreshable;
import swipe.admin.appmanager.SharedPreference;
import swipe.admin.models.ConsequenceModel;
import swipe.admin.models.StudentDetailModel;
import swipe.admin.models.StudentModel;

/**
 * Process-wide entry point for the admin app's web requests; callers reach it through getInstance
 * and never construct it.
 */
public class JsonCaller {

    /**
     * Success codes passed to RefreshDataListener.onRefreshData; in every call shown, the
     * Refreshable argument is null, so the code alone tells the listener which request finished.
     */
    public static final int REFRESH_CODE_LOGIN = 1;
    public static final int REFRESH_CODE_SEARCH_STUDENT = 2;
    public static final int REFRESH_CODE_SCHEDULE_STUDENT_DETAIL = 3;
    public static final int REFRESH_CODE_CONSEQUENCES = 4;
    public static final int REFRESH_CODE_UPDATE_PROFILE_PIC = 5;
    public static final int REFRESH_CODE_STUDENT_CURRENT_STATUS = 6;

    /**
     * Sent when a request succeeds but the server returns no rows. Each value is its success code
     * times one hundred, so SEARCH_STUDENT 2 pairs with 200, and SCHEDULE_STUDENT_DETAIL 3 pairs
     * with 300.
     */
    public static final int REFRESH_CODE_SEARCH_STUDENT_NULL = 200;
    public static final int REFRESH_CODE_SCHEDULE_STUDENT_DETAIL_NULL = 300;
    public static final int REFRESH_CODE_CONSEQUENCES_NULL = 400;
    public static final int REFRESH_CODE_UPDATE_PROFILE_PIC_NULL = 500;


    /**
     * Created eagerly when the class loads, so every caller shares the same listener and the same
     * responseJson.
     */
    private static final JsonCaller ourInstance = new JsonCaller();

    /**
     * The one listener that sendRefreshData notifies; a later setRefreshDataListener call replaces
     * it.
     */
    private RefreshDataListener refreshDataListener;
    /**
     * Scratch buffer written by getPostMethods, getMethods and uploadProfilePicMultiData; each
     * resets it to an empty string before its request.
     */
    private String responseJson = "";
    private ArrayList<RefreshDataListener> refreshDataListeners = new ArrayList<>();

    public static JsonCaller getInstance() {
        return ourInstance;
    }

    private JsonCaller() {
    }

    /**
     * Only the most recently set listener is notified, so a screen must register itself before it
     * starts a request whose result it needs.
     */
    public void setRefreshDataListener(RefreshDataListener _refreshDataListener) {

        refreshDataListeners.clear();
        refreshDataListeners.add(refreshDataListener);
        refreshDataListener = _refreshDataListener;
    }

    /**
     * With no listener registered, the notification is dropped and the parsed data stays only in
     * DataManager.
     */
    private void sendRefreshData(Refreshable refreshable, int refreshCode) {

        if (refreshDataListener != null)
            refreshDataListener.onRefreshData(refreshable, refreshCode);
    }

    /**
     * A new SoapCaller is built per request because an AsyncTask instance can be executed only
     * once; reusing one would throw IllegalStateException. Login goes out as a POST with data as
     * the body, to Constant.BASE_URL followed by methodName.
     */
    public void getLoginUser(String data, String methodName) {

        SoapCaller soapCaller = new SoapCaller();
        soapCaller.setAllData(data, methodName);
        soapCaller.execute(ParseOp.LOGIN);
    }

    /**
     * Sent as a GET; getMethods never writes data, so any search parameters must already be part
     * of methodName.
     */
    public void searchStudent(String data, String methodName) {

        SoapCaller soapCaller = new SoapCaller();
        soapCaller.setAllData(data, methodName);
        soapCaller.execute(ParseOp.SEARCH_STUDENT_METHOD);
    }

    /**
     * GET request; the reply is parsed into StudentDetailModel rows in DataManager.
     */
    public void getStudentSchedule(String data, String methodName) {

        SoapCaller soapCaller = new SoapCaller();
        soapCaller.setAllData(data, methodName);
        soapCaller.execute(ParseOp.SCHEDULE_STUDENT_DETAIL);
    }

    /**
     * GET request; the reply must be an object holding a "data" array of consequence records.
     */
    public void getAllConsequence(String data, String methodName) {

        SoapCaller soapCaller = new SoapCaller();
        soapCaller.setAllData(data, methodName);
        soapCaller.execute(ParseOp.CONSEQUENCES);
    }

    /**
     * POST request whose reply only drives a success popup; no refresh code is sent.
     */
    public void submitConsequence(String data, String methodName) {

        SoapCaller soapCaller = new SoapCaller();
        soapCaller.setAllData(data, methodName);
        soapCaller.execute(ParseOp.CONSEQUENCES_SUBMIT);
    }

    /**
     * Uses setProfileData rather than setAllData, because the upload posts to Constant.UPLOAD_PIC
     * and not to a BASE_URL method.
     */
    public void updateProfilePic(String filePath, String schoolCode, String studentNumber) {

        SoapCaller soapCaller = new SoapCaller();
        soapCaller.setProfileData(filePath, schoolCode, studentNumber);
        soapCaller.execute(ParseOp.UPDATE_PROFILE_PIC);
    }

    /**
     * GET request whose reply updates the student model already held in DataManager and sets the
     * status text.
     */
    public void getStudentCurrentStatus(String data, String methodName) {

        SoapCaller soapCaller = new SoapCaller();
        soapCaller.setAllData(data, methodName);
        soapCaller.execute(ParseOp.STUDENT_CURRENT_STATUS);
    }


    /**
     * One-shot background task. A setter must run before execute; doInBackground performs the
     * network call on a worker thread, and onPostExecute handles the reply on the main thread,
     * using lastOP to keep the two in step.
     */
    private class SoapCaller extends AsyncTask<ParseOp, Void, String> {

        private String methodName;
        private String data;
        private String filePath, schoolCode, studentNumber;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the first to
         * completion before the second, so the read sees the op of this same task.
         */
        private ParseOp lastOP;

        /**
         * Fills the fields used by every op except UPDATE_PROFILE_PIC.
         */
        public void setAllData(String data, String methodName) {

            this.data = data;
            this.methodName = methodName;
        }

        /**
         * Fills the fields used only by UPDATE_PROFILE_PIC; the other ops ignore them.
         */
        public void setProfileData(String filePath, String schoolCode, String studentNumber) {

            this.filePath = filePath;
            this.schoolCode = schoolCode;
            this.studentNumber = studentNumber;
        }

        @Override
        protected String doInBackground(ParseOp... params) {

            // Only the first op is used; each launcher passes exactly one.
            lastOP = params[0];

            switch (lastOP) {

                case LOGIN:

                    // getPostMethods can throw MalformedURLException only from building the URL,
                    // which happens outside its own try; any other failure comes back as exception
                    // text in the returned string.
                    try {
                        return getPostMethods(data, methodName);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    break;
                case SEARCH_STUDENT_METHOD:

                    try {
                        return getMethods(data, methodName);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    break;
                case SCHEDULE_STUDENT_DETAIL:

                    try {
                        return getMethods(data, methodName);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    break;

                case CONSEQUENCES:

                    try {
                        return getMethods(data, methodName);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    break;

                case STUDENT_CURRENT_STATUS:

                    try {
                        return getMethods(data, methodName);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    break;

                case CONSEQUENCES_SUBMIT:

                    try {
                        return getPostMethods(data, methodName);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    break;

                // uploadProfilePicMultiData already catches its own exceptions; the broader catch
                // here matches its lack of a throws clause.
                case UPDATE_PROFILE_PIC:

                    try {
                        return uploadProfilePicMultiData(filePath, schoolCode, studentNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // An op with no case here makes the task return null to onPostExecute, so a new
                // ParseOp value needs a case in both switches.
                default:
            }

            return null;
        }

        @Override
        protected void onPostExecute(String response) {

            super.onPostExecute(response);

            switch (lastOP) {

                case LOGIN:

                    // Three filters on the raw reply. An empty string comes from a non-200 GET or
                    // an upload with no entity. "<div" catches an HTML error page. "java." catches
                    // exception text that getPostMethods returns in place of a body, such as
                    // "java.io.FileNotFoundException: ..." when getInputStream fails on a 4xx or
                    // 5xx status.
                    if (!response.equals("") && !response.contains("<div") && !response.contains("java.")) {

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // An empty ResponseStatus object means the login succeeded; otherwise
                            // its Message is shown to the user. getJSONObject throws if the key is
                            // absent, which leads to the server error popup.
                            JSONObject responseJsn = jsonObject.getJSONObject("ResponseStatus");
                            if (responseJsn.length() == 0) {

                                // optString turns missing keys into empty strings, so a reply
                                // without DisplayName stores "" rather than failing.
                                SharedPreference.setDataInSharedPreference(DataManager.getInstance().getActivity(), "displayName", jsonObject.optString("DisplayName"));
                                SharedPreference.setDataInSharedPreference(DataManager.getInstance().getActivity(), "userName", jsonObject.optString("UserName"));
                                SharedPreference.setDataInSharedPreference(DataManager.getInstance().getActivity(), "sessionId", jsonObject.optString("SessionId"));
                                JSONArray jsonArray = jsonObject.getJSONArray("Permissions");
                                // Only the first permission string is stored. An empty Permissions
                                // array makes getString(0) throw JSONException, and the catch
                                // shows the server error popup.
                                SharedPreference.setDataInSharedPreference(DataManager.getInstance().getActivity(), "permissions", jsonArray.getString(0));

                                // The listener is notified only after all four preference values
                                // are written.
                                sendRefreshData(null, REFRESH_CODE_LOGIN);
                            } else
                                DataManager.getInstance().showErrorPopUp(DataManager.getInstance().getActivity(), responseJsn.optString("Message"));


                        } catch (JSONException e) {
                            e.printStackTrace();
                            DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());
                        }

                    } else
                        DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());

                    break;

                case SEARCH_STUDENT_METHOD:

                    if (!response.equals("") && !response.contains("<div") && !response.contains("java.")) {

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // The list is cleared before the length check, so an empty search
                            // result also removes the previous results.
                            DataManager.getInstance().clearStudentModelArrayList();
                            if (jsonArray.length() != 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    StudentModel studentModel = new StudentModel();

                                    studentModel.setStudentImg("");
                                    // Missing name parts become empty strings; FirstName "Ann", no
                                    // Middle and LastName "Lee" give "Ann  Lee", with two spaces.
                                    studentModel.setStudentName(jsonObject.optString("FirstName") + " " + jsonObject.optString("Middle") + " " + jsonObject.optString("LastName"));
                                    studentModel.setStudentId(jsonObject.optString("StudentId"));
                                    studentModel.setStudentGrade(jsonObject.optString("Grade"));
                                    studentModel.setStudentHr(jsonObject.optString("Homeroom"));
                                    studentModel.setPersonId(jsonObject.optString("PersonId"));
                                    studentModel.setUniqueIdentifier(jsonObject.optString("UniqueIdentifier"));
                                    studentModel.setStudentNumber(jsonObject.optString("StudentNumber"));
                                    // optBoolean yields false when Active is missing or not a
                                    // boolean.
                                    studentModel.setActive(jsonObject.optBoolean("Active"));

                                    DataManager.getInstance().addStudentModelArrayList(studentModel);
                                }

                                // Sent once after all rows are added, so the listener sees the
                                // complete list.
                                sendRefreshData(null, REFRESH_CODE_SEARCH_STUDENT);
                            } else {
                                DataManager.getInstance().showErrorPopUp(DataManager.getInstance().getActivity(), "Please try another, No student found.");
                                sendRefreshData(null, REFRESH_CODE_SEARCH_STUDENT_NULL);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());
                        }

                    } else
                        DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());

                    break;

                case SCHEDULE_STUDENT_DETAIL:

                    if (!response.equals("") && !response.contains("<div") && !response.contains("java.")) {

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Unlike the search case, the stored schedule is cleared only when
                            // rows arrived; an empty reply leaves the earlier schedule in
                            // DataManager.
                            if (jsonArray.length() != 0) {

                                DataManager.getInstance().clearStudentDetailModelArrayList();
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    StudentDetailModel studentDetailModel = new StudentDetailModel();

                                    studentDetailModel.setScheduleId(jsonObject.optString("ScheduleId"));
                                    studentDetailModel.setClassCode(jsonObject.optString("ClassCode"));
                                    studentDetailModel.setClassName(jsonObject.optString("ClassName"));
                                    studentDetailModel.setPerName(jsonObject.optString("PerName"));
                                    studentDetailModel.setRoomName(jsonObject.optString("RoomName"));
                                    studentDetailModel.setTeacher(jsonObject.optString("Teacher"));
                                    studentDetailModel.setSectionCode(jsonObject.optString("SectionCode"));
                                    studentDetailModel.setStartTime(jsonObject.optString("StartTime"));
                                    studentDetailModel.setEndTime(jsonObject.optString("EndTime"));
                                    studentDetailModel.setSemesterName(jsonObject.optString("Semester_Name"));
                                    studentDetailModel.setSemesterStart(jsonObject.optString("Semester_Start"));
                                    studentDetailModel.setSemesterEnd(jsonObject.optString("Semester_End"));

                                    DataManager.getInstance().addStudentDetailModelArrayList(studentDetailModel);
                                }

                                sendRefreshData(null, REFRESH_CODE_SCHEDULE_STUDENT_DETAIL);

                            } else {
                                DataManager.getInstance().showErrorPopUp(DataManager.getInstance().getActivity(), "Please try another, No student found.");
                                sendRefreshData(null, REFRESH_CODE_SCHEDULE_STUDENT_DETAIL_NULL);
                            }

                        } catch (JSONException e) {
                            // A malformed reply is only logged here: no popup, no refresh code and
                            // no progress change.
                            e.printStackTrace();
                        }

                    } else
                        DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());

                    break;

                case CONSEQUENCES:

                    if (!response.equals("") && !response.contains("<div") && !response.contains("java.")) {

                        try {

                            // This reply is wrapped in an object, unlike the bare arrays of the
                            // search and schedule replies; a missing "data" key throws
                            // JSONException.
                            JSONObject object = new JSONObject(response);
                            JSONArray jsonArray = object.getJSONArray("data");
                            if (jsonArray.length() != 0) {

                                // Cleared only for a non-empty reply, so the previous consequence
                                // list survives an empty one.
                                DataManager.getInstance().clearConsequenceModelArrayList();
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    ConsequenceModel consequenceModel = new ConsequenceModel();

                                    consequenceModel.setId(jsonObject.optString("Id"));
                                    consequenceModel.setName(jsonObject.optString("Name"));
                                    consequenceModel.setStartDate(jsonObject.optString("StartDate"));
                                    consequenceModel.setIncidentCount(jsonObject.optString("IncidentCount"));
                                    consequenceModel.setIncidentCode(jsonObject.optString("IncidentCode"));
                                    consequenceModel.setMessage(jsonObject.optString("Message"));
                                    // Both flags default to false when absent.
                                    consequenceModel.setRepeats(jsonObject.optBoolean("Repeats"));
                                    consequenceModel.setActive(jsonObject.optBoolean("Active"));
                                    consequenceModel.setSchoolId(jsonObject.optString("SchoolId"));
                                    consequenceModel.setStartDateString(jsonObject.optString("StartDateString"));
                                    consequenceModel.setOutcomeType(jsonObject.optString("OutcomeType"));
                                    consequenceModel.setPeriod(jsonObject.optString("Period"));
                                    consequenceModel.setOperator(jsonObject.optString("Operator"));
                                    consequenceModel.setServeByDays(jsonObject.optString("ServeByDays"));

                                    DataManager.getInstance().addConsequenceModelArrayList(consequenceModel);
                                }

                                sendRefreshData(null, REFRESH_CODE_CONSEQUENCES);

                            } else {
                                DataManager.getInstance().showErrorPopUp(DataManager.getInstance().getActivity(), "Please try another, No student found.");
                                sendRefreshData(null, REFRESH_CODE_CONSEQUENCES_NULL);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else
                        DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());

                    break;

                case STUDENT_CURRENT_STATUS:

                    if (!response.equals("") && !response.contains("<div") && !response.contains("java.")) {
                        // The whole reply is logged at error level before parsing.
                        Log.e("onPostExecute: ", "response" + response);
                        try
                        {
                            JSONObject object = new JSONObject(response);
                            JSONObject responseJsn = object.getJSONObject("data");

                            DataManager.getInstance().getStudentModel().setStudentImg("https://"+responseJsn.getString("ImageHost")+responseJsn.getString("ImageUrl"));

                            if(responseJsn.has("CurrentDayStatus")){
                                JSONObject jsonObject = responseJsn.optJSONObject("CurrentDayStatus");
                                String StatusName = jsonObject.optString("StatusName");
                                // Strip the "/Date(...-0000)/" wrapper and its offset to get the epoch millis
                                String date = jsonObject.optString("EntryDate");
                                // Worked example: "/Date(1500000000000-0500)/" becomes
                                // "1500000000000" after these four replacements. The millis are
                                // UTC, so the trailing offset is dropped whatever it is.
                                date = date.replace("Date(","");
                                date = date.replace(")","");
                                date = date.replace("/","");
                                date = date.replaceAll("[+-]\\d{4}$","");
                                // The bare millisecond count is formatted by DataManager.getDate
                                // with the pattern "hh:mm aa" and appended after the status name.
                                date = DataManager.getInstance().getDate(Long.parseLong(date),"hh:mm aa");
                                DataManager.getInstance().setStatusName(StatusName+" "+date);

                            }else{
                                // With no CurrentDayStatus entry, the listener still receives
                                // REFRESH_CODE_STUDENT_CURRENT_STATUS, with "No Record" as the
                                // status text.
                                DataManager.getInstance().setStatusName("No Record");
                            }


                            sendRefreshData(null, REFRESH_CODE_STUDENT_CURRENT_STATUS);

                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Runs after both success and parse failure, so the progress message is
                        // cleared either way; for a filtered reply the server error popup is shown
                        // instead.
                        DataManager.getInstance().hideProgressMessage();

                    } else
                        DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());

                    break;

                case CONSEQUENCES_SUBMIT:

                    if (!response.equals("") && !response.contains("<div") && !response.contains("java.")) {
                        Log.e("onPostExecute: ", "response" + response);
                        try
                        {
                            JSONObject object = new JSONObject(response);
                            // optString gives an empty message when responseText is missing, so
                            // the success popup can be blank.
                            DataManager.getInstance().showSuccessPopUp(DataManager.getInstance().getActivity(),object.optString("responseText"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DataManager.getInstance().hideProgressMessage();

                    } else
                        DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());

                    break;

                case UPDATE_PROFILE_PIC:

                    if (!response.equals("") && !response.contains("<div") && !response.contains("java.")) {
                        Log.e("onPostExecute: ", "response" + response);
                        try
                        {
                            JSONObject object = new JSONObject(response);
                            // getBoolean throws when fileWasSaved is missing or not a boolean; the
                            // exception is only logged, and the progress message is still hidden
                            // below.
                            if(object.getBoolean("fileWasSaved"))
                            DataManager.getInstance().showSuccessPopUp(DataManager.getInstance().getActivity(), DataManager.getInstance().getActivity().getResources().getString(R.string.profile_updated));
                            else
                            DataManager.getInstance().showErrorPopUp(DataManager.getInstance().getActivity(), DataManager.getInstance().getActivity().getResources().getString(R.string.profile_not_update));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DataManager.getInstance().hideProgressMessage();

                    } else
                        DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());

                    break;
                default:
            }
        }
    }

    /**
     * Chooses both the transport in doInBackground and the parser in onPostExecute for each
     * request.
     */
    enum ParseOp {
        LOGIN,
        SEARCH_STUDENT_METHOD,
        SCHEDULE_STUDENT_DETAIL,
        CONSEQUENCES,
        CONSEQUENCES_SUBMIT,
        UPDATE_PROFILE_PIC,
        STUDENT_CURRENT_STATUS
    }

    /**
     * POSTs data as a JSON body to Constant.BASE_URL + methodName and returns the body read as
     * UTF-8. Any failure, including an HTTP error status that makes getInputStream throw, returns
     * the exception's toString text, which the "java." filter in onPostExecute rejects.
     */
    private String getPostMethods(String data, String methodName) throws MalformedURLException {

        responseJson = "";

        URL url = new URL(Constant.BASE_URL + methodName);
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.getRequestProperty("application/json");
            conn.setRequestMethod("POST");
            // A body is written below; the JVM's connection, unlike Android's, refuses one without this.
            conn.setDoOutput(true);
            // 30000 ms, or 30 seconds, limits only connecting; reading the reply has no timeout
            // set here.
            conn.setConnectTimeout(30000);
            conn.addRequestProperty("Accept", "application/json");
            conn.addRequestProperty("Content-type", "application/json");

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();
            // The body is flushed and closed before getInputStream, which is where the request is
            // completed and the status is read.
            wr.close();

            InputStream inputStream = new BufferedInputStream(conn.getInputStream());

            responseJson = IOUtils.toString(inputStream, "UTF-8");

        } catch (Exception e) {
            responseJson = e.toString();
        } finally {

            // Runs on success and on failure, releasing the connection.
            if (conn != null)
                conn.disconnect();
        }

        return responseJson;
    }

    /**
     * GETs Constant.BASE_URL + methodName. The data argument is not sent. Any failure returns an
     * empty string, which onPostExecute treats as a server error.
     */
    private String getMethods(String data, String methodName) throws MalformedURLException {

        responseJson = "";

        HttpURLConnection conn = null;

        try {
            URL url = new URL(Constant.BASE_URL + methodName);
            Log.e("getMethods: ", methodName);
            conn = (HttpURLConnection) url.openConnection();
            conn.getRequestProperty("application/json");
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(30000);
            conn.addRequestProperty("Accept", "application/json");
            conn.addRequestProperty("Content-type", "application/json");

            // Only status 200 is read; any other code leaves responseJson empty.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));

                StringBuilder sb = new StringBuilder();
                String output;

                while ((output = br.readLine()) != null) {
                    // A newline follows every line, including the last; the JSON parsers ignore
                    // this trailing whitespace.
                    sb.append(output + "\n");
                }

                br.close();

                responseJson = sb.toString();
            }

        } catch (Exception e) {
            // Exceptions are logged and not returned, unlike getPostMethods, so a failed GET and a
            // non-200 status both return an empty string.
            e.printStackTrace();
        } finally {

            if (conn != null)
                conn.disconnect();
        }


        return responseJson;

    }


    /**
     * Posts a multipart form to Constant.UPLOAD_PIC with a fresh Apache HTTP client and returns
     * the reply body as text, or an empty string when there is no entity or the call fails. The
     * result comes from the local responseString, not from the shared responseJson.
     */
    private String uploadProfilePicMultiData(String filePath, String schoolCode, String studentNumber) {

        responseJson = "";
        String responseString = "";
        Log.e(getClass().getSimpleName(), "UPLOAD: SendMultipartFile");

        DefaultHttpClient httpclient = new DefaultHttpClient();

        HttpPost httppost = new HttpPost(Constant.UPLOAD_PIC);

        File file = null;

        // A null or empty path leaves file null, and the form then sends an empty text part under
        // the same profile_pic name.
        if (filePath != null && !filePath.equals("")) {

            file = new File(filePath);
        }

        MultipartEntity mpEntity = new MultipartEntity();

        try {

            if (file != null)
            {
                mpEntity.addPart("profile_pic", new FileBody(file));
            }
            else
                {
                mpEntity.addPart("profile_pic", new StringBody(""));
            }

            // The school code goes in the SchoolId field and the student number in the
            // StudentNumber field.
            mpEntity.addPart("SchoolId", new StringBody(schoolCode));
            mpEntity.addPart("StudentNumber", new StringBody(studentNumber));

            httppost.setEntity(mpEntity);

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();

            // A reply without an entity leaves responseString empty, which onPostExecute reports
            // as a server error.
            if (resEntity != null) {
                responseString = EntityUtils.toString(resEntity);

                System.out.println("Response String :---" + responseString);
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each call builds its own client, so its connection manager is shut down here on
            // every path.
            httpclient.getConnectionManager().shutdown();
        }

        return responseString;
    }
}

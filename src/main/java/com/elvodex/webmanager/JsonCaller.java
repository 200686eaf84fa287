/*
 * Sends requests to a remote data service on background tasks and turns the JSON replies into app
 * state. Each public entry method builds a fresh SoapCaller, gives it its inputs and runs it with
 * one ParseOp. doInBackground uses that op to choose a GET, a POST or a multipart upload, and
 * returns the raw body. onPostExecute then parses that body on the UI thread under the same op.
 * Results go into DataManager lists, shared preferences or popups, and a refresh code goes to the
 * one registered listener so the current screen can redraw.
 */
package com.elvodex.webmanager;

import android.os.AsyncTask;
import android.util.Log;

import swipe.admin.R;
import swipe.admin.appmanager.DataManager;
import com.elvodex.appmanager.RefreshDataListener;
import com.elvodex.appmanager.Refreshable;
import swipe.admin.appmanager.SharedPreference;
import swipe.admin.models.ConsequenceModel;
import swipe.admin.models.StudentDetailModel;
import swipe.admin.models.StudentModel;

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

/**
 * Singleton that holds the request entry points, the current listener and the response buffer
 * shared by the request helpers.
 */
public class JsonCaller {
    public final static int REFRESH_CODE_LOGIN = 1;
    public final static int REFRESH_CODE_SEARCH_STUDENT = 2;
    public final static int REFRESH_CODE_SCHEDULE_STUDENT_DETAIL = 3;
    public final static int REFRESH_CODE_CONSEQUENCES = 4;
    public final static int REFRESH_CODE_UPDATE_PROFILE_PIC = 5;
    public final static int REFRESH_CODE_STUDENT_CURRENT_STATUS = 6;
    /**
     * Each _NULL code is its base code times one hundred: search 2 becomes 200, schedule 3 becomes
     * 300, consequences 4 becomes 400. The search, schedule and consequence variants are sent when
     * the reply array is empty.
     */
    public final static int REFRESH_CODE_SEARCH_STUDENT_NULL = 200;
    public final static int REFRESH_CODE_SCHEDULE_STUDENT_DETAIL_NULL = 300;
    public final static int REFRESH_CODE_CONSEQUENCES_NULL = 400;
    public final static int REFRESH_CODE_UPDATE_PROFILE_PIC_NULL = 500;

    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance is the only
     * way to reach it.
     */
    private static final JsonCaller ourInstance = new JsonCaller();
    /**
     * The only listener that sendRefreshData notifies. Setting a new one replaces it, so only the
     * most recently registered screen hears results.
     */
    private RefreshDataListener refreshDataListener;
    /**
     * Written by every request helper, which resets it to "" before the request and returns it
     * afterwards.
     */
    private String responseJson = "";
    private ArrayList<RefreshDataListener> refreshDataListeners = new ArrayList<>();

    public static JsonCaller getInstance() {
        return ourInstance;
    }

    private JsonCaller() {
    }

    /**
     * Registers the receiver of refresh codes. After this call, any listener set earlier no longer
     * gets results from sendRefreshData.
     */
    public void setRefreshDataListener(RefreshDataListener _refreshDataListener) {
        refreshDataListeners.clear();
        refreshDataListeners.add(refreshDataListener);
        this.refreshDataListener = _refreshDataListener;
    }

    /**
     * The code is dropped if no listener is registered. Every call in this file passes null data,
     * so listeners act on the code alone and read the parsed results from DataManager.
     */
    private void sendRefreshData(Refreshable data, int refreshCode) {
        if (refreshDataListener != null) {
            refreshDataListener.onRefreshData(data, refreshCode);
        }
    }

    /**
     * Passed to execute by an entry method. It decides both the transport in doInBackground and
     * the parser in onPostExecute.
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
     * One instance serves one request. An AsyncTask can be executed only once, so each entry
     * method builds a new one and sets its inputs before calling execute.
     */
    private class SoapCaller extends AsyncTask<ParseOp, Void, String> {
        private String data;
        private String methodName, schoolId, studentNumber;
        private String filePath;
        private ParseOp lastOP;

        /**
         * Used by every op except UPDATE_PROFILE_PIC. methodName is appended to the service base
         * URL, and data is the request body for the POST ops.
         */
        public void setAllData(String data, String methodName) {
            this.data = data;
            this.methodName = methodName;
        }

        /**
         * Used only by UPDATE_PROFILE_PIC, which sends these values as multipart form parts.
         */
        public void setProfileData(String filePath, String schoolId, String studentNumber) {
            this.filePath = filePath;
            this.schoolId = schoolId;
            this.studentNumber = studentNumber;
        }

        /**
         * Returns the raw response text, or null when a helper throws. For example, a malformed
         * URL in getPostMethods is raised before that helper's own try block.
         */
        @Override
        protected String doInBackground(ParseOp... ops) {
            // Kept on this task, so onPostExecute parses the reply under this task's own op.
            lastOP = ops[0];

            // LOGIN and CONSEQUENCES_SUBMIT POST the data. Search, schedule, consequences and
            // current status use GET. The profile picture goes through the multipart uploader.
            switch (lastOP) {
                case LOGIN:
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
                case UPDATE_PROFILE_PIC:
                    try {
                        return uploadProfilePicMultiData(filePath, schoolId, studentNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return null;
        }

        /**
         * Runs on the UI thread. Every case first rejects an empty body, an HTML page (anything
         * containing "<div") and exception text (containing "java."), and shows the server error
         * popup instead of parsing.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            switch (lastOP) {
                case LOGIN:
                    // For example, a timeout in getPostMethods returns text beginning
                    // "java.net.SocketTimeoutException". That fails this check and produces the
                    // server error popup rather than a JSON parse.
                    if (!result.equals("") && !result.contains("<div") && !result.contains("java.")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // If ResponseStatus is absent, getJSONObject throws, and the catch
                            // below shows the server error popup.
                            JSONObject responseJsn = jsonObject.getJSONObject("ResponseStatus");
                            // An empty ResponseStatus object means the login succeeded. A
                            // non-empty one carries a Message, which is shown in an error popup.
                            if (responseJsn.length() == 0) {

                                // Stored under the keys displayName, userName and sessionId.
                                // optString writes "" for any field missing from the reply.
                                SharedPreference.setDataInSharedPreference(DataManager.getInstance().getActivity(), "displayName", jsonObject.optString("DisplayName"));
                                SharedPreference.setDataInSharedPreference(DataManager.getInstance().getActivity(), "userName", jsonObject.optString("UserName"));
                                SharedPreference.setDataInSharedPreference(DataManager.getInstance().getActivity(), "sessionId", jsonObject.optString("SessionId"));
                                JSONArray jsonArray = jsonObject.getJSONArray("Permissions");
                                // Only the first permission is kept. An empty array throws here
                                // after the three preferences above are already written; no login
                                // refresh is sent and the catch shows the server error popup.
                                SharedPreference.setDataInSharedPreference(DataManager.getInstance().getActivity(), "permissions", jsonArray.getString(0));

                                // The listener hears about the login only after all four
                                // preferences have been written.
                                sendRefreshData(null, REFRESH_CODE_LOGIN);

                            } else {
                                DataManager.getInstance().showErrorPopUp(DataManager.getInstance().getActivity(), responseJsn.optString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());
                        }
                    } else {
                        DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());
                    }
                    break;

                case SEARCH_STUDENT_METHOD:
                    if (!result.equals("") && !result.contains("<div") && !result.contains("java.")) {
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            // The list is cleared before the length check, so an empty reply
                            // leaves it empty. The schedule and consequence cases clear their
                            // lists only for a non-empty reply.
                            DataManager.getInstance().clearStudentModelArrayList();

                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    StudentModel studentModel = new StudentModel();
                                    // The image is left blank here. The current status reply later
                                    // sets an image URL on DataManager's current student model.
                                    studentModel.setStudentImg("");
                                    // The three name parts are joined with single spaces. A
                                    // missing Middle value gives a double space, e.g. "Ann  Lee".
                                    studentModel.setStudentName(object.optString("FirstName") + " " + object.optString("Middle") + " " + object.optString("LastName"));
                                    studentModel.setStudentId(object.optString("StudentId"));
                                    studentModel.setStudentGrade(object.optString("Grade"));
                                    studentModel.setStudentHr(object.optString("Homeroom"));
                                    studentModel.setPersonId(object.optString("PersonId"));
                                    studentModel.setUniqueIdentifier(object.optString("UniqueIdentifier"));
                                    studentModel.setStudentNumber(object.optString("StudentNumber"));
                                    // optBoolean yields false when Active is missing or not a
                                    // boolean.
                                    studentModel.setActive(object.optBoolean("Active"));
                                    DataManager.getInstance().addStudentModelArrayList(studentModel);
                                }

                                // Sent once, after every row has been added, so the listener reads
                                // a complete list.
                                sendRefreshData(null, REFRESH_CODE_SEARCH_STUDENT);
                            } else {
                                DataManager.getInstance().showErrorPopUp(DataManager.getInstance().getActivity(), "Please try another, No student found.");
                                sendRefreshData(null, REFRESH_CODE_SEARCH_STUDENT_NULL);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());
                        }
                    } else {
                        DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());
                    }
                    break;

                case SCHEDULE_STUDENT_DETAIL:
                    if (!result.equals("") && !result.contains("<div") && !result.contains("java.")) {
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            if (jsonArray.length() != 0) {
                                // Cleared only when rows arrived. An empty reply keeps the
                                // previous schedule in DataManager and sends code 300.
                                DataManager.getInstance().clearStudentDetailModelArrayList();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    StudentDetailModel studentDetailModel = new StudentDetailModel();
                                    studentDetailModel.setScheduleId(object.optString("ScheduleId"));
                                    studentDetailModel.setClassCode(object.optString("ClassCode"));
                                    studentDetailModel.setClassName(object.optString("ClassName"));
                                    studentDetailModel.setPerName(object.optString("PerName"));
                                    studentDetailModel.setRoomName(object.optString("RoomName"));
                                    studentDetailModel.setTeacher(object.optString("Teacher"));
                                    studentDetailModel.setSectionCode(object.optString("SectionCode"));
                                    studentDetailModel.setStartTime(object.optString("StartTime"));
                                    studentDetailModel.setEndTime(object.optString("EndTime"));
                                    studentDetailModel.setSemesterName(object.optString("Semester_Name"));
                                    studentDetailModel.setSemesterStart(object.optString("Semester_Start"));
                                    studentDetailModel.setSemesterEnd(object.optString("Semester_End"));
                                    DataManager.getInstance().addStudentDetailModelArrayList(studentDetailModel);
                                }
                                sendRefreshData(null, REFRESH_CODE_SCHEDULE_STUDENT_DETAIL);
                            } else {
                                DataManager.getInstance().showErrorPopUp(DataManager.getInstance().getActivity(), "Please try another, No student found.");
                                sendRefreshData(null, REFRESH_CODE_SCHEDULE_STUDENT_DETAIL_NULL);
                            }
                        } catch (JSONException e) {
                            // A parse failure here is only printed. There is no popup and no
                            // refresh code, unlike the login and search cases.
                            e.printStackTrace();
                        }
                    } else {
                        DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());
                    }
                    break;

                case CONSEQUENCES:
                    if (!result.equals("") && !result.contains("<div") && !result.contains("java.")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The reply is an object that wraps its rows in a "data" array. If
                            // that key is missing, an exception is thrown and handled below
                            // without a popup.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray.length() != 0) {
                                // As with the schedule, an empty reply keeps the previous
                                // consequence list and sends code 400.
                                DataManager.getInstance().clearConsequenceModelArrayList();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    ConsequenceModel consequenceModel = new ConsequenceModel();
                                    consequenceModel.setId(object.optString("Id"));
                                    consequenceModel.setName(object.optString("Name"));
                                    consequenceModel.setStartDate(object.optString("StartDate"));
                                    consequenceModel.setIncidentCount(object.optString("IncidentCount"));
                                    consequenceModel.setIncidentCode(object.optString("IncidentCode"));
                                    consequenceModel.setMessage(object.optString("Message"));
                                    consequenceModel.setRepeats(object.optBoolean("Repeats"));
                                    consequenceModel.setActive(object.optBoolean("Active"));
                                    consequenceModel.setSchoolId(object.optString("SchoolId"));
                                    consequenceModel.setStartDateString(object.optString("StartDateString"));
                                    consequenceModel.setOutcomeType(object.optString("OutcomeType"));
                                    consequenceModel.setPeriod(object.optString("Period"));
                                    consequenceModel.setOperator(object.optString("Operator"));
                                    consequenceModel.setServeByDays(object.optString("ServeByDays"));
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
                    } else {
                        DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());
                    }
                    break;

                case STUDENT_CURRENT_STATUS:
                    if (!result.equals("") && !result.contains("<div") && !result.contains("java.")) {
                        // The whole reply body is logged at error level before parsing.
                        Log.e("onPostExecute: ", "response" + result);
                        try {
                            JSONObject object = new JSONObject(result);
                            // ImageHost and ImageUrl are read with getString, which throws if
                            // either is missing. In that case no status is set and no refresh is
                            // sent, though the progress message is still hidden.
                            JSONObject jsonObject = object.getJSONObject("data");
                            DataManager.getInstance().getStudentModel().setStudentImg("https://" + jsonObject.getString("ImageHost") + jsonObject.getString("ImageUrl"));

                            if (jsonObject.has("CurrentDayStatus")) {
                                JSONObject currentDayStatus = jsonObject.optJSONObject("CurrentDayStatus");
                                String StatusName = currentDayStatus.optString("StatusName");
                                // strip the /Date(...-0000)/ wrapper and its offset to get the epoch millis
                                String strDate = currentDayStatus.optString("EntryDate");
                                // Worked example: "/Date(1500000000000-0500)/" becomes
                                // "1500000000000" after these four replacements. The millis are
                                // UTC, so the trailing offset is dropped whatever it is.
                                strDate = strDate.replace("Date(", "");
                                strDate = strDate.replace(")", "");
                                strDate = strDate.replace("/", "");
                                strDate = strDate.replaceAll("[+-]\\d{4}$", "");
                                // The stripped millisecond count goes to DataManager.getDate with
                                // the pattern "hh:mm aa". Text that is still not a number throws
                                // NumberFormatException, which the catch below also absorbs.
                                strDate = DataManager.getInstance().getDate(Long.parseLong(strDate), "hh:mm aa");
                                // The stored status is the status name and the formatted time
                                // joined by one space.
                                DataManager.getInstance().setStatusName(StatusName + " " + strDate);
                            } else {
                                // A reply with no CurrentDayStatus key still counts as success and
                                // shows "No Record".
                                DataManager.getInstance().setStatusName("No Record");
                            }
                            // Sent both when a status was found and when it was missing, but only
                            // if the parsing above did not throw.
                            sendRefreshData(null, REFRESH_CODE_STUDENT_CURRENT_STATUS);
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // The progress message is hidden after parsing whether parsing succeeded
                        // or not. A rejected reply takes the else branch, which shows only the
                        // server error popup.
                        DataManager.getInstance().hideProgressMessage();

                    } else {
                        DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());
                    }
                    break;

                case CONSEQUENCES_SUBMIT:
                    if (!result.equals("") && !result.contains("<div") && !result.contains("java.")) {
                        Log.e("onPostExecute: ", "response" + result);

                        try {
                            JSONObject object = new JSONObject(result);
                            // The server's responseText is shown as a success message. optString
                            // gives "" when it is absent.
                            DataManager.getInstance().showSuccessPopUp(DataManager.getInstance().getActivity(), object.optString("responseText"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DataManager.getInstance().hideProgressMessage();

                    } else {
                        DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());
                    }
                    break;

                case UPDATE_PROFILE_PIC:
                    if (!result.equals("") && !result.contains("<div") && !result.contains("java.")) {
                        Log.e("onPostExecute: ", "response" + result);

                        try {
                            JSONObject object = new JSONObject(result);
                            // getBoolean throws if fileWasSaved is missing or not a boolean. The
                            // catch then prints the error and no popup is shown.
                            if (object.getBoolean("fileWasSaved")) {
                                DataManager.getInstance().showSuccessPopUp(DataManager.getInstance().getActivity(), DataManager.getInstance().getActivity().getResources().getString(R.string.profile_updated));
                            } else {
                                DataManager.getInstance().showErrorPopUp(DataManager.getInstance().getActivity(), DataManager.getInstance().getActivity().getResources().getString(R.string.profile_not_update));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DataManager.getInstance().hideProgressMessage();

                    } else {
                        DataManager.getInstance().showServerErrorPopUp(DataManager.getInstance().getActivity());
                    }
                    break;
            }
        }
    }

    /**
     * Each entry method returns at once. Results arrive later through onPostExecute, which updates
     * DataManager and notifies the listener. AsyncTask requires execute to be called on the UI
     * thread.
     */
    public void getLoginUser(String data, String methodName) {
        SoapCaller soapCaller = new SoapCaller();
        soapCaller.setAllData(data, methodName);
        soapCaller.execute(ParseOp.LOGIN);
    }

    /**
     * The matches go into DataManager's student list. The listener gets code 2, or 200 when the
     * reply array is empty.
     */
    public void searchStudent(String data, String methodName) {
        SoapCaller soapCaller = new SoapCaller();
        soapCaller.setAllData(data, methodName);
        soapCaller.execute(ParseOp.SEARCH_STUDENT_METHOD);
    }

    public void getStudentSchedule(String data, String methodName) {
        SoapCaller soapCaller = new SoapCaller();
        soapCaller.setAllData(data, methodName);
        soapCaller.execute(ParseOp.SCHEDULE_STUDENT_DETAIL);
    }

    public void getAllConsequence(String data, String methodName) {
        SoapCaller soapCaller = new SoapCaller();
        soapCaller.setAllData(data, methodName);
        soapCaller.execute(ParseOp.CONSEQUENCES);
    }

    /**
     * No refresh code is sent for a submission. The outcome is shown only as a success or server
     * error popup.
     */
    public void submitConsequence(String data, String methodName) {
        SoapCaller soapCaller = new SoapCaller();
        soapCaller.setAllData(data, methodName);
        soapCaller.execute(ParseOp.CONSEQUENCES_SUBMIT);
    }

    /**
     * A null or empty filePath still sends the request, with an empty profile_pic part.
     */
    public void updateProfilePic(String filePath, String schoolId, String studentNumber) {
        SoapCaller soapCaller = new SoapCaller();
        soapCaller.setProfileData(filePath, schoolId, studentNumber);
        soapCaller.execute(ParseOp.UPDATE_PROFILE_PIC);
    }

    public void getStudentCurrentStatus(String data, String methodName) {
        SoapCaller soapCaller = new SoapCaller();
        soapCaller.setAllData(data, methodName);
        soapCaller.execute(ParseOp.STUDENT_CURRENT_STATUS);
    }

    /**
     * POSTs data as the request body with JSON headers. The URL is built before the try block, so
     * a MalformedURLException reaches doInBackground. Any other failure, including a non-success
     * status that makes getInputStream throw, becomes exception text in the return value.
     */
    private String getPostMethods(String data, String methodName) throws MalformedURLException {
        responseJson = "";
        URL url = new URL("https://data.example/dataservice/" + methodName);

        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.getRequestProperty("application/json");
            urlConnection.setRequestMethod("POST");
            // 30000 ms is a 30-second limit on connecting only. No read timeout is set here.
            urlConnection.setConnectTimeout(30000);
            urlConnection.addRequestProperty("Accept", "application/json");
            urlConnection.addRequestProperty("Content-type", "application/json");

            OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
            wr.write(data);
            wr.flush();
            wr.close();

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            // The whole body is read as a UTF-8 string in one call.
            responseJson = IOUtils.toString(in, "UTF-8");
        } catch (Exception e) {
            // The exception text is returned in place of a body. onPostExecute rejects it through
            // its "java." check.
            responseJson = e.toString();
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return responseJson;
    }

    /**
     * GETs the service method named by methodName. Only a 200 reply keeps its body. Any other
     * status or exception returns "", which onPostExecute treats as a server error.
     */
    private String getMethods(String data, String methodName) throws MalformedURLException {
        responseJson = "";
        URL url = null;
        HttpURLConnection urlConnection = null;
        try {
            url = new URL("https://data.example/dataservice/" + methodName);
            Log.e("getMethods: ", methodName);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.getRequestProperty("application/json");
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(30000);
            urlConnection.addRequestProperty("Accept", "application/json");
            urlConnection.addRequestProperty("Content-type", "application/json");

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String output;
                while ((output = br.readLine()) != null) {
                    // Lines are rejoined with "\n", so the body always ends with a newline. For
                    // example, lines "[" and "]" give "[\n]\n", which the JSON parsers accept.
                    sb.append(output + "\n");
                }
                br.close();
                responseJson = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return responseJson;
    }

    /**
     * Sends a multipart POST with the parts profile_pic, SchoolId and StudentNumber, and returns
     * the body as text. It returns "" when the reply has no entity or when any exception is
     * caught.
     */
    private String uploadProfilePicMultiData(String filePath, String schoolId, String studentNo) {
        responseJson = "";
        String responseString = "";
        Log.e(getClass().getSimpleName(), "UPLOAD: SendMultipartFile");
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("https://data.example/photoservice/upload");
        File file = null;
        if (filePath != null && !filePath.equals("")) {
            file = new File(filePath);
        }
        MultipartEntity mpEntity = new MultipartEntity();
        try {
            if (file != null) {
                mpEntity.addPart("profile_pic", new FileBody(file));
            } else {
                // The empty string part keeps the profile_pic field present even when there is no
                // file.
                mpEntity.addPart("profile_pic", new StringBody(""));
            }
            mpEntity.addPart("SchoolId", new StringBody(schoolId));
            mpEntity.addPart("StudentNumber", new StringBody(studentNo));
            httppost.setEntity(mpEntity);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();

            if (resEntity != null) {
                responseString = EntityUtils.toString(resEntity);
                System.out.println("Response String :---" + responseString);
            }
            // The finally block still runs before this return, so the connection manager is shut
            // down on success too.
            return responseString;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shuts down this call's own client, since each upload creates a new
            // DefaultHttpClient.
            httpclient.getConnectionManager().shutdown();
        }
        return responseString;
    }
}

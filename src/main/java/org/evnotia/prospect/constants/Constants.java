/*
 * Holds the app's shared string and number constants, so screens and loaders agree on the same
 * keys. The URL_ paths are relative and get appended to URL_BWHMAINURL by plain string joining, as
 * FallTipsFragment does for the plan request. Most of the rest come in groups: a parameter name
 * such as forgotParam or walkingAidParam, followed by the text values shown or sent for it.
 * Status, notification, intent-action and intent-extra keys round out the class.
 */
package org.evnotia.prospect.constants;

public class Constants {

    public static final String URL_LOGIN = "securelogin/api/login";
    public static final String URL_PROFILE = "api/profile";
    public static final String URL_MEDICATION = "api/list/medications";
    public static final String URL_TEST_RESULTS = "api/list/testresults";
    public static final String URL_TEST_TRENDS = "api/list/testtrends";
    public static final String URL_LOGOUT = "securelogin/api/logout";
    /**
     * Unlike the other paths this one ends with a slash, because the patient id is appended right
     * after it: an id of 123 gives FallTips/api/FallTips/123 after the base URL.
     */
    public static final String URL_FALLTIPSFACTORS= "FallTips/api/FallTips/";
    public static final String URL_CLEARALERTCOUNT= "api/clearalertcount";
    public static final String URL_KEEPALIVE= "api/keepalive";
    public static final String URL_MOBILEDEVICE= "api/patientmobiledevice";

    /**
     * Ends with a slash, so every path constant above must start without one to avoid a double
     * slash when joined. The JVM system property prospect.url points it at another server.
     */
    public final static String URL_BWHMAINURL=System.getProperty("prospect.url", "https://portal.example/");

    public static final String userName="username";
    public static final String password="password";
    public static final String status="Status";

    public static final String statusSuccess = "1";
    public static final String statusFailure = "0";

    public static final String  sessionId= "sessionID";

    public final static int DEFAULT_MAX_RETRIES = 3;

    public static final String patientIdParam="PatientId";
    public static final String admissionID="AdmissionID";

    public static final String admissionDateTime = "AdmissionDateTime";
    public static final String createdBy = "CreatedBy";
    public static final String createdDate = "CreatedDate";
    public static final String changedBy = "ChangedBy";
    public static final String lastUpdatedBy = "LastUpdatedBy";
    public static final String lastUpdatedDate = "LastUpdatedDate";

    public static final String forgotParam="Forgot";
    public static final String forgot="Bed Alarm On";

    public static final String toiletInterventionParam="ToiletIntervention";
    public static final String toiletIntervention1="Bed Pan";
    public static final String toiletIntervention2="Assist to Commode";
    public static final String toiletIntervention3="Assist to Bathroom";

    public static final String unsteadyWalkParam="UnsteadyWalk";
    public static final String unsteadyWalk1="1 person assist";
    public static final String unsteadyWalk2="2 People assist";

    public static final String toiletScheduleParam="ToiletSchedule";
    /**
     * toiletSchedule1 and toiletSchedule2 hold the short codes "1" and "2", while every1Hour and
     * every2Hours hold longer texts for the same two choices; nothing here links each code to its
     * text, so editing one leaves the other unchanged.
     */
    public static final String toiletSchedule1="1";
    public static final String toiletSchedule2="2";
    public static final String every1Hour="Every 1 Hour";
    public static final String every2Hours="Every 2 Hours";

    public static final String walkingAidParam="WalkingAid";
    public static final String WalkingAid1="Use Cane";
    public static final String WalkingAid2="Use Crutches";
    public static final String WalkingAid3="Use Walker";

    public static final String fallHistoryParam="FallHistory";
    public static final String fallHistory="Communicate Recent Falls";

    /**
     * IV and IVParam hold the same value, so either name yields "IV".
     */
    public static final String IV="IV";
    public static final String IVParam="IV";
    public static final String IVAssistance="IV Assistance when walking";

    public static final String sideEffectsParam="SideEffects";

    public static final String abcSofHarmAssessment="ABCSofHarmAssessment";
    public static final String abcSofHarmAssessment_VIEW="Follow your fall prevention plan";

    public static final String gcmDeviceType="DeviceType";
    public static final String gcmDevTypeVal="Android";
    public static final String gcmPushToken="PushTokenID";

    public static final String gcmNotificationTag="ProspectNotification";
    public static final String gcmToken = "prefProspectGcmToken";
    public static final String gcmLastNtfID = "prefLastGcmNtfID";

    /**
     * Several spellings of the same yes/no idea sit side by side ("0"/"1", "True", "Yes"/"No",
     * "Positive"/"Negative"); they are distinct strings, so an equals check against one does not
     * match another.
     */
    public static final String softharmZero="0";
    public static final String softharmOne="1";

    public static final String softharmTrue="True";
    public static final String softharmNo="No";
    public static final String softharmYes="Yes";
    public static final String softharmPositive="Positive";
    public static final String softharmNegative="Negative";

    /**
     * factoryYes and factoryNo carry the same values as softharmYes and softharmNo.
     */
    public static final String factoryYes="Yes";
    public static final String factoryNo="No";

    /**
     * Only ACTION_CLEAR_BADGE uses its own constant name as its value; the other two carry a GCM_
     * prefix, so match actions by constant, not by guessing the string.
     */
    public static final String ACTION_UPDATE_TOKEN="GCM_UPDATE_TOKEN";
    public static final String ACTION_CLEAR_BADGE="ACTION_CLEAR_BADGE";
    public static final String ACTION_FROM_NOTIFICATION="GCM_FROM_NOTIFICATION";

    public static final String toFalltipsHome="displayfalltips";
    public static final String medWebviewBackIntent="medicationwebview";
    public static final String trWebviewBackIntent="testresultWebview";
    public static final String fromBackIntent="frombackintent";

    public static final String viewPlanChange="viewplanchange";

}

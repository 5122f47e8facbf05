/*
 * Opens the local SQLite database prospect.db through SQLiteOpenHelper and, on first creation,
 * builds three tables in which every column is TEXT. The nested classes hold the table and column
 * names that onCreate formats into its CREATE TABLE statements. Constructing the helper opens a
 * writable database at once, and getPatientId reads from the AppUser singleton rather than from
 * any table.
 */
package org.evnotia.prospect.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.evnotia.prospect.AppUser;
import org.evnotia.prospect.DoYourAssessmentActivity;

public class DbHelper extends SQLiteOpenHelper {

    String TAG="DB Helper";

    DoYourAssessmentActivity doAssessmentObj;

    public static class LoginDetails {
        public static final String NAME = "login_details";
        public static final String COL_SESSIONID = "session_id";
        public static final String COL_TOKEN = "token";
        public static final String COL_ERROR = "error";
    }

    public static class PatientDetails {
        public static final String NAME = "patient_details";
        public static final String COL_USERNAME = "user_name";
        public static final String COL_PATIENTNAME = "patient_name";
        public static final String COL_IDOREMPI = "patient_id";
    }

    public static class FallTipsFactors {
        public static final String NAME = "falltips_factors";
        public static final String COL_PATIENTID = "patient_id";
        public static final String COL_FALLHISTORY = "fallHistory";
        public static final String COL_SIDEEFFECTS = "sideEffects";
        public static final String COL_TOILETSCHEDULE = "toiletSchedule";
        public static final String COL_WALKINGAID = "walkingAid";
        public static final String COL_IV = "iv";
        public static final String COL_FORGOT = "forgot";
        public static final String COL_UNSTEADYWALK = "unsteadyWalk";
        public static final String COL_TOILETINTERVENTION = "toiletIntervention";
    }

    Context ctx;
    private static final String DB_NAME = "prospect.db";
    /**
     * SQLiteOpenHelper runs onCreate only when the database file does not yet exist, so a column
     * added to onCreate reaches existing installs only when this number rises and onUpgrade runs.
     */
    private static final int DB_VERSION = 1;
    private SQLiteDatabase db;

    /**
     * getWritableDatabase is called before ctx is set; that works because onCreate, which it may
     * trigger on first run, uses only its SQLiteDatabase argument.
     */
    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        db = this.getWritableDatabase();
        ctx = context;
    }

    /**
     * Each format string needs one %s for the table name plus one per column, in the same order as
     * the arguments; the fall tips table has 10. No table declares a key or constraint, so
     * duplicate rows are accepted.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        //table creation for login details
        db.execSQL(String.format("CREATE TABLE %s (%s TEXT,%s TEXT,%s TEXT)"
                , LoginDetails.NAME, LoginDetails.COL_SESSIONID, LoginDetails.COL_TOKEN, LoginDetails.COL_ERROR
        ));

        //table creation for patient details
        db.execSQL(String.format("CREATE TABLE %s (%s TEXT,%s TEXT,%s TEXT)"
                , PatientDetails.NAME, PatientDetails.COL_USERNAME, PatientDetails.COL_PATIENTNAME, PatientDetails.COL_IDOREMPI
        ));


        //table creation for fall tips factors
        db.execSQL(String.format("CREATE TABLE %s (%s TEXT,%s TEXT,%s TEXT, %s TEXT, %s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT )"
                , FallTipsFactors.NAME, FallTipsFactors.COL_PATIENTID, FallTipsFactors.COL_FALLHISTORY, FallTipsFactors.COL_SIDEEFFECTS, FallTipsFactors.COL_TOILETSCHEDULE,
                FallTipsFactors.COL_WALKINGAID, FallTipsFactors.COL_IV, FallTipsFactors.COL_FORGOT, FallTipsFactors.COL_UNSTEADYWALK, FallTipsFactors.COL_TOILETINTERVENTION
        ));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public String getPatientId(){
        return AppUser.getInstance().getPatient().getPatientID();
    }
}

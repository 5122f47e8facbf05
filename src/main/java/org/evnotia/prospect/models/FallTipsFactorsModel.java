/*
 * Keeps one shared set of fall-risk answers as strings for the session patient, reached only
 * through static methods that each go through getInstance to create the single instance on first
 * use. initialize fills the fields from a server JSON object after checking its PatientId against
 * the logged-in patient, and clear resets them to the " " marker. Each setter compares
 * case-insensitively and, on a real change, stores the value, sets the changed flag and tells
 * every registered listener which factor moved with its old and new text. Fields start null, so
 * initialize or clear must run before a setter is called or a getter result is used.
 */
package org.evnotia.prospect.models;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;
import org.evnotia.prospect.AppUser;

public class FallTipsFactorsModel {

    private static final String TAG = FallTipsFactorsModel.class.getSimpleName();

    /**
     * Single shared instance, created on the first getInstance call and kept from then on.
     */
    private static FallTipsFactorsModel instance = null;
    /**
     * Set true by any setter that changes a value; reset to false by clear and by a successful
     * initialize.
     */
    private boolean changed = false;
    /**
     * True once initialize succeeds or setIsNew(false) is called; isNew reports its inverse.
     */
    private boolean initialized = false;

    /**
     * Answer fields, one per FallTipsFactor value; each holds the server text or " " for no
     * answer, and is null until clear or initialize runs.
     */
    private String fallHistory;
    private String sideEffects;
    private String toiletSchedule;
    private String walkingAid;
    private String iv;
    private String unsteadyWalk;
    private String forgot;
    private String toiletIntervention;
    private String abcSofHarmAssessment;

    /**
     * Change listeners in registration order; addListener keeps each at most once, so each is told
     * once per change.
     */
    private ArrayList<FallTipsFactorsModelListener> listeners = null;

    public static FallTipsFactorsModel getInstance() {
        if (instance == null) {
            instance = new FallTipsFactorsModel();
        }
        return instance;
    }

    private FallTipsFactorsModel() {
        super();
        listeners = new ArrayList<>();
    }

    public static void addListener(FallTipsFactorsModelListener listener) {
        // getInstance() runs first in the condition, so instance is non-null by the time add runs;
        // contains uses equals, so an equal listener is not added twice.
        if (!getInstance().listeners.contains(listener)) instance.listeners.add(listener);
    }

    /**
     * Listeners are told in registration order. The live list is iterated, so a listener must not
     * add or remove listeners from inside onChange, or the iterator throws
     * ConcurrentModificationException.
     */
    public static void notifyListeners(FallTipsFactor field, String oldValue, String newValue) {
        Iterator<FallTipsFactorsModelListener> i = getInstance().listeners.iterator();
        while (i.hasNext()) {
            FallTipsFactorsModelListener listener = i.next();
            listener.onChange(field, oldValue, newValue);
        }
    }

    public static void removeListener(FallTipsFactorsModelListener listener) {
        // Removes the first equal entry, which is the only one since addListener refuses
        // duplicates.
        if (getInstance().listeners.contains(listener)) instance.listeners.remove(listener);
    }

    /**
     * Drops every listener; field values and flags are untouched.
     */
    public static void removeAllListeners() {
        getInstance().listeners.clear();
    }

    /**
     * Sets every field to " ", the "no answer" marker that the answer handlers test for, and
     * resets the changed flag without notifying listeners. The initialized flag is kept, so
     * isNew() stays false after a load.
     */
    public static void clear() {
        // Ensures the instance exists before the fields are written through it directly.
        getInstance();
        instance.fallHistory = " ";
        instance.sideEffects = " ";
        instance.toiletSchedule = " ";
        instance.walkingAid = " ";
        instance.iv = " ";
        instance.forgot = " ";
        instance.unsteadyWalk = " ";
        instance.toiletIntervention = " ";
        instance.abcSofHarmAssessment = " ";

        setChanged(false);
    }

    public static boolean isChanged() {
        return getInstance().changed;
    }

    public static boolean isNew() {
        return !getInstance().initialized;
    }

    /**
     * Private, so only the setters, clear and initialize move the flag.
     */
    private static void setChanged(boolean changed) {
        getInstance().changed = changed;
    }

    /**
     * Stores the inverse: setIsNew(true) clears initialized, making isNew() true again.
     */
    public static void setIsNew(boolean isNew) {
        getInstance().initialized = !isNew;
    }

    /**
     * Read from the logged-in AppUser's patient on each call, not stored here; initialize compares
     * the plan's PatientId against this same value.
     */
    public static String getPatientId() {
        return AppUser.getInstance().getPatient().getPatientID();
    }

    public static void setPatientId(String patientId) {
    }

    public static String getFallHistory() {
        return getInstance().fallHistory;
    }

    public static void setFallHistory(String fallHistory) {
        // Case-insensitive test: changing "Yes" to "YES" stores nothing, sets no flag and notifies
        // no one. The current value must be non-null; a null argument never matches, so it counts
        // as a change.
        if (!getInstance().fallHistory.equalsIgnoreCase(fallHistory)) {
            // The old value is captured before the write so listeners receive both; instance is
            // set because getInstance ran in the condition.
            String oldValue = instance.fallHistory;
            instance.fallHistory = fallHistory;
            setChanged(true);
            // Listeners run after the field and the changed flag are updated, so a listener
            // reading the getters sees the new value.
            notifyListeners(FallTipsFactor.FallHistory, oldValue, fallHistory);
        }
    }

    public static String getSideEffects() {
        return getInstance().sideEffects;
    }

    public static void setSideEffects(String sideEffects) {
        if (!getInstance().sideEffects.equalsIgnoreCase(sideEffects)) {
            String oldValue = instance.sideEffects;
            getInstance().sideEffects = sideEffects;
            setChanged(true);
            notifyListeners(FallTipsFactor.SideEffects, oldValue, sideEffects);
        }
    }

    public static String getToiletSchedule() {
        return getInstance().toiletSchedule;
    }

    public static void setToiletSchedule(String toiletSchedule) {
        if (!getInstance().toiletSchedule.equalsIgnoreCase(toiletSchedule)) {
            String oldValue = instance.toiletSchedule;
            getInstance().toiletSchedule = toiletSchedule;
            setChanged(true);
            notifyListeners(FallTipsFactor.ToiletSchedule, oldValue, toiletSchedule);
        }
    }

    public static String getWalkingAid() {
        return getInstance().walkingAid;
    }

    public static void setWalkingAid(String walkingAid) {
        if (!getInstance().walkingAid.equalsIgnoreCase(walkingAid)) {
            String oldValue = instance.walkingAid;
            getInstance().walkingAid = walkingAid;
            setChanged(true);
            notifyListeners(FallTipsFactor.WalkingAid, oldValue, walkingAid);
        }
    }

    public static String getIv() {
        return getInstance().iv;
    }

    public static void setIv(String iv) {
        if (!getInstance().iv.equalsIgnoreCase(iv)) {
            String oldValue = instance.iv;
            getInstance().iv = iv;
            setChanged(true);
            notifyListeners(FallTipsFactor.IV, oldValue, iv);
        }
    }

    public static String getForgot() {
        return getInstance().forgot;
    }

    public static void setForgot(String forgot) {
        if (!getInstance().forgot.equalsIgnoreCase(forgot)) {
            String oldValue = instance.forgot;
            getInstance().forgot = forgot;
            setChanged(true);
            // The forgot field is reported as ForgotToCall, the one factor not named after its
            // field.
            notifyListeners(FallTipsFactor.ForgotToCall, oldValue, forgot);
        }
    }

    public static String getUnsteadyWalk() {
        return getInstance().unsteadyWalk;
    }

    public static void setUnsteadyWalk(String unsteadyWalk) {
        if (!getInstance().unsteadyWalk.equalsIgnoreCase(unsteadyWalk)) {
            String oldValue = instance.unsteadyWalk;
            getInstance().unsteadyWalk = unsteadyWalk;
            setChanged(true);
            notifyListeners(FallTipsFactor.UnsteadyWalk, oldValue, unsteadyWalk);
        }
    }

    public static String getToiletIntervention() {
        return getInstance().toiletIntervention;
    }

    public static void setToiletIntervention(String toiletIntervention) {
        if (!getInstance().toiletIntervention.equalsIgnoreCase(toiletIntervention)) {
            String oldValue = instance.toiletIntervention;
            getInstance().toiletIntervention = toiletIntervention;
            setChanged(true);
            notifyListeners(FallTipsFactor.ToiletIntervention, oldValue, toiletIntervention);
        }
    }

    public static String getAbcSofHarmAssessment() {
        return getInstance().abcSofHarmAssessment;
    }

    public static void setAbcSofHarmAssessment(String abcSofHarmAssessment) {
        if (!getInstance().abcSofHarmAssessment.equalsIgnoreCase(abcSofHarmAssessment)) {
            String oldValue = instance.abcSofHarmAssessment;
            getInstance().abcSofHarmAssessment = abcSofHarmAssessment;
            setChanged(true);
            notifyListeners(FallTipsFactor.ABCSofHarmAssessment, oldValue, abcSofHarmAssessment);
        }
    }

    /**
     * Returns true only when the JSON carries a PatientId equal to the session patient's and every
     * answer key reads without error; it then marks the model loaded and unchanged without
     * notifying listeners.
     */
    public static boolean initialize(JSONObject json) {
        getInstance();
        try {
            // An empty object or one without PatientId ends the session through AppUser logout,
            // and the method falls through to return false.
            if ((json.length() == 0) || (!json.has("PatientId"))) {
                AppUser.getInstance().logout();
            } else {
                String pid = json.getString("PatientId");
                // A different patient is raised as an exception so it takes the same catch path as
                // a JSON error: the stack trace is printed, nothing is assigned and false is
                // returned.
                if (!pid.equals(AppUser.getInstance().getPatient().getPatientID())) {
                    throw new Exception("The session patient does not match the Fall Tips plan's patient.");
                } else {
                    // Fields are written one by one; if a later key is missing, getString throws
                    // after earlier fields were already replaced, and both flags stay as they
                    // were.
                    instance.fallHistory = json.getString("FallHistory");
                    instance.sideEffects = json.getString("SideEffects");
                    instance.toiletSchedule = json.getString("ToiletSchedule");
                    instance.walkingAid = json.getString("WalkingAid");
                    instance.iv = json.getString("IV");
                    instance.unsteadyWalk = json.getString("UnsteadyWalk");
                    instance.forgot = json.getString("Forgot");
                    instance.toiletIntervention = json.getString("ToiletIntervention");
                    // The literal text "null" becomes the " " no-answer marker for toilet
                    // schedule, toilet intervention and the ABC assessment; other fields keep
                    // whatever text arrives.
                    if (instance.toiletSchedule.equals("null")) {
                        instance.toiletSchedule = " ";
                    }
                    if (instance.toiletIntervention.equals("null")) {
                        instance.toiletIntervention = " ";
                    }
                    instance.abcSofHarmAssessment = json.getString("ABCSofHarmAssessment");
                    if (instance.abcSofHarmAssessment != null && instance.abcSofHarmAssessment.equals("null")) {
                        instance.abcSofHarmAssessment = " ";
                    }
                    // Flags are set only after every field has loaded, so isNew() turns false just
                    // on full success.
                    instance.initialized = true;
                    setChanged(false);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * One value per answer field, passed to listeners to say which field changed.
     */
    public enum FallTipsFactor {
        FallHistory,
        SideEffects,
        ToiletSchedule,
        ToiletIntervention,
        WalkingAid,
        IV,
        UnsteadyWalk,
        ForgotToCall,
        ABCSofHarmAssessment
    }

    /**
     * When fired by a setter, the old and new texts differ by more than letter case.
     */
    public interface FallTipsFactorsModelListener {

        void onChange(FallTipsFactor field, String oldValue, String newValue);
    }
}

/*
 * Runs as a sticky background service that watches the source folders of the stored redirections
 * and, for each file reported in them, schedules a delayed move by alarm. Redirections are read
 * from the "Impostazioni_Personali" preferences into parallel lists indexed by redirection number.
 * Each scheduled move is also written to the same preferences as a BackUp.N slot. Because of this,
 * onCreate can re-arm pending moves through restoreBackupAlarms before it starts the folder
 * observers. ProcessoBackgroundAlarm and ProcessoBackgroundMoveFile then carry out each move and
 * remove its slot.
 */
package galtezo.fotoandfileredirect;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import com.google.android.a.a.a_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyService extends Service {

    /**
     * Set up in onCreate with the MESSAGE_FROM_SERVICE action and default category; it is public,
     * so code outside this class can reach it.
     */
    public Intent statusIntent;
    private Intent backgroundIntent;

    /**
     * Registered in onCreate for the MESSAGE_TO_SERVICE action and unregistered in onDestroy; it
     * is constructed with this service.
     */
    private ServiceStartReceiver controlReceiver;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    /**
     * Active FileObserver instances, one per distinct watched folder; stopWatchingFolders stops
     * and empties them.
     */
    private List observers = new ArrayList();

    /**
     * Parallel lists: entry i of each belongs to redirection i, so after loadRedirections all of
     * them hold exactly redirectionCount entries.
     */
    private List pathFromList = new ArrayList();
    private List pathToList = new ArrayList();
    private List delayList = new ArrayList();

    private List spinnerList = new ArrayList();

    private List checkboxList = new ArrayList();
    private List checkboxFilterList = new ArrayList();

    /**
     * Per redirection, a run of dotted extensions that filterAccepts searches, empty when no file
     * type is enabled.
     */
    private List filterList = new ArrayList();

    private int redirectionCount;

    /**
     * Request code for the next alarm PendingIntent. It is incremented after every scheduleMove,
     * so each alarm gets its own PendingIntent and does not replace an earlier one whose intent
     * differs only in extras.
     */
    private int backupAlarmCounter;

    /**
     * Highest BackUp slot index written, mirrored in BackUp.MaxNumber; -1 means no slots, and it
     * bounds the slot scans.
     */
    private int maxBackupIndex;

    com.google.android.a.a.m licenseCallback;
    com.google.android.a.a.i licenseChecker;
    Handler handler;
    int receiverFlag;

    private static final byte[] salt = {0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    // Returns the part of the name after the last dot, with a leading dot
    static String getExtension( String filename) {

        String ext = "";
        // Walks back from the last character, collecting characters until it meets a dot. For
        // "photo.JPG" it gathers "JPG" and returns ".JPG"; for "a.b.c" it returns ".c". Index 0 is
        // never read, so ".nomedia" yields ".nomedia".
        for(int i = filename.length() - 1; i > 0; i--){
            if (filename.charAt(i) != '.') {
                ext = filename.charAt(i) + ext;
            }
            else {
                // Setting i to 0 ends the loop after this pass, because the loop decrements i and
                // requires it to be above 0.
                i=0;
            }
        }
        // A name with no dot has no extension.
        return filename.indexOf('.') < 0 ? "" : "." + ext;
    }

    // True when extension is one of the filter's whole extensions, in any case
    static boolean filterAccepts(String filter, String extension) {
        // Appending a dot to both sides means only whole entries match. With filter ".jpg.png",
        // ".png" finds ".png." in ".jpg.png.", but ".pn" finds no ".pn.". An empty extension is
        // rejected outright.
        return !extension.isEmpty() && (filter + ".").toLowerCase(Locale.ROOT).contains(extension.toLowerCase(Locale.ROOT) + ".");
    }

    final void startWatchingFolders() {

        // Stopping first drops the old observers and lists, so calling this again re-reads the
        // redirections without doubling the observers.
        stopWatchingFolders();

        loadRedirections();

        List pathFroms = new ArrayList();

        // Collects each source folder once and skips redirections set to the only-manual spinner
        // option, so several redirections from one folder share a single observer.
        for (int i=0; i<redirectionCount; i++) {
            if (!pathFroms.contains(pathFromList.get(i)) && !spinnerList.get(i).equals(getString(R.string.spinner_onlymanual))) {
                pathFroms.add(pathFromList.get(i));
            }
        }

        for (int i=0; i<pathFroms.size(); i++) {

            // Each observer receives the folder path and this service.
            FileObserver observer = new FileEventObserver((String)pathFroms.get(i),this);
            observer.startWatching();
            observers.add(observer);
        }
    }

    private void loadRedirections() {

        // Clearing first keeps the list indices aligned with the redirection numbers read below.
        clearRedirectionLists();

        // A missing count reads as 0, which leaves every list empty.
        redirectionCount = preferences.getInt("RedirectionManager.NumberTotalRedirection", 0);

        for (int i=0; i<redirectionCount; i++) {

            // Missing keys fall back to "/" for paths, the only-manual spinner option, a delay of
            // 0, Checkbox true and CheckboxFilter false.
            pathFromList.add(preferences.getString("RedirectionManager." + Integer.toString(i) + ".PathFrom", "/"));
            pathToList.add(preferences.getString("RedirectionManager." + Integer.toString(i) + ".PathTo", "/"));
            spinnerList.add(preferences.getString("RedirectionManager." + Integer.toString(i) + ".Spinner", getString(R.string.spinner_onlymanual)));
            delayList.add(preferences.getInt("RedirectionManager." + Integer.toString(i) + ".Delay", 0));

            checkboxList.add(preferences.getBoolean("RedirectionManager." + Integer.toString(i) + ".Checkbox", true));
            checkboxFilterList.add(preferences.getBoolean("RedirectionManager." + Integer.toString(i) + ".CheckboxFilter", false));

            boolean fileTypeFoto = preferences.getBoolean("RedirectionManager." + Integer.toString(i) + ".Foto", false);
            boolean fileTypeVideo = preferences.getBoolean("RedirectionManager." + Integer.toString(i) + ".Video", false);
            boolean fileTypeAudio = preferences.getBoolean("RedirectionManager." + Integer.toString(i) + ".Audio", false);
            boolean fileTypeManual = preferences.getBoolean("RedirectionManager." + Integer.toString(i) + ".Manual", false);
            String manualTypeString = preferences.getString("RedirectionManager." + Integer.toString(i) + ".Filter", "");

            // The enabled groups are concatenated. With Foto and Manual on and Filter ".xyz", type
            // is the ten photo extensions followed by ".xyz".
            String type = "";

            if (fileTypeFoto) {
                type = type + ".gif" + ".raw" + ".bmp" + ".png" + ".jpg" + ".jpeg" + ".jpe" + ".pbm" + ".tif" + ".tiff";
            }

            if (fileTypeVideo) {
                type = type + ".3gp" + ".avi" + ".divx" + ".flv" + ".mpeg" + ".mp4" + ".wmv" + ".mov" + ".mkv" + ".svi";
            }

            if (fileTypeAudio) {
                type = type + ".aac" + ".ac3" + ".aiff" + ".ape" + ".flac" + ".mid" + ".mka" + ".mp1" + ".mp2" + ".mp3" + ".m4a" + ".wav" + ".wma";
            }

            if (fileTypeManual) {
                type = type + manualTypeString;
            }

            filterList.add(type);
        }

    }

    /**
     * Each observer is stopped before its reference is dropped. The redirection lists are emptied
     * too, so they must be reloaded by loadRedirections before use.
     */
    final void stopWatchingFolders() {

        for (int i=0; i<observers.size(); i++) {
            ((FileObserver)observers.get(i)).stopWatching();
        }

        observers.clear();

        clearRedirectionLists();

    }

    private void clearRedirectionLists() {

        pathFromList.clear();
        pathToList.clear();
        delayList.clear();

        spinnerList.clear();

        checkboxList.clear();
        checkboxFilterList.clear();

        filterList.clear();

    }

    /**
     * Starts ProcessoBackground, which moves every eligible file of every redirection in a single
     * run.
     */
    final void startBackgroundService() {
        backgroundIntent = new Intent(this, ProcessoBackground.class);
        startService(backgroundIntent);
    }

    /**
     * Re-arms an alarm for each stored slot whose Exist flag is set, keeping its slot index so the
     * move service later removes the right keys; scheduleMove pushes past times a few seconds
     * ahead. BackUp.MaxNumber is then lowered to the highest slot still present. With MaxNumber 4
     * and only slots 1 and 3 existing, it becomes 3; with no slots, it becomes -1.
     */
    private void restoreBackupAlarms() {

        maxBackupIndex = preferences.getInt("BackUp.MaxNumber", -1);

        int newMaxIndex = -1;

        for (int i=0; i<=maxBackupIndex; i++) {

            if (preferences.getBoolean("BackUp." + Integer.toString(i) + ".Exist", false)) {

                ProcessoBackgroundAlarm alarm = new ProcessoBackgroundAlarm();

                alarm.scheduleMove(this,
                            preferences.getString("BackUp." + Integer.toString(i) + ".PathFroms", ""),
                            preferences.getString("BackUp." + Integer.toString(i) + ".PathTos", ""),
                            preferences.getString("BackUp." + Integer.toString(i) + ".FileNames", ""),
                            preferences.getString("BackUp." + Integer.toString(i) + ".Estensiones", ""),
                            preferences.getLong("BackUp." + Integer.toString(i) + ".Timealarm", 0),
                            backupAlarmCounter,
                            i);

                backupAlarmCounter++;

                newMaxIndex = i;

            }

        }

        maxBackupIndex = newMaxIndex;

        preferencesEditor.putInt("BackUp.MaxNumber", maxBackupIndex);
        preferencesEditor.commit();

    }

    /**
     * Schedules a move for one file reported in pathFrom, using the first redirection from that
     * folder that is not set to only-manual and that accepts the file. With the filter checkbox
     * on, the file's extension must be in that redirection's filter list. Otherwise, with Checkbox
     * on, a directory is refused and the search stops. Once a move is scheduled the loop ends, so
     * later redirections from the same folder are never tried.
     */
    public void scheduleFileMove(String fileName, String pathFrom) {

        String extension;

        for (int i=0; i<redirectionCount; i++) {

            if (pathFrom.equals(pathFromList.get(i)) && !spinnerList.get(i).equals(getString(R.string.spinner_onlymanual))) {

                boolean condition = true;

                extension = getExtension(fileName);

                if ((Boolean)checkboxFilterList.get(i)) {

                    if (!filterAccepts((String) filterList.get(i), extension)) condition = false;

                }
                else {

                    if ((Boolean)checkboxList.get(i)) {

                        File tmp = new File(pathFrom + "/" + fileName);

                        if (tmp.isDirectory()) {

                            condition = false;
                            // Ends the loop, so no later redirection is tried for a directory.
                            i = redirectionCount;

                        }

                    }

                }

                if (condition) {

                    // Converts the stored delay to seconds by spinner unit; any unit other than
                    // seconds, minutes or hours counts as days. A delay of 3 gives 180 s with
                    // minutes, 10800 s with hours and 259200 s with days. seconds is a long, so
                    // the day product is not computed in int.
                    long seconds = (Integer)delayList.get(i);

                    if (!spinnerList.get(i).equals(getString(R.string.spinner_seconds))) {

                        if (spinnerList.get(i).equals(getString(R.string.spinner_minutes))) {
                            seconds = seconds * 60;
                        }
                        else {
                            if (spinnerList.get(i).equals(getString(R.string.spinner_hours))) {
                                seconds = seconds * 60 * 60;
                            }
                            else {
                                seconds = seconds * 60 * 60 * 24;
                            }
                        }

                    }

                    // First free backup slot
                    int backupID = 0;

                    while (preferences.getBoolean("BackUp." + Integer.toString(backupID) + ".Exist", false)) backupID++;

                    ProcessoBackgroundAlarm alarm = new ProcessoBackgroundAlarm();

                    // The move fires one second plus the delay from now, so a 180 s delay gives
                    // now + 181000 ms. With zero delay, scheduleMove's two-second floor moves it
                    // to now + 5000 ms.
                    long when = System.currentTimeMillis() + 1 * 1000 + seconds * 1000;

                    // The slot index travels with the alarm so the move service removes exactly
                    // this slot's keys. For example, with slots 0 and 1 in use, backupID is 2.
                    alarm.scheduleMove(this, pathFrom, (String) pathToList.get(i), fileName, extension, when, backupAlarmCounter, backupID);

                    backupAlarmCounter++;

                    // Persisting the slot lets restoreBackupAlarms re-arm this move when the
                    // service is created again before the alarm fires.
                    preferencesEditor.putBoolean("BackUp." + Integer.toString(backupID) + ".Exist", true);
                    preferencesEditor.putString("BackUp." + Integer.toString(backupID) + ".PathFroms", pathFrom);
                    preferencesEditor.putString("BackUp." + Integer.toString(backupID) + ".PathTos", (String) pathToList.get(i));
                    preferencesEditor.putString("BackUp." + Integer.toString(backupID) + ".FileNames", fileName);
                    preferencesEditor.putString("BackUp." + Integer.toString(backupID) + ".Estensiones", extension);
                    preferencesEditor.putLong("BackUp." + Integer.toString(backupID) + ".Timealarm", when);

                    preferencesEditor.commit();

                    // MaxNumber only grows here; restoreBackupAlarms is what lowers it again.
                    if (backupID > maxBackupIndex) {
                        maxBackupIndex = backupID;

                        preferencesEditor.putInt("BackUp.MaxNumber", maxBackupIndex);
                        preferencesEditor.commit();

                    }

                    // Only one redirection handles a given file.
                    i = redirectionCount;

                }

            }

        }

    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service communicates through broadcasts instead.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and re-arms the stored moves.
        return START_STICKY;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // This is the same preferences file the move services use, holding redirections, backup
        // slots and status flags.
        preferences = getSharedPreferences("Impostazioni_Personali", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        redirectionCount = preferences.getInt("RedirectionManager.NumberTotalRedirection", 0);

        // Request codes restart at 0 for each service instance, and restoreBackupAlarms takes the
        // first ones.
        backupAlarmCounter = 0;

        // IsAlive stays true until onDestroy sets it false.
        preferencesEditor.putBoolean("IsAlive", true);
        preferencesEditor.commit();

        statusIntent = new Intent();
        statusIntent.setAction("galtezo.fotoandfileredirect.MESSAGE_FROM_SERVICE");
        statusIntent.addCategory(Intent.CATEGORY_DEFAULT);

        IntentFilter filter = new IntentFilter();
        filter.addAction("galtezo.fotoandfileredirect.MESSAGE_TO_SERVICE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        controlReceiver = new ServiceStartReceiver(this);
        this.registerReceiver(controlReceiver, filter);

        receiverFlag = 0;

        licenseCallback = new LicenseCallback(this);
        handler = new Handler();

        String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        licenseChecker = new com.google.android.a.a.i(
                this,
                new com.google.android.a.a.t(
                        this,
                        new a_2(salt, getPackageName(), deviceId)),
                "YOUR_BASE64_LICENSE_PUBLIC_KEY"
        );

        // Reset here before restoreBackupAlarms recomputes it from the stored slots.
        maxBackupIndex = -1;

        // Pending moves are re-armed before the observers start reporting new files.
        restoreBackupAlarms();

        startWatchingFolders();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Observers stop first, so no new move is scheduled while the service shuts down.
        stopWatchingFolders();

        preferencesEditor.putBoolean("IsAlive", false);
        preferencesEditor.commit();

        this.unregisterReceiver(controlReceiver);

        licenseChecker.a();

    }

}

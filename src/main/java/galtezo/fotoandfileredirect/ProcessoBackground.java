/*
 * Moves, in a single run, every eligible file in the source folder of each stored redirection, as
 * an IntentService that handles one intent at a time off the main thread. onHandleIntent reloads
 * the redirections and checks a stop flag before each file. It passes each accepted file to
 * moveFile, which copies it under a free name in the target folder and deletes the source. At the
 * end it drops every stored backup slot, clears the manual-run flags and broadcasts both the
 * status and control actions. copyFile is shared with ProcessoBackgroundMoveFile.
 */
package galtezo.fotoandfileredirect;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class ProcessoBackground extends IntentService {

    /**
     * Both intents are rebuilt on each onHandleIntent call. controlIntent carries the action that
     * MyService registers its receiver for.
     */
    public Intent statusIntent;
    public Intent controlIntent;

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Parallel per-redirection lists; entry i of each belongs to redirection i.
     */
    private List pathFromList = new ArrayList();
    private List pathToList = new ArrayList();
    private List delayList = new ArrayList();

    private List spinnerList = new ArrayList();

    private List checkboxList = new ArrayList();
    private List checkboxFilterList = new ArrayList();

    private List filterList = new ArrayList();

    private int redirectionCount;

    public ProcessoBackground() {
        super("ProcessoBackground");

    }

    /**
     * Removes the keys of every existing slot up to BackUp.MaxNumber and then sets MaxNumber to
     * -1, so slot 0 is free again for MyService.scheduleFileMove.
     */
    private void clearBackupEntries() {

        int maxBackupIndex = preferences.getInt("BackUp.MaxNumber", -1);

        for (int i=0; i<=maxBackupIndex; i++) {

            if (preferences.getBoolean("BackUp." + Integer.toString(i) + ".Exist", false)) {

                preferencesEditor.remove("BackUp." + Integer.toString(i) + ".PathFroms");
                preferencesEditor.remove("BackUp." + Integer.toString(i) + ".PathTos");
                preferencesEditor.remove("BackUp." + Integer.toString(i) + ".FileNames");
                preferencesEditor.remove("BackUp." + Integer.toString(i) + ".Estensiones");
                preferencesEditor.remove("BackUp." + Integer.toString(i) + ".Timealarm");
                preferencesEditor.remove("BackUp." + Integer.toString(i) + ".Exist");

                preferencesEditor.commit();

            }

        }

        preferencesEditor.putInt("BackUp.MaxNumber", -1);

        preferencesEditor.commit();

    }

    /**
     * FileOutputStream creates dst or truncates it. transferTo may send only part of src, so it is
     * called until the whole of src is sent; both streams are closed even when it throws.
     */
    static void copyFile(File src, File dst) throws IOException {
        try (FileInputStream inStream = new FileInputStream(src);
                FileOutputStream outStream = new FileOutputStream(dst)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            // size() is read again on each pass. For an empty source the body never runs, and dst
            // is left empty.
            for (long sent = 0; sent < inChannel.size(); ) {
                sent += inChannel.transferTo(sent, inChannel.size() - sent, outChannel);
            }
        }
    }

    /**
     * Moves one file by copying it and then deleting the source, records the final name in
     * LastRedirection and broadcasts statusIntent. When the WhatsAppOptions preference equals 1
     * and the source is one of three fixed Sent folders under external storage, the file is only
     * deleted and nothing is copied.
     */
    private void moveFile(String pathFrom, String pathTo, String filename, String estensione) {

        File originFile = new File(pathFrom + "/" + filename);
        File destinationFile = new File(pathTo + "/" + filename);

        int preferito = preferences.getInt("WhatsAppOptions", 2);
        String imagesSentPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Images/Sent";
        String videoSentPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Video/Sent";
        String audioSentPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Audio/Sent";

        if ((preferito==1) && (pathFrom.equals(imagesSentPath) || pathFrom.equals(videoSentPath) || pathFrom.equals(audioSentPath))) {
            originFile.delete();
            preferencesEditor.putString("LastRedirection", filename);

            preferencesEditor.commit();

            sendBroadcast(statusIntent);

        }
        else {

            // Picks a free name by inserting a number before the extension. If "pic.png" and "pic
            // 2.png" already exist in pathTo, the file becomes "pic 3.png".
            int indexFilename = 2;

            String basicFilename = filename.replace(estensione, "");

            while (destinationFile.exists()) {

                filename = basicFilename + " " + Integer.toString(indexFilename) + estensione;

                destinationFile = new File(pathTo + "/" + filename);

                indexFilename++;

            }

            try {

                copyFile(originFile, destinationFile);
                originFile.delete();

                // Asks the media scanner to index the new copy.
                sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile( destinationFile )));

                // And to drop the moved file from its index.
                sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile( originFile )));

            } catch (IOException e){
                // Nothing was moved: the source stays and no name is recorded.
                return;
            }

            // filename may have been renumbered above, so LastRedirection shows the name actually
            // used in pathTo.
            preferencesEditor.putString("LastRedirection", filename);

            preferencesEditor.commit();

            sendBroadcast(statusIntent);

        }

    }

    private void loadRedirections() {

        // The lists are cleared first, since one service instance may handle several intents.
        pathFromList.clear();
        pathToList.clear();
        delayList.clear();
        spinnerList.clear();
        checkboxList.clear();
        checkboxFilterList.clear();
        filterList.clear();

        // Uses the same keys and defaults as MyService.loadRedirections, so both services read
        // identical redirections.
        redirectionCount = preferences.getInt("RedirectionManager.NumberTotalRedirection", 0);

        for (int i=0; i<redirectionCount; i++) {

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
     * Unlike MyService, this processes every redirection, including those set to only-manual. The
     * Checkbox setting is not consulted, and directories are always skipped.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        preferences = getSharedPreferences("Impostazioni_Personali", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        statusIntent = new Intent();
        statusIntent.setAction("galtezo.fotoandfileredirect.MESSAGE_FROM_SERVICE");
        statusIntent.addCategory(Intent.CATEGORY_DEFAULT);

        controlIntent = new Intent();
        controlIntent.setAction("galtezo.fotoandfileredirect.MESSAGE_TO_SERVICE");
        controlIntent.addCategory(Intent.CATEGORY_DEFAULT);

        loadRedirections();

        // Sentinel value: if no file is moved, filename keeps this value and LastRedirection is
        // set to the work-done text at the end.
        String filename = getString(R.string.last_redirection_redirect_all);

        for (int i=0; i<redirectionCount; i++) {

            File originDirectory = new File((String) pathFromList.get(i));

            File files[] = originDirectory.listFiles();

            // Missing or unreadable source folder
            if (files == null) continue;

            String filterType = (String)filterList.get(i);

            for(int jj=0; jj<files.length; jj++) {

                // The stop flag is re-read before each file, so a stop request takes effect
                // between files. It clears both flags, reports and returns without clearing the
                // backup slots.
                if (preferences.getBoolean("ManualRedirectionStop", false)) {

                    preferencesEditor.putBoolean("ManualRedirectionStop", false);
                    preferencesEditor.putBoolean("ManualRedirection", false);

                    preferencesEditor.commit();

                    sendBroadcast(statusIntent);

                    sendBroadcast(controlIntent);

                    return;

                }

                boolean condition = true;

                // Files that cannot be written, and names starting with a dot, are left alone.
                if (files[jj].canWrite()) {

                    if (files[jj].getName().charAt(0) != '.') {

                        // Directories are never moved
                        if (!files[jj].isDirectory()) {

                            String extension = MyService.getExtension(files[jj].getName());

                            // Without the filter checkbox, any extension is accepted, including
                            // none.
                            if ((Boolean) checkboxFilterList.get(i)) {

                                if (!MyService.filterAccepts(filterType, extension)) condition = false;

                            }

                            if (condition) {

                                filename = files[jj].getName();

                                moveFile((String) pathFromList.get(i), (String) pathToList.get(i), filename, extension);

                            }

                        }

                    }

                }

            }

        }

        if (filename.equals(getString(R.string.last_redirection_redirect_all))) {

            preferencesEditor.putString("LastRedirection", getString(R.string.last_redirection_work_done));

            preferencesEditor.commit();

        }

        // After a full run, every stored slot is forgotten, whatever was moved.
        clearBackupEntries();

        // Both manual flags end false on this path, as they do on the stop path.
        preferencesEditor.putBoolean("ManualRedirection", false);
        preferencesEditor.putBoolean("ManualRedirectionStop", false);

        preferencesEditor.commit();

        sendBroadcast(statusIntent);

        sendBroadcast(controlIntent);

    }

}

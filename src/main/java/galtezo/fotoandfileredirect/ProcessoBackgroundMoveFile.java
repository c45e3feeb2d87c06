/*
 * Carries out one delayed move delivered by the alarm receiver. The slot named by IDBackUp is
 * removed first, which frees it for reuse and keeps it from being re-armed if MyService is created
 * again. The file is then deleted or moved under the same rules as ProcessoBackground.moveFile.
 * LastRedirection and a status broadcast report the result.
 */
package galtezo.fotoandfileredirect;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class ProcessoBackgroundMoveFile extends IntentService {

    public Intent statusIntent;

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    public ProcessoBackgroundMoveFile() {
        super("ProcessoBackgroundMoveFile");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        preferences = getSharedPreferences("Impostazioni_Personali", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        statusIntent = new Intent();
        statusIntent.setAction("galtezo.fotoandfileredirect.MESSAGE_FROM_SERVICE");
        statusIntent.addCategory(Intent.CATEGORY_DEFAULT);

        String pathFrom = intent.getExtras().getString("PathFrom");
        String pathTo = intent.getExtras().getString("PathTo");
        String filename = intent.getExtras().getString("FileName");
        String estensione = intent.getExtras().getString("Estensione");
        // getInt returns 0 when IDBackUp is absent, which would target slot 0.
        int backupID = intent.getExtras().getInt("IDBackUp");

        // BackUp.MaxNumber is left unchanged; MyService.restoreBackupAlarms lowers it later.
        preferencesEditor.remove("BackUp." + Integer.toString(backupID) + ".PathFroms");
        preferencesEditor.remove("BackUp." + Integer.toString(backupID) + ".PathTos");
        preferencesEditor.remove("BackUp." + Integer.toString(backupID) + ".FileNames");
        preferencesEditor.remove("BackUp." + Integer.toString(backupID) + ".Estensiones");
        preferencesEditor.remove("BackUp." + Integer.toString(backupID) + ".Timealarm");
        preferencesEditor.remove("BackUp." + Integer.toString(backupID) + ".Exist");

        preferencesEditor.commit();

        File originFile = new File(pathFrom + "/" + filename);
        File destinationFile = new File(pathTo + "/" + filename);

        int preferito = preferences.getInt("WhatsAppOptions", 2);
        String imagesSentPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Images/Sent";
        String videoSentPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Video/Sent";
        String audioSentPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/WhatsApp Audio/Sent";

        // When the option equals 1 and the source is one of the three Sent folders, the file is
        // deleted instead of copied.
        if ((preferito==1) && (pathFrom.equals(imagesSentPath) || pathFrom.equals(videoSentPath) || pathFrom.equals(audioSentPath))) {
            originFile.delete();
            preferencesEditor.putString("LastRedirection", filename);

            preferencesEditor.commit();

            sendBroadcast(statusIntent);

            return;
        }

        // Renaming works as in ProcessoBackground.moveFile: "clip.mp4" becomes "clip 2.mp4" if
        // that name is taken, then "clip 3.mp4".
        int indexFilename = 2;

        String basicFilename = filename.replace(estensione, "");

        while (destinationFile.exists()) {

            filename = basicFilename + " " + Integer.toString(indexFilename) + estensione;

            destinationFile = new File(pathTo + "/" + filename);

            indexFilename++;

        }

        try {

            ProcessoBackground.copyFile(originFile, destinationFile);
            originFile.delete();

            sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile( destinationFile )));

            sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile( originFile )));

        } catch (IOException e){
            // Nothing was moved: the source stays and no name is recorded.
            return;
        }

        // Reached only after a successful copy, so it records the name actually used in pathTo.
        preferencesEditor.putString("LastRedirection", filename);

        preferencesEditor.commit();

        sendBroadcast(statusIntent);

    }

}

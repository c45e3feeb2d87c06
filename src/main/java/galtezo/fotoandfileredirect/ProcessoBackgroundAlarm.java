/*
 * Arms and receives the alarms for delayed single-file moves. scheduleMove packs the move details
 * into intent extras, and onReceive hands the same extras on to ProcessoBackgroundMoveFile.
 */
package galtezo.fotoandfileredirect;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class ProcessoBackgroundAlarm extends WakefulBroadcastReceiver {

    private AlarmManager alarmManager;

    public void scheduleMove(Context context, String pathFrom, String pathTo,
                             String filename, String estensione, long when,
                             int requestCode, int backupID) {

        // The AlarmManager is fetched once per receiver instance.
        if (alarmManager == null) {
            alarmManager= (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        }

        Intent i = new Intent(context, ProcessoBackgroundAlarm.class);

        i.putExtra("PathFrom", pathFrom);
        i.putExtra("PathTo", pathTo);
        i.putExtra("FileName", filename);
        i.putExtra("Estensione", estensione);
        i.putExtra("IDBackUp", backupID);

        // requestCode must differ between pending moves, because intents that differ only in
        // extras would otherwise share one PendingIntent.
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, i, 0);

        // Times already past or too close are pushed a few seconds ahead
        if (when < System.currentTimeMillis() + 2000) {

            // For example, a time one second ahead becomes five seconds ahead.
            when = System.currentTimeMillis() + 5000;

        }

        // RTC does not wake the device, so the alarm is delivered once the device is awake.
        alarmManager.set(AlarmManager.RTC, when, pi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent background = new Intent(context, ProcessoBackgroundMoveFile.class);

        background.putExtra("PathFrom", intent.getExtras().getString("PathFrom"));
        background.putExtra("PathTo", intent.getExtras().getString("PathTo"));
        background.putExtra("FileName", intent.getExtras().getString("FileName"));
        background.putExtra("Estensione", intent.getExtras().getString("Estensione"));
        background.putExtra("IDBackUp", intent.getExtras().getInt("IDBackUp"));

        // startWakefulService holds a wake lock while it starts the move service.
        startWakefulService(context, background);
    }

}

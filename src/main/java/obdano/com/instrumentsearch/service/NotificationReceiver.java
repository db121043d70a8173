/*
 * Routes a tap on the push notification. When MyApplication reports an app count above zero, it
 * opens Main3Activity in a new task. Otherwise it starts the package's launcher activity with a
 * "jump" flag plus the "type" and "id" extras taken from the incoming intent.
 */
package obdano.com.instrumentsearch.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import obdano.com.instrumentsearch.application.MyApplication;
import obdano.com.instrumentsearch.main.Main3Activity;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
       Intent resultIntent;
       String id = intent.getStringExtra("id");
       // Becomes -1 when the incoming intent carries no "type".
       int type = intent.getIntExtra("type",-1)	;


        MyApplication app = (MyApplication)context.getApplicationContext();
        int count = app.getAppCount();
        if (count > 0){
            resultIntent=new Intent(context,Main3Activity.class);
            // NEW_TASK is needed because the activity is started from a receiver's Context, not
            // from an Activity.
            resultIntent. setFlags( Intent. FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(resultIntent);
        }else {
            PackageManager packageManager=context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(app.getPackageName());
            // If the package has no launcher activity, there is nothing to open.
            if (launchIntent==null){return;}
            launchIntent.putExtra("jump",true);
            launchIntent.putExtra("type",type);
            launchIntent.putExtra("id",id);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(launchIntent);
        }

    }
}

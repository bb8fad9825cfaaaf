/*
 * Copies the base context, package name and app name into static fields once, in onCreate, so
 * other classes can read them through static getters without holding a Context.
 */
package by.jalvetix.colorgame;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

public class GameApp extends Application {
	@SuppressLint("StaticFieldLeak")
	private static Context context;
    private static String packageName;
    private static String appName;

	@Override
	public void onCreate() {
		super.onCreate();

		// Until this runs, all three getters return null.
		context = getBaseContext();
        packageName = getPackageName();
        appName = getString(R.string.app_name);
	}

	public static Context getContext() {
		return context;
	}
    
    public static String getAppPackageName() { return packageName;}

    public static String getAppName() { return appName;}
}

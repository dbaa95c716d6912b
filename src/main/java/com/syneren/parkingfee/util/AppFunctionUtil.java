/*
 * Static helpers shared across screens: opening activities, routing app launch to the guide, login
 * or main screen, formatting durations, building image-loader settings, showing prompt dialogs,
 * reading cached objects, clipboard access, local broadcast wiring, a root check, an HTTPS
 * hostname check, camera URIs and a notification channel. Launch routing depends on two values in
 * SettingPreferences, the saved "version" and the first-start flag. goToGuideActivity writes both,
 * and loginToMain and isUpdatedVersion read them on later launches. The only mutable static state
 * is the cached notification channel.
 */
package com.syneren.parkingfee.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cache.ecar.com.ecarcache.ACache;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.syneren.parkingfee.BuildConfig;
import com.syneren.parkingfee.ParkApplication;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.GuideActivity;
import com.syneren.parkingfee.activity.LoginActivity;
import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.activity.parking.FastParkActivity;
import com.syneren.parkingfee.activity.parking.ParkAddTimeActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.mode.PlateNumberSelectInfo;
import com.syneren.parkingfee.http.mode.ResCarPlate;
import com.syneren.parkingfee.service.SMSBroadcastReceiver;
import com.syneren.parkingfee.view.PromptDialog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AppFunctionUtil
{
	/**
	 * Built on first use by getNotificationChannel and then reused; every access goes through that
	 * synchronized method.
	 */
	private static NotificationChannel sNotificationChannel;

	/**
	 * The caller must be an Activity, so the target starts in the caller's task without needing a
	 * new-task flag; no extras are attached.
	 */
	public static void openActivity(Activity context, Class mClass)
	{
		Intent intent = new Intent();
		intent.setClass(context, mClass);
		context.startActivity(intent);
	}

	/**
	 * The bundle's entries are copied into the intent's extras before the launch.
	 */
	public static void openActivityWithBundle(Activity context, Class mClass, Bundle bundle)
	{
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(context, mClass);
		context.startActivity(intent);
	}

	/**
	 * The result comes back to the caller's onActivityResult tagged with requestCode.
	 */
	public static void openActivityWithBundleForResult(Activity context, Class mClass, Bundle bundle, int requestCode)
	{
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(context, mClass);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Routing order: on first start go to the guide; otherwise go to the guide if the saved
	 * version differs from the current one; otherwise go to MainActivity when a sid is saved, or
	 * to LoginActivity when none is. The calling activity is not finished here.
	 */
	public static void loginToMain(Activity activity)
	{
		SettingPreferences spf = SettingPreferences.getInstance();
		// The number compared with the saved "version" is the version name from Environments
		// parsed by MathsUtil, not a separate version code.
		int versionCode = MathsUtil.parseInt(Environments.getVersionName(activity, true));
		if (!spf.getFirstStart())
		{
			boolean updatedVersion = isUpdatedVersion(activity, versionCode);
			if (updatedVersion)
			{
				goToGuideActivity(activity, spf, versionCode);
			}
			else
			{
				// TextUtils.isEmpty treats null and "" alike, so both lead to LoginActivity. A
				// non-empty sid opens MainActivity with extra status=1.
				if (!TextUtils.isEmpty(spf.getSid()))
				{
					Intent mainIntent = new Intent(activity, MainActivity.class);
					mainIntent.putExtra("status", 1);
					activity.startActivity(mainIntent);
				}
				else
				{
					activity.startActivity(new Intent(activity, LoginActivity.class));
				}
			}
		}
		else
		{
			// 第一次安装打开
			goToGuideActivity(activity, spf, versionCode);
		}
	}

	/**
	 * Saves the current version and clears the first-start flag before opening the guide, so the
	 * next launch of the same version passes isUpdatedVersion and skips the guide.
	 */
	public static void goToGuideActivity(Activity activity, SettingPreferences spf, int versionCode)
	{
		// 第一次安装打开
		spf.save("version", versionCode);
		// onEvent has an empty body, so this call currently has no effect.
		onEvent(activity, Umeng_Event_AttrName, Umeng_Event_Id, 1);
		spf.setFirstStart(false);
		Intent intent = new Intent(activity, GuideActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Attribute name and event id passed to onEvent when the guide is shown.
	 */
	public static final String Umeng_Event_AttrName = "park_install_desc";
	public static final String Umeng_Event_Id = "id_park_install";

	// 事件统计当前不做任何处理
	public static void onEvent(Context context, String attrName, String eventId, int attrValue)
	{
	}

	/**
	 * 判断当前版本是否更新后运行
	 * @param context
	 * @param versionCode
	 * @return
	 */
	public static boolean isUpdatedVersion(Context context, int versionCode)
	{
		SettingPreferences settingPreferences = SettingPreferences.getInstance();

		// When no version has been saved yet, the default is -200, so any real version counts as
		// updated. Only inequality is tested: saved 12 with current 13 gives true, and so does
		// saved 13 with current 12.
		int version = (int) settingPreferences.getData("version", Integer.class, -200);
		boolean isUpdatedVersion;
		if (version != versionCode)
			isUpdatedVersion = true;
		else
			isUpdatedVersion = false;
		return isUpdatedVersion;
	}


	//将秒转化为 时分秒
	public static String parseSecondsToTime(int seconds)
	{
		// Zero or negative input returns this default unchanged.
		String ret = "00:00:00";
		if (seconds > 0)
		{
			// Example: 3725 gives hour 1, min (3725-3600)/60 = 2, sec 3725-3600-120 = 5, so the
			// result is "01:02:05". Hours are not capped: 360000 seconds gives "100:00:00".
			int hour = seconds / 3600;
			int min = (seconds - (hour * 3600)) / 60;
			int sec = seconds - (hour * 3600) - (min * 60);
			String hourStr = "", minStr = "", secStr = "";
			// Values 0 to 9 are padded with a leading "0". Larger values are printed as they are.
			if (hour > 9)
			{
				hourStr = hourStr + hour;
			}
			else
			{
				hourStr = hourStr + "0" + hour;
			}

			if (min > 9)
			{
				minStr = minStr + min;
			}
			else
			{
				minStr = minStr + "0" + min;
			}

			if (sec > 9)
			{
				secStr = secStr + sec;
			}
			else
			{
				secStr = secStr + "0" + sec;
			}
			ret = hourStr + ":" + minStr + ":" + secStr;
		}
		return ret;
	}

	/**
	 * Configures the shared ImageLoader singleton, which has to be set up before any image is
	 * displayed through it. Images are fetched by AuthImageDownloader, and LIFO processing loads
	 * the most recently requested image first. The disk cache is limited to 50 MiB with MD5-hashed
	 * file names. Only one decoded size per URI is kept in memory.
	 */
	public static void initImageLoader(Context context)
	{
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs(); // Remove for releaseapp
		config.imageDownloader(new AuthImageDownloader(context));

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}


	/**
	 * All four option builders use EXACTLY scaling, memory and disk caching and ARGB_8888. They
	 * differ only in which placeholder drawables they set: here loading, empty-URI and failure.
	 */
	public static DisplayImageOptions getImageLoaderOption(int imgLoadId, int imgEmptyId, int imgFailId)
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(imgLoadId)
			.showImageForEmptyUri(imgEmptyId)
			.showImageOnFail(imgFailId)
			.build();
		return options;
	}

	public static String getCachePath()
	{
		// The path ends with a separator, so callers can append a file name directly.
		return ParkApplication.getInstance().getExternalCacheDir().getAbsolutePath() + "/yitingche/Camera/";
	}

	/**
	 * Same settings with no placeholders, so nothing is drawn while loading, for an empty URI or
	 * on failure.
	 */
	public static DisplayImageOptions getImageLoaderOption()
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();
		return options;
	}

	public static DisplayImageOptions getImageLoaderOption(int imgEmptyId, int imgFailId)
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageForEmptyUri(imgEmptyId)
			.showImageOnFail(imgFailId)
			.build();
		return options;
	}

	/**
	 * Same placeholders as the three-argument getImageLoaderOption, but the parameter order
	 * differs: the empty-URI image comes first and the loading image second.
	 */
	public static DisplayImageOptions getImgMsgOption(int imgEmptyId, int imgLoadId, int imgFailId)
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageForEmptyUri(imgEmptyId)
			.showImageOnLoading(imgLoadId)
			.showImageOnFail(imgFailId)
			.build();
		return options;
	}

	/**
	 * Single no-argument callback that the dialog helpers run after dismissing their dialog.
	 */
	public interface ParkCallBackListener
	{
		void callBackOnly();
	}

	//只有一个确认按钮的dialog
    public static void showOnlyMsgDialog(final Context context, final String msg, final ParkCallBackListener listener, boolean canCancel) {

        // A null context or a finishing activity shows nothing, and the listener is never called.
        if (context == null) return;
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
        }

        final PromptDialog promptdialog = new PromptDialog(context);
		promptdialog.setCanceledOnTouchOutside(canCancel);
		promptdialog.setCancelable(canCancel);

		// Views are looked up only after show(), and all three dialog helpers keep this order.
		promptdialog.show();

        // On the two parking screens, a watermark with the current time from Watermark is drawn
        // over the dialog and the message text is recolored.
        if (context instanceof FastParkActivity || context instanceof ParkAddTimeActivity) {
            final long timeStamp = System.currentTimeMillis();
            String currentTime = DateDeserializer.longDateToStr(timeStamp);

            Watermark.getInstance().show(promptdialog, currentTime);
            TextView text = promptdialog.findViewById(R.id.prompt_text);
            text.setTextColor(context.getResources().getColor(R.color.title_color));
        }

        // The cancel button is hidden so only the confirm button remains. That button is wired
        // through setSubButtonOnClickListener below.
        Button dialogCal = promptdialog.findViewById(R.id.prompt_cal);
        dialogCal.setVisibility(View.GONE);
        TextView tv = promptdialog.findViewById(R.id.prompt_text);
        tv.setText(msg);


		// The dialog is dismissed first. A null listener just closes it.
		promptdialog.setSubButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptdialog.dismiss();
				if (listener != null) {
					listener.callBackOnly();
				}
			}
		});
	}
	//两个按钮的dialog
	public static void showSelectMsgDialog(final Context context, final String msg, final ParkCallBackListener listener, final ParkCallBackListener callListener, boolean canCancelOutside, String sureBtnText, String canelBtnText) {

		// Same early exits as showOnlyMsgDialog. Only touching outside is made configurable here,
		// and back-key cancel is left at the dialog's own setting.
		if (context == null) return;
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			if (activity.isFinishing()) return;
		}

		final PromptDialog promptdialog = new PromptDialog(context);
		promptdialog.setCanceledOnTouchOutside(canCancelOutside);

		promptdialog.show();

        promptdialog.setProgressMsg(msg);

        Button dialogCal = promptdialog.findViewById(R.id.prompt_cal);
        Button dialogbut = promptdialog.findViewById(R.id.prompt_sub);

        // A null or empty label keeps the layout's default button text.
        if (!TextUtils.isEmpty(sureBtnText)) {
            dialogbut.setText(sureBtnText);
        }
		if (!TextUtils.isEmpty(canelBtnText)) {
			dialogCal.setText(canelBtnText);
        }
        // Confirm runs listener and cancel runs callListener, each after dismissing the dialog.
        // Either listener may be null.
        dialogbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptdialog.dismiss();
                if (listener != null) {
                    listener.callBackOnly();
            }
        }
        });
		dialogCal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptdialog.dismiss();
				if (callListener != null) {
					callListener.callBackOnly();
		}
		}
		});
	}
    /**
     * Two-button variant with default labels, where cancel only dismisses and only confirm runs a
     * callback.
     */
    public static void showSelectMsgDialog(final Context context, final String msg, final ParkCallBackListener listener, boolean canCancelOutside) {

        if (context == null) return;
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
        }

        final PromptDialog promptdialog = new PromptDialog(context);
		promptdialog.setCanceledOnTouchOutside(canCancelOutside);

		promptdialog.show();

        promptdialog.setProgressMsg(msg);

        Button dialogCal = promptdialog.findViewById(R.id.prompt_cal);
        Button dialogbut = promptdialog.findViewById(R.id.prompt_sub);

        dialogbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptdialog.dismiss();
                if (listener != null) {
                    listener.callBackOnly();
                }
            }
        });
		dialogCal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptdialog.dismiss();
			}
		});
    }

    /**
     * The flag depends only on whether res is null, not on its contents. A null res gives "0" with
     * an empty plate. Otherwise the flag is "1" and the plate is the value encoded by
     * DataFormatUtil.
     */
    public static PlateNumberSelectInfo getPlateNum(ResCarPlate res) {

        PlateNumberSelectInfo info = new PlateNumberSelectInfo();

        if (res == null) {
            info.ifnewenergycar = "0";
            info.plateNumber = "";
        } else {
            info.ifnewenergycar = "1";
            info.plateNumber = DataFormatUtil.getEncodedStr(res.PlateNumber);
        }

        return info;
    }

    public static boolean checkApkExist(Context context, String packageName) {

        // A null or empty name returns false without querying PackageManager.
        if (TextUtils.isEmpty(packageName)) return false;
        ApplicationInfo info = null;

        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their
            // data. A NameNotFoundException leads to false.
            info = context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return info != null;
    }

    //复制代码
    public static ClipboardManager copy(Context context, String copyText) {
        // The text is trimmed before it is stored, so copyText must be non-null.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(copyText.trim());
        return cmb;
    }

    //粘贴代码
    public static String paste(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence clip = cmb.getText();
		// No clip text gives "" rather than null. Otherwise the text comes back trimmed.
		if (clip == null) {
			return "";
		}
		String text = clip.toString().trim();
		return text;
    }

    /**
     * 得到缓存中的 bean 对象
     *
     * @param aCache
     * @param key
     * @return
     */
    public static Object getAchaheObj(ACache aCache, String key) {

        // Returns null when the key has no binary entry or when deserialization throws; the
        // exception is only logged. Callers cast the result themselves.
        Object object = null;

        byte[] data = aCache.getAsBinary(key);
        if (data == null)
            return object;

        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            bais = new ByteArrayInputStream(data);
            ois = new ObjectInputStream(bais);
            object = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // other.
            if (null != bais) {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != ois) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }


    public static void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        try {
            // Always removes the receiver from the application-context LocalBroadcastManager,
            // matching registerReceiver. The context passed here must be the one the SMS receiver
            // was registered on. Any exception, including one for a receiver that was never
            // registered, is logged and dropped.
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(broadcastReceiver);
            // the SMS receiver is registered with the system, on the screen's context
            if (broadcastReceiver instanceof SMSBroadcastReceiver) {
                context.unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendBroadMsg(Context context, Intent intent) {

        try {
            // Delivers only to receivers registered in-process through LocalBroadcastManager, not
            // system-wide. Errors are logged and dropped.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
			e.printStackTrace();
        }

    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {

        try {
            // Registers on the application context's LocalBroadcastManager. Pair each call with
            // unregisterReceiver above so the receiver is removed from the same manager.
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
					.getInstance(context.getApplicationContext());
            //注册广播接收器
            localBroadcastManager.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断是否具有root权限
     * @return true：有root权限；false：没有root权限；
     */
    public static boolean isRoot() {
        // Returns true only if one of the two su paths exists and its listing shows an execute or
        // setuid flag.
        String binPath = "/system/bin/su";
        String xBinPath = "/system/xbin/su";
        if (new File(binPath).exists() && isExecutable(binPath))
            return true;
        if (new File(xBinPath).exists() && isExecutable(xBinPath))
            return true;
		return false;
    }

    private static boolean isExecutable(String filePath) {
        Process p = null;
        try {
            // Reads the first line of "ls -l". For "-rwsr-xr-x", charAt(3) is 's', giving true. A
            // line shorter than four characters, no output, or an IOException gives false. The
            // process is destroyed in finally either way.
            p = Runtime.getRuntime().exec("ls -l " + filePath);
            // 获取返回内容
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str = in.readLine();
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }
        } catch (IOException e) {
			e.printStackTrace();
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return false;
    }

    public static HostnameVerifier getHostnameVerifier()
    {
        // A new verifier is built on each call. The flavor check happens at verification time.
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(final String hostname, final SSLSession session) {
                // In the releaseSign flavor, only these four exact hostnames pass, and the platform
                // default verifier must also accept them. Every other flavor uses the default alone.
                if ("releaseSign".equals(BuildConfig.FLAVOR)) {
                    return ("api.parking.example".equals(hostname) || "apitest.parking.example".equals(hostname) || "www.parking.example".equals(hostname) || "parking.example".equals(hostname))
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }

                // 其他渠道使用系统默认的主机名校验
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
        return hostnameVerifier;
    }

	/**
	 * Fixed switch that always returns true.
	 */
	public static boolean isOpenPayAfter() {
		return true;
	}

	/**
	 * Fixed switch that always returns true.
	 */
	public static boolean isOpenEnergy() {
		return true;
	}

	public static Uri getCameraUri(Context context, File file) {

		Uri uri;
		if (Build.VERSION.SDK_INT >= 24) {
			ContentValues contentValues = new ContentValues(1);
			contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		} else {
			uri =  Uri.fromFile(file);
        }
		return uri;
    }

	public static synchronized NotificationChannel getNotificationChannel() {
		// Channels exist only from API 26, so callers must handle null below that level.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return null;
	}
		if (sNotificationChannel == null) {
			// Built once with high importance, no sound, lights and vibration. It is not
			// registered with NotificationManager here.
			sNotificationChannel = new NotificationChannel("com.syneren.parkingfee", "yingyongbao",
					NotificationManager.IMPORTANCE_HIGH);
			sNotificationChannel.setSound(null, null);
			sNotificationChannel.enableLights(true);
			sNotificationChannel.enableVibration(true);
	}
		return sNotificationChannel;
	}
}

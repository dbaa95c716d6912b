/*
 * Runs the reminder settings screen: switches for message and clock notifications, for message
 * sound and vibration, and for clock vibration, plus a remind-time choice and a notification
 * ringtone picker. Each control writes to the editor from ConfigInfo under a fixed key and commits
 * at once, so nothing needs saving on exit. The two master switches also show or hide their group
 * of sub-options. Turning a vibration switch on plays a two-second preview. The remind time goes
 * through ChooseDialog, whose buttons route back into onClick. The ringtone goes through the
 * system picker, and its result is handled in onActivityResult.
 */
package com.syneren.parkingfee.activity.user;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.ConfigInfo;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.ChooseDialog;
import com.syneren.parkingfee.view.SwitchButton;

/**
 * 提醒设置
 */
public class SetActivity extends BaseActivity implements OnClickListener {

    private SwitchButton Message_Switch;
    private SwitchButton Message_soundSwitch;
    private SwitchButton Message_shockSwitch;
    private SwitchButton Clock_Switch;
    private SwitchButton Clock_shockSwitch;
    private RelativeLayout Clock_soundreal, Clock_remindreal;
    private LinearLayout Message_linear, Clock_linear;
    private TextView Clock_belldis, Clock_ReodeTime;
    // 申明Uri对象
    private Uri myUri = null;
    private ChooseDialog choseDig = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        ActManager.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        AppUiUtil.initTitleLayout("提醒设置", this, null);
        Message_Switch = (SwitchButton) findViewById(R.id.Message_Switch);
        Message_soundSwitch = (SwitchButton) findViewById(R.id.Message_soundSwitch);
        Message_shockSwitch = (SwitchButton) findViewById(R.id.Message_shockSwitch);
        Clock_Switch = (SwitchButton) findViewById(R.id.Clock_Switch);
        Clock_shockSwitch = (SwitchButton) findViewById(R.id.Clock_shockSwitch);
        Message_linear = (LinearLayout) findViewById(R.id.Message_linear);
        Clock_linear = (LinearLayout) findViewById(R.id.Clock_linear);
        Clock_belldis = (TextView) findViewById(R.id.Clock_belldis);
        Clock_ReodeTime = (TextView) findViewById(R.id.Clock_ReodeTime);

        // The labels show the stored ringtone name and remind time from ConfigInfo.
        Clock_belldis.setText(ConfigInfo.getBellText(this));
        Clock_ReodeTime.setText(ConfigInfo.getRemindText(this));
        // Both rows route to onClick, one for the remind-time dialog and one for the ringtone
        // picker.
        findViewById(R.id.Clock_remindreal).setOnClickListener(this);
        findViewById(R.id.Clock_soundreal).setOnClickListener(this);
        switchinit();
    }

    private void switchinit() {

        // The stored state is set before the listener is attached, so restoring it at startup does
        // not fire a write.
        Message_Switch.setChecked(ConfigInfo.getBoolMessage(this));
        if (ConfigInfo.getBoolMessage(this) == false) {
            Message_linear.setVisibility(View.GONE);
        }
        Message_Switch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle writes and commits at once, keeping the stored value in step with
                // the switch.
                Editor editor = ConfigInfo.getEditor(SetActivity.this);
                if (isChecked) {
                    Message_linear.setVisibility(View.VISIBLE);
                    editor.putBoolean("notifition_message", true);
                    editor.commit();
                } else {
                    Message_linear.setVisibility(View.GONE);
                    editor.putBoolean("notifition_message", false);
                    editor.commit();
                }
            }
        });

        // Same pattern as the message switch: restore, hide the group when off, then attach the
        // listener.
        Clock_Switch.setChecked(ConfigInfo.getBoolClock(this));
        if (ConfigInfo.getBoolClock(this) == false) {
            Clock_linear.setVisibility(View.GONE);
        }
        Clock_Switch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Editor editor = ConfigInfo.getEditor(SetActivity.this);
                if (isChecked) {
                    Clock_linear.setVisibility(View.VISIBLE);
                    editor.putBoolean("notifition_clock", true);
                    editor.commit();
                } else {
                    Clock_linear.setVisibility(View.GONE);
                    editor.putBoolean("notifition_clock", false);
                    editor.commit();
                }
            }
        });

        // The sound switch stores only its flag, with no preview.
        Message_soundSwitch.setChecked(ConfigInfo.getBoolMessageBell(this));
        Message_soundSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Editor editor = ConfigInfo.getEditor(SetActivity.this);
                if (isChecked) {
                    editor.putBoolean("notifition_messagebell", true);
                    editor.commit();
                } else {
                    editor.putBoolean("notifition_messagebell", false);
                    editor.commit();
                }
            }
        });

        Message_shockSwitch.setChecked(ConfigInfo.getBoolBellShack(this));
        Message_shockSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Editor editor = ConfigInfo.getEditor(SetActivity.this);
                // The Vibrator is looked up on each toggle. Turning the switch off also cancels a
                // preview still running from a quick on-then-off.
                final Vibrator mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
                if (isChecked) {

                    // Pattern: 100 ms off, 100 on, 100 off, 1000 on. Repeat index 0 loops it,
                    // so only cancel() stops it. Over the 2 s preview that is one full cycle
                    // (1300 ms) plus part of a second, ending mid-vibration.
                    mVibrator.vibrate(new long[] { 100, 100, 100, 1000 }, 0);
                    editor.putBoolean("notifition_bellshack", true);
                    editor.commit();
                    // The cancel is posted, so the screen keeps responding during these 2 s.
                    buttonView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVibrator.cancel();
                        }
                    }, 2 * 1000);
                   
                } else {
                	 mVibrator.cancel();
                     editor.putBoolean("notifition_bellshack", false);
                     editor.commit();
                }
            }
        });

        // Works like the message vibration switch above, but stores its flag under
        // notifition_shack.
        Clock_shockSwitch.setChecked(ConfigInfo.getBoolShack(this));
        Clock_shockSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Editor editor = ConfigInfo.getEditor(SetActivity.this);
                final Vibrator mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
                if (isChecked) {

                    // Same looping pattern and 2 s preview as the message vibration switch.
                    mVibrator.vibrate(new long[] { 100, 100, 100, 1000 }, 0);
                    editor.putBoolean("notifition_shack", true);
                    editor.commit();
                    buttonView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVibrator.cancel();
                        }
                    }, 2 * 1000);
                  
                    
                } else {
                	  mVibrator.cancel();
                      editor.putBoolean("notifition_shack", false);
                      editor.commit();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.Clock_remindreal:
                // The stored label decides which option is marked in the dialog.
                String str = ConfigInfo.getRemindText(this);
                // The check stops a second dialog from opening over the first. Back closes it
                // without resetting it to null, so a dialog no longer showing counts as none.
                if (choseDig == null || !choseDig.isShowing()) {
                    choseDig = new ChooseDialog(this);
                    choseDig.setCanceledOnTouchOutside(false);
                    choseDig.show();
                    // "10" is tested before "15": "最后10分钟" marks chose_img3, "最后15分钟" marks
                    // chose_img2, and any other text, such as "最后20分钟", marks chose_img1.
                    if (str.indexOf("10") != -1) {
                        ImageView im1 = (ImageView) choseDig.findViewById(R.id.chose_img3);
                        im1.setImageResource(R.drawable.select_chose);
                    } else if (str.indexOf("15") != -1) {
                        ImageView im2 = (ImageView) choseDig.findViewById(R.id.chose_img2);
                        im2.setImageResource(R.drawable.select_chose);
                    } else {
                        ImageView im3 = (ImageView) choseDig.findViewById(R.id.chose_img1);
                        im3.setImageResource(R.drawable.select_chose);
                    }
                    // The option buttons send their clicks back here as the chose_* cases.
                    choseDig.setButtonOnClickListener(this);
                }
                break;
            case R.id.chose_one:
                // These strings are what getRemindText later returns, so the "10"/"15" tests above
                // depend on their wording.
                setChage("最后20分钟");
                choseDig.setBackGround(R.id.chose_one);
                choseDig.dismiss();
                // Cleared after dismiss so that the next tap on the row builds a fresh dialog.
                choseDig = null;
                break;
            case R.id.chose_two:
                setChage("最后15分钟");
                choseDig.setBackGround(R.id.chose_two);
                choseDig.dismiss();
                choseDig = null;
                break;
            case R.id.chose_three:
                setChage("最后10分钟");
                choseDig.setBackGround(R.id.chose_three);
                choseDig.dismiss();
                choseDig = null;
                break;
            // Closes the dialog without saving anything.
            case R.id.chose_dis:
                choseDig.dismiss();
                choseDig = null;
                break;
            case R.id.Clock_soundreal:
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                // 铃声类型
                // RingtoneManager.TYPE_ALARM闹钟,RingtoneManager.TYPE_ALL所有类型,RingtoneManager.TYPE_NOTIFICATION通知音,
                // RingtoneManager.TYPE_RINGTONE来电铃声
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置通知铃声");
                // 是否显示Silent（静音）选项
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false); 
                // 获取已保存铃声的Uri
                myUri = Uri.parse(ConfigInfo.getSysNati(this).trim());
                if (myUri != null) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, myUri);
                }
                // The result is handled in onActivityResult, which does not check the request
                // code.
                startActivityForResult(intent, 0);
                break;

            default:
                break;
        }
    }

    /**
     * Saves the chosen remind-time label and shows it on the row at once.
     */
    private void setChage(String str) {

        Editor editor = ConfigInfo.getEditor(this);
        editor.putString("notifition_remindtime", str);
        editor.commit();
        Clock_ReodeTime.setText(str);
    }

  
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves every setting as it was and returns before super is called.
        if (resultCode != RESULT_OK) {
            return;
        }
      
        try {
            Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (pickedUri != null) {
                // This changes the device-wide default notification sound, not only this app's
                // setting. It may need the system write-settings permission. Any exception here is
                // caught, and then nothing is saved and a toast says so.
                RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, pickedUri);
                myUri = pickedUri; // 利用新的Uri地址修改提示音
                // The ringtone's display title becomes the label. The title is stored under
                // notifition_bell and the URI string under systembell.
                Ringtone ringtone = RingtoneManager.getRingtone(this, myUri);
                String strRingtone = ringtone.getTitle(this);
                Editor editor = ConfigInfo.getEditor(this);
                editor.putString("notifition_bell", strRingtone);
                editor.commit();
                editor.putString("systembell", "" + myUri);
                editor.commit();
                Clock_belldis.setText(strRingtone);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TagUtil.showToast(this, "铃声设置失败");
        }

        // super is reached only after a successful result has been handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

  
}

/*
 * Drives the control screen for one connected Bluetooth audio device: a volume dial and buttons,
 * play/pause and track skip, highpass/bass/treble/midrange/input selectors, reset to defaults, and
 * firmware update. The device arrives through the arguments set by get(). initData looks up its
 * ConnectedDevice from MBle, and each init* method fills a label from that cached state before
 * wiring listeners. Those listeners send commands through MBleDevice and mirror the chosen value
 * back into ConnectedDevice. The firmware path runs from initUpdate (polling until the device
 * version is known) to getUpdateImf (server query), then the permission check, update (download)
 * and updateFireware (transfer). Listeners added in initData and onResume are removed in
 * onDestroyView, which also cancels the pending HTTP request.
 */
package com.cyvefen.buys.listener.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cn.jx.commonlibrary.myutils.LogPlus;

import com.miritix.kira.kiralibrary.tools.permission.PermissionCallback;
import com.miritix.kira.kiralibrary.tools.permission.PermissionUtil;
import com.miritix.publicblemodule.ConnectStatusListener;
import com.miritix.publicblemodule.ConnectedDevice;
import com.miritix.publicblemodule.MBle;
import com.miritix.publicblemodule.MBleDevice;
import com.miritix.publicblemodule.SendCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.cyvefen.buys.listener.App;
import com.cyvefen.buys.listener.R;
import com.cyvefen.buys.listener.activity.MainActivity;
import com.cyvefen.buys.listener.databinding.DialogBooleanBinding;
import com.cyvefen.buys.listener.databinding.DialogPermissionsBinding;
import com.cyvefen.buys.listener.databinding.DialogUpdatingBinding;
import com.cyvefen.buys.listener.databinding.FragmentDeviceBinding;
import com.cyvefen.buys.listener.dialog.BaseDialog;
import com.cyvefen.buys.listener.entity.UpdaeBean;
import com.cyvefen.buys.listener.util.DownLoadFileUtils;
import com.cyvefen.buys.listener.util.RotateControlView;
import com.cyvefen.buys.listener.util.SpUtil;
import com.cyvefen.buys.listener.util.UpdateDataUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must be MainActivity, because the spinner helpers and the disconnect handler
 * cast getActivity() to it.
 */
public class DeviceFragment extends BaseFragment<FragmentDeviceBinding> {

    /**
     * Read from the arguments in initData and passed as the target of every MBleDevice command.
     */
    private BluetoothDevice device;
    /**
     * Holds the last parsed server reply. This code makes the new-version badge visible only after
     * assigning it, so update() reached through verDialog finds it set.
     */
    private UpdaeBean updaeBean;
    /**
     * Shown when storage permissions are denied; its confirm button starts another request.
     */
    private BaseDialog<DialogBooleanBinding> permissionTipsDialog;

    /**
     * Stores the device under the "device" key, which initData reads back. Creating the fragment
     * any other way leaves getArguments() null.
     */
    public static DeviceFragment get(BluetoothDevice device) {
        DeviceFragment deviceFragment = new DeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", device);
        deviceFragment.setArguments(bundle);
        return deviceFragment;
    }

    /**
     * Null when MBle reports no connection for the device. Most handlers then skip the local
     * mirror update but still send the BLE command.
     */
    private ConnectedDevice connectedDevice;

    @Override
    protected void initData() {
        // Must run first, because every init* method below uses device and connectedDevice.
        device = getArguments().getParcelable("device");
        connectedDevice = MBle.get().getConnectedDevice(device);
        // Rounds the EQ background image's corners by a radius taken from a dimension resource.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(getResources().getDimensionPixelOffset(R.dimen.normal_86dp)));
        Glide.with(getContext()).load(R.mipmap.img_bg_eq).apply(requestOptions).into(viewBinding.itemParams.ivBg);
        if(connectedDevice!=null){
            // Disconnect notifications go to connectStatusListener; the listener is removed again
            // in onDestroyView.
            connectedDevice.addConnectStatusListener(connectStatusListener);
        }
        // Each init* reads the cached ConnectedDevice values to set its label and then registers
        // that row's click handler; initInput also builds audioIn, which later label lookups need.
        initVol();
        initHighpass();
        initBass();
        initTreble();
        initMidrange();
        initInput();
        initUpdate();
        // Confirming resets the device through setDefault and writes the matching default indices
        // locally, without waiting for a reply, so the labels change at once.
        resetDialog = new BaseDialog<DialogBooleanBinding>(getActivity()) {
            @Override
            protected ViewBinding getView(Context context) {
                return DialogBooleanBinding.inflate(LayoutInflater.from(context),null,false);
            }

            @Override
            protected void init(DialogBooleanBinding viewBinding) {
                viewBinding.tvContent.setText(R.string.default_tip);
                viewBinding.btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                viewBinding.btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        MBleDevice.get().setDefault(device, null);
                        if(connectedDevice!=null){
                            // The highpass default depends on device type: 3 for type 1 and 2
                            // otherwise.
                            connectedDevice.setHighpass(connectedDevice.getDeviceType() == 1 ? 3 : 2);
                            // 3 is the middle index of the seven-step arrays, which maps to "0
                            // dB".
                            connectedDevice.setBass(3);
                            connectedDevice.setTre(3);
                            connectedDevice.setMid(3);
                            // Audio input is 1-based, so 2 selects audioIn[1], the bt entry.
                            connectedDevice.setAudioInput(2);
                            if(connectedDevice.getDeviceType() == 1){
                                // For type 1 the highpass list is read in reverse: index = 3 -
                                // highpass, so the default 3 shows getHighPasses()[0].
                                DeviceFragment.this.viewBinding.itemParams.tvHighpass.setText(connectedDevice.getHighPasses()[3- connectedDevice.getHighpass()]);
                            }else{
                                // For other types index = highpass - 1, so the default 2 shows
                                // getHighPasses()[1].
                                DeviceFragment.this.viewBinding.itemParams.tvHighpass.setText(connectedDevice.getHighPasses()[connectedDevice.getHighpass()-1]);
                            }
                            DeviceFragment.this.viewBinding.itemParams.tvBass.setText(basses[connectedDevice.getBass()]);
                            DeviceFragment.this.viewBinding.itemParams.tvTreble.setText(trebles[connectedDevice.getTre()]);
                            DeviceFragment.this.viewBinding.itemParams.tvMidrange.setText(midranges[connectedDevice.getMid()]);
                            DeviceFragment.this.viewBinding.itemParams.tvInput.setText(audioIn[connectedDevice.getAudioInput()-1]);
                        }
                    }
                });
            }
        };
        // Explains why storage permissions are needed; confirming requests them, and the success
        // callback in requestPermission starts update().
        permissionsDialog = new BaseDialog<DialogPermissionsBinding>(getActivity()) {
            @Override
            protected ViewBinding getView(Context context) {
                return DialogPermissionsBinding.inflate(LayoutInflater.from(context),null,false);
            }

            @Override
            protected void init(DialogPermissionsBinding viewBinding) {
                // Uses the permissionsDialog field rather than this dialog's own dismiss(); both
                // point at the same dialog once initData has assigned the field.
                viewBinding.tvContent.setText(R.string.permission_reasons2);
                viewBinding.btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionsDialog.dismiss();
                        requestPermission();
                    }
                });
            }
        };
        permissionTipsDialog = new BaseDialog<DialogBooleanBinding>(getActivity()) {

            @Override
            protected ViewBinding getView(Context context) {
                return DialogBooleanBinding.inflate(LayoutInflater.from(context),null,false);
            }

            @Override
            protected void init(DialogBooleanBinding viewBinding) {
                viewBinding.btnConfirm.setText(R.string.reget);
                viewBinding.tvContent.setText(R.string.no_permission_alert);
                viewBinding.btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermission();
                        dismiss();
                    }
                });
                viewBinding.btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        };
        // Opens the update prompt only while the new-version badge is showing. getUpdateImf shows
        // the badge, and it runs only after initUpdate has created verDialog.
        viewBinding.itemParams.lVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewBinding.itemParams.ivNewVersion.getVisibility() == View.VISIBLE){
                    verDialog.show();
                }
            }
        });
        viewBinding.itemParams.btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDialog.show();
            }
        });
        // Track skip has no local state to mirror, so the command is sent with no callback.
        viewBinding.itemDevice.ivLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MBleDevice.get().last(device, null);
            }
        });
        viewBinding.itemDevice.ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MBleDevice.get().next(device, null);
            }
        });
        // Flips the cached playing flag first, then sends play or pause to match the new state.
        // The icon shows the opposite action, and the value listener from onResume may replace it
        // when the device reports.
        viewBinding.itemDevice.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(connectedDevice==null) return;
                connectedDevice.setPlaying(!connectedDevice.isPlaying());
                if (connectedDevice.isPlaying()) {
                    viewBinding.itemDevice.ivPlay.setImageResource(R.mipmap.pause);
                    MBleDevice.get().play(device,null);
                } else {
                    viewBinding.itemDevice.ivPlay.setImageResource(R.mipmap.play);
                    MBleDevice.get().pause(device, null);
                }
            }
        });
    }

    /**
     * Opens the system chooser for any openable file. The result comes back in onActivityResult
     * under SELECT_FILE_CODE.
     */
    private void selectFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//设置类型
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, "选择需要文件"), SELECT_FILE_CODE);
    }

    /**
     * The dial starts at the cached volume. The dial and the up/down buttons both keep volume
     * within 0..16, and each user change opens the window in which device reports do not move the
     * dial.
     */
    private void initVol() {
        if(connectedDevice!=null){
            viewBinding.itemDevice.vRotate.setValue(connectedDevice.getVol());
        }
        viewBinding.itemDevice.vRotate.setOnRotateChangeListener(new RotateControlView.OnRotateChangeListener() {
            @Override
            public void change(int value) {
                LogPlus.e("spm","change:"+value);
                // Values above 16 are dropped, so the dial cannot send a volume beyond the range
                // the up button stops at.
                if(value>16) return;

                MBleDevice.get().setVol(device, value, null);
                if(connectedDevice!=null){
                    connectedDevice.setVol(value);
                }
                startVolListenerCountDownTimer();
            }
        });
        viewBinding.itemDevice.ivDown.setOnClickListener(new View.OnClickListener() {
            // Each button keeps its own last-click time; a click within 300 ms of the previous
            // accepted one is ignored, so quick double taps send only one step.
            long lastClickTime;
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // With no connected device vol stays 0, so the down button sends nothing. For
                // example, a cached vol of 5 sends subVol and sets both the cache and the dial to
                // 4.
                int vol = 0;
                if(connectedDevice!=null){
                    vol = connectedDevice.getVol();
                }
                if (vol > 0) {
                    MBleDevice.get().subVol(device, null);
                    if(connectedDevice!=null){
                        connectedDevice.setVol(--vol);
                        viewBinding.itemDevice.vRotate.setValue(connectedDevice.getVol());
                    }
                    startVolListenerCountDownTimer();
                }
            }
        });
        viewBinding.itemDevice.ivUp.setOnClickListener(new View.OnClickListener() {
            long lastClickTime;

            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime < 300) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // Defaults to 16 so that without a connected device the up button never sends
                // addVol.
                int vol = 16;
                if(connectedDevice!=null){
                    vol = connectedDevice.getVol();
                }
                if (vol < 16) {
                    MBleDevice.get().addVol(device, null);
                    if(connectedDevice!=null){
                        connectedDevice.setVol(++vol);
                        viewBinding.itemDevice.vRotate.setValue(connectedDevice.getVol());
                    }
                    startVolListenerCountDownTimer();
                }
            }
        });
    }

    /**
     * Cancels and clears the timer so an older window can't re-enable listening early.
     */
    private void cancelVolListenerCountDownTimer(){
        if(volListenerCountDownTimer!=null){
            volListenerCountDownTimer.cancel();
            volListenerCountDownTimer = null;
        }
    }

    /**
     * Clears isListenVol so device-reported volume does not move the dial while the user is
     * adjusting. Every new change restarts the one-second window: changes at 0 s and 0.6 s resume
     * listening at 1.6 s.
     */
    private void startVolListenerCountDownTimer(){
        isListenVol = false;
        cancelVolListenerCountDownTimer();
        // With the interval equal to the total length, only onFinish does any work.
        volListenerCountDownTimer = new CountDownTimer(1000,1000){

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                isListenVol = true;
            }
        };
        volListenerCountDownTimer.start();
    }

    /**
     * Picks the highpass label with the same type-dependent index mapping as the reset dialog.
     */
    private void initHighpass(){
        if(connectedDevice!=null){
            if(connectedDevice.getDeviceType() == 1){
                viewBinding.itemParams.tvHighpass.setText(connectedDevice.getHighPasses()[3-connectedDevice.getHighpass()]);
            }else{
                viewBinding.itemParams.tvHighpass.setText(connectedDevice.getHighPasses()[connectedDevice.getHighpass()-1]);
            }
        }
        viewBinding.itemParams.lHighpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other selectors, this one opens nothing without a connected device,
                // because its labels come from getHighPasses().
                if(connectedDevice==null) return;
                // Clears the shared spinner in MainActivity before adding this row's options, so
                // options from another row never mix in.
                removeAllSpinner();
                MainActivity.AfterClickSpinnerListener listener = new MainActivity.AfterClickSpinnerListener() {
                    @Override
                    public void onAfterClickSpinner(int id) {
                        // Starts the send with a retry count of 0.
                        setHighpass(id,0);
                    }
                };
                // Spinner ids are the values sent to the device. For type 1 the ids 3, 2, 1 pair
                // with labels 0, 1, 2, which matches the 3 - highpass mapping used for display.
                if(connectedDevice.getDeviceType() == 1){
                    addSpinnerItem(3,viewBinding.itemParams.tvHighpass,connectedDevice.getHighPasses()[0],listener);
                    addSpinnerItem(2,viewBinding.itemParams.tvHighpass,connectedDevice.getHighPasses()[1],listener);
                    addSpinnerItem(1,viewBinding.itemParams.tvHighpass,connectedDevice.getHighPasses()[2],listener);
                }else{
                    addSpinnerItem(1,viewBinding.itemParams.tvHighpass,connectedDevice.getHighPasses()[0],listener);
                    addSpinnerItem(2,viewBinding.itemParams.tvHighpass,connectedDevice.getHighPasses()[1],listener);
                    addSpinnerItem(3,viewBinding.itemParams.tvHighpass,connectedDevice.getHighPasses()[2],listener);
                }
                showSpinner(viewBinding.itemParams.lHighpass);
            }
        });
    }
    /**
     * Sends the highpass value and writes it to the cache only on success. A failure resends while
     * tryTimes < 3, so there are at most four attempts for tryTimes 0 through 3.
     */
    private void setHighpass(int id,int tryTimes){
        MBleDevice.get().setHighpass(device, id, new SendCallback() {
            @Override
            public void onSuccess(byte[] code, String success) {
                if(connectedDevice!=null){
                    connectedDevice.setHighpass(id);
                }
            }
            @Override
            public void onFail(int code, String msg) {
                if(tryTimes < 3){
                    setHighpass(id,tryTimes + 1);
                }
            }
        });
    }

    /**
     * Bass ids 0..6 index basses directly. The selection is sent and cached at once, with no reply
     * checked.
     */
    private void initBass(){
        if(connectedDevice!=null){
            viewBinding.itemParams.tvBass.setText(basses[connectedDevice.getBass()]);
        }
        viewBinding.itemParams.lBass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllSpinner();
                MainActivity.AfterClickSpinnerListener listener = new MainActivity.AfterClickSpinnerListener() {
                    @Override
                    public void onAfterClickSpinner(int id) {
                        // The command is sent even when connectedDevice is null; only the cache
                        // update is skipped.
                        MBleDevice.get().setBass(device, id, null);
                        if(connectedDevice!=null){
                            connectedDevice.setBass(id);
                        }
                    }
                };
                addSpinnerItem(0,viewBinding.itemParams.tvBass,basses[0],listener);
                addSpinnerItem(1,viewBinding.itemParams.tvBass,basses[1],listener);
                addSpinnerItem(2,viewBinding.itemParams.tvBass,basses[2],listener);
                addSpinnerItem(3,viewBinding.itemParams.tvBass,basses[3],listener);
                addSpinnerItem(4,viewBinding.itemParams.tvBass,basses[4],listener);
                addSpinnerItem(5,viewBinding.itemParams.tvBass,basses[5],listener);
                addSpinnerItem(6,viewBinding.itemParams.tvBass,basses[6],listener);
                showSpinner(viewBinding.itemParams.lBass);
            }
        });
    }
    /**
     * Same pattern as bass: ids 0..6 index trebles, and the value is sent and cached without
     * waiting for a reply.
     */
    private void initTreble(){
        if(connectedDevice!=null){
            viewBinding.itemParams.tvTreble.setText(trebles[connectedDevice.getTre()]);
        }
        viewBinding.itemParams.lTreble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllSpinner();
                MainActivity.AfterClickSpinnerListener listener = new MainActivity.AfterClickSpinnerListener() {
                    @Override
                    public void onAfterClickSpinner(int id) {
                        MBleDevice.get().setTre(device, id, null);
                        if(connectedDevice!=null){
                            connectedDevice.setTre(id);
                        }
                    }
                };
                addSpinnerItem(0,viewBinding.itemParams.tvTreble,trebles[0],listener);
                addSpinnerItem(1,viewBinding.itemParams.tvTreble,trebles[1],listener);
                addSpinnerItem(2,viewBinding.itemParams.tvTreble,trebles[2],listener);
                addSpinnerItem(3,viewBinding.itemParams.tvTreble,trebles[3],listener);
                addSpinnerItem(4,viewBinding.itemParams.tvTreble,trebles[4],listener);
                addSpinnerItem(5,viewBinding.itemParams.tvTreble,trebles[5],listener);
                addSpinnerItem(6,viewBinding.itemParams.tvTreble,trebles[6],listener);
                showSpinner(viewBinding.itemParams.lTreble);
            }
        });
    }
    /**
     * Same pattern as bass: ids 0..6 index midranges and are sent without a callback.
     */
    private void initMidrange(){
        if(connectedDevice!=null){
            viewBinding.itemParams.tvMidrange.setText(midranges[connectedDevice.getMid()]);
        }
        viewBinding.itemParams.lMidrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllSpinner();
                MainActivity.AfterClickSpinnerListener listener = new MainActivity.AfterClickSpinnerListener() {
                    @Override
                    public void onAfterClickSpinner(int id) {
                        MBleDevice.get().setMid(device, id, null);
                        if(connectedDevice!=null){
                            connectedDevice.setMid(id);
                        }
                    }
                };
                addSpinnerItem(0,viewBinding.itemParams.tvMidrange,midranges[0],listener);
                addSpinnerItem(1,viewBinding.itemParams.tvMidrange,midranges[1],listener);
                addSpinnerItem(2,viewBinding.itemParams.tvMidrange,midranges[2],listener);
                addSpinnerItem(3,viewBinding.itemParams.tvMidrange,midranges[3],listener);
                addSpinnerItem(4,viewBinding.itemParams.tvMidrange,midranges[4],listener);
                addSpinnerItem(5,viewBinding.itemParams.tvMidrange,midranges[5],listener);
                addSpinnerItem(6,viewBinding.itemParams.tvMidrange,midranges[6],listener);
                showSpinner(viewBinding.itemParams.lMidrange);
            }
        });
    }
    /**
     * audioIn is built here because getString needs the fragment's resources; every later tvInput
     * lookup depends on it.
     */
    private void initInput(){
        audioIn = new String[]{getString(R.string.aux_or_opt),getString(R.string.bt)};
        // The audio input row is shown only for device type 2 with a live connection.
        viewBinding.itemParams.lAudioIn.setVisibility(connectedDevice!=null && connectedDevice.getDeviceType()==2?View.VISIBLE:View.GONE);
        if(connectedDevice!=null){
            // The stored input is 1-based: 1 maps to audioIn[0] and 2 to audioIn[1].
            viewBinding.itemParams.tvInput.setText(audioIn[connectedDevice.getAudioInput()-1]);
        }
        viewBinding.itemParams.lInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllSpinner();
                MainActivity.AfterClickSpinnerListener listener = new MainActivity.AfterClickSpinnerListener() {
                    @Override
                    public void onAfterClickSpinner(int id) {
                        MBleDevice.get().setAudioInput(device, id, null);
                        if(connectedDevice!=null){
                            connectedDevice.setAudioInput(id);
                        }
                    }
                };
                // Ids 1 and 2 keep the same 1-based numbering as getAudioInput().
                addSpinnerItem(1,viewBinding.itemParams.tvInput,audioIn[0],listener);
                addSpinnerItem(2,viewBinding.itemParams.tvInput,audioIn[1],listener);
                showSpinner(viewBinding.itemParams.lInput);
            }
        });
    }

    /**
     * Null until initUpdate finds a firmware version; it is built in the same pass as
     * updatingDialog.
     */
    private BaseDialog<DialogBooleanBinding> verDialog;
    private BaseDialog<DialogUpdatingBinding> updatingDialog;

    /**
     * Once the device version is known, this sets the label, builds both update dialogs and
     * queries the server. Otherwise it asks the device for its version and calls itself again
     * after 2 s, repeating until getVer() is non-null.
     */
    private void initUpdate(){
        if(connectedDevice!=null && connectedDevice.getVer()!=null){
            viewBinding.itemParams.tvVersion.setText(connectedDevice.getVer());
            verDialog = new BaseDialog<DialogBooleanBinding>(getActivity()) {

                @Override
                protected ViewBinding getView(Context context) {
                    return DialogBooleanBinding.inflate(LayoutInflater.from(context),null,false);
                }

                @Override
                protected void init(DialogBooleanBinding viewBinding) {
                    viewBinding.tvContent.setText(R.string.update_tip2);
                    viewBinding.btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    viewBinding.btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            // The download writes to storage, so missing permissions route through
                            // the explanation dialog first.
                            if(isNeedRequestPermission()){
                                permissionsDialog.show();
                            }else{
                                update();
                            }
                        }
                    });
                }
            };
            updatingDialog = new BaseDialog<DialogUpdatingBinding>(getActivity()) {
                @Override
                protected ViewBinding getView(Context context) {
                    return DialogUpdatingBinding.inflate(LayoutInflater.from(context),null,false);
                }

                @Override
                protected void init(DialogUpdatingBinding viewBinding) {
                    // The progress dialog can't be closed by the user; only the success and
                    // failure paths of the download and transfer dismiss it.
                    setCancelable(false);
                    setCanceledOnTouchOutside(false);
                }
            };
            getUpdateImf();
        }else{
            if(connectedDevice!=null){
                //版本号尚未获取，先请求，稍后重试
                MBleDevice.get().getFirewareVer(device, null);
            }
            // The retry is scheduled even without a connected device, so it keeps polling while
            // the view exists.
            App.instance().handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The screen that was left asks no more.
                    if(getView()!=null){
                        initUpdate();
                    }
                }
            },2000);
        }
    }

    /**
     * Builds the query from the saved server base, a module code chosen by device type, and the
     * device's current version. tag(this) lets onDestroyView cancel the request, and NO_CACHE
     * forces a fresh answer on every call.
     */
    public void getUpdateImf(){
        String url = SpUtil.getInstance(getContext()).getUpdateServer() + "/api/versions/firmware?package=com.cyvefen.buys.listener&modul="+(connectedDevice.getDeviceType() == 1 ? "A5" : "T5")+"&version="+connectedDevice.getVer();
        LogPlus.e("spm","getUpdateImf url:"+url);
        OkGo.<String>get(url)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        LogPlus.e("spm","firmware:"+body);
                        updaeBean = new Gson().fromJson(body, UpdaeBean.class);
                        // Only code 0 is acted on; any other code leaves the badge as it was.
                        if(updaeBean.getCode() ==0 ){
                            // Any difference between the server version name and the device
                            // version shows the badge, because this is a plain string inequality
                            // rather than an ordering.
                            if(!updaeBean.getVersionName().equals(connectedDevice.getVer())){
                                LogPlus.e("spm","updaeBean.getVersionName():"+updaeBean.getVersionName());
                                LogPlus.e("spm","connectedDevice.getVer():"+connectedDevice.getVer());
                                //有新版本
                                viewBinding.itemParams.ivNewVersion.setVisibility(View.VISIBLE);
                            }else{
                                //没有更新
                                viewBinding.itemParams.ivNewVersion.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if(response!=null && response.body()!=null){
                            showOne(response.body());
                        }else{
                            showOne(getString(R.string.get_newest_ver_fail));
                        }
                    }
                });
    }

    /**
     * Downloads the firmware named by updaeBean into the app's external DCIM/listener folder, then
     * hands the file to updateFireware.
     */
    public void update(){
        File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/listener/");
        if (!file.exists()) {
            // mkdir creates only the last folder level.
            file.mkdir();
        }
        if (TextUtils.isEmpty(file.getAbsolutePath())) {
            LogPlus.e("spm","file.getAbsolutePath()="+file.getAbsolutePath());
            showOne(getString(R.string.create_folder_fail));
            return;
        }
        // Shown before the download starts; every failure branch below dismisses it.
        updatingDialog.show();
        // The saved name is "a5" + version name + ".bin", for example "a51.2.bin" for version 1.2,
        // whatever the device type.
        DownLoadFileUtils.downloadFile(getActivity(), updaeBean.getDownloadUrl(), file.getAbsolutePath(), "a5" + updaeBean.getVersionName()+".bin", new DownLoadFileUtils.OnFileDownloadListener() {
            @Override
            public void downloadProgress(float progress) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String path) {
                // An empty path is treated as a failed download.
                if(TextUtils.isEmpty(path)){
                    updatingDialog.dismiss();
                    showOne(getString(R.string.download_failed));
                }else{
                    LogPlus.e("spm","updateFireware:"+path);
                    updateFireware(new File(path));
                }
            }

            @Override
            public void onError(String msg) {
                updatingDialog.dismiss();
                showOne(msg);
            }
        });
    }

    /**
     * Streams the file to the device through UpdateDataUtil and mirrors progress into the dialog's
     * bar and its percentage text.
     */
    private void updateFireware(File file){
        UpdateDataUtil.startUpdate(device, file, new UpdateDataUtil.UpdateListener() {

            @Override
            public void onUpdate(int progress) {
                updatingDialog.getViewBinding().vProgress.setProgress(progress);
                updatingDialog.getViewBinding().tvProgress.setText(progress+"%");
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                updatingDialog.dismiss();
                // After a successful transfer it asks the device for its version and refreshes the
                // label from the cache one second after the reply arrives.
                MBleDevice.get().getFirewareVer(device, new SendCallback() {
                    @Override
                    public void onSuccess(byte[] code, String success) {
                        App.instance().handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(connectedDevice!=null && connectedDevice.getVer()!=null){
                                    viewBinding.itemParams.tvVersion.setText(connectedDevice.getVer());
                                }
                            }
                        },1000);
                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
            }

            @Override
            public void onFail(String reason) {
                // Any exception from dismissing the dialog or showing the message is logged rather
                // than thrown out of the update callback.
                try{
                    updatingDialog.dismiss();
                    showOne(reason);
                }catch (Exception e){
                    e.printStackTrace();
                    LogPlus.e("spm","e:"+e.getMessage());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device;
    }

    /**
     * Index 3 of each array is "0 dB", the value the reset dialog writes.
     */
    private String[] basses = new String[]{"-3 dB","-2 dB","-1 dB","0 dB","+1 dB","+2 dB","+3 dB"};
    private String[] trebles = new String[]{"-3 dB","-2 dB","-1 dB","0 dB","+1 dB","+2 dB","+3 dB"};
    private String[] midranges = new String[]{"-3 dB","-2 dB","-1 dB","0 dB","+1 dB","+2 dB","+3 dB"};
    private String[] audioIn = null;
    private BaseDialog<DialogPermissionsBinding> permissionsDialog;
    private BaseDialog<DialogBooleanBinding> resetDialog;
    /**
     * The request code that onActivityResult matches to the file chooser started in selectFile.
     */
    private final int SELECT_FILE_CODE = 1222;
    private CountDownTimer volListenerCountDownTimer;
    /**
     * Starts true so device-reported volume drives the dial until the user first changes it.
     */
    private boolean isListenVol = true;


    /**
     * Status 0 is handled as a disconnect: it shows a message and asks MainActivity to replace
     * this page with page 0 for the same device.
     */
    ConnectStatusListener connectStatusListener = new ConnectStatusListener() {
        @Override
        public void onConnectStatus(int connectStatus) {
            LogPlus.e("spm","onConnectStatus:"+connectStatus);
            if(connectStatus == 0){
                showOne(getString(R.string.disconnect));
                ((MainActivity)getActivity()).replace(0,device);
            }
        }
    };

    /**
     * Registers the value listener on every resume. Callbacks are posted through App's shared
     * handler, so the view updates run there rather than on the callback's thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(connectedDevice!=null){
            connectedDevice.setValueChangeListener(new ConnectedDevice.ValueChangeListener() {
                @Override
                public void onValueChange() {
                    App.instance().handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(connectedDevice!=null){
                                // The dial follows the device only outside the window opened by
                                // startVolListenerCountDownTimer.
                                if(isListenVol){
                                    viewBinding.itemDevice.vRotate.setValue(connectedDevice.getVol());
                                }
                                if (connectedDevice.isPlaying()) {
                                    viewBinding.itemDevice.ivPlay.setImageResource(R.mipmap.pause);
                                } else {
                                    viewBinding.itemDevice.ivPlay.setImageResource(R.mipmap.play);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onAuxBtChange() {
                    App.instance().handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(connectedDevice!=null){
                                // Refreshes the input label when the device reports a source
                                // change, using the same 1-based index as initInput.
                                viewBinding.itemParams.tvInput.setText(audioIn[connectedDevice.getAudioInput()-1]);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the tagged request keeps the OkGo callbacks from touching the binding after
        // the view is gone.
        OkGo.getInstance().cancelTag(this);
        if(connectedDevice!=null){
            // Clears both listeners added in onResume and initData so the device stops calling
            // back into this fragment.
            connectedDevice.setValueChangeListener(null);
            connectedDevice.removeConnectStatusListener(connectStatusListener);
        }
    }

    public void removeAllSpinner(){
        ((MainActivity)getActivity()).removeAllSpinner();
    }

    public void addSpinnerItem(int id,final TextView textView,String text,MainActivity.AfterClickSpinnerListener listener){
        ((MainActivity)getActivity()).addSpinnerItem(id,textView,text,true,listener);
    }

    public void showSpinner(final FrameLayout lParams){
        ((MainActivity)getActivity()).showSpinner(lParams);
    }

    /**
     * Only a RESULT_OK from the file chooser is handled; the resolved path goes straight to
     * updateFireware.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == SELECT_FILE_CODE){
                String path = getPathFromUri(getContext(),data.getData());
                LogPlus.e("spm","path:"+path);
                updateFireware(new File(path));
            }
        }

    }

    /**
     * 根据Uri获取文件路径，文件不存在时返回null
     */
    public String getPathFromUri(Context context, Uri uri){
        // Resolves a path from document URIs by provider, from content URIs through
        // getMediaPathFromUri, and from file URIs directly. Any result that doesn't exist on disk
        // becomes null.
        String path = null;

        if(DocumentsContract.isDocumentUri(context, uri)){
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form type:id; for example, "primary:Download/a.bin" gives type
            // "primary" and id "Download/a.bin". Any other count of colons leaves both null.
            String[] split = docId.split(":");
            String type = null;
            String id = null;
            if(split.length == 2){
                type = split[0];
                id = split[1];
            }
            switch (uri.getAuthority()){
                case "com.android.providers.downloads.documents":
                    // A "raw" download id already holds the file path after the colon.
                    if("raw".equals(type)){
                        // raw: 后面直接是文件路径
                        path = id;
                    }else{
                        // Other download ids are treated as a numeric row id and appended to the
                        // public_downloads content URI.
                        uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                        path = getMediaPathFromUri(context, uri, null, null);
                    }
                    break;
                case "com.android.externalstorage.documents":
                    // Only the primary volume is mapped, onto the external storage root; ids from
                    // other volumes leave path null.
                    if("primary".equals(type)){
                        path = Environment.getExternalStorageDirectory() + File.separator + id;
                    }
                    break;
                case "com.android.providers.media.documents": {
                    Uri contentUri = null;
                    // Maps the media type to its MediaStore collection; an unknown type leaves
                    // contentUri null and so path null.
                    switch (type){
                        case "audio":
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case "image":
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case "video":
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            break;
                        case "document":
                            contentUri = MediaStore.Files.getContentUri("external");
                            break;
                        default:
                            break;
                    }

                    if(contentUri != null){
                        // Looks up the row whose _id equals the document id's second part.
                        path = getMediaPathFromUri(context, contentUri, "_id=?", new String[] { id });
                    }
                    break;
                }
                default:
                    break;
            }
        }else if(ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())){
            // 以 content:// 开头的
            path = getMediaPathFromUri(context, uri, null, null);
        }else if(ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())){
            // 以 file:// 开头的
            path = uri.getPath();
        }

        // The final existence check is what makes this method return null for unresolved or
        // missing files.
        if(path != null && new File(path).exists()){
            return path;
        }
        return null;
    }


    /**
     * First rewrites the URI path onto the external storage root by swapping its first segment:
     * "/external/Download/a.bin" becomes root + "/Download/a.bin". If that file doesn't exist, it
     * queries the provider's _data column and returns the first row's value.
     */
    private String getMediaPathFromUri(Context context, Uri uri, String selection, String[] selectionArgs){
        String path = uri.getPath();
        String result = null;

        String pathStartExternalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        if(!path.startsWith(pathStartExternalStorageDir)){
            // 去掉第一段，换成外部存储根目录
            int separatorIndex = path.indexOf(File.separator, 1);

            // A path with no second separator can't be rewritten, so the query is forced.
            if(separatorIndex != -1){
                path = pathStartExternalStorageDir + path.substring(separatorIndex);
            }else{
                path = null;
            }
        }

        if(path == null || !new File(path).exists()){
            ContentResolver contentResolver = context.getContentResolver();

            String[] MEDIA_PATH = new String[] { MediaStore.Images.Media.DATA };
            Cursor cursor = contentResolver.query(uri, MEDIA_PATH, selection, selectionArgs, null);
            if(null != cursor){
                if(cursor.moveToFirst()){
                    try{
                        int columnIndex = cursor.getColumnIndexOrThrow(MEDIA_PATH[0]);
                        result = columnIndex != -1 ? cursor.getString(columnIndex) : path;
                    }catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }finally {
                        cursor.close();
                    }
                    // Returns the column value, or null if the lookup threw; the rewritten path is
                    // not used once a row was found.
                    return result;
                }
                cursor.close();
            }
        }

        // Falls back to the rewritten path, which may be null or may not exist; the existence
        // check in getPathFromUri catches both.
        return path;
    }

    /**
     * Returns true if any of the storage permissions is not yet granted.
     */
    private boolean isNeedRequestPermission(){
        List<String> permissionList = new ArrayList<>();
        for (String permission : getPermissions()) {
            if(!PermissionUtil.getInstance(getContext()).checkPermissionGrant(permission)){
                permissionList.add(permission);
            }
        }
        return permissionList.size()!=0 ;
    }

    private String[] getPermissions(){
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }


    /**
     * Success starts update() directly. Denial shows permissionTipsDialog, whose confirm button
     * calls back into this method.
     */
    private void requestPermission() {
        PermissionUtil.getInstance(getContext()).requestPermissons(getActivity(),
                getPermissions(), new PermissionCallback.TwoMethodCallback() {
                    @Override
                    public void onSuccessCallback(String[] successPermissions) {
                        update();
                    }

                    @Override
                    public void onDeniedCallback(String[] deniedPermissions) {
                        //提示权限
                        permissionTipsDialog.show();
                    }
                });
    }

}

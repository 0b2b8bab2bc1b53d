/*
 * Shows a pull-to-refresh list of Bluetooth devices that MBle reports as connected, followed by
 * scan results whose names contain one of five MConstant values, and lets the user connect to,
 * rename or hide each row. initData builds the row adapter, the refresh handler and three dialogs,
 * then starts a scan at once only if every permission from getPermissions is already granted.
 * Otherwise a refresh opens the permissions dialog, whose button calls requestPermission, and a
 * successful request leads to scan. scan and the row callbacks share the adapter data and the
 * ingoreAddresses list. Tapping a row stops scanning and connects, then hands the device to
 * MainActivity.
 */
package com.cyvefen.buys.listener.fragment;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cn.jx.commonlibrary.myutils.LogPlus;

import com.miritix.kira.kiralibrary.tools.permission.PermissionCallback;
import com.miritix.kira.kiralibrary.tools.permission.PermissionUtil;
import com.miritix.publicblemodule.ConnectCallback;
import com.miritix.publicblemodule.ConnectedDevice;
import com.miritix.publicblemodule.MBle;
import com.miritix.publicblemodule.MConstant;
import com.miritix.publicblemodule.ScanListener;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.cyvefen.buys.listener.App;
import com.cyvefen.buys.listener.R;
import com.cyvefen.buys.listener.activity.MainActivity;
import com.cyvefen.buys.listener.adapter.BaseAdapter;
import com.cyvefen.buys.listener.databinding.DialogBooleanBinding;
import com.cyvefen.buys.listener.databinding.DialogPermissionsBinding;
import com.cyvefen.buys.listener.databinding.FragmentScanBinding;
import com.cyvefen.buys.listener.databinding.ItemScanBinding;
import com.cyvefen.buys.listener.dialog.BaseDialog;
import com.cyvefen.buys.listener.entity.MBluetoothDevice;
import com.cyvefen.buys.listener.entity.MacNameEntity;
import com.cyvefen.buys.listener.util.SpUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScanFragment extends BaseFragment<FragmentScanBinding> {
    private BaseAdapter<MBluetoothDevice, ItemScanBinding> adapter;
    private BaseDialog<DialogBooleanBinding> permissionTipsDialog;
    private BaseDialog<DialogPermissionsBinding> permissionsDialog;
    private BaseDialog<DialogBooleanBinding> bleEnableTipsDialog;
    /**
     * MAC addresses the user removed with swipe-delete; scan results with these addresses are
     * dropped until the next scan() clears the list.
     */
    private List<String> ingoreAddresses = new ArrayList<>();
    /**
     * Callback of the connection in progress; both the success and the failure branch set it back
     * to null.
     */
    private ConnectCallback connectCallback;

    /**
     * Returns a new instance each time, built with no arguments.
     */
    public static ScanFragment get(){
        return new ScanFragment();
    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan;
    }

    @Override
    protected void initData() {
        adapter = new BaseAdapter<MBluetoothDevice, ItemScanBinding>() {
            @Override
            protected void onBindingData(ItemScanBinding viewBinding, MBluetoothDevice device, int position) {
                // A name the user saved for this MAC address takes priority over the advertised
                // name, e.g. a saved "Kitchen" is shown instead of the device's own name, while
                // tvType still shows the advertised name.
                MacNameEntity entity = SpUtil.getInstance(getContext()).getMacName(device.getDevice().getAddress());
                if(entity == null){
                    viewBinding.etName.setText(device.getDevice().getName());
                }else {
                    viewBinding.etName.setText(entity.deviceName);
                }

                viewBinding.tvType.setText(device.getDevice().getName());
                viewBinding.tvMac.setText(device.getDevice().getAddress());
                // All three status views are hidden first, so at most the one picked by the work
                // mode below is visible, and none for an unconnected device or a mode other than
                // 1, 2 or 3.
                viewBinding.ivIsConnected.setVisibility(View.GONE);
                viewBinding.tvAux.setVisibility(View.GONE);
                viewBinding.tvSub.setVisibility(View.GONE);
                ConnectedDevice connectedDevice = MBle.get().getConnectedDevice(device.getDevice());
                if (connectedDevice != null) {
                    switch (connectedDevice.getWorkMode()){
                        case 1:
                            //外放模式
                            viewBinding.tvAux.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            //当前已连接
                            viewBinding.ivIsConnected.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            //我是主设备
                            viewBinding.tvSub.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                // The delete area is visible only while the row is swiped open.
                viewBinding.lSwipe.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                    @Override
                    public void onClosed(SwipeRevealLayout view) {
                        viewBinding.lDel.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onOpened(SwipeRevealLayout view) {
                        viewBinding.lDel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSlide(SwipeRevealLayout view, float slideOffset) {

                    }
                });
                // connectedDevice was captured when the row was bound, so a device that connected
                // after binding is not disconnected here. Adding the address to ingoreAddresses
                // keeps later advertisements from putting the row back until the next scan.
                viewBinding.lDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewBinding.lDel.setVisibility(View.INVISIBLE);
                        // Passing false closes the row without animation.
                        viewBinding.lSwipe.close(false);

                        if(connectedDevice != null){
                            connectedDevice.disconnectActivce();
                        }
                        ingoreAddresses.add(device.getDevice().getAddress());
                        adapter.getData().remove(device);
                        adapter.notifyDataSetChanged();

                    }
                });
                // A plain tap starts a connection to the row's device.
                viewBinding.lItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        connect(device.getDevice());
                    }
                });

                // A long press turns the name field into an editor, places the cursor at the
                // trimmed text length and asks for focus.
                viewBinding.lItem.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        viewBinding.etName.setEnabled(true);
                        viewBinding.etName.setSelection(viewBinding.etName.getText().toString().trim().length());
                        // On Done, a blank or all-space name shows an error and leaves the field
                        // editable; any other name locks the field and is saved under the device's
                        // MAC address. Returning false leaves the key event to the default editor
                        // handling.
                        viewBinding.etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                switch (actionId){
                                    case EditorInfo.IME_ACTION_DONE:
                                        //认为点了会车
                                        String s = viewBinding.etName.getText().toString().trim();
                                        if(s.equals("")){
                                            //设备名称不能为空
                                            showOne(getString(R.string.name_empty));
                                        }else{
                                            //保存设备名称
                                            viewBinding.etName.setEnabled(false);
                                            SpUtil.getInstance(getContext()).saveMacName(new MacNameEntity(s,device.getDevice().getAddress()));
                                        }

                                        break;
                                }

                                return false;
                            }
                        });
                        viewBinding.etName.requestFocus();
                        // The keyboard is requested 300 ms after the focus request through the
                        // app-wide handler.
                        App.instance().handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showKeyBoard();
                            }
                        }, 300);



                        // Returning true marks the long press as consumed, so the tap listener's
                        // connect does not also run when the finger lifts.
                        return true;// 这里需要return true
                    }

                    private void showKeyBoard(){
                        InputMethodManager imm = (InputMethodManager) viewBinding.etName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(viewBinding.etName,InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }


            @Override
            protected ItemScanBinding onBindingView(ViewGroup parent) {
                return ItemScanBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
            }

        };
        viewBinding.rv.setAdapter(adapter);
        // Load-more is left empty; only pull-to-refresh does work.
        viewBinding.lRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //检测设备是否打开蓝牙
                if(!MBle.get().getBluetoothAdapter().isEnabled()){
                    bleEnableTipsDialog.show();
                    viewBinding.lRefresh.finishRefresh();
                    return;
                }
                //检测权限
                if(isNeedRequestPermission()){
                    permissionsDialog.show();
                }else{
                    scan();
                }
                // In every other case the spinner is stopped after 2000 ms, whether or not the
                // scan has found anything or the permission dialog is still open.
                App.instance().handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewBinding.lRefresh.finishRefresh();
                    }
                }, 2000);

            }
        });

        // Shown after the system permission request is denied; its confirm button asks again and
        // the cancel button only closes it.
        permissionTipsDialog = new BaseDialog<DialogBooleanBinding>(getActivity()){
            @Override
            protected ViewBinding getView(Context context) {
                return DialogBooleanBinding.inflate(LayoutInflater.from(context),null,false);
            }

            @Override
            protected void init(DialogBooleanBinding binding) {
                binding.btnConfirm.setText(R.string.reget);
                binding.tvContent.setText(R.string.no_permission_alert);
                binding.btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScanFragment.this.requestPermission();
                        dismiss();
                    }
                });
                binding.btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        };
        // Prompt to turn Bluetooth on; it has a confirm handler only, and onResume raises it again
        // while the adapter stays disabled.
        bleEnableTipsDialog = new BaseDialog<DialogBooleanBinding>(getActivity()){
            @Override
            protected ViewBinding getView(Context context) {
                return DialogBooleanBinding.inflate(LayoutInflater.from(context),null,false);
            }

            @Override
            protected void init(DialogBooleanBinding binding) {
                binding.btnConfirm.setText(R.string.opened);
                binding.tvContent.setText(R.string.ble_not_open);
                binding.btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The prompt is closed first and onResume then rechecks the adapter, so it
                        // is raised again if Bluetooth is still off.
                        dismiss();
                        ScanFragment.this.onResume();
                    }
                });
            }
        };
        // Explanation shown before the system permission request; its button closes it and then
        // starts the request.
        permissionsDialog = new BaseDialog<DialogPermissionsBinding>(getActivity()){

            @Override
            protected ViewBinding getView(Context context) {
                return DialogPermissionsBinding.inflate(LayoutInflater.from(context),null,false);
            }

            @Override
            protected void init(DialogPermissionsBinding binding) {
                binding.btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionsDialog.dismiss();
                        ScanFragment.this.requestPermission();
                    }
                });
            }
        };


        // When any permission is missing, nothing is scanned here; the list stays empty until a
        // refresh leads through the permission flow to scan.
        if(!isNeedRequestPermission()){
            scan();
        }
    }

    /**
     * Every resume, including the one triggered by the Bluetooth prompt's button, rechecks whether
     * the adapter is enabled.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!MBle.get().getBluetoothAdapter().isEnabled()){
            bleEnableTipsDialog.show();
        }
    }

    /**
     * Six base permissions are always requested; on API 31 and above three Bluetooth runtime
     * permissions are appended, giving nine.
     */
    private String[] getPermissions(){
        String[] ps = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            String[] perms = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
            // copyOf grows the array from 6 to 9 slots with nulls at the end, and arraycopy then
            // fills slots 6, 7 and 8 with the three new entries.
            ps =  Arrays.copyOf(ps,ps.length + perms.length);
            System.arraycopy(perms,0,ps,ps.length - perms.length,perms.length);
        }
        return ps;
    }

    /**
     * Returns true as soon as the collected list of ungranted permissions is non-empty, i.e. when
     * any one of the six or nine is not granted.
     */
    private boolean isNeedRequestPermission(){
        List<String> list = new ArrayList<>();
        String[] ps = getPermissions();
        for (String p:ps) {
            if (!PermissionUtil.getInstance(getContext()).checkPermissionGrant(p)) {
                list.add(p);
            }
        }
        if(list.size() != 0){
            return true;
        }
        return false;
    }

    private void requestPermission(){
        // On success, API 30 and above also needs all-files access; without it the system settings
        // screen opens and the method returns without scanning, so a later refresh is needed to
        // start the scan.
        PermissionUtil.getInstance(getContext()).requestPermissons(getActivity(), getPermissions(), new PermissionCallback.TwoMethodCallback() {
            @Override
            public void onSuccessCallback(String[] permissions) {
                //检测sd卡

                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                    if(!Environment.isExternalStorageManager()){
                        Intent intent=new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        startActivity(intent);
                        return;
                    }
                }
                scan();

            }

            @Override
            public void onDeniedCallback(String[] permissions) {
                // Any denied permission brings up the tips dialog, whose confirm button runs this
                // request again.
                permissionTipsDialog.show();
            }
        });
    }

    /**
     * Clears the ignore list and the rows, refills them with only those MBle connections that
     * report isConnected, updates the empty-state text, then restarts scanning.
     */
    private void scan(){
        ingoreAddresses.clear();
        adapter.getData().clear();
        //把我已经连接的设备找出来
        List<ConnectedDevice> list = MBle.get().getConnectedDevices();
        for (ConnectedDevice d:list) {
            if (d.isConnected()){
                //当前已连接
                adapter.getData().add(new MBluetoothDevice(d.getDevice(),true));
            }
        }
        adapter.notifyDataSetChanged();
        if(adapter.getData().size()>0){
            viewBinding.tvNoDevice.setVisibility(View.GONE);
        }else {
            viewBinding.tvNoDevice.setVisibility(View.VISIBLE);
        }
        // Any scan still running is stopped before the new one is started with this listener.
        MBle.get().stopScan();
        MBle.get().scanDevice(null, false, new ScanListener() {
            @Override
            public void onScanDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
                //判断设备是否是我要忽略的
                for (String a:ingoreAddresses) {
                    if(a.equals(device.getAddress())){
                        return;
                    }
                }
                //判断列表中有无这个设备
                boolean isExist = false;
                for (MBluetoothDevice d:adapter.getData() ) {
                    if(d.getDevice().getAddress().equals(device.getAddress())){
                        isExist = true;
                        break;
                    }
                }
                if(!isExist) {
                    //新增加
                    if(device.getName() != null && (device.getName().contains(MConstant.A5) || device.getName().contains(MConstant.A5_2) || device.getName().contains(MConstant.A5_3) || device.getName().contains(MConstant.A5_4) || device.getName().contains(MConstant.T5))) {
                        // Each accepted device is appended with false and the whole list is
                        // redrawn.
                        adapter.getData().add(new MBluetoothDevice(device, false));
                        viewBinding.tvNoDevice.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }

                }
            }



            @Override
            public void onTimeOut() {
                // At timeout the empty-state text is shown only if neither connected devices nor
                // matching results were added.
                if(adapter.getData().size() == 0){
                    viewBinding.tvNoDevice.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String error) {
                // Scan errors are logged under the "spm" tag and also shown to the user.
                LogPlus.e("spm",error);
                showOne(error);
            }

            @Override
            public void onBleNotOpen() {

            }
        });
    }

    /**
     * Shows a waiting dialog and stops scanning before connecting; both outcomes dismiss the
     * dialog.
     */
    private void connect(BluetoothDevice device){
        showWaitingDialog(getString(R.string.connecting));
        MBle.get().stopScan();
        //连接设备
        connectCallback = new ConnectCallback() {
            @Override
            public void onConnectSuccess(BluetoothDevice device) {
                dismissWaitingDialog();
                ((MainActivity) getActivity()).replace(1,device);
                connectCallback = null;
            }

            @Override
            public void onConnectFail() {
                dismissWaitingDialog();
                // Failure only shows a fixed message; the row list and scan state stay as they
                // were, with scanning still stopped.
                showOne("连接失败");
                connectCallback = null;
            }
        };
        MBle.get().connectDevice(device,connectCallback);
    }
}

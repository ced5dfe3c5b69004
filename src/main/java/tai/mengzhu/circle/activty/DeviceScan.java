/*
 * Scans the local network for devices once Wi-Fi is connected and lists each one as the scanner
 * reports it. A tap on the start button checks Wi-Fi, then startScan clears the devices list,
 * shows an animated icon and runs LanScanner. Its onFound and onFinish callbacks are posted to the
 * list view, so addDevice and showRescanDone run on the main thread. addDevice appends to devices,
 * hands the whole list to the adapter and updates the count; finishing restores the static icon
 * and relabels the button.
 */
package tai.mengzhu.circle.activty;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.clicksk.cjdu.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

import lanscanner.Device;
import lanscanner.LanScanner;

import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.adapter.DeviceAdapter;
import tai.mengzhu.circle.decoration.GridSpaceItemDecoration;
import tai.mengzhu.circle.entity.DeviceInfo;
import tai.mengzhu.circle.utils.NetworkUtils2;

public class DeviceScan extends AdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.start)
    Button start;

    @BindView(R.id.count)
    TextView count;

    @BindView(R.id.iv_wifi)
    ImageView iv_wifi;

    private DeviceAdapter deviceAdapter;
    /**
     * Owned by this screen and cleared at each scan start; addDevice passes it to the adapter
     * whole after each addition.
     */
    private List<DeviceInfo> devices = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_scan;
    }

    @Override
    protected void initView() {
        topbar.setTitle("设备扫描");
        topbar.addLeftBackImageButton().setOnClickListener(this::onBackClicked);
        initList();
    }

    private void initList() {
        deviceAdapter = new DeviceAdapter();
        // One column with a space decoration of 20dp and 0dp.
        list.setLayoutManager(new GridLayoutManager(context, 1));
        list.addItemDecoration(new GridSpaceItemDecoration(1, QMUIDisplayHelper.dp2px(context, 20), QMUIDisplayHelper.dp2px(context, 0)));
        list.setAdapter(deviceAdapter);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void showWifiHint() {
        showTip(topbar, "请检查是否连接Wifi");
    }

    @OnClick
    public void onClick(View view) {
        if (NetworkUtils2.isWifiConnected(context)) {
            startScan();
        } else {
            // Without Wi-Fi no scan starts; only a tip is shown.
            topbar.post(this::showWifiHint);
        }
    }

    private void startScan() {
        showScanning(true);

        devices.clear();
        LanScanner.getInstance().scan(new LanScanner.ScanCallback() {
            @Override
            public void onFinish(ArrayList<Device> connectedDevices) {
                list.post(DeviceScan.this::showRescanDone);
                // Only the first device of the final list is logged, and only when there is one.
                if (!connectedDevices.isEmpty()) {
                    Log.i("hello", "---设备名称: " + connectedDevices.get(0).name);
                    Log.i("hello", "--设备ip: " + connectedDevices.get(0).ip);
                }
            }

            @Override
            public void onFound(Device deviceItem) {
                // Each found device is posted separately, so rows are added on the main thread in
                // the order the scanner reports them.
                list.post(() -> addDevice(deviceItem));
            }
        });
    }

    private void addDevice(Device deviceItem) {
        devices.add(
                new DeviceInfo(deviceItem.ip, deviceItem.name));
        deviceAdapter.setList(devices);
        count.setText("在线设备数量" + devices.size());
    }

    private void showRescanDone() {
        showScanning(false);
        start.setText("重新检测");
    }

    private void showScanning(boolean scanning) {
        // Animated GIF while scanning, static icon afterwards.
        if (scanning) {
            Glide.with(this)
                    .asGif()
                    .load(R.mipmap.wifi_gif1)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(iv_wifi);
        } else {
            iv_wifi.setImageResource(R.mipmap.wifi_nor_icon);
        }
    }

}

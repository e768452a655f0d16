/*
 * Controls the Wi-Fi transfer service from one screen. Start and stop are both requests sent to
 * CoreService through startService. The service's answer comes back through ServerStatusReceiver
 * into onServerStatus, the only place that sets running and updates the state, the address and the
 * button. Upload percentages from the shared UpLoadProgressListener are moved to the UI thread and
 * drive the progress bar and the success mark. What onCreate registers, onDestroy removes.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AH_server;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.AH_server.HView.ConnectView;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.AObserver.UpLoadProgressListener;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;

/**
 * Wi-Fi transfer: runs CoreService (AndServer on port 8880) while the screen is open, shows the address
 * to open on the computer, the server state and the upload progress. The button stops / restarts it.
 */
public class HttpServerActivity extends BaseActivity {

    /**
     * Used only to build the address shown to the user.
     */
    private static final int PORT = 8880;

    private ConnectView connectView;
    private TextView serverState;
    private TextView serverAddress;
    private ProgressBar uploadProgress;
    private TextView uploadPercent;
    private Button serverSwitch;
    private boolean running = false;
    private boolean uploadDone = false;

    /**
     * Both listeners are fields, so the same instances registered in onCreate are the ones removed
     * in onDestroy.
     */
    private final ServerStatusReceiver statusReceiver = new ServerStatusReceiver(this::onServerStatus);
    // called on the server's thread
    private final UpLoadProgressListener.OnProgressChanger progressChanger = percent -> runOnUiThread(() -> showProgress(percent));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_http_server);
        initViews();
        // The receiver and the observer are registered before the service is started, so the first
        // status is not missed. initViews runs earlier because onServerStatus writes to the views.
        statusReceiver.register(this);
        UpLoadProgressListener.getInstance().addObserver(progressChanger);
        startServer();
    }

    @Override
    protected void initViews() {
        connectView = find(R.id.connectView);
        serverState = find(R.id.serverState);
        serverAddress = find(R.id.serverAddress);
        uploadProgress = find(R.id.uploadProgress);
        uploadPercent = find(R.id.uploadPercent);
        serverSwitch = find(R.id.serverSwitch);
        find(R.id.back).setOnClickListener(v -> finish());
        serverSwitch.setOnClickListener(v -> {
            // running changes only when a status arrives, so a second tap before the service
            // answers sends the same request again.
            if (running) {
                stopServer();
            } else {
                startServer();
            }
        });
    }

    @Override
    protected void onDestroy() {
        statusReceiver.unregister(this);
        UpLoadProgressListener.getInstance().removeObserver(progressChanger);
        connectView.stopConnectAni();
        // the server exposes the whole vault: it runs only while this screen is open
        if (!isChangingConfigurations()) {
            // Skipped on rotation and other configuration changes, where a new instance of this
            // screen takes over the running service.
            stopServer();
        }
        super.onDestroy();
    }

    private void startServer() {
        serverState.setText(R.string.server_starting);
        startService(new Intent(this, CoreService.class));
    }

    private void stopServer() {
        // The screen changes only when a status then reaches onServerStatus.
        startService(new Intent(this, CoreService.class).putExtra("isShouldStop", true));
    }

    private void onServerStatus(int status) {
        // Both start statuses count as running. STATUS_STOP shows the stopped state, and any other
        // value is treated as an error.
        running = status == ServerStatusReceiver.STATUS_START || status == ServerStatusReceiver.STATUS_HAS_STARTED;
        // Each status change clears the upload mark, so the next 100 shows success again.
        uploadDone = false;
        if (running) {
            serverState.setText(R.string.server_running);
            String ip = wifiIp();
            serverAddress.setText(ip == null ? getString(R.string.server_no_wifi) : "http://" + ip + ":" + PORT);
            connectView.playConnectAni();
        } else if (status == ServerStatusReceiver.STATUS_STOP) {
            serverState.setText(R.string.server_stopped);
            serverAddress.setText("");
            connectView.stopConnectAni();
        } else {
            serverState.setText(R.string.server_error);
            serverAddress.setText("");
            connectView.setError();
        }
        serverSwitch.setText(running ? R.string.server_stop : R.string.server_start);
    }

    // a finished upload shows the success mark until the next one starts
    private void showProgress(int percent) {
        uploadProgress.setVisibility(View.VISIBLE);
        uploadPercent.setVisibility(View.VISIBLE);
        uploadProgress.setProgress(percent);
        uploadPercent.setText(getString(R.string.server_upload_progress, percent));
        // Example: the percents 40, 100, 100, 15 set the success mark once, at the first 100, and
        // restart the connect animation at 15, but only while the server runs.
        if (percent >= 100 && !uploadDone) {
            uploadDone = true;
            connectView.setSuccess();
        } else if (percent < 100 && uploadDone && running) {
            uploadDone = false;
            connectView.playConnectAni();
        }
    }

    // this phone's Wi-Fi address as a.b.c.d, null when not on Wi-Fi
    private String wifiIp() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // A missing WifiManager or connection info is treated like an address of 0, which this
        // method reads as not connected.
        int ip = wifiManager == null || wifiManager.getConnectionInfo() == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return null;
        }
        // The first octet is taken from the lowest byte, so 0x0101A8C0 reads back as 192.168.1.1.
        // Masking each shift with 0xff also removes the sign bits carried down from the top byte.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }
}

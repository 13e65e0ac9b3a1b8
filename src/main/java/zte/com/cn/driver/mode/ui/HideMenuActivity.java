/*
 * Hidden test screen with two actions: one deletes all logs through LogDirCleaner, and the other
 * flips the OpenLog entry in the config file. The current switch state is read from
 * DMApplication.isDataReady(), and onClickSetLogOnOff writes the opposite value. It then
 * broadcasts exit_backkey, since the new setting only takes effect after a restart. Both click
 * methods are public and take a View, the signature android:onClick handlers need.
 */
package zte.com.cn.driver.mode.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import zte.com.cn.driver.mode.navi.map.baidu.v3.util.FileIo;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.ConfigReader;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.LogDirCleaner;
import zte.com.cn.driver.mode.utils.ToastUtil;
import zte.com.cn.driverMode.R;

/**
 * 测试用隐藏功能
 * <li>1.删除日志目录下所有日志</li>
 * <li>2.修改Config.ini日志开关</li>
 *
 */

public class HideMenuActivity extends WakeUpReceiverActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_hide_menu);
        updateLogSwitchText();
    }

    private void updateLogSwitchText() {
        Button setLogOnOffBtn = (Button) findViewById(R.id.setLogOnOff);
        // The label offers the opposite of the state that isDataReady() reports.
        if (DMApplication.getInstance().isDataReady()) {
            setLogOnOffBtn.setText("关闭Config中日志开关");
        } else {
            setLogOnOffBtn.setText("开启Config中日志开关");
        }
    }

    /**
     * 删除所有日志文件
     */
    public void onClickDelAllLogs(View view) {

        // The toast is shown before cleanLogDir is called, so it appears however long the cleanup
        // takes.
        ToastUtil.showToast(this, "正在后台删除日志目录…");
        LogDirCleaner.cleanLogDir();
    }

    /**
     * 修改日志开关
     * 通过修改config.ini来控制日志打印
     **/
    public void onClickSetLogOnOff(View view) {
        String logonoffConfig;
        String configPath = ConfigReader.getConfigFilePath();
        // Entries take the form OpenLog|1 for on and OpenLog|0 for off.
        final String logOnString = "OpenLog|" + 1;
        final String logOffString = "OpenLog|" + 0;
        String origin = readConfigFile(configPath);
        final StringBuilder sb = new StringBuilder();

        //当前日志是打开的，则关闭之
        if (DMApplication.getInstance().isDataReady()) {
            // Example: a config containing OpenLog|1 has it replaced by OpenLog|0; with neither
            // entry, CRLF and OpenLog|0 are appended; if OpenLog|0 is already present, sb stays
            // empty and nothing is written.
            if (origin.contains(logOnString)) {
                sb.append(origin.replace(logOnString, logOffString));
            } else if (!origin.contains(logOffString)) {
                sb.append(origin).append("\r\n").append(logOffString);
            }

            // This message is shown even when sb stays empty and the file is left unchanged.
            logonoffConfig = "日志开关已关闭，请重启应用";

        } else {//当前日志是关闭的，则打开之
            if (origin.contains(logOffString)) {
                sb.append(origin.replace(logOffString, logOnString));
            } else if (!origin.contains(logOnString)) {
                sb.append(origin).append("\r\n").append(logOnString);
            }

            logonoffConfig = "日志开关已开启，请重启应用";
        }
        ToastUtil.showToast(this, logonoffConfig);
        //内容有变化时才写回config.ini
        if (sb.length() > 0) {
            final File configFile = new File(ConfigReader.getConfigFilePath());
            // Parent directories are created for a missing file before FileIo.writeFile writes it;
            // mkdirs returns false when they already exist.
            if (!configFile.exists()) {
                final File dir = configFile.getParentFile();
                final boolean result = dir.mkdirs();
                DMLog.logDebug("mkdirs:" + result);
            }
            FileIo.writeFile(configPath, sb.toString());
        }
        Context context = DMApplication.getAppContext();
        // The exit broadcast is sent whether or not the file changed.
        Intent intent = new Intent("talletia.com.cn.driverMode.exit_backkey");
        context.sendBroadcast(intent);
    }

    /**
     * Reads the whole file with one readFully into a buffer sized by file.length() and decodes it
     * with the platform default charset. A missing file or a read error returns an empty string,
     * which makes the toggle append a fresh entry.
     */
    private static String readConfigFile(String path) {
        final File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        DataInputStream in = null;
        try {
            final byte[] data = new byte[(int) file.length()];
            in = new DataInputStream(new FileInputStream(file));
            in.readFully(data);
            return new String(data);
        } catch (IOException e) {
            DMLog.logDebug("read config failed:" + e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    DMLog.logDebug("close config failed");
                }
            }
        }
    }
}

/*
 * Shows an error dialog after a crash and decides which message it shows by checking the
 * province's POI data file named in the launching intent. onCreate resolves that file under the
 * POI directory, rejecting paths that resolve outside it, and compares it with the MD5 from
 * PoiDataChecker. On a failed check it deletes the file, clears DownloadStorage and marks the
 * province as not downloaded. crashState records the outcome, and showMessage, setupButtons and
 * setupTitle render the dialog from that state, both on creation and after a configuration change.
 */
package zte.com.cn.driverMode.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.poi.PoiDataChecker;
import zte.com.cn.driverMode.poi.PoiDataValidator;
import zte.com.cn.driverMode.download.DownloadStatus;
import zte.com.cn.driverMode.utils.DownloadStorage;
import zte.com.cn.driverMode.utils.Logger;
import zte.com.cn.driverMode.utils.PoiPathProvider;

public class DMCrashDialog extends DMBaseActivity {
    private TextView messageView;
    private String provinceName;

    /**
     * The two possible values of crashState. UNKNOWN is used both for a passed check and for any
     * input that could not be checked.
     */
    private static final int CRASH_STATE_UNKNOWN = 0;
    private static final int CRASH_STATE_VOICE_DATA_INVALID = 1;

    private int crashState = CRASH_STATE_UNKNOWN;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);     
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setContentView(R.layout.confirm_dialog_view);
        setFinishOnTouchOutside(false);

        Intent intent = getIntent();
        String poiDataFile = intent.getStringExtra("poi_file_full_path");
        Logger.info("DMCrashDialog:poiFilePath = " + poiDataFile);
        
        provinceName=intent.getStringExtra("province_name");

        // Stays false unless validation runs, so only a file that passes PoiDataValidator yields
        // CRASH_STATE_UNKNOWN in the last branch.
        boolean checkResult = false;
        
        File poiFile = null;
        if (TextUtils.isEmpty(poiDataFile) || TextUtils.isEmpty(provinceName)) {
            Logger.info("error:poiDataFile or province is empty");
            crashState = CRASH_STATE_UNKNOWN;
        } else if ((poiFile = getPoiFile(poiDataFile)) == null) {
            Logger.info("error:poiDataFile is outside the poi directory");
            crashState = CRASH_STATE_UNKNOWN;
        } else {
            Logger.info("DMCrashDialog:provinceName = " + provinceName);
            if (!TextUtils.isEmpty(poiDataFile) && !TextUtils.isEmpty(provinceName)) {
                Logger.debug("DMCrashDialog:check poi data");
                PoiDataChecker poiChecker = new PoiDataChecker(provinceName, getApplicationContext());
                // The checker's stored MD5 is filled in from its own file path only when it has no
                // MD5 yet but does have a path. With neither, a null MD5 reaches the validator.
                if ((poiChecker.getMd5Value() == null) && (poiChecker.getFilePath() != null)) {
                    poiChecker.setMd5Value(poiChecker.computeMd5(poiChecker.getFilePath()));
                }
                Logger.info("DMCrashDialog checkVoiceDataValidity poiMD5Value is:" + poiChecker.getMd5Value());
                checkResult = PoiDataValidator.validate(poiFile, poiChecker.getMd5Value());
                Logger.info("DMCrashDialog checkVoiceDataValidity checkResult is:" + checkResult);
            }
            if (checkResult == true) {
                crashState = CRASH_STATE_UNKNOWN;
            } else {
                Logger.debug("check voice data invalid");
                crashState = CRASH_STATE_VOICE_DATA_INVALID;
                // Runs only after a failed check of a file already confirmed to lie inside the POI
                // directory.
                resetPoiData(provinceName, poiFile);
            }
        }

        
        showMessage();
        setupButtons();
        setupTitle();
    }

    /**
     * The view is looked up again on each call because onConfigurationChanged replaces the content
     * view. In the invalid case the province name comes first in bold red, followed by the two
     * string resources and a line break between them.
     */
    private void showMessage() {
        messageView = (TextView) findViewById(R.id.comfirm_text);
        
        if (crashState == CRASH_STATE_UNKNOWN) {
            messageView.setText(R.string.crashQuestionForOther);
        } else if (crashState == CRASH_STATE_VOICE_DATA_INVALID) {
            String message =  "<font color='red'><b>" + provinceName + "</b></font>"
                                   + getString(R.string.crashQuestionForPoiError)
                                   + "<br>" + getString(R.string.restartAndRedownloadPoi); 
            messageView.setText(Html.fromHtml(message));           
        } 
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflating the layout discards the old views, so the text, buttons and title must all
        // be set up again. crashState is kept, so the data is not checked or reset a second time.
        setContentView(R.layout.confirm_dialog_view);

        showMessage();
        setupButtons();
        setupTitle();
    }

    private void setupTitle() {
        TextView title = (TextView) findViewById(R.id.confirm_title);
        title.setText(R.string.error);
    }

    /**
     * Only the left button stays visible. Hiding the middle and right buttons leaves a single OK
     * action.
     */
    private void setupButtons() {
        Button mid = (Button) findViewById(R.id.btn_mid);
        mid.setVisibility(View.GONE);
        Button right = (Button) findViewById(R.id.btn_right);
        right.setVisibility(View.GONE);

        Button ok = (Button) findViewById(R.id.btn_left);
        ok.setText(R.string.ok);
        ok.setOnClickListener(new CrashOkListener(this));
    }
    
    /**
     * A failed delete is only logged, and the storage reset still runs. clear() is called before
     * setStatus, so the province's status set to STATUS_DOWNLOAD_NONE's ordinal is what remains
     * afterwards.
     */
    private void resetPoiData(String province, File poiDataFile) {
        DownloadStorage storage = DownloadStorage.getInstance(this);
        if (poiDataFile.exists() && !poiDataFile.delete()) {
            Logger.debug("delete poiDataFile failed");
        }

        if (storage != null) {
            Logger.debug("reset poi download status and DB");
            storage.clear();
            storage.setStatus(province,
                DownloadStatus.STATUS_DOWNLOAD_NONE.ordinal());
        }
        Logger.debug("delete InvalidPoiData success");
    }
    
    private File getPoiFile(String poiDataFile) {
        String dir = PoiPathProvider.getPoiDirectory(getApplicationContext());
        // The directory and file name are joined with no separator added, so the directory string
        // must carry its own trailing separator if the name is meant to sit inside it.
        File file = new File(dir + poiDataFile);
        if (!isInsidePoiDirectory(dir, file)) {
            return null;
        }
        
        return file;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * check. For example, dir "/data/poi/" gives base "/data/poi/". A file "/data/poi/../x"
     * becomes "/data/x" and is rejected. A dir without a trailing separator, such as "/data/poi",
     * is cut back to "/data/", matching the plain concatenation done in getPoiFile.
     */
    private boolean isInsidePoiDirectory(String dir, File file) {
        String prefix = (dir == null) ? "" : dir;
        if (!prefix.isEmpty() && !prefix.endsWith(File.separator)) {
            prefix = prefix.substring(0, prefix.lastIndexOf(File.separatorChar) + 1);
        }
        try {
            // An empty or null directory falls back to the current working directory.
            String base = new File(prefix.isEmpty() ? "." : prefix).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                // The trailing separator stops a sibling such as "/data/poi2" from passing a
                // prefix test against "/data/poi".
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be canonicalised counts as outside, so onCreate treats it as
            // CRASH_STATE_UNKNOWN.
            return false;
        }
    }
    
    @Override
    public void onBackPressed() {
        // The back key is ignored; the dialog is closed with the OK button.
    }
    
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the exit animation replaces the default transition. The 0
		// means no enter animation for the activity underneath.
		this.overridePendingTransition(0, R.anim.dialog_exit);
	}
}

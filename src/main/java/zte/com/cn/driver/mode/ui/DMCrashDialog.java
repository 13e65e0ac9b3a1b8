/*
 * Shows an error dialog after a crash, choosing its message by whether the POI data file named in
 * the launching intent passes an MD5 check. onCreate reads the file path and province, loads the
 * expected MD5 through PoiMd5Loader and verifies the file with ProvinceNames. On failure it
 * deletes the file and resets that province's download status in PoiDatabase. The resulting
 * dataState drives showMessage. setupButtons leaves a single OK button wired to CrashExitListener,
 * and a configuration change redraws from the stored dataState without checking the file again.
 */
package zte.com.cn.driver.mode.ui;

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

import zte.com.cn.driver.mode.download.DownloadStatus;
import zte.com.cn.driver.mode.download.poi.PoiDatabase;
import zte.com.cn.driver.mode.poi.PoiMd5Loader;
import zte.com.cn.driver.mode.poi.ProvinceNames;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.StorageUtils;
import zte.com.cn.driverMode.R;

public class DMCrashDialog extends DMBaseActivity
{
	/**
	 * 0 selects the generic crash message and 1 the POI error message. It stays 0 when either
	 * extra is empty or when the file verifies.
	 */
	private int dataState = 0;
	private String provinceName;
	private TextView messageView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.confirm_dialog_view);
		setFinishOnTouchOutside(false);

		Intent intent = getIntent();
		String poiDataFile = intent.getStringExtra("poi_file_full_path");
		DMLog.logInfo("DMCrashDialog:poiFilePath = " + poiDataFile);
		provinceName = intent.getStringExtra("province_name");
		// Both extras are required; if either is empty or missing, verification is skipped and the
		// generic message is shown.
		if(TextUtils.isEmpty(poiDataFile) || TextUtils.isEmpty(provinceName))
		{
			DMLog.logInfo("error:poiDataFile or province is empty");
			dataState = 0;
		}
		else
		{
			DMLog.logInfo("DMCrashDialog:provinceName = " + provinceName);
			// The extra is treated as a path relative to getPoiSavedPath() and is joined to it by
			// plain string concatenation.
			File file = getPoiFile(poiDataFile);
			
			boolean checkVoiceDataValidity = false;
			if (!TextUtils.isEmpty(poiDataFile) && !TextUtils.isEmpty(provinceName)) {
                DMLog.logDebug("DMCrashDialog:check poi data");
                PoiMd5Loader md5Loader = new PoiMd5Loader(provinceName);
                // When no MD5 value is loaded yet but a local save path exists, the value is read
                // from the MD5 file at that path before verification.
                if (md5Loader.getMd5Value() == null && md5Loader.getLocalSavePath() != null) {
                	md5Loader.setMd5Value( md5Loader.readMd5File( md5Loader.getLocalSavePath()));
                }
                DMLog.logInfo("DMCrashDialog checkVoiceDataValidity poiMD5Value is:" + md5Loader.getMd5Value());
                checkVoiceDataValidity = ProvinceNames.verifyPoiFile(file, md5Loader.getMd5Value());
                DMLog.logInfo("DMCrashDialog checkVoiceDataValidity checkResult is:"+checkVoiceDataValidity);
            }
			
			// A failed check marks the data invalid and discards it right away, before the dialog
			// is drawn.
			if(checkVoiceDataValidity)
			{
				dataState = 0;
			}
			else
			{
				DMLog.logDebug("check voice data invalid");
				dataState = 1;
				discardInvalidPoi(provinceName, file);
			}
		}
		showMessage();
		setupButtons();
		showErrorTitle();
	}

	private void showMessage()
	{
		messageView = (TextView) findViewById(R.id.comfirm_text);
		if (dataState == 0)
		{// other crash reason
			messageView.setText(R.string.crashQuestionForOther);
		}
		else if (dataState == 1)
		{// poi data error
			// Example: a province name P becomes a red, bold P, followed by the POI error
			// sentence, a line break and the redownload hint, all rendered through Html.fromHtml.
			String text = "<font color='red'><b>" + provinceName + "</b></font>"
					+ this.getString(R.string.crashQuestionForPoiError)
					+ "<br>"
					+ this.getString(R.string.restartAndRedownloadPoi);
			messageView.setText(Html.fromHtml(text));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.confirm_dialog_view);
		showMessage();
		setupButtons();
		showErrorTitle();
	}

	private void showErrorTitle()
	{
		((TextView) findViewById(R.id.confirm_title)).setText(R.string.error);
	}

	/**
	 * Hides the middle and right buttons so that OK is the only button shown. A fresh listener is
	 * attached on each call because the layout may have just been inflated again.
	 */
	private void setupButtons() {
		((Button) findViewById(R.id.btn_mid)).setVisibility(View.GONE);
		((Button) findViewById(R.id.btn_right)).setVisibility(View.GONE);
		Button leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setText(R.string.ok);
		leftButton.setOnClickListener(new CrashExitListener(this));
	}

	/**
	 * Back is swallowed, so the OK button is the only way to leave this dialog.
	 */
	@Override
	public void onBackPressed()
	{
	}

	/**
	 * Deletion is skipped when the file does not exist or lies outside the POI directory, but the
	 * database status is reset in every case. The stored value is the ordinal of
	 * STATUS_DOWNLOAD_NONE, so it depends on the enum's declaration order.
	 */
	private void discardInvalidPoi(String provinceName, File poiDataFile) {
        if (poiDataFile.exists() && isInPoiDir(poiDataFile)) {
            boolean success = poiDataFile.delete();
            if (!success) {
                DMLog.logDebug("delete poiDataFile failed");
            }
        }
        PoiDatabase.getInstance(this).createTables();
        PoiDatabase.getInstance(this).savePoiDownloadStatus(provinceName, DownloadStatus.STATUS_DOWNLOAD_NONE.ordinal());
        DMLog.logDebug("delete InvalidPoiData success");
    }
    private File getPoiFile( String filePath ) {
        return new File(StorageUtils.getPoiSavedPath() + filePath);
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links, so an extra such
     * as "../x" that leaves the base directory returns false. The trailing separator stops a base
     * "poi" from matching "poi2/file". A null base path or an IOException also returns false.
     */
    private boolean isInPoiDir(File file) {
        String basePath = StorageUtils.getPoiSavedPath();
        if (basePath == null) {
            return false;
        }
        try {
            String base = new File(basePath).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            DMLog.logDebug("resolve poiDataFile failed:" + e.getMessage());
            return false;
        }
    }
	/**
	 * Applies the dialog exit animation in place of the default closing transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.dialog_exit);
	}
}

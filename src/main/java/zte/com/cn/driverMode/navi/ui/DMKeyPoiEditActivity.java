/*
 * Edit page for one key POI address. The launching intent gives the index and the current text,
 * which fill an EditText with the cursor placed at the end. The search and cancel buttons get
 * listeners that hold this activity. A receiver on the application context finishes the page once
 * SearchPoiFinishedFromKeyEdit arrives. Back and cancel both go through cancelAndFinish, which
 * broadcasts keyPoiCancel before finishing.
 */
package zte.com.cn.driverMode.navi.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import zte.com.cn.driverMode.R;
import zte.com.cn.driver.mode.ui.DMBaseActivity;
import zte.com.cn.driver.mode.utils.DMLog;

public class DMKeyPoiEditActivity extends DMBaseActivity {

    Context context;
    private SearchPoiFinishedFromKeyEditReceiver searchPoiFinishedReceiver;

    int keyPoiIndex;
    EditText keyPoiEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.key_poi_edit);
        context = getApplicationContext();
        keyPoiEdit = (EditText) findViewById(R.id.keyPoiEdit);
        Button button = (Button) findViewById(R.id.searcheButton);
        Button cancelbutton = (Button) findViewById(R.id.cancelbutton);

        Intent intent = getIntent();
        // Defaults to 0, the first key POI, when the extra is absent.
        keyPoiIndex = intent.getIntExtra("KeyPoiIndex", 0);
        String keyPoiAddress = intent.getStringExtra("KeyPoiAddress");
        keyPoiEdit.setText(keyPoiAddress);
        // Requires the KeyPoiAddress extra; a null address makes length() throw.
        keyPoiEdit.setSelection(keyPoiAddress.length());

        button.setOnClickListener(new KeyPoiSearchClickListener(this));
        cancelbutton.setOnClickListener(new KeyPoiCancelClickListener(this));

        registerSearchPoiFinishedReceiver();
    }

    @Override
    protected void onDestroy() {
        // context is set early in onCreate, so this check only matters for a destroy that runs
        // before that point.
        if (searchPoiFinishedReceiver != null && context != null) {
            DMLog.logDebug("onDestroy --unregisterReceiver, searchPoiFinishedFromKeyEdit");
            context.unregisterReceiver(searchPoiFinishedReceiver);
        }

        super.onDestroy();
    }

    @Override  
    public void onBackPressed() {  
        cancelAndFinish();
    }

    final void cancelAndFinish() {
        // The cancel broadcast goes out before finish, so listeners hear of the cancel as the page
        // closes.
        sendBroadcast(new Intent("talletia.com.cn.driverMode.keyPoiCancel"));
        finish();
    }

    protected void registerSearchPoiFinishedReceiver() {
        DMLog.logDebug("registerSearchPoiFinishedFromKeyEditReceiver");
        searchPoiFinishedReceiver = new SearchPoiFinishedFromKeyEditReceiver(this);
        IntentFilter x = new IntentFilter();
        x.addAction("talletia.com.cn.driverMode.SearchPoiFinishedFromKeyEdit");
        if (context != null) {
            context.registerReceiver(searchPoiFinishedReceiver, x);
        }
    }
}

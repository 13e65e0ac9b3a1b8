/*
 * Shows the list of help sections and opens the detail screen for the row the user taps. Tapping
 * one of the first five rows starts HelpMainActivity with the row index in the "item_flag" extra,
 * which that screen reads to choose its title and content. The main view gets the day background
 * colour only when DMApplication reports daytime.
 */
package zte.com.cn.driver.mode.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.ui.WakeUpReceiverActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class HelpActivity extends WakeUpReceiverActivity {
    /**
     * Created in onCreate and refreshed in onResume, so onResume relies on onCreate having run
     * first.
     */
    private HelpSectionAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DMLog.logDebug("HelpActivity onCreate");
        setContentView(R.layout.help);

        final Context context = getApplicationContext();

        setupBackBar();

        // At night the layout's own background is left in place; only daytime overrides it.
        if (DMApplication.isDaytime()) {
            View v = findViewById(R.id.help_main);
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.main_bg_day));
        }

        ListView list = (ListView) findViewById(R.id.helpList);
        
        // The application context is passed rather than the activity, so the adapter does not hold
        // a reference to this screen.
        adapter = new HelpSectionAdapter(context);

        list.setAdapter(adapter);
        list.setOnItemClickListener(new HelpItemClickListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the list to rebind its rows each time the screen comes back to the front, so
        // anything the adapter reads while binding is read again.
        adapter.notifyDataSetChanged();
    }

    /**
     * Makes the back title bar close this screen.
     */
    private void setupBackBar() {
        BackTitleBar backTitle = (BackTitleBar) findViewById(R.id.backbar);  
        backTitle.setOnClickListener(new FinishClickListener(this));
    }

    /**
     * Maps a tapped row to a section index: positions 0 to 4 each start HelpMainActivity with
     * "item_flag" equal to the position. For example, the third row (position 2) sends item_flag
     * 2, which HelpMainActivity turns into the help_title_3 title.
     */
    class HelpItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {

                case 0:
                    Intent intent0ntent = new Intent(HelpActivity.this, HelpMainActivity.class);
                    intent0ntent.putExtra("item_flag", 0);
                    startActivity(intent0ntent);
                    break;
                case 1:
                    Intent intent1ntent = new Intent(HelpActivity.this, HelpMainActivity.class);
                    intent1ntent.putExtra("item_flag", 1);
                    startActivity(intent1ntent);
                    break;
                case 2:
                    Intent intent2ntent = new Intent(HelpActivity.this, HelpMainActivity.class);
                    intent2ntent.putExtra("item_flag", 2);
                    startActivity(intent2ntent);
                    break;
                case 3:
                    Intent intent3ntent = new Intent(HelpActivity.this, HelpMainActivity.class);
                    intent3ntent.putExtra("item_flag", 3);
                    startActivity(intent3ntent);
                    break;
                case 4:
                    Intent intent4ntent = new Intent(HelpActivity.this, HelpMainActivity.class);
                    intent4ntent.putExtra("item_flag", 4);
                    startActivity(intent4ntent);
                    break;
                // Rows past position 4, if the adapter has any, open nothing.
                default:
                    break;

            }

        }

    }

}

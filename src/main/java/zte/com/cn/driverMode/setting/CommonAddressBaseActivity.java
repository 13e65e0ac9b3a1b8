/*
 * Shared base for the address search screens. onCreate picks a day or night layout, wires the
 * title bar, search field and result list, and seeds searchParams with the stored city and last
 * known location. When queryText is set, refreshSearch either clears the results or calls
 * startSearch, which runs searchRunnable on a new thread while the progress bar replaces the
 * search icon. showSearchResult restores the icon and shows either the list or the empty view,
 * depending on searchResults. Subclasses must finish their setup after super.onCreate, because
 * searchEdit and listView are only assigned there.
 */
package zte.com.cn.driverMode.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.navi.AddressItem;
import zte.com.cn.driverMode.navi.map.MapSearcher;
import zte.com.cn.driverMode.navi.search.SearchParams;
import zte.com.cn.driverMode.service.AddressList;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.utils.DMLocationManager;
import zte.com.cn.driverMode.utils.LocationInfo;
import zte.com.cn.driverMode.utils.Logger;

public class CommonAddressBaseActivity extends DMBaseActivity{
    protected Context context;

    protected String homeText;
    protected String companyText;
    protected String customText;
    protected String miscText;
    protected String extraText;

    MapSearcher mapSearcher;

    /**
     * One instance for the activity's lifetime, changed in place: bindSearchInput fills city and
     * location once, and startSearch rewrites query and loadMore on every search.
     */
    final SearchParams searchParams = new SearchParams();

    protected List<AddressItem> searchResults;

    protected SearchAdapter adapter;

    protected List<String> resultNames;

    protected ListView listView;

    protected EditText searchEdit;

    TextView emptyView;

    private ProgressBar progressBar;

    /**
     * A single runnable is reused; each startSearch starts it on a fresh Thread instead of
     * creating a new runnable.
     */
    private final SearchRunnable searchRunnable = new SearchRunnable(this);

    private ImageView searchImage;

    String queryText;

    String pendingText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout is picked once, from DMApplication.isDaytime() at creation, so a day/night
        // change takes effect only when the activity is recreated.
        setContentView(DMApplication.isDaytime() ? R.layout.common_address_input :
                R.layout.common_address_input_n);

        context = this;
        mapSearcher = new MapSearcher();
        initSearchBar();

        emptyView = (TextView) findViewById(R.id.tv_searchFailed);

        // The adapter is created here, and refreshSearch and showSearchResult both call
        // adapter.notifyDataSetChanged, so neither may run before this point.
        resultNames = new ArrayList<String>();
        adapter = new SearchAdapter(this);
        listView = (ListView) findViewById(R.id.lv_searchlist);
        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);
    }

    private void initSearchBar() {
        BackTitleBar backTitleBar = (BackTitleBar) findViewById(R.id.backbar);
        ImageView rightImage = (ImageView) backTitleBar.findViewById(R.id.icon);
        progressBar = (ProgressBar) backTitleBar.findViewById(R.id.waitProgressBar);
        // The progress bar starts hidden. startSearch shows it, and refreshSearch (on an empty
        // query) or showSearchResult hides it again.
        progressBar.setVisibility(View.INVISIBLE);

        rightImage.setOnClickListener(new BackClickListener2(this));
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.setVisibility(View.VISIBLE);

        searchImage = (ImageView) findViewById(R.id.searchImg);
        searchImage.setVisibility(View.VISIBLE);

        bindSearchInput(searchEdit);

        searchImage.setOnClickListener(new SearchClickListener(this));
    }

    private void bindSearchInput(EditText editText) {
        // City and location are read once, when the input is bound, not again for each search.
        searchParams.city = AddressList.getInstance().getCityName();
        searchParams.location = DMLocationManager.getInstance().getLastLocation();
        searchParams.loadMore = false;

        // A null or empty city becomes "" and a missing location becomes a default LocationInfo,
        // so neither field is left null.
        if (TextUtils.isEmpty(searchParams.city)) {
            searchParams.city = "";
        }
        if (searchParams.location == null) {
            searchParams.location = new LocationInfo();
        }

        editText.addTextChangedListener(new SearchTextWatcher(this,editText));

        editText.setOnEditorActionListener(editorActionListener);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void hideKeyboard(View view) {
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private final TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);

    /**
     * On a null or empty queryText, the progress bar is hidden, the icon is shown and both result
     * lists are cleared in place; a list that is still null is skipped. Any other text starts a
     * background search. In both cases the empty view is hidden first and the adapter is notified
     * at the end.
     */
    final void refreshSearch() {
        emptyView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(queryText)) {
            progressBar.setVisibility(View.INVISIBLE);
            searchImage.setVisibility(View.VISIBLE);
            listView.removeAllViewsInLayout();
            if (searchResults != null) {
                searchResults.clear();
            }
            if (resultNames != null) {
                resultNames.clear();
            }
        } else {
            startSearch();
        }
        adapter.notifyDataSetChanged();
    }

    private void startSearch() {
        Logger.debug("startAddressSearch:queryText=" + queryText);
        searchParams.query = queryText;
        // loadMore is reset so a new query never keeps the flag from an earlier search.
        searchParams.loadMore = false;
        new Thread(searchRunnable).start();
        progressBar.setVisibility(View.VISIBLE);
        searchImage.setVisibility(View.GONE);
    }

    /**
     * Touches views, so it must run on the UI thread. The list is shown by default and is swapped
     * for emptyView only when searchResults is null or empty.
     */
    final void showSearchResult() {
        resultNames.clear();
        progressBar.setVisibility(View.INVISIBLE);
        searchImage.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        Logger.debug("showSearchResullt...begin");

        if(isResultEmpty()){
            Logger.debug("search address list is failed");
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    private boolean isResultEmpty(){
        return (searchResults == null || searchResults.isEmpty());
    }
}

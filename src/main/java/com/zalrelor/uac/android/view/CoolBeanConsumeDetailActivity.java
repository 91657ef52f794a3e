/*
 * Shows two lists of records in a ViewPager: consumption on tab 0 and income (exchange) on tab 1,
 * with tab headers and a sliding underline cursor. selectTab points currentList, currentRecords
 * and currentAdapter at one tab, loads that tab's first page once, and installs a RefreshListener.
 * Record results come back through onRecordsLoaded, which reformats each record and either appends
 * it or prepends it to that tab's list. The number of records per request is derived from the
 * screen height, and consumeLoaded and incomeLoaded track which tabs have their first page.
 */
package com.zalrelor.uac.android.view;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CoolBeanConsumeDetailActivity extends HandlerActivity<CoolBeanConsumeDetailActivity> implements
View.OnClickListener {

    private static final int MSG_REFRESH_LIST = 17;
    private static final int MSG_RESET_TAB = 18;

    private static final int MSG_RCODE_ERROR = 19;
    private static final int MSG_CONSUME_RECORDS = 20;
    private static final int MSG_RESERVED_21 = 21;
    private static final int MSG_EXCHANGE_RECORDS = 22;

    private static final String TAG = "CoolBeanConsumeDetailActivity";
    /**
     * Heights in dp; computePageSize subtracts the header and footer from the screen and divides
     * by the item height.
     */
    private static int headerHeight = 48;
    private static int footerHeight = 48;
    private static int itemHeight = 54;

    private ViewPager pager;
    private TapPagerAdapter pagerAdapter;
    private LayoutInflater inflater;
    private List<View> pageViews;

    PullToRefreshListView consumeList;
    PullToRefreshListView incomeList;
    private PullToRefreshListView currentList;

    private TextView consumeTabText;
    private TextView incomeTabText;

    private RelativeLayout consumeTab;
    private RelativeLayout incomeTab;

    private ImageView cursorImage;
    private ActivityHandler mHandler;

    private LinkedList<Bundle> consumeRecords;
    private LinkedList<Bundle> incomeRecords;
    private LinkedList<Bundle> currentRecords;

    private ConsumeRecordAdapter consumeAdapter;
    private ConsumeRecordAdapter incomeAdapter;
    private ConsumeRecordAdapter currentAdapter;

    private View consumeView = null;
    private View incomeView = null;

    /**
     * Chooses which list RefreshListener and MSG_REFRESH_LIST act on; both selectTab and the tab
     * clicks update it.
     */
    private boolean showingConsume = true;

    private int screenHeight = 0;
    private float density = 0;
    /**
     * Records requested per page and the threshold for "has more"; stays 0 if density is not
     * positive.
     */
    private int pageSize = 0;

    private LoginInfo userInfo = null;

    /**
     * Set to true by the first scroll-to-end load of each tab, so selectTab requests the first
     * page only once per tab.
     */
    private boolean consumeLoaded = false;
    private boolean incomeLoaded = false;

    private int cursorWidth = 0;
    /**
     * Half the display width in pixels; the cursor slides between 0 and this x offset.
     */
    private int cursorOffset = 0;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.uac_coolbean_consume_detail);
        initTitle(R.string.uac_coolbean_title);

        initViews();
        measureCursor();

        mHandler = new ActivityHandler(this);
        this.setMessageHandler(mHandler);

        consumeTab.setOnClickListener(this);
        incomeTab.setOnClickListener(this);

        initPager();

        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        // screenHeight and density must be set before computePageSize runs, and pageSize before
        // selectTab sends the first request.
        screenHeight = this.getScreenMetrics().heightPixels;
        density = getResources().getDisplayMetrics().density;
        pageSize = computePageSize();
        userInfo = this.getConnection().getLoginInfo();
        // The lists must exist before initAdapters wraps them, and the adapters before selectTab
        // attaches them.
        consumeRecords = new LinkedList<Bundle>();
        incomeRecords = new LinkedList<Bundle>();
        consumeLoaded = false;
        incomeLoaded = false;
        initAdapters();
        selectTab(0);

        pager.setOnPageChangeListener(new ConsumeDetailPageListener(this));
    }

    private void measureCursor(){

        cursorImage = (ImageView) findViewById(R.id.iv_bottom_line);

        cursorWidth = cursorImage.getLayoutParams().width;
        Log.d("CoolBeanConsumeDetailActivity", "cursor imageview width=" + cursorWidth);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int displayWidth = dm.widthPixels;
        Log.d("CoolBeanConsumeDetailActivity", "screen width=" + displayWidth);
        // Example: a display 1080 pixels wide gives a cursor offset of 540.
        cursorOffset = (int) (displayWidth / 2.0);

    }

    /**
     * Tab 0 calls getConsumeRecords, and any other value calls getExchangeRecords. scrollTop is
     * handed to the callback so the result is later appended or prepended. Without login info,
     * only a toast is shown.
     */
    private void requestRecords(boolean scrollTop, int tabId, int offset, String atDate) {

        if (userInfo != null) {

            String uid = userInfo.getUid();
            String token = userInfo.getRtkt();

            if (tabId == 0) {
                getWsSession().getConsumeRecords(uid, token,"", offset, pageSize, 1,
                        new ConsumeRecordsCallback(CoolBeanConsumeDetailActivity.this, scrollTop));
            } else {
                getWsSession().getExchangeRecords(uid, token, "",offset, pageSize,1,
                        new IncomeRecordsCallback(CoolBeanConsumeDetailActivity.this, scrollTop));

            }
        } else {
            this.showLongToastResId(R.string.umgr_rcode_get_userinfo_failure);
        }
    }

    /**
     * Copies the code and message into the "rcode" and "rmsg" keys; a null ErrInfo gives an empty
     * bundle.
     */
    private Bundle buildBundle(ErrInfo errorInfo) {
        Bundle bundle = new Bundle();
        if (errorInfo != null) {
            bundle.putInt("rcode", errorInfo.getCode());
            bundle.putString("rmsg", errorInfo.getMessage());
        }
        return bundle;
    }

    private int computePageSize(){
        int pageSize = 0;
        if(density > 0){
            // Example: a height of 1920 pixels at density 3.0 is 640 dp; minus 48 and 48 leaves
            // 544, and 544 / 54 gives 10 records. Adding 0.5 rounds the dp value.
            int listHeight = (int) (screenHeight / density + 0.5f) - headerHeight
                    - footerHeight;
            if (listHeight > 0) {
                pageSize = listHeight / itemHeight;
            }
        }
        return pageSize;
    }

    private void initViews() {
        consumeTab = (RelativeLayout) this.findViewById(R.id.uac_coolbean_consume_tab_title);
        incomeTab = (RelativeLayout) this.findViewById(R.id.uac_coolbean_income_tab_title);
        consumeTabText = (TextView) consumeTab.findViewById(R.id.textView1);
        incomeTabText = (TextView) incomeTab.findViewById(R.id.textView2);
        cursorImage = (ImageView) this.findViewById(R.id.iv_bottom_line);
        pager = (ViewPager) findViewById(R.id.uac_coolbean_consuem_detail_pager);
    }

    private void initAdapters() {
        consumeAdapter = new ConsumeRecordAdapter(this, 0, consumeRecords);

        incomeAdapter = new ConsumeRecordAdapter(this, 1, incomeRecords);
    }

    private void initPager() {
        pageViews = new ArrayList<View>();
        inflater = this.getLayoutInflater();

        consumeView = inflater.inflate(R.layout.uac_consume_list, null);
        incomeView = inflater.inflate(R.layout.uac_income_list, null);

        pageViews.add(consumeView);
        pageViews.add(incomeView);

        pagerAdapter = new TapPagerAdapter(pageViews);
    }

    /**
     * Looks up the tab's list view again and re-attaches its adapter and a new refresh listener on
     * every call. The current* fields then point at that tab's data.
     */
    void selectTab(int index) {
        switch (index) {
        case 0:
            consumeList = (PullToRefreshListView) pageViews.get(index).findViewById(R.id.uac_tab_consume_list);
            consumeList.setAdapter(consumeAdapter);

            showingConsume = true;

            consumeTab.requestFocus();

            incomeTab.clearFocus();

            currentList = consumeList;
            currentRecords = consumeRecords;
            currentAdapter = consumeAdapter;

            updateTabFocus(0);

            int offset = currentRecords.size();

            if (!consumeLoaded) {
                // "Has more" stays off until the first page arrives; a full page turns it back on
                // in append*Records.
                consumeList.setHasMore(false);
                requestRecords(true, 0, 0,"");
            }
            currentList.setOnRefreshListener(new RefreshListener());
            animateCursor(0);
            break;
        case 1:
            incomeList = (PullToRefreshListView) pageViews.get(index).findViewById(R.id.uac_tab_income_list);
            incomeList.setAdapter(incomeAdapter);

            incomeTab.requestFocus();
            consumeTab.clearFocus();

            currentList = incomeList;
            currentRecords = incomeRecords;
            currentAdapter = incomeAdapter;

            showingConsume = false;

            updateTabFocus(1);
            offset = currentRecords.size();
            if (!incomeLoaded) {
                incomeList.setHasMore(false);
                requestRecords(true, 1, offset, "");
            }
            currentList.setOnRefreshListener(new RefreshListener());
            animateCursor(1);
            break;
        }
    }

    private void animateCursor(int currentIndex) {
        Animation animation = null;
        switch (currentIndex) {
        case 0:
            // The cursor slides from the income position back to 0, or from 0 to the offset.
            // setFillAfter keeps it at the end point after the 300 ms run.
            animation = new TranslateAnimation(cursorOffset, 0, 0, 0);
            break;
        case 1:
            animation = new TranslateAnimation(0, cursorOffset, 0, 0);
            break;
        }
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursorImage.startAnimation(animation);
    }

    /**
     * Ceiling of size / pageSize: for example, 23 records with pageSize 10 give 3 pages. A
     * pageSize of 0 gives 0.
     */
    private int computePageCount() {
        int pageCount = 0;
        if (pageSize > 0) {
            int count = currentRecords.size();
            if (count % pageSize == 0) {
                pageCount = count / pageSize;
            } else {
                pageCount = count / pageSize + 1;
            }
        }
        return pageCount;
    }

    private void updateTabFocus(int index) {
        switch (index) {
        case 0:
            consumeTab.setFocusable(true);
            incomeTab.setFocusable(false);
            // The unselected tab's label is dimmed to 0.6 alpha only on SDK levels above 11; below
            // that, only focusability changes.
            if (android.os.Build.VERSION.SDK_INT > 11) {
                consumeTabText.setAlpha(1.0f);
                incomeTabText.setAlpha(0.6f);
            }
            break;
        case 1:
            consumeTab.setFocusable(false);
            incomeTab.setFocusable(true);
            if (android.os.Build.VERSION.SDK_INT > 11) {
                consumeTabText.setAlpha(0.6f);
                incomeTabText.setAlpha(1.0f);
            }
            break;
        }
    }

    private String formatDate(long timestamp) {
        // SimpleDateFormat accepts the long as epoch milliseconds through Format.format(Object).
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(timestamp);
    }
    private String formatCompactDate(long timestamp) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(timestamp);
    }

    private DisplayMetrics getScreenMetrics() {

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm;
    }

    /**
     * Tab clicks only move the pager and update the focus styling and showingConsume.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.uac_coolbean_consume_tab_title:
            updateTabFocus(0);
            pager.setCurrentItem(0);
            showingConsume = true;
            break;
        case R.id.uac_coolbean_income_tab_title:
            updateTabFocus(1);
            pager.setCurrentItem(1);
            showingConsume = false;
            break;
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {
        case MSG_REFRESH_LIST:
            currentAdapter.notifyDataSetChanged();
            if (showingConsume) {
                // After refreshing the current adapter, selects in the visible list using that
                // list's getBottom() value.
                consumeList.setSelection(consumeList.getBottom());
            } else {
                incomeList.setSelection(incomeList.getBottom());
            }
            break;
        case MSG_RESET_TAB:
            // Re-runs the full tab-0 setup, including a first-page request if consume records have
            // not loaded.
            selectTab(0);
            break;
        case MSG_RCODE_ERROR:
            // Reads the code from the "rcode" key, the same key buildBundle writes.
            this.showLongToastResId(RcodeMessages.getStringResId(msg.getData().getInt(
                    "rcode")));
            break;
        case MSG_CONSUME_RECORDS:
            String consumeRecords = msg.getData().getString(
                    "consume_records");
            break;
        case MSG_EXCHANGE_RECORDS:
            String exchangeRecords = msg.getData().getString(
                    "exchange_records");
            break;
        }
    }

    /**
     * A null or empty result still shows its toast and is passed on, so the list can switch off
     * "has more" or end its refresh indicator.
     */
    void onRecordsLoaded(int tab, List<Bundle> records, boolean scrollTop){
        if(tab == 0){
            if (records == null || records.size() == 0) {
                showToastResId(R.string.uac_no_get_coolbean_consume);
            } 
            appendConsumeRecords(scrollTop, records);
        } else {
            if(records == null || records.size() == 0) {
                showToastResId(R.string.uac_no_get_coolbean_income);
            }
            appendIncomeRecords(scrollTop, records);
        }

    }
    /**
     * 追加消费记录
     */
    private void appendConsumeRecords(boolean scrollTop, List<Bundle> records) {
        // Scroll-to-end loads append to the tail. Example with pageSize 10: 7 records turn "has
        // more" off; a first load of 10 records sets consumeLoaded and turns it on.
        if (scrollTop) {
            if (records == null) {
                consumeList.setHasMore(false);
            } else {
                Iterator<Bundle> iter = records.iterator();
                while (iter.hasNext()) {
                    Bundle b = iter.next();
                    // Turns the yyyyMMddHHmmss date into display form, and puts the app name in 【】
                    // before the description.
                    b.putString("newDate", formatTime(b.getString("date")));
                    b.putString("description", "【"+b.getString("appname")+"】"+b.getString("description"));
                    consumeRecords.addLast(b);
                }
                consumeAdapter.notifyDataSetChanged();
                if (records.size() < pageSize) {
                    consumeList.setHasMore(false);
                }
                if (!consumeLoaded) {
                    consumeLoaded = true;
                    if (records.size() >= pageSize) {
                        consumeList.setHasMore(true);
                    }
                }
            }
        } else {
            // Refresh results skip any record whose exchangeid is already listed. Collecting with
            // addFirst and then prepending each one reverses the order twice: records a,b,c end up
            // at the head as a,b,c.
            if (records != null) {
                LinkedList<Bundle> array = new LinkedList<Bundle>();
                for (Bundle b : records) {
                    if (!containsRecord(consumeRecords, b)) {
                        b.putString("newDate", formatTime(b.getString("date")));
                        b.putString("description", "【"+b.getString("appname")+"】"+b.getString("description"));
                        array.addFirst(b);
                    }
                }
                if (array.size() > 0) {
                    for (Bundle r : array) {
                        consumeRecords.addFirst(r);
                    }
                    consumeAdapter.notifyDataSetChanged();
                }
                // Ends the pull indicator whether or not anything was added.
                consumeList.onRefreshComplete();
            } else {
                consumeList.onRefreshComplete();
            }
        }
    }
    /**
     * 追加收入记录
     */
    private void appendIncomeRecords(boolean scrollTop, List<Bundle> records) {
        // Same flow as the consume list, applied to incomeRecords, incomeAdapter and incomeList.
        if (scrollTop) {
            if (records == null) {
                incomeList.setHasMore(false);
            } else {
                Iterator<Bundle> iter = records.iterator();
                while (iter.hasNext()) {
                    Bundle b = iter.next();
                    b.putString("newDate", formatTime(b.getString("date")));
                    b.putString("description", "【"+b.getString("appname")+"】"+b.getString("description"));
                    incomeRecords.addLast(b);
                }
                incomeAdapter.notifyDataSetChanged();
                if (records.size() < pageSize) {
                    incomeList.setHasMore(false);
                }
                if (!incomeLoaded) {
                    incomeLoaded = true;
                    if (records.size() >= pageSize) {
                        incomeList.setHasMore(true);
                    }
                }

            }
        } else {
            if (records != null) {
                LinkedList<Bundle> array = new LinkedList<Bundle>();
                for (Bundle b : records) {
                    // Checks for duplicates by exchangeid, then reformats and collects the record
                    // in reverse so the prepend below restores the order.
                    if (!containsRecord(incomeRecords, b)) {
                        b.putString("newDate", formatTime(b.getString("date")));
                        b.putString("description", "【"+b.getString("appname")+"】"+b.getString("description"));
                        array.addFirst(b);
                    }
                }
                if (array.size() > 0) {
                    for (Bundle r : array) {
                        incomeRecords.addFirst(r);
                    }
                    incomeAdapter.notifyDataSetChanged();
                }
                // Ends the pull indicator whether or not anything was added.
                incomeList.onRefreshComplete();
            } else {
                incomeList.onRefreshComplete();
            }
        }
    }

    /**
     * Linear scan that compares exchangeid values with StringUtil.isEqual, so each incoming record
     * costs one pass over the list.
     */
    private boolean containsRecord(LinkedList<Bundle> records, Bundle newBundle) {
        boolean ret = false;
        Iterator<Bundle> iter = records.iterator();
        while (iter.hasNext()) {
            Bundle b = iter.next();
            if (StringUtil.isEqual(b.getString("exchangeid"),newBundle.getString("exchangeid"))){
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Turns a yyyyMMddHHmmss string into yyyy/MM/dd HH:mm. Text that fails to parse is logged and
     * returns an empty string.
     */
    private String formatTime(String timeStr) {
        String retTime = "";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        try {
            Date date = inputFormat.parse(timeStr);
            retTime = outputFormat.format(date);
        } catch (ParseException e) {
            LogUtils.error(TAG,"[date:]"+timeStr+"] formatTime error!" + e.getMessage());
        }
        return retTime;
    }

    @Override
    protected void onDestroy() {
        // Drops the handler reference before the base class tears down.
        mHandler = null;
        super.onDestroy();
    }

    /**
     * isHeader is forwarded as scrollTop. A header refresh asks for the next page at offset =
     * current size and appends it. Otherwise the request starts at offset 0, with the first
     * record's date when one exists, and new records are prepended.
     */
    class RefreshListener implements PullToRefreshListView.OnRefreshListener {
        @Override
        public void onRefresh(boolean isHeader) {
            // Computed before the branches; only header refreshes use it as the next-page offset.
            int offset = currentRecords.size();
            if (showingConsume) {
                if (isHeader) {
                    requestRecords(isHeader, 0, offset, "");
                } else {
                    if (currentRecords != null && currentRecords.size() > 0) {
                        Bundle b = currentRecords.getFirst();
                        requestRecords(isHeader, 0, 0, b.getString("date"));
                    } else {
                        requestRecords(isHeader, 0, 0, "");
                    }
                }
            } else {
                if (isHeader) {
                    requestRecords(isHeader, 1, offset, "");
                } else {
                    if (currentRecords != null && currentRecords.size() > 0) {
                        Bundle b = currentRecords.getFirst();
                        requestRecords(isHeader, 1, 0, b.getString("date"));
                    } else {
                        requestRecords(isHeader, 1, 0, "");
                    }
                }
            }
        }
    }
}

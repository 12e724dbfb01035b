/*
 * Shows the signed-in broker's posted loads as a scrolling list of cards, with paging,
 * pull-to-refresh and per-load actions, all driven by server requests through UploadManager. Each
 * request is tagged with an integer code, and every answer comes back through uploadFinished,
 * which branches on that code. On start the fragment gets the truck length and weight maps from
 * the cached app config, or fetches the config first (105). It then asks for the first page (108),
 * and scrolling to the last row asks for the next page (119), which is appended to the shared
 * myloads list. Delete (109), repost (110) and accept-quote (111) each reload the first page on
 * success. nextUrl carries the paging cursor between answers and requests, and isLoading,
 * showProgressDialog and destroyed coordinate the callbacks with the screen.
 */
package in.pridefen.myvyomi.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.pridefen.myvyomi.R;
import in.pridefen.myvyomi.VApplication;
import in.pridefen.myvyomi.data.AppConfig;
import in.pridefen.myvyomi.data.MyLoad;
import in.pridefen.myvyomi.utils.CommonLib;
import in.pridefen.myvyomi.utils.ImageLoader;
import in.pridefen.myvyomi.utils.OnLoadMoreListener;
import in.pridefen.myvyomi.utils.UploadManager;
import in.pridefen.myvyomi.utils.UploadManagerCallback;
import in.pridefen.myvyomi.utils.VCircularImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class MyLoadsFragment extends Fragment implements UploadManagerCallback {
    public static final String TAG = MyLoadsFragment.class.getSimpleName();
    private View mView;
    private RecyclerView mRecyclerView;
    private Activity mActivity;
    private SharedPreferences prefs;
    /**
     * Paging cursor taken from the second element of a page answer. loadData sends it as the
     * startDate parameter. Null, or the text "null", means there is no further page.
     */
    private String nextUrl;
    /**
     * Reset to 0 by every loadData call and read only by the log line in loadMoreData.
     */
    private long nextdate;
    /**
     * Fragment-level guard against asking for a second page while one is pending. loadMoreData
     * sets it, and the last line of uploadFinished clears it after an answer of any request code.
     */
    private boolean isLoading = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyLoads_Adapter myLoadsAdapter;
    /**
     * The list the adapter reads by position. setUpreclerview clears and refills this same
     * instance, and next-page answers append to it, so the adapter never holds a copy of its own.
     */
    private ArrayList<MyLoad> myloads;
    ImageView mEmptyStateImage;
    TextView mEmptyStateMessage;
    LinearLayout mListViewFooter;
    private ProgressBar loadMoreProgressBar;
    /**
     * Maps a load's raw vehicle length value to its display text. It comes from the app config and
     * is read while binding rows, so it must be set before the first page arrives.
     */
    private TreeMap<String, String> truckLengthTreeMap;
    /**
     * Same as truckLengthTreeMap, but for vehicle weight.
     */
    private TreeMap<String, String> truckWeightTreeMap;
    private ProgressDialog progressDialog;
    private Dialog dialog;
    boolean edit = false;
    VApplication vapp;
    ImageLoader loader;
    int counter = 0;
    private int width, height;
    /**
     * Set in onDestroy. Answers can arrive after the views are gone, so uploadFinished checks this
     * flag before touching any view or starting another request.
     */
    private boolean destroyed = false;
    /**
     * Request code that onActivityResult accepts, together with RESULT_OK, as a finished edit. A
     * match reloads the first page.
     */
    private final int EDIT_LOAD_CODE = 150;
    /**
     * When true, loadData shows a blocking progress dialog. Swipe refresh and load-more set it to
     * false because they have their own spinners. First-page and next-page answers set it back to
     * true.
     */
    private boolean showProgressDialog = true;

    /**
     * Inflates with attachToRoot false because the fragment manager attaches the returned view
     * itself. Also reports the screen view to the application's analytics helper.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_loads, container, false);
        ((VApplication) getActivity().getApplication()).getMixPanelHelper().trackMyLoads();
        return mView;
    }

    /**
     * Setup order matters here. mActivity and prefs must exist before getStaticData, because
     * loadData reads the user id from prefs. The callback must be registered before any request
     * goes out, or an early answer would be missed. The views must be found before any answer can
     * reach uploadFinished.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        prefs = mActivity.getSharedPreferences("application_settings",
                Context.MODE_PRIVATE);
        // Registers for answers to every request made below. onDestroy removes the registration
        // again.
        UploadManager.addCallback(this);

        intialiseView();
        // vapp must be assigned before getStaticData, which reads the app config from it and may
        // start the first request.
        vapp = (VApplication) getActivity().getApplication();
        getStaticData();

        // Image loader used for broker photos on quote cards. It is created after getStaticData,
        // but it is only needed once rows bind.
        loader = new ImageLoader(getActivity(), vapp);
        // width sets the footer height (width / 5) and, together with height, bounds the broker
        // images. For example, a 1080-pixel-wide screen gives a 216-pixel footer.
        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        destroyed = false;

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Suppresses the blocking dialog, since the swipe spinner already shows progress.
                // The 108 answer stops the spinner and sets the flag back to true.
                showProgressDialog = false;
                if (myLoadsAdapter != null) {
                    myLoadsAdapter.notifyDataSetChanged();
                }
                // A null argument always makes loadData ask for the first page with code 108, so a
                // refresh replaces the list rather than extending it.
                loadData(null);
            }
        });
    }

    /**
     * Finds the list views, sets the empty-state image and text once, and gives the RecyclerView
     * its layout manager.
     */
    private void intialiseView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycleView);
        // The adapter constructor casts getLayoutManager() to LinearLayoutManager, so this must be
        // set before any adapter is created.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mEmptyStateImage = (ImageView) mView.findViewById(R.id.emptyStateImage);
        mEmptyStateMessage = (TextView) mView.findViewById(R.id.emptyStateMessage);
        mEmptyStateImage.setImageResource(R.drawable.no_load);
        mEmptyStateMessage.setText(getString(R.string.no_load_available));

        loadMoreProgressBar = (ProgressBar) mView.findViewById(R.id.loadMoreProgressBar);
    }

    /**
     * Rebuilds the list from a first-page answer. It copies the loads into myloads, optionally
     * adds a spinner footer, installs a fresh adapter, switches between the empty state and the
     * list, and wires load-more.
     */
    private void setUpreclerview(ArrayList<MyLoad> myLoadsList) {
        // Keeps the same list instance when one exists, because the adapter and the next-page code
        // both read myloads directly.
        if (myloads != null) {
            myloads.clear();
        } else {
            myloads = new ArrayList<>();
        }
        if (myLoadsList != null) {
            myloads.addAll(myLoadsList);
        }
        // Builds a footer only when nextUrl names a further page. The footer is a white horizontal
        // strip, one fifth of the screen width tall, holding a small spinner tagged "progress".
        if (nextUrl != null && !nextUrl.equalsIgnoreCase("null")) {
            mListViewFooter = new LinearLayout(mActivity.getApplicationContext());
            mListViewFooter.setBackgroundResource(R.color.white);
            mListViewFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, width / 5));
            mListViewFooter.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            mListViewFooter.setOrientation(LinearLayout.HORIZONTAL);
            ProgressBar pbar = new ProgressBar(mActivity.getApplicationContext(), null, android.R.attr.progressBarStyleSmallInverse);
            mListViewFooter.addView(pbar);
            pbar.setTag("progress");
            pbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mRecyclerView.addView(mListViewFooter);
        }

        // A new adapter for every first page. Its constructor replaces the RecyclerView's scroll
        // listener, so the adapter's own load-more flag starts out false.
        myLoadsAdapter = new MyLoads_Adapter(mActivity);
        mRecyclerView.setAdapter(myLoadsAdapter);
        // With zero loads, the empty-state container is shown and the whole swipe layout is
        // hidden. With one or more loads, the reverse happens.
        if (myLoadsList.size() == 0) {
            mView.findViewById(R.id.empty_state_container).setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.empty_state_container).setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }

        // Called by the adapter when the last row comes into view. If no page request is pending
        // and the network is up, it asks for the next page. When offline, it shows the no-internet
        // dialog and re-arms the adapter so a later scroll can try again.
        myLoadsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    if (CommonLib.isNetworkAvailable(getActivity())) {
                        loadMoreData();
                    } else {
                        CommonLib.showsnoInternetDialog(getActivity(), getString(R.string.no_internet));
                        myLoadsAdapter.setLoaded();
                    }
                } else
                    mRecyclerView.removeView(mListViewFooter);
            }
        });

    }

    /**
     * Builds the broker's load-history URL and picks the request code. Code 108 means a first page
     * that replaces the list, and 119 means a following page that is appended to it.
     */
    private void loadData(String url) {
        nextdate = 0;
        if (showProgressDialog)
            progressDialog = ProgressDialog.show(getContext(), null, getResources().getString(R.string.loading_loads));
        // Falls back to 0 when no user id is stored, so the URL is still built with broker 0.
        int userId = prefs.getInt("userId", 0);
        StringBuilder requestUrl = new StringBuilder();
        // For userId 42 this gives SERVER_URL + "broker/42/marketload/history?userId=42".
        requestUrl.append(CommonLib.SERVER_URL).append("broker/").append(userId).append("/marketload/history?userId=").append(userId);
        // A first page is requested when no url is passed or no cursor is held. Otherwise, with a
        // cursor c, the URL gains "&startDate=c" and goes out as 119.
        if (url == null || url.isEmpty() || (nextUrl == null || nextUrl.isEmpty())) {
            UploadManager.fetchDataFromServer(108, requestUrl.toString());
        } else {
            requestUrl.append("&startDate=").append(nextUrl);
            UploadManager.fetchDataFromServer(119, requestUrl.toString());// loadmore
        }

    }

    /**
     * Deletes one load with a ledger reason of NOT_AVAILABLE, sent as JSON in the query string,
     * under code 109. On success uploadFinished reloads the first page. The binding code greys out
     * cards whose delete reason is that same value.
     */
    private void deleteLoad(int loadId) {
        progressDialog = ProgressDialog.show(getContext(), null, getResources().getString(R.string.deleting_load));
        int userId = prefs.getInt("userId", 0);
        String url = CommonLib.SERVER_URL + "broker/" + userId + "/marketload/" + loadId + "?ledgerOnDelete={\"entityDeleteReason\":\"NOT_AVAILABLE\"}";
        UploadManager.deleteDataFromServer(109, url);
    }

    /**
     * Reposts one load by POSTing an empty body to its repost path under code 110. Success reloads
     * the first page.
     */
    private void repostLoad(int loadId) {
        progressDialog = ProgressDialog.show(getContext(), null, getResources().getString(R.string.reposting_load));
        int userId = prefs.getInt("userId", 0);
        String url = CommonLib.SERVER_URL + "broker/" + userId + "/marketload/" + loadId + "/repost";
        UploadManager.postDataToServer(110, url, "");
    }

    /**
     * Assigns a quote to a load. The quote id travels in the query string and the POST body is
     * empty. Code 111 on success shows a toast and reloads, which is how the card's accepted state
     * appears.
     */
    private void accept_Quote(int loadId, int quoteId) {
        progressDialog = ProgressDialog.show(getContext(), null, getResources().getString(R.string.accepting_quote));
        JSONObject obj = new JSONObject();
        try {
            obj.put("load_id", loadId);
            obj.put("quote_id", quoteId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int userId = prefs.getInt("userId", 0);
        // For example, userId 42, loadId 5 and quoteId 9 give SERVER_URL +
        // "broker/42/marketload/5/assignquote?quoteId=9".
        String url = CommonLib.SERVER_URL + "broker/" + userId + "/marketload/" + loadId + "/assignquote?quoteId="+quoteId;
        UploadManager.postDataToServer(111, url, "");
    }

    /**
     * Starts a next-page request when a cursor is held. It marks the fragment as loading, swaps
     * the blocking dialog for the bottom progress bar, and hands the cursor to loadData, which
     * sends it as startDate under code 119.
     */
    private void loadMoreData() {
        if (nextUrl != null) {
            isLoading = true;
            if (nextUrl != null && !nextUrl.equalsIgnoreCase("null")) {
                showProgressDialog = false;
                loadMoreProgressBar.setVisibility(View.VISIBLE);
                loadData(nextUrl);
            }
            CommonLib.VLog("load more", "LOADURL " + nextUrl + "&startDate=" + nextdate);
        }
    }

    /**
     * destroyed is set first, so answers arriving after this point skip all view work. The dialog
     * is dismissed and the callback unregistered before the base teardown.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        UploadManager.removeCallback(this);
        super.onDestroy();
    }

    @Override
    public void uploadStarted(int requestType, Object data) {

    }

    /**
     * Single entry point for every server answer. It first dismisses any dialog and hides the
     * bottom bar, then handles the answer by request code. Successful answers are expected as an
     * Object[] of length 3; for list answers, its first element is itself an Object[] holding the
     * load list and then the cursor.
     */
    @Override
    public void uploadFinished(int requestType, Object data, boolean status, String errorMessage) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (!destroyed) {
            loadMoreProgressBar.setVisibility(View.GONE);
        }

        // First-page answer. nextUrl is cleared before the body is read, so a failed answer leaves
        // the old rows on screen but stops paging until the next reload.
        if (requestType == 108 && !destroyed) { // load data
            if (!destroyed) {
                mSwipeRefreshLayout.setRefreshing(false);
                showProgressDialog = true;
                nextUrl = null;
                // For example, a successful answer [[list, c], x, y] rebuilds the list from `list`
                // and stores c as the cursor. An answer with status false leaves both unchanged.
                if (status && ((Object[]) data).length == 3) {
                    Object[] response =(Object[]) ((Object[]) data)[0];
                    setUpreclerview(((ArrayList<MyLoad>) response[0]));
                    if (response[1] != null) {
                        // A cursor that arrives as the text "null" is kept as is, and the "null"
                        // checks in setUpreclerview and loadMoreData then treat it as no further
                        // page.
                        nextUrl = String.valueOf(response[1]);
                    } else {
                        nextUrl = null;
                    }
                }
            }
        } else if (requestType == 119 && !destroyed) { // load more data
            // A next page that arrives before this fragment's first page answers the screen it
            // replaced, and is dropped.
            if (!destroyed && myLoadsAdapter != null) {
                mSwipeRefreshLayout.setRefreshing(false);
                showProgressDialog = true;
                // Clears the adapter's own load-more flag, so reaching the last item, new or the
                // same after a failure, can trigger the next page.
                myLoadsAdapter.setLoaded();
                if (status && ((Object[]) data).length == 3) {
                    Object[] response = (Object[]) ((Object[]) data)[0];
                    // Appends in place to the list the adapter already reads, so only a notify is
                    // needed, not a new adapter.
                    myloads.addAll(((ArrayList<MyLoad>) response[0]));
                    // Every position is its own view type, so each pooled holder fits just one
                    // row. The pool is emptied before the rows are rebound.
                    mRecyclerView.getRecycledViewPool().clear();
                    myLoadsAdapter.notifyDataSetChanged();
                    if (response[1] != null)
                        nextUrl = String.valueOf(response[1]);
                    else
                        nextUrl = null;
                }

            }
        } else if (requestType == 109 && !destroyed) { // delete load
            // A delete that fails only loses its dialog. A successful one toasts and asks for a
            // fresh first page, which uses the blocking dialog if showProgressDialog is true.
            if (status) {
                Toast.makeText(getContext(), "Load successfully deleted", Toast.LENGTH_SHORT).show();
                loadData(null);
            }
        } else if (requestType == 107 && !destroyed) { // edit load
            if (status) {
                Toast.makeText(getContext(), "Load successfully edited", Toast.LENGTH_SHORT).show();
                loadData(null);
            }
        } else if (requestType == 110 && !destroyed) { // repost load
            if (status) {
                Toast.makeText(getContext(), "Load successfully reposted", Toast.LENGTH_SHORT).show();
                loadData(null);
            }
        } else if (requestType == 111 && !destroyed) { // accept quote
            if (status) {
                Toast.makeText(getContext(), "Quote successfully accepted. Load moved to order history", Toast.LENGTH_SHORT).show();
                loadData(null);
            }
        } else if (requestType == 106 && !destroyed) {
            if (status) {
                loadData(null);
            }
        } else if (requestType == 105 && prefs.getInt("userId", 0) != 0) {
            // Checks that the first element really is an AppConfig before the cast. Any other
            // shape is ignored, and no list request is made.
            if (status && ((Object[]) data).length == 3 && ((Object[]) data)[0] instanceof AppConfig) {
                vapp.setAppConfig((AppConfig) ((Object[]) data)[0]);
                if (!destroyed) {
                    truckLengthTreeMap = vapp.getAppConfig().getmTruckLengthMap();
                    truckWeightTreeMap = vapp.getAppConfig().getmTruckWeightMap();
                    loadData(null);
                }
            }
        }
        // Runs after every branch, so any answer, including an unrelated action's, re-opens the
        // fragment to load-more requests.
        isLoading = false;
    }


    /**
     * Makes sure the truck length and weight maps are present before any row is bound. With a
     * cached config, the maps are copied and the first page is requested now. Otherwise the config
     * is fetched, and the 105 branch of uploadFinished makes the list request. If that fetch
     * fails, no list is requested.
     */
    private void getStaticData() {

        if (vapp.getAppConfig() != null) {
            truckLengthTreeMap = vapp.getAppConfig().getmTruckLengthMap();
            truckWeightTreeMap = vapp.getAppConfig().getmTruckWeightMap();
            loadData(null);
        } else {
            appConfig();
        }
    }

    /**
     * Fetches the shared lookup data under code 105. The answer is stored in the application so
     * later screens can skip this request.
     */
    private void appConfig() {

        String url = CommonLib.SERVER_URL + "util/data";
        UploadManager.fetchDataFromServer(105, url);
    }

    private void cancelLoad(Activity activity, int post_id, int broker_id) {

    }

    private void _show_dismiss_Dialog(final FragmentActivity activity, String s, JSONObject mixPanelData) {

    }

    /**
     * Shows the three-dot menu for one load. Edit opens NewLoadActivity with the load and an
     * is_edit flag, and repost calls repostLoad. Menu items are set by position: for PLACED loads
     * items 0 and 1 are hidden and item 3 is disabled; for any other status item 0 is shown and
     * enabled, and items 1 and 3 are hidden. So the menu resource needs at least four items.
     */
    private void showPopupWindow(View v, final Activity activity, final MyLoad loadObject) {
        PopupMenu popup = new PopupMenu(activity, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.pop_up_window, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.textview_edit:
                        Intent intent = new Intent(getActivity(), NewLoadActivity.class);
                        // putExtra with a custom object only compiles if MyLoad is Parcelable or
                        // Serializable. The receiving screen gets the load through that route.
                        intent.putExtra("loadObject", loadObject);
                        intent.putExtra("is_edit", true);
                        mActivity.startActivity(intent);
                        break;
                    case R.id.textview_repost:
                        repostLoad(loadObject.getId());
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        if (loadObject.getLoadStatus().equals("PLACED")) { // placed load
            popup.getMenu().getItem(0).setVisible(false);
            popup.getMenu().getItem(1).setVisible(false);
            popup.getMenu().getItem(3).setEnabled(false);
        } else { // open load
            popup.getMenu().getItem(0).setVisible(true);
            popup.getMenu().getItem(0).setEnabled(true);
            popup.getMenu().getItem(1).setVisible(false);
            popup.getMenu().getItem(3).setVisible(false);
        }
        popup.show();
    }


    /**
     * Builds one quote card per entry of loadQuoteDtoList inside the given container. quote_id is
     * the load's accepted quote id, or "" when there is none. id is the load id used when
     * accepting, and broker_id is sent as viewer_id when a broker profile is opened.
     */
    private void setUplaosdata(String quote_id, final int id, final int broker_id, Context context, final List<MyLoad.LoadQuoteDtoListBean> loadQuoteDtoList, LinearLayout linearLayout_subload) {
        // Emptied first, so binding the same row again does not stack a second set of cards.
        linearLayout_subload.removeAllViews();
        try {
            for (int i = 0; i < loadQuoteDtoList.size(); i++) {
                // Copy of the loop index for the click listeners below, which read the quote list
                // when tapped rather than when built.
                final int finalI = i;
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final CardView quoteCard = (CardView) layoutInflater.inflate(R.layout.sub_cellmyloads, null);
                // Each card's id is its index in the list, 0 for the first quote, 1 for the
                // second, and so on.
                quoteCard.setId(i);
                TextView quote_time = (TextView) quoteCard.findViewById(R.id.quote_time);
                TextView quote_amount = (TextView) quoteCard.findViewById(R.id.quote_amount);
                TextView tv_user_name = (TextView) quoteCard.findViewById(R.id.tv_user_name);
                tv_user_name.setText(loadQuoteDtoList.get(i).getBrokerName());
                TextView tv_rate = (TextView) quoteCard.findViewById(R.id.tv_rate);
                TextView advance_amount = (TextView) quoteCard.findViewById(R.id.advance_amount);
                VCircularImageView mBrokerImage = (VCircularImageView) quoteCard.findViewById(R.id.broker_image);
                // A missing rating shows the not-available text instead of the string "null".
                if (loadQuoteDtoList.get(i).getRating() != null)
                    tv_rate.setText(loadQuoteDtoList.get(i).getRating() + "");
                else
                    tv_rate.setText(getResources().getString(R.string.not_available));

                // Tapping the broker photo records the visit and opens that broker's profile. The
                // quoting broker's id, image and name are passed, and the load owner is passed as
                // viewer_id.
                mBrokerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getActivity(), VyomiProfileActivity.class);
                        vapp.getMixPanelHelper().trackVyomiProfile(String.valueOf(loadQuoteDtoList.get(finalI).getBrokerId()));
                        intent.putExtra("broker_id", String.valueOf(loadQuoteDtoList.get(finalI).getBrokerId()));
                        intent.putExtra("broker_image", loadQuoteDtoList.get(finalI).getImageUrl());
                        intent.putExtra("broker_name", loadQuoteDtoList.get(finalI).getBrokerName());
                        intent.putExtra("viewer_id", String.valueOf(broker_id));
                        startActivity(intent);
                    }
                });

                try {
                    String quote_amount_value, advance_quote_amount_value;
                    quote_amount_value = String.valueOf(loadQuoteDtoList.get(i).getQuoteAmount());
                    advance_quote_amount_value = String.valueOf(loadQuoteDtoList.get(i).getQuoteAdvance());
                    if (!quote_amount_value.equals("")) {
                        quote_amount.setText(CommonLib.formatInRs(loadQuoteDtoList.get(i).getQuoteAmount()));
                    } else {
                        quote_amount.setText(getResources().getString(R.string.not_available));
                    }
                    // An image URL counts only if it is non-null, non-empty and not the text
                    // "null". Otherwise the default user drawable is shown.
                    if (loadQuoteDtoList.get(i).getImageUrl() != null && !loadQuoteDtoList.get(i).getImageUrl().isEmpty() && !loadQuoteDtoList.get(i).getImageUrl().equals("null")) {
                        loader.setImageFromUrlOrDisk(loadQuoteDtoList.get(i).getImageUrl(), mBrokerImage, "", width,
                                height, false);
                    } else {
                        mBrokerImage.setImageDrawable(getResources().getDrawable(R.drawable.user));
                    }

                    if (!advance_quote_amount_value.equals("")) {
                        advance_amount.setText(CommonLib.formatInRs(loadQuoteDtoList.get(i).getQuoteAdvance()));

                    } else {
                        advance_amount.setText(getResources().getString(R.string.not_available));
                    }
                    long date = loadQuoteDtoList.get(i).getAddedDate();

                    quote_time.setText(CommonLib.convertLongtoDate(date));
                } catch (NumberFormatException nf) {
                    nf.printStackTrace();
                } catch (NullPointerException np) {
                    np.printStackTrace();
                }
                final TextView accept_ = (TextView) quoteCard.findViewById(R.id.accept_);
                final ImageView iv_accept = (ImageView) quoteCard.findViewById(R.id.iv_accept);
                final ImageView iv_call = (ImageView) quoteCard.findViewById(R.id.call_image);
                LinearLayout supplier_call_layout = (LinearLayout) quoteCard.findViewById(R.id.supplier_call_layout);
                // The card is added before its accept and call views are styled, so a card is
                // shown even if that styling fails later in the loop.
                linearLayout_subload.addView(quoteCard);
                final LinearLayout accept_layout = (LinearLayout) quoteCard.findViewById(R.id.accept_layout);
                final FrameLayout frame_layout = (FrameLayout) quoteCard.findViewById(R.id.frame_layout);
                String current_quote_id = String.valueOf(loadQuoteDtoList.get(i).getId());
                // Only loads with an accepted quote are restyled. Every card's accept control is
                // disabled. The accepted card keeps calling enabled and is drawn in the primary
                // colour, while the others are greyed out with calling disabled. For example, with
                // quote_id "7" and cards for quotes 7 and 9, card 7 reads accepted and card 9 is
                // grey. With quote_id "", all cards stay as inflated and can be accepted.
                if (!quote_id.equals("")) {
                    if (quote_id.equals(current_quote_id)) {//If quote id equal to current quote id
                        CommonLib.enableDisableView(accept_layout, false);
                        CommonLib.enableDisableView(supplier_call_layout, true);
                        accept_.setTextColor(getResources().getColor(R.color.colorPrimary));
                        accept_.setText(getResources().getString(R.string.accepted));
                        iv_accept.setImageDrawable(getResources().getDrawable(R.drawable.close));
                        quote_amount.setTextColor(getResources().getColor(R.color.colorPrimary));
                        advance_amount.setTextColor(getResources().getColor(R.color.colorPrimary));
                        frame_layout.setBackgroundColor(getResources().getColor(R.color.tranparent));
                    } else {
                        CommonLib.enableDisableView(accept_layout, false);
                        CommonLib.enableDisableView(supplier_call_layout, false);

                        accept_.setTextColor(getResources().getColor(R.color.text_color_gray));
                        iv_accept.setImageDrawable(getResources().getDrawable(R.drawable.close));
                        iv_accept.setColorFilter(getResources().getColor(R.color.semitranparent), PorterDuff.Mode.MULTIPLY);
                        iv_call.setColorFilter(getResources().getColor(R.color.semitranparent), PorterDuff.Mode.MULTIPLY);
                        quote_amount.setTextColor(getResources().getColor(R.color.text_color_gray));
                        advance_amount.setTextColor(getResources().getColor(R.color.text_color_gray));
                        frame_layout.setBackgroundColor(getResources().getColor(R.color.semitranparent));
                    }
                }
                // Sends this card's quote for this load, and the 111 answer reloads the list.
                accept_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accept_Quote(id, loadQuoteDtoList.get(finalI).getId());
                    }
                });
                // Calls the quoting broker only when a contact number is present. Otherwise the
                // tap does nothing.
                supplier_call_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phone_number = loadQuoteDtoList.get(finalI).getContactNumber();
                        String supplier_name = loadQuoteDtoList.get(finalI).getBrokerName();
                        if (phone_number != null && !phone_number.equals("")) {
                            vapp.getMixPanelHelper().trackVyomiCallFromQuotes(String.valueOf(loadQuoteDtoList.get(finalI).getBrokerId()));
                            CommonLib.callPhone(phone_number, supplier_name, getActivity(), new CommonLib.CallInterface() {
                                @Override
                                public void onCall() {

                                }
                            });
                        }
                    }
                });
                // A click listener makes the card clickable, so a tap on it is used up by the card
                // itself.
                quoteCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


    private void unsign_Quote(int _id) {
    }

    /**
     * Reloads the first page only for the edit request code with RESULT_OK. Other results are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EDIT_LOAD_CODE && resultCode == Activity.RESULT_OK) {
            loadData(null);// reload after a successful edit
        }
    }

    /**
     * Adapter over the fragment's myloads list. It draws each load as a card, wires that card's
     * actions back to the fragment's request methods, and runs the scroll trigger for the next
     * page.
     */
    class MyLoads_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The adapter's own load-more latch, separate from the fragment's isLoading. The scroll
         * listener sets it, and only setLoaded clears it.
         */
        private boolean isLoading;
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;
        private OnLoadMoreListener mOnLoadMoreListener;
        Activity fragmentActivity;

        public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
            this.mOnLoadMoreListener = mOnLoadMoreListener;
        }

        /**
         * The activity is kept for later use. The real work is swapping the RecyclerView's scroll
         * listener for one tied to this adapter's latch.
         */
        public MyLoads_Adapter(Activity activity) {
            fragmentActivity = activity;
            // Depends on intialiseView having set a LinearLayoutManager. Another layout manager
            // would fail this cast.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView
                    .getLayoutManager();

            // Fires once each time the last row becomes visible. For example, with 20 rows it
            // fires when position 19 is visible, then waits for setLoaded. The adapter this one
            // replaces takes its listener with it.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    if (!isLoading
                            && ((lastVisibleItem == totalItemCount - 1))) {
                        isLoading = true;
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }

        /**
         * Returning the position gives every row its own view type, so a holder is only ever
         * reused for the same position. onCreateViewHolder inflates the same layout whatever the
         * type.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.cell_myloads, parent, false);
            return new UserViewHolder(view, getActivity());
        }

        /**
         * Fills one card from myloads at this position: route labels, truck text, times, price,
         * and either the open-load quote section or the placed-load driver section. It also wires
         * taps for maps, quotes, delete, menu and calling.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     final int position) {

            if (holder instanceof UserViewHolder) {
                String source_address = "", destination_address = "";
                final MyLoad currentLoad = myloads.get(position);
                final UserViewHolder userViewHolder = (UserViewHolder) holder;

                // Locality label and the first part of the map address. For example, locality "A"
                // with district "B" gives address "A, B". Without a locality the label shows "-",
                // which is then replaced by the city text below.
                if (currentLoad.getSourceDistrictLocality() != null) {
                    userViewHolder.sourceLocalityTextView.setText(currentLoad.getSourceDistrictLocality());
                    source_address = currentLoad.getSourceDistrictLocality() + ", ";
                } else {
                    userViewHolder.sourceLocalityTextView.setText("-");
                }
                // Prefers the district over the plain source name for both the city label and the
                // address.
                if (currentLoad.getSourceDistrict() != null) {
                    userViewHolder.sourceCityTextView.setText(currentLoad.getSourceDistrict());
                    source_address = source_address + currentLoad.getSourceDistrict();
                } else if (currentLoad.getSource() != null) {
                    userViewHolder.sourceCityTextView.setText(currentLoad.getSource());
                    source_address = source_address + currentLoad.getSource();
                }
                if (userViewHolder.sourceLocalityTextView.getText().toString().equals("-")) {
                    userViewHolder.sourceLocalityTextView.setText(userViewHolder.sourceCityTextView.getText().toString());
                }
                // Same rules as the source side, applied to the destination.
                if (currentLoad.getDestinationDistrictLocality() != null) {
                    userViewHolder.destinationLocalityTextView.setText(currentLoad.getDestinationDistrictLocality());
                    destination_address = currentLoad.getDestinationDistrictLocality() + ", ";
                } else {
                    userViewHolder.destinationLocalityTextView.setText("-");
                }
                if (currentLoad.getDestinationDistrict() != null) {
                    userViewHolder.destinationCityTextView.setText(currentLoad.getDestinationDistrict());
                    destination_address = destination_address + currentLoad.getDestinationDistrict();
                } else if (currentLoad.getDestination() != null) {
                    userViewHolder.destinationCityTextView.setText(currentLoad.getDestination());
                    destination_address = destination_address + currentLoad.getDestination();
                }
                if (userViewHolder.destinationLocalityTextView.getText().toString().equals("-")) {
                    userViewHolder.destinationLocalityTextView.setText(userViewHolder.destinationCityTextView.getText().toString());
                }
                // A load without a quote list counts as zero quotes, which disables the quote
                // toggle and hides the reply icon.
                final int quoteCount;
                if (currentLoad.getLoadQuoteDtoList() == null) {
                    quoteCount = 0;
                } else {
                    quoteCount = currentLoad.getLoadQuoteDtoList().size();
                }

                final String finalSourceAddress = source_address;
                final String finalDestinationAddress = destination_address;
                userViewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the maps app's directions screen from the source address to the
                        // destination address built above.
                        String uri = "http://maps.google.com/maps?saddr=" + finalSourceAddress + "&daddr=" + finalDestinationAddress;
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    }
                });

                userViewHolder.iv_quote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles only when the load has quotes. is_hidden starts true and means
                        // the next tap will show the panel.
                        if (quoteCount > 0) {
                            if (userViewHolder.is_hidden) {
                                userViewHolder.linearLayout_subload.setVisibility(View.VISIBLE);
                                userViewHolder.is_hidden = false;
                            } else {
                                userViewHolder.is_hidden = true;
                                userViewHolder.linearLayout_subload.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                // Truck text is the type with a capital first letter, then the length and weight
                // labels. For example, "OPEN" becomes "Open". Length and weight are looked up in
                // the maps from the app config.
                String vahicle_type = "";

                if (currentLoad.getVehicleType() != null) {
                    vahicle_type = currentLoad.getVehicleType();
                } else {
                    vahicle_type = "";
                }

                String vehicleLengthValue = "";
                if (currentLoad.getVehicleLength() != null && !currentLoad.getVehicleLength().equalsIgnoreCase("null")) {
                    String vehicleLength = currentLoad.getVehicleLength();
                    vehicleLengthValue = truckLengthTreeMap.get(vehicleLength);
                }
                String vehicleWeightValue = "";
                if (currentLoad.getVehicleWeight() != null && !currentLoad.getVehicleWeight().equalsIgnoreCase("null")) {
                    String vehicleWeight = currentLoad.getVehicleWeight();
                    vehicleWeightValue = truckWeightTreeMap.get(vehicleWeight);
                }
                if (vahicle_type.length() > 0) {
                    vahicle_type = vahicle_type.substring(0, 1).toUpperCase() + vahicle_type.substring(1).toLowerCase();
                }
                userViewHolder.tv_trucktype.setText(vahicle_type + " " + vehicleLengthValue + " " + vehicleWeightValue);

                if (currentLoad.getPlacementDate() != 0) {
                    userViewHolder.tv_loadtime.setText(CommonLib.convertLongtoDate(currentLoad.getPlacementDate()));
                }
                if (currentLoad.getCargoTypeName() != null && currentLoad.getCargoTypeName().length() > 0) {
                    userViewHolder.tv_cargotype.setText(currentLoad.getCargoTypeName());
                } else {
                    userViewHolder.tv_cargotype.setText("");
                }
                // The price string is parsed as a float and truncated toward zero before
                // formatting, so "12500.75" is shown as the rupee form of 12500.
                if (currentLoad.getQuoteAmount() != null && !currentLoad.getQuoteAmount().equalsIgnoreCase("null")) {
                    userViewHolder.tv_expectedprice.setText(CommonLib.formatInRs((int) Float.parseFloat(currentLoad.getQuoteAmount())));
                } else {
                    userViewHolder.tv_expectedprice.setText("-");
                }
                final int id = currentLoad.getId();
                final int broker_id = currentLoad.getBrokerId();
                // Stays "" when the load has no accepted quote, or when the id is the text "null".
                // An empty value makes setUplaosdata skip all accepted and greyed styling.
                String quote_id = "";
                if (currentLoad.getQuoteId() != null && !currentLoad.getQuoteId().equalsIgnoreCase("null")) {
                    quote_id = currentLoad.getQuoteId();
                }
                String vyomiName = null, vyomiNumber = null;
                if (currentLoad.getVyomiContactDetail() != null) {
                    MyLoad.ContactDetails vyomiContactDetails = currentLoad.getVyomiContactDetail();
                    vyomiName = vyomiContactDetails.getName();
                    vyomiNumber = vyomiContactDetails.getPhoneNumber();
                }
                String created_date = String.valueOf(currentLoad.getCreatedDate());
                if (created_date != null) {
                    userViewHolder.tv_time.setText(CommonLib.convertLongtoDate(currentLoad.getCreatedDate()));
                } else {
                    userViewHolder.tv_time.setText(getResources().getString(R.string.not_available));
                }

                final String finalVyomiName = vyomiName;
                final String finalVyomiNumber = vyomiNumber;
                // For PLACED loads the driver row shows the contact's formatted name, or a fixed
                // fallback name, and tapping it calls the contact. The row is hidden again when
                // there is no number. For other statuses it starts out hidden.
                if (currentLoad.getLoadStatus().equals("PLACED")) {
                    userViewHolder.layout_driver.setVisibility(View.VISIBLE);
                    if (finalVyomiName == null || finalVyomiName.equals("")) {
                        userViewHolder.tv_truck_supplier_name.setText("Vyomi");
                    } else {
                        userViewHolder.tv_truck_supplier_name.setText(CommonLib.formatName(vyomiName));
                    }
                    userViewHolder.layout_driver.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (finalVyomiNumber != null && finalVyomiNumber.length() > 0) {
                                vapp.getMixPanelHelper().trackVyomiCallFromQuotes(String.valueOf(currentLoad.getBrokerId()));
                                CommonLib.callPhone(finalVyomiNumber, finalVyomiName, getActivity(), new CommonLib.CallInterface() {
                                    @Override
                                    public void onCall() {

                                    }
                                });

                            }
                        }
                    });
                    if (finalVyomiNumber == null || finalVyomiNumber.equals(""))
                        userViewHolder.layout_driver.setVisibility(View.GONE);
                } else {
                    userViewHolder.layout_driver.setVisibility(View.GONE);
                }
                // "-" marks a missing name. The placed-load branch below treats it like an empty
                // name.
                if (vyomiName == null) {
                    vyomiName = "-";
                }

                // Delete asks for confirmation first. Only the positive button calls deleteLoad,
                // which starts the 109 request.
                userViewHolder.layout_button_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AlertDialog deleteDialog = new AlertDialog.Builder(getContext())
                                .setTitle(getResources().getString(R.string.deleteload))
                                .setMessage(getResources().getString(R.string.deleteload_description))
                                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        deleteLoad(id);
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        deleteDialog.show();
                    }
                });
                userViewHolder.menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupWindow(v, getActivity(), currentLoad);
                    }
                });
                // OPEN loads get a grey card and a visible quote section. For example, with 0
                // quotes tv_quote finally reads "No quotes" and the reply icon is hidden. With 1
                // quote both labels read "1 Quote", and with 3 quotes both read "3 Quotes".
                if (currentLoad.getLoadStatus().equals("OPEN")) {
                    userViewHolder.tv_placedtime.setText("");
                    userViewHolder.layout_placed.setVisibility(View.GONE);
                    userViewHolder.card_view_load.setBackgroundResource(R.drawable.shape_gray_cardview);
                    userViewHolder.layout_quote.setVisibility(View.VISIBLE);
                    // Checked against the raw quote id. With one or more quotes, the label set
                    // here is overwritten by the count labels below.
                    if (currentLoad.getQuoteId() == null) {
                        userViewHolder.tv_user_placed.setText("No Quotes");
                        userViewHolder.tv_user_placed.setTextColor(getResources().getColor(R.color.gray_new_light_color));
                    } else {
                        userViewHolder.tv_user_placed.setText(getResources().getString(R.string.accepted));
                        userViewHolder.tv_user_placed.setTextColor(getResources().getColor(R.color.gray_new_light_color));
                    }
                    if (currentLoad.getLoadQuoteDtoList() != null && !currentLoad.getLoadQuoteDtoList().isEmpty()) {
                        setUplaosdata(quote_id, id, broker_id, userViewHolder.context, currentLoad.getLoadQuoteDtoList(), userViewHolder.linearLayout_subload);
                    }
                    if (quoteCount <= 1)
                        userViewHolder.tv_quote.setText(quoteCount + " Quote");
                    else
                        userViewHolder.tv_quote.setText(quoteCount + " Quotes");
                    if (quoteCount == 1) {
                        userViewHolder.tv_user_placed.setText("1 Quote");
                        userViewHolder.tv_user_placed.setTextColor(getResources().getColor(R.color.gray_new_light_color));
                    } else if (quoteCount > 1) {
                        userViewHolder.tv_user_placed.setText(quoteCount + " Quotes");
                        userViewHolder.tv_user_placed.setTextColor(getResources().getColor(R.color.gray_new_light_color));
                    }
                    if (quoteCount > 0) {
                        userViewHolder.reply.setVisibility(View.VISIBLE);
                        userViewHolder.reply.setImageResource(R.drawable.reply_circle_blue);
                        userViewHolder.tv_quote.setTextColor(getResources().getColor(R.color.colorAccent));
                    } else {
                        userViewHolder.reply.setVisibility(View.GONE);
                        userViewHolder.tv_quote.setTextColor(getResources().getColor(R.color.gray_new_light_color));
                        userViewHolder.reply.setClickable(false);
                        userViewHolder.tv_quote.setClickable(false);
                        userViewHolder.tv_quote.setText("No quotes");
                    }
                } else {
                    userViewHolder.layout_placed.setVisibility(View.VISIBLE);
                    if (currentLoad.getEntityDeleteReason() != null && currentLoad.getEntityDeleteReason().equals("NOT_AVAILABLE")) {
                        userViewHolder.tv_user_placed.setText(getString(R.string.not_available));
                        userViewHolder.tv_user_placed.setTextColor(getResources().getColor(R.color.errorTextRedColor));
                        userViewHolder.tv_placedtime.setVisibility(View.GONE);
                        userViewHolder.layout_driver.setEnabled(false);
                        userViewHolder.layout_driver.setClickable(false);
                        userViewHolder.layout_driver.setVisibility(View.GONE);
                    } else {
                        userViewHolder.tv_user_placed.setText(getResources().getString(R.string.placed));
                        userViewHolder.tv_user_placed.setTextColor(getResources().getColor(R.color.text_color_green));
                        // A load that was never placed, such as an expired one, has no placement
                        // date and shows no time.
                        if (CommonLib.isNullOrEmpty(currentLoad.getActualPlacementDate()))
                            userViewHolder.tv_placedtime.setText("");
                        else
                            userViewHolder.tv_placedtime.setText(CommonLib.convertLongtoTime(Long.parseLong(currentLoad.getActualPlacementDate())));
                        userViewHolder.layout_driver.setVisibility(View.VISIBLE);
                        userViewHolder.layout_driver.setEnabled(true);
                        userViewHolder.layout_driver.setClickable(true);
                        if (vyomiName != null && !vyomiName.equals("") && !vyomiName.equals("-"))
                            userViewHolder.tv_truck_supplier_name.setText(CommonLib.formatName(vyomiName));
                        else
                            userViewHolder.tv_truck_supplier_name.setText("Vyomi");
                        if (finalVyomiNumber == null || finalVyomiNumber.equals(""))
                            userViewHolder.layout_driver.setVisibility(View.GONE);
                    }
                    // The card background follows the same NOT_AVAILABLE test: grey for not
                    // available, green for placed.
                    if (currentLoad.getEntityDeleteReason() != null && currentLoad.getEntityDeleteReason().equals("NOT_AVAILABLE")) {
                        userViewHolder.card_view_load.setBackgroundResource(R.drawable.shape_gray_cardview_not_available);
                    } else {
                        userViewHolder.card_view_load.setBackgroundResource(R.drawable.shape_green_cardview);
                    }
                    userViewHolder.tv_quote.setTextColor(getResources().getColor(R.color.text_color_gray));
                    userViewHolder.reply.setVisibility(View.GONE);
                    userViewHolder.layout_quote.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Reports 0 before the first page arrives, when myloads has not been created yet.
         */
        @Override
        public int getItemCount() {
            return myloads == null ? 0 : myloads.size();
        }

        /**
         * Re-arms the scroll trigger. The fragment calls this after a next-page answer or when it
         * refuses to load while offline.
         */
        public void setLoaded() {
            isLoading = false;
        }

        /**
         * Holds one card's views. is_hidden is kept per holder, and holders are only reused for
         * their own position, so a row's open or closed quote panel stays with that row.
         */
        class UserViewHolder extends RecyclerView.ViewHolder {
            TextView sourceCityTextView;
            TextView sourceLocalityTextView;
            TextView destinationCityTextView;
            TextView destinationLocalityTextView;
            TextView tv_expectedprice;
            RelativeLayout mRelativeLayout;
            TextView tv_trucktype;
            TextView tv_time;
            TextView tv_user_placed;
            TextView tv_placedtime;
            TextView tv_loadtime;
            TextView tv_cargotype;
            TextView tv_truck_supplier_name;
            private LinearLayout layout_placed;
            private View view;
            private LinearLayout layout_quote;
            TextView tv_quote;
            private RelativeLayout menu;
            private LinearLayout layout_driver;
            ImageView iv_myload;
            private LinearLayout layout_button_close;
            private LinearLayout card_view_load;
            private LinearLayout layout_ledger_entry;
            TextView tv_ledger_entry;
            private LinearLayout iv_quote;
            TextView tv_consignor;
            private LinearLayout linearLayout_subload;
            ImageView reply;
            private Context context;
            private boolean is_hidden = true;

            public UserViewHolder(View itemView, FragmentActivity activity) {
                super(itemView);
                sourceCityTextView = (TextView) itemView.findViewById(R.id.sourceCityTextView);
                sourceLocalityTextView = (TextView) itemView.findViewById(R.id.sourceLocalityTextView);
                destinationCityTextView = (TextView) itemView.findViewById(R.id.destinationCityTextView);
                destinationLocalityTextView = (TextView) itemView.findViewById(R.id.destinationLocalityTextView);
                tv_expectedprice = (TextView) itemView.findViewById(R.id.tv_expectedprice);
                mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative_layout);
                tv_trucktype = (TextView) itemView.findViewById(R.id.tv_trucktype);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_user_placed = (TextView) itemView.findViewById(R.id.tv_user_placed);
                tv_placedtime = (TextView) itemView.findViewById(R.id.tv_placedtime);
                tv_loadtime = (TextView) itemView.findViewById(R.id.tv_loadtime);
                tv_cargotype = (TextView) itemView.findViewById(R.id.tv_cargotype);
                tv_truck_supplier_name = (TextView) itemView.findViewById(R.id.tv_truck_supplier_name);
                layout_placed = (LinearLayout) itemView.findViewById(R.id.layout_placed);
                view = itemView.findViewById(R.id.view);
                layout_quote = (LinearLayout) itemView.findViewById(R.id.layout_quote);
                tv_quote = (TextView) itemView.findViewById(R.id.tv_quote);
                menu = (RelativeLayout) itemView.findViewById(R.id.menu);
                layout_driver = (LinearLayout) itemView.findViewById(R.id.layout_driver);
                layout_button_close = (LinearLayout) itemView.findViewById(R.id.layout_button_close);
                card_view_load = (LinearLayout) itemView.findViewById(R.id.card_view_load);
                iv_quote = (LinearLayout) itemView.findViewById(R.id.iv_quote);
                tv_consignor = (TextView) itemView.findViewById(R.id.tv_consignor);
                linearLayout_subload = (LinearLayout) itemView.findViewById(R.id.linearLayout_subload);
                reply = (ImageView) itemView.findViewById(R.id.reply);
                // The card's own context is passed to setUplaosdata with each bind.
                context = itemView.getContext();
            }
        }
    }

    /**
     * Adds nothing to the base lifecycle. Loading starts in onActivityCreated, and the callback is
     * unhooked in onDestroy, not in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

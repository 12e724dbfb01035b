/*
 * Lists one user's ledger entries from the server's ledger feed, filtered by the isOpen argument,
 * in a RecyclerView with pull-to-refresh, page-by-page loading as the last row scrolls into view,
 * and per-row edit and close actions. Every request goes out through UploadManager with a numeric
 * type (112 first page, 122 next page, 114 edit, 115 close), and every reply comes back through
 * uploadFinished. The fragment receives those replies by registering itself in onActivityCreated
 * and unregistering in onDestroy. The first page rebuilds the list and adapter in setUpreclerview;
 * later pages append to the same list object, which the adapter shares, and lastLedgerId carries
 * the paging cursor between requests. The inner adapter binds each row, toggles its rates and
 * partners panels, places calls, and drives the edit dialog and the rating-then-close flow, whose
 * successful replies reload the first page.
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
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.pridefen.myvyomi.R;
import in.pridefen.myvyomi.VApplication;
import in.pridefen.myvyomi.data.OrderHistory;
import in.pridefen.myvyomi.utils.CommonLib;
import in.pridefen.myvyomi.utils.Constants;
import in.pridefen.myvyomi.utils.OnLoadMoreListener;
import in.pridefen.myvyomi.utils.UploadManager;
import in.pridefen.myvyomi.utils.UploadManagerCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Implements UploadManagerCallback so that replies to the requests below arrive in uploadFinished,
 * where they are told apart by request type and by the isOpen text in the reply string.
 */
public class TripStatusFragment extends Fragment implements Constants, UploadManagerCallback {
    private static final String TAG = TripStatusFragment.class.getSimpleName();
    private VApplication vapp;
    /**
     * Read from the "user_id" string preference, whereas every URL built here uses the int
     * "userId" preference instead.
     */
    public String user_id;
    private View mView;
    FrameLayout mFrameLayout;
    /**
     * The one list object the adapter also holds, so it is cleared and refilled or appended to,
     * never reassigned, while an adapter is attached; a new object here would leave the adapter
     * showing the old rows.
     */
    private ArrayList<OrderHistory> myLedger = new ArrayList<>();
    private LinearLayout mEmptyStateHolder;
    private ArrayAdapter<String> ledgerfilteradapter;
    private CheckBox ledger_log_filter_checkbox;
    private boolean is_Checked = false;
    private Activity activity;
    private LadgerViewAdapter ledgerAdapter;
    private ProgressDialog progressDialog;
    private RecyclerView mRecyclerView;
    private Spinner spinner_consginor;
    private String consginorname = "";
    /**
     * Screen width in pixels, read once in onActivityCreated; the load-more footer is one fifth of
     * it tall, e.g. 1080 gives a 216-pixel footer.
     */
    private int width;
    /**
     * Paging cursor: the id of the last loaded row, sent as lastLedgerId for the next page. -1
     * means either nothing loaded yet or no further page, and callLoadMoreData sends nothing while
     * it is not positive.
     */
    private int lastLedgerId = -1;
    private HashSet<Integer> openTimeline = new HashSet<Integer>();
    /**
     * Selects open or closed entries; it is put into every feed URL as "isOpen=true" or
     * "isOpen=false", and replies are matched against that same text.
     */
    private boolean isOpen;

    /**
     * The bundle may carry a boolean "isOpen"; without it, or without any arguments, the fragment
     * asks for isOpen=false.
     */
    public static TripStatusFragment newInstance(Bundle bundle) {
        TripStatusFragment fragment = new TripStatusFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean showCloseLedger = false;
    /**
     * Set in onDestroy so that late UploadManager replies do not touch views or dialogs of a
     * destroyed fragment.
     */
    private boolean destroyed = false;
    /**
     * True means loadData and loadMoreData may show a blocking ProgressDialog. Swipe refresh and
     * next-page loads set it false, and the 112 and 122 replies set it back to true.
     */
    private boolean showProgressDialog = true;
    /**
     * Fragment-side guard against a second next-page request while one is in flight; set in
     * callLoadMoreData and cleared at the end of every uploadFinished call, whatever its type.
     */
    private boolean isLoading = false;

    LinearLayout mListViewFooter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar loadMoreProgressBar;
    private String nextUrl;
    /**
     * Code-to-label maps from the app config, used to turn a row's vehicle length and weight codes
     * into display text; both stay null if the config was absent at start.
     */
    private TreeMap<String, String> truckLengthTreeMap;
    private TreeMap<String, String> truckWeightTreeMap;
    private SharedPreferences mUserPreferencesManager;
    private SharedPreferences prefs;


    /**
     * Sends an analytics event on each view creation, then inflates the layout that
     * onActivityCreated searches with findViewById, so mView must be set here first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((VApplication) getActivity().getApplication()).getMixPanelHelper().trackTripsInTransit();
        mView = inflater.inflate(R.layout.fragment_trips_in_transit, container, false);
        return mView;
    }

    /**
     * Reads preferences and arguments, binds views, registers for UploadManager replies and then
     * requests the first page. The registration comes before loadData so that the 112 reply cannot
     * arrive unheard.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        width = activity.getWindowManager().getDefaultDisplay().getWidth();
        prefs = activity.getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        destroyed = false;
        vapp = ((VApplication) activity.getApplication());
        UploadManager.addCallback(this);
        if (getArguments() != null)
            isOpen = getArguments().getBoolean("isOpen", false);
        mEmptyStateHolder = (LinearLayout) mView.findViewById(R.id.empty_state_holder_new);
        mUserPreferencesManager = getActivity().getSharedPreferences("application_settings", Context.MODE_PRIVATE);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.ledger_recycleView);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout);
        // A pull-to-refresh reloads the first page without the blocking dialog, since the swipe
        // spinner already shows progress; the 112 reply stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showProgressDialog = false;
                loadData();
            }
        });
        loadMoreProgressBar = (ProgressBar) mView.findViewById(R.id.loadMoreProgressBar);

        // When the app config is not available yet, the truck maps stay null and onBindViewHolder
        // simply omits length and weight from the truck line.
        if(vapp.getAppConfig()!=null)
        {
            truckLengthTreeMap=vapp.getAppConfig().getmTruckLengthMap();
            truckWeightTreeMap=vapp.getAppConfig().getmTruckWeightMap();
        }
        user_id = prefs.getString("user_id", "");
        mEmptyStateHolder.setVisibility(View.GONE);
        loadData();
    }


    /**
     * Requests the first page of the feed as type 112; the reply is handled in uploadFinished,
     * which rebuilds the list through setUpreclerview.
     */
    public void loadData() {
        // Only one dialog at a time: a dialog still showing is reused rather than stacked.
        if (showProgressDialog && (progressDialog == null || !progressDialog.isShowing()))
            progressDialog = ProgressDialog.show(getContext(), null, getResources().getString(R.string.loading_data_string));
        // A missing "userId" preference gives 0, which still produces a request, for ledger/0.
        int userId = prefs.getInt("userId", 0);
        StringBuilder url = new StringBuilder();
        // Example: with userId 42 and isOpen true the URL is SERVER_URL +
        // "ledger/42/feed?isOpen=true".
        url.append(CommonLib.SERVER_URL).append("ledger/").append(userId).append("/feed?").append("isOpen=").append(isOpen);
        UploadManager.fetchDataFromServer(112, url.toString());
    }

    /**
     * Requests a further page as type 122 from a URL built by callLoadMoreData. That caller sets
     * showProgressDialog false first, so normally only the small loadMoreProgressBar appears, and
     * uploadFinished hides it again.
     */
    public void loadMoreData(String nextUrl) {
        if (showProgressDialog && (progressDialog == null || !progressDialog.isShowing()))
            progressDialog = ProgressDialog.show(getContext(), null, getResources().getString(R.string.loading_data_string));
        loadMoreProgressBar.setVisibility(View.VISIBLE);
        UploadManager.fetchDataFromServer(122, nextUrl);
    }


    /**
     * Replaces the shown rows with a first page and builds a fresh layout manager and adapter over
     * them. It also seeds lastLedgerId from the last row so that scrolling to the bottom can ask
     * for the next page.
     */
    private void setUpreclerview(ArrayList<OrderHistory> myOrdersList) {
        // Cleared and refilled in place so the list object shared with any adapter stays the same
        // one.
        if (myLedger != null)
            myLedger.clear();
        else
            myLedger = new ArrayList<>();
        if (myOrdersList != null)
            myLedger.addAll(myOrdersList);

        // An empty first page shows the empty-state view instead of the list and leaves
        // lastLedgerId unchanged.
        if (myOrdersList.size() == 0) {
            mEmptyStateHolder.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyStateHolder.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // A footer with a small spinner is added only when a cursor from an earlier load is
            // still positive, that is, on reloads rather than the very first load.
            if (lastLedgerId > 0) {
                mListViewFooter = new LinearLayout(activity.getApplicationContext());
                mListViewFooter.setBackgroundResource(R.color.white);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / 5);
                mListViewFooter.setLayoutParams(params);
                mListViewFooter.setGravity(Gravity.CENTER);
                mListViewFooter.setOrientation(LinearLayout.HORIZONTAL);
                ProgressBar pbar = new ProgressBar(activity.getApplicationContext(), null, android.R.attr.progressBarStyleSmallInverse);
                mListViewFooter.addView(pbar);
                pbar.setTag("progress");
                pbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                mRecyclerView.addView(mListViewFooter);
            }
            // The last row's id becomes the cursor; e.g. rows with ids 950, 930, 917 set
            // lastLedgerId to 917.
            lastLedgerId = myLedger.get(myLedger.size() - 1).getId();
        }
        // Drops any child views left from the previous adapter before the new adapter is attached.
        mRecyclerView.removeAllViewsInLayout();
        mRecyclerView.removeAllViews();
        mRecyclerView.forceLayout();
        mRecyclerView.requestLayout();
        mRecyclerView.refreshDrawableState();
        // The layout manager must be set before the adapter is built, because the
        // LadgerViewAdapter constructor reads it from mRecyclerView for its scroll listener.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ledgerAdapter = new LadgerViewAdapter(myLedger, getActivity());
        mRecyclerView.setAdapter(ledgerAdapter);
        // Called by the adapter's scroll listener once the final row is visible; without a network
        // it shows a notice and calls setLoaded at once, so a later scroll can try again.
        ledgerAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    // Begin loading the next page of data.
                    if (CommonLib.isNetworkAvailable(getActivity())) {
                        callLoadMoreData();
                    } else {
                        CommonLib.showsnoInternetDialog(getActivity(), getString(R.string.no_internet));
                        ledgerAdapter.setLoaded();
                    }
                } else {
                    // A second trigger while a request is still pending only removes the footer
                    // view and sends nothing.
                    mRecyclerView.removeView(mListViewFooter);
                }
            }
        });
    }

    /**
     * Builds the next-page URL from the cursor and sends it. When lastLedgerId is -1 nothing is
     * sent, yet isLoading stays set until the next uploadFinished and the adapter stays latched,
     * which is how paging stops at the end of the feed.
     */
    private void callLoadMoreData() {
        isLoading = true;
        if (lastLedgerId > 0) {
            int userId = prefs.getInt("userId", 0);
            StringBuilder url = new StringBuilder();
            // Example: userId 42, isOpen false, cursor 917 gives SERVER_URL +
            // "ledger/42/feed?isOpen=false&lastLedgerId=917".
            url.append(CommonLib.SERVER_URL).append("ledger/").append(userId).append("/feed?").append("isOpen=").append(isOpen)
                    .append("&lastLedgerId=").append(lastLedgerId);
            // Keeps the blocking dialog away during paging; the 122 reply restores the flag.
            showProgressDialog = false;
            loadMoreData(url.toString());
            CommonLib.VLog("load more", "LOADURL " + url.toString());
        }
    }

    @Override
    public void uploadStarted(int requestType, Object data) {

    }


    /**
     * Single entry point for all UploadManager replies. It branches on the request type, ignores
     * work after onDestroy, and for feed replies uses the errorMessage text to accept only replies
     * whose isOpen matches this fragment. It always ends by clearing isLoading.
     */
    @Override
    public void uploadFinished(int requestType, Object data, boolean status, String errorMessage) {
        // The small paging spinner is hidden after any reply, not only a 122 reply.
        if (!destroyed)
            loadMoreProgressBar.setVisibility(View.GONE);
        if (requestType == 112) {
            if (!destroyed) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                mSwipeRefreshLayout.setRefreshing(false);
                // Restores the blocking dialog for later loads after a swipe refresh turned it
                // off.
                showProgressDialog = true;
                if (status) {
                    // The errorMessage string is expected to contain the request's isOpen query
                    // part; with isOpen false only a string containing "isOpen=false" is accepted,
                    // so a reply carrying "isOpen=true" leaves this list untouched.
                    if (errorMessage != null && errorMessage.contains(("isOpen=" + isOpen))) {
                        // A successful feed reply carries an Object[] whose first element is the
                        // list of rows.
                        ArrayList<OrderHistory> rowItems = (ArrayList<OrderHistory>) ((Object[]) data)[0];
                        setUpreclerview(rowItems);
                    }
                }
            }
        }  else if (requestType == 114) {
            // Edit result: on success shows a toast and reloads the first page so the row shows
            // the new rate and advance.
            if (!destroyed) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                mSwipeRefreshLayout.setRefreshing(false);
                if (status) {
                    Toast.makeText(getActivity(), "Trip successfully edited", Toast.LENGTH_SHORT).show();
                    loadData();
                }
            }
        } else if (requestType == 115) {
            // Close result: on success shows a toast and reloads the first page; with the list
            // filtered by isOpen, the reload reflects the entry's new state.
            if (!destroyed) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                mSwipeRefreshLayout.setRefreshing(false);
                if (status) {
                    Toast.makeText(getActivity(), "Trip successfully closed", Toast.LENGTH_SHORT).show();
                    loadData();
                }
            }
        } else if (requestType == 122) {
            // A next page that arrives before this fragment's first page answers the screen it
            // replaced, and is dropped.
            if (!destroyed && ledgerAdapter != null) {
                // Stops any swipe spinner and restores the blocking-dialog flag that
                // callLoadMoreData cleared.
                mSwipeRefreshLayout.setRefreshing(false);
                showProgressDialog = true;
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                ArrayList<OrderHistory> rowItems;
                // Any reply to this tab's request, a page or a failure, lets the last row ask
                // again.
                if (errorMessage != null && errorMessage.contains(("isOpen=" + isOpen)))
                    ledgerAdapter.setLoaded();
                if (status) {
                    if (errorMessage != null && errorMessage.contains(("isOpen=" + isOpen))) {
                        rowItems = (ArrayList<OrderHistory>) ((Object[]) data)[0];
                        // Appends to the list the adapter shares, then clears the recycled-view
                        // pool and redraws the whole list.
                        myLedger.addAll(rowItems);
                        mRecyclerView.getRecycledViewPool().clear();
                        ledgerAdapter.notifyDataSetChanged();
                        // If the page added no rows, the last id still equals the old cursor and
                        // paging ends: e.g. cursor 917 and an empty page give -1.
                        if (lastLedgerId == myLedger.get(myLedger.size() - 1).getId()) {
                            lastLedgerId = -1;
                        } else {
                            // A page of fewer than 5 rows is taken as the last page and ends
                            // paging; e.g. 3 new rows give -1, while 10 rows ending at id 880 set
                            // the cursor to 880.
                            if (rowItems.size() < 5)
                                lastLedgerId = -1;
                            else
                                lastLedgerId = myLedger.get(myLedger.size() - 1).getId();
                        }
                    }
                }
            }
        }
        // Runs for every request type, so an edit or close reply also clears a pending next-page
        // guard.
        isLoading = false;
    }



    /**
     * Shows the "please wait" dialog regardless of showProgressDialog and sends the edited values
     * as a PUT, type 114, to ledger/{userId}/update; the 114 reply dismisses the dialog and
     * reloads.
     */
    public void makeEditLedgerCall(JSONObject ledgerobj) {
        if (progressDialog == null || !progressDialog.isShowing())
            progressDialog = ProgressDialog.show(getContext(), null, getResources().getString(R.string.please_wait_string));
        int userId = prefs.getInt("userId", 0);
        String url = CommonLib.SERVER_URL + "ledger/" + userId + "/" + "update";
        UploadManager.putDataToServer(114, url, ledgerobj.toString());
    }

    /**
     * Closes one entry with a PUT, type 115, that has an empty body and carries the rating in the
     * query string; the 115 reply dismisses the dialog and reloads.
     */
    public void makeCloseLedgerCall(int ledgerid, double rating) {
        if (progressDialog == null || !progressDialog.isShowing())
            progressDialog = ProgressDialog.show(getContext(), null, getResources().getString(R.string.please_wait_string));
        int userId = prefs.getInt("userId", 0);
        // Example: userId 42, ledger 917, rating 4.5 gives SERVER_URL +
        // "ledger/42/917/close?rating=4.5"; the int 5 passed by dialogRating becomes "rating=5.0".
        String url = CommonLib.SERVER_URL + "ledger/" + userId + "/" + ledgerid + "/" + "close" + "?" + "rating=" + rating;
        UploadManager.putDataToServer(115, url, "");
    }


    /**
     * Marks the fragment destroyed and unregisters it before the superclass call, so replies
     * arriving later neither reach it nor try to update its views.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        UploadManager.removeCallback(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Binds each OrderHistory row to the ledgerview_layout item and detects scrolling to the final
     * row for paging. It also owns the row menus and the edit, confirm and rating dialogs, which
     * call back into the fragment's request methods.
     */
    class LadgerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Caches every view of one row; the rates and partners panels start in whatever visibility
         * the layout gives them and are toggled by the click handlers in onBindViewHolder.
         */
        class UserViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout layout_truckowner, layout_driver, layout_transporter, layout_vyomi, layout_call_truckowner
                    , layout_call_driver, layout_call_transporter, layout_call_vyomi;
            TextView tv_truck_owner, tv_transporter, text_balance, tv_vyomi, tv_driver, tv_truck_owner_name, tv_transporter_name, tv_vyomi_name
                    , tv_driver_name, text_advance_value, tvamount, tvbalance, tv_advance;
            ImageView iv_rs;
            RelativeLayout ledger_partners;
            ImageView ledger_image, call;
            TextView moanth_text, source_to_dest, text_unloaded;
            RelativeLayout rates_layout;
            TextView tv_rate, truckno_type;
            ImageView verifiedImage;
            TextView text_amount;
            LinearLayout linar_ledger, expanded_partners, expanded_cell_rates;
            RelativeLayout menu;
            TextView tv_partners;
            private LinearLayout mShareLedger;

            public UserViewHolder(View itemView) {
                super(itemView);
                layout_truckowner = (RelativeLayout) itemView.findViewById(R.id.layout_truckowner);
                layout_driver = (RelativeLayout) itemView.findViewById(R.id.layout_driver);
                layout_transporter = (RelativeLayout) itemView.findViewById(R.id.layout_transporter);
                layout_vyomi = (RelativeLayout) itemView.findViewById(R.id.layout_vyomi);
                layout_call_truckowner = (RelativeLayout) itemView.findViewById(R.id.layout_call_truckowner);
                layout_call_driver = (RelativeLayout) itemView.findViewById(R.id.layout_call_driver);
                layout_call_transporter = (RelativeLayout) itemView.findViewById(R.id.layout_call_transporter);
                layout_call_vyomi = (RelativeLayout) itemView.findViewById(R.id.layout_call_vyomi);


                tv_truck_owner = (TextView) itemView.findViewById(R.id.tv_truck_owner);
                tv_transporter = (TextView) itemView.findViewById(R.id.tv_transporter);
                text_balance = (TextView) itemView.findViewById(R.id.text_balance);
                tv_vyomi = (TextView) itemView.findViewById(R.id.tv_vyomi);
                tv_driver = (TextView) itemView.findViewById(R.id.tv_driver);
                tv_truck_owner_name = (TextView) itemView.findViewById(R.id.tv_truck_owner_name);
                tv_transporter_name = (TextView) itemView.findViewById(R.id.tv_transporter_name);
                tv_vyomi_name = (TextView) itemView.findViewById(R.id.tv_vyomi_name);
                tv_driver_name = (TextView) itemView.findViewById(R.id.tv_driver_name);
                text_advance_value = (TextView) itemView.findViewById(R.id.text_advance_value);
                tvamount = (TextView) itemView.findViewById(R.id.tvamount);
                tvbalance = (TextView) itemView.findViewById(R.id.tvbalance);
                tv_advance = (TextView) itemView.findViewById(R.id.tv_advance);

                iv_rs = (ImageView) itemView.findViewById(R.id.iv_rs);
                ledger_partners = (RelativeLayout) itemView.findViewById(R.id.ledger_partners);
                ledger_image = (ImageView) itemView.findViewById(R.id.ledger_image);
                call = (ImageView) itemView.findViewById(R.id.call);
                moanth_text = (TextView) itemView.findViewById(R.id.moanth_text);
                source_to_dest = (TextView) itemView.findViewById(R.id.source_to_dest);
                text_unloaded = (TextView) itemView.findViewById(R.id.text_unloaded);
                rates_layout = (RelativeLayout) itemView.findViewById(R.id.rates_layout);
                tv_rate = (TextView) itemView.findViewById(R.id.tv_rate);
                truckno_type = (TextView) itemView.findViewById(R.id.truckno_type);
                verifiedImage = (ImageView) itemView.findViewById(R.id.verifiedImage);
                text_amount = (TextView) itemView.findViewById(R.id.text_amount);
                linar_ledger = (LinearLayout) itemView.findViewById(R.id.linar_ledger);
                expanded_partners = (LinearLayout) itemView.findViewById(R.id.expanded_partners);
                expanded_cell_rates = (LinearLayout) itemView.findViewById(R.id.expanded_cell_rates);
                menu = (RelativeLayout) itemView.findViewById(R.id.menu);
                tv_partners = (TextView) itemView.findViewById(R.id.tv_partners);
                // The row's header_container view; closed rows set it enabled in onBindViewHolder.
                mShareLedger = (LinearLayout) itemView.findViewById(R.id.header_container);
            }
        }

        /**
         * Adapter-side latch for the scroll trigger, separate from the fragment's isLoading; only
         * setLoaded clears it.
         */
        private boolean isLoading;
        private int totalItemCount;
        private int lastVisibleItem;
        private OnLoadMoreListener mOnLoadMoreListener;
        /**
         * Inside the adapter this field hides the fragment's myLedger. The constructor points it
         * at the list it is given, which setUpreclerview passes as the fragment's own list.
         */
        List<OrderHistory> myLedger = new ArrayList<>();
        /**
         * Month label to the position that shows the month ribbon; a new adapter starts with an
         * empty map.
         */
        private HashMap<String, Integer> displayedRibbon = new HashMap<>();
        private int visibleThreshold = 5;
        Activity activity;

        /**
         * Must be constructed after mRecyclerView has its LinearLayoutManager, since it casts and
         * keeps that manager for the scroll listener.
         */
        public LadgerViewAdapter(List<OrderHistory> ledgerList, FragmentActivity activity) {
            this.activity = activity;
            myLedger = ledgerList;
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView
                    .getLayoutManager();
            // The adapter this one replaces takes its listener with it.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // Example: 20 rows in the adapter and the last visible position 19
                            // meets totalItemCount - 1, so the load-more listener fires.
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // Fires once when the final row becomes visible. It then latches
                            // isLoading until setLoaded is called, when this tab's next-page
                            // reply arrives, or at once when there is no network.
                            if (!isLoading
                                    && lastVisibleItem == totalItemCount - 1) {
                                isLoading = true;
                                if (mOnLoadMoreListener != null) {
                                    mOnLoadMoreListener.onLoadMore();
                                }
                            }
                        }
                    });
        }

        public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
            this.mOnLoadMoreListener = mOnLoadMoreListener;
        }

        /**
         * Each position is its own view type, so a holder is reused only for the same position. A
         * row's expanded panels and colours therefore stay with that row and never show up on
         * another row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * A new row view per holder; with one view type per position this runs at least once for
         * each position shown.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.ledgerview_layout, parent, false);
            return new UserViewHolder(view);
        }

        /**
         * Re-arms the scroll trigger; the fragment calls it on each matching next-page reply and
         * when no network is available.
         */
        public void setLoaded() {
            isLoading = false;
        }

        /**
         * Fills one row from myLedger.get(position) and wires its click handlers. Values the
         * handlers need are captured in final locals; the handlers read later row data through
         * position.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final UserViewHolder userViewHolder = (UserViewHolder) holder;
            String source = "";
            String dest = "";
            String trucknumber = "";
            String trucktype = "";
            String vehicleLengthValue = "";
            String vehicleWeightValue="";
            String ledgerActivityStatus = "";
            userViewHolder.tv_rate.setText(getActivity().getResources().getString(R.string.rates));
            final String driverno = myLedger.get(position).getDriverPhone();
            final String consginorno = myLedger.get(position).getConsignorPhone();
            final String consginorname = myLedger.get(position).getConsignorName();
            final String drivername = myLedger.get(position).getDriverName();
            final String vyomino = myLedger.get(position).getVyomiPhoneNumber();
            final String vyominame = myLedger.get(position).getVyomiUsername();
            final String truckOwnerName = myLedger.get(position).getTruckOwnerName();
            final String truckOwnerPhone = myLedger.get(position).getTruckOwnerPhone();
            String month;
            if (myLedger.get(position).getDateMonthString() != null) {
                month = myLedger.get(position).getDateMonthString();
                // The condition reduces to "the month is known and recorded for another position":
                // the first position bound with a given month shows the ribbon and records itself.
                // Later rows with that month hide it, and rebinding the recorded row shows it
                // again. A null month leaves the ribbon as it was.
                if (displayedRibbon.containsKey(month) && (!displayedRibbon.containsKey(month) || displayedRibbon.get(month) != position)) {
                    userViewHolder.moanth_text.setVisibility(View.GONE);
                } else {
                    displayedRibbon.put(month, position);
                    userViewHolder.moanth_text.setVisibility(View.VISIBLE);
                    userViewHolder.moanth_text.setText(month);
                }
            }

            // A row with id 0 hides its ledger block.
            if (myLedger.get(position).getId() != 0) {
                userViewHolder.linar_ledger.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.linar_ledger.setVisibility(View.GONE);
            }

            String ledgerStatus = "";
            if (myLedger.get(position).getLatestLedgerStatus() != null && !CommonLib.isNullOrEmpty(myLedger.get(position).getLatestLedgerStatus())) {
                String lateststatus = myLedger.get(position).getLatestLedgerStatus();
                try {
                    // Splits the status on underscores and title-cases the first two parts; e.g.
                    // "AAA_BBB_CCC" becomes "Aaa Bbb". A status with no underscore fails on
                    // data[1], the exception is caught, and the text stays empty.
                    String[] data = lateststatus.split("_");
                    ledgerStatus = data[0].charAt(0) + data[0].substring(1).toLowerCase() + " " + data[1].charAt(0) + data[1].substring(1).toLowerCase();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            userViewHolder.text_unloaded.setText(ledgerStatus);
            // Prefers the district and falls back to the city string; if both are null the side is
            // empty, e.g. a missing source gives "-Dest".
            if (myLedger.get(position).getSourceDistrict() != null) {
                source = myLedger.get(position).getSourceDistrict();
            } else {
                if (myLedger.get(position).getStartLocationCityString() != null) {
                    source = myLedger.get(position).getStartLocationCityString();
                }
            }
            if (myLedger.get(position).getDestinationDistrict() != null) {
                dest = myLedger.get(position).getDestinationDistrict();
            } else {
                if (myLedger.get(position).getEndLocationCityString() != null) {
                    dest = myLedger.get(position).getEndLocationCityString();
                }
            }
            final String sourcedest = source + "-" + dest;
            userViewHolder.source_to_dest.setText(sourcedest);
            // The literal text "null", in any case, counts as no value, here and for the length,
            // weight, type and derived labels below.
            if(myLedger.get(position).getTruckNumber()!=null && !myLedger.get(position).getTruckNumber().equalsIgnoreCase("null"))
            {
                trucknumber = myLedger.get(position).getTruckNumber();
            }
            // Without the app config (not fetched yet) the length and weight are left out.
            if(truckLengthTreeMap!=null && myLedger.get(position).getVehicleLength()!=null && !myLedger.get(position).getVehicleLength().equalsIgnoreCase("null"))
                vehicleLengthValue=truckLengthTreeMap.get(myLedger.get(position).getVehicleLength());
            if(truckWeightTreeMap!=null && myLedger.get(position).getVehicleWeight()!=null && !myLedger.get(position).getVehicleWeight().equalsIgnoreCase("null"))
                vehicleWeightValue=truckWeightTreeMap.get(myLedger.get(position).getVehicleWeight());
            if (myLedger.get(position).getVehicleType() != null) {
                trucktype = myLedger.get(position).getVehicleType();
            }

            // Builds "number type length weight" from whichever parts exist, each part separated
            // by a space. E.g. number "X1", type "OPEN", length label "L" gives "X1 Open L". With
            // no number and no type the length and weight keep a leading space.
            String truckText = trucknumber;
            if(!truckText.equals("")){
                truckText = truckText+" ";
            }
            if(trucktype!=null && !trucktype.equalsIgnoreCase("null") && trucktype.length()>0)
            {
                // Capitalises only the first letter of the type, e.g. "OPEN" becomes "Open" and
                // "oPEN" also becomes "Open".
                trucktype = trucktype.substring(0, 1).toUpperCase() + trucktype.substring(1).toLowerCase();
                truckText = truckText+trucktype;
            }

            if(vehicleLengthValue!=null && !vehicleLengthValue.equalsIgnoreCase("null")&& vehicleLengthValue.length()>0)
            {
                truckText = truckText+" "+ vehicleLengthValue;
            }
            if(vehicleWeightValue!=null && !vehicleWeightValue.equalsIgnoreCase("null")&& vehicleWeightValue.length()>0)
            {
                truckText = truckText+" "+ vehicleWeightValue;
            }
            userViewHolder.truckno_type.setText(truckText);

            // The verified mark appears only when the flag text is "true", ignoring case; null or
            // any other text hides it.
            if (myLedger.get(position).getIsVerified() != null && myLedger.get(position).getIsVerified().equalsIgnoreCase("true")) {
                userViewHolder.verifiedImage.setVisibility(View.VISIBLE);
            } else
                userViewHolder.verifiedImage.setVisibility(View.GONE);
            // TRUCK rows show the truck image only when a driver name exists and otherwise leave
            // the image as it was. LOAD rows show the load image, and any other value hides it
            // while keeping its space (INVISIBLE).
            String entry = String.valueOf(myLedger.get(position).getEntryFor());
            if (entry != null && entry.equals("TRUCK")) {
                if (myLedger.get(position).getDriverName() != null) {
                    userViewHolder.ledger_image.setVisibility(View.VISIBLE);
                    userViewHolder.ledger_image.setImageResource(R.drawable.my_order_history);
                }
            } else if (entry != null && entry.equals("LOAD")) {
                userViewHolder.ledger_image.setVisibility(View.VISIBLE);
                userViewHolder.ledger_image.setImageResource(R.drawable.load);
            } else
                userViewHolder.ledger_image.setVisibility(View.INVISIBLE);
            if (myLedger.get(position).getLedgerActivityStatus() != null) {
                ledgerActivityStatus = myLedger.get(position).getLedgerActivityStatus();
            }
            // Closed entries show "Closed", hide the row menu so they cannot be edited or closed
            // again, and dim the row.
            if (ledgerActivityStatus.equals("CLOSE")) {
                userViewHolder.text_unloaded.setText("Closed");
                userViewHolder.mShareLedger.setEnabled(true);
                userViewHolder.menu.setVisibility(View.GONE);
                userViewHolder.linar_ledger.setBackgroundColor(activity.getResources().getColor(R.color.semitranparent));
            } else {
                userViewHolder.text_unloaded.setText(ledgerStatus);
                userViewHolder.menu.setVisibility(View.VISIBLE);
            }


            // Copied into an effectively final local so the click handlers below can read it.
            final String finalLedgerActivityStatus = ledgerActivityStatus;
            // Rates tap: applies the open or closed styling, fills total, balance and advance,
            // then toggles the rates panel from its own visibility. Opening it hides the partners
            // panel.
            userViewHolder.rates_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setBackgroundColor(finalLedgerActivityStatus, userViewHolder.expanded_partners, userViewHolder.expanded_cell_rates, userViewHolder.linar_ledger, userViewHolder.menu);
                    userViewHolder.text_amount.setText(CommonLib.formatInRs(myLedger.get(position).getRate()));
                    // Balance is rate minus advance, formatted by CommonLib.formatInRs; e.g. rate
                    // 10000 and advance 3000 show 7000.
                    userViewHolder.text_balance.setText(CommonLib.formatInRs(myLedger.get(position).getRate() - myLedger.get(position).getAdvanceAmount()));
                    if (String.valueOf(myLedger.get(position).getAdvanceAmount()) == null)
                        userViewHolder.text_advance_value.setText(getActivity().getResources().getString(R.string.not_available));
                    else
                        userViewHolder.text_advance_value.setText(CommonLib.formatInRs(myLedger.get(position).getAdvanceAmount()));

                    // Whether this row's own panel is open decides, so a tap on one row does not
                    // depend on taps on another.
                    if (userViewHolder.expanded_cell_rates.getVisibility() != View.VISIBLE) {
                        userViewHolder.call.setImageResource(R.drawable.parnter_dark);
                        userViewHolder.tv_rate.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
                        userViewHolder.tv_partners.setTextColor(getActivity().getResources().getColor(R.color.text_color_gray));

                        userViewHolder.expanded_partners.setVisibility(View.GONE);
                        userViewHolder.expanded_cell_rates.setVisibility(View.VISIBLE);
                    } else {
                        userViewHolder.expanded_cell_rates.setVisibility(View.GONE);
                        userViewHolder.iv_rs.setImageResource(R.drawable.rates);
                        userViewHolder.tv_rate.setTextColor(getActivity().getResources().getColor(R.color.text_color_gray));
                    }

                }
            });
            // Opens the partner's profile screen with its broker id and name and an empty image.
            // The name is made clickable only by the partners panel when a name exists.
            userViewHolder.tv_vyomi_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vapp.getMixPanelHelper().trackVyomiProfile(String.valueOf(myLedger.get(position).getVyomiBrokerId()));
                    Intent intent = new Intent(getActivity(), VyomiProfileActivity.class);
                    intent.putExtra("broker_id",String.valueOf(myLedger.get(position).getVyomiBrokerId()));
                    intent.putExtra("broker_image","");
                    intent.putExtra("broker_name",myLedger.get(position).getVyomiUsername());
                    startActivity(intent);
                }
            });

            // Partners tap: toggles the partners panel and, on opening, closes the rates panel and
            // fills the four partner rows from the row data.
            userViewHolder.ledger_partners.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setBackgroundColor(finalLedgerActivityStatus, userViewHolder.expanded_partners, userViewHolder.expanded_cell_rates, userViewHolder.linar_ledger, userViewHolder.menu);
                    if (userViewHolder.expanded_partners.getVisibility() != View.VISIBLE) {
                        userViewHolder.call.setImageResource(R.drawable.parnter_blue);
                        userViewHolder.tv_partners.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
                        userViewHolder.iv_rs.setImageResource(R.drawable.rates);
                        userViewHolder.tv_rate.setTextColor(getActivity().getResources().getColor(R.color.text_color_gray));
                        userViewHolder.expanded_partners.setVisibility(View.VISIBLE);
                        userViewHolder.expanded_cell_rates.setVisibility(View.GONE);

                        // Each partner row is shown only when its phone number is present; a
                        // present number with an empty or null name shows "N/A".
                        if (!CommonLib.isNullOrEmpty(consginorno)) {
                            userViewHolder.layout_transporter.setVisibility(View.VISIBLE);
                            if (myLedger.get(position).getConsignorName() != null && !myLedger.get(position).getConsignorName().equals(""))
                                userViewHolder.tv_transporter_name.setText(myLedger.get(position).getConsignorName());
                            else
                                userViewHolder.tv_transporter_name.setText("N/A");
                        } else
                            userViewHolder.layout_transporter.setVisibility(View.GONE);

                        if (!CommonLib.isNullOrEmpty(driverno)) {
                            userViewHolder.layout_driver.setVisibility(View.VISIBLE);
                            if (myLedger.get(position).getDriverName() != null && !myLedger.get(position).getDriverName().equals(""))
                                userViewHolder.tv_driver_name.setText(myLedger.get(position).getDriverName());
                            else
                                userViewHolder.tv_driver_name.setText("N/A");
                        } else
                            userViewHolder.layout_driver.setVisibility(View.GONE);

                        // The name opens the profile only when both a phone and a name exist;
                        // otherwise the name view is made non-clickable.
                        if (!CommonLib.isNullOrEmpty(vyomino)) {
                            userViewHolder.layout_vyomi.setVisibility(View.VISIBLE);
                            if (myLedger.get(position).getVyomiUsername() != null && !myLedger.get(position).getVyomiUsername().equals("")) {
                                userViewHolder.tv_vyomi_name.setText(myLedger.get(position).getVyomiUsername());
                                userViewHolder.tv_vyomi_name.setClickable(true);
                            }

                            else {
                                userViewHolder.tv_vyomi_name.setText("N/A");
                                userViewHolder.tv_vyomi_name.setClickable(false);
                            }

                        } else {
                            userViewHolder.tv_vyomi_name.setClickable(false);
                            userViewHolder.layout_vyomi.setVisibility(View.GONE);
                        }

                        if (!CommonLib.isNullOrEmpty(truckOwnerPhone)) {
                            userViewHolder.layout_truckowner.setVisibility(View.VISIBLE);
                            if (myLedger.get(position).getTruckOwnerName() != null && !myLedger.get(position).getTruckOwnerName().equals(""))
                                userViewHolder.tv_truck_owner_name.setText(myLedger.get(position).getTruckOwnerName());
                            else
                                userViewHolder.tv_truck_owner_name.setText("N/A");
                        } else
                            userViewHolder.layout_truckowner.setVisibility(View.GONE);

                    } else {
                        userViewHolder.expanded_partners.setVisibility(View.GONE);
                        userViewHolder.call.setImageResource(R.drawable.parnter_dark);
                        userViewHolder.tv_partners.setTextColor(getActivity().getResources().getColor(R.color.text_color_gray));
                    }
                }
            });
            // Opens the edit/close menu for this row; closed rows have the menu hidden, so only
            // open entries reach it.
            userViewHolder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindow(v, myLedger.get(position));
                }
            });

            // Dials the captured consignor number through CommonLib.callPhone with an empty
            // callback. Unlike the driver, partner and truck-owner buttons below, no analytics
            // event is sent.
            userViewHolder.layout_call_transporter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonLib.callPhone(consginorno, consginorname, activity, new CommonLib.CallInterface() {
                        @Override
                        public void onCall() {

                        }
                    });
                }
            });
            // Sends a driver-call analytics event, then dials the captured driver number.
            userViewHolder.layout_call_driver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    vapp.getMixPanelHelper().trackCallToDriver();
                    CommonLib.callPhone(driverno, drivername, activity, new CommonLib.CallInterface() {
                        @Override
                        public void onCall() {

                        }
                    });
                }
            });
            // Sends an analytics event with the partner's broker id, then dials the captured
            // partner number.
            userViewHolder.layout_call_vyomi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vapp.getMixPanelHelper().trackVyomiCallFromTrips(String.valueOf(myLedger.get(position).getVyomiBrokerId()));
                    CommonLib.callPhone(vyomino, vyominame, activity, new CommonLib.CallInterface() {
                        @Override
                        public void onCall() {

                        }
                    });
                }
            });

            // Sends a truck-owner-call analytics event, then dials the captured owner number.
            userViewHolder.layout_call_truckowner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vapp.getMixPanelHelper().trackCallToTruckOwnwer();
                    CommonLib.callPhone(truckOwnerPhone, truckOwnerName, activity, new CommonLib.CallInterface() {
                        @Override
                        public void onCall() {

                        }
                    });
                }
            });

        }

        /**
         * Styles a row's panels on each rates or partners tap. A "CLOSE" status dims both panels
         * and disables the rates panel, leaving the partners panel's call buttons untouched. Any
         * other status whitens the row, enables both panels and shows the menu.
         */
        private void setBackgroundColor(String status, LinearLayout expanded_partners, LinearLayout expanded_cell_rates, LinearLayout linar_ledger, RelativeLayout menu) {
            if (status.equals("CLOSE")) {
                expanded_partners.setBackgroundColor(activity.getResources().getColor(R.color.semitranparent));
                CommonLib.enableDisableView(expanded_cell_rates, false);
                expanded_cell_rates.setBackgroundColor(activity.getResources().getColor(R.color.semitranparent));
            } else {
                linar_ledger.setBackgroundColor(activity.getResources().getColor(R.color.white));
                CommonLib.enableDisableView(expanded_partners, true);
                expanded_partners.setBackgroundColor(activity.getResources().getColor(R.color.white));
                CommonLib.enableDisableView(expanded_cell_rates, true);
                expanded_cell_rates.setBackgroundColor(activity.getResources().getColor(R.color.white));
                menu.setVisibility(View.VISIBLE);
            }
        }

        private void makeUpdateLedgerCall(int ledgerId) {

        }

        @Override
        public int getItemCount() {

            // A null list counts as empty rather than failing.
            return myLedger == null ? 0 : myLedger.size();
        }

        /**
         * Edit opens the edit dialog at once. Close first asks for confirmation and only a "yes"
         * goes on to the rating step.
         */
        private void showPopupWindow(View v, final OrderHistory ledgerBean) {
            PopupMenu popup = new PopupMenu(activity, v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.order_history_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.textview_edit:
                            editLedger(ledgerBean);
                            break;
                        case R.id.textview_close:
                            AlertDialog closeTripDialog = new AlertDialog.Builder(getContext())
                                    .setTitle(getResources().getString(R.string.close_trip))
                                    .setMessage(getResources().getString(R.string.deletetrip_description))
                                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            closeLedger(ledgerBean);
                                        }
                                    }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            closeTripDialog.show();
                            break;
                        default:
                            break;
                    }
                    // Returns true for every item, including unknown ones, so the click is always
                    // treated as handled.
                    return true;
                }
            });
            popup.show();
        }

        /**
         * Closing goes through the rating dialog, which decides whether a rating is asked for.
         */
        public void closeLedger(final OrderHistory ledgerObject) {
            dialogRating(ledgerObject.getBrokerId(), ledgerObject.getId(), ledgerObject.getVyomiUsername());
        }

        /**
         * Shows a dialog prefilled with the row's rate and advance, validates the input, and sends
         * the edit as JSON through makeEditLedgerCall.
         */
        public void editLedger(final OrderHistory ledgerObject) {

            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.dialog_edit_order_history);
            dialog.setTitle(getString(R.string.edit_order_details));

            final EditText rateEditText = (EditText) dialog.findViewById(R.id.rateEditText);
            final EditText advanceEditText = (EditText) dialog.findViewById(R.id.advanceEditText);

            // Prefills with the stored numbers as text, so the user edits the current values.
            rateEditText.setText(String.valueOf(ledgerObject.getRate()));
            if (String.valueOf(ledgerObject.getAdvanceAmount()) == null)
                advanceEditText.setText("");
            else
                advanceEditText.setText(String.valueOf(ledgerObject.getAdvanceAmount()));


            Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            Button buttonOkay = (Button) dialog.findViewById(R.id.buttonOkay);
            buttonOkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in order: rate present, rate at most 7 characters, then advance.
                    // An empty advance skips the remaining checks and is sent as "0". Otherwise
                    // the advance must be at most 7 characters and not above the rate.
                    if (rateEditText.getText() == null || rateEditText.getText().toString().trim().length() <= 0) {
                        Toast.makeText(getActivity(), "Invalid rate amount", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (rateEditText.getText().toString().trim().length() > 7) {
                        Toast.makeText(getActivity(), "Use smaller amounts.", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (advanceEditText.getText() == null || advanceEditText.getText().toString().length() <= 0)
                        ;
                    else if (advanceEditText.getText().toString().trim().length() > 7) {
                        Toast.makeText(getActivity(), "Use smaller amounts.", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (Integer.parseInt(advanceEditText.getText().toString()) > Integer.parseInt(rateEditText.getText().toString().trim())) {
                        Toast.makeText(getActivity(), "Advance can't be greater than rate.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Body sent:
                    // {"ledgerDetailsDto":{"id":917,"rate":"5000","advanceAmount":"0"}}; rate and
                    // advance go as strings exactly as typed, trimmed.
                    JSONObject obj = new JSONObject();
                    JSONObject outerJson = new JSONObject();
                    try {
                        obj.put("id", ledgerObject.getId());
                        obj.put("rate", rateEditText.getText().toString().trim());
                        if (advanceEditText.getText() != null && advanceEditText.getText().toString().trim().length() > 0)
                            obj.put("advanceAmount", advanceEditText.getText().toString().trim());
                        else
                            obj.put("advanceAmount", "0");
                        outerJson.put("ledgerDetailsDto", obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The request is sent before the dialog closes; its 114 reply later reloads
                    // the list.
                    makeEditLedgerCall(outerJson);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Asks for a rating before closing an entry. A rating of at least 0.5 is sent with the
         * close request, and anything lower brings up a prompt and keeps the dialog open.
         */
        public void dialogRating(final int brokerid, final int ladgerid, final String vyomiName) {
            final Dialog dialogRating = new Dialog(activity);
            dialogRating.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogRating.setContentView(R.layout.custom_rating_dialog);
            final RatingBar mRating = (RatingBar) dialogRating.findViewById(R.id.rating);
            // Starts at 5 stars, so submitting without touching the bar closes the entry with
            // rating 5.0.
            mRating.setRating(5.0f);
            Button cancel = (Button) dialogRating.findViewById(R.id.buttonCancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogRating.dismiss();
                }
            });
            final Button submit = (Button) dialogRating.findViewById(R.id.buttonOkay);
            submit.setText("SUBMIT");
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    double rating = mRating.getRating();
                    // A bar set to 0 fails this check, so a close always carries a rating from 0.5
                    // upwards.
                    if (rating >= 0.5) {
                        makeCloseLedgerCall(ladgerid, rating);
                        dialogRating.dismiss();
                    } else
                        showGiveRatingDialog();
                }
            });

            // Without a named partner there is nobody to rate, so close straight away
            if (!TextUtils.isEmpty(vyomiName))
                dialogRating.show();
            else
                makeCloseLedgerCall(ladgerid, 5);
        }

        /**
         * Tells the user a rating is required; the rating dialog beneath stays open for another
         * try.
         */
        private void showGiveRatingDialog() {
            AlertDialog giveRatingDialog = new AlertDialog.Builder(getContext())
                    .setTitle(getResources().getString(R.string.give_rating_title))
                    .setMessage(getResources().getString(R.string.give_rating))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create();
            giveRatingDialog.show();
        }
    }
}

/*
 * Screen that loads the signed-in user's notifications from the server and shows them in a
 * pull-to-refresh list. onCreate binds the views in init, registers the activity as an
 * UploadManager callback and starts a fetch through refreshView. The reply comes back in
 * uploadFinished, which filters on request type 120 and either fills the list or shows an
 * empty-state panel. The destroyed flag and the removeCallback in onDestroy stop late replies from
 * touching a finished activity. When opened from a push notification, back and up navigation lead
 * to HomeActivity instead of the previous screen.
 */
package in.pridefen.myvyomi.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import in.pridefen.myvyomi.R;
import in.pridefen.myvyomi.VApplication;
import in.pridefen.myvyomi.adapters.NotificationRecyclerViewAdapter;
import in.pridefen.myvyomi.data.PushNotificationDto;
import in.pridefen.myvyomi.utils.CommonLib;
import in.pridefen.myvyomi.utils.TypefaceSpan;
import in.pridefen.myvyomi.utils.UploadManager;
import in.pridefen.myvyomi.utils.UploadManagerCallback;

import java.util.ArrayList;

public class NotificationsActivity extends AppCompatActivity implements UploadManagerCallback {

    private static final String TAG = NotificationsActivity.class.getSimpleName();
    /**
     * Set in onDestroy and checked in uploadFinished, so a reply that arrives after teardown
     * leaves the views alone.
     */
    private boolean destroyed = false;
    private SharedPreferences prefs;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView notificationRecyclerView;
    ImageView mEmptyStateImage;
    TextView mEmptyStateMessage;
    View emptyStateHolder;
    /**
     * True only when the launching intent carries the fromNotification extra set to true; it
     * switches onBackPressed to HomeActivity navigation.
     */
    private boolean fromNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((VApplication) getApplication()).getMixPanelHelper().trackNotifications();
        setContentView(R.layout.activity_notifications);
        setupActionBar();
        if (getIntent()!=null && getIntent().hasExtra("fromNotification")){
            fromNotification=getIntent().getBooleanExtra("fromNotification",false);
        }
        // Registers for UploadManager results; onDestroy removes it again, so each registration
        // has exactly one matching removal.
        UploadManager.addCallback(this);
        prefs = getSharedPreferences("application_settings", MODE_PRIVATE);
        // init must run before refreshView so that the refresh layout, list and empty-state views
        // uploadFinished uses are already bound.
        init();
        refreshView();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);

        SpannableString s = new SpannableString(getResources().getString(R.string.notification_title));
        s.setSpan(new TypefaceSpan(getApplicationContext(), CommonLib.FONT_BOLD, getResources().getColor(R.color.white), getResources().getDimension(R.dimen.size16)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Pre-Lollipop devices get the dark background drawable explicitly
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.vyom_dark_feedback));
        }
        actionBar.setTitle(s);
    }

    private void refreshView() {
        // Falls back to 0 when no userId is stored, giving a URL such as SERVER_URL +
        // "broker/0/notification".
        int userId = prefs.getInt("userId", 0);
        String url = CommonLib.SERVER_URL + "broker/" + userId + "/notification";
        // Request type 120 tags this fetch; uploadFinished ignores results with any other type, so
        // both numbers must change together.
        UploadManager.fetchDataFromServer(120, url);
    }

    private void init() {
        notificationRecyclerView = (RecyclerView) findViewById(R.id.notificationRecyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent, R.color.text_color_green);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture reruns the same fetch; the spinner is stopped in uploadFinished
                // once the reply arrives.
                refreshView();
            }
        });

        mEmptyStateImage = (ImageView) findViewById(R.id.emptyStateImage);
        mEmptyStateMessage = (TextView) findViewById(R.id.emptyStateMessage);

        mEmptyStateImage.setImageResource(R.drawable.no_load);

        mEmptyStateMessage.setText(getString(R.string.no_load_available));

        emptyStateHolder = findViewById(R.id.emptyStateHolder);
        // Hidden until a successful reply proves the list is null or empty.
        emptyStateHolder.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed so it follows the same
                // notification-aware navigation as the back key.
                onBackPressed();
                break;
            default:
                retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        UploadManager.removeCallback(this);
    }

    @Override
    public void uploadStarted(int requestType, Object requestObject) {

    }

    @Override
    public void uploadFinished(int requestType, Object resultObject, boolean success,
                               String message) {
        if (requestType == 120 && !destroyed) {
            // The spinner stops on every type-120 reply, including failures, which otherwise leave
            // the current list unchanged.
            swipeRefreshLayout.setRefreshing(false);
            // A valid result is an Object[] of exactly three elements whose first element is the
            // notification list; any other shape is ignored.
            if (success && ((Object[]) resultObject).length == 3) {
                ArrayList<PushNotificationDto> notificationList = (ArrayList<PushNotificationDto>) ((Object[]) resultObject)[0];

                // A null list counts as empty, and the adapter is still built with that list
                // below.
                if (notificationList == null || notificationList.size() <= 0) {
                    emptyStateHolder.setVisibility(View.VISIBLE);
                }else {
                    emptyStateHolder.setVisibility(View.GONE);
                }
                notificationRecyclerView.setHasFixedSize(true);
                notificationRecyclerView.setVisibility(View.VISIBLE);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
                notificationRecyclerView.setLayoutManager(layoutManager);
                // Each reply makes a new layout manager and adapter, replacing whatever the
                // previous refresh showed rather than merging into it.
                RecyclerView.Adapter adapter = new NotificationRecyclerViewAdapter(notificationList, this,this);
                notificationRecyclerView.setAdapter(adapter);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                notificationRecyclerView.startAnimation(animation);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (fromNotification){
            Intent upIntent = new Intent(getApplicationContext(),HomeActivity.class);
            // If HomeActivity belongs to another task, a synthetic back stack is built so back
            // from home still works.
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
            } else {
                // Otherwise the current task is cleared and HomeActivity starts fresh, and this
                // activity finishes so it does not stay behind it.
                upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                finish();
            }
        }else {
            super.onBackPressed();
        }
    }
}

/*
 * Hosts the app's navigation drawer and toolbar, acts as the View of the navigation MVP trio, and
 * on each resume reads notification extras and schedules a daily alarm for NotificationService.
 * onCreate has to run initView before setUpMVP, because building the presenter immediately loads
 * the drawer data, calls back into createDrawerLayout (which needs the drawer layout and toolbar)
 * and then loads the default fragment. The drawer toggle created there is later used by
 * onPostCreate, onConfigurationChanged and onBackStackChanged. Drawer clicks go through
 * onSelectDrawerItem to the presenter, which swaps fragments and calls back
 * setCurrentNavigateTitle.
 */
package church.project.weeklybible.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import church.project.weeklybible.R;
import church.project.weeklybible.adapter.NavigateRecycleViewAdapter;
import church.project.weeklybible.app.container.WeeklyBibleContainerFragment;
import church.project.weeklybible.dataprovider.SQLITEREADER;
import church.project.weeklybible.services.NotificationService;
import church.project.weeklybible.settings.AppSetting;
import church.project.weeklybible.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;

public class NavigateActivity extends AppCompatActivity implements MVP_Navigate.RequiredViewOps,
                                                                   FragmentManager.OnBackStackChangedListener{

    // PRESENTER
    private MVP_Navigate.ProvidedPresenterOps mPresenter;

    // DRAWER
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager rcLayoutManager;
    private RecyclerView.Adapter rcAdapter;

    // VIEW
    private Toolbar toolBar;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;

    // SERVICE
    private boolean isNotificationServiceActived = false;
    /**
     * Filled in onResume only when the intent carries a nonzero year, a nonzero lecture number and
     * a non-empty day; otherwise they keep their previous values, so only isCallFromService tells
     * whether they belong to the current intent.
     */
    public int notificationYearNumber  =  0;
    public int notificationLectureNumber = 0;
    public String notificationDayOfWeek = "";
    /**
     * Reset to false at the start of every onResume and set true only when all three notification
     * extras pass the check.
     */
    private boolean isCallFromService = false;
    /**
     * This class changes it only through its setter.
     */
    private boolean isChooseLectureNumber = false;

    public boolean isCallFromService() {
        return isCallFromService;
    }

    public void setCallFromService(boolean callFromService) {
        isCallFromService = callFromService;
    }

    public boolean isChooseLectureNumber() {
        return isChooseLectureNumber;
    }

    public void setChooseLectureNumber(boolean chooseLectureNumber) {
        isChooseLectureNumber = chooseLectureNumber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before setUpMVP, which already loads the default fragment, so the database path is
        // in place before any fragment is created.
        SQLITEREADER.PATH_INTERNAL = getFilesDir() + "/";

        initView();
        // setModel triggers loadData synchronously, so the drawer list, toggle and default
        // fragment all exist when onCreate returns.
        setUpMVP();
        Log.d("LOG_APP", "ONCREATE NAVIGATE --- ");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("LOG_APP", "ONCREATE NEW INTENT --- ");
        // Replacing the stored intent lets onResume, which runs after onNewIntent when the
        // activity is reused, read the new notification extras instead of the old ones.
        setIntent(intent);


        if (this.getIntent() != null && this.getIntent().getExtras() != null) {

        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // mDrawerToggle exists here only because createDrawerLayout ran during onCreate; syncing
        // sets the toolbar indicator to match the drawer's restored open or closed state.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public Context getAppContext() {
        return this.getApplicationContext();
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void setCurrentNavigateTitle(String title) {
        setTitle(title);
    }

    @Override
    public void createDrawerLayout(ArrayList<MyCatalogNavigate> mNavigateArrayList) {

        /*
            Thiết lập Recycle View và các thành phần của nó
         */

        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);

        rcAdapter = new NavigateRecycleViewAdapter(mNavigateArrayList, R.mipmap.ic_launcher, this);
        recyclerView.setAdapter(rcAdapter);

        rcLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(rcLayoutManager);

        mDrawerLayout.setDrawerShadow(R.mipmap.drawer_shadow, GravityCompat.START);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                toolBar,               /* Toolbar */
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
        ) {
            // Closing restores the page title kept in mTitle; opening shows mDrawerTitle, which
            // initView sets to an empty string.
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);
                super.onDrawerOpened(drawerView);
            }
        };
        // The drawer layout notifies the toggle of slide events, which lets the toggle animate its
        // icon and run the title overrides above.
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // Registered here, after mDrawerToggle exists, because onBackStackChanged calls syncState
        // on it.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void loadDefaultFragment() {
        // Khởi tạo mặc định mainWeeklyBible
        Fragment fragment = WeeklyBibleContainerFragment.newInstance();
        Utilities.replaceFragment(fragment, this);
    }

    @Override
    public void onSelectDrawerItem(int position) {
        // The presenter replaces the fragment and sets the title; the drawer is closed afterwards
        // for every position, including feedback, which only opens an email.
        mPresenter.onDrawerListItemSelected(position);
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title is stored even when there is no action bar yet, so a later drawer close still
        // shows it.
        mTitle = title;
        // Fragments restored by a recreation set their title before initView sets the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mTitle);
        }
    }

    void initView() {
        mDrawerTitle = "";
        mTitle = "";

        // Thiết lập Drawer For Activity Main
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Thiết lập Toolbar cho Activity Main
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        // The drawer toggle is built later, in createDrawerLayout, once the presenter has supplied
        // the list items.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    void setUpMVP() {
        // The model's constructor asks this presenter for the activity context, so the presenter
        // must exist first; setModel is called last because it starts loading data right away.
        NavigatePresenter mPresenter = new NavigatePresenter(this);
        NavigateModel mModel = new NavigateModel(mPresenter);
        mPresenter.setModel(mModel);
        this.mPresenter = mPresenter;
    }

    @Override
    public void onBackStackChanged() {
        // With two or more back-stack entries the toolbar shows an up arrow that pops a page; with
        // one or zero it shows the drawer icon, and a click opens the drawer.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            // After the up arrow is hidden, syncState redraws the drawer icon in its current
            // state.
            mDrawerToggle.syncState();
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d("LOG_APP", "RESUME NAVIGATE --- ");

        setCallFromService(false);

        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            int yearNumber = this.getIntent().getExtras().getInt("KEY_NOTIFICATION_YEAR");
            int weekNumber = this.getIntent().getExtras().getInt("KEY_NOTIFICATION_LECTURE_NUMBER");
            String dayOfWeek = this.getIntent().getExtras().getString("KEY_NOTIFICATION_DAY_OF_WEEK");
            Log.d("LOG_APP", "NOTIFICATION YEAR: " + yearNumber);
            // getInt returns 0 for an absent key, so an intent missing either number falls to the
            // else branch.
            if (yearNumber != 0 && weekNumber != 0 && !dayOfWeek.equals("") && !dayOfWeek.isEmpty()) {
                notificationYearNumber = yearNumber;
                notificationLectureNumber = weekNumber;
                notificationDayOfWeek = dayOfWeek;

                Log.d("LOG_APP", "CALL FROM NOTIFICATION --- ");
                setCallFromService(true);
            }
            else {
                Log.d("LOG_APP", "CALL NO NOTIFICATION --- ");
                setCallFromService(false);
            }
        }
        else {
            Log.d("LOG_APP", "NO INTENT --- ");
            setCallFromService(false);
        }

        // Scheduling is skipped while NotificationService is running.
        if (!isNotificationServiceActived && !Utilities.isServiceRunning(NotificationService.class, this)) {

            Log.d("LOG_APP", "CALL NOTIFICAION FROM NAVIGATE ---");

            int hour       =  AppSetting.DEFAULT_NOTIFICATION_HOUR;
            int minute     =  AppSetting.DEFAULT_NOTIFICATION_MINUTE;
            int second     =  AppSetting.DEFAULT_NOTIFICATION_SECOND;

            // The calendar keeps today's date with the time replaced by the default notification
            // time; the current hour, minute and second are only logged.
            Calendar calendar = Calendar.getInstance();
            int currentHour   = calendar.get(Calendar.HOUR_OF_DAY)   ;
            int currentMinute = calendar.get(Calendar.MINUTE)        ;
            int currentSecond = calendar.get(Calendar.SECOND)        ;

            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE     , minute);
            calendar.set(Calendar.SECOND     , second);

            Log.d("LOG_APP", "CURRENT   : " + currentHour + ":" + currentMinute + ":" + currentSecond);
            Log.d("LOG_APP", "SET ALARM: " + hour + ":" +minute + ":" + second);

            Intent intent = new Intent(NavigateActivity.this, NotificationService.class);
            // Reusing request code 100 with FLAG_UPDATE_CURRENT yields the same PendingIntent each
            // time, so setRepeating replaces the earlier alarm instead of adding another on every
            // resume.
            PendingIntent pendingIntent = PendingIntent.getService(NavigateActivity.this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // RTC_WAKEUP fires at wall-clock time even when the device sleeps; if today's set time
            // has already passed, AlarmManager fires the first alarm at once and then repeats
            // every INTERVAL_DAY.
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            // Số miligiây sau mỗi ngày là 1000 * 60 * 60 * 24 = 86400000L
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }
}

/*
 * Hosts the app's main screen: a bottom bar with four tabs whose fragments are created on first
 * use and then swapped in, a title bar, and a banner ad area. The "posTab" extra passed to start()
 * picks the first tab. Any non-zero value hides the tab bar and makes the back button close the
 * activity. Fragment and quiz callbacks arrive through the listener interfaces this class
 * implements, and fragment switches can go through an interstitial ad or a day-streak screen
 * first. Network changes reach a broadcast receiver that posts a "reloadBanner" EventBus string,
 * handled by eventBusPush; both registrations happen in initView and are undone in onDestroy.
 */
package com.renvevan.uiapp.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renvevan.nsfeedback.data.rest.DataFeedbackService
import com.renvevan.nsfeedback.data.rest.exception.FeedbackNetworkUtil
import com.renvevan.nsfeedback.uitl.tedpermission.PermissionListener
import com.renvevan.nsfeedback.uitl.tedpermission.TedPermissionBase
import com.renvevan.uiapp.R
import com.renvevan.uiapp.data.DataLayer
import com.renvevan.uiapp.data.database.DatabaseAccess
import com.renvevan.uiapp.data.model.english.Levels
import com.renvevan.uiapp.sevice.admod.AdManager
import com.renvevan.uiapp.sevice.alarm.AlarmUtil
import com.renvevan.uiapp.sevice.billing.BillingManager
import com.renvevan.uiapp.sevice.billing.listener.OnPaymentListener
import com.renvevan.uiapp.sevice.firebase.AnalyticsUtils
import com.renvevan.uiapp.ui.base.BaseActivity
import com.renvevan.uiapp.ui.base.ICallBackDismissDialog
import com.renvevan.uiapp.ui.home.HomeFragment
import com.renvevan.uiapp.ui.list_level.ListLevelFragment
import com.renvevan.uiapp.ui.list_quiz.DayStreakFragment
import com.renvevan.uiapp.ui.list_quiz.ListQuizModel
import com.renvevan.uiapp.ui.list_quiz.interface_quiz.ExerciseModelListener
import com.renvevan.uiapp.ui.profile.ProfileFragment
import com.renvevan.uiapp.ui.shop.ShopFragment
import com.renvevan.uiapp.utils.SharePreferencesManager
import com.renvevan.uiapp.utils.UtilDate
import com.renvevan.uiapp.utils.ext.takeScreenshot
import com.renvevan.uiapp.utils.ext.onSendFeedback
import com.renvevan.uiapp.utils.ext.showNoticeMesage
import com.renvevan.uiapp.utils.ext.onNotifiEmpty
import com.renvevan.uiapp.utils.ext.onCheckNetwork
import com.renvevan.uiapp.utils.ext.bgColorApp
import com.renvevan.uiapp.utils.ext.isActivatePurchase
import com.renvevan.uiapp.utils.ext.toJson
import com.socks.library.KLog

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(), HomeFragment.OnFragmentInteractionListener, OnPaymentListener, ExerciseModelListener, SwitchFragmentListener {
    /**
     * Tab index read from the "posTab" extra in onCreate. With 0 the tab bar is shown; 2 sets the
     * shop title, any other non-zero value sets the profile title, and both non-zero cases hide
     * the tab bar.
     */
    private var posTab = 0
    /**
     * Holds the tab selected before the latest change; it is copied from lastPositionTabSelected
     * in the tab listener, so it is always one selection behind.
     */
    internal var posTabOld = 0
    internal var lastPositionTabSelected = 0
    /**
     * Set by the first non-home fragment that resumes, so onResumeFragment calls setAdBanner at
     * most once per activity instance.
     */
    var isLoadBanner = false

    lateinit var billingManager: BillingManager
    /**
     * Tab fragments are created on first selection and kept in these fields, so selecting a tab
     * again reuses the same instance.
     */
    var homeFragment: HomeFragment? = null
    var listLevelFragment: ListLevelFragment? = null
    var profileFragment: ProfileFragment? = null
    var shopFragment: ShopFragment? = null

    var itemsLevel: ArrayList<Levels> = arrayListOf()
    /**
     * Set only when the profile tab is chosen; onBackPressed then returns to tab 0 instead of
     * going down the exit path, and clears the flag.
     */
    var isProfileFragment: Boolean = false

    var isShowTabbar: Boolean = true

    companion object {
        /**
         * Puts the tab index in the "posTab" extra; onCreate reads it back with 0 as the default.
         */
        fun start(context: Context, posTab: Int) {
            val intentSubType = Intent(context, MainActivity::class.java)
            intentSubType.putExtra("posTab", posTab)
            context.startActivity(intentSubType)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        Log.e("MainActivity", " ")
        // The quiz model singleton is created before its listener is set, and the safe call skips
        // setListener1 if getInstance() returns null.
        ListQuizModel.initializeInstance()
        ListQuizModel.getInstance()?.setListener1(this)

        // codeCheckInternet is set to 0 only here, when offline; eventBusPush sets it to 1 when a
        // "reloadBanner" event arrives while online.
        if (!FeedbackNetworkUtil.isOnline()) DataLayer.getInstance().codeCheckInternet = 0

        KLog.json(toJson(DatabaseAccess.getInstance().getLevel()))

        // posTab must be read before initBottomNavigation, which sets the title, back button and
        // tab bar visibility from it.
        posTab = intent.getIntExtra("posTab", 0)
        onNewIntent(intent)
        // Billing setup and both init calls share one try block, so an exception at any step skips
        // the steps after it.
        try {
            billingManager = BillingManager.getInstance(this)
            // Passing this as the listener sends purchase results to onResponse.
            billingManager.setContextBingling(this, true, this)

            initBottomNavigation()
            initView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun initBottomNavigation() {
        // A long press on the title flips the stored "isNextLevel" flag and shows a toast naming
        // the new state. Returning false leaves the long click unconsumed.
        tvTitleView.setOnLongClickListener {
            if (!SharePreferencesManager.getInstance().getValueBool("isNextLevel")) {
                SharePreferencesManager.getInstance().setValue("isNextLevel", true);
                Toast.makeText(this@MainActivity, "test level", Toast.LENGTH_LONG).show();
            } else {
                SharePreferencesManager.getInstance().setValue("isNextLevel", false);
                Toast.makeText(this@MainActivity, "not test level", Toast.LENGTH_LONG).show();
            }
            return@setOnLongClickListener false
        }
        if (posTab == 0) {
            btnBack.visibility = View.GONE
        } else {
            if (posTab == 2) {
                tvTitleView.text = resources.getString(R.string.tab_shop)
            } else tvTitleView.text = resources.getString(R.string.tab_profile)
            bottomNavigation.visibility = View.GONE
            // In single-tab mode, the back button resets openTypeMain to 0 and then finishes the
            // activity.
            btnBack.setOnClickListener { v ->
                DataLayer.getInstance().openTypeMain = 0
                finish()
            }
        }
        // The language adapter is rebuilt on every press, in initSpinner.
        btnChoseLanguage!!.setOnClickListener { v -> initSpinner() }
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW)
        bottomNavigation.setInactiveColor(Color.parseColor("#C8CAD1"))
        var dafaultColor = ContextCompat.getColor(this, R.color.whileColor)
        bottomNavigation.setDefaultBackgroundColor(dafaultColor)
        dafaultColor = ContextCompat.getColor(this, R.color.turquoise)
        bottomNavigation.setAccentColor(dafaultColor)

        val item1 = AHBottomNavigationItem(R.string.tab_home, R.drawable.ic_home, R.color.turquoise)
        val item2 = AHBottomNavigationItem(R.string.tab_level, R.drawable.ic_list_level, R.color.turquoise)
        val item3 = AHBottomNavigationItem(R.string.tab_shop, R.drawable.ic_shop, R.color.turquoise)
        val item4 = AHBottomNavigationItem(R.string.tab_profile, R.drawable.ic_profile, R.color.turquoise)

        bottomNavigation.addItem(item1)
        bottomNavigation.addItem(item2)
        bottomNavigation.addItem(item3)
        bottomNavigation.addItem(item4)

        // Shows the fragment that belongs to the selected tab
        bottomNavigation.setOnTabSelectedListener { position, wasSelected ->
            if (!wasSelected) {
                // wasSelected is true when the current tab is tapped again, and that case is
                // ignored. The lambda always returns true, so the bar accepts every selection.
                posTabOld = lastPositionTabSelected
                lastPositionTabSelected = position
                // Tabs are matched by item instance, not index, so the order of addItem calls does
                // not matter here.
                when (bottomNavigation.getItem(position)) {
                    item1 -> {
                        if (homeFragment == null) homeFragment = HomeFragment()
                        switchFragmentNoAnimation(this, homeFragment!!, "HomeFragment", false)
                    }
                    item2 -> {
                        if (listLevelFragment == null) listLevelFragment = ListLevelFragment()
                        switchFragmentNoAnimation(this, listLevelFragment!!, "ListLevelFragment", false)
                    }
                    item3 -> {
                        if (shopFragment == null) shopFragment = ShopFragment()
                        switchFragmentNoAnimation(this, shopFragment!!, "ShopFragment", false)
                    }
                    item4 -> {
                        // Only the profile tab sets this flag; other tabs leave it unchanged.
                        isProfileFragment = true
                        if (profileFragment == null) profileFragment = ProfileFragment()
                        switchFragmentNoAnimation(this, profileFragment!!, "ProfileFragment", false)
                    }
                }
            }
            true
        }
        // Setting currentItem fires the tab listener, so the fragment for posTab is shown at
        // startup (for example, posTab 2 shows ShopFragment).
        bottomNavigation.currentItem = posTab
    }

    private fun initSpinner() {
        // Builds an adapter with three language names, assigns it, and opens the dropdown at once
        // with performClick. The selection callbacks set below are empty.
        AnalyticsUtils.initAnalyticsEventNoParam(this, "btn_SwitchLanguage")
        val langues = ArrayList<String>()
        langues.add("Vi\u1ec7t Nam")
        langues.add("English")
        langues.add("German")
        val adapter = ArrayAdapter(this, R.layout.view_spinner_percent, langues)
        adapter.setDropDownViewResource(R.layout.view_dropdow_spinner)
        snLanguage!!.adapter = adapter
        snLanguage!!.performClick()
        snLanguage!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun initView() {
        btnMailbox.setOnClickListener { v ->
            AnalyticsUtils.initAnalyticsEventNoParam(this@MainActivity, "btn_Inbox")
            // Opens the feedback message screen through the "open_msg" action with all other
            // arguments empty.
            onSendFeedback("", "", "", "", "open_msg", "")
        }

        AnalyticsUtils.initAnalyticsLoginApp(this)
        // Local copy of the notification flag; eventBusPush clears both this copy and the
        // DataLayer value on "FeedbackActivity_finish".
        notifi = DataLayer.getInstance().notifi
        // The feedback service start is posted to the main looper, so it runs after the current
        // onCreate work has returned.
        Handler(Looper.getMainLooper()).post {
            DataFeedbackService.start(this@MainActivity, DataLayer.getInstance().APP_KEY_FEEDBACK)
        }
        DataLayer.getInstance().IS_OPEN_APP = true

        try {
            // The isRegistered check avoids registering twice. The posted Int never reaches the
            // String subscribers in this class, because EventBus matches subscribers by event
            // type.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            EventBus.getDefault().post(1)
        } catch (ex: Exception) {
        }

        AdManager.instance.createInterstitialAd(this)

        // When isHightSpeedPackage is true, a click flips the stored "isUserHightSpeedPackage"
        // flag, copies it to DataLayer and clears isHightSpeedPackage. Otherwise the click only
        // sets isHightSpeedPackage. So two clicks starting from false flip the user flag once.
        imageView3.setOnClickListener(View.OnClickListener {
            if (DataLayer.getInstance().isHightSpeedPackage) {
                Toast.makeText(this@MainActivity, "limit package user", Toast.LENGTH_SHORT).show();
                if (!SharePreferencesManager.getInstance().getValueBool("isUserHightSpeedPackage")) {
                    SharePreferencesManager.getInstance().setValue("isUserHightSpeedPackage", true);
                    DataLayer.getInstance().isUserHightSpeedPackage = true;
                } else {
                    SharePreferencesManager.getInstance().setValue("isUserHightSpeedPackage", false);
                    DataLayer.getInstance().isUserHightSpeedPackage = false;
                }
                DataLayer.getInstance().isHightSpeedPackage = false;
            } else {
                Toast.makeText(this@MainActivity, "not limit package user", Toast.LENGTH_SHORT).show();
                DataLayer.getInstance().isHightSpeedPackage = true;
            }
        });
        // For the tabbed screen, back goes through onBackPressed; for single-tab mode,
        // initBottomNavigation already made it finish().
        if (posTab == 0) btnBack.setOnClickListener(View.OnClickListener { onBackPressed() })
        Log.e("dataBaseNameOld", SharePreferencesManager.getInstance().getValue("name_data_base").toString())
        // The install date is written only while the stored value is empty, so the first launch's
        // date is kept.
        if (TextUtils.isEmpty(SharePreferencesManager.getInstance().getValue("date_start_install"))) {
            SharePreferencesManager.getInstance().setValue("date_start_install", UtilDate().getDateNow())
        }

        // These two values are reset every time the activity is created.
        SharePreferencesManager.getInstance().setValue("rate_us", "HOME")
        SharePreferencesManager.getInstance().setValue("count_anwser", 0)

        // itemsLevel keeps only the levels whose count from getCountLevelByLevelId is non-zero, in
        // database order.
        for (levels in DatabaseAccess.getInstance().getLevel()) {
            val count = DatabaseAccess.getInstance().getCountLevelByLevelId(levels.levelID)
            if (count != 0) itemsLevel.add(levels)
        }

        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // Unregistered in onDestroy. Every connectivity broadcast goes to networkStateReceiver.
        this.registerReceiver(networkStateReceiver, filter)
        // The alarm is scheduled only once, on the first run that finds the stored flag false.
        if (SharePreferencesManager.getInstance().getBoolean("setAlarmNotification", false) == false) {
            SharePreferencesManager.getInstance().setValue("setAlarmNotification", true)
            AlarmUtil().setAlarmUtil(this, 0)
        }
    }

    private fun setAdBanner() {
        try {
            AdManager.instance.getBannerView(this, object : AdManager.ICallBackBannerAd {
                override fun onSuccess(adView: AdView) {
                    // Any earlier ad view is removed before the new one is added, so reloads never
                    // stack banners. A failure or size result leaves the container unchanged.
                    bannerView.removeAllViews()
                    bannerView.addView(adView)
                }

                override fun onResultSize(adSize: AdSize) {}

                override fun onFailed() {}
            })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            // onStart and onPause toggle isMainActivity and isPauseActivity as a pair. The
            // background color is reapplied on every start, so a changed app color shows on
            // return.
            DataLayer.getInstance().isMainActivity = true
            isPauseActivity = false
            flMain!!.setBackgroundColor(bgColorApp())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private val networkStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            try {
                // Turns each connectivity change into a "reloadBanner" string event, which
                // eventBusPush handles on the main thread.
                runOnUiThread { EventBus.getDefault().post("reloadBanner") }
            } catch (ep: Exception) {
                FirebaseCrashlytics.getInstance().recordException(ep)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventBusPush(conten: String) {
        Log.e("EventBusPush", " " + conten)
        if (conten.equals("reloadBanner")) {
            // A reload happens only if AdManager reports no banner loaded and the device is
            // online. The ad SDK is initialized first, and 2000 ms later the banner and
            // interstitial are requested. Example: going offline and then online with no banner
            // yet loaded triggers one delayed load.
            if (!AdManager.instance.isLoadBanner && FeedbackNetworkUtil.isOnline()) {
                AdManager.initialize(this)
                Handler(Looper.getMainLooper()).postDelayed({
                    setAdBanner()
                    AdManager.instance.createInterstitialAd(this)
                }, 2000)
            }
            if (FeedbackNetworkUtil.isOnline()) DataLayer.getInstance().codeCheckInternet = 1
        }

        if (conten.equals("FeedbackActivity_finish")) {
            if (notifi) {
                notifi = false
                DataLayer.getInstance().notifi = false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            isPauseActivity = true
            DataLayer.getInstance().isMainActivity = false
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onNotifications(conten: String) {
        try {
            if (conten.equals("notifica")) showNoticeMesage()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    var doubleBackToExitPressedOnce = false
    override fun onBackPressed() {
        // With back stack entries present, back first tries to pop one. Without entries, it either
        // returns from profile to home or runs the double-tap exit.
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            // While a quiz is open and no purchase is active, the quiz model decides whether a
            // full-screen ad comes first. In that case the pop happens only in the ad's onClose
            // callback.
            if (DataLayer.getInstance().islistQuizModel && !isActivatePurchase()) {
                val quizModel: ListQuizModel? = ListQuizModel.getInstance()
                if (quizModel != null) {
                    if (quizModel.checkShowAdsFullScreen()) {
                        // isStreakDay is refreshed before the ad, so later checkDayStreakFragment
                        // calls see the current value.
                        DataLayer.getInstance().isStreakDay = UtilDate().isStreakDay()
                        AdManager.instance.getAd(this, object : AdManager.ICallBackInterstitialAd {
                            override fun onClose() {
                                DataLayer.getInstance().islistQuizModel = false
                                supportFragmentManager.popBackStack()
                            }
                        })?.show()
                    } else {
                        DataLayer.getInstance().islistQuizModel = false
                        supportFragmentManager.popBackStack()
                    }
                    return
                }
                // Reached when a quiz is flagged but getInstance() returned null; it just pops.
                supportFragmentManager.popBackStack()
            } else {
                supportFragmentManager.popBackStack()
            }
        } else if (isProfileFragment) {
            // Back on the profile tab goes to home instead of exiting.
            bottomNavigation.setCurrentItem(0)
            isProfileFragment = false;
            return;
        } else {
            // A second back press within 3000 ms of the first finishes and ends the process.
            // Example: presses at 0 ms and 2500 ms exit, but presses at 0 ms and 3500 ms only show
            // the toast twice.
            if (doubleBackToExitPressedOnce) {
                finish()
                System.exit(0)
                return;
            } else {
                doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Tap Back one more time to quit!", Toast.LENGTH_SHORT).show()

                Handler(Looper.getMainLooper()).postDelayed({
                    doubleBackToExitPressedOnce = false
                }, 3000)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the EventBus registration and the receiver registration in initView.
        EventBus.getDefault().unregister(this)
        unregisterReceiver(networkStateReceiver);
    }

    override fun onStop() {
        super.onStop()
        // The inherited feedback id and status are cleared each time the activity stops.
        id_feedback = ""
        status = ""
    }

    override fun onResponse(orderId: String) {
        AnalyticsUtils.initAnalyticsEventNoParam(this, "log_PurchaseSuccess")
        // A successful purchase hides both banner containers.
        bannerView.visibility = View.GONE
        viewBanner.visibility = View.GONE
    }

    override fun onShowInterAdsExerciseModel(fragment: Fragment, tag: String, isBackStack: Boolean) {
        AdManager.instance.getAd(this, object : AdManager.ICallBackInterstitialAd {
            override fun onClose() {
                // After the interstitial closes, either the day-streak screen takes over, or the
                // current entry is popped and the target fragment is shown.
                if (!checkDayStreakFragment(fragment, tag, isBackStack)) {
                    onRemoverFragment("")
                    switchFragmentNoAnimation(this@MainActivity, fragment, tag, isBackStack)
                }
            }
        })?.show()
    }

    override fun onCreateInterAdsExerciseModel() {}
    override fun onCheckNetwork() {
        onCheckNetwork(4)
    }

    override fun onShowEmptyQuiz(isVocabulary: Boolean) {
        onNotifiEmpty("List of updated ${if (isVocabulary) "vocabulary" else "lessons"}\nplease come back later ", object : ICallBackDismissDialog {
            override fun onDismiss() {}
        })
    }

    override fun onSendFeedbackListener(subject: String, content: String, action: String) {
        TedPermissionBase.checkPermisionWrite(this, object : PermissionListener {
            override fun onPermissionGranted() {
                val imagePath = takeScreenshot()
                onSendFeedback("", "", subject, content, action, imagePath)
            }

            override fun onPermissionDenied(deniedPermissions: List<String>) {}
        })
    }

    private fun checkDayStreakFragment(fragment: Fragment, tag: String, isBackStack: Boolean): Boolean {
        // This check applies only to "ResultFragment" while isStreakDay is false. It refreshes
        // isStreakDay, pops the top entry and pushes DayStreakFragment onto the back stack. The
        // target fragment is shown later, from that fragment's onResultFragment callback. It
        // returns true when it has taken over the switch.
        if (!DataLayer.getInstance().isStreakDay && tag.equals("ResultFragment")) {
            DataLayer.getInstance().isStreakDay = UtilDate().isStreakDay()
            // remove list quiz model
            onRemoverFragment("")
            val dayStreakFragment = DayStreakFragment()
            dayStreakFragment.setDayStreakFragmentListener(object : DayStreakFragment.DayStreakFragmentListener {
                override fun onResultFragment() {
                    switchFragmentNoAnimation(this@MainActivity, fragment, tag, isBackStack)
                }
            }, this)
            switchFragmentNoAnimation(this@MainActivity, dayStreakFragment, "DayStreakFragment", true)

            return true
        }
        return false;
    }

    override fun onClickButton(type: Int) {}

    override fun onSwitchFragment(fragment: Fragment, tag: String, isBackStack: Boolean) {
        // Only the no-animation path below runs the day-streak check; this animated path switches
        // directly.
        switchFragment(this@MainActivity, fragment, tag, isBackStack)
    }

    override fun onRemoverFragment(tag: String?) {
        // The tag is ignored; the call always pops the top back stack entry.
        getSupportFragmentManager().popBackStack()
    }

    override fun onSwitchFragmentNoAnimation(fragment: Fragment, tag: String, isBackStack: Boolean) {
        if (!checkDayStreakFragment(fragment, tag, isBackStack))
            switchFragmentNoAnimation(this@MainActivity, fragment, tag, isBackStack)
    }

    override fun onResumeFragment(title: String?) {
        // A title equal to app_name marks the home screen, which shows the tab bar and hides back.
        // Any other title hides the tab bar, shows back, and loads the banner the first time.
        if (getString(R.string.app_name).equals(title)) {
            btnBack.visibility = View.GONE
            bottomNavigation.visibility = View.VISIBLE
        } else {
            if (!isLoadBanner) {
                isLoadBanner = true
                setAdBanner()
            }
            btnBack.visibility = View.VISIBLE
            bottomNavigation.visibility = View.GONE
        }
        tvTitleView.text = title
    }

    override fun onCreatNativeAd() {}
    override fun onQuizFragmentRemover() {}
}

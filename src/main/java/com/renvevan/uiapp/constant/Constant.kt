/*
 * Holds the app's shared string keys, labels and integer codes in one companion object, so other
 * code refers to them as Constant.NAME. The string values serve as identifiers, screen or section
 * labels, package names and a date pattern. The integer values form small groups of codes. Codes
 * in different groups reuse the same numbers, for example 0 in ListHorizontal,
 * MSG_ERROR_NETWORK_ADS, START_BY_VOCABULARY, DIALOG_INTRO_APP, APP_CLOSE and FUTURE_DAY, so a
 * number means something only within its own group.
 */
package com.renvevan.uiapp.constant

/**
 * Every member is a const val, so its value is copied into calling code at compile time. Changing
 * a value takes effect only in code that is recompiled against it.
 */
class Constant {
    companion object {
        /**
         * The string values are compared as exact text. Changing any spelling, even one that looks
         * misspelled, breaks a match against text stored or sent under the old value.
         */
        const val WRONG = "Wrong"
        const val SPLASH = "Splash"
        const val AttendanceFragment = "AttendanceFragment"
        const val ComplimentFragment = "ComplimentFragment"
        const val AdsRewarded = "ads_rewarded"
        const val PopupIntroApp = "popup_intro_app"
        const val PopupDiscountBanners = "popup_discount_banners"
        const val PopupRate = "popup_rate"
        const val PopupOpenStreak = "popup_open_streak"
        const val PopupComplimentFragment = "popup_compliment_fragment"
        const val PopupComplment = "popup_complment"
        const val PopupConfirmStartQuiz = "popup_confirm_startQuiz"
        const val BannerClick = "BannerClick"
        const val InterClick = "InterClick"
        const val NativeClick = "NativeClick"
        const val RewardClick = "RewardClick"
        const val AdsInterstitial = "ads_interstitial"

        const val AdsBanner = "ads_banner"
        const val AdsNative = "ads_native"
        const val SHOW_NATIVEADS_MIDLLE_KEY = "show_nativeads_midlle_key"
        const val BANNER_DISCOUNT_KEY = "banner_discount_key"
        const val INTERSTITIALADS_KEY = "interstitialads_key"
        const val TEXT_COLOR_APP_KEY = "text_color_app_key"
        const val BTN_REWARD_KEY = "btn_reward_key"
        const val EXPLANATION_KEY = "explanation_key"
        const val COLOR_ANSWER_KEY = "answer_color_key"
        const val POPUP_OPEN_STREAK_KEY = "popup_open_streak_key"
        const val DAY_POPUP_OPEN_STREAK_KEY = "day_popup_open_streak_key"
        const val LOCK_EXERCISE_KEY = "lock_exercises_key"
        const val BACKGROUND_APP_KEY = "background_app_key"
        const val BTN_NEXT = "btn_next_key"
        const val TEXT_HTML_KEY = "text_html_key"
        const val TITLE_POPUP_UPDATE_DATA_KEY = "title_popup_update_data_key"
        const val EXERCISE_NATIVE_ADS = "display_ExerciseNativeAds_Show"


        const val Exercises = "Exercises"
        const val HOME = "Home"
        const val PROFILE = "Profile"
        const val RESULT = "Result"
        const val ANSWER_RESULT_EXERCISE = "Answer Result"
        /**
         * SERVER names a setting, and SERVER_DEV and SERVER_PRODUCT are the two values defined
         * here for it.
         */
        const val SERVER = "server"
        const val SERVER_DEV = "dev"
        const val SERVER_PRODUCT = "product"
        const val BOOKMARKS = "Bookmarks"
        const val LESSONS = "Grammar Lessons"
        const val EXERCISE_LIST = "Exercise List"
        const val EXERCISE_LIST_MIXED = "Exercise List_Mixed"
        const val TOPICS = "Topics"
        const val SET_ALARM_NOTIFIACTION = "setAlarmNotification"
        const val POS_DAY_STREAK_LAST = "day_streak_last"
        const val DOWNLOAD_START_APP = "download_start_app"
        const val RIGHT_ANSWER = "right_answer"
        const val RATE_US_APP = "rate_us"
        const val DEVICE_REGISTRATION = "device_registration"
        const val SHOW_RATING_APP = "show_rating_app"
        const val EXP_USER = "exp_user"
        const val SAVE_EXP_USER = "save_exp_user"
        const val IIME_USER_ADS = "time_user_ads"
        const val CHECK_UPDATE_VERSION_APP = "check_update_app"
        const val DAY_UPDATE_VERSION_APP = "day_update_app"
        const val DATE_START_INSTALL = "date_start_install"
        const val UPDATE_DATA = "Update Data"
        const val RATING_APPLater = "rating_app"
        const val DAY_ATTENDANCE = "day_attendance"
        const val DAY_ATTENDANCE_OLD = "day_old"
        const val DAY_2_ATTENDANCE = "day_2"
        const val LEVEL_ATTENDANCE = "level_attendance"
        const val COUNT_DAY_ATTENDANCE = "count_day"
        /**
         * These three day states are distinct values from 0 to 2. Code that switches on them has
         * to cover every one.
         */
        const val FUTURE_DAY = 0
        const val CHECK_DAY = 1
        const val NOT_CHECK_DAY = 2
        const val API_VERSION_HTML = "api_version_html"
        const val API_VERSION_DATA_BASE = "api_version_database"
        const val NAME_DATA_BASE = "name_data_base"
        const val MONDAY_STREAK = "monday_treak"
        const val INTRO_APP = "intro_app"

        const val SOUND_APP = "sound"
        /**
         * These are the two list orientation codes, 0 for horizontal and 1 for vertical.
         */
        const val ListHorizontal = 0
        const val ListVertical = 1
        /**
         * The network error codes run from 0 to 4 with no gaps. A new code should take the next
         * free number so the existing codes stay distinct.
         */
        const val MSG_ERROR_NETWORK_ADS = 0
        const val MSG_ERROR_NETWORK_PURCHASE = 1
        const val MSG_ERROR_NETWORK_FEEDBACK = 2
        const val MSG_ERROR_NETWORK_VIEW_ADS = 3
        const val MSG_ERROR_NETWORK_ABTEST = 4
        const val Default = "default"

        /**
         * These four start modes use 0 to 3, in the order the constants are declared.
         */
        const val START_BY_VOCABULARY = 0
        const val START_BY_CHOOSE_WORD = 1
        const val START_BY_FIND_IMAGE = 2
        const val START_BY_WRITE_WORD = 3

        /**
         * The dialog codes run from 0 to 4. Each one is unique within this group only.
         */
        const val DIALOG_INTRO_APP = 0
        const val DIALOG_BOOKSMARK_LIMIT = 1
        const val DIALOG_WRONG_LIMIT = 2
        const val DIALOG_COMPLIMENT = 3
        const val DIALOG_LOCK_EXERCISE = 4

        const val ACC_HOLD = "acc_hold"
        /**
         * This key's value is just "count", which is distinct from the DataLayer field of the same
         * name that the messaging service increments.
         */
        const val COUT_NOTIFIACTION = "count"
        const val EXPIRY_TIME_MILLIS = "expiryTimeMillis"

        const val NO_SALE = "no_sale"
        const val SALE = "sale"
        const val OFF_SALE = "off_sale"
        const val ERROR_API_CONNECT = "error_api_connect"
        /**
         * The rating choices start at 1, so 0 is not one of the values defined here.
         */
        const val HIDE_RATING_APP = 1
        const val LATER_RATING_APP = 2
        /**
         * This pattern gives a two-digit day, a two-digit month and a four-digit year, separated
         * by slashes.
         */
        const val FOM_DATE = "dd/MM/yyyy"
        /**
         * This works out to 24 × 60 × 60 × 1000 = 86,400,000 milliseconds, held as an Int.
         * Multiplying it by 25 or more in Int arithmetic goes past Int.MAX_VALUE of 2,147,483,647,
         * so larger spans need Long math.
         */
        const val IIME_24H = 24 * 60 * 60 * 1000
        /**
         * The three click sources are numbered 1 to 3.
         */
        const val ClickNotice = 1
        const val ClickApp = 2
        const val ClickAppNotice = 3

        /**
         * These two notice-count modes use 1 and 2.
         */
        const val GetCountNoiceNotClick = 1
        const val GetCountNoiceClick = 2
        /**
         * FEEDBACK_ACTIVITY_FINISH (5) does not collide with APP_CLOSE (0) or APP_OPEN (1).
         */
        const val FEEDBACK_ACTIVITY_FINISH = 5
        const val APP_CLOSE = 0
        const val APP_OPEN = 1
        const val TIP_WRONG = "tip_wrong"
        const val TIP_BOOKMARKS = "tip_bookmarks"
        const val SHOW_NOTICE_REMINDING = "SHOW_NOTICE_REMINDING"
        const val SHOW_NOTICE_REMINDING_DAY1 = "SHOW_NOTICE_REMINDING_DAY1"
        const val SHOW_NOTICE_REMINDING_DAY2 = "SHOW_NOTICE_REMINDING_DAY2"
        const val TITLE_DIALOG_UPDATE_DATA = "title_dialog_update_data"
        const val PACKET_NAME = "packet_name"
        const val COUNT_ANWSER = "count_anwser"
        /**
         * VOCABULARY_GERMAN and LEARN_GERMAN hold the same package string, so a check against
         * either one matches the same app.
         */
        const val VOCABULARY_GERMAN = "com.obnelor.learnvocabulary"
        const val LEARN_ENGLISH = "com.obnelor.learnenglish"
        const val LEARN_SPANISH = "com.learnspanish.android"
        const val LEARN_PORTUGUESE = "com.obnelor.learnportuguese"
        const val LEARN_FRENCH = "com.obnelor.learnfrenchgrammar"
        const val LEARN_GERMAN = "com.obnelor.learnvocabulary"
        const val dataProgressbarMixed = "dataProgressbarMixed"
        const val dataProgressbarLesson = "dataProgressbarLesson"
        const val progressbarMixed = "progressbarMixed"
        const val progressbarLesson = "progressbarLesson"
        /**
         * active_on and active_off are the two switch values "on" and "off".
         */
        const val active_on = "on"
        const val active_off = "off"

        /**
         * These two event names are plain strings. Sender and receiver have to use the same
         * constant for them to match.
         */
        const val onEventLevelID = "onEventLevelID"
        const val onEventNextLevel = "onEventNextLevel"
    }
}

/*
 * Drives the home screen's breadcrumb menu end to end under Robolectric. Each test taps the
 * breadcrumb, builds whatever activity the started intent names, then taps items or widgets and
 * checks the next started intent, dialogs or stored values. The lazily launched main activity is
 * shared within a test, and every read of the started-activity queue goes through nextStarted, so
 * taps and reads must stay in order. The bypass tests install fake launcher apps in the shadow
 * package manager and toggle them. They close the screen through a full lifecycle so the choices
 * are saved, and finally read the SDK's connect log line to count the bypassed apps.
 */
package com.galroro.nocardvpn.lite

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.galroro.nocardvpn.lite.core.manager.KVManager
import com.galroro.nocardvpn.lite.ui.activity.AppBypassSettingsActivity
import com.galroro.nocardvpn.lite.ui.activity.FAQActivity
import com.galroro.nocardvpn.lite.ui.activity.NavMenuActivity
import com.galroro.nocardvpn.lite.ui.activity.PrivacyPolicyConfirmActivity
import com.galroro.nocardvpn.lite.ui.activity.ServerListActivity
import com.galroro.nocardvpn.lite.ui.activity.TermsOfServiceActivity
import com.galroro.nocardvpn.lite.ui.bean.NavInfo
import com.galroro.nocardvpn.lite.ui.biz.NavMenuBiz
import com.galroro.nocardvpn.lite.ui.dialog.AppRatingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

/** The home breadcrumb menu and what it opens (bypass settings, FAQ, policy, terms, feedback, rating). */
@RunWith(RobolectricTestRunner::class)
class MenuScreensTest {
    /**
     * A getter rather than a stored value, so each read goes back to AppRunner.app.
     */
    private val app get() = AppRunner.app
    /**
     * Launched on first use only; later uses in the same test reuse this one instance, and tests
     * that never touch it start no MainActivity through it.
     */
    private val main by lazy { AppRunner.launchMain().get() }

    /**
     * Pops the oldest started-activity intent not yet read, or returns null when none is queued;
     * each call consumes one, so the order of taps and reads matters.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Taps the home breadcrumb and opens the activity its intent names. */
    private fun openMenu(): NavMenuActivity {
        main.findViewById<View>(R.id.breadcrumbButton).performClick()
        // The intent must exist; a null intent here fails the test with a NullPointerException
        // rather than an assertion.
        return open<NavMenuActivity>(nextStarted()!!).get()
    }

    /**
     * Loads the class named in the intent, so any activity the app starts can be built; the cast
     * is unchecked and only fails later if T is wrong, and setup() drives the activity through
     * create, start, resume and visible.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()

    /**
     * Only the rows the RecyclerView has laid out as children, not every adapter item.
     */
    private fun rows(recycler: View) = (recycler as RecyclerView).children.toList()

    /**
     * Matches a row by its shown label against the current locale's string; first throws
     * NoSuchElementException if no row carries it.
     */
    private fun item(menu: NavMenuActivity, label: Int) =
        rows(menu.findViewById(R.id.navMenuRecyclerView)).first { it.label(R.id.tv_nav_option_name) == menu.getString(label) }

    private fun View.label(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps menu item [label] and returns the intent it started. */
    private fun pick(label: Int): Intent? = openMenu().let { item(it, label).performClick(); nextStarted() }

    @Test
    fun menuShowsSevenItemsEachOpeningItsDestination() {
        val menu = openMenu()
        // Label and icon pairs in the order the menu must show them; the first five labels are
        // indexed by the screens list below, so the two lists must stay in step.
        val labels = listOf(
            R.string.vs_name_nav_item_apps_bypass_settings to R.drawable.ic_apps_bypass_settings,
            R.string.vs_name_nav_item_sever_list to R.drawable.ic_server_list,
            R.string.vs_name_nav_item_privacy_policy to R.drawable.ic_privacy_policy,
            R.string.vs_name_nav_item_terms_of_service to R.drawable.ic_terms_of_service,
            R.string.vs_name_nav_item_faq to R.drawable.ic_faq,
            R.string.vs_name_nav_item_feedback to R.drawable.ic_feedback,
            R.string.vs_name_nav_item_rate_us to R.drawable.ic_rate,
        )
        val shown = rows(menu.findViewById(R.id.navMenuRecyclerView))
        assertEquals(labels.map { menu.getString(it.first) }, shown.map { it.label(R.id.tv_nav_option_name) })
        // createdFromResId is the resource the drawable was loaded from, so each icon is checked
        // by resource id rather than by pixels.
        assertEquals(labels.map { it.second }, shown.map { shadowOf(it.findViewById<ImageView>(R.id.iv_nav_option_icon).drawable).createdFromResId })

        val screens = listOf(AppBypassSettingsActivity::class, ServerListActivity::class, PrivacyPolicyConfirmActivity::class,
            TermsOfServiceActivity::class, FAQActivity::class)
        // Index i reuses labels[i], so screens[0] is checked against the bypass settings label and
        // screens[4] against FAQ; feedback and rating are checked on their own because neither
        // starts an activity of the app.
        screens.forEachIndexed { i, screen ->
            val m = openMenu()
            item(m, labels[i].first).performClick()
            assertEquals(screen.java.name, nextStarted()?.component?.className)
            // Each of these five destinations also finishes the menu activity.
            assertTrue(m.isFinishing)
        }
        // Feedback sends an ACTION_SENDTO mailto intent whose subject joins the fixed prefix with
        // the app name, e.g. an app named X gives "Feedback on X".
        val mail = pick(R.string.vs_name_nav_item_feedback)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:" + app.getString(R.string.feedback_email_address), mail.dataString)
        assertEquals("Feedback on " + app.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT))

        val rateMenu = openMenu()
        item(rateMenu, R.string.vs_name_nav_item_rate_us).performClick()
        // The cast fails the test if the latest dialog is of another class.
        assertTrue((ShadowDialog.getLatestDialog() as AppRatingDialog).isShowing)
        assertFalse("the dialog's host stays", rateMenu.isFinishing)

        // A label matching no item (e.g. another language's text) does nothing.
        NavMenuBiz.navigate2Destination(rateMenu, NavInfo().apply { optionName = "Einstellungen" })
        // The queue is empty here because the feedback intent was already consumed and the rate
        // item started no activity.
        assertNull(nextStarted())
        assertFalse(rateMenu.isFinishing)
    }

    @Test
    fun faqListsSevenQuestionsEachExpandingToItsAnswer() {
        val faq = open<FAQActivity>(pick(R.string.vs_name_nav_item_faq)!!).get()
        val list = faq.findViewById<ExpandableListView>(R.id.expandable_list_view_faq)
        assertEquals(7, list.expandableListAdapter.groupCount)
        val questions = listOf(R.string.vs_faq_question_1, R.string.vs_faq_question_2, R.string.vs_faq_question_3,
            R.string.vs_faq_question_4, R.string.vs_faq_question_5, R.string.vs_faq_question_6, R.string.vs_faq_question_7)
        val answers = listOf(R.string.vs_faq_answer_1, R.string.vs_faq_answer_2, R.string.vs_faq_answer_3,
            R.string.vs_faq_answer_4, R.string.vs_faq_answer_5, R.string.vs_faq_answer_6, R.string.vs_faq_answer_7)
        // Each group is first scrolled into view with setSelectedGroup, because only attached rows
        // are children that the click below can target.
        for (i in 0 until 7) {
            list.setSelectedGroup(i)
            shadowOf(Looper.getMainLooper()).idle()
            // Finds the row by its question text, since a row's child index shifts as the list
            // scrolls.
            val row = list.children.first { it.findViewById<TextView>(R.id.tv_faq_question)?.text == faq.getString(questions[i]) }
            // The answer must be absent before the click, so the later check proves that the click
            // expanded the group.
            assertFalse(faq.getString(answers[i]) in AppRunner.texts(list))
            // performItemClick goes through the list's own click handling, so the group expands as
            // it would on a tap.
            list.performItemClick(row, list.getPositionForView(row), list.expandableListAdapter.getGroupId(i))
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(list.isGroupExpanded(i))
            assertTrue("answer ${i + 1} shown", faq.getString(answers[i]) in AppRunner.texts(list))
            // Collapsed again, so at most one group's answer is in the list when the next group is
            // checked.
            list.collapseGroup(i)
        }
    }

    @Test
    fun privacyPolicyAndTermsShowTheirTextsAndGoBack() {
        // Both screens use the same view ids: the full text somewhere in the decor view, and a
        // backBtn that finishes the activity.
        for ((label, text) in listOf(R.string.vs_name_nav_item_privacy_policy to R.string.ui_privacy_policy_text,
                R.string.vs_name_nav_item_terms_of_service to R.string.ui_terms_of_service_text)) {
            // Typed as plain Activity because the two screens are different classes and only their
            // shared ids are used.
            val screen = open<Activity>(pick(label)!!).get()
            assertTrue(screen.getString(text) in AppRunner.texts(screen.window.decorView))
            screen.findViewById<View>(R.id.backBtn).performClick()
            assertTrue(screen.isFinishing)
        }
    }

    @Test
    fun ratingStarsUpToThreeOpenFeedbackFourAndTheHandOpenTheStore() {
        val kv = KVManager.getInstance(app)
        // The flag must read false before any dialog has shown, which holds only with a store that
        // is fresh for this test.
        assertFalse(kv.decode(true, "rating_dialog_has_shown_at_least_once", false))
        val menu = openMenu()
        // Each pair is a star view and the score it must store: 3, 4, and 5 for the hand.
        for ((star, score) in listOf(R.id.star3 to 3, R.id.star4 to 4, R.id.starHand to 5)) {
            item(menu, R.string.vs_name_nav_item_rate_us).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AppRatingDialog
            dialog.findViewById<View>(star).performClick()
            var sent: Intent? = null
            // Polls the started-activity queue up to 40 times, 50 ms apart, which is about 2 s in
            // all, and stops sleeping once an intent appears.
            repeat(40) { if (sent == null) { Thread.sleep(50); sent = nextStarted() } } // the dialog acts on a Timer thread
            // Runs the main-looper work the dialog posted before isShowing is checked.
            shadowOf(Looper.getMainLooper()).idle()
            val expected = if (score <= 3) "mailto:" + app.getString(R.string.feedback_email_address)
                else "market://details?id=" + app.packageName
            assertEquals("star $score", expected, sent?.dataString)
            assertFalse(dialog.isShowing)
            // Each star overwrites the stored score, so after the hand it holds 5.
            assertEquals(score, kv.decode(true, "rating_dialog_score", 0))
        }
        // After the three rounds the flag records that the dialog has shown.
        assertTrue(kv.decode(true, "rating_dialog_has_shown_at_least_once", false))
    }

    @Test
    fun startupRatingPromptComesOnTheThirdHomeOpeningAndOnlyUntilShown() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Four home openings: the first is the shared main and the others are new MainActivity
        // instances built from the launcher intent. Each opening counts the showing rating
        // dialogs, then dismisses every shown dialog so the next one starts clean.
        val prompts = (1..4).map { n ->
            if (n == 1) main.window else Robolectric.buildActivity(MainActivity::class.java, launch).setup()
            val shown = ShadowDialog.getShownDialogs().count { it is AppRatingDialog && it.isShowing }
            ShadowDialog.getShownDialogs().forEach { it.dismiss() }
            shown
        }
        // A prompt on the third opening only; the fourth gets none because the dialog has already
        // shown.
        assertEquals(listOf(0, 0, 1, 0), prompts)
    }

    // --- app bypass settings ---

    private fun installLauncherApp(pkg: String, label: String) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            // nonLocalizedLabel gives the app a label without any resources, and this is the text
            // the bypass row shows and appRows keys on.
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        val component = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(component)
        // The MAIN/LAUNCHER filter makes the package show up as a launchable app; the uninstall
        // step removes this filter together with the package.
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** Opens bypass settings from the menu; returns the screen once its app list has loaded. */
    private fun openBypass(): ActivityController<AppBypassSettingsActivity> =
        open<AppBypassSettingsActivity>(pick(R.string.vs_name_nav_item_apps_bypass_settings)!!).also { s -> until { appRows(s).isNotEmpty() } }

    /** Runs the main looper in 50 ms steps until [done], at most 3 s. */
    private fun until(done: () -> Boolean) = repeat(60) {
        // Sleeps in real time so work on other threads can finish, then advances the main-looper
        // clock by 50 ms; once done is true, the remaining turns do nothing.
        if (!done()) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    }

    /**
     * Keys rows by app label, so two apps with the same label would collapse into one entry.
     */
    private fun appRows(screen: ActivityController<AppBypassSettingsActivity>) =
        rows(screen.get().findViewById(R.id.appInfoRecyclerView)).associateBy { it.label(R.id.tv_app_label) }

    private fun View.switch() = findViewById<SwitchCompat>(R.id.switch_app_bypass)

    /** Back button, then the lifecycle to destroyed as Android ends a finished activity; the save runs after. */
    private fun close(screen: ActivityController<AppBypassSettingsActivity>) {
        screen.get().findViewById<View>(R.id.backBtn).performClick()
        assertTrue(screen.get().isFinishing)
        screen.pause().stop().destroy()
        AppRunner.idle(1)
    }

    /** Taps connect on the home screen (VPN consent already given) and returns the SDK's connect log line. */
    private fun connect(): String? {
        ShadowVpnService.setPrepareResult(null)
        main.findViewById<View>(R.id.btnConnect).performClick()
        // Takes the newest IMSDK log line that begins with "connected to"; until retries for up to
        // 3 s, and the result is null if no such line came.
        val line = { ShadowLog.getLogsForTag("IMSDK").map { it.msg }.lastOrNull { it.startsWith("connected to") } }
        until { line() != null }
        return line()
    }

    @Test
    fun bypassTogglesAreSavedShownAgainAndHandedToTheVpnOnConnect() {
        installLauncherApp("com.example.maps", "Maps")
        installLauncherApp("com.example.mail", "Mail")
        // A var because the screen is opened again after close to read back the saved state.
        var screen = openBypass()
        val rows = appRows(screen)
        // containsAll because other launcher apps may be listed too; the app itself is among the
        // rows.
        assertTrue(rows.keys.containsAll(listOf("Maps", "Mail", app.getString(R.string.app_name))))
        rows.values.forEach {
            assertTrue(it.findViewById<ImageView>(R.id.iv_app_icon).drawable != null)
            // Every row starts unchecked, since no bypass is stored yet.
            assertFalse(it.switch().isChecked)
        }
        // A click toggles the switch, so each click here turns bypass on.
        rows.getValue("Maps").switch().performClick()
        rows.getValue("Mail").switch().performClick()
        close(screen)

        screen = openBypass()
        // Reopening reads back the saved choices: Maps and Mail on, and the app itself still off.
        assertEquals(listOf(true, true, false), appRows(screen).let { r -> listOf("Maps", "Mail", app.getString(R.string.app_name)).map { r.getValue(it).switch().isChecked } })
        close(screen)
        // The two bypassed apps reach the VPN, and the connect log line ends with their count.
        assertTrue(connect()!!.endsWith(", 2 apps bypass the tunnel"))
    }

    @Test
    fun storedBypassOfAnUninstalledAppIsNotListedAndIsDroppedOnTheNextSave() {
        installLauncherApp("com.example.maps", "Maps")
        installLauncherApp("com.example.mail", "Mail")
        var screen = openBypass()
        appRows(screen).let { r -> r.getValue("Maps").switch().performClick(); r.getValue("Mail").switch().performClick() }
        close(screen)
        // Uninstall: the package and its launcher activity go.
        shadowOf(app.packageManager).run { clearIntentFilterForActivity(ComponentName("com.example.mail", "com.example.mail.Main")); removePackage("com.example.mail") }

        screen = openBypass()
        val rows = appRows(screen)
        // The stored entry for Mail gives no row once its package is gone.
        assertFalse("Mail" in rows)
        assertTrue(rows.getValue("Maps").switch().isChecked)
        close(screen)
        // The close above saved again with Mail unlisted, so only Maps is left and the count drops
        // from 2 to 1.
        assertTrue(connect()!!.endsWith(", 1 apps bypass the tunnel"))
    }
}

/*
 * Exercises the search screen against the ApiServer store, end to end. Each test logs in, seeds
 * its own teacher, courses, parents, official accounts or articles, opens SearchActivity and
 * searches by a per-test tag, so that only the records it stored can match. The shared helpers
 * open the screen, type and submit a query, lay out the result list and click rows by their text.
 * Every screen opened is recorded in a list and torn down after the test. Started activities are
 * read back from the application's queue of started intents.
 */
package com.selsaza.mooc.ui.main.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsaza.mooc.Accounts;
import com.selsaza.mooc.Robo;
import com.selsaza.mooc.ui.circle.info.InfoActivity;
import com.selsaza.mooc.ui.main.singleSearch.SingleSearchActivity;
import com.selsaza.mooc.ui.mooc.joinPre.MoocJoinPreActivity;
import com.selsaza.mooc.ui.officialAccount.info.OfficialAccountInfoActivity;
import com.selsaza.mooc.ui.profile.JsWebViewActivity;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.Account;
import standin.server.ApiServer;
import standin.server.ProfileApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric so that activities, views and toasts work inside the JVM; each test gets
 * a fresh instance with its own tag and list of opened screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The application of the running test (a static field would keep the first test's). */
    private final Context APP = RuntimeEnvironment.getApplication();
    /** Part of every name this test stores, so only its own records match. */
    private final String tag = "q" + System.nanoTime() % 10000000;

    @Before
    public void login() {
        // Logs in before every test so that searches carry a token; refusedSearchShowsTheMessage
        // then blanks that token again.
        Accounts.login(2);
    }

    /** A certified teacher named "<tag>老师". */
    private Accounts.User teacher() {
        // Registers a new user and edits that user's stored Account directly, so the certification
        // flag and display name apply without any API call.
        Accounts.User user = Accounts.register(3);
        Account account = ApiServer.store().account(user.id);
        account.is_auth = 1;
        account.customer_name = tag + "老师";
        return user;
    }

    /** A free live course released by the teacher: "物理<tag>", type 1, then the given fields. */
    private static int course(Accounts.User teacher, String name, String... fields) throws Exception {
        // The fixed fields describe a live course with a 60 minute duration; the name and any
        // extra fields come from the caller.
        FormBody.Builder form = new FormBody.Builder().add("course_model", "10").add("name", name)
                .add("course_type", "1").add("course_duration", "60").add("access_right", "0");
        // The extra fields are read as key-value pairs, so an odd count would index past the end
        // of the array and throw; for example ("grade_id", "2") adds grade_id=2 to the form.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(ApiServer.url("/Course/releaseCourse"))
                .header("Authorization", teacher.token).post(form.build()).build();
        // Posts synchronously with the teacher's token and reads data.live_course_id from the JSON
        // reply, which lets tests compare it with the id in a started intent; try-with-resources
        // closes the response.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data").getInt("live_course_id");
        }
    }

    /** Search screens opened by the test; destroyed after it, so their "searchClear" observers go with them. */
    private final List<ActivityController<SearchActivity>> opened = new ArrayList<>();

    private Activity open() {
        // setup() carries the activity through create, start and resume, and the controller is
        // kept so that close() can destroy it.
        opened.add(Robolectric.buildActivity(SearchActivity.class, new Intent(APP, SearchActivity.class)).setup());
        // Lets pending work finish before the test looks at the screen.
        Robo.settle();
        return opened.get(opened.size() - 1).get();
    }

    @After
    public void close() {
        // Pause, stop and destroy run in lifecycle order for every screen the test opened,
        // including a second screen opened in the same test.
        for (ActivityController<SearchActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** Types the keyword and presses the keyboard's search key. */
    static void search(Activity activity, String keyword) {
        Robo.type(activity, "edt_search", keyword);
        ((TextView) Robo.find(activity, "edt_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Robo.settle();
    }

    /** The result list, laid out tall enough to hold every row. */
    static RecyclerView list(Activity activity) {
        RecyclerView list = (RecyclerView) Robo.find(activity, "recyclerView");
        // Without a measure and layout the list has no size and creates no child views; 720 by
        // 40000 pixels is tall enough for every row to become a child, so getChildCount covers the
        // whole result and not only one screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 40000);
        Robo.settle();
        return list;
    }

    private static boolean shown(Activity activity, String id) {
        return Robo.find(activity, id).getVisibility() == View.VISIBLE;
    }

    /** Clicks the row showing the text. */
    private static void clickRow(Activity activity, String text) {
        RecyclerView list = list(activity);
        // Clicks only the first row whose texts include the text, then returns, so a text that
        // also appears in a later row is never reached.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Robo.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                Robo.settle();
                return;
            }
        }
        // Fails with every text in the list, which shows what was there when the row is missing.
        throw new AssertionError("no row " + text + " in " + Robo.texts(list));
    }

    private static Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // activity started, or null if none was.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** J-CHAT-6: an empty query sends nothing; part of a name finds the teacher and the course, grouped; cancel returns to the form. */
    @Test
    public void searchFindsPeopleAndCourses() throws Exception {
        Accounts.User teacher = teacher();
        course(teacher, "物理" + tag);
        Activity activity = open();
        // An empty query keeps the search form showing and the result panel hidden.
        search(activity, "");
        assertTrue(shown(activity, "rl_search"));
        assertFalse(shown(activity, "ll_result"));

        // Searches in upper case although the names contain the lower-case tag, so a match is
        // expected regardless of case; with tag "q1234567" the query is "Q1234567".
        search(activity, tag.toUpperCase());
        assertTrue(shown(activity, "ll_result"));
        List<String> texts = Robo.texts(list(activity));
        // Expected rows, read in order: a group header that echoes the query as typed, " - ", the
        // category "教师" and "更多"; the teacher's row with display name and user name; then the same
        // header for "直播课" followed by the course row with teacher and course name.
        assertEquals(List.of(tag.toUpperCase(), " - ", "教师", "更多", tag + "老师", teacher.userName,
                tag.toUpperCase(), " - ", "直播课", "更多", tag + "老师", "物理" + tag), texts.subList(0, 12));

        // Cancel returns to the form and empties the input.
        Robo.click(activity, "tv_cancel");
        assertTrue(shown(activity, "rl_search"));
        assertEquals("", ((TextView) Robo.find(activity, "edt_search")).getText().toString());
    }

    /** J-CHAT-7: region, grade, subject and textbook version picked in their dialogs keep only the course that has them; reset clears them. */
    @Test
    public void filtersNarrowTheSearch() throws Exception {
        Accounts.User teacher = teacher();
        // The first course carries region, grade, subject and textbook-version ids, while the
        // second carries other grade, subject and version ids and no region; the test expects the
        // picks below to keep only the first.
        course(teacher, "甲" + tag, "province_id", "110000", "city_id", "110100", "area_id", "110101",
                "grade_id", "2", "subject_id", "2", "textbook_version_id", "2");
        course(teacher, "乙" + tag, "grade_id", "1", "subject_id", "1", "textbook_version_id", "1");
        Activity activity = open();
        Robo.click(activity, "ll_search_region");
        // Confirms the region picker without changing any wheel, so it takes the picker's initial
        // selection.
        Robo.click(activity, "picker_confirm");
        Robo.click(activity, "ll_search_grade");
        ((NumberPicker) Robo.find(activity, "picker_wheel_1")).setValue(1);
        Robo.click(activity, "picker_confirm");
        Robo.click(activity, "ll_search_subject");
        RecyclerView subjects = list(activity);
        // Clicks every row that shows "数学" and then submits the subject dialog with tv_submit.
        for (int i = 0; i < subjects.getChildCount(); i++) {
            if (Robo.texts(subjects.getChildAt(i)).contains("数学")) {
                subjects.getChildAt(i).performClick();
            }
        }
        Robo.click(activity, "tv_submit");
        Robo.click(activity, "ll_search_course_version");
        ((NumberPicker) Robo.find(activity, "picker_wheel_1")).setValue(1);
        Robo.click(activity, "picker_confirm");
        // The chosen labels are read back before searching, which confirms that each dialog wrote
        // into its field.
        assertEquals(List.of("二年级", "数学", "北师大版"), List.of(text(activity, "tv_grade"), text(activity, "tv_subject"), text(activity, "tv_course_version")));
        assertTrue(text(activity, "tv_region"), text(activity, "tv_region").startsWith("北京市"));

        search(activity, tag);
        List<String> texts = Robo.texts(list(activity));
        // With the filters set, the result holds only the matching course and no "教师" group, so
        // filters also keep teachers out.
        assertTrue(texts.toString(), texts.contains("甲" + tag) && !texts.contains("乙" + tag) && !texts.contains("教师"));

        Robo.click(activity, "tv_cancel");
        // Cancel clears all four filter labels as well as the query; the search after it brings
        // both courses and the teacher back.
        assertEquals("", text(activity, "tv_grade") + text(activity, "tv_subject") + text(activity, "tv_course_version") + text(activity, "tv_region"));
        search(activity, tag);
        texts = Robo.texts(list(activity));
        assertTrue(texts.toString(), texts.contains("甲" + tag) && texts.contains("乙" + tag) && texts.contains("教师"));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) Robo.find(activity, id)).getText().toString();
    }

    /** J-CHAT-8: "更多" on the parents opens that category alone, 30 rows a page, the next page as the list ends; back clears the first screen. */
    @Test
    public void moreOpensOneCategoryWithPaging() throws Exception {
        // Stores 31 parents straight into the store, one more than a page, so that paging can be
        // seen in the single-category screen.
        for (int i = 0; i < 31; i++) {
            Account parent = new Account();
            parent.role_id = 1;
            parent.user_name = tag + "p" + i;
            parent.customer_name = "家长" + i;
            ApiServer.store().addAccount(parent);
        }
        teacher();
        Activity activity = open();
        search(activity, tag);
        RecyclerView list = list(activity);
        // The first screen counts one header, thirty of the thirty-one parents, then one header
        // and one row for the teacher.
        assertEquals(1 + 30 + 1 + 1, list.getAdapter().getItemCount());
        // Row 0 is the parents' header; its "更多" opens that category alone.
        list.getChildAt(0).findViewById(com.selsaza.mooc.R.id.tv_more).performClick();
        Robo.settle();

        Intent intent = started();
        assertEquals(SingleSearchActivity.class.getName(), intent.getComponent().getClassName());
        Activity single = Robo.start(SingleSearchActivity.class, intent);
        assertEquals("家长", text(single, "tv_type"));
        // The single-category screen receives both the category and the query from the intent.
        assertEquals(tag, text(single, "edt_search"));
        RecyclerView rows = (RecyclerView) Robo.find(single, "recyclerView");
        // The first page holds one header, thirty parents and a footer.
        assertEquals(1 + 30 + 1, rows.getAdapter().getItemCount()); // with the footer
        // Scrolling past the end asks for the next page, which adds two items, the thirty-first
        // parent among them.
        rows.scrollBy(0, 100000);
        Robo.settle();
        assertEquals(1 + 30 + 1 + 1 + 1, rows.getAdapter().getItemCount());
        // Brings the last rows into view so that their texts can be read; "家长30" is the
        // thirty-first parent, since names count from 0.
        rows.scrollToPosition(32);
        Robo.settle();
        List<String> texts = Robo.texts(rows);
        assertTrue(texts.toString(), texts.contains("家长30") && !texts.contains("教师"));

        // Closing the single screen with the arrow also sets the first screen back to its empty
        // form.
        Robo.click(single, "img_back");
        assertTrue(single.isFinishing());
        assertTrue(shown(activity, "rl_search"));

        search(activity, tag);
        list(activity).getChildAt(0).findViewById(com.selsaza.mooc.R.id.tv_more).performClick();
        Robo.settle();
        single = Robo.start(SingleSearchActivity.class, started());
        // The same holds for the system back key, checked through a second search.
        single.onBackPressed(); // the system back clears the search as the arrow does
        Robo.settle();
        assertTrue(single.isFinishing());
        assertTrue(shown(activity, "rl_search"));
    }

    /** J-CHAT-9: a person opens their card, a live course its join page, an official account its page, an article the web view. */
    @Test
    public void resultsOpenWhereTheyPoint() throws Exception {
        Accounts.User teacher = teacher();
        int course = course(teacher, "物理" + tag);
        // The official account and the article are placed directly into ProfileApi's tables with
        // ids from the store's counter, so they sit beside the course without any API call.
        ProfileApi.OfficialAccount account = new ProfileApi.OfficialAccount();
        account.id = ApiServer.store().nextId();
        account.customer_id = teacher.id;
        account.name = tag + "号";
        account.is_check = 1;
        ProfileApi.tables().accounts.add(account);
        ProfileApi.Item article = new ProfileApi.Item();
        article.id = ApiServer.store().nextId();
        article.source = 12;
        article.official_account_id = account.id;
        article.name = "文章" + tag;
        ProfileApi.tables().items.put(article.id, article);
        Activity activity = open();
        search(activity, tag);

        // Each click is followed by started(), which consumes that intent so the next check reads
        // only the activity the following click started.
        clickRow(activity, tag + "号");
        Intent intent = started();
        assertEquals(OfficialAccountInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(String.valueOf(account.id), intent.getExtras().getString("official_account_id"));
        clickRow(activity, "物理" + tag);
        intent = started();
        assertEquals(MoocJoinPreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(course, intent.getIntExtra("id", 0));
        clickRow(activity, "文章" + tag);
        intent = started();
        assertEquals(JsWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The web view receives the article's id and a type of 2.
        assertEquals(List.of(article.id, 2), List.of(intent.getIntExtra("id", 0), intent.getIntExtra("type", 0)));

        clickRow(activity, teacher.userName);
        intent = started();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("circle", intent.getStringExtra("from"));
        // The person card receives the teacher's id inside a ContactItemBean and "circle" as its
        // origin.
        assertEquals(String.valueOf(teacher.id), ((ContactItemBean) intent.getSerializableExtra("content")).getId());
        Activity card = Robo.start(InfoActivity.class, intent);
        // Starting the card from the same intent shows the teacher's display name.
        assertTrue(Robo.texts(card.getWindow().getDecorView()).contains(tag + "老师"));
    }

    /** The server's refusal shows as a toast and the form stays. */
    @Test
    public void refusedSearchShowsTheMessage() {
        // Blanks the stored token so that the server refuses the search, and its message is shown
        // as a toast.
        com.selsaza.mooc.util.SPUtils.put(APP, "token", "");
        Activity activity = open();
        search(activity, tag);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity, "rl_search"));
    }
}

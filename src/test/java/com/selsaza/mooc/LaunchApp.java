package com.selsaza.mooc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.selsaza.mooc.ui.task.MemoryProvider;

import standin.server.ApiServer;
import standin.server.OfficialAccountApi;
import standin.server.ProfileApi;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app from the command line (a plain mvn test does not run it: its name matches no surefire
 * pattern). See README.md:
 *
 * <pre>
 *   mvn -q test -Dtest=LaunchApp                                   # the launcher activity
 *   mvn -q test -Dtest=LaunchApp -Dlaunch.steps="click:btn_ok"     # then act, step by step
 *   mvn -q test -Dtest=LaunchApp -Dlaunch.activity=.ui.registerPre.RegisterPreActivity
 *   mvn -q test -Dtest=LaunchApp -Dlaunch.activity=.ui.SchemeActivity "-Dlaunch.data=mooc://open?page=pad_main&partner_id=p1"
 * </pre>
 *
 * Steps, separated by ';': {@code click:<id>}, {@code clicktext:<text>} (the view showing that text, or else one whose
 * text holds it, or its clickable parent, or the list row holding it), {@code open:<activity>} (start that activity, e.g. after logging in; {@code open:<activity> <link>} with that link as its data), {@code type:<id>=<text>} ({@code type:=<text>}: the first text field on screen; a text {@code {sms:<phone>}} is the
 * last SMS code the server stand-in sent to that phone), {@code ime:<id>} (the keyboard's action key in that
 * field: its imeOptions action, else search), {@code clickimage:<drawable>} (the image view showing that drawable or mipmap, by name),
 * {@code tap:<x>,<y>} (a touch at that point of the screenshot, in pixels, for views with no id or text),
 * {@code longclicktext:<text>} (a long press there), {@code photo:<name>} (a picture on the device), {@code wechat:<code>} (WeChat hands a sign-in code back), {@code pick} (the gallery answers the screen's ACTION_PICK with
 * the newest picture, the file chooser a PDF's ACTION_GET_CONTENT with a two-page PDF in the downloads), {@code approve:<name>} (the platform passes that official account's review),
 * {@code publish:<12|13|14>:<account>=<title>[/<text>]} (the platform publishes an article, video or series course of it),
 * {@code price:<title>=<yuan>} (the platform sells that published item), {@code password:<title>=<password>}
 * (the platform locks it with that password), {@code loaded} (the web view on screen
 * finishes loading its page: no renderer here), {@code js:<handler>} (the script of that page calls that bridge
 * handler, as a locked page does on load),
 * {@code hold:<x>,<y>} (the same touch held for a long press), {@code media:<mime type>} (a new photo or video in the
 * device's gallery, e.g. media:video/mp4),
 * {@code wait:<ms>} (app time, then the screen is drawn), {@code sleep:<ms>} (real time, for image loads on other threads),
 * {@code certify:<user name>} (the server passes that user's teacher certification, which no screen of the app does), {@code back},
 * {@code restart} (the launcher again, keeping the app's stored data). After each step the activities the app
 * started are followed, and once the one on screen finishes, the one beneath it is shown again. {@code -Dlaunch.accounts=teacher:alice,parent:bob} registers accounts on the server
 * stand-in first (password pass123; roles parent, student, teacher), as if they had signed up earlier. The
 * device (a 360x640dp phone, turned sideways for a screen that asks for landscape, or {@code -Dlaunch.qualifiers=w1280dp-h800dp-land-mdpi} for a pad held sideways) has an in-memory media store and calendar, and the app's permissions are granted. At the end it prints the view tree of the current screen (and
 * of a showing dialog), the last toast, and writes target/screenshots/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        System.out.println("Server stand-in: " + ApiServer.start());
        if (!System.getProperty("launch.qualifiers", "").isEmpty()) {
            // another device, e.g. a pad held sideways: -Dlaunch.qualifiers=w1280dp-h800dp-land-mdpi
            RuntimeEnvironment.setQualifiers(System.getProperty("launch.qualifiers"));
        }
        // the device: its media store and calendar, and the permissions the app asks for granted
        MemoryProvider.register("media");
        MemoryProvider.register(CalendarContract.AUTHORITY);
        Context app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        for (String account : System.getProperty("launch.accounts", "").split(",")) {
            if (account.contains(":")) {
                String[] roleAndName = account.trim().split(":");
                int role = java.util.Arrays.asList("parent", "student", "teacher").indexOf(roleAndName[0]) + 1;
                Accounts.User user = Accounts.register(role, roleAndName[1]);
                System.out.println("Account " + user.userName + " / " + user.password + " (phone " + user.phone + ")");
            }
        }
        Activity activity = start(System.getProperty("launch.activity", ""), System.getProperty("launch.data", ""));

        for (String step : System.getProperty("launch.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            switch (verb) {
                case "click":
                    Robo.click(activity, arg);
                    break;
                case "type":
                    String text = arg.substring(arg.indexOf('=') + 1);
                    if (text.startsWith("{sms:") && text.endsWith("}")) {
                        text = ApiServer.store().smsCode(text.substring(5, text.length() - 1));
                    }
                    if (arg.startsWith("=")) {
                        // no id (a screen that gives its field none): the first text field on screen
                        firstField(activity.getWindow().getDecorView()).setText(text);
                        Robo.settle();
                    } else {
                        Robo.type(activity, arg.substring(0, arg.indexOf('=')), text);
                    }
                    break;
                case "wechat":
                    // the WeChat app (not here) hands the sign-in code to the app's entry activity
                    com.selsaza.mooc.ui.login.Steps.weChatReturns(arg);
                    break;
                case "open":
                    // open:<activity> [<link>]
                    activity = arg.contains(" ") ? start(arg.substring(0, arg.indexOf(' ')), arg.substring(arg.indexOf(' ') + 1).trim()) : start(arg);
                    break;
                case "clicktext":
                    View target = Robo.findText(activity, arg);
                    if (target == null) {
                        target = findTextWithin(activity.getWindow().getDecorView(), arg);
                    }
                    while (target != null && !target.isClickable() && target.getParent() instanceof View
                            && !(target.getParent() instanceof android.widget.AdapterView)) {
                        target = (View) target.getParent();
                    }
                    if (target == null) throw new AssertionError("no text \"" + arg + "\" on screen");
                    if (!target.isClickable() && target.getParent() instanceof android.widget.AdapterView) {
                        // a row of a list (a popup menu...): the list's item click
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                        int position = list.getPositionForView(target);
                        list.performItemClick(target, position, list.getItemIdAtPosition(position));
                    } else {
                        target.performClick();
                    }
                    Robo.settle();
                    break;
                case "longclicktext":
                    View pressed = Robo.findText(activity, arg);
                    while (pressed != null && !pressed.isLongClickable() && pressed.getParent() instanceof View) {
                        pressed = (View) pressed.getParent();
                    }
                    if (pressed == null) throw new AssertionError("no text \"" + arg + "\" on screen");
                    pressed.performLongClick();
                    Robo.settle();
                    break;
                case "tap":
                case "hold":
                    String[] xy = arg.split(",");
                    tap(activity, Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()), verb.equals("hold"));
                    break;
                case "clickimage":
                    View image = findImage(activity, arg);
                    if (image == null) throw new AssertionError("no image " + arg + " on screen");
                    while (!image.isClickable() && image.getParent() instanceof View) {
                        image = (View) image.getParent();
                    }
                    image.performClick();
                    Robo.settle();
                    break;
                case "ime":
                    // the keyboard's action key sends the field's own action (search where it names none)
                    TextView field = (TextView) Robo.find(activity, arg);
                    int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                    field.onEditorAction(action > EditorInfo.IME_ACTION_NONE ? action : EditorInfo.IME_ACTION_SEARCH);
                    Robo.settle();
                    break;
                case "media":
                    addMedia(arg, (arg.startsWith("video") ? "VID_" : "IMG_") + System.currentTimeMillis() + "." + arg.substring(arg.indexOf('/') + 1));
                    break;
                case "wait":
                    // the screen is drawn as time passes (a wheel picker's scroll ends in its draws)
                    for (long left = Long.parseLong(arg); left > 0; left -= 16) {
                        Robo.waitFor(Math.min(16, left));
                        drawFrame(activity);
                    }
                    frames(activity);
                    break;
                case "sleep":
                    // real time, for work on other threads (image loads) to end
                    Thread.sleep(Long.parseLong(arg));
                    Robo.settle();
                    break;
                case "photo":
                    addMedia("image/png", arg);
                    break;
                case "pick":
                    pick(activity);
                    break;
                case "approve":
                    // the platform's review of an official account (outside the app) passes it
                    for (ProfileApi.OfficialAccount oa : ProfileApi.tables().accounts) {
                        if (oa.name.equals(arg)) oa.is_check = 1;
                    }
                    break;
                case "publish":
                    // the platform publishes an item of an official account (outside the app): <12|13|14>:<account>=<title>[/<text>]
                    ProfileApi.Item item = new ProfileApi.Item();
                    item.source = Integer.parseInt(arg.substring(0, arg.indexOf(':')));
                    String[] titleAndText = arg.substring(arg.indexOf('=') + 1).split("/", 2);
                    item.name = titleAndText[0];
                    item.content = titleAndText.length > 1 ? titleAndText[1] : "";
                    for (ProfileApi.OfficialAccount oa : ProfileApi.tables().accounts) {
                        if (oa.name.equals(arg.substring(arg.indexOf(':') + 1, arg.indexOf('=')))) item.official_account_id = oa.id;
                    }
                    OfficialAccountApi.publish(item, item.source == 14 ? 12 : 0);
                    Robo.settle();
                    break;
                case "certify":
                    // the server's staff pass this user's teacher certification (the app has no screen for it)
                    standin.server.Account teacher = ApiServer.store().accountByUserName(arg);
                    teacher.is_auth = 1;
                    teacher.course_apply_status = 1;
                    break;
                case "price":
                    // the platform sells a published item: <title>=<price>
                    for (ProfileApi.Item sold : ProfileApi.tables().items.values()) {
                        if (sold.name.equals(arg.substring(0, arg.indexOf('=')))) {
                            sold.role = 2;
                            sold.course_price = Double.parseDouble(arg.substring(arg.indexOf('=') + 1));
                        }
                    }
                    break;
                case "password":
                    // the platform locks a published item with a password: <title>=<password>
                    for (ProfileApi.Item locked : ProfileApi.tables().items.values()) {
                        if (locked.name.equals(arg.substring(0, arg.indexOf('=')))) {
                            locked.role = 1;
                            locked.password = arg.substring(arg.indexOf('=') + 1);
                        }
                    }
                    break;
                case "js":
                case "loaded":
                    // no renderer here: the web view on screen finishes loading its page, or the page's script
                    // calls that bridge handler (as a locked page does)
                    android.webkit.WebView web = findWebView(activity.getWindow().getDecorView());
                    if (web == null) throw new AssertionError("no web view on screen");
                    if (verb.equals("loaded")) {
                        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, Shadows.shadowOf(web).getLastLoadedUrl());
                    } else {
                        ((BridgeClient) Shadows.shadowOf(web).getJavascriptInterface("NativeBridge")).callHandler(arg, "{}", "page");
                    }
                    Robo.settle();
                    break;
                case "back":
                    activity.onBackPressed();
                    Robo.settle();
                    break;
                case "restart":
                    activity = start("");
                    break;
                default:
                    throw new AssertionError("unknown step " + step);
            }
            System.out.println("step " + step);
            activity = showing(Robo.follow(activity));
        }

        // images (Glide) load and decode on their own threads in real time: let them land before the screenshot
        for (int i = 0; i < 10; i++) {
            Thread.sleep(150);
            Robo.settle();
        }
        System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        dump(decor, activity.getResources(), "");
        Dialog dialog = Robo.latestDialog();
        for (Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (Robo.latestDialog() == null && shown.isShowing()) dialog = shown; // the latest closed: the last one still showing
        }
        if (dialog != null && dialog.getWindow() != null) {
            System.out.println("Dialog:");
            dump(dialog.getWindow().getDecorView(), activity.getResources(), "  ");
        }
        if (Robo.latestPopup() != null) {
            System.out.println("Popup:");
            dump(Robo.latestPopup().getContentView(), activity.getResources(), "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        File png = screenshot(decor, dialog);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * The activity on screen: this one, or once it finishes, the last one started beneath it still running.
     * The ones beneath it stop; those beneath a task cleared for a later one (FLAG_ACTIVITY_CLEAR_TASK) end, and
     * every finished one is destroyed.
     */
    private static Activity showing(Activity activity) {
        java.util.List<Activity> opened = Robo.started();
        int at = opened.indexOf(activity);
        for (int i = 0; i < at; i++) {
            for (int j = i + 1; j <= at; j++) {
                if ((opened.get(j).getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) opened.get(i).finish();
            }
            Robo.stop(opened.get(i));
        }
        Activity top = activity;
        for (int i = at; i >= 0 && activity.isFinishing(); i--) {
            Robo.stop(activity);
            activity = opened.get(i);
        }
        if (activity != top) Robo.resume(activity);
        for (Activity finished : opened) {
            if (finished.isFinishing() && !finished.isDestroyed()) Robo.destroy(finished);
        }
        return activity;
    }

    private static Activity start(String wanted) throws Exception {
        return start(wanted, "");
    }

    private static Activity start(String wanted, String data) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        Intent intent;
        if (wanted.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        } else {
            intent = new Intent().setClassName(pkg, wanted.startsWith(".") ? pkg + wanted : wanted);
        }
        if (!data.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(data));
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Launching " + cls.getName());
        return Robo.follow(Robo.start(cls, intent));
    }

    /**
     * The gallery answers the screen's pick (ACTION_PICK) with the newest picture of the media store; the file chooser
     * (ACTION_GET_CONTENT for a PDF) with a two-page PDF written into the device's downloads.
     */
    private static void pick(Activity activity) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        if (asked != null && Intent.ACTION_GET_CONTENT.equals(asked.intent.getAction()) && "application/pdf".equals(asked.intent.getType())) {
            File pdf = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "课件.pdf");
            pdf.getParentFile().mkdirs();
            try (PDDocument doc = new PDDocument()) {
                // page 1 a blue block, page 2 an orange one, each with its number
                for (int i = 1; i <= 2; i++) {
                    PDPage page = new PDPage(PDRectangle.A4);
                    doc.addPage(page);
                    try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                        content.setNonStrokingColor(i == 1 ? new Color(0x1E88E5) : new Color(0xFB8C00));
                        content.addRect(60, 300, 475, 400);
                        content.fill();
                        content.setNonStrokingColor(Color.BLACK);
                        content.beginText();
                        content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 120);
                        content.newLineAtOffset(240, 120);
                        content.showText(String.valueOf(i));
                        content.endText();
                    }
                }
                doc.save(pdf);
            }
            Shadows.shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
            Robo.settle();
            return;
        }
        if (asked == null || !Intent.ACTION_PICK.equals(asked.intent.getAction())) throw new AssertionError("no pick asked");
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        long newest = 0;
        try (android.database.Cursor c = activity.getContentResolver().query(images, new String[]{"_id"}, null, null, null)) {
            while (c != null && c.moveToNext()) newest = Math.max(newest, c.getLong(0));
        }
        if (newest == 0) throw new AssertionError("no picture on the device");
        Shadows.shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().setData(android.content.ContentUris.withAppendedId(images, newest)));
        Robo.settle();
    }

    /** A finger down and up at (x, y) of the showing dialog, or else of the screen; held past the long-press time if asked. */
    private static void tap(Activity activity, float x, float y, boolean hold) {
        Dialog dialog = Robo.latestDialog();
        View root = dialog != null && dialog.getWindow() != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        if (root != activity.getWindow().getDecorView()) {
            // where the screenshot draws the dialog
            View decor = activity.getWindow().getDecorView();
            x -= Math.max(0, (decor.getWidth() - root.getWidth()) / 2f);
            y -= dialogTop(decor, dialog);
        }
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        if (hold) {
            Robo.waitFor(android.view.ViewConfiguration.getLongPressTimeout() + 100);
        }
        long upTime = hold ? android.os.SystemClock.uptimeMillis() : now + 50;
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, upTime, android.view.MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        Robo.settle();
    }

    /** Puts a new file of this type (image/..., video/...) and name into the device's media store, as a photo or video taken. */
    private static void addMedia(String mime, String name) throws Exception {
        boolean video = mime.startsWith("video");
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(android.provider.MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(video
                ? android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI : android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (android.database.Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(row, new String[]{"_data"}, null, null, null);
             FileOutputStream out = new FileOutputStream(cursor.moveToFirst() ? cursor.getString(0) : "")) {
            if (video) {
                out.write(new byte[4096]);
            } else {
                Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0xFF4A90D9);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** A shown text view of the screen whose text holds this text (a line that starts with a name...). */
    private static View findTextWithin(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findTextWithin(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays out (if asked) and draws the screen twice, as frames would: scrolls that move on in draw (a pager turning to a tab) reach their end. */
    private static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (decor.isLayoutRequested() && decor.getWidth() > 0) {
            // a screen shown again after the one above it closed gets no layout pass of its own here
            decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        }
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        decor.draw(canvas);
        decor.draw(canvas);
        Robo.settle();
    }

    private static android.webkit.WebView findWebView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static android.widget.EditText firstField(View v) {
        if (v instanceof android.widget.EditText && v.getVisibility() == View.VISIBLE) return (android.widget.EditText) v;
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText found = firstField(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown ImageView drawing this drawable/mipmap (by name): first in the showing dialog, then in the activity. */
    private static View findImage(Activity activity, String name) {
        Dialog dialog = Robo.latestDialog();
        View found = dialog != null && dialog.getWindow() != null ? findImage(dialog.getWindow().getDecorView(), name) : null;
        return found != null ? found : findImage(activity.getWindow().getDecorView(), name);
    }

    private static View findImage(View v, String name) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            int id = Shadows.shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
            if (id > 0 && name.equals(v.getResources().getResourceEntryName(id))) return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findImage(((ViewGroup) v).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void dump(View v, Resources res, String indent) {
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" @id/").append(res.getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
                // generated id
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() != View.VISIBLE) line.append(" (hidden)");
        line.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(line);
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), res, indent + "  ");
        }
    }

    /** Draws the screen and its showing dialog once, as a frame of the display would. */
    private static void drawFrame(Activity activity) {
        Dialog dialog = Robo.latestDialog();
        for (View v : new View[]{activity.getWindow().getDecorView(), dialog != null && dialog.getWindow() != null ? dialog.getWindow().getDecorView() : null}) {
            if (v != null && v.getWidth() > 0 && v.getHeight() > 0) {
                v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** The dialog's top edge on the screen, by its window gravity. */
    private static float dialogTop(View decor, Dialog dialog) {
        View dv = dialog.getWindow().getDecorView();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        int vertical = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        return vertical == Gravity.TOP ? lp.y
                : vertical == Gravity.BOTTOM ? decor.getHeight() - dv.getHeight() - lp.y
                : (decor.getHeight() - dv.getHeight()) / 2f + lp.y;
    }

    private static File screenshot(View decor, Dialog dialog) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null && dialog.getWindow() != null) {
            View dv = dialog.getWindow().getDecorView();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            float top = dialogTop(decor, dialog);
            canvas.drawARGB(0x33, 0, 0, 0);
            canvas.save();
            int horizontal = Gravity.getAbsoluteGravity(lp.gravity, dv.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            float left = horizontal == Gravity.RIGHT ? decor.getWidth() - dv.getWidth() - lp.x
                    : horizontal == Gravity.LEFT ? lp.x
                    : Math.max(0, (decor.getWidth() - dv.getWidth()) / 2f);
            canvas.translate(left, top);
            dv.draw(canvas);
            canvas.restore();
        }
        File dir = new File(System.getProperty("basedir", "."), "target/screenshots");
        dir.mkdirs();
        File file = new File(dir, "launch.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

/*
 * Adds, updates, deletes and logs events in the Android calendar provider through a
 * ContentResolver. The three addCalendarEvent overloads all end in the eight-argument one. It
 * checks WRITE_CALENDAR and takes the _ID of the last calendar row, creating a calendar with
 * initCalendars when none exist. It then turns slash-separated year/month/day/hour/minute strings
 * into epoch milliseconds, inserts the event, and inserts a reminder tied to the new event's id.
 * Update and delete find events by exact title, and they request the permission instead of
 * returning when it is missing.
 */
package com.selsaza.mooc.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarReminderUtils {
	
	/**
	 * These content URIs are shared by the methods below. initCalendars declares its own local
	 * calendarUri, which hides this field, so it can add sync-adapter query parameters without
	 * changing the shared value.
	 */
	private static Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
	private static Uri eventUri = CalendarContract.Events.CONTENT_URI;
	private static Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

	/**
	 * 预设的日历方案名称，如果你想在多个地方调用添加方法，
	 * 可以传入一个同样的参数，这样变可以在不同的地方将数据添加在
	 * 一个日历方案里
	 */
	private static String CALENDARS_NAME = "default";
	
	/**
	 * 给日历添加提醒事件
	 *
	 * @param context 上下文
	 * @param startTime 开始的时间
	 * @param title 提醒的标题
	 * @param description 提醒的表述
	 * @param advanceTime 选择事件发生前多少分钟提醒
	 * @return 0表示成功，-1表示失败
     */
	public static int addCalendarEvent(Context context, String startTime, String title, String description, long advanceTime){
		// Passes null for endTime, location and calendarName, so the full overload uses startTime
		// as the end and the default calendar name.
		return addCalendarEvent(context, startTime, null, title, description, null, null, advanceTime);
	}

	/**
	 * 给日历添加提醒事件
	 *
	 * @param context 上下文
	 * @param startTime 开始的时间
	 * @param endTime 结束的时间
	 * @param title 提醒的标题
	 * @param description 提醒的表述
	 * @param advanceTime 选择事件发生前多少分钟提醒
	 * @return 0表示成功，-1表示失败
	 */
	public static int addCalendarEvent(Context context, String startTime, String endTime, String title, String description, long advanceTime){
		// Like the shorter overload, but keeps the caller's end time; location and calendarName
		// are still null.
		return addCalendarEvent(context, startTime, endTime, title, description, null, null, advanceTime);
	}

	/**
	 * 给日历添加提醒事件
	 *
	 * @param location 提醒的地点
	 * @param calendarName 日历方案名称，没有日历时以此名称创建一个新的方案
	 * @return 0表示成功，-1表示失败
	 */
	public static int addCalendarEvent(Context context, String startTime, String endTime, String title, String description, String location, String calendarName, long advanceTime) {
		// Without WRITE_CALENDAR this returns -1 at once and never asks for the permission, unlike
		// the delete and update methods.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			return -1;
		}
		ContentResolver resolver = context.getContentResolver();

		//获取日历账户ID
		Cursor cursor = resolver.query(calendarUri, null, null, null, null);
		// When the Calendars table is empty, one calendar is created under calendarName, or under
		// CALENDARS_NAME when that is empty. The table is then queried again, and the old cursor
		// is replaced only if the new query returned a cursor.
		if (cursor.getCount() < 1) {
			initCalendars(context, TextUtils.isEmpty(calendarName) ? CALENDARS_NAME : calendarName);
			//重新查询以取得新建日历的ID
			Cursor newCursor = resolver.query(calendarUri, null, null, null, null);
			if (newCursor != null) {
				cursor.close();
				cursor = newCursor;
			}
		}
		String accountId = "";
		// The _ID of the last row becomes the event's CALENDAR_ID. If the table is still empty,
		// accountId stays an empty string.
		if (cursor.getCount() > 0) {
			cursor.moveToLast();
			accountId = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars._ID));
		}
		cursor.close();

		//添加日历事件
		ContentValues event = new ContentValues();
		event.put(CalendarContract.Events.TITLE, title); //标题
		event.put(CalendarContract.Events.DESCRIPTION, description != null ? description : "");
		event.put(CalendarContract.Events.CALENDAR_ID, accountId);

		event.put(CalendarContract.Events.EVENT_LOCATION, location != null ? location : ""); //事件地点
		// This check runs after the calendar lookup, so a calendar may already have been created
		// by the time this returns -1 with a toast.
		if (TextUtils.isEmpty(startTime)) { //无开始时间，不设置
			Toast.makeText(context, "提醒开始时间不能为空！", Toast.LENGTH_SHORT).show();
			return -1;
		}
		// An empty endTime makes a zero-length event, with DTEND equal to DTSTART.
		if (TextUtils.isEmpty(endTime)) {
			endTime = startTime;
		} //无结束时间时使用开始时间
		Calendar calendar = Calendar.getInstance(); //日历
		// The string needs at least five slash-separated integers. Fewer parts throw
		// ArrayIndexOutOfBoundsException and non-numeric parts throw NumberFormatException, and
		// neither is caught. The month is one-based in the string, so "3" becomes Calendar.MONTH
		// 2.
		String[] startTimes = startTime.split("/"); //此处有必要确定时间格式，为   年/月/日/时/分
		calendar.set(Calendar.YEAR, Integer.parseInt(startTimes[0])); //年
		calendar.set(Calendar.MONTH, Integer.parseInt(startTimes[1]) - 1); //月
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(startTimes[2])); //日
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimes[3])); //时
		calendar.set(Calendar.MINUTE, Integer.parseInt(startTimes[4])); //分
		long start = calendar.getTime().getTime(); //开始毫秒数

		// The same Calendar object is reused, and every field set for the start is set again here,
		// so start values do not carry into the end.
		String[] endTimes = endTime.split("/"); //此处有必要确定时间格式，为   年/月/日/时/分
		calendar.set(Calendar.YEAR, Integer.parseInt(endTimes[0])); //年
		calendar.set(Calendar.MONTH, Integer.parseInt(endTimes[1]) - 1); //月
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(endTimes[2])); //日
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTimes[3])); //时
		calendar.set(Calendar.MINUTE, Integer.parseInt(endTimes[4])); //分
		long end = calendar.getTime().getTime(); //结束毫秒数

		event.put(CalendarContract.Events.EVENT_LOCATION, location);
		event.put(CalendarContract.Events.DTSTART, start);
		event.put(CalendarContract.Events.DTEND, end);
		event.put(CalendarContract.Events.HAS_ALARM, 1);
		event.put(CalendarContract.Events.AVAILABILITY, 0); //忙碌状态
		event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai"); //设置时区

		Uri newEvent = resolver.insert(eventUri, event); //插入事件
		if (newEvent == null) {
			return -1;
		}

		//事件提醒的设定
		long id = Long.parseLong(newEvent.getLastPathSegment());
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Reminders.EVENT_ID, id);
		// advanceTime is the number of minutes before DTSTART at which the alert fires; 15 means a
		// quarter hour early.
		values.put(CalendarContract.Reminders.MINUTES, advanceTime);// 提前advanceTime分钟提醒
		values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);//提醒方式为alert

		//添加事件提醒
		try {
			// Only an SQLException from this insert is caught. When it returns -1, the event
			// inserted above stays in the calendar without a reminder.
			resolver.insert(reminderUri, values);
		} catch (SQLException e) {
			Log.e("error_code", "sql异常，插入失败");
			return -1;
		}
		return 0;
	}

	//建立日历方案
	private static void initCalendars(Context context, String calendarName) {
		// The new calendar takes the device's default time zone, and calendarName fills its
		// account name, display name and owner account.
		TimeZone timeZone = TimeZone.getDefault();
		ContentValues contentValues = new ContentValues();
		contentValues.put(CalendarContract.Calendars.NAME, "yt"); //日历表中，日历名称
		contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, calendarName); //帐户名称，此名称可以随意填写
		contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange"); //帐户类型
		contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarName); //日历账户名称，此名称可以随意填写
		contentValues.put(CalendarContract.Calendars.VISIBLE, 1); //日历是否显示，1显示，0隐藏
		contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, -9206951);  //日历颜色，此处的是一个int型颜色值
		contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);//日历权限
		contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1); //是否同步，1为同步，0为不同步
		contentValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID()); //日历时区
		contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, calendarName); //日历拥有者帐户名称
		contentValues.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);//组织者能否回应

		Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
		// Marking the call as coming from a sync adapter, with ACCOUNT_NAME and ACCOUNT_TYPE
		// matching the values, is what the calendar provider requires before it lets a calendar
		// row be inserted.
		calendarUri = calendarUri.buildUpon()
				.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, calendarName)
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange")
				.build();

		context.getContentResolver().insert(calendarUri, contentValues);//这里就已经将日历方案加入到的日历客户端了
	}

	/**
	 * 根据事件名称删除事件，没有权限时申请权限
	 *
	 * @return 删除的事件数
	 */
	public static int deleteCalendarEvent(Context context, String title) {
		int result = 0;
		// When the permission is missing, it is requested and 0 is returned without deleting
		// anything or retrying later. The context must be an Activity, or the cast throws
		// ClassCastException.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions((Activity) context,
					new String[]{Manifest.permission.WRITE_CALENDAR},
					0x1100);
		} else {
			ContentResolver resolver = context.getContentResolver();
			Uri uri = CalendarContract.Events.CONTENT_URI;
			// Deletes every event whose title exactly equals the argument, in any calendar, and
			// returns the number of rows removed.
			result = resolver.delete(uri, "title = ?", new String[]{title});
		}

		return result;
	}

	/**
	 * 根据事件名称更新事件
	 *
	 * @return 总是返回0
	 */
	public static int updateCalendarEvent(Context context, String startTime, String endTime, String title, String description) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();

		Calendar calendar = Calendar.getInstance(); //日历

		// Only non-empty arguments go into values, so any field that is left out keeps its current
		// value in the matching events.
		if (!TextUtils.isEmpty(startTime)) {
			String[] startTimes = startTime.split("/"); //此处有必要确定时间格式，为   年/月/日/时/分
			calendar.set(Calendar.YEAR, Integer.parseInt(startTimes[0])); //年
			calendar.set(Calendar.MONTH, Integer.parseInt(startTimes[1]) - 1); //月
			calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(startTimes[2])); //日
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimes[3])); //时
			calendar.set(Calendar.MINUTE, Integer.parseInt(startTimes[4])); //分
			long start = calendar.getTime().getTime(); //开始毫秒数
			values.put(CalendarContract.Events.DTSTART, start);
		}

		if (!TextUtils.isEmpty(endTime)) {
			String[] endTimes = endTime.split("/"); //此处有必要确定时间格式，为   年/月/日/时/分
			calendar.set(Calendar.YEAR, Integer.parseInt(endTimes[0])); //年
			calendar.set(Calendar.MONTH, Integer.parseInt(endTimes[1]) - 1); //月
			calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(endTimes[2])); //日
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTimes[3])); //时
			calendar.set(Calendar.MINUTE, Integer.parseInt(endTimes[4])); //分
			long end = calendar.getTime().getTime(); //结束毫秒数
			values.put(CalendarContract.Events.DTEND, end);
		}

		if (!TextUtils.isEmpty(title)) {
			values.put(CalendarContract.Events.TITLE, title);
		}

		if (!TextUtils.isEmpty(description)) {
			values.put(CalendarContract.Events.DESCRIPTION, description);
		}

		values.put(CalendarContract.Events.HAS_ALARM, 1);
		Uri uri = CalendarContract.Events.CONTENT_URI;
		// The permission is checked only after values are built. Without it, the method requests
		// the permission and returns 0 with nothing updated.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions((Activity) context,
					new String[]{Manifest.permission.WRITE_CALENDAR},
					0x1100);
			return 0;
		}
		try {
			// The title is both the match key and the value written, so only events that already
			// have this title change. The number of updated rows is discarded, and the method
			// returns 0 either way.
			resolver.update(uri, values, "title = ?", new String[]{title});
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return 0;
	}

    //把所有事件的各列打印到日志
    public static void queryAtrValue(Context context){
        Uri uri = eventUri;
        // Needs only READ_CALENDAR, and returns silently without logging anything when it is
        // missing.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Cursor cursor = context.getContentResolver().query(uri,null,null,null,null);
        // For each event row, logs the column count and then every column name with its string
        // value, at error level under the tag "callback".
        while (cursor.moveToNext()){
            int cols_len = cursor.getColumnCount();
            Log.e("callback", "columnCount :" + cols_len );
            for(int i=0;i<cols_len;i++){
                String cols_name = cursor.getColumnName(i);
                String cols_value = cursor.getString(cursor.getColumnIndex(cols_name));
                Log.e("callback", cols_name + " : " + cols_value );
            }
        }
        cursor.close();
    }

}

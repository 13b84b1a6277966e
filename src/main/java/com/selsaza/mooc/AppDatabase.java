package com.selsaza.mooc;

import com.reactiveandroid.annotation.Database;

/**
 * 本地数据库（ReActiveAndroid），保存推送消息
 */
@Database(name = "AppDatabase", version = 1)
public class AppDatabase {
}

/*
 * Upgrades a stored SQLite schema, converts course, question and report models into DTO and JSON
 * objects, and provides small Android view, animation, Realm and parsing helpers, all as static
 * methods with no state passed between calls. Each migrateUpToN method switches on the old schema
 * version. A known older version runs one MigrationRunner over the MigrationFromN steps from that
 * version up to N. In most of these methods, version N itself runs one block of SQL of its own.
 * Any other version goes to fallbackMigration, which logs and runs DestructiveMigration.
 * mergeOptions builds on pickValue and objectsEqual, toQuestionDto on AnswerConverters and
 * CommonUtils, and toAnswersJson calls itself for nested answers.
 */
package app.helpers;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.instabug.library.internal.storage.cache.db.migration.MigrationRunner;

import com.instabug.library.Instabug;
import com.instabug.library.internal.storage.AttachmentManager;
import com.instabug.library.util.InstabugSDKLogger;
import com.ixnolor.android.application.R;
import com.ixnolor.android.core.platform.data.entities.generated.unit.AnswersJson;
import com.ixnolor.android.core.platform.data.entities.generated.unit.ChildAnswerJson;

import anim.ViewAction;
import answers.AnswerConverters;
import kotlin.collections.CollectionsKt;
import androidx.core.graphics.ColorUtils;
import app.support.CommonUtils;
import com.google.android.material.shape.CornerTreatment;
import dto.AnswersDto;
import dto.ChildQuestionDto;
import dto.OptionsDto;
import dto.QuestionDto;
import entity.IdentifiedItem;
import factory.ItemFactory;
import functions.RealmCallback;
import helpers.HtmlFormatter;
import listeners.TextCounterListener;
import mapping.EntityMappers;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.instabug.library.internal.storage.cache.db.migration.DestructiveMigration;
import com.instabug.library.internal.storage.cache.db.migration.Migration;
import com.instabug.library.internal.storage.cache.db.migration.MigrationFrom12;
import com.instabug.library.internal.storage.cache.db.migration.MigrationFrom14;
import com.instabug.library.internal.storage.cache.db.migration.MigrationFrom17;
import com.instabug.library.internal.storage.cache.db.migration.MigrationFrom18;
import com.instabug.library.internal.storage.cache.db.migration.MigrationFrom19;
import com.instabug.library.internal.storage.cache.db.migration.MigrationFrom20;
import com.instabug.library.internal.storage.cache.db.migration.MigrationFrom21;
import com.instabug.library.internal.storage.cache.db.migration.MigrationFrom22;
import com.instabug.library.internal.storage.cache.db.migration.MigrationFrom23;
import com.instabug.library.internal.storage.cache.db.migration.MigrationFrom24;
import com.instabug.library.internal.storage.cache.db.migration.MigrationFrom25;
import com.instabug.library.internal.storage.cache.db.migration.MigrationFrom15;
import course.model.AnswerOption;
import course.model.CourseSettings;
import course.model.Question;
import course.model.QuestionBase;
import model.Rule;
import course.model.Rules;
import course.model.Course;
import course.model.UnitRef;
import provider.Provider;
import providers.NamedProvider;
import reports.ReportEntry;
import requests.SearchRequest;
import serialization.JsonName;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import style.StyleVariant;
import style.ViewStyle;
import androidx.core.view.ViewCompat;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UtilityHelpers {
    public static SharedState sharedState;

    /**
     * Chooses the upgrade path by oldVersion alone; newVersion is only passed on to
     * fallbackMigration for its log line. Example: oldVersion 14 runs MigrationFrom14,
     * MigrationFrom15, MigrationFrom17 and MigrationFrom18 through a single MigrationRunner.
     */
    public static void migrateUpTo18(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 12:
                // Steps are listed oldest first, and the chain has no MigrationFrom13 or
                // MigrationFrom16, so starting at 12 goes straight from MigrationFrom12 to
                // MigrationFrom14.
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom12(), new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18()
                        }
                ).migrate(db);
                break;
            case 14:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18()
                        }
                ).migrate(db);
                break;
            case 15:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18()
                        }
                ).migrate(db);
                break;
            case 17:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom17(), new MigrationFrom18()
                        }
                ).migrate(db);
                break;
            case 18:
                // Rebuilds session_table by copying. The temp table is created with the eighteen
                // listed columns and only those columns are copied across. The old table is then
                // dropped and the temp one renamed into its place. The copy must run before the
                // drop, and any column of the old table that is not listed is lost.
                HtmlFormatter.execAll(db, "CREATE TABLE IF NOT EXISTS session_table_temp ( session_id TEXT,started_at INTEGER,duration INTEGER,user_events TEXT,user_attributes TEXT,user_events_keys TEXT,user_attributes_keys TEXT,user_email TEXT,uuid TEXT,user_name TEXT,os TEXT,app_token TEXT,device TEXT,sdk_version TEXT,app_version TEXT,crash_reporting_enabled INTEGER,users_page_enabled INTEGER,sync_status INTEGER )", "INSERT INTO session_table_temp SELECT session_id,started_at,duration,user_events,user_attributes,user_events_keys,user_attributes_keys,user_email,uuid,user_name,os,app_token,device,sdk_version,app_version,crash_reporting_enabled,users_page_enabled,sync_status FROM session_table", "DROP TABLE IF EXISTS session_table", "ALTER TABLE session_table_temp RENAME TO session_table");
                break;
            default:
                // Versions 13 and 16, anything below 12 and anything above 18 all land here, so
                // they lose data through the destructive path rather than raising an error.
                fallbackMigration(db, oldVersion, newVersion);
                break;
        }
    }

    /**
     * Returns true only when all fifteen checked fields are null. duration is not among them, so a
     * style that sets only duration still counts as empty. A null style throws a
     * NullPointerException.
     */
    public static final boolean isEmpty2(ViewStyle style) {
        return style.name == null && style.variant == null && style.tint == null && style.drawable == null && style.size == null && style.text == null && style.width == null && style.height == null && style.paddingStart == null && style.paddingTop == null && style.paddingEnd == null && style.paddingBottom == null && style.textColor == null && style.cornerRadius == null && style.textSize == null;
    }

    /**
     * Reads the default locale on every call, so a locale change is picked up on the next call; 1
     * is View.LAYOUT_DIRECTION_RTL.
     */
    public static final boolean isRtl() {
        Locale locale = Locale.getDefault();
        return TextUtils.getLayoutDirectionFromLocale(locale) == 1;
    }

    /**
     * Same scheme as migrateUpTo18 with MigrationFrom19 appended to every chain. Versions 13 and
     * 16, and anything outside 12 to 19, fall back to the destructive migration.
     */
    public static void migrateUpTo19(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 12:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom12(), new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19()
                        }
                ).migrate(db);
                break;
            case 14:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19()
                        }
                ).migrate(db);
                break;
            case 15:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19()
                        }
                ).migrate(db);
                break;
            case 17:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19()
                        }
                ).migrate(db);
                break;
            case 18:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom18(), new MigrationFrom19()
                        }
                ).migrate(db);
                break;
            case 19:
                // Same create, copy, drop and rename sequence as in migrateUpTo18, so a database
                // already at 19 ends up with exactly the eighteen listed session_table columns.
                HtmlFormatter.execAll(db, "CREATE TABLE IF NOT EXISTS session_table_temp ( session_id TEXT,started_at INTEGER,duration INTEGER,user_events TEXT,user_attributes TEXT,user_events_keys TEXT,user_attributes_keys TEXT,user_email TEXT,uuid TEXT,user_name TEXT,os TEXT,app_token TEXT,device TEXT,sdk_version TEXT,app_version TEXT,crash_reporting_enabled INTEGER,users_page_enabled INTEGER,sync_status INTEGER )", "INSERT INTO session_table_temp SELECT session_id,started_at,duration,user_events,user_attributes,user_events_keys,user_attributes_keys,user_email,uuid,user_name,os,app_token,device,sdk_version,app_version,crash_reporting_enabled,users_page_enabled,sync_status FROM session_table", "DROP TABLE IF EXISTS session_table", "ALTER TABLE session_table_temp RENAME TO session_table");
                break;
            default:
                fallbackMigration(db, oldVersion, newVersion);
                break;
        }
    }

    /**
     * Chains now end with MigrationFrom20, while version 20 itself clears stored crash and bug
     * rows and the attachment directory instead of changing the schema.
     */
    public static void migrateUpTo20(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 12:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom12(), new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20()
                        }
                ).migrate(db);
                break;
            case 14:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20()
                        }
                ).migrate(db);
                break;
            case 15:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20()
                        }
                ).migrate(db);
                break;
            case 17:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20()
                        }
                ).migrate(db);
                break;
            case 18:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20()
                        }
                ).migrate(db);
                break;
            case 19:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom19(), new MigrationFrom20()
                        }
                ).migrate(db);
                break;
            case 20:
                InstabugSDKLogger.d("IBG_MIGRATION", "migration 20_21");
                // Without an application context nothing is cleared, not even the tables, because
                // this check comes before the deletes.
                if (Instabug.getApplicationContext() == null) {
                    return;
                }
                // This null check only guards the row deletes; the attachment cleanup below still
                // runs when db is null.
                if (db != null) {
                    InstabugSDKLogger.d("IBG_MIGRATION", "clearBugsAndCrashesTables");
                    db.execSQL("DELETE FROM crashes_table");
                    db.execSQL("DELETE FROM bugs_table");
                }
                Context applicationContext = Instabug.getApplicationContext();
                InstabugSDKLogger.d("IBG_MIGRATION", "clearInstabugAttachmentDirectory started");
                // A null directory ends the case early without the "finished" log line; otherwise
                // the whole directory tree is deleted.
                File attachmentDirectory = AttachmentManager.getAttachmentDirectory(applicationContext);
                if (attachmentDirectory == null) {
                    return;
                }
                AttachmentManager.deleteRecursive(attachmentDirectory);
                InstabugSDKLogger.d("IBG_MIGRATION", "clearInstabugAttachmentDirectory finished");
                break;
            default:
                fallbackMigration(db, oldVersion, newVersion);
                break;
        }
    }

    /**
     * Chains end with MigrationFrom21; version 21 itself only makes sure anrs_table exists.
     */
    public static void migrateUpTo21(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 12:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom12(), new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21()
                        }
                ).migrate(db);
                break;
            case 14:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21()
                        }
                ).migrate(db);
                break;
            case 15:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21()
                        }
                ).migrate(db);
                break;
            case 17:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21()
                        }
                ).migrate(db);
                break;
            case 18:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21()
                        }
                ).migrate(db);
                break;
            case 19:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21()
                        }
                ).migrate(db);
                break;
            case 20:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom20(), new MigrationFrom21()
                        }
                ).migrate(db);
                break;
            case 21:
                // IF NOT EXISTS leaves an existing anrs_table untouched, so its columns are
                // neither checked nor changed here. long_message takes an empty string for rows
                // inserted without it.
                db.execSQL("CREATE TABLE IF NOT EXISTS anrs_table ( anr_id TEXT, anr_main_thread_data TEXT, anr_rest_of_threads_data TEXT, anr_upload_state INTEGER, temporary_server_token TEXT, state TEXT, long_message TEXT DEFAULT \"\")");
                break;
            default:
                fallbackMigration(db, oldVersion, newVersion);
                break;
        }
    }

    /**
     * Chains end with MigrationFrom22; version 22 itself rebuilds surveys_table.
     */
    public static void migrateUpTo22(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 12:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom12(), new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22()
                        }
                ).migrate(db);
                break;
            case 14:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22()
                        }
                ).migrate(db);
                break;
            case 15:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22()
                        }
                ).migrate(db);
                break;
            case 17:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22()
                        }
                ).migrate(db);
                break;
            case 18:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22()
                        }
                ).migrate(db);
                break;
            case 19:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22()
                        }
                ).migrate(db);
                break;
            case 20:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22()
                        }
                ).migrate(db);
                break;
            case 21:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom21(), new MigrationFrom22()
                        }
                ).migrate(db);
                break;
            case 22:
                // Rebuilds surveys_table by copying. in_app_rating exists in the new table but is
                // not in the INSERT column list, so every copied survey gets its default of 0.
                // Because the INSERT names its target columns, the copy matches by name, even
                // though the table definition puts currentLocale before supportedLocales.
                HtmlFormatter.execAll(db, "CREATE TABLE IF NOT EXISTS surveys_table_temp ( survey_id INTEGER PRIMARY KEY,survey_type INTEGER,in_app_rating INTEGER DEFAULT 0 ,survey_title TEXT,survey_token TEXT,conditions_operator TEXT,answered INTEGER,dismissed_at INTEGER,shown_at INTEGER,isCancelled INTEGER,attemptCount INTEGER,eventIndex INTEGER,shouldShowAgain INTEGER,paused INTEGER,sessionCounter INTEGER,questions TEXT,thanks_list TEXT,targetAudiences TEXT,customAttributes TEXT,userEvents TEXT,surveyState TEXT,surveyTargeting TEXT,surveyTriggerEvent TEXT,isLocalized BOOLEAN,currentLocale TEXT,supportedLocales TEXT)", "INSERT INTO surveys_table_temp(survey_id,survey_type,survey_title,survey_token,conditions_operator,answered,dismissed_at,shown_at,isCancelled,attemptCount,eventIndex,shouldShowAgain,paused,sessionCounter,questions,thanks_list,targetAudiences,customAttributes,userEvents,surveyState,surveyTargeting,surveyTriggerEvent,isLocalized,supportedLocales,currentLocale) SELECT survey_id,survey_type,survey_title,survey_token,conditions_operator,answered,dismissed_at,shown_at,isCancelled,attemptCount,eventIndex,shouldShowAgain,paused,sessionCounter,questions,thanks_list,targetAudiences,customAttributes,userEvents,surveyState,surveyTargeting,surveyTriggerEvent,isLocalized,supportedLocales,currentLocale FROM surveys_table", "DROP TABLE IF EXISTS surveys_table", "ALTER TABLE surveys_table_temp RENAME TO surveys_table");
                break;
            default:
                fallbackMigration(db, oldVersion, newVersion);
                break;
        }
    }

    /**
     * Chains from 12 to 22 end with MigrationFrom23. oldVersion 23 only creates
     * experiments_table.
     */
    public static void migrateUpTo23(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: oldVersion 20 runs the four steps MigrationFrom20 to MigrationFrom23, while
        // oldVersion 16 goes to the default branch.
        switch (oldVersion) {
            case 12:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom12(), new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23()
                        }
                ).migrate(db);
                break;
            case 14:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23()
                        }
                ).migrate(db);
                break;
            case 15:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23()
                        }
                ).migrate(db);
                break;
            case 17:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23()
                        }
                ).migrate(db);
                break;
            case 18:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23()
                        }
                ).migrate(db);
                break;
            case 19:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23()
                        }
                ).migrate(db);
                break;
            case 20:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23()
                        }
                ).migrate(db);
                break;
            case 21:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23()
                        }
                ).migrate(db);
                break;
            case 22:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom22(), new MigrationFrom23()
                        }
                ).migrate(db);
                break;
            case 23:
                db.execSQL("CREATE TABLE IF NOT EXISTS experiments_table ( experiment_id INTEGER PRIMARY KEY AUTOINCREMENT,experiment TEXT)");
                break;
            default:
                fallbackMigration(db, oldVersion, newVersion);
                break;
        }
    }

    /**
     * Chains end with MigrationFrom24; version 24 itself adds a session_table column and rebuilds
     * anrs_table.
     */
    public static void migrateUpTo24(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 12:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom12(), new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24()
                        }
                ).migrate(db);
                break;
            case 14:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24()
                        }
                ).migrate(db);
                break;
            case 15:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24()
                        }
                ).migrate(db);
                break;
            case 17:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24()
                        }
                ).migrate(db);
                break;
            case 18:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24()
                        }
                ).migrate(db);
                break;
            case 19:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24()
                        }
                ).migrate(db);
                break;
            case 20:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24()
                        }
                ).migrate(db);
                break;
            case 21:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24()
                        }
                ).migrate(db);
                break;
            case 22:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24()
                        }
                ).migrate(db);
                break;
            case 23:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom23(), new MigrationFrom24()
                        }
                ).migrate(db);
                break;
            case 24:
                // production_usage is added with ALTER TABLE rather than by a rebuild. The
                // anrs_table copy lists six columns and leaves out long_message, so every copied
                // row gets the empty-string default. The rename runs as a separate execSQL after
                // execAll and must follow the drop, since SQLite will not rename onto a name that
                // is still taken.
                HtmlFormatter.execAll(db, "Alter TABLE session_table ADD COLUMN production_usage TEXT", "CREATE TABLE IF NOT EXISTS anrs_table_temp ( anr_id TEXT, anr_main_thread_data TEXT, anr_rest_of_threads_data TEXT, anr_upload_state INTEGER, temporary_server_token TEXT, state TEXT, long_message TEXT DEFAULT \"\")", "INSERT INTO anrs_table_temp(anr_id,anr_main_thread_data,anr_rest_of_threads_data,anr_upload_state,temporary_server_token,state) SELECT anr_id,anr_main_thread_data,anr_rest_of_threads_data,anr_upload_state,temporary_server_token,state FROM anrs_table", "DROP TABLE IF EXISTS anrs_table");
                db.execSQL("ALTER TABLE anrs_table_temp RENAME TO anrs_table");
                break;
            default:
                fallbackMigration(db, oldVersion, newVersion);
                break;
        }
    }

    // Returns the timestamp carried in the packet's adaptation field, or -9223372036854775807L when there is none.
    public static long readPacketTimestamp(ParsableByteArray p, int pid, int timestampLength) {
        // Treats the value passed as pid as a byte offset into p. Fewer than five bytes from there
        // leaves no room for the four-byte header plus one more byte, so the sentinel
        // Long.MIN_VALUE + 1 is returned.
        p.setPosition(pid);
        if (p.bytesLeft() < 5) {
            return -9223372036854775807L;
        }
        int header = p.readInt();
        // readInt reads the header big-endian. Bit 23 must be clear, and the 13 bits at positions
        // 8 to 20 must equal timestampLength. Example: header 0x00000120 has bit 23 clear and
        // (0x120 & 0x1FFF00) >> 8 = 1, so it passes for timestampLength 1.
        if ((8388608 & header) != 0 || ((2096896 & header) >> 8) != timestampLength) {
            return -9223372036854775807L;
        }
        // The conditions run left to right, and each read consumes a byte only when the earlier
        // checks passed. Bit 5 of the header must be set, the next byte must be at least 7, at
        // least seven bytes must then remain, and the byte after that must have bit 4 (value 16)
        // set. Failing any check falls through to the sentinel.
        if (((header & 32) != 0) && p.readUnsignedByte() >= 7 && p.bytesLeft() >= 7 && (p.readUnsignedByte() & 16) == 16) {
            byte[] timestampBytes = new byte[6];
            // Copies straight from the backing array at the current position, then skips the six
            // bytes so that p ends just after them.
            System.arraycopy(p.getData(), p.getPosition(), timestampBytes, 0, 6);
            p.skipBytes(6);
            // Builds a 33-bit value: the first four bytes supply bits 32 down to 1 and the top bit
            // of the fifth byte supplies bit 0; the sixth byte is read past but not used. The &
            // 255L keeps negative bytes from sign-extending. Example: bytes 0, 0, 0, 1, 128 give
            // (1 << 1) | (128 >> 7) = 3.
            return (timestampBytes[0] & 255L) << 25 | (timestampBytes[1] & 255L) << 17 | (timestampBytes[2] & 255L) << 9 | (timestampBytes[3] & 255L) << 1 | (timestampBytes[4] & 255L) >> 7;
        }
        return -9223372036854775807L;
    }

    /**
     * Does nothing when the view has no parent or its parent is not a ViewGroup.
     */
    public static final void detachFromParent(View view) {
        ViewParent parent = view.getParent();
        ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
    }

    /**
     * Only MaterialShapeDrawable backgrounds are touched; any other background, or none at all,
     * leaves the view unchanged.
     */
    public static void setDrawableOffset(View view, float elevation) {
        Drawable background = view.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable drawable = (MaterialShapeDrawable) background;
            // setElevation updates the z only when the elevation actually changes.
            if (drawable.getElevation() != elevation) {
                drawable.setElevation(elevation);
            }
        }
    }

    /**
     * Does nothing unless elevation overlay is enabled on the drawable. The stored value is
     * written only when the computed sum differs from it.
     */
    public static void updateParentOffset(View view, MaterialShapeDrawable drawable) {
        if (drawable.isElevationOverlayEnabled()) {
            float parentElevation = 0.0f;
            // Walks up the ancestors and stops at the first parent that is not a View. Example: a
            // parent at elevation 4 and a grandparent at 2 give 6.
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                View parentView = (View) parent;
                parentElevation += ViewCompat.getElevation(parentView);
            }
            if (drawable.getParentAbsoluteElevation() != parentElevation) {
                drawable.setParentAbsoluteElevation(parentElevation);
            }
        }
    }

    public static final void animateVisibility(View view, boolean visible, boolean animate) {
        // With animate false the duration is 0, so the fade completes on the next frame.
        int duration = animate ? view.getResources().getInteger(R.integer.default_animation_duration) : 0;
        if (visible) {
            // Alpha is reset to 0 before the view becomes VISIBLE (0), so an already visible view
            // still fades in again from transparent. The ViewPropertyAnimator starts by itself on
            // the next frame, so no start call is needed.
            view.setAlpha(0.0f);
            view.setVisibility(0);
            view.animate().alpha(1.0f).setDuration(duration);
        } else {
            // Hiding sets GONE (8) at once, with no fade and regardless of animate.
            view.setVisibility(8);
        }
    }

    public static final void animateScaleIn(View view, long duration) {
        // Only scales toward 1 on both axes from whatever scale the view already has, so the
        // caller must shrink it first for the animation to show. ViewAction(view, 3) runs as the
        // start action.
        view.animate().setDuration(duration).withStartAction(new ViewAction(view, 3)).scaleX(1.0f).scaleY(1.0f).start();
    }

    public static final Provider createProviderFor(IdentifiedItem item) {
        // The provider's name comes from the item's id name, so getId must not return null.
        String name = item.getId().getName();
        ItemFactory factory = new ItemFactory(item, 2);
        return new NamedProvider(factory, name, true);
    }

    /**
     * list holds the keys of fields to leave out. A null list fills every field, and each key
     * present leaves that field at the QuestionDto default. Example: ["answers", "feedback"] fills
     * everything except answers and feedback.
     */
    public static final QuestionDto toQuestionDto(Course question, List<String> list) {
        QuestionDto dto = new QuestionDto();
        if (!(list != null && list.contains("id"))) {
            dto.id = question.getId();
        }
        if (!(list != null && list.contains("text"))) {
            dto.text = question.getText();
        }
        if (!(list != null && list.contains("text_simplified"))) {
            dto.textSimplified = question.getTextSimplified();
        }
        if (!(list != null && list.contains("type"))) {
            dto.type = String.valueOf(question.getType());
        }
        if (!(list != null && list.contains("answers"))) {
            Question answers = question.getAnswers();
            // A null source gives a null field, and the instanceof check also turns any result
            // that is not an AnswersDto into null.
            AnswersDto answersDto = answers != null ? AnswerConverters.toAnswersDto(answers, null, 1) : null;
            dto.answers = answersDto instanceof AnswersDto ? answersDto : null;
        }
        if (!(list != null && list.contains("correct_answers"))) {
            Question correctAnswers = question.getCorrectAnswers();
            AnswersDto correctDto = correctAnswers != null ? AnswerConverters.toAnswersDto(correctAnswers, null, 1) : null;
            dto.correctAnswers = correctDto instanceof AnswersDto ? correctDto : null;
        }
        if (!(list != null && list.contains("user_answers"))) {
            Question userAnswers = question.getUserAnswers();
            AnswersDto userDto = userAnswers != null ? AnswerConverters.toAnswersDto(userAnswers, null, 1) : null;
            dto.userAnswers = userDto instanceof AnswersDto ? userDto : null;
        }
        if (!(list != null && list.contains("user_score"))) {
            dto.userScore = question.getUserScore();
        }
        if (!(list != null && list.contains("feedback"))) {
            dto.feedback = question.getFeedback();
        }
        if (!(list != null && list.contains("options"))) {
            CourseSettings courseSettings = question.getSettings();
            OptionsDto options = courseSettings != null ? CommonUtils.toOptionsDto(courseSettings, null, 1) : null;
            dto.options = options instanceof OptionsDto ? options : null;
        }
        if (!(list != null && list.contains("weight"))) {
            dto.weight = question.getWeight();
        }
        // Each child is converted in full regardless of list, and children carry no feedback
        // field.
        if (!(list != null && list.contains("child_questions"))) {
            Iterable<QuestionBase> children = question.getQuestionBases();
            List convertedChildren = null;
            if (children != null) {
                // collectionSizeOrDefault only sets the initial capacity: the real size for a
                // Collection, 10 for any other Iterable.
                ArrayList<ChildQuestionDto> childDtos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(children, 10));
                for (QuestionBase child : children) {
                    ChildQuestionDto childDto = new ChildQuestionDto();
                    childDto.id = child.getId();
                    childDto.text = child.getText();
                    childDto.textSimplified = child.getTextSimplified();
                    childDto.type = String.valueOf(child.questionType());
                    Question answers = child.getAnswers();
                    AnswersDto answersDto = answers != null ? AnswerConverters.toAnswersDto(answers, null, 1) : null;
                    childDto.answers = answersDto instanceof AnswersDto ? answersDto : null;
                    Question correctAnswers = child.getCorrectAnswers();
                    AnswersDto correctDto = correctAnswers != null ? AnswerConverters.toAnswersDto(correctAnswers, null, 1) : null;
                    childDto.correctAnswers = correctDto instanceof AnswersDto ? correctDto : null;
                    Question userAnswers = child.getUserAnswers();
                    AnswersDto userDto = userAnswers != null ? AnswerConverters.toAnswersDto(userAnswers, null, 1) : null;
                    childDto.userAnswers = userDto instanceof AnswersDto ? userDto : null;
                    childDto.userScore = child.getUserScore();
                    CourseSettings courseSettings = child.getOptions();
                    OptionsDto options = courseSettings != null ? CommonUtils.toOptionsDto(courseSettings, null, 1) : null;
                    childDto.options = options instanceof OptionsDto ? options : null;
                    childDto.weight = child.getWeight();
                    childDtos.add(childDto);
                }
                convertedChildren = CollectionsKt.toMutableList(childDtos);
            }
            // childQuestions is cleared and refilled rather than replaced, so it must already hold
            // a non-null list. A null getQuestionBases leaves it empty instead of null.
            dto.childQuestions.clear();
            if (convertedChildren != null) {
                ArrayList<ChildQuestionDto> copy = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(convertedChildren, 10));
                for (ChildQuestionDto childDto : (Iterable<ChildQuestionDto>) convertedChildren) {
                    copy.add(childDto);
                }
                dto.childQuestions.addAll(copy);
            }
        }
        return dto;
    }

    public static QuestionDto toQuestionDtoDefaults(Course score, List list, int mask) {
        // Ignores both list and mask and always fills every field by passing a null exclusion
        // list.
        return toQuestionDto(score, null);
    }

    public static AnswersJson toAnswersJson(Question question, List list, int mask) {
        // The list and mask parameters are not read; the nested calls below always pass null and
        // 1.
        AnswersJson answersJson = new AnswersJson();
        // getAnswers and getUnitRefs must both be non-null, since they are iterated without a
        // check. Nested answers recurse, so depth follows the data.
        Iterable<AnswerOption> answerOptions = question.getAnswers();
        ArrayList answerItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(answerOptions, 10));
        for (AnswerOption option : answerOptions) {
            answerItems.add(EntityMappers.toAnswerOptionJson(option, null, 1));
        }
        // toMutableList copies the items into a new list, so the ArrayList built here is not
        // shared with answersJson.
        answersJson.setAnswers(CollectionsKt.toMutableList(answerItems));
        Iterable<UnitRef> childAnswers = question.getUnitRefs();
        ArrayList<ChildAnswerJson> childItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(childAnswers, 10));
        for (UnitRef unitRef : childAnswers) {
            ChildAnswerJson childAnswer = new ChildAnswerJson();
            childAnswer.id = unitRef.getId();
            // A child whose question is null gets null answers instead of being skipped, so
            // childAnswers keeps one entry per UnitRef, in input order.
            Question nested = unitRef.question();
            AnswersJson nestedJson;
            if (nested == null) {
                nestedJson = null;
            } else {
                nestedJson = toAnswersJson(nested, null, 1);
            }
            childAnswer.label = childAnswer.label;
            if (!(nestedJson instanceof AnswersJson)) {
                nestedJson = null;
            }
            childAnswer.answers = nestedJson;
            childItems.add(childAnswer);
        }
        answersJson.setChildAnswers(CollectionsKt.toMutableList(childItems));
        answersJson.answerType = question.getAnswerType();
        answersJson.order = question.getOrder();
        return answersJson;
    }

    public static final void setProgressColor(ProgressBar progressBar, int startColor, int endColor) {
        // The blend ratio is progress / 100: 0 gives startColor, 100 gives endColor and 25 a
        // colour a quarter of the way between. The bar's max is not consulted, and the tint is set
        // only at this call, not on later progress changes.
        progressBar.setProgressTintList(ColorStateList.valueOf(ColorUtils.blendARGB(startColor, endColor, progressBar.getProgress() / 100.0f)));
    }

    public static String getSerializedName(Field field, boolean primary) {
        // Without a JsonName annotation the Java field name is returned. With primary true the
        // annotation's name is used; otherwise alternate is used unless it is empty. Example: name
        // "user_id" with alternate "" and primary false returns "user_id".
        JsonName annotation = field.getAnnotation(JsonName.class);
        if (annotation == null) {
            return field.getName();
        }
        if (primary) {
            return annotation.name();
        }
        return annotation.alternate().isEmpty() ? annotation.name() : annotation.alternate();
    }

    public static void fallbackMigration(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The migration is destructive whatever the two versions are; they appear only in the log
        // message.
        InstabugSDKLogger.i("MigrationEngine", "Did not migrate from v" + oldVersion + " to v" + newVersion + ". Falling back to destructive migration");
        new DestructiveMigration().migrate(db);
    }

    public static void closeQuietly(Closeable closeable) {
        // Catches every Throwable from close, Errors included, then logs it with the closeable's
        // simple class name and does not rethrow.
        try {
            closeable.close();
        } catch (Throwable e) {
            InstabugSDKLogger.e("ClosableUtils", new StringBuilder().append("Failed to close ").append(closeable.getClass().getSimpleName()).toString(), e);
        }
    }

    /**
     * Unwraps the ContextWrapper chain through getBaseContext until an Activity turns up. It
     * returns null for a null context, for a context that is neither an Activity nor a wrapper,
     * and when a base context is null. Example: a theme wrapper around an Activity yields that
     * Activity.
     */
    public static final Activity getActivity(Context context) {
        Activity activity;
        ContextWrapper wrapper;
        Context current = context;
        while (true) {
            if (current instanceof Activity) {
                activity = (Activity) current;
            } else {
                activity = null;
            }
            if (activity != null) {
                return activity;
            }
            if (current instanceof ContextWrapper) {
                wrapper = (ContextWrapper) current;
            } else {
                wrapper = null;
            }
            if (wrapper == null || (current = wrapper.getBaseContext()) == null) {
                return null;
            }
        }
    }

    public static final Bitmap captureViewBitmap(View view) {
        // The bitmap takes the view's current width and height, so the view must already be laid
        // out; Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static final void closeRealmQuietly(io.realm.Realm realm) {
        // Any Throwable from close is dropped without logging.
        try {
            realm.close();
        } catch (Throwable ignored) {
        }
    }

    public static final ViewStyle mergeOptions(ViewStyle style, ViewStyle other, boolean diff) {
        // Each field is chosen by pickValue. With diff false, other's value wins where it is
        // non-null and style's is kept otherwise. With diff true, equal fields become null and
        // differing fields take other's value. duration falls back to 300 when the chosen value is
        // null.
        Long duration = (Long) pickValue(diff, style.duration, other.duration);
        return new ViewStyle((String) pickValue(diff, style.name, other.name), (StyleVariant) pickValue(diff, style.variant, other.variant), (ColorStateList) pickValue(diff, style.tint, other.tint), (Drawable) pickValue(diff, style.drawable, other.drawable), (Size) pickValue(diff, style.size, other.size), (CharSequence) pickValue(diff, style.text, other.text), (ColorStateList) pickValue(diff, style.textColor, other.textColor), (Integer) pickValue(diff, style.width, other.width), (Integer) pickValue(diff, style.height, other.height), (Integer) pickValue(diff, style.paddingStart, other.paddingStart), (Integer) pickValue(diff, style.paddingTop, other.paddingTop), (Integer) pickValue(diff, style.paddingEnd, other.paddingEnd), (Integer) pickValue(diff, style.paddingBottom, other.paddingBottom), (Float) pickValue(diff, style.textSize, other.textSize), (Float) pickValue(diff, style.cornerRadius, other.cornerRadius), duration == null ? 300L : duration.longValue());
    }

    public static final <T> T pickValue(boolean diff, T base, T override) {
        // Trace: diff false with base 5 and override null gives 5; diff false with override 7
        // gives 7. diff true gives null for 5 and 5, 7 for 5 and 7, and null for 5 and null.
        if (diff && objectsEqual(base, override)) {
            return null;
        }
        return (diff || override != null) ? override : base;
    }

    public static final void animateCounter(TextView textView, int target, boolean animate) {
        // Always counts up from 0 to target, whatever the text currently shows. With animate false
        // the duration is 0 and the animator jumps straight to target. Each update goes to
        // TextCounterListener(textView, 1).
        ValueAnimator animator = ValueAnimator.ofInt(0, target);
        animator.setDuration(animate ? textView.getResources().getInteger(R.integer.profile_admin_animation_duration) : 0L);
        animator.addUpdateListener(new TextCounterListener(textView, 1));
        animator.start();
    }

    public static CornerTreatment createShapeForStyle(int cornerFamily) {
        // 1 selects CutCornerTreatment; 0 and every other value select RoundedCornerTreatment.
        return cornerFamily != 0 ? cornerFamily != 1 ? new RoundedCornerTreatment() : new CutCornerTreatment() : new RoundedCornerTreatment();
    }

    /**
     * Chains end with MigrationFrom25; version 25 itself only makes sure ndk_crashes_table exists.
     */
    public static void migrateUpTo25(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 12:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom12(), new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24(), new MigrationFrom25()
                        }
                ).migrate(db);
                break;
            case 14:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24(), new MigrationFrom25()
                        }
                ).migrate(db);
                break;
            case 15:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom15(null), new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24(), new MigrationFrom25()
                        }
                ).migrate(db);
                break;
            case 17:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom17(), new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24(), new MigrationFrom25()
                        }
                ).migrate(db);
                break;
            case 18:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom18(), new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24(), new MigrationFrom25()
                        }
                ).migrate(db);
                break;
            case 19:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom19(), new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24(), new MigrationFrom25()
                        }
                ).migrate(db);
                break;
            case 20:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom20(), new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24(), new MigrationFrom25()
                        }
                ).migrate(db);
                break;
            case 21:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom21(), new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24(), new MigrationFrom25()
                        }
                ).migrate(db);
                break;
            case 22:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom22(), new MigrationFrom23(), new MigrationFrom24(), new MigrationFrom25()
                        }
                ).migrate(db);
                break;
            case 23:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom23(), new MigrationFrom24(), new MigrationFrom25()
                        }
                ).migrate(db);
                break;
            case 24:
                new MigrationRunner(
                        new Migration[]{
                                new MigrationFrom24(), new MigrationFrom25()
                        }
                ).migrate(db);
                break;
            case 25:
                // IF NOT EXISTS leaves an existing table with its columns as they are. session_id
                // is the primary key, so a second row with the same non-null session_id is
                // rejected; sync_state defaults to 0.
                db.execSQL("CREATE TABLE IF NOT EXISTS ndk_crashes_table ( session_id TEXT PRIMARY KEY,crash_stack_trace TEXT,temp_server_token TEXT,sync_state INTEGER default 0,state_file TEXT)");
                break;
            default:
                fallbackMigration(db, oldVersion, newVersion);
                break;
        }
    }

    /**
     * Throws for objects that are not managed by a Realm.
     */
    public static final void removeRealmObject(io.realm.RealmModel model) {
        io.realm.RealmObject.deleteFromRealm(model);
    }

    public static SearchRequest toReportDto(ReportEntry entry, List list, int mask) {
        // The list and mask parameters are not read.
        SearchRequest searchRequest = new SearchRequest();
        String text = entry.getText();
        searchRequest.text = text;
        Enum context = entry.getContext();
        // getContext must not return null, since toString is called on it; the enum's toString
        // result is stored as the context string.
        searchRequest.context = context.toString();
        searchRequest.timestamp = entry.getTimestamp();
        String id = entry.getId();
        searchRequest.id = id;
        return searchRequest;
    }

    public static boolean objectsEqual(Object obj, Object obj2) {
        // Two nulls count as equal. Otherwise obj's equals decides, so the result follows that
        // method even when it is not symmetric.
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    public static void migrateUpTo15(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Unlike the later methods, version 15 itself does nothing here. Versions 12 and 14 run
        // their chains, and any other version, 13 included, takes the destructive path.
        if (oldVersion == 12) {
            new MigrationRunner(
                    new Migration[]{
                            new MigrationFrom12(), new MigrationFrom14(), new MigrationFrom15(null)
                    }
            ).migrate(db);
        } else if (oldVersion == 14) {
            new MigrationRunner(
                    new Migration[]{
                            new MigrationFrom14(), new MigrationFrom15(null)
                    }
            ).migrate(db);
        } else {
            if (oldVersion == 15) {
                return;
            }
            fallbackMigration(db, oldVersion, newVersion);
        }
    }

    public static final float getContentHeight(View view) {
        // Padding is subtracted from the current height, so before layout a height of 0 with
        // padding 8 + 8 gives -16.
        return (float) (view.getHeight() - view.getPaddingTop()) - view.getPaddingBottom();
    }

    public static final float getContentWidth(View view) {
        // Uses start and end padding, which follow layout direction, rather than left and right.
        return (float) (view.getWidth() - view.getPaddingStart()) - view.getPaddingEnd();
    }

    public static final List groupByPosition(Rules rules) {
        // Uses the primary rules, or the fallback rules when the primary list is null or empty. A
        // null fallback list gives an empty result.
        List ruleList = rules.getPrimaryRules();
        if (ruleList == null) {
            ruleList = CollectionsKt.emptyList();
        }
        if (ruleList.isEmpty()) {
            List fallbackRules = rules.getFallbackRules();
            ruleList = fallbackRules == null ? CollectionsKt.emptyList() : fallbackRules;
        }
        // A LinkedHashMap keeps groups in the order their position first appears, and rules keep
        // their input order within each group.
        LinkedHashMap<Integer, List> groups = new LinkedHashMap<>();
        for (Rule rule : (List<Rule>) ruleList) {
            Integer position = rule.getPosition();
            int key;
            if (position == null) {
                // A null position joins the same group as an explicit position of 0.
                key = 0;
            } else {
                key = position;
            }
            List existing = groups.get(key);
            List group;
            if (existing == null) {
                group = null;
            } else {
                // Each add copies the current group into a new mutable list and stores that list
                // back under the key.
                group = CollectionsKt.toMutableList(existing);
            }
            if (group == null) {
                group = new ArrayList<>();
            }
            group.add(rule);
            groups.put(key, group);
        }
        // Example: rules r1 to r4 with positions 2, null, 2, 0 give [[r1, r3], [r2, r4]].
        ArrayList<List> result = new ArrayList<>(groups.size());
        for (Map.Entry<Integer, List> entry : groups.entrySet()) {
            result.add(entry.getValue());
        }
        return result;
    }

    public static String buildJsonPath(int stackSize, int[] scope, String[] jsonPath, int[] jSONObjectIndex) {
        // Reads only the first stackSize entries, so every array must hold at least that many.
        StringBuilder builder = new StringBuilder().append('$');
        for (int index = 0; index < stackSize; index++) {
            int scopeType = scope[index];
            // Scope 1 or 2 appends the entry's index in brackets, 3 to 5 append a dot and the name
            // (a bare dot when the name is null), and any other value appends nothing. Example:
            // scope [1, 3], indices [4, 0], names [null, "id"] with stackSize 2 gives "$[4].id".
            if (scopeType == 1 || scopeType == 2) {
                builder.append('[');
                builder.append(jSONObjectIndex[index]);
                builder.append(']');
            } else if (scopeType == 3 || scopeType == 4 || scopeType == 5) {
                builder.append('.');
                String name = jsonPath[index];
                if (name != null) {
                    builder.append(name);
                }
            }
        }
        return builder.toString();
    }

    public static final int dpToPx(float dp) {
        // Uses the system display density rather than a context's, and rounds to the nearest
        // pixel; at density 2.75, 16 dp gives 44.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static final Object withRealm(RealmCallback callback) {
        // The default Realm is closed in finally, whether the callback returns or throws. Close
        // failures are swallowed, so a callback exception still propagates. The result is handed
        // back after close, so any managed Realm objects in it can no longer be read.
        io.realm.BaseRealm realm = io.realm.Realm.getDefaultInstance();
        Object result;
        try {
            result = callback.call(realm);
        } finally {
            try {
                realm.close();
            } catch (Throwable ignored) {
            }
        }
        return result;
    }

    public static final int getVerticalMargins(View view) {
        int topMargin;
        int bottomMargin;
        // Despite its name, this variable holds both top and bottom padding.
        int paddingBottom = view.getPaddingBottom() + view.getPaddingTop();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Margins count only when the layout params are MarginLayoutParams. Example: paddings 8
        // and 8 with margins 4 and 12 give 32.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            bottomMargin = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        } else {
            bottomMargin = 0;
        }
        int total = paddingBottom + bottomMargin;
        ViewGroup.LayoutParams layoutParams2 = view.getLayoutParams();
        if (layoutParams2 instanceof ViewGroup.MarginLayoutParams) {
            topMargin = ((ViewGroup.MarginLayoutParams) layoutParams2).topMargin;
        } else {
            topMargin = 0;
        }
        return total + topMargin;
    }

    public static void migrateUpTo17(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion 12 skips this whole block and reaches the full chain at the end. Inside it,
        // 17 runs MigrationFrom17 directly without a MigrationRunner, 15 and 14 run their chains,
        // and anything else, 13 and 16 included, takes the destructive path.
        if (oldVersion != 12) {
            if (oldVersion == 17) {
                new MigrationFrom17().migrate(db);
                return;
            }
            if (oldVersion != 14) {
                if (oldVersion == 15) {
                    new MigrationRunner(
                            new Migration[]{
                                    new MigrationFrom15(null), new MigrationFrom17()
                            }
                    ).migrate(db);
                    return;
                }
                fallbackMigration(db, oldVersion, newVersion);
                return;
            }
            new MigrationRunner(
                    new Migration[]{
                            new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17()
                    }
            ).migrate(db);
            return;
        }
        new MigrationRunner(
                new Migration[]{
                        new MigrationFrom12(), new MigrationFrom14(), new MigrationFrom15(null), new MigrationFrom17()
                }
        ).migrate(db);
    }
}

/*
 * Describes the storyRun and storyRunItem SQLite tables to a shared content-provider base class.
 * It maps five URI path patterns to integer codes and turns each matched URI into a Query or
 * Update object aimed at the right table. It also supplies the SQL that creates the tables, seeds
 * them and upgrades them. The constructor registers the patterns, then fills the public static
 * content URIs from the authority that getAuthority derives from the package name. A fresh
 * database gets the schema from getCreateTableStatements and eighteen story runs from
 * getCreateInitialDataStatements, while an older database reaches version 12 through the
 * fall-through switch in onUpgrade. getTable links every URI code back to its table name for query
 * and update.
 */
package com.dradatro.android.contentProvider.storyrunning;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.ContentProviderFacade;
import com.dradatro.android.common.contentProvider.statements.Query;
import com.dradatro.android.common.contentProvider.statements.Update;
import com.dradatro.android.util.TableBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Per instance it keeps only the context, the package name and the authority flag. The authority
 * string and the five content URIs are static, so every instance in the process shares them and
 * the most recently constructed instance decides their values.
 */
public class StoryRunningFacade extends ContentProviderFacade
{

    /**
     * Static and therefore shared by all instances, but written under a per-instance flag. Each
     * new instance recomputes it once in its constructor; for the same package the result is the
     * same string.
     */
    private static String authority;
    private final Context context;
    /**
     * Captured once at construction. The seed and upgrade inserts splice it into every non-null
     * in_app_purchase_key, so a package p produces keys such as 'p.story_run_travel_1'.
     */
    private final String packageName;

    public static final String STORY_RUNS_PATH = "storyruns";
    /**
     * '#' marks the single id segment that query and update read from the end of the path, so
     * 'storyrun/42' refers to run 42. The constructor also cuts the first eight characters,
     * 'storyrun', from this pattern to form CONTENT_URI_STORY_RUN.
     */
    public static final String STORY_RUN_ID_PATH = "storyrun/#";
    public static final String STORY_RUN_ITEM_PATH = "storyrunItems/#";
    /**
     * Addresses all items of one run: in 'storyrun/7/items' the run id is the second-to-last
     * segment, which is the segment query reads for this code.
     */
    public static final String STORY_RUN_ITEMS_PATH = "storyrun/#/items";
    /**
     * Has no id segment and stands for the whole storyRunItem table. Query passes the caller's
     * selection through unchanged for it, and update can target items only through this path.
     */
    public static final String STORY_RUN_ITEMS_ANY_PATH = "storyrunItems";

    /**
     * matchesUri returns one of these values for a registered path. getType, query, update and
     * getTable all switch on them, so each code must stay distinct and keep its pairing with the
     * path registered in the constructor.
     */
    public static final int STORY_RUNS_CODE = 1;
    public static final int STORY_RUN_ID_CODE = 2;
    public static final int STORY_RUN_ITEMS_CODE = 3;
    public static final int STORY_RUN_ITEMS_ANY_CODE = 4;
    public static final int STORY_RUN_ITEM_CODE = 5;

    /**
     * Per-instance guard for the static authority. The first getAuthority call on an instance
     * overwrites the shared value, and later calls on the same instance return it without touching
     * the context.
     */
    private boolean authorityResolved = false;

    /**
     * Java leaves these static fields null until the first constructor call assigns them. Every
     * later construction reassigns all five.
     */
    public static Uri CONTENT_URI_STORY_RUNS;
    public static Uri CONTENT_URI_STORY_RUN;
    public static Uri CONTENT_URI_STORY_RUN_ITEMS;
    public static Uri CONTENT_URI_STORY_RUN_ITEMS_ANY;
    public static Uri CONTENT_URI_STORY_RUN_ITEM;

    public StoryRunningFacade(Context context)
    {
        super(context);
        this.context = context;
        this.packageName = context.getPackageName();
        // Each addUri call pairs a path with its code. A code registered here but missing from a
        // switch below is not handled there: getType throws, getTable returns null, and query and
        // update leave the table name unset.
        this.addUri(STORY_RUNS_PATH, STORY_RUNS_CODE);
        this.addUri(STORY_RUN_ID_PATH, STORY_RUN_ID_CODE);
        this.addUri(STORY_RUN_ITEMS_PATH, STORY_RUN_ITEMS_CODE);
        this.addUri(STORY_RUN_ITEMS_ANY_PATH, STORY_RUN_ITEMS_ANY_CODE);
        this.addUri(STORY_RUN_ITEM_PATH, STORY_RUN_ITEM_CODE);

        CONTENT_URI_STORY_RUNS = Uri.parse("content://" + this.getAuthority(context) + "/" + STORY_RUNS_PATH);
        CONTENT_URI_STORY_RUN = Uri.parse("content://" + this.getAuthority(context) + "/" + STORY_RUN_ID_PATH.substring(0, 8));
        // Built from STORY_RUN_ITEMS_ANY_PATH, so it holds the same URI as
        // CONTENT_URI_STORY_RUN_ITEMS_ANY. With an item id appended, it fits the 'storyrunItems/#'
        // pattern of STORY_RUN_ITEM_CODE.
        CONTENT_URI_STORY_RUN_ITEM = Uri.parse("content://" + this.getAuthority(context) + "/" + STORY_RUN_ITEMS_ANY_PATH);
        CONTENT_URI_STORY_RUN_ITEMS = Uri.parse("content://" + this.getAuthority(context) + "/" + STORY_RUN_ITEMS_PATH);
        CONTENT_URI_STORY_RUN_ITEMS_ANY = Uri.parse("content://" + this.getAuthority(context) + "/" + STORY_RUN_ITEMS_ANY_PATH);
    }

    @Override
    public List<String> getCreateTableStatements()
    {
        List<String> statements = new LinkedList<>();
        statements.add(StoryRunColumns.createTable());
        statements.add(StoryRunningFacade.ContentValuesMapper.createTable());
        return statements;
    }

    @Override
    public List<String> getCreateIndexStatements()
    {
        return new LinkedList<>();
    }

    @Override
    public List<String> getCreateInitialDataStatements()
    {
        // The whole value list of a row is passed as a single %s argument, so String.format only
        // wraps it in VALUES(...). Quoting and the null keywords inside that text are already SQL
        // literals.
        List<String> statements = new ArrayList<>();
        // Adventure
        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "1, 'story_run_adventure_1', '" + packageName + ".story_run_adventure_1', 'adventure',  'Anton Berger', 'Kenji Mori', 2294, 800, 1, 0, null, null"));
        // The explicit _ID in the run insert above is what makes this story_run_id of 1 point at
        // the right row. The item inserts name no _id column.
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "1, 'de', 'Lukas Brenner', 'kPjO4gx0epc'"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "1, 'en', 'Rhyme Stone', 'aA8xKQKRsbk'"));

        // Fantasy
        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "2, 'story_run_fantasy_1', '" + packageName + ".story_run_fantasy_1', 'fantasy',  'Lena Vogel / Paula Stein', 'Kenji Mori', 2227, 1600, 1, 0, null, null"));
        // The 'de' item always comes before the 'en' item of the same run. This order holds for
        // all eighteen runs.
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "2, 'de', 'Greta Hofer', 'y00-NGd4vzs'"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "2, 'en', 'Ida Norlund', 'hLox3OZ1FTs'"));

        // Motivation
        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "3, 'story_run_motivation_1', '" + packageName + ".story_run_motivation_1', 'motivation', 'Hans Ortner', 'soundstudio.example', 2240, 1400, 1, 0, null, null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "3, 'de', 'Peter Lang', 'sn6wFBCaX1c'"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "3, 'en', 'Sam Parker', 'uF6byqV0H-o'"));

        // Travel
        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "4, 'story_run_travel_1', '" + packageName + ".story_run_travel_1', 'travel', 'Rudi Santoso', 'Kenji Mori', 2267, 1500, 1, 0, null, null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "4, 'de', 'Tobias Wendt', 'WQ323JEeVjg'"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "4, 'en', 'Mark Ellis', 'ujNLRgfV4JA'"));

        // Inspiration
        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "5, 'story_run_inspiration_1', null, 'inspiration', 'Stefan Roth', 'Summit Media Studio', 1808, 1700, 0, 0, null, null"));
        // Runs 5 and 9 carry a null in_app_purchase_key together with purchaseable 0. Runs 15 and
        // 18 have a key but also carry purchaseable 0, so the key alone does not show whether a
        // run is purchaseable.
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "5, 'de', 'Greta Hofer', '_OqxvrGb_c4'"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "5, 'en', 'Ben Carter', '_OqxvrGb_c4'"));

        // From here on, runs reuse genre_key values seen earlier (adventure, motivation, travel,
        // sci-fiction, coaching), so genre_key repeats across rows. Every story_run_key in this
        // seed data is distinct.
        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "6, 'story_run_adventure_2', '" + packageName + ".story_run_adventure_2', 'adventure',  'Anton Berger / Rhyme Stone', 'Kenji Mori', 2370, 900, 1, 0, null, null"));
        // Runs 6 to 18 store null for video_trailer_id in both languages, so readers of that
        // column need to cope with a missing value.
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "6, 'de', 'Lukas Brenner', null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "6, 'en', 'Rhyme Stone', null"));

        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "7, 'story_run_motivation_2', '" + packageName + ".story_run_motivation_2', 'motivation',  'Nora Huber', 'soundstudio.example', 1823, 1100, 1, 0, null, null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "7, 'de', 'Sofia Reyes', null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "7, 'en', 'Emily Dunn', null"));

        // Across runs 1 to 17, sort_order takes each multiple of 100 from 100 to 1700 exactly
        // once, and run 18 has 99. These are the values the last re-sort in onUpgrade (case 10)
        // plus case 11's insert leave behind, so fresh and upgraded databases share the same
        // sort_order values.
        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "8, 'story_run_sci_fiction_1', '" + packageName + ".story_run_sci_fiction_1', 'sci-fiction',  'www.storywriter.example', 'www.soundmaker.example', 2188, 500, 1, 0, null, null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "8, 'de', 'Jan Richter', null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "8, 'en', 'Adam Cole', null"));

        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "9, 'story_run_travel_2', null, 'travel', 'Clara Winter', 'Night Echo & Felix Brandt, Fitness Apps Co', 2129, 1300, 0, 0, null, null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "9, 'de', 'Peter Lang', null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "9, 'en', 'Mark Ellis', null"));

        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "10, 'story_run_motivation_3', '" + packageName + ".story_run_motivation_3', 'motivation',  'Nora Huber', 'soundstudio.example', 1983, 1200, 1, 0, null, null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "10, 'de', 'Sofia Reyes', null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "10, 'en', 'Emily Dunn', null"));

        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "11, 'story_run_adventure_3', '" + packageName + ".story_run_adventure_3', 'adventure',  'Anton Berger / Rhyme Stone', 'Kenji Mori', 2324, 1000, 1, 0, null, null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "11, 'de', 'Lukas Brenner', null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "11, 'en', 'Rhyme Stone', null"));

        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "12, 'story_run_sci_fiction_2', '" + packageName + ".story_run_sci_fiction_2', 'sci-fiction',  'www.storywriter.example', 'www.soundmaker.example', 2307, 600, 1, 0, null, null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "12, 'de', 'Jan Richter', null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "12, 'en', 'Adam Cole', null"));

        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "13, 'story_run_sci_fiction_3', '" + packageName + ".story_run_sci_fiction_3', 'sci-fiction',  'www.storywriter.example', 'Felix Brandt, Fitness Apps Co', 2733, 700, 1, 0, null, null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "13, 'de', 'Jan Richter', null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "13, 'en', 'Adam Cole', null"));

        // is_new is 1 only for runs 14 to 18 in this seed and 0 for runs 1 to 13.
        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "14, 'story_run_coaching_1', '" + packageName + ".story_run_coaching_1', 'coaching',  'Maren Falk', 'www.musicmaker.example', 1800, 400, 1, 1, null, null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "14, 'de', 'Maren Falk', null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "14, 'en', 'Maren Falk', null"));

        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "15, 'story_run_sci_fiction_4', '" + packageName + ".story_run_sci_fiction_4', 'sci-fiction',  'www.storywriter.example', 'Felix Brandt, Fitness Apps Co', 1877, 300, 0, 1, null, null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "15, 'de', 'Dirk Halden', null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "15, 'en', 'Adam Cole', null"));

        // Run 16 is the only seed row with a non-null release_date. available_until is null for
        // all eighteen runs.
        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "16, 'story_run_travel_3', '" + packageName + ".story_run_travel_3', 'travel',  'Kai Lumo', 'Beat Harbor & Lowtide', 2514, 200, 1, 1, null, 1449702000000"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "16, 'de', 'Zeno Graf', null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "16, 'en', 'Kai Lumo', null"));

        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "17, 'story_run_coaching_2', '" + packageName + ".story_run_coaching_2', 'coaching',  'Maren Falk', 'soundstudio.example', 1800, 100, 1, 1, null, null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "17, 'de', 'Maren Falk', null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "17, 'en', 'Maren Falk', null"));

        // Run 18's sort_order of 99 is below run 17's 100, so an ascending order on sort_order
        // puts run 18 first and run 5, at 1700, last.
        statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "18, 'story_run_sci_fiction_5', '" + packageName + ".story_run_sci_fiction_5', 'sci-fiction',  'Jonas Keller / Erik Lund', 'cloud audio', 2183, 99, 0, 1, null, null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "18, 'de', 'Diego Marin', null"));
        statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "18, 'en', 'Ray Fulton', null"));

        // An ArrayList keeps insertion order, so each run's insert precedes the inserts of its two
        // items.
        return statements;
    }

    @Override
    public String getType(final Uri uri)
    {
        switch (this.matchesUri(uri))
        {
            case STORY_RUNS_CODE:
                return STORY_RUNS_PATH;
            case STORY_RUN_ID_CODE:
                return STORY_RUN_ID_PATH;
            case STORY_RUN_ITEMS_CODE:
                return STORY_RUN_ITEMS_PATH;
            case STORY_RUN_ITEMS_ANY_CODE:
                return STORY_RUN_ITEMS_ANY_PATH;
            case STORY_RUN_ITEM_CODE:
                return STORY_RUN_ITEM_PATH;
        }
        // Reached only when matchesUri returns none of the five codes, because every listed case
        // returns.
        throw new IllegalArgumentException("uri does not match");
    }

    @Override
    public List<String> onUpgrade(final int oldVersion, final int newVersion)
    {
        // cases fall through on purpose so every later upgrade step is applied too
        List<String> statements = new LinkedList<>();
        switch (oldVersion)
        {
            // The ALTER comes first because this run insert names purchaseable; with the insert
            // placed before it, a version 1 table would lack that column. Run 5's sort_order of 90
            // is overwritten by case 3's re-sort in the same fall-through.
            case 1:
                // add purchaseable to table storyRun
                statements.add("ALTER TABLE storyRun ADD COLUMN purchaseable integer DEFAULT 1");
                // add Inspiration Story
                statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration,sort_order,purchaseable) VALUES(%s)", "5, 'story_run_inspiration_1', null, 'inspiration', 'Stefan Roth', 'Summit Media Studio', 1808, 90, 0"));
                // Both items reference _ID 5, fixed by the insert just above. As elsewhere, each
                // run gets one 'de' and one 'en' row.
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "5, 'de', 'Greta Hofer', '_OqxvrGb_c4'"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "5, 'en', 'Ben Carter', '_OqxvrGb_c4'"));
            // is_new is added before the two inserts because they name it. Runs 6 and 7 enter with
            // is_new 1 and keep it until case 4 clears it.
            case 2:
                // adding is_new field to table storyRun
                statements.add("ALTER TABLE storyRun ADD COLUMN is_new integer DEFAULT 0");
                // adding Adventure 2 and Motivation 2 stories
                statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration,sort_order,purchaseable,is_new) VALUES(%s)", "6, 'story_run_adventure_2', '" + packageName + ".story_run_adventure_2', 'adventure',  'Anton Berger / Rhyme Stone', 'Kenji Mori', 2370, 210, 1, 1"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "6, 'de', 'Lukas Brenner', null"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "6, 'en', 'Rhyme Stone', null"));
                statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration,sort_order,purchaseable,is_new) VALUES(%s)", "7, 'story_run_motivation_2', '" + packageName + ".story_run_motivation_2', 'motivation',  'Nora Huber', 'soundstudio.example', 1823, 250, 1, 1"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "7, 'de', 'Sofia Reyes', null"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "7, 'en', 'Emily Dunn', null"));
            // Adds run 8 with sort_order 100, then re-sorts runs 1 to 7 so they sit between 200
            // and 800. This step changes no is_new values.
            case 3:
                // adding Sci-Fiction 1 Story
                statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration,sort_order,purchaseable,is_new) VALUES(%s)", "8, 'story_run_sci_fiction_1', '" + packageName + ".story_run_sci_fiction_1', 'sci-fiction',  'www.storywriter.example', 'www.soundmaker.example', 2188, 100, 1, 1"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "8, 'de', 'Jan Richter', null"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "8, 'en', 'Adam Cole', null"));
                // Change sort order of other stories
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 300, 1));
                // The format arguments are sort_order first and _ID second, so this line sets run
                // 2 to 600.
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 600, 2));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 500, 3));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 700, 4));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 800, 5));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 400, 6));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 200, 7));
            // Adds runs 9 and 10 as new rows, then clears is_new on runs 1 to 8 while re-sorting
            // them. After this step only runs 9 and 10 carry is_new 1.
            case 4:
                // adding Travel 2 and Motivation 3 stories
                statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration,sort_order,purchaseable,is_new) VALUES(%s)", "9, 'story_run_travel_2', null, 'travel', 'Clara Winter', 'Night Echo & Felix Brandt, Fitness Apps Co', 2129, 100, 0, 1"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "9, 'de', 'Peter Lang', null"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "9, 'en', 'Mark Ellis', null"));
                statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration,sort_order,purchaseable,is_new) VALUES(%s)", "10, 'story_run_motivation_3', '" + packageName + ".story_run_motivation_3', 'motivation',  'Nora Huber', 'soundstudio.example', 1983, 200, 1, 1"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "10, 'de', 'Sofia Reyes', null"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "10, 'en', 'Emily Dunn', null"));
                // Change sort order and is_new of other stories
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = 0 WHERE _ID = %s", 600, 1));
                // Here 'is_new = 0' is literal text, and only sort_order and _ID are arguments, so
                // run 2 ends with sort_order 800 and is_new 0.
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = 0 WHERE _ID = %s", 800, 2));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = 0 WHERE _ID = %s", 500, 3));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = 0 WHERE _ID = %s", 900, 4));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = 0 WHERE _ID = %s", 1000, 5));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = 0 WHERE _ID = %s", 700, 6));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = 0 WHERE _ID = %s", 400, 7));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = 0 WHERE _ID = %s", 300, 8));
            // From this case on, the UPDATE template takes three arguments in the order
            // sort_order, is_new, _ID. Run 11 enters with is_new 1.
            case 5:
                // adding Adventure 3 Story
                statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration,sort_order,purchaseable,is_new) VALUES(%s)", "11, 'story_run_adventure_3', '" + packageName + ".story_run_adventure_3', 'adventure',  'Anton Berger / Rhyme Stone', 'Kenji Mori', 2324, 300, 1, 1"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "11, 'de', 'Lukas Brenner', null"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "11, 'en', 'Rhyme Stone', null"));
                // Change sort order and is_new of other stories
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 100, 0, 1));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1000, 0, 2));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 800, 0, 3));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 900, 0, 4));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1100, 0, 5));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 200, 0, 6));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 500, 0, 7));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 400, 0, 8));
                // Run 9 keeps is_new 1 at sort_order 700, while run 10 and the older runs are set
                // to 0. Run 11 is not updated and stays new from its insert.
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 700, 1, 9));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 600, 0, 10));
            // Adds run 12 at sort_order 200 and re-sorts runs 1 to 11. Run 9 loses its is_new flag
            // here, and run 11 keeps it through the explicit 1 on its update.
            case 6:
                // adding Sci-Fiction 2
                statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration,sort_order,purchaseable,is_new) VALUES(%s)", "12, 'story_run_sci_fiction_2', '" + packageName + ".story_run_sci_fiction_2', 'sci-fiction',  'www.storywriter.example', 'www.soundmaker.example', 2307, 200, 1, 1"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "12, 'de', 'Jan Richter', null"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "12, 'en', 'Adam Cole', null"));
                // Change sort order and is_new of other stories
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 300, 0, 1));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1100, 0, 2));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 900, 0, 3));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1000, 0, 4));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1200, 0, 5));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 400, 0, 6));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 600, 0, 7));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 100, 0, 8));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 800, 0, 9));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 700, 0, 10));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 500, 1, 11));
            // Adds run 13 at 300. Runs 8 and 12 are left out of this re-sort, so they keep 100 and
            // 200 from case 6, and run 11 stays marked new.
            case 7:
                // adding Sci-Fiction 3
                statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration,sort_order,purchaseable,is_new) VALUES(%s)", "13, 'story_run_sci_fiction_3', '" + packageName + ".story_run_sci_fiction_3', 'sci-fiction',  'www.storywriter.example', 'Felix Brandt, Fitness Apps Co', 2733, 300, 1, 1"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "13, 'de', 'Jan Richter', null"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "13, 'en', 'Adam Cole', null"));
                // Change sort order and is_new of other stories
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 400, 0, 1));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1200, 0, 2));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1000, 0, 3));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1100, 0, 4));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1300, 0, 5));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 500, 0, 6));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 700, 0, 7));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 900, 0, 9));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 800, 0, 10));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 600, 1, 11));
            // available_until is added here, ahead of case 9's insert, which names it. The two
            // inserts in this case do not name it, so those rows and all existing rows get null in
            // that column.
            case 8:
                // adding available_until field to story_run table
                statements.add("ALTER TABLE storyRun ADD COLUMN available_until integer ");
                // adding Coaching 1
                statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration,sort_order,purchaseable,is_new) VALUES(%s)", "14, 'story_run_coaching_1', '" + packageName + ".story_run_coaching_1', 'coaching',  'Maren Falk', 'www.musicmaker.example', 1800, 100, 1, 1"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "14, 'de', 'Maren Falk', null"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "14, 'en', 'Maren Falk', null"));
                // adding Sci-Fi 4
                statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer,duration,sort_order,purchaseable,is_new) VALUES(%s)", "15, 'story_run_sci_fiction_4', null, 'sci-fiction',  'www.storywriter.example', 'Felix Brandt, Fitness Apps Co', 1877, 200, 0, 1"));
                // Run 15 is inserted with a null in_app_purchase_key and purchaseable 0 on this
                // path. The seed data gives the same run a key, still with purchaseable 0.
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "15, 'de', 'Dirk Halden', null"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "15, 'en', 'Adam Cole', null"));
                // Change sort order and is_new of other stories
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 400, 0, 1));
                // Runs 1 to 10 get the same sort_order values as in case 7. This step also clears
                // run 11's is_new and moves run 12 to 300, making room for run 14 at 100 and run
                // 15 at 200.
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1200, 0, 2));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1000, 0, 3));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1100, 0, 4));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1300, 0, 5));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 500, 0, 6));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 700, 0, 7));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 900, 0, 9));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 800, 0, 10));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 600, 0, 11));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 300, 0, 12));
            // release_date is added before run 16's insert because that insert names both
            // release_date and available_until. It relies on case 8's column: fall-through
            // provides it for oldVersion up to 8, and a version 9 database already has it.
            case 9:
                // adding release_date field to story_run table
                statements.add("ALTER TABLE storyRun ADD COLUMN release_date integer ");
                // adding Travel 3
                statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer, duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "16, 'story_run_travel_3', '" + packageName + ".story_run_travel_3', 'travel',  'Kai Lumo', 'Beat Harbor & Lowtide', 2514, 100, 1, 1, null, 1449702000000"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "16, 'de', 'Zeno Graf', null"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "16, 'en', 'Kai Lumo', null"));
                // Change sort order and is_new of other stories
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 500, 0, 1));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1300, 0, 2));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1100, 0, 3));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1200, 0, 4));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1400, 0, 5));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 600, 0, 6));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 800, 0, 7));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 1000, 0, 9));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 900, 0, 10));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 700, 0, 11));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 400, 0, 12));
                // In this step runs 13 and 14 keep is_new 1 while runs 1 to 12 are cleared. Runs
                // 15 and 16 are not touched and keep the 1 they were inserted with.
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 300, 1, 13));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s, is_new = %s WHERE _ID = %s", 200, 1, 14));
            // Adds run 17 at sort_order 100 and rewrites only sort_order for runs 1 to 16, leaving
            // is_new as case 9 set it. After this step runs 1 to 17 hold the same sort_order
            // values as getCreateInitialDataStatements.
            case 10:
                // adding Coaching 2
                statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer, duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "17, 'story_run_coaching_2', '" + packageName + ".story_run_coaching_2', 'coaching',  'Maren Falk', 'soundstudio.example', 1800, 100, 1, 1, null, null"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "17, 'de', 'Maren Falk', null"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "17, 'en', 'Maren Falk', null"));
                // Change sort order of other stories
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 800, 1));
                // Two-argument form again, sort_order then _ID: run 2 moves to 1600, the highest
                // value before run 5's 1700.
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 1600, 2));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 1400, 3));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 1500, 4));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 1700, 5));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 900, 6));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 1100, 7));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 500, 8));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 1300, 9));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 1200, 10));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 1000, 11));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 600, 12));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 700, 13));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 400, 14));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 300, 15));
                statements.add(String.format("UPDATE storyRun SET sort_order = %s WHERE _ID = %s", 200, 16));
            // Last step, matching getCurrentVersion 12. Run 18 enters at sort_order 99, just below
            // run 17's 100, so no existing row needs re-sorting.
            case 11:
                // adding Sci-Fi 5
                statements.add(String.format("INSERT INTO storyRun(_ID, story_run_key,in_app_purchase_key,genre_key,story_writer,sound_producer, duration, sort_order, purchaseable, is_new, available_until, release_date) VALUES(%s)", "18, 'story_run_sci_fiction_5', '" + packageName + ".story_run_sci_fiction_5', 'sci-fiction',  'Jonas Keller / Erik Lund', 'cloud audio', 2183, 99, 0, 1, null, null"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "18, 'de', 'Diego Marin', null"));
                statements.add(String.format("INSERT INTO storyRunItem(story_run_id, language, voice_over_artist, video_trailer_id) VALUES(%s)", "18, 'en', 'Ray Fulton', null"));
        }
        // Statements are in the order they must run: ALTERs before the inserts that name the new
        // columns, and each run insert before its item inserts.
        return statements;
    }

    @Override
    public Query query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder)
    {
        // Defaults taken from the caller. Only the id cases below replace them, and the values are
        // copied into the Query after the switch.
        String where = selection;
        String[] args = selectionArgs;
        Query query = new Query();
        switch (this.matchesUri(uri))
        {
            case STORY_RUNS_CODE:
                query.setTableName(getTable(STORY_RUNS_CODE));
                break;
            case STORY_RUN_ID_CODE:
                query.setTableName(getTable(STORY_RUN_ID_CODE));
                final List<String> stringListSingle = uri.getPathSegments();
                where = "_id = " + stringListSingle.get(stringListSingle.size() - 1);
                break;
            case STORY_RUN_ITEMS_CODE:
                query.setTableName(getTable(STORY_RUN_ITEMS_CODE));
                final List<String> stringListItems = uri.getPathSegments();
                where = "story_run_id = " + stringListItems.get(stringListItems.size() - 2);
                break;
            // Every item row in the table, filtered only by whatever selection the caller
            // supplied.
            case STORY_RUN_ITEMS_ANY_CODE:
                query.setTableName(getTable(STORY_RUN_ITEMS_ANY_CODE));
                break;
            case STORY_RUN_ITEM_CODE:
                query.setTableName(getTable(STORY_RUN_ITEM_CODE));
                where = "_id = ?";
                // Here the id is bound as a parameter instead of being concatenated:
                // 'storyrunItems/3' gives where '_id = ?' with args {'3'}. Any caller args are
                // replaced.
                args = new String[]{uri.getLastPathSegment()};
                break;
        }
        // Applied after the switch for every code, so each case only needs to set the table and,
        // where needed, adjust where and args.
        query.setColumns(projection);
        query.setOrderBy(sortOrder);
        query.setSelection(where);
        query.setSelectionArgs(args);
        return query;
    }

    @Override
    public Update update(Uri uri, ContentValues values, String where, String[] whereArgs)
    {
        Update stmt = new Update();
        stmt.setValues(values);
        stmt.setWhereArgs(whereArgs);
        // Set before the switch so that the items case keeps the caller's clause, while the
        // single-run case can overwrite it.
        stmt.setWhereClause(where);
        switch (matchesUri(uri))
        {
            case STORY_RUN_ID_CODE:
                List<String> stringList = uri.getPathSegments();
                String segment = stringList.get(stringList.size() - 1);
                stmt.setTableName(getTable(STORY_RUN_ID_CODE));
                // For 'storyrun/5' this replaces the caller's clause with '_id = 5' but keeps the
                // caller's whereArgs, which no longer have a placeholder to fill.
                stmt.setWhereClause("_id = " + segment);
                break;
            case STORY_RUN_ITEMS_ANY_CODE:
                stmt.setTableName(getTable(STORY_RUN_ITEMS_ANY_CODE));
                break;
        }
        return stmt;
    }

    @Override
    public String getAuthority(final Context context)
    {
        if (!authorityResolved)
        {
            StoryRunningFacade.authority = context.getPackageName() + ".contentProvider.SQLite";
            authorityResolved = true;
        }
        return StoryRunningFacade.authority;
    }

    @Override
    public int getCurrentVersion()
    {
        return 12;
    }

    @Override
    public String getName()
    {
        return "StoryRunningFacade";
    }

    @Override
    public String getTable(int code)
    {
        switch (code)
        {
            case STORY_RUNS_CODE:
                return "storyRun";
            case STORY_RUN_ID_CODE:
                return "storyRun";
            case STORY_RUN_ITEMS_CODE:
                return "storyRunItem";
            case STORY_RUN_ITEMS_ANY_CODE:
                return "storyRunItem";
            case STORY_RUN_ITEM_CODE:
                return "storyRunItem";
        }
        return null;
    }

    /**
     * Column names and DDL for the storyRun table, whose rows the seed and upgrade inserts address
     * by _ID.
     */
    public static final class StoryRunColumns
    {
        /**
         * createTable reads this array by index, so reordering it changes which name gets which
         * type. Index 7, selected_language, is created as text before duration at index 6.
         */
        public static final String[] columns = {"_id", "story_run_key", "in_app_purchase_key", "genre_key", "story_writer", "sound_producer",
                "duration", "selected_language", "sort_order"};

        public static String createTable()
        {
            return new TableBuilder("storyRun")
                    .addColumnWithOptions(columns[0], "integer", true, true, null)
                    .addColumn(columns[1], "text")
                    .addColumn(columns[2], "text")
                    .addColumn(columns[3], "text")
                    .addColumn(columns[4], "text")
                    .addColumn(columns[5], "text")
                    .addColumn(columns[7], "text")
                    .addColumn(columns[6], "int")
                    .addColumn(columns[8], "int")
                    .addColumnWithDefault("purchaseable", "integer", String.valueOf(1))
                    .addColumnWithDefault("is_new", "integer", String.valueOf(0))
                    .addColumn("available_until", "integer")
                    .addColumn("release_date", "integer")
                    .build();
        }
    }

    /**
     * Column names and DDL for the storyRunItem table. story_run_id holds the _ID of a storyRun
     * row, as both the seed inserts and the items query filter show.
     */
    public static final class ContentValuesMapper
    {
        /**
         * last_progress and last_usage are not named by any seed or upgrade insert, so the table
         * definition decides their initial values in those rows.
         */
        public static final String[] columns = {"_id", "story_run_id", "language", "voice_over_artist", "video_trailer_id", "last_progress", "last_usage"};

        public static String createTable()
        {
            return new TableBuilder("storyRunItem")
                    .addColumnWithOptions(columns[0], "integer", true, true, null) // _id
                    .addColumn(columns[1], "int") // story_run_id
                    .addColumn(columns[2], "text") // language
                    .addColumn(columns[3], "text") // voice_over_artist
                    .addColumn(columns[4], "text") // video_trailer_id
                    .addColumn(columns[5], "int") // last_progress
                    .addColumn(columns[6], "long") // last usage
                    .build();
        }
    }
}

/*
 * Defines the single voiceFeedback table behind a SQLite content provider: its schema, seed rows,
 * upgrade SQL and a catalogue of voice presets. The constructor puts the table's content URI in a
 * static field and registers the table path under a match code, which getTable and getType map
 * back to the table name. Seed rows and upgrade inserts are both built from VoicePreset constants
 * through buildInsertStatement, so a preset's fields decide the row it produces. The upgrade
 * UPDATE statements find rows by systemLanguageName, which is the language code joined with the
 * gender number.
 */
package com.dradatro.android.contentProvider.voiceFeedback;

import android.content.Context;
import android.net.Uri;

import com.dradatro.android.common.contentProvider.ContentProviderFacade;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class VoiceFeedbackFacade extends ContentProviderFacade
{
  private static final String VOICE_FEEDBACK_TABLE = "voiceFeedback";
  public static final String NAME = "VoiceFeedback";
  public static final String DRADATRO_VOICE_FEEDBACK_VERSION_STRING = "_v7";
  public static final int DRADATRO_VOICE_FEEDBACK_VERSION = 7;
  /**
   * Stays null until a VoiceFeedbackFacade has been constructed, and every construction overwrites
   * it; VoiceFeedbackManager2 creates a facade only to set this field.
   */
  public static Uri CONTENT_URI_VOICE_FEEDBACK;
  /**
   * Match code registered for the table path with addUri and checked by getTable and getType.
   */
  private static final int VOICE_FEEDBACK = 9;
  boolean authorityResolved = false;

  private static String cachedAuthority;

  public VoiceFeedbackFacade(Context context)
  {
    super(context);
    String authority = context.getPackageName() + "." + "contentProvider.SQLite";
    CONTENT_URI_VOICE_FEEDBACK = Uri.parse("content://" + authority + "/" + VOICE_FEEDBACK_TABLE);
    addUri(VOICE_FEEDBACK_TABLE, VOICE_FEEDBACK);
  }

  @Override
  public String getAuthority(Context context)
  {
    // Built from the package name on the first call on an instance, then reused; it has the same
    // value as the authority inside CONTENT_URI_VOICE_FEEDBACK.
    if (!authorityResolved)
    {
      cachedAuthority = (context.getPackageName() + "." + "contentProvider.SQLite");
      authorityResolved = true;
    }
    return cachedAuthority;
  }

  @Override
  public List<String> getCreateTableStatements()
  {
    ArrayList<String> createStatements = new ArrayList<String>();
    // gender defaults to 1 when an insert leaves it out; _ID is the row id that the manager later
    // uses in its update and lookup selections.
    createStatements.add("create table if not exists voiceFeedback (_ID integer primary key autoincrement, language text, version integer, isAvailable integer, isBuiltIn integer, name text, systemLanguageName text, gender integer default 1);");
    return createStatements;
  }

  @Override
  public List<String> getCreateIndexStatements()
  {
    return new ArrayList<String>();
  }

  @Override
  public List<String> getCreateInitialDataStatements()
  {
    List<String> list = new LinkedList<String>();

    // Produces one INSERT per preset in enum declaration order, twelve in all.
    for (VoicePreset voice : VoicePreset.values()) {
      list.add(buildInsertStatement(voice));
    }

    return list;
  }

  private String buildInsertStatement(VoicePreset voicePreset) {
    // Preset values are concatenated directly into the SQL text. For example, GERMAN_FEMALE yields
    // VALUES ('Vanessa', 1, 1, '_v7', 'de', 'de1', 1).
    return "INSERT INTO voiceFeedback (name, isBuiltIn, isAvailable, version, language, systemLanguageName, gender) VALUES ('" + voicePreset.displayName() + "', " + voicePreset.builtIn + ", " + voicePreset.available + ", '" + voicePreset.version() + "', '" + voicePreset.language() + "', '" + voicePreset.systemLanguageName() + "', " + voicePreset.gender() + ");";
  }

  /**
   * Returns the device's language only if some preset uses that code, and otherwise returns "en".
   * A device set to "fr" gets "fr", while one set to "pt" gets "en".
   */
  public static String getLocaleIfExistsOrDefault() {
    String deviceLanguage = Locale.getDefault().getLanguage();
    for (VoicePreset voice : VoicePreset.values()) {
      if (voice.language().equals(deviceLanguage)) {
        return voice.language();
      }
    }
    return VoicePreset.ENGLISH_FEMALE.language();
  }

  @Override
  public String getTable(int match)
  {
    switch (match)
    {
      case VOICE_FEEDBACK:
        return VOICE_FEEDBACK_TABLE;
    }
    // Any match code other than VOICE_FEEDBACK gives null.
    return null;
  }

  @Override
  public String getType(Uri uri)
  {
    // For a matching URI the table name itself is returned as the type string, and for any other
    // URI null is returned.
    int i = matchesUri(uri);
    switch (i)
    {
      default:
        return null;
      case VOICE_FEEDBACK:
        break;
    }
    return VOICE_FEEDBACK_TABLE;
  }

  @Override
  public List<String> onUpgrade(int oldVersion, int newVersion)
  {
    // Entry points are oldVersion 1, 2, 4 and 5. Starting at 1 collects all 14 statements, and
    // starting at 4 collects only the last 7. An oldVersion of 3, or of 6 and above, matches no
    // case and returns an empty list.
    List<String> list = new ArrayList<String>();
    // Cases fall through so that every later upgrade step is applied as well
    switch (oldVersion)
    {
      case 1:
        list.add(buildInsertStatement(VoicePreset.JAPANESE_FEMALE));
        list.add(buildInsertStatement(VoicePreset.JAPANESE_MALE));

      case 2:
        // Rows are matched by systemLanguageName, here "ja1", so every row with that language and
        // gender is renamed.
        list.add("UPDATE voiceFeedback SET name='" + VoicePreset.JAPANESE_FEMALE.displayName() + "' WHERE systemLanguageName='" + VoicePreset.JAPANESE_FEMALE.systemLanguageName() + "'");
        list.add("UPDATE voiceFeedback SET name='" + VoicePreset.JAPANESE_MALE.displayName() + "' WHERE systemLanguageName='" + VoicePreset.JAPANESE_MALE.systemLanguageName() + "'");
        // Brings the German female row into line with its preset, which is built-in, available and
        // at version "_v7".
        list.add("UPDATE voiceFeedback SET isBuiltIn=" + "1" + " WHERE systemLanguageName='" + VoicePreset.GERMAN_FEMALE.systemLanguageName() + "'");
        list.add("UPDATE voiceFeedback SET isAvailable=" + "1" + " WHERE systemLanguageName='" + VoicePreset.GERMAN_FEMALE.systemLanguageName() + "'");
        // The literal '_v7' matches DRADATRO_VOICE_FEEDBACK_VERSION_STRING and GERMAN_FEMALE's
        // preset version.
        list.add("UPDATE voiceFeedback SET version='_v7' WHERE systemLanguageName='" + VoicePreset.GERMAN_FEMALE.systemLanguageName() + "'");

      case 4:
        list.add("UPDATE voiceFeedback SET name='" + VoicePreset.FRENCH_FEMALE.displayName() + "' WHERE systemLanguageName='" + VoicePreset.FRENCH_FEMALE.systemLanguageName() + "'");
        list.add("UPDATE voiceFeedback SET name='" + VoicePreset.GERMAN_FEMALE.displayName() + "' WHERE systemLanguageName='" + VoicePreset.GERMAN_FEMALE.systemLanguageName() + "'");

      case 5:
        list.add(buildInsertStatement(VoicePreset.ITALIAN_MALE));
        list.add(buildInsertStatement(VoicePreset.FRENCH_MALE));
        list.add(buildInsertStatement(VoicePreset.SPANISH_MALE));
        // Renames existing German male and Italian female rows; the three inserts above add
        // presets that older seed data may lack.
        list.add("UPDATE voiceFeedback SET name='" + VoicePreset.GERMAN_MALE.displayName() + "' WHERE systemLanguageName='" + VoicePreset.GERMAN_MALE.systemLanguageName() + "'");
        list.add("UPDATE voiceFeedback SET name='" + VoicePreset.ITALIAN_FEMALE.displayName() + "' WHERE systemLanguageName='" + VoicePreset.ITALIAN_FEMALE.systemLanguageName() + "'");
    }

    return list;
  }

  @Override
  public int getCurrentVersion()
  {
    // Version 6 is the level the upgrade steps lead to, since the last case handles oldVersion 5.
    // It is a separate number from DRADATRO_VOICE_FEEDBACK_VERSION.
    return 6;
  }

  @Override
  public String getName()
  {
    return "VoiceFeedback";
  }

  /**
   * Every constant with FEMALE in its name has gender 1, and every constant with MALE has gender
   * 2. Only ENGLISH_FEMALE and GERMAN_FEMALE are built-in, available and at version "_v7"; all the
   * others are 0, 0, "0".
   */
  public enum VoicePreset {
    ENGLISH_FEMALE("en", "Julia", 1, 1, "_v7", 1), ENGLISH_MALE("en", "William", 0, 0, "0", 2), 
    GERMAN_FEMALE("de", "Vanessa", 1, 1, "_v7", 1), GERMAN_MALE("de", "Hans", 0, 0, "0", 2), 
    JAPANESE_FEMALE("ja", "Run", 0, 0, "0", 1), JAPANESE_MALE("ja", "Show", 0, 0, "0", 2), 
    ITALIAN_FEMALE("it", "Julia", 0, 0, "0", 1), ITALIAN_MALE("it", "Matteo", 0, 0, "0", 2), 
    SPANISH_FEMALE("es", "Penelope", 0, 0, "0", 1), SPANISH_MALE("es", "Jose", 0, 0, "0", 2), 
    FRENCH_MALE("fr", "Benoit", 0, 0, "0", 2), FRENCH_FEMALE("fr", "Amelie", 0, 0, "0", 1);

    private final String language;
    private final int gender;
    private final String displayName;
    private final String version;
    private final int builtIn, available;

    /**
     * Arguments run language, displayName, builtIn, available, version, gender, which is a
     * different order from the field declarations.
     */
    private VoicePreset(String language, String displayName, int builtIn, int available, String version, int gender) {
      this.language = language;
      this.gender = gender;
      this.displayName = displayName;
      this.version = version;
      this.builtIn = builtIn;
      this.available = available;
    }

    protected int gender() {
      return gender;
    }

    protected String language() {
      return language;
    }

    /**
     * For example, language "de" with gender 2 gives "de2". This is the key that the upgrade
     * UPDATE statements match on.
     */
    protected String systemLanguageName() {
      return language + String.valueOf(gender);
    }

    protected String displayName() {
      return displayName;
    }

    protected String version() {
      return version;
    }
  }
}

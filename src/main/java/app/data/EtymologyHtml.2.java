package app.data;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds HTML for dictionary entries.
 */
public final class EtymologyHtml {
  /**
   * Supported locale codes.
   */
  public static final String[] localeCodes = new String[]
      {"it_IT","en_US","fr_FR","es_ES","pt_BR", "ru_RU", "de_DE"};
  /**
   * Maps German conjugation keys to their position in the conjugation table. Filled on first use.
   */
  private final static Map conjugationKeys = new ConcurrentHashMap();
  /**
   * Maps German declension keys to their position in the declension table. Filled on first use.
   */
  private final static Map declensionKeys = new ConcurrentHashMap();
  /**
   * Portuguese locale for the display names of language codes: cached.
   */
  private static Locale portugueseLocale = null;
  /**
   * Spanish locale for the display names of language codes: cached.
   */
  private static Locale spanishLocale = null;
  /**
   * Russian locale for the display names of language codes: cached.
   */
  private static Locale russianLocale = null;
  /**
   * French locale for the display names of language codes: cached.
   */
  private static Locale frenchLocale = null;

  int counter;

  /**
   * German declension table: appended to the output.
   *
   * @param toBuilder  Dynamic output string
   * @param declension Lines of the form key=value with German declension forms
   *                   nominative ... accusative, singular and plural.
   * @param tableInfo  If not null and the table is not floated, the table can be hidden and shown.
   * @param floated    Float the table to the right.
   */
  private void appendDeclension(StringBuilder toBuilder, ArrayList declension,
      String tableInfo, boolean floated) {
    // Filled lazily. Concurrent first callers may both fill the map, but they write identical
    // pairs.
    if (declensionKeys.size() == 0) {
      declensionKeys.put("Genus", 0);
      declensionKeys.put("Genus 1", 0);
      declensionKeys.put("Nominativ Singular", 1);
      declensionKeys.put("Nominativ Singular 1", 1);
      declensionKeys.put("Nominativ Plural", 2);
      declensionKeys.put("Nominativ Plural 1", 2);
      declensionKeys.put("Genitiv Singular", 3);
      declensionKeys.put("Genitiv Singular 1", 3);
      declensionKeys.put("Genitiv Plural", 4);
      declensionKeys.put("Genitiv Plural 1", 4);
      declensionKeys.put("Dativ Singular", 5);
      declensionKeys.put("Dativ Singular 1", 5);
      declensionKeys.put("Dativ Plural", 6);
      declensionKeys.put("Dativ Plural 1", 6);
      declensionKeys.put("Akkusativ Singular", 7);
      declensionKeys.put("Akkusativ Singular 1", 7);
      declensionKeys.put("Akkusativ Plural", 8);
      declensionKeys.put("Akkusativ Plural 1", 8);
    }
    // Slot 0 holds the gender code. Slots 1 to 8 hold the forms in the order of the rows below,
    // alternating singular and plural.
    String declinationTable[] = {"", "", "", "", "", "", "", "", ""};
    int hits = 0;
    for (String lastWiki : (ArrayList<String>) declension) {
      String line = lastWiki;
      int colon = line.indexOf('=');
      if (colon != -1) {
        String key = line.substring(0, colon).trim();
        boolean multipleForms = key.endsWith("*");
        // A trailing * marks an extra form, joined with "|" to what the slot already holds; a key
        // without * replaces the slot. Both "X" and "X 1" feed one slot, so the later line wins
        // unless it is starred.
        if (multipleForms) {
          key = key.substring(0, key.length() - 1);
        }
        Integer index = (Integer) declensionKeys.get(key);
        if (index != null) {
          if (multipleForms) {
            if (!declinationTable[index].isEmpty()) {
              declinationTable[index] += "|" + line.substring(colon + 1).trim();
            } else {
              declinationTable[index] = line.substring(colon + 1).trim();
            }
          } else {
            declinationTable[index] = line.substring(colon + 1).trim();
          }
          // Counts matched lines, not distinct slots; a single match is enough to emit the table.
          hits++;
        }
      }
    }
    if (hits > 0) {
      boolean table = false;
      toBuilder.append("<silence>");
      // The toggle only wraps an unfloated table, and its caption is always "Deklination",
      // whatever tableInfo holds.
      if (tableInfo != null && !floated) {
        table = true;
        toBuilder.append(String.format(
            "<a onclick=\"javascript:toggle('%1$s', this)\""
                + "> \u25bc&nbsp;%2$s</a><div id=\"%1$s\" class=\"expand\">",
            "dekl" + counter, "Deklination"));
        // counter keeps each toggle id unique within this instance, e.g. "dekl0", then "conj1".
        // Declension and conjugation tables share the one counter.
        ++counter;
      }
      if (floated) {
        toBuilder.append("<table style=\"clear:right;float:right;margin-left:0.5em;margin-bottom:0.5em;\">");
      } else {
        toBuilder.append("<table>");
      }
      toBuilder.append("<tr><th></th><th>Singular</th><th>Plural</th></tr>");
      // articles by gender, indexed like declinationTable
      String articles[] = null;
      String gender = declinationTable[0];
      // An unknown or empty gender leaves every article empty.
      switch (gender) {
        case "f":
          articles = new String[] {
            "", "die ", "die ", "der ", "der ", "der ", "den ", "die ", "die "
          };
          break;
        case "m":
          articles = new String[] {
            "", "der ", "die ", "des ", "der ", "dem ", "den ", "den ", "die "
          };
          break;
        case "n":
          articles = new String[] {
            "", "das ", "die ", "des ", "der ", "dem ", "den ", "das ", "die "
          };
          break;
        default:
          articles = new String[] {
              "", "", "", "", "", "", "", "", ""
          };
      }
      for (int i = 1; i <= 8; i++) { // no article where the form is missing
        if (declinationTable[i].isEmpty() || declinationTable[i].equals("-")
            || declinationTable[i].equals("\u2014")) {
          // Clears the article for an empty slot or a dash placeholder, so the cell holds only the
          // placeholder.
          articles[i] = "";
        }
      }

      toBuilder.append("<tr><th>Nominativ</th><td>");
      appendDualLine(toBuilder,articles[1],declinationTable[1]);
      toBuilder.append("</td><td>");
      appendDualLine(toBuilder,articles[2],declinationTable[2]);
      toBuilder.append("</td></tr>");

      toBuilder.append("<tr><th>Genitiv</th><td>");
      appendDualLine(toBuilder,articles[3],declinationTable[3]);
      toBuilder.append("</td><td>");
      appendDualLine(toBuilder,articles[4],declinationTable[4]);
      toBuilder.append("</td></tr>");

      toBuilder.append("<tr><th>Dativ</th><td>");
      appendDualLine(toBuilder,articles[5],declinationTable[5]);
      toBuilder.append("</td><td>");
      appendDualLine(toBuilder,articles[6],declinationTable[6]);
      toBuilder.append("</td></tr>");

      toBuilder.append("<tr><th>Akkusativ</th><td>");
      appendDualLine(toBuilder,articles[7],declinationTable[7]);
      toBuilder.append("</td><td>");
      appendDualLine(toBuilder,articles[8],declinationTable[8]);
      toBuilder.append("</td></tr>");

      toBuilder.append("</table>");
      if (table == true) {
        toBuilder.append("</div>");
      }
      toBuilder.append("</silence>");
    }
  }

  /**
   * French language name. Each language code, taken in French language.
   *
   * @param code ISO language code
   * @return Country-specific output string
   */
  private static String frenchLanguageName(String code) {
    switch (code) {
      case "fr": return "français";
      case "en": return "anglais";
      case "de": return "allemand";
      case "it": return "italien";
      case "la": return "latin";
      case "pt": return "portugais";
      case "es": return "espagnol";
      case "ru": return "russe";
      case "grc": return "grec ancien";
      case "ar": return "arabe";
      case "fro": return "ancien français";
      case "frm": return "moyen français";
      case "frk": return "vieux-francique";
      case "onom": return "onomatopée";
      default: {
        // Cached lazily; a race can only build equal Locale objects.
        if (frenchLocale == null) {
          frenchLocale = new Locale("fr");
        }
        // For unlisted codes the JDK supplies the name; if it has none, getDisplayLanguage returns
        // the code itself.
        return new Locale(code).getDisplayLanguage(frenchLocale);
      }
    }
  }

  /**
   * Portuguese language name. Each language code, taken in portuguese language.
   *
   * @param code ISO language code
   * @return Country-specific output string
   */
  private static String portugueseLanguageName(String code) {
    switch (code) {
      case "pt": return "português";
      case "en": return "inglês";
      case "de": return "alemão";
      case "it": return "italiano";
      case "la": return "latim";
      case "es": return "espanhol";
      case "fr": return "francês";
      case "ru": return "russo";
      case "grc": return "grego antigo";
      case "ar": return "árabe";
      case "tu": return "tupi";
      case "hbo": return "hebraico antigo";
      case "tpn": return "tupi";
      case "tpw": return "tupi antigo";
      case "nci": return "náuatle clássico";
      case "roa-gpm": return "galego-português medieval";
      default: {
        if (portugueseLocale == null) {
          portugueseLocale = new Locale("pt");
        }
        return new Locale(code).getDisplayLanguage(portugueseLocale);
      }
    }
  }

  /**
   * Append preceded by label.
   *
   * @param toBuilder Dynamic output string
   * @param list Parts, of which the first is appended after the label
   * @param first Number of parts
   * @param lastLev Label
   */
  private static void appendLabel(StringBuilder toBuilder, String[] list,
      int first, String lastLev) {
    toBuilder.append("<em>");
    toBuilder.append(lastLev);
    toBuilder.append("</em>");
    // list[0] is read only when first is positive, so an empty list leaves just the label.
    if (first > 0) {
      toBuilder.append(list[0].trim());
    }
  }

  /**
   * Russian language name. Each language code, taken in Russian language.
   *
   * @param code ISO language code
   * @return Country-specific output string
   */
  private static String russianLanguageName(String code) {
    if (russianLocale == null) {
      russianLocale = new Locale("ru");
    }
    return new Locale(code).getDisplayLanguage(russianLocale);
  }

  /**
   * German table of conjugation of main and auxiliary verbs.
   *
   * @param toBuilder Dynamic output string
   * @param conjugation Lines of the form key=value with conjugation forms
   *                    Indikativ, Konjunktiv and Hilfsverb.
   * @param tableInfo Label of the hide/show-button, or null for none.
   * @param floated Passed on when opening the table.
   */
  private void appendConjugation(StringBuilder toBuilder, ArrayList conjugation,
      String tableInfo, boolean floated) {
    if (conjugationKeys.size() == 0) {
      conjugationKeys.put("Präsens_ich", 0);
      conjugationKeys.put("Präsens_du", 1);
      conjugationKeys.put("Präsens_er, sie, es", 2);
      conjugationKeys.put("Präteritum_ich", 3);
      conjugationKeys.put("Partizip II", 4);
      conjugationKeys.put("Konjunktiv II_ich", 5);
      conjugationKeys.put("Imperativ Singular", 6);
      conjugationKeys.put("Imperativ Plural", 7);
      conjugationKeys.put("Hilfsverb", 8);
    }
    String conjugationTable[] = {"", "", "", "", "", "", "", "", ""};
    int hits = 0;
    for (String lastWiki : (ArrayList<String>) conjugation) {
      String line = lastWiki;
      int colon = line.indexOf('=');
      if (colon != -1) {
        String key = line.substring(0, colon).trim();
        // Keys match exactly after trimming. Unlike declension there is no * merging, so a
        // repeated key keeps its last value.
        Integer index = (Integer) conjugationKeys.get(key);
        if (index != null) {
          conjugationTable[index] = line.substring(colon + 1).trim();
          hits++;
        }
      }
    }
    if (hits > 0) {
      // The heading is written whenever any key matched, outside the optional toggle.
      toBuilder.append("<!-- --><div class=head2>Konjugation - Übersicht:</div>");
      boolean table = false;
      if (tableInfo != null) {
        table = true;
        toBuilder.append(String.format(
            "<a onclick=\"javascript:toggle('%1$s', this)\""
                + "> \u25bc&nbsp;%2$s</a><div id=\"%1$s\" class=\"expand\">",
            "conj" + counter, tableInfo));
        ++counter;
      }
      openTable(toBuilder, floated);
      toBuilder.append("<tr><th></th><th>Person</th><th>Wortform</th></tr>");
      toBuilder.append("<tr><th rowspan=3>Präsens</th>"
          + "<td style=\"text-align:right\">ich</td><td>");
      toBuilder.append(conjugationTable[0]);
      toBuilder.append("</td></tr>");
      toBuilder.append("<tr><td style=\"text-align:right\">du</td><td>");
      toBuilder.append(conjugationTable[1]);
      toBuilder.append("</td></tr>");
      toBuilder.append("<tr><td style=\"text-align:right\">er, sie, es</td><td>");
      toBuilder.append(conjugationTable[2]);
      toBuilder.append("</td></tr>");
      // Präteritum
      if (!conjugationTable[3].isEmpty()) {
        toBuilder.append("<tr><th>Präteritum</th>"
            + "<td style=\"text-align:right\">ich</td><td>");
        toBuilder.append(conjugationTable[3]);
        toBuilder.append("</td></tr>");
      }
      // Konjunktiv II
      if (!conjugationTable[5].isEmpty()) {
        toBuilder.append("<tr><th>Konjunktiv&nbsp;II</th>"
            + "<td style=\"text-align:right\">ich</td><td>");
        toBuilder.append(conjugationTable[5]);
        toBuilder.append("</td></tr>");
      }
      // Both imperative rows are written only when the singular exists; the plural row appears
      // even if its slot is empty.
      if (!conjugationTable[6].isEmpty()) {
        toBuilder.append("<tr><th rowspan=2>Imperativ</th>"
            + "<td><small>Singular</small></td><td>");
        toBuilder.append(conjugationTable[6]);
        // The "!" is added only to forms longer than one character, so a placeholder such as "-"
        // stays bare.
        if (conjugationTable[6].length() > 1) {
          toBuilder.append("!");
        }
        toBuilder.append("</td></tr>");
        toBuilder.append("<tr><td><small>Plural</small></td><td>");
        toBuilder.append(conjugationTable[7]);
        if (conjugationTable[7].length() > 1) {
          toBuilder.append("!");
        }
        toBuilder.append("</td></tr>");
      }
      // Partizip II
      if (!conjugationTable[4].isEmpty()) {
        toBuilder.append("<tr><th>Partizip II</th>"
            + "<td></td><td>");
        toBuilder.append(conjugationTable[4]);
        toBuilder.append("</td></tr>");
      }
      // Hilfsverb
      if (!conjugationTable[8].isEmpty()) {
        toBuilder.append("<tr><th>Hilfsverb</th>"
            + "<td></td><td>");
        toBuilder.append(conjugationTable[8]);
        toBuilder.append("</td></tr>");
      }
      closeTable(toBuilder);
      if (table) {
        toBuilder.append("</div>");
      }
    }
  }

  /**
   * Convert language code to a Spanish statement of its name.
   *
   * @param code ISO language code
   * @return Country-specific output string; the code itself if it holds non-ASCII characters
   */
  private static String spanishLanguageName(String code) {
    switch (code) {
      case "es": return "español";
      case "en": return "inglés";
      case "de": return "alemán";
      case "it": return "italiano";
      case "la": return "latín";
      case "pt": return "portugués";
      case "fr": return "francés";
      case "ru": return "ruso";
      case "ca": return "catalán";
      case "grc": return "griego antiguo";
      case "ar": return "árabe";
      case "sa": return "sánscrito";
      case "xaa": return "árabe hispánico";
      case "rmf": return "caló finés";
      case "rmq": return "caló";
      case "rmc": return "romaní carpático";
      case "rom": return "romaní";
      case "ine": return "protoindoeuropeo";
      case "itc": return "protoitálico";
      case "itc-ola": return "latín antiguo";
      case "ang": return "inglés antiguo";
      case "enm": return "inglés medio";
      case "fro": return "francés antiguo";
      case "frm": return "francés medio";
      case "dum": return "neerlandés medio";
      case "osp": return "castellano antiguo";
      case "hbo": return "hebreo antiguo";
      default: {
        // A code with any character above 127 is returned unchanged and never passed to Locale.
        for (int i = 0; i < code.length(); i++) {
          if (code.charAt(i) > 127) {
            return code;
          }
        }
        if (spanishLocale == null) {
          spanishLocale = new Locale("es");
        }
        return new Locale(code).getDisplayLanguage(spanishLocale);
      }
    }
  }

  /**
   * Appends English verb forms to the output, guessed from the base form.
   *
   * @param toBuilder Output string
   * @param list Array of notes to the verb forms
   * @param size Size of array
   * @param original Original (presumably English) word
   * @return Whether the verb forms were appended.
   */
  private static boolean appendVerbForms(StringBuilder toBuilder,
      String[] list, int size, String original) {
    // check for exclusion characters
    for (int i = 0; i < size; i++) {
      // Any of these characters in a note rejects the whole entry before anything is written to
      // the output.
      if (list[i].contains("+") || list[i].contains("*")
          || list[i].contains("<") || list[i].contains(">")
          || list[i].contains("~")) {
        return false;
      }
    }
    toBuilder.append("<b>").append(original).append("</b> ");
    if (size == 0 || size == 3 || size == 4) {
      boolean endsRegular = false;
      // A consonant plus final y takes the -ies/-ied forms: "carry" gives "carries" and "carried",
      // while "play" keeps "plays" and "played".
      if (original.length() >= 2 && original.endsWith("y")
          && !"aeiou".contains("" + original.charAt(original.length() - 2))) {
        endsRegular = true;
      }
      // double consonant if ending with single vowel + single consonant
      // except for vowels aeiou, consonants h and wxy do not double
      String morefront = "";
      if (!"aeiouwxyh".contains(
          "" + original.charAt(original.length() - 1))) { // other consonants
        int vowel = -1;
        int vowels = 0;
        for (int i = 0; i < original.length(); i++) {
          if ("aeiou".contains("" + original.charAt(i))) {
            ++vowels;
            vowel = i;
          }
        }
        // Doubling needs exactly one vowel in the whole word, sitting just before the final
        // consonant: "stop" gives "p", so "stopping" and "stopped". "begin" has two vowels and
        // gets no doubling.
        if (vowels == 1 && vowel == original.length() - 2) { // ends with single vowel + single consonant
          // In a two-letter word the vowel is at index 0 and has no letter before it, so this
          // branch keeps charAt(vowel - 1) from reading index -1. For example, "up" yields
          // "upping".
          if (original.length() <= 2) { // single vowel at the beginning
            morefront = "" + original.charAt(original.length() - 1);
          } else { // look for consecutive vowels
            if (!"aeiou".contains("" + original.charAt(vowel - 1))) {
              morefront = "" + original.charAt(original.length() - 1);
            }
          }
        }
      }
      // third person singular present
      String third;
      if (original.endsWith("s") || original.endsWith("z")
          || original.endsWith("x") || original.endsWith("ch")
          || original.endsWith("sh")) {
        third = original + "es";
      } else {
        if (endsRegular) {
          third = original.substring(0, original.length() - 1) + "ies";
        } else {
          third = original + "s";
        }
      }
      // gerund and present participle, guessed
      String gerund;
      // The tests run in this order so that "ie" wins over the general e rule: "die" gives
      // "dying", not "diing". A vowel before the final e, as in "see", falls through to "seeing".
      if (original.endsWith("ue")) { // true
        gerund = original.substring(0, original.length() - 1) + "ing";
      } else if (original.endsWith("ie")) { // die
        gerund = original.substring(0, original.length() - 2) + "ying";
      } else if (original.endsWith("e") && !"aeiou".contains(
          "" + original.charAt(original.length() - 2))) { // love
        gerund = original.substring(0, original.length() - 1) + "ing";
      } else {
        gerund = original + morefront + "ing";
      }
      // past tense and past participle, guessed
      String past;
      // Any final e only takes d, so "love" gives "loved". The doubled consonant is used only in
      // the last branch.
      if (original.endsWith("e")) {
        past = original + "d";
      } else if (endsRegular) {
        past = original.substring(0, original.length() - 1) + "ied";
      } else {
        past = original + morefront + "ed";
      }

      // Size 0 means no notes. Size 3 gives one note each for third person, gerund and past. Size
      // 4 splits the past into tense and participle, spelled the same, with notes list[2] and
      // list[3].
      if (size == 0) {
        toBuilder.append(buildVerbForms(
            third, "", gerund, "", past, ""));
      } else if (size == 3) {
        toBuilder.append(buildVerbForms(
            third, list[0], gerund, list[1], past, list[2]));
      } else { // past tense and past participle
        toBuilder.append(buildVerbFormsWithPastParticiple(
            third, list[0], gerund, list[1], past, list[2], past, list[3]));
      }
    } else {
      return false;
    }
    return true;
  }

}

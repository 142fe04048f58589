package app.data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Static helpers that turn wiki template parameters into display text. Italics are written as <em>
 * and links as [[...]].
 */
public final class EtymologyHtml {
  /**
   * DOTALL lets ".*" cross line breaks, so this matches any text containing at least one Unicode
   * letter anywhere.
   */
  private static final Pattern letterPattern = Pattern.compile(".*\\p{L}.*", Pattern.DOTALL);
  public static final String[] localeCodes =
      new String[] {"it_IT", "en_US", "fr_FR", "es_ES", "pt_BR", "ru_RU", "de_DE"};
  public static final String[] defaultLocales =
      new String[] {"it_IT", "en_US", "fr_FR", "es_ES", "pt_BR", "ru_RU", "de_DE"};
  private static SimpleDateFormat dateFormat = null;
  /**
   * ConcurrentHashMap rejects null keys and values with NullPointerException.
   */
  private static final Map lookupCache = new ConcurrentHashMap();
  private static final Map cacheByLocale = new ConcurrentHashMap();
  private static Locale portugueseLocale = null;
  private static Locale spanishLocale = null;
  private static Locale frenchLocale = null;
  private static Locale fallbackLocale = null;
  private static Locale englishLocale = null;
  final StringBuilder buffer = new StringBuilder(128);
  final ArrayList entries = new ArrayList();
  int counter;

  /**
   * Parameter 0 is never written. Leading parameters from index 1 for which indexOfEquals reports
   * a position are passed over. From the first one it reports -1 for, every remaining parameter is
   * linked.
   */
  private static void appendLinkedTerms(StringBuilder appendable, String[] params, int length) {
    int i;
    for (i = 1; i < length && indexOfEquals(params[i]) != -1; ++i)
      ;
    // If every parameter after index 0 is passed over, nothing is appended.
    if (i < length) {
      appendable.append("<em>[[");
      appendable.append(params[i].trim());
      appendable.append("]]</em>");
      for (int k = i + 1; k < length; ++k) {
        appendable.append(" + <em>[[");
        // Only the first linked term is trimmed, and later terms are written as given without the
        // indexOfEquals test.
        appendable.append(params[k]);
        appendable.append("]]</em>");
      }
    }
  }

  /**
   * Appends the language name of the first parameter followed by ": " and the remaining
   * parameters. The value after "tr" or "nota" is skipped, "nl" and "?" are ignored, and purely
   * numeric ranges are put in square brackets.
   *
   * @param appendable The output target to append label text to.
   * @param params Pipe-separated template segments.
   * @param length The array length to process within params.
   */
  private static void appendLabeledHeader(StringBuilder appendable, String[] params, int length) {
    appendable.append(spanishLanguageName(params[0]));
    appendable.append(": ");
    boolean skipNext = false;
    boolean skipNext7 = false;
    for (int i = 1; i < length; ++i) {
      String line = params[i].trim();
      // "tr" and "nota" are tested before the skip flags, so a value that is itself "tr" or "nota"
      // is never skipped. It sets the flag again, and the parameter after it is dropped instead.
      if (line.equals("tr")) {
        skipNext = true;
      } else if (line.equals("nota")) {
        skipNext7 = true;
      } else if (skipNext) {
        skipNext = false;
      } else if (skipNext7) {
        skipNext7 = false;
      }
      // --- skip unlabeled markers ---
      else if (line.equals("nl") || line.equals("?")) {
        // ignore
      }
      // --- single-letter gender/number flags ---
      else if ("m".equals(line)
          || "f".equals(line)
          || "n".equals(line)
          || "c".equals(line)
          || "p".equals(line)
          || "mf".equals(line)
          || "s".equals(line)) {
        appendable.append(" ");
        appendable.append(line);
      } else if (line.equals(",")) {
        appendable.append(line);
      } else if (line.matches("[\\d\\-,]*")) {
        appendable.append("[");
        appendable.append(line);
        appendable.append("]");
      } else {
        appendable.append(" ");
        appendable.append(line);
      }
    }
  }

  /**
   * Linking starts the same way as in appendLinkedTerms. The first term gets a trailing hyphen and
   * each later term a leading one, unless already present. Example: params ["x", "pre", "fix"]
   * give "<em>[[pre-]]</em> + <em>[[-fix]]</em>".
   */
  private static void appendHyphenatedLinks(
      StringBuilder appendable, String[] params, int length) {
    int i;
    for (i = 1; i < length && indexOfEquals(params[i]) != -1; ++i)
      ;
    if (i < length) {
      appendable.append("<em>[[");
      appendable.append(params[i].trim());
      if (!params[i].endsWith("-")) appendable.append("-");
      appendable.append("]]</em>");
      for (int k = i + 1; k < length; ++k) {
        appendable.append(" + <em>[[");
        if (!params[k].startsWith("-")) appendable.append("-");
        appendable.append(params[k]);
        appendable.append("]]</em>");
      }
    }
  }

  /**
   * Reads params[1] whatever length says, so an array with fewer than two elements throws
   * ArrayIndexOutOfBoundsException.
   */
  private static void appendSecondField(StringBuilder appendable, String[] params, int length) {
    appendable.append(params[1].trim());
  }

  /**
   * params[0] is always linked, even when blank. Later parameters that are blank after trimming
   * are left out together with their " + " separator.
   */
  private static void appendLinkedList(StringBuilder appendable, String[] params, int length) {
    if (length <= 0) return;
    appendable.append("<em>[[");
    appendable.append(params[0].trim());
    appendable.append("]]</em>");
    for (int i = 1; i < length; ++i) {
      String p = params[i].trim();
      if (p.isEmpty()) continue;
      appendable.append(" + <em>[[");
      appendable.append(p);
      appendable.append("]]</em>");
    }
  }

  private static void appendTranslation(
      StringBuilder appendable, String category, String[] params, int length) {
    // Only "trad", "trad-" and "t" get the language header. "t+" and "xlatio" write params[1]
    // alone, and any other category appends nothing.
    if (category.equals("trad") || category.equals("trad-") || category.equals("t")) {
      appendable.append(capitalizePortuguese(portugueseLanguageName(params[0])));
      appendable.append(": ");
    }
    if (category.equals("trad") || category.equals("trad-")) {
      int i = 1;
      while (i < length) {
        // With length 1, "trad" leaves the header "Language: " with nothing after it.
        if (i > 1) {
          appendable.append(", ");
        }
        appendable.append(params[i].trim());
        ++i;
      }
    } else if (category.equals("xlatio") || category.equals("t") || category.equals("t+")) {
      appendable.append(params[1].trim());
    }
  }

  /**
   * Appends the first parameter longer than two characters, italicized in parentheses. Appends
   * nothing if there is no such parameter.
   *
   * @param appendable The output target to append label text to.
   * @param params Pipe-separated template segments.
   * @param length The array length to process within params.
   */
  private static void appendParenthesizedField(
      StringBuilder appendable, String[] params, int length) {
    String label = null;
    for (int i = 0; i < length; ++i) {
      // Length is tested before trimming, so surrounding spaces count toward the more-than-two
      // limit.
      if (params[i].length() > 2) {
        label = params[i].trim();
        break;
      }
    }
    if (label == null) return;
    appendable.append("(<em>");
    appendable.append(label);
    appendable.append("</em>)");
  }

  private static void appendSecondFieldPlain(StringBuilder appendable, String[] params, int length) {
    appendable.append(params[1].trim());
  }

  /**
   * Appends an inflection-based form description. Delegates to appendInflectionOf.
   *
   * @param appendable The output target to append form text to.
   * @param tags "key=value" entries describing the form.
   * @param params Pipe-separated template segments.
   * @param length The array length to process within params.
   */
  private static void appendForms(StringBuilder appendable, ArrayList tags, String[] params, int length) {
    appendInflectionOf(appendable, tags, params, length);
  }

  /**
   * For each part, a non-empty explicit value overrides the default, and an empty one falls back
   * to the default. "-" suppresses the base form entirely, but for the other parts it writes a "no
   * ..." phrase. A suppressed base form does not count as started, so no leading separator follows
   * it. Example: form "walks", presentParticiple "" with default "walking", past "-" gives
   * "(walks, <em>present participle</em> walking; <em>no simple past and past participle</em>)".
   * All empty gives "()". A null argument throws NullPointerException from isEmpty.
   */
  private static StringBuilder buildVerbForms(
      String defaultForm,
      String form,
      String defaultPresentParticiple,
      String presentParticiple,
      String defaultPast,
      String past) {
    StringBuilder sb = new StringBuilder("(");
    boolean started = false;
    if (!form.isEmpty()) {
      if (!form.equals("-")) {
        sb.append(form);
        started = true;
      }
    } else if (!defaultForm.isEmpty()) {
      sb.append(defaultForm);
      started = true;
    }
    if (!presentParticiple.isEmpty()) {
      if (started) sb.append(", ");
      if (!presentParticiple.equals("-")) {
        sb.append("<em>present participle</em> ").append(presentParticiple);
      } else {
        sb.append("<em>no present participle</em>");
      }
      started = true;
    } else if (!defaultPresentParticiple.isEmpty()) {
      if (started) sb.append(", ");
      sb.append("<em>present participle</em> ").append(defaultPresentParticiple);
      started = true;
    }
    if (!past.isEmpty()) {
      if (started) sb.append("; ");
      if (!past.equals("-")) {
        sb.append("<em>simple past and past participle</em> ").append(past);
      } else {
        sb.append("<em>no simple past and past participle</em>");
      }
    } else if (!defaultPast.isEmpty()) {
      if (started) sb.append("; ");
      sb.append("<em>simple past and past participle</em> ").append(defaultPast);
    }
    sb.append(")");
    return sb;
  }

  /**
   * Appends an inflection-based form description. The number, gender and case values of the tags
   * come first, then the remaining parameters, then a link to the base word.
   *
   * @param appendable The output target to append inflection text to.
   * @param tags "key=value" entries describing the form.
   * @param params Pipe-separated template segments; [0] is the base word.
   * @param length The array length to process within params.
   */
  private static void appendInflectionOf(
      StringBuilder appendable, ArrayList tags, String[] params, int length) {
    appendable.append("<em>Forma del ");
    String tag;
    Iterator it = tags.iterator();
    while (it.hasNext()) {
      tag = (String) it.next();
      // Every tag must contain "=". With no "=", indexOf gives -1 and substring(0, -1) throws
      // StringIndexOutOfBoundsException. Values are copied untrimmed and in list order, and keys
      // other than number, gender and case are ignored. Example: tags ["número=plural"] and params
      // ["casa", "feminino"] give "<em>Forma del plural feminino de</em> [[casa]]".
      int eqPos = tag.indexOf("=");
      String key = tag.substring(0, eqPos).trim();
      // Both the accented and the unaccented spelling of each key are accepted.
      if (key.equals("n\u00famero") || key.equals("numero")) {
        appendable.append(tag.substring(eqPos + 1));
        appendable.append(" ");
      } else if (key.equals("g\u00e9nero") || key.equals("genero")) {
        appendable.append(tag.substring(eqPos + 1));
        appendable.append(" ");
      } else if (key.equals("caso")) {
        appendable.append(tag.substring(eqPos + 1));
        appendable.append(" ");
      }
    }
    for (int i = 1; i < length; ++i) {
      appendable.append(params[i].trim());
      appendable.append(" ");
    }
    appendable.append("de</em> [[");
    appendable.append(params[0].trim());
    appendable.append("]]");
  }

  /**
   * Same rules as buildVerbForms, with state used as a started flag. Simple past is preceded by ";
   * " and past participle by ", ". Example: form "goes", simplePast "went", pastParticiple "gone",
   * the rest empty, gives "(goes; <em>simple past</em> went, <em>past participle</em> gone)".
   */
  private static StringBuilder buildVerbFormsWithPastParticiple(
      String defaultForm,
      String form,
      String defaultPresentParticiple,
      String presentParticiple,
      String defaultSimplePast,
      String simplePast,
      String defaultPastParticiple,
      String pastParticiple) {
    StringBuilder sb = new StringBuilder("(");
    int state = 0;
    if (!form.isEmpty()) {
      if (!form.equals("-")) {
        sb.append(form);
        state = 1;
      }
    } else if (!defaultForm.isEmpty()) {
      sb.append(defaultForm);
      state = 1;
    }
    if (!presentParticiple.isEmpty()) {
      if (state != 0) sb.append(", ");
      if (!presentParticiple.equals("-")) {
        sb.append("<em>present participle</em> ").append(presentParticiple);
      } else {
        sb.append("<em>no present participle</em>");
      }
      state = 1;
    } else if (!defaultPresentParticiple.isEmpty()) {
      if (state != 0) sb.append(", ");
      sb.append("<em>present participle</em> ").append(defaultPresentParticiple);
      state = 1;
    }
    if (!simplePast.isEmpty()) {
      if (state != 0) sb.append("; ");
      if (!simplePast.equals("-")) {
        sb.append("<em>simple past</em> ").append(simplePast);
      } else {
        sb.append("<em>no simple past</em>");
      }
      state = 1;
    } else if (!defaultSimplePast.isEmpty()) {
      if (state != 0) sb.append("; ");
      sb.append("<em>simple past</em> ").append(defaultSimplePast);
      state = 1;
    }
    if (!pastParticiple.isEmpty()) {
      if (state != 0) sb.append(", ");
      if (!pastParticiple.equals("-")) {
        sb.append("<em>past participle</em> ").append(pastParticiple);
      } else {
        sb.append("<em>no past participle</em>");
      }
    } else if (!defaultPastParticiple.isEmpty()) {
      if (state != 0) sb.append(", ");
      sb.append("<em>past participle</em> ").append(defaultPastParticiple);
    }
    sb.append(")");
    return sb;
  }

  /**
   * Appends an italicized term followed by a linked word. Example: appendItalicLink(sb, ["word",
   * "masculino"], 2) produces "<em>masculino</em> [[word]]".
   *
   * @param appendable The output target to append italic text and link to.
   * @param params [0] the link target, [1] the term (italicized).
   * @param length Number of elements in params.
   */
  private static void appendItalicLink(StringBuilder appendable, String[] params, int length) {
    appendable.append("<em>");
    appendable.append(params[1].trim());
    appendable.append("</em> [[");
    appendable.append(params[0].trim());
    appendable.append("]]");
  }

  /**
   * Appends Portuguese grammatical category labels as comma-separated italicized text. Maps
   * abbreviated parameters like "vt" or "m" to their full Portuguese names; unknown ones are
   * skipped. Example: appendGrammaticalLabels(sb, ["vt", "s"], 2) produces
   * "<em>transitivo</em>, <em>singular</em>".
   *
   * @param appendable The output target to append the labels to.
   * @param params Array of grammatical abbreviations.
   * @param length Number of elements to process in params.
   */
  private static void appendGrammaticalLabels(
      StringBuilder appendable, String[] params, int length) {
    boolean first = true;
    for (int i = 0; i < length; ++i) {
      String grammar = null;
      String labelText = null;
      labelText = params[i].trim();
      // Lower-casing makes abbreviation matching case-insensitive. This is also why the accented
      // key below is written in lower case.
      String switchVal = labelText.toLowerCase();
      switch (switchVal) {
        case "intr":
        case "intran":
        case "intrans":
        case "vi":
          grammar = "intransitivo";
          break;
        case "vt":
        case "tran":
        case "trans":
          grammar = "transitivo";
          break;
        case "vtd":
          grammar = "transitivo direto";
          break;
        case "vti":
          grammar = "transitivo indireto";
          break;
        case "vtdi":
          grammar = "transitivo direto e indireto";
          break;
        case "i":
        case "inv":
          grammar = "invariável";
          break;
        case "impess":
          grammar = "impessoal";
          break;
        case "pron":
          grammar = "pronominal";
          break;
        case "refl":
          grammar = "reflexivo";
          break;
        case "s":
        case "sg":
          grammar = "singular";
          break;
        case "p":
        case "pl":
          grammar = "plural";
          break;
        case "c":
          grammar = "comum";
          break;
        case "m":
          grammar = "masculino";
          break;
        case "f":
          grammar = "feminino";
          break;
        case "n":
          grammar = "neutro";
          break;
        case "mp":
        case "mpl":
          grammar = "masculino plural";
          break;
        case "fp":
        case "fpl":
          grammar = "feminino plural";
          break;
        case "np":
        case "npl":
          grammar = "neutro plural";
          break;
        case "ms":
        case "msg":
          grammar = "masculino singular";
          break;
        case "fs":
        case "fsg":
          grammar = "feminino singular";
          break;
        case "ns":
        case "nsg":
          grammar = "neutro singular";
          break;
        case "m2n":
          grammar = "masculino de dois números";
          break;
        case "f2n":
          grammar = "feminino de dois números";
          break;
        case "n2n":
          grammar = "neutro de dois números";
          break;
        case "d":
        case "du":
          grammar = "dual";
          break;
        case "col":
          grammar = "coletivo";
          break;
        case "un":
        case "uni":
        case "unif":
          grammar = "uniforme";
          break;
        case "aux":
          grammar = "auxiliar";
          break;
        case "card":
          grammar = "cardinal";
          break;
        case "ord":
          grammar = "ordinal";
          break;
        case "2g":
          grammar = "dois g\u00e9neros";
          break;
        case "c2g":
        case "c2gp":
        case "c2gs":
          grammar = "comum aos dois g\u00e9neros";
          break;
        case "concr":
          grammar = "concreto";
          break;
        case "poss":
          grammar = "possessivo";
          break;
        case "pr":
        case "prop":
        case "propr":
        case "pr\u00f3pr":
          grammar = "próprio";
          break;
        case "ind":
        case "indef":
          grammar = "indefinido";
          break;
        case "def":
          grammar = "definido";
          break;
        case "int":
          grammar = "interrogativo";
          break;
        case "prim":
          grammar = "primitivo";
          break;
        case "sim":
          grammar = "simples";
          break;
      }
      // Unknown abbreviations are skipped before the first flag is cleared, so no stray separator
      // is written for them.
      if (grammar == null) continue;
      if (first) {
        first = false;
      } else {
        appendable.append(", ");
      }
      appendable.append("<em>");
      appendable.append(grammar);
      appendable.append("</em>");
    }
  }

  /**
   * Appends a French section title. Inflected forms become "forme fléchie"; when the given text
   * contains a space, the part of speech is written as the matching locution.
   *
   * @param language Text whose spaces mark a multi-word entry.
   * @param appendable The output target to append title text to.
   * @param params Pipe-separated template segments describing the section type.
   * @param length The array length to process within params.
   */
  private static void appendSectionTitle(
      String language, StringBuilder appendable, String[] params, int length) {
    // "flexion" wins over the locution mapping and is compared ignoring case. It is only looked at
    // when a third parameter exists.
    if (length > 2 && params[2].equalsIgnoreCase("flexion")) {
      appendable.append("forme fléchie");
    } else if (language.contains(" ")) {
      // Matching is exact, case-sensitive and untrimmed, so " nom" reaches the default case and
      // becomes "locution (nom)". Some names, such as "nom propre" or "étymologie", are written
      // unchanged rather than as a locution. Example: language "pomme de terre" with params
      // ["nom"] gives "locution nominale".
      String switchVal = params[0];
      switch (switchVal) {
        case "adverbe":
          appendable.append("locution adverbiale");
          break;
        case "conjonction":
          appendable.append("locution conjonctive");
          break;
        case "locution phrase":
        case "locution-phrase":
          appendable.append("locution-phrase");
          break;
        case "locution":
          appendable.append("locution");
          break;
        case "pronom":
          appendable.append("locution pronominale");
          break;
        case "nom":
          appendable.append("locution nominale");
          break;
        case "verbe":
          appendable.append("locution verbale");
          break;
        case "nom propre":
        case "nom pr":
          appendable.append("nom propre");
          break;
        case "adjectif":
          appendable.append("locution adjectivale");
          break;
        case "interjection":
          appendable.append("locution interjective");
          break;
        case "préposition":
          appendable.append("locution prépositive");
          break;
        case "nom de famille":
          appendable.append("nom de famille");
          break;
        case "étymologie":
          appendable.append("étymologie");
          break;
        case "traductions":
          appendable.append("traductions");
          break;
        case "synonymes":
          appendable.append("synonymes");
          break;
        case "antonymes":
          appendable.append("antonymes");
          break;
        default:
          appendable.append("locution (");
          appendable.append(params[0].trim());
          appendable.append(")");
          break;
      }
    } else {
      appendable.append(params[0].trim());
    }
  }

  /**
   * Known codes are mapped through an index to fixed English names. Any other code leaves n at -1
   * and reaches the Locale fallback. A null code throws NullPointerException from the string
   * switch.
   */
  private static String languageName(String code) {
    byte n = -1;
    switch (code) {
      case "gem-pro":
        n = 0;
        break;
      case "cel-pro":
        n = 1;
        break;
      case "cel-gau":
        n = 2;
        break;
      case "gmw-pro":
        n = 3;
        break;
      case "enm":
        n = 4;
        break;
      case "ang":
        n = 5;
        break;
      case "frm":
        n = 6;
        break;
      case "de":
        n = 7;
        break;
      case "ine-pro":
        n = 8;
        break;
      case "VL.":
        n = 9;
        break;
      case "LL.":
        n = 10;
        break;
      case "it":
        n = 11;
        break;
      case "cmn":
        n = 12;
        break;
      case "txb":
        n = 13;
        break;
      case "ar":
        n = 14;
        break;
      case "la":
        n = 15;
        break;
      case "frk":
        n = 16;
        break;
      case "ML.":
        n = 17;
        break;
      case "fr":
        n = 18;
        break;
      case "fro":
        n = 19;
        break;
      case "en":
        n = 20;
        break;
      case "xno":
        n = 21;
        break;
      case "es":
        n = 22;
        break;
      case "xto":
        n = 23;
        break;
      case "grc":
        n = 24;
        break;
      case "gml":
        n = 25;
        break;
      case "pt":
        n = 26;
        break;
      case "ru":
        n = 27;
    }
    switch (n) {
      case 0:
        return "Proto-Germanic";
      case 1:
        return "Proto-Celtic";
      case 2:
        return "Gaulish";
      case 3:
        return "Proto-West Germanic";
      case 4:
        return "Middle English";
      case 5:
        return "Old English";
      case 6:
        return "Middle French";
      case 7:
        return "German";
      case 8:
        return "Proto-Indo-European";
      case 9:
        return "Vulgar Latin";
      case 10:
        return "Late Latin";
      case 11:
        return "Italian";
      case 12:
        return "Mandarin";
      case 13:
        return "Tocharian B";
      case 14:
        return "Arabic";
      case 15:
        return "Latin";
      case 16:
        return "Frankish";
      case 17:
        return "Medieval Latin";
      case 18:
        return "French";
      case 19:
        return "Old French";
      case 20:
        return "English";
      case 21:
        return "Anglo-Norman";
      case 22:
        return "Spanish";
      case 23:
        return "Tocharian A";
      case 24:
        return "Ancient Greek";
      case 25:
        return "Middle Low German";
      case 26:
        return "Portuguese";
      case 27:
        return "Russian";
      default:
        {
          // Created on first use and then reused for every fallback lookup.
          if (englishLocale == null) englishLocale = new Locale("en");
          // For a code Locale has no name for, getDisplayLanguage returns the code itself rather
          // than an empty string.
          return new Locale(code).getDisplayLanguage(englishLocale);
        }
    }
  }

}

/*
 * Turns the body of one wiki template call into an HTML fragment for a dictionary entry, choosing
 * the output by the page language and the template name. renderTemplate is the entry point: it
 * splits the body on top-level bars with splitTopLevel, sorts the parts into positional slots and
 * raw "key=value" named entries, follows the redirect map to a final template name, and then
 * dispatches to German, Spanish, French, Italian, Portuguese, Russian or default handlers. Most
 * handlers delegate to the static append and build helpers below. Each instance clears and reuses
 * its buffer and namedParams on every call and keeps counter across calls for the ids of
 * collapsible blocks, which resetToggleCount restarts. Static state includes lazily created Locale
 * objects, a lazily created date formatter used under formatDate's lock, and the key tables for
 * the German tables. A null result means the template is dropped or unknown, an empty string means
 * it renders as nothing, and anything else is the HTML.
 */
package app.data;

import conjugation.Conjugator;
import dictionary.IsoCharSet;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * An instance's buffer and namedParams are cleared and refilled by every renderTemplate call, and
 * the returned string is built from buffer, so calls on one instance must not overlap; counter
 * carries over from one call to the next.
 */
public final class EtymologyHtml {
  /**
   * Matches any text that contains at least one Unicode letter anywhere; DOTALL lets the match run
   * across line breaks. appendPronunciation uses it to decide whether a first argument is worth
   * printing.
   */
  private static final Pattern letterPattern = Pattern.compile(".*\\p{L}.*", Pattern.DOTALL);
  /**
   * Holds the same seven language_COUNTRY codes as defaultLocales.
   */
  public static final String[] localeCodes =
      new String[] {"it_IT", "en_US", "fr_FR", "es_ES", "pt_BR", "ru_RU", "de_DE"};
  /**
   * A link language counts as supported when it is a prefix of one of these codes, so "en" matches
   * "en_US"; appendLink and appendInterwikiLinks only build interwiki links for such languages.
   */
  public static final String[] defaultLocales =
      new String[] {"it_IT", "en_US", "fr_FR", "es_ES", "pt_BR", "ru_RU", "de_DE"};
  /**
   * Created on the first formatDate call and shared by every later call under that method's lock.
   */
  private static SimpleDateFormat dateFormat = null;
  /**
   * ConcurrentHashMap lets several threads read and write these static maps without extra locking.
   */
  private static final Map lookupCache = new ConcurrentHashMap();
  private static final Map cacheByLocale = new ConcurrentHashMap();
  /**
   * The locale fields start null and are created by the language-name and capitalize helpers on
   * first use; spanishLocale, portugueseLocale and englishLocale are each shared by the
   * language-name helper and the capitalize helper for that language.
   */
  private static Locale portugueseLocale = null;
  private static Locale spanishLocale = null;
  private static Locale frenchLocale = null;
  private static Locale fallbackLocale = null;
  private static Locale englishLocale = null;
  /**
   * Output of the current renderTemplate call: cleared at the start of each call, written by the
   * handlers, and returned as a string at the end.
   */
  final StringBuilder buffer = new StringBuilder(128);
  final ArrayList entries = new ArrayList();
  /**
   * Running number appended to element ids such as "dekl", "conj" and "col", so that every
   * collapsible block rendered since the last resetToggleCount gets a distinct id.
   */
  int counter;

  /**
   * Renders a "compound" template: params[0] is the language and is never printed, named-looking
   * parameters right after it are skipped, then every remaining parameter becomes an italic link
   * joined by " + ". For ["en", "foot", "ball"] the result is "<em>[[foot]]</em> +
   * <em>[[ball]]</em>"; if every parameter after [0] holds an equals sign outside markup, nothing
   * is appended.
   */
  private static void appendLinkedTerms(StringBuilder appendable, String[] params, int length) {
    int i;
    // The empty loop body only advances i past leading parameters that indexOfEquals reports as
    // named, so i ends on the first plain term or at length.
    for (i = 1; i < length && indexOfEquals(params[i]) != -1; ++i)
      ;
    if (i < length) {
      appendable.append("<em>[[");
      appendable.append(params[i].trim());
      appendable.append("]]</em>");
      for (int k = i + 1; k < length; ++k) {
        appendable.append(" + <em>[[");
        // Only the first term is trimmed; later ones are appended exactly as split, and a
        // named-looking parameter after the first term is linked like any other.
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
    // params[0] is a language code shown by its Spanish name, or shown unchanged when it holds
    // non-ASCII characters; the only caller gets here with at least two parameters.
    appendable.append(spanishLanguageName(params[0]));
    appendable.append(": ");
    // The two flags make the parameter right after a "tr" or "nota" marker be consumed silently;
    // one parameter is skipped per marker, and a marker in last position skips nothing.
    boolean skipNext = false;
    boolean skipNextNote = false;
    for (int i = 1; i < length; ++i) {
      String line = params[i].trim();
      // Each parameter is trimmed before comparison. Trace: ["en", "house", "tr", "haus", "m"]
      // gives "inglés:  house m", with two spaces because ": " is followed by the space written
      // before each plain term, "haus" is swallowed by the marker and "m" is a gender flag.
      if (line.equals("tr")) {
        skipNext = true;
      } else if (line.equals("nota")) {
        skipNextNote = true;
      } else if (skipNext) {
        skipNext = false;
      } else if (skipNextNote) {
        skipNextNote = false;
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
        // A lone comma is written without a leading space, so "a", ",", "b" gives " a, b".
        appendable.append(line);
      } else if (line.matches("[\\d\\-,]*")) {
        appendable.append("[");
        appendable.append(line);
        appendable.append("]");
      } else {
        // Every other parameter is written after a single space; markers, skipped values, flags,
        // commas and number ranges were all handled by the branches above.
        appendable.append(" ");
        appendable.append(line);
      }
    }
  }

  /**
   * Renders a "confix" template in the same shape as appendLinkedTerms but forces hyphens onto the
   * parts: the first term gets a trailing "-" unless it already ends with one, and each later term
   * gets a leading "-" unless it already starts with one. ["en", "anti", "body"] gives
   * "<em>[[anti-]]</em> + <em>[[-body]]</em>".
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
   * Appends only the trimmed second parameter; the French "trad+", "trad-" and "trad--" branches
   * call it after checking that at least two parameters exist, so params[1] is present.
   */
  private static void appendSecondField(StringBuilder appendable, String[] params, int length) {
    appendable.append(params[1].trim());
  }

  /**
   * Unlike the other linkers it starts at params[0], which it links unconditionally, then links
   * every later non-empty parameter after " + ". With ["pomme", "de", "terre"] and the "composé de
   * " text written by the caller, the output is "composé de <em>[[pomme]]</em> + <em>[[de]]</em> +
   * <em>[[terre]]</em>".
   */
  private static void appendLinkedList(StringBuilder appendable, String[] params, int length) {
    if (length <= 0) return;
    appendable.append("<em>[[");
    appendable.append(params[0].trim());
    appendable.append("]]</em>");
    for (int i = 1; i < length; ++i) {
      String p = params[i].trim();
      // Emptiness is judged after trimming, so a blank slot, such as one that renderTemplate
      // filled with "" for a gap in numbered arguments, adds no " + " and no empty link.
      if (p.isEmpty()) continue;
      appendable.append(" + <em>[[");
      appendable.append(p);
      appendable.append("]]</em>");
    }
  }

  /**
   * Renders the Portuguese translation templates, with category being the decapitalized template
   * name. "trad", "trad-" and "t" get a header made from the capitalized Portuguese name of the
   * language in params[0]; "xlatio" and "t+" get none. "trad" and "trad-" then list every later
   * parameter separated by ", ", while "xlatio", "t" and "t+" print only params[1]. For "trad"
   * with ["en", "house", "home"] the result is "Inglês: house, home".
   */
  private static void appendTranslation(
      StringBuilder appendable, String category, String[] params, int length) {
    if (category.equals("trad") || category.equals("trad-") || category.equals("t")) {
      appendable.append(capitalizePortuguese(portugueseLanguageName(params[0])));
      appendable.append(": ");
    }
    if (category.equals("trad") || category.equals("trad-")) {
      int i = 1;
      while (i < length) {
        // The separator goes before every term except the one at index 1, so the list never ends
        // with a trailing comma.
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
      // Length is measured before trimming, so surrounding spaces count; with ["m", "pt",
      // "música"] the first two are skipped and "(<em>música</em>)" is appended.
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

  /**
   * Produces the same text as appendSecondField; the Russian "t" branch calls it after checking
   * for at least two parameters.
   */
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
   * Formats the three-part English verb summary: third person, present participle, then past. For
   * each part a non-empty override wins over the guessed default, an override of "-" suppresses or
   * negates the form, and an empty override falls back to the default. started records whether
   * anything has been written, so a separator only appears between two written parts. With only
   * the defaults "walks", "walking", "walked" the result is "(walks, <em>present participle</em>
   * walking; <em>simple past and past participle</em> walked)".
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
      // A "-" for the first part writes nothing and leaves started false, so the next part is
      // written without a leading comma.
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
      // For the participle, "-" writes an explicit "no present participle" phrase instead of
      // dropping the part, and it still counts as written for the separators that follow.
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
    // The past part comes last, so it does not update started; "; " separates it from whatever
    // came before, or nothing does when it is the only part.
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
      // Every named entry reaching here was added by renderTemplate because indexOfEquals found an
      // equals sign, and that sign is also the first one in the entry, so eqPos is not -1; the key
      // is the trimmed text before it.
      int eqPos = tag.indexOf("=");
      String key = tag.substring(0, eqPos).trim();
      // Accented and unaccented key spellings are both accepted, and values are written in the
      // order the tags appear, not in a fixed order: ["género=femenino", "número=plural"] with
      // params ["bonito"] gives "<em>Forma del femenino plural de</em> [[bonito]]".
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
    // Any positional parameters after the base word are written as extra words inside the italic
    // phrase, each followed by a space, before the closing "de".
    for (int i = 1; i < length; ++i) {
      appendable.append(params[i].trim());
      appendable.append(" ");
    }
    appendable.append("de</em> [[");
    appendable.append(params[0].trim());
    appendable.append("]]");
  }

  /**
   * Four-part variant of buildVerbForms for templates that override the simple past and the past
   * participle separately, each with its own default, override and "-" handling. Separators are ",
   * " before the participle, "; " before the simple past and ", " before the past participle, with
   * state (0 or 1) playing the role of started. With defaults "goes", "going", "goed", "goed" and
   * overrides "", "", "went", "gone" the result is "(goes, <em>present participle</em> going;
   * <em>simple past</em> went, <em>past participle</em> gone)".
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
    // The past participle is the last part, so it does not set state; ", " is placed before it
    // only when an earlier part was written.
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
      String labelText = params[i].trim();
      // Matching is done on the trimmed, lowercased parameter, so "VT" and " vt " both give
      // "transitivo".
      switch (labelText.toLowerCase()) {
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
      // An unrecognized abbreviation is skipped without touching first, so it leaves no stray
      // comma; if nothing is recognized the method appends nothing at all.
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
    // The "flexion" marker in the third parameter wins over everything else, whatever the first
    // argument holds.
    if (length > 2 && params[2].equalsIgnoreCase("flexion")) {
      appendable.append("forme fléchie");
    } else if (language.contains(" ")) {
      // The switch compares the untrimmed params[0], so a value with surrounding spaces reaches
      // the default branch, which prints it trimmed inside "locution (...)".
      switch (params[0]) {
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
   * Returns an English language name for an etymology code in two steps: the first switch turns a
   * known code into a small index, the second turns that index into a fixed name, so "ine-pro"
   * gives "Proto-Indo-European". Matching is exact and case-sensitive, including the trailing dots
   * of "VL.", "LL." and "ML.". Any other code leaves n at -1, reaches the default branch and is
   * passed to java.util.Locale for its display language in English.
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
          // englishLocale is created once here or in capitalizeEnglish and then reused by both.
          if (englishLocale == null) englishLocale = new Locale("en");
          return new Locale(code).getDisplayLanguage(englishLocale);
        }
    }
  }
  /**
   * Maps German conjugation keys to their position in the conjugation table. Filled on first use.
   */
  private final static Map conjugationKeys = new ConcurrentHashMap();
  /**
   * Maps German declension keys to their position in the declension table. Filled on first use.
   */
  private final static Map declensionKeys = new ConcurrentHashMap();
  /**
   * Russian locale for the display names of language codes: cached.
   */
  private static Locale russianLocale = null;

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
    // The key table is filled when empty. The "Name 1" spelling of each key maps to the same slot
    // as "Name", so a first variant numbered 1 fills the same cell.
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
    // Slot 0 holds the gender, and slots 1 to 8 hold nominative, genitive, dative and accusative,
    // singular then plural for each, in the order the rows below print them.
    String declinationTable[] = {"", "", "", "", "", "", "", "", ""};
    int hits = 0;
    for (String line : (ArrayList<String>) declension) {
      int colon = line.indexOf('=');
      if (colon != -1) {
        String key = line.substring(0, colon).trim();
        // A trailing "*" on the key adds the value as another form joined with "|" instead of
        // replacing the cell; appendDualLine later prints the part after the first bar on a second
        // line with the article repeated. "Dativ Singular=Haus" followed by "Dativ
        // Singular*=Hause" gives "Haus|Hause", shown for a neuter noun as "dem Haus<br>dem Hause".
        boolean multipleForms = key.endsWith("*");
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
            // Without the star, a later line with the same key overwrites the earlier value.
            declinationTable[index] = line.substring(colon + 1).trim();
          }
          // hits counts every recognized line, duplicates included; with no recognized line
          // nothing at all is appended.
          hits++;
        }
      }
    }
    if (hits > 0) {
      boolean table = false;
      toBuilder.append("<silence>");
      // The toggle link only appears for a non-floated table with tableInfo set, and its visible
      // label is always "Deklination", so tableInfo only decides whether the link exists; a
      // floated table is always shown.
      if (tableInfo != null && !floated) {
        table = true;
        toBuilder.append(String.format(
            "<a onclick=\"javascript:toggle('%1$s', this)\""
                + "> \u25bc&nbsp;%2$s</a><div id=\"%1$s\" class=\"expand\">",
            "dekl" + counter, "Deklination"));
        // Advancing the shared counter keeps the next collapsible block's id distinct, so "dekl0"
        // is followed by "dekl1" or "conj1".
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
      // The "Genus" value picks the article set; any other value, including an empty one, gives no
      // articles. For "n" the nominative singular cell "Haus" prints as "das Haus".
      String gender = declinationTable[0];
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
      // A missing, "-" or em-dash form drops its article, so the cell shows only the placeholder
      // instead of a bare article.
      for (int i = 1; i <= 8; i++) { // no article where the form is missing
        if (declinationTable[i].isEmpty() || declinationTable[i].equals("-")
            || declinationTable[i].equals("\u2014")) {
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
        if (frenchLocale == null) {
          frenchLocale = new Locale("fr");
        }
        // Codes outside the table get the JDK's French display name through java.util.Locale;
        // frenchLocale is created on first use and reused afterwards.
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
        // Codes outside the table get the JDK's Portuguese display name; portugueseLocale is
        // shared with capitalizePortuguese.
        return new Locale(code).getDisplayLanguage(portugueseLocale);
      }
    }
  }

  /**
   * Append preceded by label.
   *
   * @param toBuilder Dynamic output string
   * @param list Parts, of which the first is appended after the label
   * @param count Number of parts
   * @param label Label
   */
  private static void appendLabel(StringBuilder toBuilder, String[] list,
      int count, String label) {
    toBuilder.append("<em>");
    toBuilder.append(label);
    toBuilder.append("</em>");
    // list[0] is read only when count is positive, so an empty list leaves just the label.
    if (count > 0) {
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
    // There is no fixed table here, so every name comes from the JDK's Russian locale data;
    // appendNotesList uses it for the keys of the Russian translation block.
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
    // Nine slots, filled when the table is empty; keys must match exactly after trimming,
    // including the combined "er, sie, es" person.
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
    // Unknown keys are ignored and a repeated key overwrites the earlier value.
    for (String line : (ArrayList<String>) conjugation) {
      int colon = line.indexOf('=');
      if (colon != -1) {
        String key = line.substring(0, colon).trim();
        Integer index = (Integer) conjugationKeys.get(key);
        if (index != null) {
          conjugationTable[index] = line.substring(colon + 1).trim();
          hits++;
        }
      }
    }
    if (hits > 0) {
      // The heading is written before the optional toggle link, so it stays visible while the
      // table is collapsed.
      toBuilder.append("<!-- --><div class=head2>Konjugation - Übersicht:</div>");
      boolean table = false;
      // Unlike appendDeclension, the link appears whenever tableInfo is set, floated or not, and
      // tableInfo is its label.
      if (tableInfo != null) {
        table = true;
        toBuilder.append(String.format(
            "<a onclick=\"javascript:toggle('%1$s', this)\""
                + "> \u25bc&nbsp;%2$s</a><div id=\"%1$s\" class=\"expand\">",
            "conj" + counter, tableInfo));
        ++counter;
      }
      // openTable writes the opening silence tag that closeTable writes the end of, so the table
      // is always balanced.
      openTable(toBuilder, floated);
      toBuilder.append("<tr><th></th><th>Person</th><th>Wortform</th></tr>");
      // The three present-tense rows are always printed, with empty cells when forms are missing;
      // the rows below only appear when their form is present.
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
      // Both imperative rows depend on the singular form alone, so an empty plural cell can
      // appear. The "!" is only added to forms longer than one character: "geh" prints as "geh!",
      // while "-" stays as is.
      if (!conjugationTable[6].isEmpty()) {
        toBuilder.append("<tr><th rowspan=2>Imperativ</th>"
            + "<td><small>Singular</small></td><td>");
        toBuilder.append(conjugationTable[6]);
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
        // A code with any character above 127 is returned unchanged, so an argument that already
        // spells out a name, such as "árabe", passes straight through instead of being treated as
        // a locale code.
        for (int i = 0; i < code.length(); i++) {
          if (code.charAt(i) > 127) {
            return code;
          }
        }
        if (spanishLocale == null) {
          spanishLocale = new Locale("es");
        }
        // ASCII codes outside the table get the JDK's Spanish display name; spanishLocale is
        // shared with capitalizeSpanish.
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
      // Any of these characters in an argument makes the method give up before anything is
      // written.
      if (list[i].contains("+") || list[i].contains("*")
          || list[i].contains("<") || list[i].contains(">")
          || list[i].contains("~")) {
        return false;
      }
    }
    // The bold headword is written before the argument count is checked, so a false return for an
    // unsupported count leaves it in the buffer; renderTemplate returns null in that case, so it
    // is never shown.
    toBuilder.append("<b>").append(original).append("</b> ");
    // Only 0, 3 or 4 arguments are handled: 0 uses the guessed forms, 3 override third person,
    // participle and past, 4 also override the past participle separately.
    if (size == 0 || size == 3 || size == 4) {
      // endsConsonantY is true for "cry" (r before y) and false for "play" (a before y).
      boolean endsConsonantY = false;
      if (original.length() >= 2 && original.endsWith("y")
          && !"aeiou".contains("" + original.charAt(original.length() - 2))) {
        endsConsonantY = true;
      }
      // double consonant if ending with single vowel + single consonant
      // except for vowels aeiou, consonants h and wxy do not double
      String doubledConsonant = "";
      // Reads the last character, so original must not be empty. Words ending in a vowel, w, x, y
      // or h never double their final letter.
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
        // Doubling needs exactly one vowel in the whole word, sitting right before the final
        // consonant: "stop" has its only vowel at index 2, which is length - 2, so
        // doubledConsonant is "p", giving "stopping" and "stopped"; "visit" has two vowels and
        // gives "visiting" and "visited".
        if (vowels == 1 && vowel == original.length() - 2) { // ends with single vowel + single consonant
          // A two-letter word such as "up" doubles its final consonant, giving "upping" and
          // "upped".
          if (original.length() <= 2) { // single vowel at the beginning
            doubledConsonant = "" + original.charAt(original.length() - 1);
          } else { // look for consecutive vowels
            if (!"aeiou".contains("" + original.charAt(vowel - 1))) {
              doubledConsonant = "" + original.charAt(original.length() - 1);
            }
          }
        }
      }
      // third person singular present
      String third;
      // Third person: "kiss" gives "kisses", "cry" gives "cries", "walk" gives "walks".
      if (original.endsWith("s") || original.endsWith("z")
          || original.endsWith("x") || original.endsWith("ch")
          || original.endsWith("sh")) {
        third = original + "es";
      } else {
        if (endsConsonantY) {
          third = original.substring(0, original.length() - 1) + "ies";
        } else {
          third = original + "s";
        }
      }
      // gerund and present participle, guessed
      String gerund;
      // Gerund cases in order: "true" drops the e ("truing"), "die" becomes "dying", "love" drops
      // its e after a consonant ("loving"), and "see", whose e follows a vowel, takes the default
      // "seeing".
      if (original.endsWith("ue")) { // true
        gerund = original.substring(0, original.length() - 1) + "ing";
      } else if (original.endsWith("ie")) { // die
        gerund = original.substring(0, original.length() - 2) + "ying";
      } else if (original.endsWith("e") && !"aeiou".contains(
          "" + original.charAt(original.length() - 2))) { // love
        gerund = original.substring(0, original.length() - 1) + "ing";
      } else {
        gerund = original + doubledConsonant + "ing";
      }
      // past tense and past participle, guessed
      String past;
      // Any final e takes just "d" ("love" to "loved"); consonant plus y takes "ied" ("cry" to
      // "cried"); otherwise the possibly doubled consonant and "ed".
      if (original.endsWith("e")) {
        past = original + "d";
      } else if (endsConsonantY) {
        past = original.substring(0, original.length() - 1) + "ied";
      } else {
        past = original + doubledConsonant + "ed";
      }

      // With no arguments only the guessed forms are used; with four, the guessed past serves as
      // the default for both the simple past and the past participle.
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

    /**
     * Renders the French "cf" see-also list: an optional italic label, then each value separated
     * by prefix. The named parameter whose untrimmed key equals key sets the target language; it
     * is kept only if startsWithPrefix finds it at the start of a defaultLocales entry, otherwise
     * values print unlinked. Values link locally when the language is the page language gloss and
     * as "[[:lang:value]]" otherwise: "lang=de" turns "Haus" into "[[:de:Haus]]", "lang=nl" leaves
     * it plain, and no lang parameter gives "[[Haus]]".
     */
    private static void appendInterwikiLinks(String gloss, String langs, StringBuilder buffer, ArrayList<String> params,
                                             String[] values, int size, String prefix, String key) {
        if (langs != null) {
            buffer.append("<em>").append(langs).append("</em> ");
        }
        String lang = gloss;
        for (String param : params) {
            int idx = param.indexOf('=');
            String k = param.substring(0, idx);
            if (k.equals(key)) {
                lang = param.substring(idx + 1).trim();
                // Only a language matching one of the known locales is linked
                boolean supported = false;
                for (String code : defaultLocales) {
                    if (EtymologyHtml.startsWithPrefix(code, lang, 3)) {
                        supported = true;
                        break;
                    }
                }
                if (!supported) {
                    lang = null;
                }
                // Only the first named parameter with the matching key is consulted.
                break;
            }
        }
        boolean first = true;
        for (int i = 0; i < size; i++) {
            if (first) {
                first = false;
            } else {
                buffer.append(prefix);
            }
            // lang is null only when a given language was not supported, in which case every value
            // is printed as plain text.
            if (lang != null) {
                if (lang.equals(gloss)) {
                    buffer.append("[[").append(values[i]).append("]]");
                } else {
                    buffer.append("[[:").append(lang).append(":").append(values[i]).append("]]");
                }
            } else {
                buffer.append(values[i]);
            }
        }
    }

    /**
     * Renders the Spanish "variante" and "grafía" lines: the italic label, then each positional
     * value as a link separated by ", ". Values that indexOfEquals reports as named-looking are
     * skipped without affecting the separator, so ["color", "colour"] gives "<em>Variante de</em>
     * [[color]], [[colour]]".
     */
    private static void appendBracketedList(String langs, StringBuilder buffer, String[] values, int size) {
        buffer.append("<em>").append(langs).append("</em> ");
        boolean first = true;
        for (int i = 0; i < size; i++) {
            if (indexOfEquals(values[i]) != -1) {
                continue;
            }
            if (first) {
                first = false;
            } else {
                buffer.append(", ");
            }
            buffer.append("[[").append(values[i].trim()).append("]]");
        }
    }

    /**
     * Writes values joined by separator, optionally as links, inside a silence element whose
     * opening tag is written with the first value. The Portuguese "oxítona" branch passes no
     * label, "." and no links, so ["ca", "fé"] gives "<silence>ca.fé</silence>".
     */
    private static void appendSilencedList(String langs, StringBuilder buffer, String[] values, int size,
                                           String separator, boolean wikilink) {
        if (langs != null) {
            buffer.append("<em>").append(langs).append("</em> ");
        }
        boolean first = true;
        for (int i = 0; i < size; i++) {
            if (first) {
                buffer.append("<silence>");
                first = false;
            } else {
                buffer.append(separator);
            }
            if (wikilink) {
                buffer.append("[[").append(values[i].trim()).append("]]");
            } else {
                buffer.append(values[i].trim());
            }
        }
        // first is still true only when no value was written, which is why it decides whether the
        // closing tag is needed; an empty list writes neither tag.
        if (!first) {
            buffer.append("</silence>");
        }
    }

    /**
     * Renders the Spanish relation and usage lines: a bold heading, then values separated by ", ".
     * A "tit=" named parameter replaces the heading text, and since the loop does not stop, the
     * last one wins. When linked is true each value becomes a link; otherwise usage codes such as
     * "utcs" expand to Spanish phrases and anything else is printed trimmed. "Sinónimo" with
     * ["casa", "hogar"] gives "<b>Sinónimos:</b> [[casa]], [[hogar]]".
     */
    private static void appendUsageNotes(String gloss, StringBuilder buffer, ArrayList<String> params,
                                         String[] values, int size, boolean linked) {
        String head = gloss;
        for (String param : params) {
            if (param.startsWith("tit=")) {
                head = param.substring(4);
            }
        }
        buffer.append("<b>").append(head);
        // The heading becomes plural by adding "s" as soon as two or more values are given.
        if (size > 1) {
            buffer.append("s");
        }
        buffer.append(":</b> ");
        boolean first = true;
        for (int i = 0; i < size; i++) {
            if (first) {
                first = false;
            } else {
                buffer.append(", ");
            }
            if (linked) {
                buffer.append("[[").append(values[i].trim()).append("]]");
                continue;
            }
            // The switch compares the untrimmed value, so a code with surrounding spaces is
            // printed as plain text by the default branch.
            switch (values[i]) {
                case "utcs", "utcsmf", "setc" -> buffer.append("se emplea también como sustantivo");
                case "utcsm", "utcm" -> buffer.append("se emplea también como sustantivo masculino");
                case "utcsf", "utcf" -> buffer.append("se emplea también como sustantivo femenino");
                case "utcsma" -> buffer.append("se emplea también como sustantivo masculino o femenino");
                case "umcp" -> buffer.append("se emplea más como [[pronominal]]");
                case "utcp" -> buffer.append("se emplea también como [[pronominal]]");
                case "utca" -> buffer.append("se emplea también como adjetivo");
                case "utcadv" -> buffer.append("se emplea también como adverbio");
                case "utct" -> buffer.append("se emplea también como transitivo");
                case "utci" -> buffer.append("se emplea también como intransitivo");
                case "utcprnl" -> buffer.append("se emplea también como pronominal");
                default -> buffer.append(values[i].trim());
            }
        }
    }

    /**
     * Renders an English "prefix" template from at most two values, starting at index 1 because
     * index 0 is the language: the first gets a trailing hyphen and the next is joined with " + ".
     * ["en", "un", "do"] gives "<em>[[un-]]</em> + <em>[[do]]</em>". After the first pass first is
     * false whether or not values[1] was empty, so the second pass writes values[2] if non-empty
     * and the loop stops; anything after index 2 is ignored.
     */
    private static void appendPrefixForms(StringBuilder buffer, String[] values, int size) {
        boolean first = true;
        for (int i = 1; i < size; i++) {
            if (!values[i].isEmpty()) {
                if (first) {
                    buffer.append("<em>[[").append(values[i].trim());
                    if (!values[i].endsWith("-")) {
                        buffer.append("-");
                    }
                    buffer.append("]]</em>");
                } else {
                    buffer.append(" + ");
                    buffer.append("<em>[[");
                    buffer.append(values[i].trim());
                    buffer.append("]]</em>");
                }
            }
            if (!first) {
                break;
            }
            first = false;
        }
    }

    /**
     * Renders an English "suffix" template with the same two-value shape as appendPrefixForms, but
     * the hyphen goes before the second part: ["en", "happy", "ness"] gives "<em>[[happy]]</em> +
     * <em>[[-ness]]</em>". The caller requires at least three values.
     */
    private static void appendSuffixForms(StringBuilder buffer, String[] values, int size) {
        boolean first = true;
        for (int i = 1; i < size; i++) {
            if (!values[i].isEmpty()) {
                if (first) {
                    buffer.append("<em>[[").append(values[i].trim()).append("]]</em>");
                } else {
                    buffer.append(" + ");
                    buffer.append("<em>[[");
                    if (!values[i].startsWith("-")) {
                        buffer.append("-");
                    }
                    buffer.append(values[i].trim()).append("]]</em>");
                }
            }
            if (!first) {
                break;
            }
            first = false;
        }
    }

    /**
     * Returns the trimmed value of the first named parameter whose trimmed key equals key, or null
     * if none does; "de = courir" matches key "de" and returns "courir". indexOfEquals is used so
     * that an equals sign after a "<" does not split the entry.
     */
    private static String getParamValue(ArrayList<String> params, String key) {
        for (String param : params) {
            int idx = EtymologyHtml.indexOfEquals(param);
            if (idx != -1) {
                String k = param.substring(0, idx).trim();
                if (k.equals(key)) {
                    idx += 1;
                    return param.substring(idx).trim();
                }
            }
        }
        return null;
    }

    /**
     * Returns the text after "v=" in the first entry that contains it anywhere, untrimmed, or an
     * empty string; "v=hablar" gives "hablar". Because this is a substring test, an entry whose
     * key merely ends in "v" also matches.
     */
    private static String getVersionValue(ArrayList<String> params) {
        String version = "";
        for (String param : params) {
            if (param.contains("v=")) {
                version = param.substring(param.indexOf("v=") + 2);
                break;
            }
        }
        return version;
    }

    /**
     * Returns the first value that is non-empty before trimming, trimmed, or "" when all are
     * empty; ["", "casa"] gives "casa". A value of only spaces counts as non-empty and comes back
     * as "".
     */
    private static String firstNonEmpty(String[] values, int size) {
        for (int i = 0; i < size; i++) {
            if (!values[i].isEmpty()) {
                return values[i].trim();
            }
        }
        return "";
    }

    /**
     * Same as firstNonEmpty but starting at start, which lets callers skip a leading language
     * code: ["en", "", "color"] from 1 gives "color".
     */
    private static String firstNonEmptyFrom(String[] values, int size, int start) {
        for (int i = start; i < size; i++) {
            if (!values[i].isEmpty()) {
                return values[i].trim();
            }
        }
        return "";
    }

    /**
     * Renders the Spanish "etimología" template by argument count. With three or more, a keyword
     * in values[0] selects a prefix, confix, compound or suffix sentence, and any other first
     * value is taken as a language code giving "Del <name> " plus a link from appendLink. With
     * two, other keywords apply and the fallback "De <name> <word>" has no link. With one, the
     * text is just capitalized. ["compuesto", "sacar", "corcho"] gives "Compuesto de [[sacar]] y
     * [[corcho]]"; ["la", "domus", "x"] on a Spanish page gives "Del latín domus", since no
     * default locale starts with "la".
     */
    private static void appendEtymology(StringBuilder buffer, String[] values, int size, String wordLanguage) {
        if (size > 2) {
            switch (values[0].trim()) {
                case "prefijo" -> {
                    buffer.append("Del prefijo ").append(values[1].trim()).append(" y [[").append(values[2].trim()).append("]]");
                }
                case "confijo" -> {
                    buffer.append("Del prefijo ").append(values[1].trim()).append(" y el sufijo -").append(values[2].trim());
                }
                case "compuesto", "compuesta" -> {
                    buffer.append("Compuesto de [[").append(values[1].trim()).append("]] y [[").append(values[2].trim()).append("]]");
                }
                case "sufijo" -> {
                    buffer.append("De [[").append(values[1].trim()).append("]] y el sufijo -").append(values[2].trim());
                }
                default -> {
                    // The switch tested the trimmed keyword, while the untrimmed values[0] is what
                    // goes to spanishLanguageName and appendLink.
                    buffer.append("Del ").append(EtymologyHtml.spanishLanguageName(values[0])).append(" ");
                    EtymologyHtml.appendLink(wordLanguage, buffer, values[0], values[1]);
                }
            }
        } else if(size > 1) {
            switch (values[0].trim()) {
                case "femenino" -> {
                    buffer.append("De [[").append(values[1].trim()).append("]] y el sufijo flexivo -a para el femenino");
                }
                case "plural" -> {
                    buffer.append("De [[").append(values[1].trim()).append("]] y el sufijo flexivo -s");
                }
                case "acort", "acortamiento", "ACORT" -> {
                    buffer.append("Acortamiento de ").append(values[1].trim());
                }
                case "epónimo", "epónima", "EPON" -> {
                    buffer.append("Epónimo ").append(values[1].trim());
                }
                case "pronominal" -> {
                    buffer.append("[[").append(values[1].trim()).append("]], con el pronombre reflexivo átono");
                }
                case "metátesis", "MET" -> {
                    buffer.append("Por metátesis de ").append(values[1].trim());
                }
                case "adición", "fonética", "alteración fonética" -> {
                    buffer.append("Por alteración fonética de ").append(values[1].trim());
                }
                default -> {
                    buffer.append("De ").append(EtymologyHtml.spanishLanguageName(values[0])).append(" ").append(values[1].trim());
                }
            }
        } else if (size > 0) {
            buffer.append(EtymologyHtml.capitalizeSpanish(values[0].trim()));
        }
    }

    /**
     * Renders the Spanish adjective inflection templates: the argument count and the ending of the
     * template name tid select a rule, and false means the combination is not handled, which makes
     * renderTemplate drop the template. With no arguments the forms come from headword:
     * ".reg-cons" on "español" gives a table with "español", "españoles", "española", "españolas".
     */
    private static boolean appendPluralForms(String headword, StringBuilder buffer, String tid, String[] values,
                                             int size, boolean floated) {
        switch (size) {
            case 0 -> {
                if (tid.endsWith(".reg-cons")) {
                    EtymologyHtml.appendGenderTable(buffer, headword, headword + "es", headword + "a", headword + "as", floated);
                } else if (tid.endsWith(".no-género-cons")) {
                    EtymologyHtml.appendGenderTable(buffer, headword, headword + "es", headword, headword + "es", floated);
                } else if (tid.endsWith(".no-género")) {
                    EtymologyHtml.appendGenderTable(buffer, headword, headword + "s", headword, headword + "s", floated);
                } else if (tid.endsWith(".invariante")) {
                    buffer.append("(<em>invariante</em>)");
                } else {
                    return false;
                }
            }
            case 1 -> {
                if (tid.endsWith(".reg-cons")) {
                    buffer.append("(<em>plural</em> ");
                    // One argument is a stem; the headword's last character chooses "as" or "es",
                    // so headword must not be empty.
                    switch (headword.charAt(headword.length() - 1)) {
                        case 'a' -> buffer.append(values[0].trim()).append("as)");
                        default -> buffer.append(values[0].trim()).append("es)");
                    }
                } else if (tid.endsWith(".agudo-cons") || tid.endsWith(".-ón")) {
                    // ".agudo-cons" and ".-ón" add "ones" to the stem.
                    buffer.append("(<em>plural</em> ");
                    buffer.append(values[0].trim()).append("ones)");
                } else if (tid.endsWith(".reg")) {
                    // For ".reg" only headwords ending in "a" or "o" print a plural; any other
                    // ending prints nothing yet still returns true.
                    switch (headword.charAt(headword.length() - 1)) {
                        case 'a' -> buffer.append("(<em>plural</em> ").append(values[0].trim()).append("as)");
                        case 'o' -> buffer.append("(<em>plural</em> ").append(values[0].trim()).append("os)");
                        default -> {}
                    }
                } else {
                    return false;
                }
            }
            case 2 -> {
                if (tid.endsWith(".no-género-cons")) {
                    // Two arguments are stem and final letter: ["feli", "z"] gives "feliz" and,
                    // because the letter is "z", "felices"; ["azu", "l"] gives "azul" and
                    // "azules".
                    String singular = values[0].trim() + values[1].trim();
                    String plural = values[1].trim().equals("z")
                            ? values[0].trim() + "ces"
                            : singular + "es";
                    EtymologyHtml.appendGenderTable(buffer, singular, plural, singular, plural, floated);
                } else {
                    return false;
                }
            }
            case 4 -> {
                if (tid.endsWith(".ad-lib")) {
                    // Four arguments are the four forms in table order, handed on to
                    // appendGenderTableFromArray.
                    EtymologyHtml.appendGenderTableFromArray(buffer, values, size, floated);
                } else {
                    return false;
                }
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes "del <Spanish language name> " and then values[1] through appendLink, which makes a
     * plain link for the page language, an interwiki link for another supported language and plain
     * text otherwise.
     */
    private static void appendOriginOf(StringBuilder buffer, String[] values, int size, String wordLanguage) {
        if (size > 1) {
            buffer.append("del ").append(EtymologyHtml.spanishLanguageName(values[0]));
            buffer.append(" ");
            EtymologyHtml.appendLink(wordLanguage, buffer, values[0], values[1]);
        }
    }

    /**
     * Builds a small italic region list for the English "a" and "accent" templates; codes are
     * matched case-insensitively and mapped to names ("UK" to "British", "US" or "GenAm" to
     * "America"), and anything else is printed trimmed. ["UK", "US"] gives "<small>(<em>British,
     * America</em>)</small>".
     */
    private static StringBuilder buildRegionLabel(String[] values, int size) {
        StringBuilder pronBuf = new StringBuilder(16);
        pronBuf.append("<small>(<em>");
        boolean first = true;
        for (int i = 0; i < size; i++) {
            if (first) {
                first = false;
            } else {
                pronBuf.append(", ");
            }
            if (values[i].equalsIgnoreCase("RP")) {
                pronBuf.append("[[RP]]");
            } else if (values[i].equalsIgnoreCase("UK")) {
                pronBuf.append("British");
            } else if (values[i].equalsIgnoreCase("US") || values[i].equalsIgnoreCase("GenAm")) {
                pronBuf.append("America");
            } else if (values[i].equalsIgnoreCase("AusE")) {
                pronBuf.append("Australia");
            } else if (values[i].equalsIgnoreCase("NZ")) {
                pronBuf.append("New Zealand");
            } else {
                pronBuf.append(values[i].trim());
            }
        }
        pronBuf.append("</em>)</small>");
        return pronBuf;
    }

    /**
     * Renders the Spanish noun inflection templates, chosen like appendPluralForms by argument
     * count and name ending; false makes renderTemplate drop the template. ".reg" with no
     * arguments on "casa" gives "(<em>plural</em> casas)"; ".agudo-cons" with ["cami"] gives a
     * table with "camión" and "camiones"; ".reg-cons" with ["lápi", "z"] maps the final letter
     * through mapConsonantEnding and gives "(<em>plural</em> lápices)".
     */
    private static boolean appendInflectionForms(IsoCharSet charset, String headword, StringBuilder buffer,
                                                 String tid, String[] values, int size, boolean floated) {
        switch (size) {
            case 0 -> {
                if (tid.endsWith(".reg")) {
                    buffer.append("(<em>plural</em> ").append(headword).append("s)");
                } else if (tid.endsWith(".reg-cons")) {
                    EtymologyHtml.appendSingularPluralRow(buffer, headword, headword + "es", floated);
                } else if (tid.endsWith(".invariante")) {
                    buffer.append("(<em>invariante</em>)");
                } else {
                    return false;
                }
            }
            case 1 -> {
                if (tid.endsWith(".reg-cons")) {
                    EtymologyHtml.appendSingularPluralRow(buffer, values[0].trim(), values[0].trim() + "es", floated);
                } else if (tid.endsWith(".agudo-cons") || tid.endsWith(".-ón")) {
                    EtymologyHtml.appendSingularPluralRow(buffer, values[0].trim() + "ón", values[0].trim() + "ones", floated);
                } else if (tid.endsWith(".reg")) {
                    EtymologyHtml.appendSingularPluralRow(buffer, values[0].trim(), values[0].trim() + "s", floated);
                } else {
                    return false;
                }
            }
            case 2 -> {
                // ".ad-lib" with two arguments takes both forms as given, singular then plural.
                if (tid.endsWith(".ad-lib")) {
                    EtymologyHtml.appendSingularPluralRow(buffer, values[0].trim(), values[1].trim(), floated);
                } else if (tid.endsWith(".reg-cons")) {
                    buffer.append("(<em>plural</em> ");
                    buffer.append(values[0].trim()).append(EtymologyHtml.mapConsonantEnding(values[1].trim())).append("es)");
                } else {
                    return false;
                }
            }
            case 3 -> {
                if (tid.endsWith(".reg-cons")) {
                    buffer.append("(<em>plural</em> ");
                    buffer.append(EtymologyHtml.mapConsonantEnding(values[2])).append("es)");
                } else {
                    return false;
                }
            }
            case 4 -> {
                if (tid.endsWith(".ad-lib")) {
                    EtymologyHtml.appendGenderTableFromArray(buffer, values, size, floated);
                } else {
                    return false;
                }
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts how often each unknown template name was seen; a null map turns counting off. A first
     * sighting stores 1 and each later one adds 1.
     */
    private static void incrementCount(Map<String, Integer> counters, String key) {
        if (counters == null) {
            return;
        }
        Integer value = counters.get(key);
        if (value == null) {
            counters.put(key, 1);
        } else {
            counters.put(key, value + 1);
        }
    }

    /**
     * Renders "forma adjetivo 2" and "f.adj2": it first rewrites "m", "f" and "pl" in the array
     * itself to full words, which only affects renderTemplate's array for this call, then builds
     * the phrase from the base word in [0] and one or two descriptors. ["bonito", "f", "pl"] gives
     * "<em>Forma del feminino plural de</em> [[bonito]]"; with a single value nothing is written.
     */
    private static void appendGenderNumberForm(StringBuilder buffer, String[] values, int size) {
        for (int i = 0; i < size; i++) {
            switch (values[i]) {
                case "m" -> values[i] = "masculino";
                case "f" -> values[i] = "feminino";
                case "pl" -> values[i] = "plural";
                default -> {}
            }
        }
        if (size > 2) {
            buffer.append("<em>").append("Forma del ").append(values[1].trim());
            buffer.append(" ").append(values[2].trim());
            buffer.append(" de").append("</em>").append(" [[").append(values[0].trim()).append("]]");
        } else if (size > 1) {
            buffer.append("<em>").append("Forma del ").append(values[1].trim());
            buffer.append(" de").append("</em>").append(" [[").append(values[0].trim()).append("]]");
        }
    }

    /**
     * Appends an adjective with its comparative and superlative forms.
     * @param buf output buffer
     * @param entry the entry
     * @param c components
     * @param len length of components
     * @param label label of entry
     */
    private static void appendComparison(
        final StringBuilder buf,
        final ArrayList entry,
        final String[] c,
        final int len,
        final String label) {
        buf.append("<b>");
        buf.append(label);
        buf.append("</b> ");
        // A first argument of "-" marks the word as not comparable and overrides everything else.
        if (len > 0 && c[0].trim().equals("-")) {
            buf.append("(<em>not comparable</em>)");
        } else if (entry.size() > 0
            && ((String) entry.get(0)).indexOf("sup=") != -1) {
            final String first = (String) entry.get(0);
            final int supIndex = first.indexOf("sup=") + 4;
            if (len > 0) {
                buf.append("(<em>comparative</em> ");
                buf.append(c[0].trim());
                buf.append(", <em>superlative</em> ");
                buf.append(first.substring(supIndex));
                buf.append(")");
            } else {
                buf.append("(<em>");
                buf.append(first.substring(supIndex));
                buf.append("</em>)");
            }
        } else if (len > 0 && c[0].endsWith("r")) {
            switch (c[0]) {
            case "ier":
                buf.append("(<em>comparative</em> ");
                buf.append(label);
                buf.append("ier, <em>superlative</em> ");
                buf.append(label);
                buf.append("iest)");
                break;
            // "r" suits words ending in e: "late" gives "later" and "latest".
            case "r":
                buf.append("(<em>comparative</em> ");
                buf.append(label);
                buf.append("r, <em>superlative</em> ");
                buf.append(label);
                buf.append("st)");
                break;
            // "er" goes through attachSuffix, which drops a final e and turns consonant plus y
            // into i: "happy" gives "happier" and "happiest".
            case "er":
                buf.append("(<em>comparative</em> ");
                buf.append(attachSuffix(label, "er"));
                buf.append(", <em>superlative</em> ");
                buf.append(attachSuffix(label, "est"));
                buf.append(")");
                break;
            case "further":
                buf.append("(<em>comparative</em> further ");
                buf.append(label);
                buf.append(", <em>superlative</em> furthest ");
                buf.append(label);
                buf.append(")");
                break;
            // An explicit comparative is printed as given; if it ends in "er", the superlative
            // replaces the final "r" with "st", so "greater" gives "greatest", while any other
            // ending prints the comparative alone.
            default:
                buf.append("(<em>comparative</em> ");
                buf.append(c[0].trim());
                if (c[0].endsWith("er")) {
                    buf.append(", <em>superlative</em> ");
                    buf.append(c[0].substring(0, c[0].length() - 1));
                    buf.append("st");
                }
                buf.append(")");
                break;
            }
        }
    }

    /**
     * Finds the location of an equals sign, ignoring one that comes
     * after a "&lt;".
     * @param line line to check
     * @return location of = if any
     */
    static int indexOfEquals(final String line) {
        final int index = line.indexOf("=");
        if (index != -1) {
            final int ltIndex = line.indexOf("<");
            // An equals sign after the first "<" counts as part of markup, so "x<a href=y>" is not
            // split, while "k=<b>v</b>" still splits at index 1. renderTemplate relies on this to
            // keep HTML-bearing arguments positional.
            if (ltIndex != -1 && index > ltIndex) {
                return -1;
            }
        }
        return index;
    }

    /**
     * Appends a table describing comparison.
     * @param label for adjective
     * @param buf output buffer
     * @param entry the comparison forms
     * @param floated true for a floated table
     */
    private static void appendComparisonTable(
        final String label,
        final StringBuilder buf,
        final ArrayList entry,
        final boolean floated) {
        // Needs at least two entries; a single one, even with a matching key, prints nothing.
        if (entry.size() > 1) {
             String positive = label;
             String comparative = "";
             String superlative = "";
             // found only turns true for a Positiv, Komparativ or Superlativ key, so a list of
             // unrelated entries prints nothing. A missing Positiv keeps label, the headword, as
             // the positive form.
             boolean found = false;
             for (final String line: (ArrayList<String>) entry) {
                 final int index = line.indexOf('=');
                 if (index != -1) {
                     final String key = line.substring(0, index).trim();
                     final String value = line.substring(index + 1).trim();
                     switch (key) {
                     case "Positiv":
                         found = true;
                         positive = value;
                         break;
                     case "Komparativ":
                         found = true;
                         comparative = value;
                         break;
                     case "Superlativ":
                         found = true;
                         superlative = value;
                         break;
                     default:
                         break;
                     }
                 }
             }
             if (found) {
                 openTable(buf, floated);
                 buf.append("<tr><th>Positiv</th>"
                     + "<th>Komparativ</th>"
                     + "<th>Superlativ</th></tr>");
                 buf.append("<tr><td>");
                 buf.append(positive);
                 buf.append("</td><td>");
                 buf.append(comparative);
                 buf.append("</td><td>");
                 buf.append(superlative);
                 buf.append("</td></tr>");
                 closeTable(buf);
             }
         }
     }

    /**
     * Appends a link, prefixed with a language code when it differs
     * from the current one and is supported.
     * @param currentLanguage current language code
     * @param buf output buffer
     * @param linkLanguage language code of the link
     * @param argument link target
     */
    private static void appendLink(
        final String currentLanguage,
        final StringBuilder buf,
        final String linkLanguage,
        final String argument) {
        // With currentLanguage "es": link language "fr" with "maison" gives "[[:fr:maison]]", "la"
        // with "domus" gives plain "domus", and "es" with "casa" gives "[[casa]]".
        if (!linkLanguage.equals(currentLanguage)) {
            boolean found = false;
            for (final String locale: defaultLocales) {
                // The trimmed code matches any supported locale it prefixes, so "en" matches
                // "en_US"; the comparison above uses the untrimmed linkLanguage.
                if (locale.startsWith(linkLanguage.trim())) {
                    found = true;
                    break;
                }
            }
            if (found) {
                buf.append("[[:");
                buf.append(linkLanguage.trim());
                buf.append(":");
                buf.append(argument.trim());
                buf.append("]]");
            } else {
                buf.append(argument.trim());
            }
        } else {
            buf.append("[[");
            buf.append(argument.trim());
            buf.append("]]");
        }
    }

    /**
    * Appends a line with a prefix, splitting by pipe (|).
    * @param buf output buffer
    * @param prefix prefix text
    * @param line text
    */
    private static void appendDualLine(
        final StringBuilder buf,
        final String prefix,
        final String line) {
        // Only the first bar splits: "Häuser|Hause" with prefix "die " gives "die Häuser<br>die
        // Hause", and a third form stays in the second half, bar included.
        final int index = line.indexOf('|');
        if (index == -1) {
            buf.append(prefix);
            buf.append(line);
        } else {
            buf.append(prefix);
            buf.append(line.substring(0, index));
            buf.append("<br>");
            buf.append(prefix);
            buf.append(line.substring(index + 1));
        }
    }

    /**
     * Appends a list of thesaurus terms.
     * @param buf output buffer
     * @param c components
     * @param len length of components
     * @param i index of first argument
     */
    private static void appendThesaurusList(
        final StringBuilder buf,
        final String[] c,
        final int len,
        final int i) {
        boolean first = true;
        for (int j = i; j < len; j++) {
            if (!first) {
                buf.append(", ");
            } else {
                first = false;
            }
            // Entries starting with "Thesaurus:" are linked exactly as written; everything else is
            // printed trimmed. From index 1, ["en", "big", "Thesaurus:large"] gives "big,
            // [[Thesaurus:large]]".
            if (c[j].startsWith("Thesaurus:")) {
                buf.append("[[");
                buf.append(c[j]);
                buf.append("]]");
            } else {
                buf.append(c[j].trim());
            }
        }
    }

    /**
     * Capitalizes the first letter using the Spanish locale.
     * @param s string
     * @return capitalized string
     */
    private static String capitalizeSpanish(final String s) {
        String ret = s;
        // Only the first character changes, and an empty string or one already starting in upper
        // case comes back unchanged: "sustantivo femenino" gives "Sustantivo femenino".
        if (!ret.isEmpty() && !Character.isUpperCase(ret.charAt(0))) {
             if (spanishLocale == null) {
                 spanishLocale = new Locale("es");
             }
             ret = ret.substring(0, 1).toUpperCase(spanishLocale)
                 + ret.substring(1);
        }
        return ret;
    }

    /**
     * Appends items separated by commas; "_", "or" and "and" act as
     * separators themselves.
     * @param buf output buffer
     * @param c components
     * @param len length of components
     * @param i index of first argument
     */
    private static void appendJoinedList(
        final StringBuilder buf,
        final String[] c,
        final int len,
        final int i) {
        boolean first = true;
        for (int j = i; j < len; j++) {
            boolean isName = true;
            if (c[j].trim().equals("_")) {
                buf.append(' ');
                isName = false;
            } else if (c[j].trim().equals("or")) {
                buf.append(" or ");
                isName = false;
            } else if (c[j].trim().equals("and")) {
                buf.append(" and ");
                isName = false;
            }
            // After a separator first is set again, so the next item gets no comma: from index 1,
            // ["en", "informal", "or", "slang", "_", "dated"] gives "informal or slang dated",
            // while ["en", "a", "b"] gives "a, b".
            if (!isName) {
                first = true;
            } else {
                if (!first) {
                    buf.append(", ");
                } else {
                    first = false;
                }
                buf.append(c[j].trim());
            }
        }
    }

    /**
     * Capitalizes the first letter using the Portuguese locale.
     * @param s string
     * @return capitalized string
     */
    private static String capitalizePortuguese(final String s) {
        String ret = s;
        // Same rule as capitalizeSpanish with Portuguese case rules: "inglês" gives "Inglês".
        if (!ret.isEmpty() && !Character.isUpperCase(ret.charAt(0))) {
             if (portugueseLocale == null) {
                 portugueseLocale = new Locale("pt");
             }
             ret = ret.substring(0, 1)
                 .toUpperCase(portugueseLocale) + ret.substring(1);
        }
        return ret;
    }

    /**
     * Builds a Russian word formation section.
     * @return section or null if an error occurs
     * @param entry arguments from template
     * @param c components
     * @param len length of components
     */
    private static String buildRussianWordForm(
        final ArrayList entry,
        final String[] c,
        final int len) {
        // Returns null, which makes renderTemplate drop the template, when there is no positional
        // argument or more than one named one.
        if (len < 1 || entry.size() > 1) {
            return null;
        }
        String base;
        if (!c[0].isEmpty()) {
            // A first argument ending in "-" is a prefix, and then c[1] is the root; otherwise
            // c[0] itself is the root.
            final boolean hasBase = c[0].endsWith("-");
            base = c[0].trim();
            final StringBuilder buf;
            if (hasBase) {
                // A prefix starting with this two-letter sequence is written without a link.
                if (base.startsWith("об")) {
                    buf = new StringBuilder(
                        "Приставка: <b>" + base
                        + "</b>; корень: <b>-"
                        + c[1].trim() + "-</b>");
                } else {
                    String link;
                    // Prefixes longer than two characters get a normalized link target: a final
                    // "с-" becomes "з-" (so "рас-" links to "раз-"), a final "зъ-" becomes "з-",
                    // "со-" keeps the preset "с-", "изо-" links to "из-", and any other prefix
                    // links to itself. The displayed text is always the prefix as written.
                    if (base.length() > 2) {
                        // Link target of the prefix
                        link = "с-";
                        if (base.endsWith("с-")) {
                            link = base.substring(0, base.length() - 2) + "з-";
                        } else if (base.endsWith("зъ-")) {
                            link = base.substring(0, base.length() - 3) + "з-";
                        } else if (!base.equals("со-")) {
                            if (base.equals("изо-")) {
                                link = "из-";
                            } else {
                                link = base;
                            }
                        }
                    } else {
                        link = base;
                    }
                    buf = new StringBuilder(
                        "Приставка: <b>[["
                        + link
                        + "|" + base + "]]</b>; корень: <b>-"
                        + c[1].trim() + "-</b>");
                }
            } else {
                buf = new StringBuilder(
                    "Корень: <b>-" + base + "-</b>");
            }
            final String title = "&#91;Тихонов, 1996&#93;";
            boolean hasTitle = false;
            // The only accepted named argument is "и=т", which appends the bracketed source title
            // before the final period; any other single named argument rejects the template.
            if (entry.size() == 1) {
                if (entry.get(0).equals("и=т")) {
                    hasTitle = true;
                } else {
                    return null;
                }
            }
            int start = 1;
            // For a prefixed word c[0] and c[1] are prefix and root, so the remaining parts start
            // at 2; otherwise they start at 1.
            if (hasBase) {
                start = 2;
            }
            final StringBuilder buf2 = new StringBuilder();
            int suffixes = 0;
            String prevSuffix = "";
            // Each remaining part must be one of the verb endings, postfixes, a "+" ending, or a
            // "-" suffix that does not itself end in "-"; anything else rejects the whole template
            // with null.
            for (int i = start; i < len; i++) {
                if (c[i].equals("+ть")) {
                    buf2.append(
                        "; глагольное окончание: <b>-ть</b>");
                } else if (c[i].equals("+ти")) {
                    buf2.append(
                        "; глагольное окончание: <b>-ти</b>");
                } else if (c[i].equals("-сь")) {
                    buf2.append(
                        "; постфикс: <b>[[-сь|-сь]]</b>");
                } else if (c[i].equals("-ся")) {
                    buf2.append(
                        "; постфикс: <b>[[-ся|-ся]]</b>");
                } else if (c[i].startsWith("+")) {
                    final String end = c[i].substring(1);
                    buf2.append("; окончание: <b>-");
                    buf2.append(end);
                    buf2.append("</b>");
                } else if (c[i].startsWith("-")
                    && !c[i].endsWith("-")) {
                    // Suffixes are collected separately and written before every ending and
                    // postfix, whatever their order in the arguments; more than one suffix
                    // switches to the plural label.
                    suffixes++;
                    prevSuffix += "[["
                        + c[i] + "|" + c[i] + "]]";
                } else {
                    return null;
                }
            }
            if (suffixes > 1) {
                buf.append("; суффиксы: <b>");
                buf.append(prevSuffix);
                buf.append("</b>");
            } else if (suffixes == 1) {
                buf.append("; суффикс: <b>");
                buf.append(prevSuffix);
                buf.append("</b>");
            }
            buf.append(buf2);
            if (hasTitle) {
                buf.append(" ");
                buf.append(title);
            }
            // The result ends with ". " and goes back to renderTemplate directly, without passing
            // through buffer.
            buf.append(". ");
            return buf.toString();
        }
        return null;
    }

    /**
     * Capitalizes the first letter using the English locale.
     * @param s string
     * @return capitalized string
     */
    private static String capitalizeEnglish(final String s) {
        String ret = s;
        // Used for generic "... of" labels: "abbreviation of" gives "Abbreviation of".
        if (!ret.isEmpty() && !Character.isUpperCase(ret.charAt(0))) {
             if (englishLocale == null) {
                 englishLocale = new Locale("en");
             }
             ret = ret.substring(0, 1).toUpperCase(englishLocale)
                 + ret.substring(1);
        }
        return ret;
    }

    /**
     * Maps ending consonant in the stem to another consonant.
     * @param c consonant
     * @return mapped value
     */
    private static String mapConsonantEnding(final String c) {
        // Gives the spelling of a stem's final consonant before "es": "z" becomes "c", so "lápi"
        // plus "z" yields "lápices"; "c" becomes "qu", "g" becomes "gu" and "gu" becomes "gü";
        // anything else comes back unchanged.
        String suffix = c;
        switch (c) {
        case "c":
            suffix = "qu";
            break;
        case "g":
            suffix = "gu";
            break;
        case "gu":
            suffix = "gü";
            break;
        case "z":
            suffix = "c";
            break;
        default:
            break;
        }
        return suffix;
    }

    /**
     * Checks whether text starts with prefix.
     * @param text text to search
     * @param prefix prefix
     * @param length length to check
     * @return result of check
     */
    private static boolean startsWithPrefix(
        final String text,
        final String prefix,
        final int length) {
        // Compares at most length characters and stops at the end of the shorter string, so a
        // shorter string matches when it begins the other: ("de_DE", "de", 3) is true and
        // ("de_DE", "da", 3) is false.
        for (int j = 0; j < length
            && j < text.length()
            && j < prefix.length(); j++) {
            if (text.charAt(j) != prefix.charAt(j)) {
                return false;
            }
        }
        return true;
    }

    /**
     * De-capitalizes the first letter of a word.
     * @param s word
     * @return decapitalized word
     */
    public static String decapitalize(final String s) {
        String ret = s;
        // Only the first character is lowered, with the default locale, so renderTemplate turns
        // "IPA" into "iPA" and "Lautschrift" into "lautschrift"; the dispatch tables list template
        // names in that form.
        if (!ret.isEmpty() && !Character.isLowerCase(ret.charAt(0))) {
            ret = ret.substring(0, 1).toLowerCase()
                 + ret.substring(1);
        }
        return ret;
    }

    /**
     * Checks whether a string contains only Unicode digits.
     *
     * @param s string
     * @return true if digits
     */
    public static boolean isDigits(final String s) {
        boolean digits = false;
        // The string is trimmed first, and a blank string returns false because numDigits stays 0.
        // Character.isDigit accepts any Unicode decimal digit: " 12 " is true and "1a" is false.
        final char[] chars = s.trim().toCharArray();
        int numDigits = 0;
        for (final char c: chars) {
            if (!Character.isDigit(c)) {
                return false;
            }
            numDigits++;
        }
        if (numDigits > 0) {
            digits = true;
        }
        return digits;
    }

    /**
     * Appends a noun with its plural form.
     * @param buf output buffer
     * @param c components
     * @param len length of components
     * @param label label of item
     */
    private static void appendPluralNoun(
        final StringBuilder buf,
        final String[] c,
        final int len,
        final String label) {
        buf.append("<b>");
        buf.append(label);
        buf.append("</b> ");
        // A trailing "-" argument marks the plural as optional and is left out of the count used
        // below.
        int numNonnull = len;
        // Only the first argument decides the uncountable and plain "s" cases; "-" alone prints
        // "(uncountable)".
        if (len > 0 && c[0].equals("-")) {
            buf.append("(<em>uncountable</em>)");
        } else if (len > 0 && c[0].equals("s")) {
            buf.append("(<em>plural</em> ");
            buf.append(pluralForm(c[0], label));
            buf.append(")");
        } else {
            if (numNonnull > 1
                && c[numNonnull - 1].equals("-")) {
                numNonnull--;
            }
            // With no usable argument the plural is guessed: "box" gives "boxes", "city" gives
            // "cities", "day" gives "days", "cat" gives "cats".
            switch (numNonnull) {
            case 0:
                buf.append("(<em>plural</em> ");
                if (label.endsWith("s")
                    || label.endsWith("z")
                    || label.endsWith("x")
                    || label.endsWith("ch")
                    || label.endsWith("sh")) {
                    buf.append(label);
                    buf.append("es");
                 } else if (label.length() >= 2
                    && label.endsWith("y")
                    && "aeiou".indexOf(
                        label.charAt(label.length() - 2))
                           == -1) {
                    buf.append(label.substring(0, label.length() - 1));
                    buf.append("ies");
                } else {
                    buf.append(label);
                    buf.append("s");
                }
                buf.append(")");
                break;
            // One argument is used only when it is all letters: "mice" prints as the plural
            // itself, while "es" gives label plus "es" through pluralForm; anything with spaces,
            // hyphens or digits prints nothing after the label.
            case 1:
                if (!c[0].equals("?")
                    && c[0].matches("\\p{L}+")) {
                    buf.append("(<em>plural</em> ");
                    buf.append(pluralForm(c[0], label));
                    buf.append(")");
                }
                break;
            // Two letter-only arguments: an "s" second or an "es" first puts the suffix form first
            // and the other argument after " or "; otherwise only the first is printed. More than
            // two usable arguments print nothing after the label.
            case 2:
                if (c[0].matches("\\p{L}+")
                    && c[1].matches("\\p{L}+")) {
                    if (c[1].equals("s")) {
                        buf.append("(<em>plural</em> ");
                        buf.append(pluralForm(c[1], label));
                        buf.append(concatUnlessDash(
                            " or ", c[0]));
                        buf.append(")");
                    } else if (c[0].equals("es")) {
                        buf.append("(<em>plural</em> ");
                        buf.append(pluralForm(c[0], label));
                        buf.append(concatUnlessDash(" or ", c[1]));
                        buf.append(")");
                    } else {
                        buf.append("(<em>plural</em> ");
                        buf.append(pluralForm(c[0], label));
                        buf.append(")");
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Removes a suffix.
     * @param text text to check
     * @param a1 first suffix to remove
     * @param a2 second suffix to remove
     * @param a3 third suffix to remove
     * @param a4 fourth suffix to remove
     * @return the base, or null if not match
     */
    private static String stripSuffix(
        final String text,
        final String a1,
        final String a2,
        final String a3,
        final String a4) {
        int suffixLength;
        // Suffixes are tried in order and the first match wins: for "nationale" with "al", "aux",
        // "ale", "ales", the third matches and the stem is "nation"; no match returns null.
        if (text.endsWith(a1)) {
            suffixLength = a1.length();
        } else if (text.endsWith(a2)) {
            suffixLength = a2.length();
        } else if (text.endsWith(a3)) {
            suffixLength = a3.length();
        } else if (text.endsWith(a4)) {
            suffixLength = a4.length();
        } else {
            return null;
        }
        return text.substring(
            0, text.length() - suffixLength);
    }

    /**
     * Closes a table.
     * @param buf buffer
     */
    private static void closeTable(final StringBuilder buf) {
        buf.append("</table>");
        buf.append("</silence>");
    }

    /**
     * Formats a date.
     * @param date The date
     * @param pattern the date pattern
     * @return a formatted string
     */
    public static synchronized String formatDate(final Date date, final String pattern) {
        Date d = date;
        if (d == null) {
            d = new Date(System.currentTimeMillis());
        }
        // The formatter is created once and shared by every call, which the lock keeps to one
        // thread at a time, so the pattern is applied again on each call and the output is always
        // in GMT; a null date formats the current time.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat();
            final TimeZone tz = TimeZone.getTimeZone("GMT+00");
            dateFormat.setTimeZone(tz);
        }
        dateFormat.applyPattern(pattern);
        return dateFormat.format(d);
    }

    /**
     * Opens a table.
     * @param buf buffer
     * @param floated whether to use a floated table
     */
    private static void openTable(final StringBuilder buf, final boolean floated) {
        buf.append("<silence>");
        if (!floated) {
            buf.append("<table>");
        } else {
            buf.append(
                "<table style=\"clear:right;float:right;margin-left:0.5em;"
                + "margin-bottom:0.5em;\">");
        }
    }

    /**
     * Appends the last component that does not contain a hyphen.
     * @param buf output buffer
     * @param c components
     * @param len length of components
     */
    private static void appendLastWithoutHyphen(
        final StringBuilder buf,
        final String[] c,
        final int len) {
        int index = -1;
        // The loop keeps overwriting index, so the last hyphen-free argument wins: ["Haus-",
        // "Tür"] gives "Tür", and an argument list where every entry has a hyphen appends nothing.
        for (int i = 0; i < len; i++) {
            if (!c[i].contains("-")) {
                index = i;
            }
        }
        if (index != -1) {
            buf.append(c[index]);
        }
    }

    /**
     * Appends a noun phrase with an optional article and location.
     * @param buf output buffer
     * @param entry named arguments; an "a=" one gives the article
     * @param c arguments
     * @param len length of arguments
     */
    private static void appendNounPhrase(
        final StringBuilder buf,
        final ArrayList entry,
        final String[] c,
        final int len) {
        boolean needNote = false;
        // An "a=" first named argument supplies the article verbatim; only the first named
        // argument is checked.
        if (entry.size() > 0
            && ((String) entry.get(0)).startsWith("a=")) {
            buf.append(((String) entry.get(0)).substring(2));
            buf.append(' ');
            // c[1] is read without a length check; the "place" caller requires at least two
            // arguments.
            appendLinkedText(buf, c[1].trim());
        } else if (!c[1].trim().isEmpty()) {
            // Without an explicit article, a lower-case description gets "A" or "An" by its first
            // letter, and a capitalized one gets none: "city" gives "A city", "island" gives "An
            // island".
            final char initialChar = c[1].trim().charAt(0);
            if (Character.isLowerCase(initialChar)) {
                if ("aeiou".indexOf(initialChar) == -1) {
                    buf.append("A");
                } else {
                    buf.append("An");
                }
                buf.append(' ');
            }
            appendLinkedText(buf, c[1].trim());
        }
        if (len > 2) {
            final boolean isState = c[1].trim().equals("state");
            final int slashIdx = c[2].indexOf('/');
            buf.append(' ');
            // A "type/name" location prints only the name, after "of" for a state and "in"
            // otherwise: "country/France" gives "A city in France", and a fourth argument
            // "region/Normandy" then adds ", Normandy".
            if (slashIdx != -1) {
                if (isState) {
                    buf.append("of ");
                } else {
                    buf.append("in ");
                }
                buf.append(c[2].substring(slashIdx + 1));
                needNote = true;
            } else {
                buf.append(c[2].trim());
            }
            if (len > 3) {
                if (needNote) {
                    buf.append(',');
                }
                buf.append(' ');
                appendAfterSlash(buf, c[3].trim());
            }
        }
    }

    /**
     * Appends comment about French "pour".
     * @param word the word
     * @param buf output buffer
     * @param c components
     * @param len length of components
     * @return true if appended note
     */
    private static boolean appendPourNote(
        final String word,
        final StringBuilder buf,
        final String[] c,
        final int len) {
        boolean ret = false;
        // Only single words with at least two arguments get the note; a false return makes
        // renderTemplate drop the template.
        if (len >= 2 && !word.contains("-") && !word.contains(" ")) {
            buf.append("<em>(pour ");
            buf.append(c[0].trim());
            buf.append(", on dit : </em>[[");
            buf.append(c[1].trim());
            buf.append("]])");
            ret = true;
        }
        return ret;
    }
    private static void appendAfterSlash(StringBuilder resultStringBuilder,String content) {
        // Only the first slash counts, so "a/b/c" appends "b/c", and
        // content with no slash is appended whole.
        int slashLocation = content.indexOf('/');
        if (slashLocation != -1) {
            resultStringBuilder.append(content.substring(slashLocation + 1));
        }
        else {
            resultStringBuilder.append(content);
        }
    }
    /**
     * Maps argument-free date keywords to the current GMT time through formatDate; the CURRENT and
     * LOCAL spellings give the same result, "!" gives a literal bar, and any other tag gives null.
     * Every caller tries it only when the template had neither named nor positional arguments.
     */
    private static String resolveDateKeyword(String tag) {
        switch (tag) {
            case "CURRENTHOUR": 
            case "LOCALHOUR": {
                return formatDate(null,"HH");
            }
            case "CURRENTWEEK": 
            case "LOCALWEEK": {
                return formatDate(null,"w");
            }
            case "CURRENTDAY2": 
            case "LOCALDAY2": {
                return formatDate(null,"dd");
            }
            case "CURRENTDAY": 
            case "LOCALDAY": {
                return formatDate(null,"d");
            }
            case "CURRENTYEAR": 
            case "LOCALYEAR": {
                return formatDate(null,"yyyy");
            }
            case "CURRENTMONTH": 
            case "LOCALMONTH": {
                return formatDate(null,"MM");
            }
            case "CURRENTTIME": 
            case "LOCALTIME": {
                return formatDate(null,"HH:mm");
            }
            case "CURRENTMONTHNAME": 
            case "LOCALMONTHNAME": {
                return formatDate(null,"MMMM");
            }
            case "CURRENTTIMESTAMP": 
            case "LOCALTIMESTAMP": {
                return formatDate(null,"yyyyMMddHHmmss");
            }
            case "CURRENTDAYOFWEEK": 
            case "LOCALDAYOFWEEK": {
                return formatDate(null,"u");
            }
            case "CURRENTDAYNAME": 
            case "LOCALDAYNAME": {
                return formatDate(null,"EEEE");
            }
            case "CURRENTMONTHABBR": 
            case "LOCALMONTHABBR": {
                return formatDate(null,"MMM");
            }
            case "!": {
                return "|";
            }
        }
        return null;
    }
    /**
     * Copies line, replacing each "<<...>>" with the text after the first slash inside it, or all
     * of it when there is no slash: "<<city/Paris>> area" gives "Paris area". An opening "<<" with
     * no closing ">>" ends the replacement and the rest is copied as is.
     */
    private static void appendLinkedText(StringBuilder resultStringBuilder,String line) {
        int position;
        while ((position = line.indexOf("<<")) != -1) {
            int end = line.indexOf(">>",position);
            if (end == -1) {
                break;
            }
            resultStringBuilder.append(line,0,position);
            int linkContentStart = position + 2;
            appendAfterSlash(resultStringBuilder,line.substring(linkContentStart,end));
            line = line.substring(end + 2);
        }
        resultStringBuilder.append(line,0,line.length());
    }
    /**
     * Concatenates the parts with no separator, putting all-digit parts in subscript: ["H", "2",
     * "O"] gives "H<sub>2</sub>O". The digit test runs on the untrimmed part, so " 2" is not
     * subscripted.
     */
    private static StringBuilder buildSubscriptedParts(String[] parts,int count) {
        boolean isSub = false;
        StringBuilder sBuilder = new StringBuilder(16);
        for (int idx = 0; idx < count; ++idx) {
            isSub = parts[idx].matches("\\d+");
            if (isSub) {
                sBuilder.append("<sub>");
            }
            sBuilder.append(parts[idx].trim());
            if (isSub) {
                sBuilder.append("</sub>");
            }
        }
        return sBuilder;
    }
    private boolean appendSingularPluralHeader(StringBuilder htmlBuilder,String caption,String expandLabel,boolean floated,int columns) {
        openTable(htmlBuilder,floated);
        if (caption != null) {
            htmlBuilder.append("<caption>");
            htmlBuilder.append(caption);
            htmlBuilder.append("</caption>");
        }
        htmlBuilder.append("<tr>");
        // Three columns add an empty corner cell above a row-label column; any other count gives
        // only the two form columns. expandLabel is not written here.
        if (columns == 3) {
            htmlBuilder.append("<th></th>");
        }
        htmlBuilder.append("<th>Singulier</th><th>Pluriel</th></tr>");
        // The false result reaches appendTableEnd as its add flag, so tables opened here close
        // with closeTable alone.
        return false;
    }
    private static String concatUnlessDash(String prefix,String text) {
        // (" or ", "-") gives an empty string, while (" or ", "fish") gives " or fish".
        if (text.equals("-")) {
            return "";
        }
        return prefix + text;
    }
    private static void appendGenderTableFromArray(StringBuilder htmlBuilder,String[] tokens,int length,boolean floated) {
        String masculineSingular = "";
        String masculinePlural = "";
        String feminineSingular = "";
        String femininePlural = "";
        // Positions 0 to 3 map to masculine singular, masculine plural, feminine singular and
        // feminine plural; extra tokens are ignored and missing ones stay empty, and
        // appendGenderTable leaves out a row whose two cells are empty.
        for (int idx = 0; idx < length; ++idx) {
            switch (idx) {
                case 0: {
                    masculineSingular = tokens[idx].trim();
                    break;
                }
                case 1: {
                    masculinePlural = tokens[idx].trim();
                    break;
                }
                case 2: {
                    feminineSingular = tokens[idx].trim();
                    break;
                }
                case 3: {
                    femininePlural = tokens[idx].trim();
                }
            }
        }
        appendGenderTable(htmlBuilder,masculineSingular,masculinePlural,feminineSingular,femininePlural,floated);
    }
    private static void appendNotesList(StringBuilder htmlBuilder,ArrayList<String> params,String[] tokens,int length) {
        // Writes nothing without named arguments, even when positionals exist. Otherwise the first
        // positional precedes a list in which each "code=text" entry becomes an item showing the
        // Russian name of the code, " : " and the text.
        if (params.size() > 0) {
            if (length > 0) {
                htmlBuilder.append(tokens[0].trim());
            }
            htmlBuilder.append("<ul>");
            for (String next : params) {
                htmlBuilder.append("<li>");
                int index = indexOfEquals(next);
                htmlBuilder.append(russianLanguageName(next.substring(0,index)));
                htmlBuilder.append(" : ");
                htmlBuilder.append(next.substring(index + 1));
                htmlBuilder.append("</li>");
            }
            htmlBuilder.append("</ul>");
        }
    }
    private static void appendSingularPluralRow(StringBuilder htmlBuilder,String singularForm,String pluralForm,boolean floated) {
        // Two-column table with a Singular and Plural header and one row of forms, wrapped in the
        // silence element of openTable and closeTable.
        openTable(htmlBuilder,floated);
        htmlBuilder.append("<tr><th>Singular</th><th>Plural</th></tr>");
        htmlBuilder.append("<tr><td>");
        htmlBuilder.append(singularForm);
        htmlBuilder.append("</td><td>");
        htmlBuilder.append(pluralForm);
        htmlBuilder.append("</td></tr>");
        closeTable(htmlBuilder);
    }
    private static void appendParenthesized(StringBuilder htmlBuilder,String content,boolean removeTags,String replacement) {
        // Wraps the trimmed content in parentheses: " source " gives "(source)".
        htmlBuilder.append("(");
        htmlBuilder.append(content.trim());
        htmlBuilder.append(")");
    }
    private static void appendGenderTable(StringBuilder htmlBuilder,String maleSingular,String malePlural,String femaleSingular,String femalePlural,boolean floated) {
        openTable(htmlBuilder,floated);
        htmlBuilder.append("<tr><th></th><th>Singular</th><th>Plural</th></tr>");
        // A gender row is written only when at least one of its cells is non-empty; the header row
        // is always written, so two empty rows leave just the header.
        if (!maleSingular.isEmpty() || !malePlural.isEmpty()) {
            htmlBuilder.append("<tr><th>Masculino</th><td>");
            htmlBuilder.append(maleSingular);
            htmlBuilder.append("</td><td>");
            htmlBuilder.append(malePlural);
            htmlBuilder.append("</td></tr>");
        }
        if (!femaleSingular.isEmpty() || !femalePlural.isEmpty()) {
            htmlBuilder.append("<tr><th>Femenino</th><td>");
            htmlBuilder.append(femaleSingular);
            htmlBuilder.append("</td><td>");
            htmlBuilder.append(femalePlural);
            htmlBuilder.append("</td></tr>");
        }
        closeTable(htmlBuilder);
    }
    private static void appendTableEnd(StringBuilder htmlBuilder,boolean add) {
        closeTable(htmlBuilder);
        // add appends "<br></div>" to end a wrapper div after the table.
        if (add) {
            htmlBuilder.append("<br></div>");
        }
    }
    private static void appendPronunciation(StringBuilder htmlBuilder,ArrayList<String> entries,String[] tokens,int length) {
        htmlBuilder.append("*<b>Pronunciaci\u00f3n:</b>");
        // A first argument containing "{{" is nested template text and is not printed; the heading
        // is written in every case.
        if (length > 0 && !tokens[0].contains("{{")) {
            // "-" means the transcriptions come from the named arguments: each value after its
            // first "=" is printed in brackets, so "fone=kasa" gives "[kasa] ".
            if (tokens[0].equals("-")) {
                for (String item : entries) {
                    int pIndex = item.indexOf('=');
                    if (pIndex != -1) {
                        htmlBuilder.append("[");
                        pIndex += 1;
                        htmlBuilder.append(item.substring(pIndex).trim());
                        htmlBuilder.append("] ");
                    }
                }
            } else if (letterPattern.matcher(tokens[0]).matches()) {
                htmlBuilder.append(tokens[0].trim());
            }
        }
    }
    private static void appendItalianGenderTable(StringBuilder htmlBuilder,ArrayList<String> fields,String[] values,int length,boolean floated) {
        String fv;
        int eqIndex;
        String key;
        String val;
        String mSing = "";
        String mPlur = "";
        String fSing = "";
        String fPlur = "";
        Iterator<String> fieldsIt = fields.iterator();
        while ((fieldsIt.hasNext())) {
            fv = fieldsIt.next();
            // Every field needs an '=': with -1, substring(0, -1) throws
            // StringIndexOutOfBoundsException. Keys are lowercased, so "M=x" counts as "m".
            eqIndex = fv.indexOf('=');
            key = fv.substring(0,eqIndex).toLowerCase().trim();
            val = fv.substring(eqIndex + 1).trim();
            switch (key) {
                case "m": {
                    mSing = val;
                    break;
                }
                case "f": {
                    fSing = val;
                    break;
                }
                case "mp": {
                    mPlur = val;
                    break;
                }
                case "fp": {
                    fPlur = val;
                }
            }
        }
        // Positional arguments 0 to 3 are applied after the named ones and override them even when
        // empty: ["bello", "belli", "bella", "belle"] fills all four cells.
        int valueIdx = 0;
        while (valueIdx < length) {
            switch (valueIdx) {
                case 0: {
                    mSing = values[valueIdx].trim();
                    break;
                }
                case 1: {
                    mPlur = values[valueIdx].trim();
                    break;
                }
                case 2: {
                    fSing = values[valueIdx].trim();
                    break;
                }
                case 3: {
                    fPlur = values[valueIdx].trim();
                }
            }
            ++valueIdx;
        }
        openTable(htmlBuilder,floated);
        htmlBuilder.append("<tr><th></th><th>singolare</th><th>plurale</th></tr>");
        if (!mSing.isEmpty() || !mPlur.isEmpty()) {
            htmlBuilder.append("<tr><th>maschile</th><td>");
            htmlBuilder.append(mSing);
            htmlBuilder.append("</td><td>");
            htmlBuilder.append(mPlur);
            htmlBuilder.append("</td></tr>");
        }
        if (!fSing.isEmpty() || !fPlur.isEmpty()) {
            htmlBuilder.append("<tr><th>femminile</th><td>");
            htmlBuilder.append(fSing);
            htmlBuilder.append("</td><td>");
            htmlBuilder.append(fPlur);
            htmlBuilder.append("</td></tr>");
        }
        closeTable(htmlBuilder);
    }
    private static void appendPronunciationRow(StringBuilder htmlBuilder,ArrayList<String> fields,String[] values,int length,boolean floated) {
        boolean foundTranscription = false;
        openTable(htmlBuilder,floated);
        htmlBuilder.append("<tr><td>");
        htmlBuilder.append("Pronunciaci\u00f3n: ");
        Iterator<String> fieldsIt = fields.iterator();
        while ((fieldsIt.hasNext())) {
            String field = fieldsIt.next();
            // Both prefixes are five characters long, hence substring(5); the first such named
            // argument wins and stops the search, and without one the first positional argument is
            // bracketed instead.
            if(field.startsWith("fone=") || field.startsWith("fono=")) {
                htmlBuilder.append("[");
                htmlBuilder.append(field.substring(5).trim());
                htmlBuilder.append("]");
                foundTranscription = true;
                break;
            }
        }
        if (!foundTranscription && length > 0) {
            htmlBuilder.append("[");
            htmlBuilder.append(values[0].trim());
            htmlBuilder.append("]");
        }
        htmlBuilder.append("</td></tr>");
        closeTable(htmlBuilder);
    }
    private static boolean appendGenderPluralTable(StringBuilder htmlBuilder,ArrayList<String> entries,String[] values,int length,boolean useColon) {
        String maleSing = "";
        String malePlural = "";
        String femaleSing = "";
        String femalePlural = "";
        String maleAlt = "";
        String neuterSing = "";
        String femaleAlt = "";
        String neuterPlur = "";
        Iterator<String> entryIt = entries.iterator();
        while ((entryIt.hasNext())) {
            String param = entryIt.next();
            int eqIdx = param.indexOf('=');
            String tmpVal = param.substring(0,eqIdx).toLowerCase().trim();
            String nextVal = param.substring(eqIdx + 1).trim();
            // An entry with an empty value is skipped before its key is checked, so even an
            // unrecognized key is ignored when its value is empty.
            if (nextVal.isEmpty()) continue;
            switch (tmpVal) {
                case "ms": 
                case "1": {
                    maleSing = nextVal;
                    continue;
                }
                case "mp": 
                case "2": {
                    malePlural = nextVal;
                    continue;
                }
                case "fs": 
                case "3": {
                    femaleSing = nextVal;
                    continue;
                }
                case "fp": 
                case "4": {
                    femalePlural = nextVal;
                    continue;
                }
                // "s" and "p" fill both genders at once.
                case "s": {
                    maleSing = nextVal;
                    femaleSing = maleSing;
                    continue;
                }
                case "p": {
                    malePlural = nextVal;
                    femalePlural = malePlural;
                    continue;
                }
                case "0s": {
                    neuterSing = nextVal;
                    continue;
                }
                case "0p": {
                    neuterPlur = nextVal;
                    continue;
                }
                case "mp2": {
                    maleAlt = nextVal;
                    continue;
                }
                case "fp2": {
                    femaleAlt = nextVal;
                    continue;
                }
                // These keys are accepted, but their values are not shown.
                case "ms-div": 
                case "mp-div": 
                case "fs-div": 
                case "fp-div": 
                case "s-div": 
                case "p-div": 
                case "mp3": 
                case "fp3": {
                    continue;
                }
            }
            // Any other key rejects the whole template before anything is written; renderTemplate
            // then returns null.
            return false;
        }
        int arrayIdx = 0;
        while (arrayIdx < length) {
            // Positional arguments 0 to 3 override the named values, but only when non-empty.
            if (!values[arrayIdx].isEmpty()) {
                switch (arrayIdx) {
                    case 0: {
                        maleSing = values[arrayIdx];
                        break;
                    }
                    case 1: {
                        malePlural = values[arrayIdx];
                        break;
                    }
                    case 2: {
                        femaleSing = values[arrayIdx];
                        break;
                    }
                    case 3: {
                        femalePlural = values[arrayIdx];
                    }
                }
            }
            ++arrayIdx;
        }
        // The useColon argument, which renderTemplate passes as floated, first selects the table
        // style and is then reused to record whether any masculine or feminine form exists.
        openTable(htmlBuilder,useColon);
        useColon = !maleSing.isEmpty() || !malePlural.isEmpty() || !femaleSing.isEmpty() || !femalePlural.isEmpty();
        htmlBuilder.append("<tr>");
        if (useColon) {
            htmlBuilder.append("<th></th>");
        }
        htmlBuilder.append("<th>Singular</th><th>Plural</th></tr>");
        if (!maleSing.isEmpty() || !malePlural.isEmpty()) {
            htmlBuilder.append("<tr><th>Masculino</th><td>");
            htmlBuilder.append(maleSing);
            htmlBuilder.append("</td><td>");
            htmlBuilder.append(malePlural);
            if (!maleAlt.isEmpty()) {
                htmlBuilder.append(" / ");
                htmlBuilder.append(maleAlt);
            }
            htmlBuilder.append("</td></tr>");
        }
        if (!femaleSing.isEmpty() || !femalePlural.isEmpty()) {
            htmlBuilder.append("<tr><th>Feminino</th><td>");
            htmlBuilder.append(femaleSing);
            htmlBuilder.append("</td><td>");
            htmlBuilder.append(femalePlural);
            if (!femaleAlt.isEmpty()) {
                htmlBuilder.append(" / ");
                htmlBuilder.append(femaleAlt);
            }
            htmlBuilder.append("</td></tr>");
        }
        if (!neuterSing.isEmpty() || !neuterPlur.isEmpty()) {
            // When only neuter forms exist there is no corner header cell, so the neuter row has
            // no label cell either and its two cells line up with the header.
            htmlBuilder.append(useColon ? "<tr><th>Neutro</th><td>" : "<tr><td>");
            htmlBuilder.append(neuterSing);
            htmlBuilder.append("</td><td>");
            htmlBuilder.append(neuterPlur);
            htmlBuilder.append("</td></tr>");
        }
        closeTable(htmlBuilder);
        return true;
    }
    private boolean appendSimpleInflectionRow(String headword,StringBuilder htmlBuilder,ArrayList<String> entries,String[] values,int length,String expandLabel,boolean floated,boolean xPlural) {
        String singularForm = null;
        String pluralForm = null;
        String entryTitle = null;
        // Headwords with a hyphen or a space are rejected before any output.
        if (headword.contains("-") || headword.contains(" ")) {
            return false;
        }
        if (length > 0) {
            values[0].trim();
        }
        String base = headword;
        Iterator<String> entryIt = entries.iterator();
        while ((entryIt.hasNext())) {
            String entry = entryIt.next();
            int eqIdx = entry.indexOf('=');
            String key = entry.substring(0,eqIdx).trim();
            String value = entry.substring(eqIdx + 1).trim();
            // Only these named keys are accepted; the pronunciation, "mf" and language keys are
            // read and ignored, and any other key rejects the template.
            switch (key) {
                case "titre": {
                    entryTitle = value;
                    break;
                }
                case "s": {
                    singularForm = value;
                    break;
                }
                case "p": {
                    pluralForm = value;
                    break;
                }
                case "pr\u00e9fpron": 
                case "pron2": 
                case "pron": 
                case "mf": 
                case "lang": {
                    break;
                }
                default: {
                    return false;
                }
            }
        }
        if (singularForm != null) {
            base = singularForm;
        }
        // Without "p", the plural is derived from the singular plus "s", or "x" when xPlural is
        // set. "chat" gives "chats"; "bateau" with xPlural gives "bateaux". An "s" entry replaces
        // the headword as the base.
        if (pluralForm == null) {
            pluralForm = base + (xPlural ? "x" : "s");
        }
        boolean closeDiv = appendSingularPluralHeader(htmlBuilder,entryTitle,expandLabel,floated,2);
        htmlBuilder.append("<tr><td>");
        htmlBuilder.append(base);
        htmlBuilder.append("</td><td>");
        htmlBuilder.append(pluralForm);
        htmlBuilder.append("</td></tr>");
        appendTableEnd(htmlBuilder,closeDiv);
        return true;
    }

    /**
     * Builds French agreement tables for the "fr-accord-..." templates named by template_name;
     * multi-word or hyphenated words are rejected. Most branches strip one of four known endings
     * off word with stripSuffix and rebuild all four forms from the stem; when the word has none
     * of those endings nothing is appended, yet true is returned. A name that matches no case also
     * appends nothing and returns true, while an unexpected named argument returns false and makes
     * renderTemplate drop the template.
     */
    private boolean buildAccordTable(String word, StringBuilder html, String template_name,
        ArrayList template_args, String[] targs, int nbt, String expandLabel, boolean floated)
    {
        String m = word;
        if (word.contains("-") || word.contains(" "))
            return false;
        String msuffix;
        String fsuffix;
        String fpsuffix;
        switch (template_name)
        {
        // The radical comes from the first positional or an "ms=" argument, otherwise word; forms
        // are radical plus "f", "fs", "ve", "ves", so "vi" gives "vif", "vifs", "vive", "vives".
        case "fr-accord-f":
            {
                String radical = null;
                String title = null;
                if (nbt > 0)
                    radical = targs[0].trim();
                for (Iterator i = template_args.iterator(); i.hasNext();)
                {
                    String arg = (String) i.next();
                    int k = arg.indexOf('=');
                    String field = arg.substring(0, k).trim();
                    String value = arg.substring(k + 1).trim();
                    switch (field)
                    {
                    case "ms":
                        radical = value;
                        break;
                    case "titre":
                        title = value;
                        break;
                    default:
                        return false;
                    }
                }
                if (radical != null)
                    m = radical;

                boolean hr = appendSingularPluralHeader(html, title, expandLabel, floated, 3);
                html.append("<tr><th>Masculin</th><td>");
                html.append(m);
                html.append("f");
                html.append("</td><td>");
                html.append(m);
                html.append("fs");
                html.append("</td></tr>");
                html.append("<tr><th>Féminin</th><td>");
                html.append(m);
                html.append("ve");
                html.append("</td><td>");
                html.append(m);
                html.append("ves");
                html.append("</td></tr>");
                appendTableEnd(html, hr);
            }
            break;

        case "fr-accord-al":
            {
                // "national" strips to "nation" and gives "national", "nationaux", "nationale",
                // "nationales".
                m = stripSuffix(word, "al", "aux", "ale", "ales");
                if (m != null)
                {
                    boolean hr = appendSingularPluralHeader(html, null, expandLabel, floated, 3);
                    html.append("<tr><th>Masculin</th><td>");
                    html.append(m);
                    html.append("al");
                    html.append("</td><td>");
                    html.append(m);
                    html.append("aux");
                    html.append("</td></tr>");
                    html.append("<tr><th>Féminin</th><td>");
                    html.append(m);
                    html.append("ale");
                    html.append("</td><td>");
                    html.append(m);
                    html.append("ales");
                    html.append("</td></tr>");
                    appendTableEnd(html, hr);
                }
            }
            break;

        // An "nn" named argument doubles the n in the feminine: "paysan" then gives "paysanne" and
        // "paysannes". The endings stripSuffix tries follow the chosen feminine.
        case "fr-accord-an":
            msuffix = "an";
            fsuffix = "ane";
            fpsuffix = "anes";
            for (Iterator i = template_args.iterator(); i.hasNext();)
            {
                String arg = (String) i.next();
                int k = arg.indexOf('=');
                String field = arg.substring(0, k).trim();
                if (field.equals("nn"))
                {
                    fsuffix = "anne";
                    fpsuffix = "annes";
                    break;
                }
            }

            m = stripSuffix(word, msuffix, msuffix + "s", fsuffix, fpsuffix);
            if (m != null)
            {
                boolean hr = appendSingularPluralHeader(html, null, expandLabel, floated, 3);
                html.append("<tr><th>Masculin</th><td>");
                html.append(m);
                html.append(msuffix);
                html.append("</td><td>");
                html.append(m);
                html.append(msuffix + "s");
                html.append("</td></tr>");
                html.append("<tr><th>Féminin</th><td>");
                html.append(m);
                html.append(fsuffix);
                html.append("</td><td>");
                html.append(m);
                html.append(fpsuffix);
                html.append("</td></tr>");
                appendTableEnd(html, hr);
            }
            break;

        case "fr-accord-at":
            // The stem is rebuilt with "at", "ats", "atte" and "attes".
            m = stripSuffix(word, "at", "ats", "atte", "attes");
            if (m != null)
            {
                boolean hr = appendSingularPluralHeader(html, null, expandLabel, floated, 3);
                html.append("<tr><th>Masculin</th><td>");
                html.append(m);
                html.append("at");
                html.append("</td><td>");
                html.append(m);
                html.append("ats");
                html.append("</td></tr>");
                html.append("<tr><th>Féminin</th><td>");
                html.append(m);
                html.append("atte");
                html.append("</td><td>");
                html.append(m);
                html.append("attes");
                html.append("</td></tr>");
                appendTableEnd(html, hr);
            }
            break;

        case "fr-accord-el":
            // "cruel" strips to "cru" and gives "cruels", "cruelle" and "cruelles".
            m = stripSuffix(word, "el", "els", "elle", "elles");
            if (m != null)
            {
                boolean hr = appendSingularPluralHeader(html, null, expandLabel, floated, 3);
                html.append("<tr><th>Masculin</th><td>");
                html.append(m);
                html.append("el");
                html.append("</td><td>");
                html.append(m);
                html.append("els");
                html.append("</td></tr>");
                html.append("<tr><th>Féminin</th><td>");
                html.append(m);
                html.append("elle");
                html.append("</td><td>");
                html.append(m);
                html.append("elles");
                html.append("</td></tr>");
                appendTableEnd(html, hr);
            }
            break;

        case "fr-accord-en":
            // "ancien" strips to "anci" and gives "anciens", "ancienne" and "anciennes".
            m = stripSuffix(word, "en", "ens", "enne", "ennes");
            if (m != null)
            {
                boolean hr = appendSingularPluralHeader(html, null, expandLabel, floated, 3);
                html.append("<tr><th>Masculin</th><td>");
                html.append(m);
                html.append("en");
                html.append("</td><td>");
                html.append(m);
                html.append("ens");
                html.append("</td></tr>");
                html.append("<tr><th>Féminin</th><td>");
                html.append(m);
                html.append("enne");
                html.append("</td><td>");
                html.append(m);
                html.append("ennes");
                html.append("</td></tr>");
                appendTableEnd(html, hr);
            }
            break;

        case "fr-accord-er":
            // "premier" strips to "premi" and gives "premiers", "première" and "premières".
            m = stripSuffix(word, "er", "ers", "ère", "ères");
            if (m != null)
            {
                boolean hr = appendSingularPluralHeader(html, null, expandLabel, floated, 3);
                html.append("<tr><th>Masculin</th><td>");
                html.append(m);
                html.append("er");
                html.append("</td><td>");
                html.append(m);
                html.append("ers");
                html.append("</td></tr>");
                html.append("<tr><th>Féminin</th><td>");
                html.append(m);
                html.append("ère");
                html.append("</td><td>");
                html.append(m);
                html.append("ères");
                html.append("</td></tr>");
                appendTableEnd(html, hr);
            }
            break;

        // An "è" named argument switches the feminine to "ète": "complet" then gives "complète"
        // and "complètes".
        case "fr-accord-et":
            msuffix = "et";
            fsuffix = "ette";
            fpsuffix = "ettes";
            for (Iterator i = template_args.iterator(); i.hasNext();)
            {
                String arg = (String) i.next();
                int k = arg.indexOf('=');
                String field = arg.substring(0, k).trim();
                if (field.equals("è"))
                {
                    fsuffix = "ète";
                    fpsuffix = "ètes";
                    break;
                }
            }

            m = stripSuffix(word, msuffix, msuffix + "s", fsuffix, fpsuffix);
            if (m != null)
            {
                boolean hr = appendSingularPluralHeader(html, null, expandLabel, floated, 3);
                html.append("<tr><th>Masculin</th><td>");
                html.append(m);
                html.append(msuffix);
                html.append("</td><td>");
                html.append(m);
                html.append(msuffix + "s");
                html.append("</td></tr>");
                html.append("<tr><th>Féminin</th><td>");
                html.append(m);
                html.append(fsuffix);
                html.append("</td><td>");
                html.append(m);
                html.append(fpsuffix);
                html.append("</td></tr>");
                appendTableEnd(html, hr);
            }
            break;

        case "fr-accord-eau":
            // "beau" strips to "b", giving "beaux", "belle" and "belles".
            m = stripSuffix(word, "eau", "eaux", "elle", "elles");
            if (m != null)
            {
                boolean hr = appendSingularPluralHeader(html, null, expandLabel, floated, 3);
                html.append("<tr><th>Masculin</th><td>");
                html.append(m);
                html.append("eau");
                html.append("</td><td>");
                html.append(m);
                html.append("eaux");
                html.append("</td></tr>");
                html.append("<tr><th>Féminin</th><td>");
                html.append(m);
                html.append("elle");
                html.append("</td><td>");
                html.append(m);
                html.append("elles");
                html.append("</td></tr>");
                appendTableEnd(html, hr);
            }
            break;

        case "fr-accord-eur":
            {
                // Requires a first positional argument, the stem, used untrimmed: "ment" gives
                // "menteur", "menteurs", "menteuse", "menteuses", and a "rice" named argument
                // switches the feminine to the stem plus "rice".
                if (nbt == 0)
                    return false;

                String msg = targs[0] + "eur";
                String fsg = targs[0] + "euse";
                // The second argument is read but its value is not used
                if (nbt > 1)
                {
                    targs[1].trim();
                }
                String title = null;
                for (Iterator i = template_args.iterator(); i.hasNext();)
                {
                    String arg = (String) i.next();
                    int k = arg.indexOf('=');
                    String field = arg.substring(0, k).trim();
                    String value = arg.substring(k + 1).trim();
                    switch (field)
                    {
                    case "euse":
                        break;
                    case "rice":
                        fsg = targs[0] + "rice";
                        break;
                    case "titre":
                        title = value;
                        break;
                    default:
                        return false;
                    }
                }
                boolean hr = appendSingularPluralHeader(html, title, expandLabel, floated, 3);
                html.append("<tr><th>Masculin</th><td>");
                html.append(msg);
                html.append("</td><td>");
                html.append(msg + "s");
                html.append("</td></tr>");
                html.append("<tr><th>Féminin</th><td>");
                html.append(fsg);
                html.append("</td><td>");
                html.append(fsg + "s");
                html.append("</td></tr>");
                appendTableEnd(html, hr);
            }
            break;

        case "fr-accord-eux":
            {
                String radical = null;

                if (nbt > 0)
                {
                    radical = targs[0].trim();
                }
                String title = null;

                for (Iterator i = template_args.iterator(); i.hasNext();)
                {
                    String arg = (String) i.next();
                    int k = arg.indexOf('=');
                    String field = arg.substring(0, k).trim();
                    String value = arg.substring(k + 1).trim();
                    switch (field)
                    {
                    case "titre":
                        title = value;
                        break;
                    default:
                        return false;
                    }
                }

                // Without a radical nothing is written. The masculine cell spans both columns
                // because singular and plural are the same: "heur" gives "heureux", "heureuse",
                // "heureuses".
                if (radical != null)
                {
                    boolean hr = appendSingularPluralHeader(html, title, expandLabel, floated, 3);
                    html.append("<tr><th>Masculin</th><td align=center colspan=2>");
                    html.append(radical);
                    html.append("eux");
                    html.append("</td></tr>");
                    html.append("<tr><th>Féminin</th><td>");
                    html.append(radical);
                    html.append("euse");
                    html.append("</td><td>");
                    html.append(radical);
                    html.append("euses");
                    html.append("</td></tr>");
                    appendTableEnd(html, hr);
                }
            }
            break;

        case "fr-accord-in":
            msuffix = "in";
            fsuffix = "ine";
            fpsuffix = "ines";
            for (Iterator i = template_args.iterator(); i.hasNext();)
            {
                String arg = (String) i.next();
                int k = arg.indexOf('=');
                String field = arg.substring(0, k).trim();
                // By default "fin" gives "fine" and "fines"; a "deux_n" named argument switches
                // the feminine to "inne".
                if (field.equals("deux_n"))
                {
                    fsuffix = "inne";
                    fpsuffix = "innes";
                    break;
                }
            }

            m = stripSuffix(word, msuffix, msuffix + "s", fsuffix, fpsuffix);
            if (m != null)
            {
                boolean hr = appendSingularPluralHeader(html, null, expandLabel, floated, 3);
                html.append("<tr><th>Masculin</th><td>");
                html.append(m);
                html.append(msuffix);
                html.append("</td><td>");
                html.append(m);
                html.append(msuffix + "s");
                html.append("</td></tr>");
                html.append("<tr><th>Féminin</th><td>");
                html.append(m);
                html.append(fsuffix);
                html.append("</td><td>");
                html.append(m);
                html.append(fpsuffix);
                html.append("</td></tr>");
                appendTableEnd(html, hr);
            }
            break;

        case "fr-accord-on":
            msuffix = "on";
            fsuffix = "onne";
            fpsuffix = "onnes";
            for (Iterator i = template_args.iterator(); i.hasNext();)
            {
                String arg = (String) i.next();
                int k = arg.indexOf('=');
                String field = arg.substring(0, k).trim();
                // The default doubles the n, so "bon" gives "bonne"; "un_n" switches to a single
                // n.
                if (field.equals("un_n"))
                {
                    fsuffix = "one";
                    fpsuffix = "ones";
                    break;
                }
            }

            m = stripSuffix(word, msuffix, msuffix + "s", fsuffix, fpsuffix);
            if (m != null)
            {
                boolean hr = appendSingularPluralHeader(html, null, expandLabel, floated, 3);
                html.append("<tr><th>Masculin</th><td>");
                html.append(m);
                html.append(msuffix);
                html.append("</td><td>");
                html.append(m);
                html.append(msuffix + "s");
                html.append("</td></tr>");
                html.append("<tr><th>Féminin</th><td>");
                html.append(m);
                html.append(fsuffix);
                html.append("</td><td>");
                html.append(m);
                html.append(fpsuffix);
                html.append("</td></tr>");
                appendTableEnd(html, hr);
            }
            break;

        // Regular forms add "s", "e" and "es" to the masculine from "ms=" or word: "grand" gives
        // "grands", "grande", "grandes". The same pronunciation, if any, is written under each
        // cell between backslashes.
        case "fr-accord-rég":
            {
                String pron = "";
                String title = null;
                if (nbt > 0)
                    pron = targs[0].trim();
                for (Iterator i = template_args.iterator(); i.hasNext();)
                {
                    String arg = (String) i.next();
                    int k = arg.indexOf('=');
                    String field = arg.substring(0, k).trim();
                    String value = arg.substring(k + 1).trim();
                    switch (field)
                    {
                    case "ms":
                        m = value;
                        break;
                    case "pron":
                        pron = value;
                        break;
                    case "titre":
                        title = value;
                        break;
                    default:
                        return false;
                    }
                }
                if (m == null)
                    m = word;

                boolean hr = appendSingularPluralHeader(html, title, expandLabel, floated, 3);
                html.append("<tr><th>Masculin</th><td>");
                html.append(m);
                if (!pron.isEmpty())
                {
                    html.append("<br>\\");
                    html.append(pron);
                    html.append("\\");
                }
                html.append("</td><td>");
                html.append(m);
                html.append("s");
                if (!pron.isEmpty())
                {
                    html.append("<br>\\");
                    html.append(pron);
                    html.append("\\");
                }
                html.append("</td></tr>");
                html.append("<tr><th>Féminin</th><td>");
                html.append(m);
                html.append("e");
                if (!pron.isEmpty())
                {
                    html.append("<br>\\");
                    html.append(pron);
                    html.append("\\");
                }
                html.append("</td><td>");
                html.append(m);
                html.append("es");
                if (!pron.isEmpty())
                {
                    html.append("<br>\\");
                    html.append(pron);
                    html.append("\\");
                }
                html.append("</td></tr>");
                appendTableEnd(html, hr);
            }
            break;

        // Two-column table for words whose masculine and feminine agree: singular from "s=" or
        // word, plural from "p=" or the singular plus "s", each with its own pronunciation falling
        // back to the shared one; "libre" gives "libre" and "libres".
        case "fr-accord-mf":
            {
                String pron = "";
                String m_sg = null;
                String m_sg_pron = null;
                String m_pl = null;
                String m_pl_pron = null;
                String title = null;
                if (nbt > 0)
                    pron = targs[0].trim();
                for (Iterator i = template_args.iterator(); i.hasNext();)
                {
                    String arg = (String) i.next();
                    int k = arg.indexOf('=');
                    String field = arg.substring(0, k).trim();
                    String value = arg.substring(k + 1).trim();
                    switch (field)
                    {
                    case "s":
                        m_sg = value;
                        break;
                    case "p":
                        m_pl = value;
                        break;
                    case "ps":
                        m_sg_pron = value;
                        break;
                    case "pp":
                        m_pl_pron = value;
                        break;
                    case "pron":
                        pron = value;
                        break;
                    case "titre":
                        title = value;
                        break;
                    default:
                        return false;
                    }
                }
                if (m_sg == null)
                    m_sg = word;
                if (m_pl == null)
                    m_pl = m_sg + "s";
                if (m_sg_pron == null || m_sg_pron.isEmpty())
                    m_sg_pron = pron;
                if (m_pl_pron == null || m_pl_pron.isEmpty())
                    m_pl_pron = pron;

                boolean hr = appendSingularPluralHeader(html, title, expandLabel, floated, 2);
                html.append("<tr><td>");
                html.append(m_sg);
                if (!m_sg_pron.isEmpty())
                {
                    html.append("<br>\\");
                    html.append(m_sg_pron);
                    html.append("\\");
                }
                html.append("</td><td>");
                html.append(m_pl);
                if (!m_pl_pron.isEmpty())
                {
                    html.append("<br>\\");
                    html.append(m_pl_pron);
                    html.append("\\");
                }
                html.append("</td></tr>");
                appendTableEnd(html, hr);
            }
            break;

        // Same four forms as fr-accord-rég, from "ms=" or word, without pronunciations.
        case "fr-accord-cons":
            {
                String title = null;
                for (Iterator i = template_args.iterator(); i.hasNext();)
                {
                    String arg = (String) i.next();
                    int k = arg.indexOf('=');
                    String field = arg.substring(0, k).trim();
                    String value = arg.substring(k + 1).trim();
                    switch (field)
                    {
                    case "ms":
                        m = value;
                        break;
                    case "titre":
                        title = value;
                        break;
                    default:
                        return false;
                    }
                }

                boolean hr = appendSingularPluralHeader(html, title, expandLabel, floated, 3);
                html.append("<tr><th>Masculin</th><td>");
                html.append(m);
                html.append("</td><td>");
                html.append(m);
                html.append("s");
                html.append("</td></tr>");
                html.append("<tr><th>Féminin</th><td>");
                html.append(m);
                html.append("e");
                html.append("</td><td>");
                html.append(m);
                html.append("es");
                html.append("</td></tr>");
                appendTableEnd(html, hr);
            }
            break;

        case "fr-accord-ain":
            // "certain" strips to "cert" and gives "certains", "certaine", "certaines".
            m = stripSuffix(word, "ain", "ains", "aine", "aines");
            if (m != null)
            {
                boolean hr = appendSingularPluralHeader(html, null, expandLabel, floated, 3);
                html.append("<tr><th>Masculin</th><td>");
                html.append(m);
                html.append("ain");
                html.append("</td><td>");
                html.append(m);
                html.append("ains");
                html.append("</td></tr>");
                html.append("<tr><th>Féminin</th><td>");
                html.append(m);
                html.append("aine");
                html.append("</td><td>");
                html.append(m);
                html.append("aines");
                html.append("</td></tr>");
                appendTableEnd(html, hr);
            }
            break;

        // Masculine singular and plural are the same and share a spanning cell. The second
        // positional is inserted before the feminine "e" and "es", and the third (default "z") is
        // appended to the pronunciation in the feminine cells: "gris" with pronunciation "gri"
        // gives "grise" and "grises", both pronounced "griz".
        case "fr-accord-s":
            {
                String pron = "";
                String title = null;
                if (nbt > 0)
                    pron = targs[0].trim();
                fsuffix = "";
                if (nbt > 1)
                    fsuffix = targs[1].trim();
                fpsuffix = "z";
                if (nbt > 2)
                    fpsuffix = targs[2].trim();
                String ms = null;
                for (Iterator i = template_args.iterator(); i.hasNext();)
                {
                    String arg = (String) i.next();
                    int k = arg.indexOf('=');
                    String field = arg.substring(0, k).trim();
                    String value = arg.substring(k + 1).trim();
                    switch (field)
                    {
                    case "ms":
                        ms = value;
                        break;
                    case "pron":
                        pron = value;
                        break;
                    case "titre":
                        title = value;
                        break;
                    default:
                        return false;
                    }
                }
                if (ms == null)
                    ms = m;

                boolean hr = appendSingularPluralHeader(html, title, expandLabel, floated, 3);
                html.append("<tr><th>Masculin</th><td align=center colspan=2>");
                html.append(ms);
                if (!pron.isEmpty())
                {
                    html.append("<br>\\");
                    html.append(pron);
                    html.append("\\");
                }
                html.append("</td></tr>");
                html.append("<tr><th>Féminin</th><td>");
                html.append(ms);
                html.append(fsuffix);
                html.append("e");
                if (!pron.isEmpty())
                {
                    html.append("<br>\\");
                    html.append(pron);
                    html.append(fpsuffix);
                    html.append("\\");
                }
                html.append("</td><td>");
                html.append(ms);
                html.append(fsuffix);
                html.append("es");
                if (!pron.isEmpty())
                {
                    html.append("<br>\\");
                    html.append(pron);
                    html.append(fpsuffix);
                    html.append("\\");
                }
                html.append("</td></tr>");
                appendTableEnd(html, hr);
            }
            break;

        case "fr-accord-mixte":
            {
                String pron = "";
                if (nbt > 0)
                    pron = targs[0].trim();
                String title = null;
                String ms = null;
                String masc = null;
                String pm = null;
                String ms_pron = null;
                String mp = null;
                String mp_pron = null;
                String f = null;
                String pf = null;
                String fs_pron = null;
                String fs = null;
                String fp = null;
                String fp_pron = null;
                // Unlike the other branches, unknown named arguments are ignored here instead of
                // rejecting the template.
                for (Iterator i = template_args.iterator(); i.hasNext();)
                {
                    String arg = (String) i.next();
                    int k = arg.indexOf('=');
                    String field = arg.substring(0, k).trim();
                    String value = arg.substring(k + 1).trim();
                    switch (field)
                    {
                    case "ms":
                        ms = value;
                        break;
                    case "m":
                        masc = value;
                        break;
                    case "mp":
                        mp = value;
                        break;
                    case "fs":
                        fs = value;
                        break;
                    case "f":
                        f = value;
                        break;
                    case "fp":
                        fp = value;
                        break;
                    case "pron":
                        pron = value;
                        break;
                    case "pm":
                        pm = value;
                        break;
                    case "pms":
                        ms_pron = value;
                        break;
                    case "pmp":
                        mp_pron = value;
                        break;
                    case "pf":
                        pf = value;
                        break;
                    case "pfs":
                        fs_pron = value;
                        break;
                    case "pfp":
                        fp_pron = value;
                        break;
                    case "titre":
                        title = value;
                        break;
                    default:
                        break;
                    }
                }

                // Missing forms and pronunciations fall back to the related ones
                if (ms == null)
                {
                    if (masc == null)
                        ms = word;
                    else
                        ms = masc;
                }
                if (mp == null)
                    mp = ms + "s";
                if (fs == null)
                {
                    if (f == null)
                        fs = word + "e";
                    else
                        fs = f;
                }
                if (fp == null)
                    fp = fs + "s";

                if (ms_pron == null)
                {
                    if (pm == null)
                        ms_pron = pron;
                    else
                        ms_pron = pm;
                }
                if (mp_pron == null)
                    mp_pron = ms_pron;
                if (fs_pron == null)
                {
                    if (pf == null)
                        fs_pron = pron;
                    else
                        fs_pron = pf;
                }
                if (fp_pron == null)
                    fp_pron = fs_pron;

                boolean hr = appendSingularPluralHeader(html, title, expandLabel, floated, 3);
                html.append("<tr><th>Masculin</th><td>");
                html.append(ms);
                if (!ms_pron.isEmpty())
                {
                    html.append("<br>\\");
                    html.append(ms_pron);
                    html.append("\\");
                }
                html.append("</td><td>");
                html.append(mp);
                if (!mp_pron.isEmpty())
                {
                    html.append("<br>\\");
                    html.append(mp_pron);
                    html.append("\\");
                }
                html.append("</td></tr>");
                html.append("<tr><th>Féminin</th><td>");
                html.append(fs);
                if (!fs_pron.isEmpty())
                {
                    html.append("<br>\\");
                    html.append(fs_pron);
                    html.append("\\");
                }
                html.append("</td><td>");
                html.append(fp);
                if (!fp_pron.isEmpty())
                {
                    html.append("<br>\\");
                    html.append(fp_pron);
                    html.append("\\");
                }
                html.append("</td></tr>");
                appendTableEnd(html, hr);
            }
            break;
        }
        return true;
    }

    /**
     * Renders the English "col1" to "col5" lists from index 1, index 0 being the language; an item
     * already containing a link is printed as is, any other becomes a link. With more than seven
     * arguments items 1 to 4 stay visible and the rest go into a second list, wrapped in a
     * collapsible div when div is non-null; for ten arguments, items 5 to 9 are the hidden ones.
     */
    private void appendCollapsibleList(StringBuilder sb, String[] parts, int count, String div, boolean reverse) {
        if (count > 7) {
            sb.append("<ul>");
            for (int i = 1; i < 5; i++) {
                sb.append("<li>");
                if (parts[i].contains("[[")) {
                    sb.append(parts[i].trim());
                } else {
                    sb.append("[[").append(parts[i].trim()).append("]]");
                }
                sb.append("</li>");
            }
            sb.append("</ul>");

            if (div != null) {
                // counter gives each collapsible list its own id, and advancing it keeps the next
                // one distinct.
                String cls2 = "col" + counter;
                sb.append(String.format("<a onclick=\"javascript:toggle('%1$s', this)\"> \u25BC&nbsp;%2$s</a><div id=\"%1$s\" class=\"expand\">", cls2, div));
                counter++;
            }

            sb.append("<ul>");
            for (int i = 5; i < count; i++) {
                sb.append("<li>");
                if (parts[i].contains("[[")) {
                    sb.append(parts[i].trim());
                } else {
                    sb.append("[[").append(parts[i].trim()).append("]]");
                }
                sb.append("</li>");
            }
            sb.append("</ul>");

            if (div != null)
                sb.append("</div>");
        } else {
            sb.append("<ul>");
            for (int i = 1; i < count; i++) {
                sb.append("<li>");
                if (parts[i].contains("[[")) {
                    sb.append(parts[i].trim());
                } else {
                    sb.append("[[").append(parts[i].trim()).append("]]");
                }
                sb.append("</li>");
            }
            sb.append("</ul>");
        }
    }

    private static void appendCompoundParts(final StringBuilder sb, final String[] parts, final int count) {
        // Renders "affix" and "af" from index 1; later parts containing "=" anywhere are skipped
        // and the rest are joined untrimmed with " + ".
        if (1 < count) {
            sb.append("<em>[[").append(parts[1].trim()).append("]]</em>");
            for (int i = 2; i < count; i++) {
                if (!parts[i].contains("="))
                    sb.append(" + <em>[[").append(parts[i]).append("]]</em>");
            }
        }
    }

    private static String attachSuffix(String word, String suffix) {
        // Reads the last character, so word must not be empty. A final e is dropped ("late" plus
        // "er" gives "later"). The y rule only applies to words of four or more letters: consonant
        // plus y becomes i ("happy" gives "happier"), and "ey" after a consonant also becomes i
        // ("pricey" gives "pricier"); shorter words such as "shy" just take the suffix ("shyer").
        char last = word.charAt(word.length() - 1);
        if (last == 'e')
            return word.substring(0, word.length() - 1) + suffix;
        if (word.length() - 1 > 2 && last == 'y') {
            final char second = word.charAt(word.length() - 2);
            if (second == 'e') {
                final char third = word.charAt(word.length() - 3);
                if ("aeiou".indexOf(third) == -1)
                    return word.substring(0, word.length() - 2) + 'i' + suffix;
            } else if ("aeiou".indexOf(second) == -1)
                return word.substring(0, word.length() - 1) + 'i' + suffix;
        }
        return word + suffix;
    }

    private static void appendBlendParts(final StringBuilder sb, final String[] parts, final int count) {
        // Same shape as appendCompoundParts, but the list starts with "blend of " and later parts
        // are joined with " and ".
        if (1 < count) {
            sb.append("blend of <em>[[").append(parts[1].trim()).append("]]</em>");
            for (int i = 2; i < count; i++) {
                if (!parts[i].contains("="))
                    sb.append(" and <em>[[").append(parts[i]).append("]]</em>");
            }
        }
    }

    private static String pluralForm(final String s, final String word) {
        // "es" and "s" are suffix keywords added to word; anything else is already the full
        // plural: ("es", "box") gives "boxes" and ("mice", "mouse") gives "mice".
        if (s.equals("es"))
            return word + "es";
        if (s.equals("s"))
            return word + "s";
        return s;
    }

    // Splits on '|' characters that are not nested inside {{...}} or [[...]].
    private static ArrayList<String> splitTopLevel(final String str) {
        final ArrayList<String> parts = new ArrayList<>(16);
        final int n = str.length();
        int segStart = 0;
        int braceDepth = 0;
        int bracketDepth = 0;

        int i = 0;
        while (i < n) {
            // A bar only splits while both depths are zero: "t|en|[[a|b]]" gives "t", "en" and
            // "[[a|b]]".
            if (braceDepth == 0 && bracketDepth == 0 && str.charAt(i) == '|') {
                parts.add(str.substring(segStart, i));
                segStart = i + 1;
                i++;
                continue;
            }
            // Only doubled braces and brackets change depth, each pair consumed as a unit; single
            // ones are ordinary text.
            if (str.charAt(i) == '{' && i < n - 1 && str.charAt(i + 1) == '{') {
                braceDepth++;
                i += 2;
                continue;
            }
            if (str.charAt(i) == '}' && i < n - 1 && str.charAt(i + 1) == '}') {
                // A stray closing pair does not push the depth below zero.
                if (braceDepth > 0)
                    braceDepth--;
                i += 2;
                continue;
            }
            if (str.charAt(i) == '[' && i < n - 1 && str.charAt(i + 1) == '[') {
                bracketDepth++;
                i += 2;
                continue;
            }
            if (str.charAt(i) == ']' && i < n - 1 && str.charAt(i + 1) == ']') {
                if (bracketDepth > 0)
                    bracketDepth--;
                i += 2;
                continue;
            }
            i++;
        }
        // The last segment is added only when text follows the last split bar, so "a|b|" gives "a"
        // and "b" with no empty third part, while "a||b" keeps the empty middle part.
        if (segStart < n)
            parts.add(str.substring(segStart));

        return parts;
    }

    private static void appendFirstPart(StringBuilder sb, String[] parts, int count) {
        // Appends the trimmed value at index 1, the term after the language code, for the English
        // "t" translation family; the caller ensures at least two parameters.
        sb.append(parts[1].trim());
    }

    public void resetToggleCount() {
        // Restarts the id numbering used by the collapsible declension, conjugation and list
        // blocks.
        counter = 0;
    }
   /**
    * Raw "key=value" parts of the current call, cleared at its start and read by the handlers that
    * take named arguments.
    */
   final ArrayList namedParams = new ArrayList();
   int position;
   private static final Map primaryCache;
   private static final Map secondaryCache;
   private static Locale sourceLocale;
   private static Locale targetLocale;
   private static Locale displayLocale;

   // Renders one wiki template as HTML for the given page language; null means the template is dropped or unknown.
   public String renderTemplate(IsoCharSet iso, String word, String templateBody, Map redirects, Set fallbackData, String pageLang, String expandLabel, Map unknownSections, boolean floated) {
      // Bodies starting with '#' are rejected before splitting, and so are empty
      // bodies.
      if(!templateBody.isEmpty() && templateBody.charAt(0) != '#') {
         ArrayList templateParts = splitTopLevel(templateBody);
         int partCount = templateParts.size();
         if(partCount == 0) {
            return null;
         } else {
            // Clearing both per-call containers here is what lets one instance serve call after
            // call.
            this.buffer.setLength(0);
            this.namedParams.clear();
            // The template name is the first part, trimmed; it is decapitalized only after
            // redirects are followed.
            String templateKey = ((String)templateParts.get(0)).trim();
            int positionalCount = 0;
            int nextPositional = 0;
            // Sequential arguments fill slots in order; numbered arguments go straight to their
            // slot.
            String[] positionalValues = new String[64];

            for(int i = 1; i < partCount; ++i) {
               String part = (String)templateParts.get(i);
               // indexOfEquals ignores an equals sign after "<", so text carrying HTML attributes
               // stays positional.
               int eqIndex = indexOfEquals(part);
               if(eqIndex == -1) {
                  positionalValues[nextPositional] = part;
                  ++nextPositional;
               } else {
                  String name = part.substring(0, eqIndex).trim();
                  // A name containing a bracket means the equals sign belongs to link text, as in
                  // "[[a=b]]", so the whole part is positional.
                  if(name.contains("[") || name.contains("]")) {
                     positionalValues[nextPositional] = part;
                     ++nextPositional;
                  } else if(isDigits(name)) {
                     // "2=x" targets slot 1. Slots from the next sequential one up to the target
                     // are filled with "" so every slot below positionalCount holds a string;
                     // numbers outside 1 to 64 are dropped.
                     int slot = Integer.parseInt(name) - 1;
                     if(slot >= 0 && slot < 64) {
                        for(int k = nextPositional; k < slot; ++k) {
                           if(positionalValues[k] == null) {
                              positionalValues[k] = "";
                           }
                        }

                        // Only numbered values are trimmed here; sequential ones keep their spaces
                        // and the handlers trim them as they read.
                        String value = part.substring(eqIndex + 1).trim();
                        positionalValues[slot] = value;
                        if(slot + 1 > positionalCount) {
                           positionalCount = slot + 1;
                        }
                     }
                  } else {
                     this.namedParams.add(part);
                  }
               }

               // Reading stops after 63 sequential arguments, so sequential filling never reaches
               // the last slot of the array.
               if(nextPositional >= 63) {
                  break;
               }
            }

            // explicitly numbered arguments may reach past the sequential ones
            if(nextPositional > positionalCount) {
               positionalCount = nextPositional;
            }

            String redirectKey = templateKey;

            // Follows the redirect map from name to name until a name has no entry; every name
            // redirected away from is recorded in fallbackData, under its lock because the set may
            // be shared. With "A" mapped to "B" and no entry for "B", "A" is recorded and "B" is
            // rendered.
            while(true) {
               String next = (String)redirects.get(redirectKey);
               if(next == null) {
                  break;
               }

               // A null fallbackData simply skips the recording.
               if(fallbackData != null) {
                  synchronized(fallbackData) {
                     fallbackData.add(redirectKey);
                  }
               }

               redirectKey = next;
            }

            // The German, Spanish, Italian, Portuguese, Russian and default branches match this
            // decapitalized name; the French branch, "q" and the date keywords use redirectKey as
            // written, where case matters, so "t" and "T" differ.
            String section = decapitalize(redirectKey);
            byte languageCase = -1;
            // The hash switch only narrows the candidates and each case confirms with equals; any
            // other page language leaves languageCase at -1 and takes the default branch.
            switch(pageLang.hashCode()) {
            case 3201:
               if(pageLang.equals("de")) {
                  languageCase = 0;
               }
               break;
            case 3246:
               if(pageLang.equals("es")) {
                  languageCase = 1;
               }
               break;
            case 3276:
               if(pageLang.equals("fr")) {
                  languageCase = 2;
               }
               break;
            case 3371:
               if(pageLang.equals("it")) {
                  languageCase = 3;
               }
               break;
            case 3588:
               if(pageLang.equals("pt")) {
                  languageCase = 4;
               }
               break;
            case 3651:
               if(pageLang.equals("ru")) {
                  languageCase = 5;
               }
            }

            switch(languageCase) {
            case 0:
               byte germanCase = -1;
               // Same hash-then-equals pattern for the German template names; a name without a
               // case leaves germanCase at -1.
               switch(section.hashCode()) {
               case -2145699200:
                  if(section.equals("gegenwörter")) {
                     germanCase = 0;
                  }
                  break;
               case -2042547147:
                  if(section.equals("aussprache")) {
                     germanCase = 1;
                  }
                  break;
               case -1609791040:
                  if(section.equals("österr.")) {
                     germanCase = 2;
                  }
                  break;
               case -1482321908:
                  if(section.equals("übersetzungen")) {
                     germanCase = 3;
                  }
                  break;
               case -1477857271:
                  if(section.equals("lautschrift")) {
                     germanCase = 4;
                  }
                  break;
               case -1393706047:
                  if(section.equals("deutsch Substantiv Übersicht")) {
                     germanCase = 5;
                  }
                  break;
               case -1322163934:
                  if(section.equals("deutsch Adjektiv Übersicht")) {
                     germanCase = 6;
                  }
                  break;
               case -1214671219:
                  if(section.equals("deutsch Verb Übersicht")) {
                     germanCase = 7;
                  }
                  break;
               case -865705338:
                  if(section.equals("trans.")) {
                     germanCase = 8;
                  }
                  break;
               case -681278857:
                  if(section.equals("schweiz.")) {
                     germanCase = 9;
                  }
                  break;
               case -621625827:
                  if(section.equals("herkunft")) {
                     germanCase = 10;
                  }
                  break;
               case 108:
                  if(section.equals("l")) {
                     germanCase = 11;
                  }
                  break;
               case 252:
                  if(section.equals("ü")) {
                     germanCase = 12;
                  }
                  break;
               case 3207:
                  if(section.equals("dk")) {
                     germanCase = 13;
                  }
                  break;
               case 3241:
                  if(section.equals("en")) {
                     germanCase = 14;
                  }
                  break;
               case 3246:
                  if(section.equals("es")) {
                     germanCase = 15;
                  }
                  break;
               case 3271:
                  if(section.equals("fm")) {
                     germanCase = 16;
                  }
                  break;
               case 3276:
                  if(section.equals("fr")) {
                     germanCase = 17;
                  }
                  break;
               case 3371:
                  if(section.equals("it")) {
                     germanCase = 18;
                  }
                  break;
               case 3469:
                  if(section.equals("mZ")) {
                     germanCase = 19;
                  }
                  break;
               case 3481:
                  if(section.equals("mf")) {
                     germanCase = 20;
                  }
                  break;
               case 3588:
                  if(section.equals("pt")) {
                     germanCase = 21;
                  }
                  break;
               case 3651:
                  if(section.equals("ru")) {
                     germanCase = 22;
                  }
                  break;
               case 7928:
                  if(section.equals("üt")) {
                     germanCase = 23;
                  }
                  break;
               case 101602:
                  if(section.equals("fr.")) {
                     germanCase = 24;
                  }
                  break;
               case 103450:
                  if(section.equals("iPA")) {
                     germanCase = 25;
                  }
                  break;
               case 116451:
                  if(section.equals("va.")) {
                     germanCase = 26;
                  }
                  break;
               case 246012:
                  if(section.equals("üxx")) {
                     germanCase = 27;
                  }
                  break;
               case 3059496:
                  if(section.equals("conj")) {
                     germanCase = 28;
                  }
                  break;
               case 3168804:
                  if(section.equals("geh.")) {
                     germanCase = 29;
                  }
                  break;
               case 3176492:
                  if(section.equals("gmh.")) {
                     germanCase = 30;
                  }
                  break;
               case 3178414:
                  if(section.equals("goh.")) {
                     germanCase = 31;
                  }
                  break;
               case 3181142:
                  if(section.equals("grc.")) {
                     germanCase = 32;
                  }
                  break;
               case 3198477:
                  if(section.equals("hebr")) {
                     germanCase = 33;
                  }
                  break;
               case 3267911:
                  if(section.equals("kPl.")) {
                     germanCase = 34;
                  }
                  break;
               case 3271042:
                  if(section.equals("kSt.")) {
                     germanCase = 35;
                  }
                  break;
               case 3314287:
                  if(section.equals("lat.")) {
                     germanCase = 36;
                  }
                  break;
               case 3588141:
                  if(section.equals("ugs.")) {
                     germanCase = 37;
                  }
                  break;
               case 91525577:
                  if(section.equals("postposition")) {
                     germanCase = 38;
                  }
                  break;
               case 92929397:
                  if(section.equals("amer.")) {
                     germanCase = 39;
                  }
                  break;
               case 92964619:
                  if(section.equals("anker")) {
                     germanCase = 40;
                  }
                  break;
               case 93166550:
                  if(section.equals("audio")) {
                     germanCase = 41;
                  }
                  break;
               case 94005779:
                  if(section.equals("brit.")) {
                     germanCase = 42;
                  }
                  break;
               case 108391701:
                  if(section.equals("refl.")) {
                     germanCase = 43;
                  }
                  break;
               case 113811493:
                  if(section.equals("südd.")) {
                     germanCase = 44;
                  }
                  break;
               case 496715807:
                  if(section.equals("redewendungen")) {
                     germanCase = 45;
                  }
                  break;
               case 526215847:
                  if(section.equals("schachbrett")) {
                     germanCase = 46;
                  }
                  break;
               case 581910507:
                  if(section.equals("intrans.")) {
                     germanCase = 47;
                  }
                  break;
               case 990927736:
                  if(section.equals("beispiele")) {
                     germanCase = 48;
                  }
                  break;
               case 1088924244:
                  if(section.equals("bedeutungen")) {
                     germanCase = 49;
                  }
                  break;
               case 1411225243:
                  if(section.equals("qS Herkunft")) {
                     germanCase = 50;
                  }
                  break;
               case 1525425417:
                  if(section.equals("wortart")) {
                     germanCase = 51;
                  }
                  break;
               case 1828602826:
                  if(section.equals("synonyme")) {
                     germanCase = 52;
                  }
                  break;
               case 1839078145:
                  if(section.equals("worttrennung")) {
                     germanCase = 53;
                  }
                  break;
               case 1853041937:
                  if(section.equals("grammatische Merkmale")) {
                     germanCase = 54;
                  }
               }

               switch(germanCase) {
               case 0:
                  buffer.append("Gegenwörter");
                  break;
               case 1:
                  buffer.append("Aussprache");
                  break;
               case 2:
                  // Label templates print their fixed word in italics followed by the first
                  // argument, if any, through appendLabel.
                  appendLabel(this.buffer, positionalValues, positionalCount, "österreichisch");
                  break;
               case 3:
                  buffer.append("Übersetzungen");
                  break;
               case 4:
                  // The first argument is a phonetic transcription, shown in brackets.
                  if(positionalCount > 0) {
                     buffer.append("[").append(positionalValues[0].trim()).append("]");
                  }
                  break;
               case 5:
                  // The overview tables read their forms from the named arguments; positional ones
                  // are ignored.
                  appendDeclension(this.buffer, this.namedParams, expandLabel, floated);
                  break;
               case 6:
                  appendComparisonTable(word, this.buffer, this.namedParams, floated);
                  break;
               case 7:
                  appendConjugation(this.buffer, this.namedParams, expandLabel, floated);
                  break;
               case 8:
                  appendLabel(this.buffer, positionalValues, positionalCount, "transitiv");
                  break;
               case 9:
                  appendLabel(this.buffer, positionalValues, positionalCount, "schweizerisch");
                  break;
               case 10:
                  buffer.append("Herkunft");
                  break;
               case 11:
                  if(positionalCount > 0) {
                     appendLastWithoutHyphen(this.buffer, positionalValues, positionalCount);
                  }
                  break;
               case 12:
               case 23:
                  // "ü" and "üt" both print the second argument, at index 1.
                  if(positionalCount > 1) {
                     buffer.append(positionalValues[1].trim());
                  }
                  break;
               case 13:
                  if(positionalCount > 1) {
                     buffer.append("[[Determinativkompositum]] aus [[").append(positionalValues[0].trim()).append("]]");
                     // The test compares the untrimmed second argument, so " s" with a space is
                     // not taken as a linking element. When it matches and a third argument is given,
                     // that argument is read as the second component: "dk|Arbeit|s|Platz" gives
                     // "[[Determinativkompositum]] aus [[Arbeit]] und [[Platz]] mit dem
                     // [[Fugenelement]] -s".
                     if(positionalCount > 2 && (positionalValues[1].equals("en") || positionalValues[1].equals("er") || positionalValues[1].equals("s") || positionalValues[1].equals("n") || positionalValues[1].equals("o"))) {
                        buffer.append(" und [[").append(positionalValues[2].trim()).append("]]").append(" mit dem [[Fugenelement]] -").append(positionalValues[1].trim());
                     } else {
                        buffer.append(" und [[").append(positionalValues[1].trim()).append("]]");
                     }
                  }
                  break;
               case 14:
                  buffer.append("[[englisch]]");
                  break;
               case 15:
                  buffer.append("[[spanisch]]");
                  break;
               case 16:
                  buffer.append("<em>f, m</em>");
                  break;
               case 17:
               case 24:
                  buffer.append("[[französisch]]");
                  break;
               case 18:
                  buffer.append("[[italienisch]]");
                  break;
               case 19:
                  // With at least two arguments, the first is shown in brackets and every
                  // following one is written on its own line, each followed by "<br>".
                  if(positionalCount > 1) {
                     buffer.append("[").append(positionalValues[0].trim()).append("] ");

                     for(int i = 1; i < positionalCount; ++i) {
                        buffer.append(positionalValues[i].trim()).append("<br>");
                     }
                  }
                  break;
               case 20:
                  buffer.append("<em>m, f</em>");
                  break;
               case 21:
                  buffer.append("[[portugiesisch]]");
                  break;
               case 22:
                  buffer.append("[[russisch]]");
                  break;
               case 25:
                  buffer.append("[[IPA]]");
                  break;
               case 26:
                  appendLabel(this.buffer, positionalValues, positionalCount, "veraltet");
                  break;
               case 27:
                  if(positionalCount > 2) {
                     buffer.append(positionalValues[2].trim());
                  }
                  break;
               case 28:
                  if(positionalCount > 1) {
                     try {
                        // Everything after the first bar of the raw body is
                        // URL-encoded as the verb, including further bars and named arguments:
                        // "conj|gehen" gives "gehen", while "conj|a|b" gives "a%7Cb". UTF-8 is
                        // always available in Java, so the empty catch can only leave the link
                        // out.
                        String escapedVerb = URLEncoder.encode(templateBody.substring(templateBody.indexOf('|') + 1), "UTF-8");
                        buffer.append("<a class=\"softbtnline\" href=\"conj://de/").append(word).append("/").append(escapedVerb).append("\">Flexion</a>");
                     } catch (UnsupportedEncodingException e) {
                     }
                  }
                  break;
               case 29:
                  appendLabel(this.buffer, positionalValues, positionalCount, "gehoben");
                  break;
               case 30:
                  appendLabel(this.buffer, positionalValues, positionalCount, "mittelhochdeutsch");
                  break;
               case 31:
                  appendLabel(this.buffer, positionalValues, positionalCount, "althochdeutsch");
                  break;
               case 32:
                  appendLabel(this.buffer, positionalValues, positionalCount, "altgriechisch");
                  break;
               case 34:
                  appendLabel(this.buffer, positionalValues, positionalCount, "kein Plural");
                  break;
               case 35:
                  appendLabel(this.buffer, positionalValues, positionalCount, "keine Steigerung");
                  break;
               case 36:
                  appendLabel(this.buffer, positionalValues, positionalCount, "lateinisch");
                  break;
               case 37:
                  appendLabel(this.buffer, positionalValues, positionalCount, "umgangssprachlich");
                  break;
               case 38:
                  buffer.append("Postposition");
                  break;
               case 39:
                  appendLabel(this.buffer, positionalValues, positionalCount, "amerikanisch");
                  break;
               case 42:
                  appendLabel(this.buffer, positionalValues, positionalCount, "britisch");
                  break;
               case 43:
                  appendLabel(this.buffer, positionalValues, positionalCount, "reflexiv");
                  break;
               case 44:
                  appendLabel(this.buffer, positionalValues, positionalCount, "süddeutsch");
                  break;
               case 45:
                  buffer.append("Redewendungen");
                  break;
               case 47:
                  appendLabel(this.buffer, positionalValues, positionalCount, "intransitiv");
                  break;
               case 48:
                  buffer.append("Beispiele");
                  break;
               case 49:
                  buffer.append("Bedeutungen");
                  break;
               case 51:
                  if(positionalCount > 0) {
                     buffer.append(positionalValues[0].trim());
                  }
                  break;
               case 52:
                  buffer.append("Synonyme");
                  break;
               case 53:
                  buffer.append("Worttrennung");
                  break;
               case 54:
                  buffer.append("Grammatische Merkmale");
                  break;
               // These cases write nothing and fall through to return the empty buffer, which is
               // the same text that "audio" returns directly.
               case 33:
               case 40:
               case 46:
               case 50:
                  break;
               case 41:
                  return "";
               default:
                  // An unknown name renders a date keyword when it had no arguments at all;
                  // otherwise it is counted in unknownSections and dropped with null.
                  if(this.namedParams.size() == 0) {
                     if(positionalCount == 0) {
                        String redirect = resolveDateKeyword(redirectKey);
                        if(redirect != null) {
                           return redirect;
                        }
                     }
                  }

                  incrementCount(unknownSections, section);
                  return null;
               }
               break;
            case 1:
               // These derivation templates build fixed Spanish phrases from one or two arguments
               // and print nothing without arguments.
               if(section.equals("sustantivo de verbo")) {
                  if(positionalCount > 0) {
                     this.buffer.append("Acción o efecto de [[").append(positionalValues[0].trim()).append("]]");
                  }

                  if(positionalCount > 1) {
                     this.buffer.append(" o de [[").append(positionalValues[1].trim()).append("]]");
                  }
               } else if(section.equals("sustantivo de adjetivo")) {
                  if(positionalCount > 0) {
                     this.buffer.append("Condición o carácter de ").append(positionalValues[0].trim());
                  }
               } else if(section.equals("adjetivo de sustantivo")) {
                  if(positionalCount > 0) {
                     this.buffer.append("Propio de o relativo a ").append(positionalValues[0].trim());
                  }
               } else if(section.equals("adverbio de adjetivo")) {
                  if(positionalCount > 0) {
                     this.buffer.append("De un modo ").append(positionalValues[0].trim());
                  }
               } else if(section.equals("adverbio de sustantivo")) {
                  if(positionalCount > 0) {
                     this.buffer.append("Con ").append(positionalValues[0].trim());
                  }
               } else if(!section.startsWith("adjetivo") && !section.startsWith("verbo") && !section.startsWith("sustantivo") && !section.startsWith("adverbio") && !section.startsWith("conjunci") && !section.startsWith("preposici") && !section.startsWith("interjecci") && !section.equals("letra") && !section.startsWith("locución") && !section.startsWith("artículo") && !section.startsWith("sufijo") && !section.startsWith("prefijo")) {
                  // Reached only for names starting with none of the part-of-speech words; those
                  // are printed by the final else as a capitalized heading, so "sustantivo
                  // masculino" becomes "Sustantivo masculino".
                  if(section.startsWith("etimología")) {
                     appendEtymology(this.buffer, positionalValues, positionalCount, pageLang);
                  } else if(section.startsWith("pronunciación")) {
                     appendPronunciation(this.buffer, this.namedParams, positionalValues, positionalCount);
                  } else if(section.startsWith("relacionado")) {
                     if(positionalCount > 0) {
                        // The relation templates share appendUsageNotes with linking turned on,
                        // and print nothing without arguments.
                        appendUsageNotes("Relacionado", this.buffer, this.namedParams, positionalValues, positionalCount, true);
                     }
                  } else if(section.startsWith("variantes")) {
                     if(positionalCount > 0) {
                        appendUsageNotes("Variante", this.buffer, this.namedParams, positionalValues, positionalCount, true);
                     }
                  } else if(section.startsWith("parónimo")) {
                     if(positionalCount > 0) {
                        appendUsageNotes("Parónimo", this.buffer, this.namedParams, positionalValues, positionalCount, true);
                     }
                  } else if(section.startsWith("hiperónimo")) {
                     if(positionalCount > 0) {
                        appendUsageNotes("Hiperónimo", this.buffer, this.namedParams, positionalValues, positionalCount, true);
                     }
                  } else if(section.startsWith("derivad")) {
                     if(positionalCount > 0) {
                        appendUsageNotes("Derivado", this.buffer, this.namedParams, positionalValues, positionalCount, true);
                     }
                  } else if(section.startsWith("sinónimo")) {
                     if(positionalCount > 0) {
                        appendUsageNotes("Sinónimo", this.buffer, this.namedParams, positionalValues, positionalCount, true);
                     }
                  } else if(section.startsWith("antónimo")) {
                     if(positionalCount > 0) {
                        appendUsageNotes("Antónimo", this.buffer, this.namedParams, positionalValues, positionalCount, true);
                     }
                  } else if(section.startsWith("inflect.es.sust")) {
                     // Noun and adjective inflections return null when the helper does not handle
                     // the argument pattern.
                     if(!appendInflectionForms(iso, word, this.buffer, section, positionalValues, positionalCount, floated)) {
                        return null;
                     }
                  } else if(section.startsWith("inflect.es.adj")) {
                     if(!appendPluralForms(word, this.buffer, section, positionalValues, positionalCount, floated)) {
                        return null;
                     }
                  } else if(section.startsWith("es.v.conj")) {
                     // A body shorter than the offset below, such as the bare name, renders nothing.
                     if(templateBody.length() >= 10) {
                        try {
                           // Offset 10 is the length of "es.v.conj|"; quotes and square brackets
                           // are stripped before the rest is URL-encoded into the conjugation
                           // link.
                           String escapedVerb = URLEncoder.encode(templateBody.substring(10).replaceAll("['\\[\\]]", ""), "UTF-8");
                           this.buffer.append("<a class=\"softbtnline\" href=\"conj://es/").append(word).append("/").append(escapedVerb).append("\">mostrar</a>");
                        } catch (UnsupportedEncodingException e) {
                        }
                     }
                  } else {
                     byte spanishCase = -1;
                     switch(section.hashCode()) {
                     case -2128772726:
                        if(section.equals("gentilicio1")) {
                           spanishCase = 0;
                        }
                        break;
                     case -2128772725:
                        if(section.equals("gentilicio2")) {
                           spanishCase = 1;
                        }
                        break;
                     case -2128772724:
                        if(section.equals("gentilicio3")) {
                           spanishCase = 2;
                        }
                        break;
                     case -2127641027:
                        if(section.equals("forma participio")) {
                           spanishCase = 3;
                        }
                        break;
                     case -1720084794:
                        if(section.equals("ejemplo")) {
                           spanishCase = 4;
                        }
                        break;
                     case -1471722879:
                        if(section.equals("forma adjetivo 2")) {
                           spanishCase = 5;
                        }
                        break;
                     case -1368177122:
                        if(section.equals("superlativo")) {
                           spanishCase = 6;
                        }
                        break;
                     case -1329322765:
                        if(section.equals("f.adj2")) {
                           spanishCase = 7;
                        }
                        break;
                     case -1249574784:
                        if(section.equals("variante")) {
                           spanishCase = 8;
                        }
                        break;
                     case -1237888156:
                        if(section.equals("grafía")) {
                           spanishCase = 9;
                        }
                        break;
                     case -999304301:
                        if(section.equals("definición imprecisa")) {
                           spanishCase = 10;
                        }
                        break;
                     case -980376317:
                        if(section.equals("forma sustantivo plural")) {
                           spanishCase = 11;
                        }
                        break;
                     case -831914692:
                        if(section.equals("pron-graf")) {
                           spanishCase = 12;
                        }
                        break;
                     case -419691041:
                        if(section.equals("impropia")) {
                           spanishCase = 13;
                        }
                        break;
                     case -354260230:
                        if(section.equals("resaltar")) {
                           spanishCase = 14;
                        }
                        break;
                     case -328448426:
                        if(section.equals("diminutivo")) {
                           spanishCase = 15;
                        }
                        break;
                     case -309019905:
                        if(section.equals("definición impropia")) {
                           spanishCase = 16;
                        }
                        break;
                     case 108:
                        if(section.equals("l")) {
                           spanishCase = 17;
                        }
                        break;
                     case 3391:
                        if(section.equals("l+")) {
                           spanishCase = 18;
                        }
                        break;
                     case 3639:
                        if(section.equals("t+")) {
                           spanishCase = 19;
                        }
                        break;
                     case 99566:
                        if(section.equals("f.v")) {
                           spanishCase = 20;
                        }
                        break;
                     case 111089:
                        if(section.equals("plm")) {
                           spanishCase = 21;
                        }
                        break;
                     case 115608:
                        if(section.equals("ucf")) {
                           spanishCase = 22;
                        }
                        break;
                     case 116113:
                        if(section.equals("uso")) {
                           spanishCase = 23;
                        }
                        break;
                     case 1454835:
                        if(section.equals("-sub")) {
                           spanishCase = 24;
                        }
                        break;
                     case 3123731:
                        if(section.equals("etim")) {
                           spanishCase = 25;
                        }
                        break;
                     case 24755802:
                        if(section.equals("participio")) {
                           spanishCase = 26;
                        }
                        break;
                     case 93166550:
                        if(section.equals("audio")) {
                           spanishCase = 27;
                        }
                        break;
                     case 94842723:
                        if(section.equals("color")) {
                           spanishCase = 28;
                        }
                        break;
                     case 95681581:
                        if(section.equals("f.s.p")) {
                           spanishCase = 29;
                        }
                        break;
                     case 97618973:
                        if(section.equals("forma")) {
                           spanishCase = 30;
                        }
                        break;
                     case 116013664:
                        if(section.equals("véase")) {
                           spanishCase = 31;
                        }
                        break;
                     case 297149620:
                        if(section.equals("trad-véase")) {
                           spanishCase = 32;
                        }
                        break;
                     case 351540783:
                        if(section.equals("forma adjetivo")) {
                           spanishCase = 33;
                        }
                        break;
                     case 485519239:
                        if(section.equals("gentilicio")) {
                           spanishCase = 34;
                        }
                        break;
                     case 1312692097:
                        if(section.equals("forma sustantivo")) {
                           spanishCase = 35;
                        }
                        break;
                     case 1814122041:
                        if(section.equals("forma diminutivo")) {
                           spanishCase = 36;
                        }
                        break;
                     case 1939548285:
                        if(section.equals("gerundio")) {
                           spanishCase = 37;
                        }
                     }

                     switch(spanishCase) {
                     case 0:
                        if(positionalCount > 0) {
                           this.buffer.append("Originario, relativo a, o propio de ").append(positionalValues[0].trim());
                        }
                        break;
                     case 1:
                        if(positionalCount > 0) {
                           this.buffer.append("Persona originaria de ").append(positionalValues[0].trim());
                        }
                        break;
                     case 2:
                        if(positionalCount > 0) {
                           this.buffer.append("Mujer originaria de ").append(positionalValues[0].trim());
                        }
                        break;
                     case 3:
                        if(positionalCount > 0) {
                           // The participle source comes from a "v=" named argument, although this
                           // branch still needs a positional argument to run.
                           this.buffer.append("<em>Participio de</em> [[").append(getVersionValue(this.namedParams)).append("]]");
                        }
                        break;
                     case 4:
                        // "ejemplo" and "uso" call appendUsageNotes without a count check, so with
                        // no values they print just the heading.
                        appendUsageNotes("Ejemplo", this.buffer, this.namedParams, positionalValues, positionalCount, false);
                        break;
                     case 5:
                     case 7:
                        if(positionalCount > 0) {
                           appendGenderNumberForm(this.buffer, positionalValues, positionalCount);
                        }
                        break;
                     case 6:
                        if(positionalCount > 0) {
                           this.buffer.append("<em>Superlativo de</em> [[").append(firstNonEmpty(positionalValues, positionalCount)).append("]]");
                        }
                        break;
                     case 8:
                        if(positionalCount > 0) {
                           appendBracketedList("Variante de", this.buffer, positionalValues, positionalCount);
                        }
                        break;
                     case 9:
                        if(positionalCount > 0) {
                           appendBracketedList("Grafía alternativa de", this.buffer, positionalValues, positionalCount);
                        }
                        break;
                     case 10:
                        if(positionalCount > 0) {
                           this.buffer.append(positionalValues[0].trim());
                        }
                        break;
                     case 11:
                     case 29:
                        if(positionalCount > 0) {
                           this.buffer.append("<em>Forma del plural de</em> [[").append(firstNonEmpty(positionalValues, positionalCount)).append("]]");
                        }
                        break;
                     case 12:
                        appendPronunciationRow(this.buffer, this.namedParams, positionalValues, positionalCount, floated);
                        break;
                     case 13:
                     case 16:
                        if(positionalCount > 0) {
                           this.buffer.append("<em>").append(positionalValues[0].trim()).append("</em>");
                        }
                        break;
                     case 14:
                        if(positionalCount > 0) {
                           this.buffer.append("<b>").append(positionalValues[0].trim()).append("</b>");
                        }
                        break;
                     case 15:
                     case 36:
                        if(positionalCount > 0) {
                           this.buffer.append("<em>Diminutivo de</em> [[").append(firstNonEmpty(positionalValues, positionalCount)).append("]]");
                        }
                        break;
                     case 17:
                        if(positionalCount > 1) {
                           this.buffer.append("[[").append(positionalValues[1].trim()).append("]]");
                        }
                        break;
                     case 18:
                        if(positionalCount > 1) {
                           this.buffer.append("<em>").append(positionalValues[1].trim()).append("</em>");
                        }
                        break;
                     case 19:
                        if(positionalCount > 1) {
                           // "t+" prints the language name and the listed terms through
                           // appendLabeledHeader.
                           appendLabeledHeader(this.buffer, positionalValues, positionalCount);
                        }
                        break;
                     case 20:
                        if(positionalCount > 0) {
                           this.buffer.append("<em>Forma conjugada de</em> [[").append(firstNonEmpty(positionalValues, positionalCount)).append("]]");
                        }
                        break;
                     case 21:
                     case 22:
                        if(positionalCount > 0) {
                           // "plm" and "ucf" link the first argument with its first letter
                           // capitalized.
                           this.buffer.append("[[").append(capitalizeSpanish(positionalValues[0])).append("]]");
                        }
                        break;
                     case 23:
                        appendUsageNotes("Uso", this.buffer, this.namedParams, positionalValues, positionalCount, false);
                        break;
                     case 24:
                        if(positionalCount > 0) {
                           this.buffer.append("<sub>").append(positionalValues[0].trim()).append("</sub>");
                        }
                        break;
                     case 25:
                        if(positionalCount > 1) {
                           // "etim" needs both a language code and a word.
                           appendOriginOf(this.buffer, positionalValues, positionalCount, pageLang);
                        }
                        break;
                     case 26:
                        if(positionalCount > 0) {
                           this.buffer.append("<em>Participio de</em> [[").append(firstNonEmpty(positionalValues, positionalCount)).append("]]");
                        }
                        break;
                     case 27:
                        return "";
                     case 28:
                        if(positionalCount > 0) {
                           // The first argument is used as a CSS background colour for a small
                           // swatch.
                           this.buffer.append("<div style='width:48px;background:").append(positionalValues[0].trim()).append(";border:1px solid;'>&nbsp;</div>");
                        }
                        break;
                     case 30:
                        if(positionalCount > 1) {
                           appendItalicLink(this.buffer, positionalValues, positionalCount);
                        }
                        break;
                     case 31:
                     case 32:
                        if(positionalCount > 1) {
                           // "véase" and "trad-véase" print the first argument in brackets and
                           // link the second.
                           this.buffer.append("[").append(positionalValues[0].trim()).append("] <i><b>Véanse las traducciones en</b></i> «[[").append(positionalValues[1].trim()).append("]]»");
                        }
                        break;
                     case 33:
                        if(positionalCount > 0) {
                           appendForms(this.buffer, this.namedParams, positionalValues, positionalCount);
                        }
                        break;
                     case 34:
                        if(positionalCount > 0) {
                           this.buffer.append("Propio de, relativo a, o natural de ").append(positionalValues[0].trim());
                        }
                        break;
                     case 35:
                        if(positionalCount > 0) {
                           appendInflectionOf(this.buffer, this.namedParams, positionalValues, positionalCount);
                        }
                        break;
                     case 37:
                        if(positionalCount > 0) {
                           this.buffer.append("<em>Gerundio de</em> [[").append(positionalValues[0].trim()).append("]]");
                        }
                        break;
                     default:
                        if(this.namedParams.size() == 0 && positionalCount == 0) {
                           String fallback = resolveDateKeyword(redirectKey);
                           if(fallback != null) {
                              return fallback;
                           }
                        }

                        incrementCount(unknownSections, section);
                        return null;
                     }
                  }
               } else {
                  this.buffer.append(capitalizeSpanish(section));
               }
               break;
            case 2:
               // French templates are matched on redirectKey as written, without decapitalizing;
               // every name starting with "fr-accord" goes to buildAccordTable.
               if(redirectKey.startsWith("fr-accord")) {
                  if(!buildAccordTable(word, this.buffer, redirectKey, this.namedParams, positionalValues, positionalCount, expandLabel, floated)) {
                     return null;
                  }
               } else if(redirectKey.equals("Lang")) {
                  if(positionalCount > 1) {
                     // "Lang" prints the first non-empty argument after the language code.
                     this.buffer.append(firstNonEmptyFrom(positionalValues, positionalCount, 1));
                  }
               } else if(redirectKey.equals("t")) {
                  this.buffer.append("<em>transitif</em>");
               } else if(redirectKey.equals("T")) {
                  // "T" prints the French name of the language code in its first argument.
                  if(positionalCount > 0) {
                     this.buffer.append(frenchLanguageName(positionalValues[0]));
                  }
               } else {
                  byte frenchCase = -1;
                  switch(redirectKey.hashCode()) {
                  case -2105785768:
                     if(redirectKey.equals("déverbal sans suffixe")) {
                        frenchCase = 0;
                     }
                     break;
                  case -1600801759:
                     if(redirectKey.equals("variante de")) {
                        frenchCase = 1;
                     }
                     break;
                  case -1370859140:
                     if(redirectKey.equals("ex-rare")) {
                        frenchCase = 2;
                     }
                     break;
                  case -1354812109:
                     if(redirectKey.equals("compos")) {
                        frenchCase = 3;
                     }
                     break;
                  case -1319276690:
                     if(redirectKey.equals("exemple")) {
                        frenchCase = 4;
                     }
                     break;
                  case -1268055025:
                     if(redirectKey.equals("fr-rég")) {
                        frenchCase = 5;
                     }
                     break;
                  case -1117300805:
                     if(redirectKey.equals("en particulier")) {
                        frenchCase = 6;
                     }
                     break;
                  case -1109313874:
                     if(redirectKey.equals("petites capitales")) {
                        frenchCase = 7;
                     }
                     break;
                  case -1049667569:
                     if(redirectKey.equals("équiv-pour")) {
                        frenchCase = 8;
                     }
                     break;
                  case -1033308791:
                     if(redirectKey.equals("variante ortho de")) {
                        frenchCase = 9;
                     }
                     break;
                  case -934908956:
                     if(redirectKey.equals("recons")) {
                        frenchCase = 10;
                     }
                     break;
                  case -898635126:
                     if(redirectKey.equals("siècle")) {
                        frenchCase = 11;
                     }
                     break;
                  case -896505829:
                     if(redirectKey.equals("source")) {
                        frenchCase = 12;
                     }
                     break;
                  case -867264322:
                     if(redirectKey.equals("tr-dir")) {
                        frenchCase = 13;
                     }
                     break;
                  case -865717119:
                     if(redirectKey.equals("trad--")) {
                        frenchCase = 14;
                     }
                     break;
                  case -865715188:
                     if(redirectKey.equals("tradit")) {
                        frenchCase = 15;
                     }
                     break;
                  case -812890760:
                     if(redirectKey.equals("région")) {
                        frenchCase = 16;
                     }
                     break;
                  case -794420863:
                     if(redirectKey.equals("apocope")) {
                        frenchCase = 17;
                     }
                     break;
                  case -711375841:
                     if(redirectKey.equals("Polytonique")) {
                        frenchCase = 18;
                     }
                     break;
                  case -640863117:
                     if(redirectKey.equals("voir-conj")) {
                        frenchCase = 19;
                     }
                     break;
                  case -558771040:
                     if(redirectKey.equals("superlatif de")) {
                        frenchCase = 20;
                     }
                     break;
                  case -438971701:
                     if(redirectKey.equals("composé de")) {
                        frenchCase = 21;
                     }
                     break;
                  case -212601543:
                     if(redirectKey.equals("tr-indir")) {
                        frenchCase = 22;
                     }
                     break;
                  case 82:
                     if(redirectKey.equals("R")) {
                        frenchCase = 23;
                     }
                     break;
                  case 83:
                     if(redirectKey.equals("S")) {
                        frenchCase = 24;
                     }
                     break;
                  case 101:
                     if(redirectKey.equals("e")) {
                        frenchCase = 25;
                     }
                     break;
                  case 102:
                     if(redirectKey.equals("f")) {
                        frenchCase = 26;
                     }
                     break;
                  case 105:
                     if(redirectKey.equals("i")) {
                        frenchCase = 27;
                     }
                     break;
                  case 109:
                     if(redirectKey.equals("m")) {
                        frenchCase = 28;
                     }
                     break;
                  case 110:
                     if(redirectKey.equals("n")) {
                        frenchCase = 29;
                     }
                     break;
                  case 119:
                     if(redirectKey.equals("w")) {
                        frenchCase = 30;
                     }
                     break;
                  case 3171:
                     if(redirectKey.equals("cf")) {
                        frenchCase = 31;
                     }
                     break;
                  case 3445:
                     if(redirectKey.equals("la")) {
                        frenchCase = 32;
                     }
                     break;
                  case 3481:
                     if(redirectKey.equals("mf")) {
                        frenchCase = 33;
                     }
                     break;
                  case 3571:
                     if(redirectKey.equals("pc")) {
                        frenchCase = 34;
                     }
                     break;
                  case 3778:
                     if(redirectKey.equals("vx")) {
                        frenchCase = 35;
                     }
                     break;
                  case 3804:
                     if(redirectKey.equals("ws")) {
                        frenchCase = 36;
                     }
                     break;
                  case 102616:
                     if(redirectKey.equals("grc")) {
                        frenchCase = 37;
                     }
                     break;
                  case 2998738:
                     if(redirectKey.equals("angl")) {
                        frenchCase = 38;
                     }
                     break;
                  case 3059496:
                     if(redirectKey.equals("conj")) {
                        frenchCase = 39;
                     }
                     break;
                  case 3076014:
                     if(redirectKey.equals("date")) {
                        frenchCase = 40;
                     }
                     break;
                  case 3079408:
                     if(redirectKey.equals("deet")) {
                        frenchCase = 41;
                     }
                     break;
                  case 3321574:
                     if(redirectKey.equals("lien")) {
                        frenchCase = 42;
                     }
                     break;
                  case 3433459:
                     if(redirectKey.equals("part")) {
                        frenchCase = 43;
                     }
                     break;
                  case 3449664:
                     if(redirectKey.equals("prnl")) {
                        frenchCase = 44;
                     }
                     break;
                  case 3449697:
                     if(redirectKey.equals("pron")) {
                        frenchCase = 45;
                     }
                     break;
                  case 3493026:
                     if(redirectKey.equals("rare")) {
                        frenchCase = 46;
                     }
                     break;
                  case 3556460:
                     if(redirectKey.equals("term")) {
                        frenchCase = 47;
                     }
                     break;
                  case 7056638:
                     if(redirectKey.equals("étyl")) {
                        frenchCase = 48;
                     }
                     break;
                  case 15443721:
                     if(redirectKey.equals("lien pronominal")) {
                        frenchCase = 49;
                     }
                     break;
                  case 45126862:
                     if(redirectKey.equals("-trad")) {
                        frenchCase = 50;
                     }
                     break;
                  case 71756887:
                     if(redirectKey.equals("lexique")) {
                        frenchCase = 51;
                     }
                     break;
                  case 94669354:
                     if(redirectKey.equals("circa")) {
                        frenchCase = 52;
                     }
                     break;
                  case 97251759:
                     if(redirectKey.equals("fchim")) {
                        frenchCase = 53;
                     }
                     break;
                  case 97643263:
                     if(redirectKey.equals("fplur")) {
                        frenchCase = 54;
                     }
                     break;
                  case 97729525:
                     if(redirectKey.equals("fsing")) {
                        frenchCase = 55;
                     }
                     break;
                  case 100363234:
                     if(redirectKey.equals("invar")) {
                        frenchCase = 56;
                     }
                     break;
                  case 104107910:
                     if(redirectKey.equals("mplur")) {
                        frenchCase = 57;
                     }
                     break;
                  case 104194172:
                     if(redirectKey.equals("msing")) {
                        frenchCase = 58;
                     }
                     break;
                  case 106940715:
                     if(redirectKey.equals("pronl")) {
                        frenchCase = 59;
                     }
                     break;
                  case 107720119:
                     if(redirectKey.equals("méton")) {
                        frenchCase = 60;
                     }
                     break;
                  case 109429134:
                     if(redirectKey.equals("sic !")) {
                        frenchCase = 61;
                     }
                     break;
                  case 110620970:
                     if(redirectKey.equals("trad+")) {
                        frenchCase = 62;
                     }
                     break;
                  case 110620972:
                     if(redirectKey.equals("trad-")) {
                        frenchCase = 63;
                     }
                     break;
                  case 176393133:
                     if(redirectKey.equals("info lex")) {
                        frenchCase = 64;
                     }
                     break;
                  case 218755890:
                     if(redirectKey.equals("étylp")) {
                        frenchCase = 65;
                     }
                     break;
                  case 249133938:
                     if(redirectKey.equals("déverbal de")) {
                        frenchCase = 66;
                     }
                     break;
                  case 280527280:
                     if(redirectKey.equals("trad-début")) {
                        frenchCase = 67;
                     }
                     break;
                  case 449250478:
                     if(redirectKey.equals("anglicisme")) {
                        frenchCase = 68;
                     }
                     break;
                  case 453823730:
                     if(redirectKey.equals("vieilli")) {
                        frenchCase = 69;
                     }
                     break;
                  case 460460272:
                     if(redirectKey.equals("conjugaison")) {
                        frenchCase = 70;
                     }
                     break;
                  case 529333905:
                     if(redirectKey.equals("comparatif de")) {
                        frenchCase = 71;
                     }
                     break;
                  case 778392754:
                     if(redirectKey.equals("particulier")) {
                        frenchCase = 72;
                     }
                     break;
                  case 937763610:
                     if(redirectKey.equals("lien web")) {
                        frenchCase = 73;
                     }
                     break;
                  case 957757151:
                     if(redirectKey.equals("couleur")) {
                        frenchCase = 74;
                     }
                     break;
                  case 1005603575:
                     if(redirectKey.equals("ortho1990")) {
                        frenchCase = 75;
                     }
                     break;
                  case 1169834554:
                     if(redirectKey.equals("fr-rég-x")) {
                        frenchCase = 76;
                     }
                     break;
                  case 1283476951:
                     if(redirectKey.equals("abréviation de")) {
                        frenchCase = 77;
                     }
                     break;
                  case 1317978896:
                     if(redirectKey.equals("nom w pc")) {
                        frenchCase = 78;
                     }
                     break;
                  case 1670952843:
                     if(redirectKey.equals("au singulier uniquement")) {
                        frenchCase = 79;
                     }
                     break;
                  case 1733755215:
                     if(redirectKey.equals("prononciation")) {
                        frenchCase = 80;
                     }
                     break;
                  case 1875257743:
                     if(redirectKey.equals("pronominal")) {
                        frenchCase = 81;
                     }
                     break;
                  case 1968310538:
                     if(redirectKey.equals("dénominal de")) {
                        frenchCase = 82;
                     }
                  }

                  switch(frenchCase) {
                  case 0:
                     this.buffer.append("Déverbal sans suffixe");
                     // A "de=" named argument adds the source verb as a link.
                     if(this.namedParams.size() > 0) {
                        String param = getParamValue(this.namedParams, "de");
                        if(param != null) {
                           this.buffer.append(" de [[").append(param).append("]]");
                        }
                     }
                     break;
                  case 1:
                     if(positionalCount > 0) {
                        this.buffer.append("<em>Variante de</em> [[").append(positionalValues[0].trim()).append("]]");
                     }
                     break;
                  case 2:
                  case 46:
                     this.buffer.append("<em>(Rare)</em>");
                     break;
                  case 3:
                  case 21:
                     if(positionalCount > 0) {
                        // append returns this.buffer itself, so appendLinkedList writes into the
                        // same buffer.
                        StringBuilder composed = this.buffer.append("composé de ");
                        appendLinkedList(composed, positionalValues, positionalCount);
                     }
                     break;
                  case 4:
                     if(positionalCount > 0) {
                        this.buffer.append("<i>").append(firstNonEmpty(positionalValues, positionalCount)).append("</i>");
                        // A "source=" named parameter adds " —&#160;(source)" after the italic
                        // example.
                        String source = getParamValue(this.namedParams, "source");
                        if(source != null) {
                           this.buffer.append(" —&#160;(").append(source.trim()).append(")");
                        }
                     }
                     break;
                  case 5:
                     // "fr-rég" and "fr-rég-x" differ only in the default plural ending, "s" or
                     // "x".
                     if(!appendSimpleInflectionRow(word, this.buffer, this.namedParams, positionalValues, positionalCount, expandLabel, floated, false)) {
                        return null;
                     }
                     break;
                  case 6:
                  case 43:
                  case 72:
                     this.buffer.append("<em>(En particulier)</em>");
                     break;
                  case 7:
                  case 34:
                     // Small capitals are used only when there is exactly one argument.
                     if(positionalCount == 1) {
                        this.buffer.append("<span style=\"font-variant: small-caps\">").append(positionalValues[0].trim()).append("</span>");
                     }
                     break;
                  case 8:
                     if(!appendPourNote(word, this.buffer, positionalValues, positionalCount)) {
                        return null;
                     }
                     break;
                  case 9:
                     if(positionalCount > 0) {
                        this.buffer.append("<em>Variante orthographique de</em> [[").append(positionalValues[0].trim()).append("]]");
                     }
                     break;
                  case 10:
                     if(positionalCount > 0) {
                        // A first argument containing "=" is passed over in favour of the second.
                        if(!positionalValues[0].contains("=")) {
                           this.buffer.append("<em>").append(positionalValues[0].trim()).append("</em>");
                        } else if(positionalCount > 1) {
                           this.buffer.append("<em>").append(positionalValues[1].trim()).append("</em>");
                        }
                     }
                     break;
                  case 11:
                     if(positionalCount > 0) {
                        // "?" for an unknown century prints nothing; "XVI" prints
                        // "(<em>XVI<sup>e</sup> siècle</em>)".
                        if(!positionalValues[0].equals("?") && !positionalValues[0].contains("=")) {
                           this.buffer.append("(<em>").append(positionalValues[0].trim()).append("<sup>e</sup> siècle</em>)");
                        }
                     }
                     break;
                  case 12:
                     if(positionalCount > 0) {
                        appendParenthesized(this.buffer, positionalValues[0], floated, expandLabel);
                     }
                     break;
                  case 13:
                     this.buffer.append("<em>transitif direct</em>");
                     break;
                  case 14:
                  case 62:
                  case 63:
                     if(positionalCount > 1) {
                        appendSecondField(this.buffer, positionalValues, positionalCount);
                     }
                     break;
                  case 15:
                     this.buffer.append("<em>(orthographe traditionnelle)</em>");
                     break;
                  case 16:
                     // Without arguments a generic regional label is shown; otherwise the given
                     // region.
                     if(positionalCount == 0) {
                        this.buffer.append("<em>(Régionalisme)</em>");
                     } else {
                        this.buffer.append("<em>").append(positionalValues[0].trim()).append("</em>");
                     }
                     break;
                  case 17:
                     this.buffer.append("Apocope");
                     break;
                  case 18:
                  case 30:
                     if(positionalCount > 0) {
                        this.buffer.append(positionalValues[0].trim());
                     }
                     break;
                  case 19:
                     if(positionalCount > 0) {
                        this.buffer.append("(se conjugue → voir la conjugaison de [[").append(positionalValues[0].trim()).append("]])");
                     }
                     break;
                  case 20:
                     if(positionalCount > 0) {
                        this.buffer.append("<em>Superlatif de</em> [[").append(positionalValues[0].trim()).append("]]");
                     }
                     break;
                  case 22:
                     this.buffer.append("<em>transitif indirect</em>");
                     break;
                  case 23:
                     return "";
                  case 24:
                     // "S" with no argument prints "singulier"; otherwise it names the section
                     // through appendSectionTitle, with word deciding the locution labels.
                     if(positionalCount == 0) {
                        this.buffer.append("<em>singulier</em>");
                     } else {
                        appendSectionTitle(word, this.buffer, positionalValues, positionalCount);
                     }
                     break;
                  case 25:
                     // "e" is the ordinal superscript: "e" by default, or the given text.
                     if(positionalCount == 0) {
                        this.buffer.append("<sup>e</sup>");
                     } else {
                        this.buffer.append("<sup>").append(positionalValues[0].trim()).append("</sup>");
                     }
                     break;
                  case 26:
                     this.buffer.append("<em>féminin</em>");
                     break;
                  case 27:
                     this.buffer.append("<em>intransitif</em>");
                     break;
                  case 28:
                     this.buffer.append("<em>masculin</em>");
                     break;
                  case 29:
                     this.buffer.append("<em>neutre</em>");
                     break;
                  case 31:
                     // "cf" uses the page language as the local language, "voir" as its label and
                     // ", " between values.
                     appendInterwikiLinks(pageLang, "voir", this.buffer, this.namedParams, positionalValues, positionalCount, ", ", "lang");
                     break;
                  case 32:
                     this.buffer.append("latin");
                     break;
                  case 33:
                     this.buffer.append("<em>masculin et féminin identiques</em>");
                     break;
                  case 35:
                  case 69:
                     this.buffer.append("<em>(Vieilli)</em>");
                     break;
                  case 36:
                     // With one argument it is printed; with more, the second is printed instead.
                     if(positionalCount == 1) {
                        this.buffer.append(positionalValues[0].trim());
                     } else if(positionalCount > 1) {
                        this.buffer.append(positionalValues[1].trim());
                     }
                     break;
                  case 37:
                     this.buffer.append("grec ancien");
                     break;
                  case 38:
                  case 68:
                     this.buffer.append("<em>(Anglicisme)</em>");
                     break;
                  case 39:
                  case 70:
                     // Only exactly one argument, the verb, is URL-encoded into the conjugation
                     // link.
                     if(positionalCount == 1) {
                        try {
                           String escapedVerb = URLEncoder.encode(positionalValues[0], "UTF-8");
                           this.buffer.append("<span><a class=\"softbtnsmall\" href=\"conj://fr/").append(word).append("/").append(escapedVerb).append("\">conjugaison</a></span>");
                        } catch (UnsupportedEncodingException e) {
                        }
                     }
                     break;
                  case 40:
                     // A missing or empty date returns "" directly.
                     if(positionalCount <= 0 || positionalValues[0].isEmpty()) {
                        return "";
                     }

                     this.buffer.append("<em>(").append(positionalValues[0].trim()).append(")</em>");
                     break;
                  case 41:
                     if(positionalCount > 0) {
                        StringBuilder derived = this.buffer.append("De ");
                        appendLinkedList(derived, positionalValues, positionalCount);
                     }
                     break;
                  case 42:
                     // One argument is a local link; with two, the second is the link language and
                     // the first the target.
                     if(positionalCount == 1) {
                        this.buffer.append("[[").append(positionalValues[0].trim()).append("]]");
                     } else if(positionalCount > 1) {
                        appendLink(pageLang, this.buffer, positionalValues[1], positionalValues[0]);
                     }
                     break;
                  case 44:
                     this.buffer.append("<em>pronominal</em>");
                     break;
                  case 45:
                  case 80:
                     // The pronunciation is wrapped in backslashes inside a silence element.
                     if(positionalCount > 0 && !positionalValues[0].isEmpty()) {
                        this.buffer.append("<silence>\\").append(positionalValues[0].trim()).append("\\</silence>");
                     }
                     break;
                  case 47:
                     if(positionalCount > 0) {
                        this.buffer.append("<small>(<em>").append(positionalValues[0].trim()).append("</em>)</small>");
                     }
                     break;
                  case 48:
                  case 65:
                     if(positionalCount <= 0) {
                        break;
                     }

                     // Language name first, then the third argument in italics, or, when that is
                     // missing or empty, the value of the first named argument containing "mot=".
                     this.buffer.append(frenchLanguageName(positionalValues[0]));
                     if(positionalCount > 2 && !positionalValues[2].isEmpty()) {
                        this.buffer.append(" <em>").append(positionalValues[2].trim()).append("</em>");
                        break;
                     }

                     Iterator paramIterator = this.namedParams.iterator();

                     String part;
                     while(paramIterator.hasNext()) {
                        part = (String)paramIterator.next();
                        if(part.contains("mot=")) {
                           this.buffer.append(" <em>").append(part.replace("mot=", "").trim()).append("</em>");
                           break;
                        }
                     }
                     break;
                  case 49:
                     this.buffer.append("(<em>pronominal : ");
                     // Any positional argument selects the elided "s’", otherwise "se ". word
                     // follows after the closing tag: with word "laver" and no arguments, the
                     // result is "(<em>pronominal : se </em>laver)".
                     if(positionalCount > 0) {
                        this.buffer.append("s’");
                     } else {
                        this.buffer.append("se ");
                     }

                     this.buffer.append("</em>").append(word).append(")");
                     break;
                  case 50:
                     this.buffer.append("traductions");
                     break;
                  case 51:
                  case 64:
                     if(positionalCount > 0) {
                        this.buffer.append("<em>(").append(positionalValues[0].trim()).append(")</em>");
                     }
                     break;
                  case 52:
                     if(positionalCount > 0) {
                        this.buffer.append("([[ca.]] ").append(positionalValues[0].trim()).append(")");
                     }
                     break;
                  case 53:
                     if(positionalCount > 0) {
                        this.buffer.append(buildSubscriptedParts(positionalValues, positionalCount));
                     }
                     break;
                  case 54:
                     this.buffer.append("<em>féminin pluriel</em>");
                     break;
                  case 55:
                     this.buffer.append("<em>féminin singulier</em>");
                     break;
                  case 56:
                     this.buffer.append("<em>invariable</em>");
                     break;
                  case 57:
                     this.buffer.append("<em>masculin pluriel</em>");
                     break;
                  case 58:
                     this.buffer.append("<em>masculin singulier</em>");
                     break;
                  case 59:
                  case 81:
                     this.buffer.append("<em>(pronominal)</em>");
                     break;
                  case 60:
                     this.buffer.append("<em>(Par métonymie)</em>");
                     break;
                  case 61:
                     this.buffer.append(" ");
                     break;
                  case 66:
                     if(positionalCount > 0) {
                        this.buffer.append("Déverbal de [[").append(positionalValues[0].trim()).append("]]");
                     }
                     break;
                  case 67:
                     this.buffer.append("traductions");
                     if(positionalCount > 0) {
                        // "trad-début" prints "traductions" and, with an argument, "|" and its
                        // label.
                        this.buffer.append("|").append(positionalValues[0].trim());
                     }
                     break;
                  case 71:
                     if(positionalCount > 0) {
                        this.buffer.append("<em>Comparatif de</em> [[").append(positionalValues[0].trim()).append("]]");
                     }
                     break;
                  case 73:
                     // Needs at least two named arguments; the text after "titre=" in the first
                     // such entry is printed.
                     if(this.namedParams.size() <= 1) {
                        break;
                     }

                     Iterator titleIterator = this.namedParams.iterator();

                     while(titleIterator.hasNext()) {
                        String title = (String)titleIterator.next();
                        if(title.startsWith("titre=")) {
                           this.buffer.append(title.substring(6));
                           break;
                        }
                     }
                     break;
                  case 74:
                     // The colour is used as background, as text colour and as the visible text.
                     if(positionalCount > 0) {
                        this.buffer.append("<span style='width:48px;background:").append(positionalValues[0].trim()).append(";color:").append(positionalValues[0].trim()).append(";border:1px solid #888888;'>").append(positionalValues[0].trim()).append("</span>");
                     }
                     break;
                  case 75:
                     this.buffer.append("<em>(orthographe rectifiée de 1990)</em>");
                     break;
                  case 76:
                     if(!appendSimpleInflectionRow(word, this.buffer, this.namedParams, positionalValues, positionalCount, expandLabel, floated, true)) {
                        return null;
                     }
                     break;
                  case 77:
                     if(positionalCount == 1) {
                        this.buffer.append("<em>Abréviation de</em> [[").append(positionalValues[0].trim()).append("]]");
                     } else if(positionalCount > 1) {
                        this.buffer.append("<em>Abréviation de</em> [[").append(positionalValues[0].trim()).append("]]");
                     }
                     break;
                  case 78:
                     if(positionalCount > 1) {
                        // Joins the first two arguments with a space.
                        this.buffer.append(positionalValues[0].trim()).append(" ").append(positionalValues[1].trim());
                     }
                     break;
                  case 79:
                     this.buffer.append("<em>au singulier uniquement</em>");
                     break;
                  case 82:
                     if(positionalCount > 0) {
                        this.buffer.append("Dénominal de [[").append(firstNonEmpty(positionalValues, positionalCount)).append("]]");
                     }
                     break;
                  default:
                     if(this.namedParams.size() == 0) {
                        if(positionalCount == 0) {
                           String fallback = resolveDateKeyword(redirectKey);
                           if(fallback != null) {
                              return fallback;
                           }
                        }
                     }

                     incrementCount(unknownSections, redirectKey);
                     return null;
                  }
               }
               break;
            case 3:
               byte italianCase = -1;
               switch(section.hashCode()) {
               case -1724158417:
                  if(section.equals("transitivo")) {
                     italianCase = 0;
                  }
                  break;
               case -1151528684:
                  if(section.equals("intransitivo")) {
                     italianCase = 1;
                  }
                  break;
               case -1040126124:
                  if(section.equals("noetim")) {
                     italianCase = 2;
                  }
                  break;
               case 3582:
                  if(section.equals("pn")) {
                     italianCase = 3;
                  }
                  break;
               case 3758:
                  if(section.equals("vd")) {
                     italianCase = 4;
                  }
                  break;
               case 103450:
                  if(section.equals("iPA")) {
                     italianCase = 5;
                  }
                  break;
               case 115029:
                  if(section.equals("top")) {
                     italianCase = 6;
                  }
                  break;
               case 2325364:
                  if(section.equals("etim-link")) {
                     italianCase = 7;
                  }
                  break;
               case 3059496:
                  if(section.equals("conj")) {
                     italianCase = 8;
                  }
                  break;
               case 3237475:
                  if(section.equals("intr")) {
                     italianCase = 9;
                  }
                  break;
               case 3552126:
                  if(section.equals("tabs")) {
                     italianCase = 10;
                  }
                  break;
               case 3556460:
                  if(section.equals("term")) {
                     italianCase = 11;
                  }
                  break;
               case 102977462:
                  if(section.equals("linkp")) {
                     italianCase = 12;
                  }
                  break;
               case 104993444:
                  if(section.equals("nodef")) {
                     italianCase = 13;
                  }
                  break;
               case 105006898:
                  if(section.equals("noref")) {
                     italianCase = 14;
                  }
                  break;
               case 107953788:
                  if(section.equals("quote")) {
                     italianCase = 15;
                  }
                  break;
               case 110137034:
                  if(section.equals("taxon")) {
                     italianCase = 16;
                  }
                  break;
               case 110620976:
                  if(section.equals("trad1")) {
                     italianCase = 17;
                  }
                  break;
               case 110621352:
                  if(section.equals("trans")) {
                     italianCase = 18;
                  }
                  break;
               case 949546796:
                  if(section.equals("coloreN")) {
                     italianCase = 19;
                  }
               }

               switch(italianCase) {
               case 0:
               case 18:
                  this.buffer.append("<em>[[Transitivo]]</em>");
                  break;
               case 1:
               case 9:
                  this.buffer.append("<em>[[Intransitivo]]</em>");
                  break;
               case 2:
                  return "";
               case 3:
                  // "pn" prints word in bold followed by a space and ignores all arguments.
                  this.buffer.append("<b>").append(word).append("</b> ");
                  break;
               case 4:
               case 7:
                  if(positionalCount > 1) {
                     // With two arguments an anchor with the "wi:" scheme targets the first and
                     // shows the second; one argument becomes a plain link.
                     this.buffer.append("vedi <a href=\"").append("wi:").append(positionalValues[0].trim()).append("\">").append(positionalValues[1].trim()).append("</a>");
                  } else if(positionalCount == 1) {
                     this.buffer.append("vedi [[").append(positionalValues[0].trim()).append("]]");
                  }
                  break;
               case 5:
                  if(positionalCount > 0) {
                     this.buffer.append("<small>([[IPA]])</small>: ");
                     // "iPA" prints every argument through appendThesaurusList, starting at index
                     // 0.
                     appendThesaurusList(this.buffer, positionalValues, positionalCount, 0);
                  }
                  break;
               case 6:
               case 17:
                  // "top" and "trad1" print "traduzione" and, with an argument, "|" and its label.
                  this.buffer.append("traduzione");
                  if(positionalCount > 0) {
                     this.buffer.append("|").append(positionalValues[0].trim());
                  }
                  break;
               case 8:
                  if(positionalCount > 1) {
                     try {
                        // As in the German branch, everything after the first bar of the raw body
                        // is URL-encoded into the link.
                        String escapedVerb = URLEncoder.encode(templateBody.substring(templateBody.indexOf('|') + 1), "UTF-8");
                        this.buffer.append("<a class=\"softbtnline\" href=\"conj://it/").append(word).append("/").append(escapedVerb).append("\">coniugazione</a>");
                     } catch (UnsupportedEncodingException e) {
                     }
                  }
                  break;
               case 10:
                  // partCount is at least one here, so the table is built whenever "tabs" is
                  // reached, with empty gender rows left out.
                  if(partCount > 0) {
                     appendItalianGenderTable(this.buffer, this.namedParams, positionalValues, positionalCount, floated);
                  }
                  break;
               case 11:
                  if(positionalCount > 0) {
                     this.buffer.append("<small>(<em>").append(positionalValues[0].trim()).append("</em>)</small>");
                  }
                  break;
               case 12:
                  if(positionalCount > 0) {
                     this.buffer.append("(<em>pl:</em> ").append(positionalValues[0].trim()).append(")");
                  }
                  break;
               case 13:
                  // The note links to a page named by word.
                  this.buffer.append("definizione mancante; se vuoi, <a href=\"http://it.wiktionary.org/wiki/").append(word).append("\">aggiungila</a> tu");
                  break;
               case 14:
                  this.buffer.append("riferimento mancante; se vuoi, <a href=\"http://it.wiktionary.org/wiki/").append(word).append("\">aggiungilo</a> tu");
                  break;
               case 15:
                  if(positionalCount > 1) {
                     this.buffer.append("«").append(positionalValues[0].trim()).append("» (").append(positionalValues[1].trim()).append(")");
                  }
                  break;
               case 16:
                  if(positionalCount > 0) {
                     this.buffer.append("<em>classificazione scientifica:</em> <b>").append(positionalValues[0].trim()).append("</b>");
                  }
                  break;
               case 19:
                  if(positionalCount > 0) {
                     // The colour becomes the background of a one-cell table.
                     this.buffer.append("<table border=\"0\"><tr><td width=\"80\" bgcolor=\"").append(positionalValues[0].trim()).append("\" style=\"border: 1px solid #000000;\">&#160;</td></tr></table>");
                  }
                  break;
               default:
                  if(this.namedParams.size() == 0) {
                     if(positionalCount == 0) {
                        String fallback = resolveDateKeyword(redirectKey);
                        if(fallback != null) {
                           return fallback;
                        }
                     }
                  }

                  incrementCount(unknownSections, section);
                  return null;
               }
               break;
            case 4:
               // Every name starting with "conj.pt" comes here: the link is written only when
               // Conjugator.isValid accepts the call, and the whole raw body is URL-encoded.
               if(section.startsWith("conj.pt")) {
                  try {
                     // Conjugator.isValid gets the page language, word and the whole body.
                     if(Conjugator.isValid(pageLang, word, templateBody)) {
                        String escapedVerb = URLEncoder.encode(templateBody, "UTF-8");
                        this.buffer.append("<a class=\"softbtnline\" href=\"conj://pt/").append(word).append("/").append(escapedVerb).append("\">expandir</a>");
                     }
                  } catch (UnsupportedEncodingException e) {
                  }
               } else {
                  byte portugueseCase = -1;
                  switch(section.hashCode()) {
                  case -1294158567:
                     if(section.equals("escopo")) {
                        portugueseCase = 0;
                     }
                     break;
                  case -1293058314:
                     if(section.equals("etimo2")) {
                        portugueseCase = 1;
                     }
                     break;
                  case -1237654151:
                     if(section.equals("grifar")) {
                        portugueseCase = 2;
                     }
                     break;
                  case -1146860035:
                     if(section.equals("gramática")) {
                        portugueseCase = 3;
                     }
                     break;
                  case -1126683113:
                     if(section.equals("gênero")) {
                        portugueseCase = 4;
                     }
                     break;
                  case -1067367133:
                     if(section.equals("tradini")) {
                        portugueseCase = 5;
                     }
                     break;
                  case -985163900:
                     if(section.equals("plural")) {
                        portugueseCase = 6;
                     }
                     break;
                  case -908367982:
                     if(section.equals("oxítona")) {
                        portugueseCase = 7;
                     }
                     break;
                  case -792927281:
                     if(section.equals("partpas")) {
                        portugueseCase = 8;
                     }
                     break;
                  case -775058407:
                     if(section.equals("flex.pt")) {
                        portugueseCase = 9;
                     }
                     break;
                  case -756724339:
                     if(section.equals("xlatio")) {
                        portugueseCase = 10;
                     }
                     break;
                  case -717999675:
                     if(section.equals("barra de cor")) {
                        portugueseCase = 11;
                     }
                     break;
                  case -620493640:
                     if(section.equals("link preto")) {
                        portugueseCase = 12;
                     }
                     break;
                  case -585998477:
                     if(section.equals("llietimo")) {
                        portugueseCase = 13;
                     }
                     break;
                  case -570519096:
                     if(section.equals("peçodef")) {
                        portugueseCase = 14;
                     }
                     break;
                  case 103:
                     if(section.equals("g")) {
                        portugueseCase = 15;
                     }
                     break;
                  case 116:
                     if(section.equals("t")) {
                        portugueseCase = 16;
                     }
                     break;
                  case 3456:
                     if(section.equals("ll")) {
                        portugueseCase = 17;
                     }
                     break;
                  case 3492:
                     if(section.equals("mq")) {
                        portugueseCase = 18;
                     }
                     break;
                  case 3639:
                     if(section.equals("t+")) {
                        portugueseCase = 19;
                     }
                     break;
                  case 95460:
                     if(section.equals("aFI")) {
                        portugueseCase = 20;
                     }
                     break;
                  case 100766:
                     if(section.equals("etm")) {
                        portugueseCase = 21;
                     }
                     break;
                  case 101262:
                     if(section.equals("fem")) {
                        portugueseCase = 22;
                     }
                     break;
                  case 102228:
                     if(section.equals("ger")) {
                        portugueseCase = 23;
                     }
                     break;
                  case 108225:
                     if(section.equals("o/a")) {
                        portugueseCase = 24;
                     }
                     break;
                  case 3059506:
                     if(section.equals("cont")) {
                        portugueseCase = 25;
                     }
                     break;
                  case 3265245:
                     if(section.equals("l.s.")) {
                        portugueseCase = 26;
                     }
                     break;
                  case 3375763:
                     if(section.equals("oESP")) {
                        portugueseCase = 27;
                     }
                     break;
                  case 3405447:
                     if(section.equals("pEPB")) {
                        portugueseCase = 28;
                     }
                     break;
                  case 3568417:
                     if(section.equals("trad")) {
                        portugueseCase = 29;
                     }
                     break;
                  case 96835772:
                     if(section.equals("etimo")) {
                        portugueseCase = 30;
                     }
                     break;
                  case 97316362:
                     if(section.equals("fempl")) {
                        portugueseCase = 31;
                     }
                     break;
                  case 99405994:
                     if(section.equals("grifar.Palavra")) {
                        portugueseCase = 32;
                     }
                     break;
                  case 110620972:
                     if(section.equals("trad-")) {
                        portugueseCase = 33;
                     }
                     break;
                  case 439414737:
                     if(section.equals("paroxítona")) {
                        portugueseCase = 34;
                     }
                     break;
                  case 951180875:
                     if(section.equals("conj/pt")) {
                        portugueseCase = 35;
                     }
                     break;
                  case 1123054135:
                     if(section.equals("link opcional")) {
                        portugueseCase = 36;
                     }
                     break;
                  case 1539820500:
                     if(section.equals("rubrica")) {
                        portugueseCase = 37;
                     }
                     break;
                  case 1643614205:
                     if(section.equals("escopoCat")) {
                        portugueseCase = 38;
                     }
                     break;
                  case 1643632056:
                     if(section.equals("escopoUso")) {
                        portugueseCase = 39;
                     }
                     break;
                  case 2026314683:
                     if(section.equals("link idioma")) {
                        portugueseCase = 40;
                     }
                  }

                  switch(portugueseCase) {
                  case 0:
                  case 38:
                  case 39:
                     if(positionalCount > 0) {
                        // "escopo", "escopoCat" and "escopoUso" print the first parameter longer
                        // than two characters in parentheses.
                        appendParenthesizedField(this.buffer, positionalValues, positionalCount);
                     }
                     break;
                  case 1:
                  case 13:
                     if(positionalCount > 1) {
                        // Etymology line: the linked Portuguese language name, then the word
                        // between doubled single quotes, linked through appendLink.
                        buffer.append("Do [[").append(portugueseLanguageName(positionalValues[0]));
                        buffer.append("]] ''");
                        appendLink(pageLang, this.buffer, positionalValues[0], positionalValues[1]);
                        buffer.append("''");
                     }
                     break;
                  case 2:
                  case 12:
                  case 20:
                  case 32:
                  case 36:
                     if(positionalCount > 0) {
                        this.buffer.append(positionalValues[0].trim());
                     }
                     break;
                  case 3:
                  case 4:
                  case 15:
                  case 37:
                     if(positionalCount > 0) {
                        // Grammar templates expand their abbreviations through
                        // appendGrammaticalLabels.
                        appendGrammaticalLabels(this.buffer, positionalValues, positionalCount);
                     }
                     break;
                  case 5:
                     this.buffer.append("Tradução");
                     if(positionalCount > 0) {
                        this.buffer.append("|").append(positionalValues[0].trim());
                     }
                     break;
                  case 6:
                     if(positionalCount > 0) {
                        this.buffer.append("plural de [[").append(positionalValues[0].trim()).append("]]");
                     }
                     break;
                  case 7:
                  case 34:
                     if(positionalCount > 0) {
                        // Syllable templates join the arguments with "." inside a silence element.
                        appendSilencedList(null, this.buffer, positionalValues, positionalCount, ".", false);
                     }
                     break;
                  case 8:
                     if(positionalCount > 0) {
                        this.buffer.append("particípio passado de [[").append(positionalValues[0].trim()).append("]]");
                     }
                     break;
                  case 9:
                     if(this.namedParams.size() > 0 || positionalCount > 0) {
                        // "flex.pt" runs when there is any argument; an unrecognized named key in
                        // appendGenderPluralTable drops the template.
                        if(!appendGenderPluralTable(this.buffer, this.namedParams, positionalValues, positionalCount, floated)) {
                           return null;
                        }
                     }
                     break;
                  case 10:
                  case 16:
                  case 19:
                  case 29:
                  case 33:
                     if(positionalCount > 0) {
                        // The decapitalized name is passed as the category that appendTranslation
                        // switches on.
                        appendTranslation(this.buffer, section, positionalValues, positionalCount);
                     }
                     break;
                  case 11:
                     if(positionalCount > 0) {
                        this.buffer.append("<span style='width:48px;background:").append(positionalValues[0].trim()).append(";color:").append(positionalValues[0].trim()).append(";border:1px solid #888888;'>").append(positionalValues[0].trim()).append("</span>");
                     }
                     break;
                  case 14:
                     this.buffer.append("uma definição se faz em falta aqui, se puder, <a href=\"http://pt.wiktionary.org/wiki/").append(word).append("\">adicione-a</a>, obrigado.");
                     break;
                  case 17:
                  case 40:
                     if(positionalCount > 1) {
                        // With two arguments the second is the language of an interwiki link to
                        // the first.
                        this.buffer.append("[[:").append(positionalValues[1].trim()).append(":").append(positionalValues[0].trim()).append("]]");
                     } else if(positionalCount == 1) {
                        this.buffer.append("[[").append(positionalValues[0].trim()).append("]]");
                     }
                     break;
                  case 18:
                     if(positionalCount > 0) {
                        this.buffer.append("o mesmo que [[").append(positionalValues[0].trim()).append("]]");
                     }
                     break;
                  case 21:
                     if(positionalCount > 0) {
                        this.buffer.append(portugueseLanguageName(positionalValues[0]));
                     }
                     break;
                  case 22:
                     if(positionalCount > 0) {
                        this.buffer.append("feminino de [[").append(positionalValues[0].trim()).append("]]");
                     }
                     break;
                  case 23:
                     if(positionalCount > 0) {
                        this.buffer.append("gerúndio do verbo [[").append(positionalValues[0].trim()).append("]]");
                     }
                     break;
                  case 24:
                     if(positionalCount > 1) {
                        // "o/a" joins two arguments, or adds "a" to a single one: ["menin", "o"]
                        // gives "menino" and ["menin"] gives "menina".
                        this.buffer.append(positionalValues[0].trim()).append(positionalValues[1].trim());
                     }

                     if(positionalCount == 1) {
                        this.buffer.append(positionalValues[0].trim()).append("a");
                     }
                     break;
                  case 25:
                     if(positionalCount == 1) {
                        // "cont" ends the current list item and opens a new one numbered by the
                        // argument.
                        this.buffer.append("</li><li value=\"").append(positionalValues[0].trim()).append("\">");
                     }
                     break;
                  case 26:
                     if(positionalCount > 0) {
                        this.buffer.append("[[").append(positionalValues[0].trim()).append("]]");
                     }
                     break;
                  case 27:
                     if(positionalCount == 3) {
                        // Exactly three arguments are printed in reverse order inside a fixed
                        // citation note.
                        this.buffer.append("(notícia do jornal <em>O Estado de São Paulo</em> de ").append(positionalValues[2].trim()).append(" de ").append(positionalValues[1].trim()).append(" de ").append(positionalValues[0].trim()).append(")");
                     }
                     break;
                  case 28:
                     // Two arguments are joined with "/"; with three, a first argument containing
                     // "inline=" is skipped.
                     if(positionalCount == 2) {
                        this.buffer.append(positionalValues[0].trim()).append("/").append(positionalValues[1].trim());
                     } else if(positionalCount == 3) {
                        if(positionalValues[0].contains("inline=")) {
                           this.buffer.append(positionalValues[1].trim()).append("/").append(positionalValues[2].trim());
                        } else {
                           this.buffer.append(positionalValues[0].trim()).append("/").append(positionalValues[1].trim());
                        }
                     }
                     break;
                  case 30:
                     if(positionalCount > 1) {
                        this.buffer.append("<em>");
                        appendLink(pageLang, this.buffer, positionalValues[0], positionalValues[1]);
                        this.buffer.append("</em>");
                     }
                     break;
                  case 31:
                     if(positionalCount > 0) {
                        this.buffer.append("feminino plural de [[").append(positionalValues[0].trim()).append("]]");
                     }
                     break;
                  case 35:
                     if(positionalCount > 0) {
                        try {
                           // The text after the first bar of the raw body is both checked by
                           // Conjugator.isValid and URL-encoded into the link.
                           String verb = templateBody.substring(templateBody.indexOf('|') + 1);
                           if(Conjugator.isValid(pageLang, word, verb)) {
                              String encoded = URLEncoder.encode(verb, "UTF-8");
                              this.buffer.append("<a class=\"softbtnline\" href=\"conj://pt/").append(word).append("/").append(encoded).append("\">expandir</a>");
                           }
                        } catch (UnsupportedEncodingException e) {
                        }
                     }
                     break;
                  default:
                     if(this.namedParams.size() == 0) {
                        if(positionalCount == 0) {
                           String fallback = resolveDateKeyword(redirectKey);
                           if(fallback != null) {
                              return fallback;
                           }
                        }
                     }

                     incrementCount(unknownSections, section);
                     return null;
                  }
               }
               break;
            case 5:
               if(!section.equals("перев-блок") && !section.equals("tradu")) {
                  if(section.equals("соотн.")) {
                     // Fixed phrase followed by a link to the first argument.
                     if(positionalCount > 0) {
                        this.buffer.append("связанный, соотносящийся по значению с существительным [[").append(positionalValues[0].trim()).append("]]");
                     }
                  } else if(section.equals("пример")) {
                     // An example comes from the first argument or, without one, from the "текст"
                     // named argument, after a diamond bullet.
                     if(positionalCount > 0) {
                        this.buffer.append("&#9670;&nbsp;").append(positionalValues[0].trim());
                     } else if(this.namedParams.size() > 0) {
                        String example = getParamValue(this.namedParams, "текст");
                        if(example != null) {
                           this.buffer.append("&#9670;&nbsp;").append(example);
                        }
                     }
                  } else if(!section.equals("transcription-ru") && !section.equals("transcriptions-ru")) {
                     if(section.equals("морфо-ru")) {
                        // The word-formation template returns its own string, or null when
                        // buildRussianWordForm rejects the arguments; buffer is not used.
                        return buildRussianWordForm(this.namedParams, positionalValues, positionalCount);
                     }

                     // Part-of-speech table templates are dropped with null, as are the
                     // transcription templates above.
                     if(!section.startsWith("гл") && !section.startsWith("гл xx") && !section.startsWith("прич") && !section.startsWith("прил") && !section.startsWith("сущ") && !section.startsWith("сущ xx")) {
                        if(section.equals("t")) {
                           if(positionalCount > 1) {
                              appendSecondFieldPlain(this.buffer, positionalValues, positionalCount);
                           }
                        } else if(!section.equals("семантика")) {
                           // Reached for any name other than "семантика", which renders nothing.
                           if(this.namedParams.size() == 0) {
                              if(positionalCount == 0) {
                                 String redirect = resolveDateKeyword(redirectKey);
                                 if(redirect != null) {
                                    return redirect;
                                 }
                              }
                           }

                           incrementCount(unknownSections, section);
                           return null;
                        }
                     } else {
                        return null;
                     }
                  } else {
                     return null;
                  }
               } else {
                  appendNotesList(this.buffer, this.namedParams, positionalValues, positionalCount);
               }
               break;
            default:
               // English-style template names are tested in order, so specific names must come
               // before general tests such as startsWith("quote-") and endsWith(" of").
               if(section.equals("term")) {
                  if(positionalCount > 0) {
                     this.buffer.append("<em>").append(firstNonEmpty(positionalValues, positionalCount)).append("</em>");
                  }
               } else if(section.equals("surname")) {
                  this.buffer.append("<em>[[Surname]]</em>");
               } else if(section.equals("en-noun")) {
                  // "en-noun" prints the bold headword and its plural through appendPluralNoun.
                  appendPluralNoun(this.buffer, positionalValues, positionalCount, word);
               } else if(section.equals("en-verb")) {
                  // An unsupported verb argument pattern drops the template.
                  if(!appendVerbForms(this.buffer, positionalValues, positionalCount, word)) {
                     return null;
                  }
               } else if(section.equals("en-adj") || section.equals("en-adjective") || section.equals("en-adv") || section.equals("en-adverb")) {
                  // Adjective and adverb headers print comparison forms; a "sup=" superlative is
                  // read from namedParams.
                  appendComparison(this.buffer, this.namedParams, positionalValues, positionalCount, word);
               } else if(section.startsWith("trans-top")) {
                  this.buffer.append("Translations");
                  if(positionalCount > 0) {
                     // With an argument, "Translations|" is followed by its label.
                     this.buffer.append("|").append(firstNonEmpty(positionalValues, positionalCount));
                  }
               } else if(section.equals("t") || section.equals("t+") || section.equals("tt") || section.equals("tt+") || section.equals("t-simple") || section.equals("t-check") || section.equals("t+check")) {
                  if(positionalCount > 1) {
                     // All "t" variants print the term at index 1, after the language code.
                     appendFirstPart(this.buffer, positionalValues, positionalCount);
                  }
               } else if(section.equals("syn") || section.equals("synonyms")) {
                  if(positionalCount > 1) {
                     this.buffer.append("Synonyms: ");
                     // Relation lists start at index 1, skipping the language code.
                     appendThesaurusList(this.buffer, positionalValues, positionalCount, 1);
                  }
               } else if(section.equals("syn of")) {
                  if(positionalCount > 1) {
                     this.buffer.append("<em>Synonym of</em> ").append(positionalValues[1].trim());
                  }
               } else if(section.equals("ant") || section.equals("antonyms")) {
                  if(positionalCount > 1) {
                     this.buffer.append("Antonyms: ");
                     appendThesaurusList(this.buffer, positionalValues, positionalCount, 1);
                  }
               } else if(section.equals("hyper") || section.equals("hypernyms")) {
                  if(positionalCount > 1) {
                     this.buffer.append("Hypernyms: ");
                     appendThesaurusList(this.buffer, positionalValues, positionalCount, 1);
                  }
               } else if(section.equals("iPA") || section.equals("iPA-lite")) {
                  if(positionalCount > 1) {
                     this.buffer.append("<small>[[IPA]]</small>: ");
                     appendThesaurusList(this.buffer, positionalValues, positionalCount, 1);
                  }
               } else if(section.equals("audio-IPA")) {
                  if(positionalCount > 2) {
                     // "audio-IPA" prints its third argument as the transcription.
                     this.buffer.append("<small>[[IPA]]</small>: ").append(positionalValues[2].trim());
                  }
               } else if(positionalCount == 1 && section.equals("iPAchar")) {
                  this.buffer.append(positionalValues[0].trim());
               } else if(positionalCount == 1 && section.equals("enPR")) {
                  this.buffer.append("<a href=\"help:enpr").append("\"><small>enPR</small></a>: ").append(positionalValues[0].trim());
               } else if(section.equals(",")) {
                  // renders nothing
               } else if(section.equals("given name")) {
                  if(positionalCount > 1) {
                     this.buffer.append("<em>A ").append(positionalValues[1].trim()).append(" given name</em>");
                  }
               } else if(section.equals("l") || section.equals("link") || section.equals("l-lite")) {
                  if(positionalCount > 1) {
                     // An argument already holding a link is printed as is, so no link is nested
                     // inside another.
                     if(positionalValues[1].contains("[[")) {
                        this.buffer.append(positionalValues[1].trim());
                     } else {
                        this.buffer.append("[[").append(positionalValues[1].trim()).append("]]");
                     }
                  }
               } else if(positionalCount == 1 && section.equals("iSBN")) {
                  this.buffer.append("[[ISBN]] ").append(positionalValues[0].trim());
               } else if(section.equals("non-gloss definition") || section.equals("n-g") || section.equals("ngd")) {
                  if(positionalCount > 0) {
                     this.buffer.append("<em>").append(firstNonEmpty(positionalValues, positionalCount)).append("</em>");
                  }
               } else if(section.equals("sense") || section.equals("sense-lite")) {
                  if(positionalCount > 0) {
                     this.buffer.append("(<em>");
                     appendThesaurusList(this.buffer, positionalValues, positionalCount, 0);
                     this.buffer.append("</em>)");
                  }
               } else if(section.equals("context") || section.equals("qualifier") || section.equals("cx")) {
                  if(positionalCount > 0) {
                     this.buffer.append("(<em>").append(firstNonEmpty(positionalValues, positionalCount)).append("</em>)");
                  }
               } else if(redirectKey.equals("q")) {
                  // This branch matched redirectKey rather than section, so only the lower-case
                  // name "q" reaches it.
                  if(positionalCount > 0) {
                     this.buffer.append("(<em>").append(firstNonEmpty(positionalValues, positionalCount)).append("</em>)");
                  }
               } else if(section.equals("label") || section.equals("lbl") || section.equals("lb") || section.equals("tlb") || section.equals("term-label")) {
                  if(positionalCount > 1) {
                     this.buffer.append("(<em>");
                     // Labels skip the language code and join the rest, with "_", "or" and "and"
                     // acting as separators.
                     appendJoinedList(this.buffer, positionalValues, positionalCount, 1);
                     this.buffer.append("</em>)");
                  }
               } else if(section.equals("defdate")) {
                  if(positionalCount > 0) {
                     this.buffer.append("<small>[<em>").append(positionalValues[0].trim()).append("</em>]</small>");
                  }
               } else if(section.equals("form of")) {
                  if(positionalCount > 2) {
                     this.buffer.append("<em>").append(positionalValues[1].trim()).append(" of </em>[[").append(positionalValues[2].trim()).append("]]");
                  }
               } else if(section.equals("latn-def") && "en".equals(positionalValues[0])) {
                  // The "en".equals test in the condition is safe even with no arguments, since
                  // equals returns false for a null slot.
                  if(positionalCount > 2) {
                     if(positionalValues[1].equals("letter")) {
                        this.buffer.append("<em>Letter of the English [[alphabet]]</em>");
                     } else if(positionalValues[1].equals("name")) {
                        this.buffer.append("<em>The name of the Latin script letter </em> [[").append(positionalValues[2].trim()).append("]]");
                     }
                  }
               } else if(section.equals("linguistics")) {
                  if(positionalCount > 0) {
                     this.buffer.append("(<em>linguistics</em>)");
                  }
               } else if(section.equals("ux") || section.equals("ux-lite") || section.equals("uxi")) {
                  if(positionalCount > 1) {
                     this.buffer.append("<em>").append(positionalValues[1].trim()).append("</em>");
                  }
               } else if(section.equals("usex")) {
                  if(positionalCount > 1) {
                     this.buffer.append("<em>").append(positionalValues[1].trim()).append("</em>");
                  }
               } else if(positionalCount == 1 && section.equals("en-archaic second-person singular past of")) {
                  this.buffer.append("<em>([[archaic]]) second-person singular simple past form of</em> ").append(positionalValues[0].trim());
               } else if(positionalCount == 1 && section.equals("en-archaic third-person singular of")) {
                  this.buffer.append("<em>([[archaic]]) third-person singular simple present indicative form of</em> ").append(positionalValues[0].trim());
               } else if(positionalCount == 1 && section.equals("en-archaic second-person singular of")) {
                  this.buffer.append("<em>([[archaic]]) second-person singular simple present form of</em> ").append(positionalValues[0].trim());
               } else if(section.equals("color panel") || section.equals("colour panel")) {
                  if(positionalCount > 0) {
                     // The last argument is the colour, written after "#".
                     String color = positionalValues[positionalCount - 1];
                     this.buffer.append("<div style='width:48px;background:#").append(color).append(";border:1px solid;'>&nbsp;</div>");
                  }
               } else if(section.equals("century")) {
                  if(positionalCount > 0) {
                     this.buffer.append("<em>[from ").append(positionalValues[0].trim()).append("th c.] </em>");
                  }
               } else if(section.equals("taxlink")) {
                  if(positionalCount > 0) {
                     this.buffer.append("<em>").append(positionalValues[0].trim()).append("</em>");
                  }
               } else if(section.equals("w")) {
                  if(positionalCount > 0) {
                     this.buffer.append(firstNonEmpty(positionalValues, positionalCount));
                  }
               } else if(section.equals("past participle of")) {
                  if(positionalCount > 1) {
                     this.buffer.append("<em>Past participle of</em> [[").append(positionalValues[1].trim()).append("]]");
                  }
               } else if(section.equals("en-past of")) {
                  if(positionalCount > 0) {
                     this.buffer.append("<em>Simple past tense and past participle of</em> [[").append(positionalValues[0].trim()).append("]]");
                  }
               } else if(section.equals("en-simple past of")) {
                  if(positionalCount > 0) {
                     this.buffer.append("<em>simple past tense of</em> [[").append(positionalValues[0].trim()).append("]]");
                  }
               } else if(section.equals("en-irregular plural of")) {
                  if(positionalCount > 0) {
                     this.buffer.append("<em>plural form of</em> [[").append(positionalValues[0].trim()).append("]]");
                  }
               } else if(section.equals("en-third-person singular of")) {
                  if(positionalCount > 0) {
                     this.buffer.append("<em>third-person singular form of</em> [[").append(positionalValues[0].trim()).append("]]");
                  }
               } else if(section.equals("en-comparative of")) {
                  if(positionalCount > 0) {
                     this.buffer.append("<em>comparative form of</em> [[").append(positionalValues[0].trim()).append("]]");
                  }
               } else if(section.equals("rfd-sense") || section.equals("rfc-sense") || section.startsWith("rfv-") || section.equals("rfdate") || section.equals("jump") || section.equals("rfdatek")) {
                  // Maintenance and placeholder templates render as nothing.
                  return "";
               } else if(section.equals("senseid") || section.equals("rfex") || section.equals("lena") || section.equals("rft-sense") || section.equals("rfquote-sense")) {
                  return "";
               } else if(section.equals("plural of")) {
                  if(positionalCount > 1) {
                     this.buffer.append("<em>plural form of </em> [[").append(firstNonEmptyFrom(positionalValues, positionalCount, 1)).append("]]");
                  }
               } else if(section.equals("en-superlative of")) {
                  if(positionalCount > 0) {
                     this.buffer.append("<em>superlative form of </em> [[").append(positionalValues[0].trim()).append("]]");
                  }
               } else if(section.equals("alternative spelling of") || section.equals("alt sp")) {
                  if(positionalCount > 1) {
                     this.buffer.append("<em>Alternative spelling of</em> [[").append(firstNonEmptyFrom(positionalValues, positionalCount, 1)).append("]]");
                  }
               } else if(section.equals("pronunciation spelling of")) {
                  if(positionalCount > 1) {
                     this.buffer.append("<em>Pronunciation spelling of </em> [[").append(positionalValues[1].trim()).append("]]");
                  }
               } else if(section.equals("alternative form of") || section.equals("alt form")) {
                  if(positionalCount > 1) {
                     this.buffer.append("<em>Alternative form of</em> [[").append(firstNonEmptyFrom(positionalValues, positionalCount, 1)).append("]]");
                  }
               } else if(section.equals("misspelling of")) {
                  if(positionalCount > 1) {
                     this.buffer.append("<em>Misspelling of</em> [[").append(firstNonEmptyFrom(positionalValues, positionalCount, 1)).append("]]");
                  }
               } else if(section.equals("a") || section.equals("accent")) {
                  if(positionalCount > 0) {
                     // Accent names come from buildRegionLabel.
                     this.buffer.append(buildRegionLabel(positionalValues, positionalCount));
                  }
               } else if(section.equals("tea room sense")) {
                  return "";
               } else if(section.equals("seeSynonyms")) {
                  // Only renders when the first argument is "en". The thesaurus page is the second
                  // argument, or word when there is none.
                  if(positionalCount > 0 && positionalValues[0].equals("en")) {
                     this.buffer.append("See [[Thesaurus:");
                     if(positionalCount > 1) {
                        this.buffer.append(positionalValues[1].trim());
                     } else {
                        this.buffer.append(word);
                     }

                     this.buffer.append("]]");
                  }
               } else if(section.equals("etyl")) {
                  if(positionalCount > 0) {
                     // Etymology language names come from languageName, in English.
                     this.buffer.append(languageName(positionalValues[0]));
                  }
               } else if(section.equals("cog") || section.equals("cognate")) {
                  if(positionalCount > 1) {
                     this.buffer.append(languageName(positionalValues[0])).append(" <em>").append(positionalValues[1].trim()).append("</em>");
                  }
               } else if(section.equals("col1") || section.equals("col2") || section.equals("col3") || section.equals("col4") || section.equals("col5")) {
                  if(positionalCount > 1) {
                     // expandLabel becomes the label of the collapse link for lists of more than
                     // seven items.
                     appendCollapsibleList(this.buffer, positionalValues, positionalCount, expandLabel, floated);
                  }
               } else if(section.equals("m") || section.equals("mention") || section.equals("m-lite")) {
                  if(positionalCount > 1) {
                     this.buffer.append("<em>");
                     // A non-empty third argument, the display text, replaces the link; otherwise
                     // the second argument is linked in the language of the first and followed by
                     // a quoted gloss from a non-empty fourth.
                     if(positionalCount > 2 && !positionalValues[2].trim().isEmpty()) {
                        this.buffer.append(positionalValues[2].trim());
                     } else {
                        appendLink(pageLang, this.buffer, positionalValues[0], positionalValues[1]);
                        if(positionalCount > 3 && !positionalValues[3].isEmpty()) {
                           this.buffer.append(" (\"").append(positionalValues[3].trim()).append("\")");
                        }
                     }

                     this.buffer.append("</em>");
                  }
               } else if(section.equals("inh") || section.equals("inherited") || section.equals("inh-lite")) {
                  if(positionalCount > 2) {
                     // The source language is the second argument; the first, the target language,
                     // is not shown, and a "-" term prints only the language.
                     this.buffer.append(languageName(positionalValues[1]));
                     if(!positionalValues[2].equals("-")) {
                        this.buffer.append(" <em>").append(positionalValues[2].trim()).append("</em>");
                     }
                  }
               } else if(section.equals("desc") || section.equals("descendant")) {
                  if(positionalCount > 1) {
                     this.buffer.append(languageName(positionalValues[0])).append(": ").append(positionalValues[1].trim());
                  }
               } else if(section.equals("suffixusex")) {
                  if(positionalCount > 2) {
                     this.buffer.append(positionalValues[1].trim()).append(" + ").append(word).append(" → ").append(positionalValues[2].trim());
                  }
               } else if(section.equals("prefixusex")) {
                  if(positionalCount > 2) {
                     this.buffer.append(word).append(" + ").append(positionalValues[1].trim()).append(" → ").append(positionalValues[2].trim());
                  }
               } else if(section.equals("bor") || section.equals("borrowing") || section.equals("borrowed")) {
                  if(positionalCount > 1) {
                     // Borrowings show the source language from the second argument and, when
                     // given, the term in italics.
                     this.buffer.append(languageName(positionalValues[1]));
                     if(positionalCount > 2) {
                        this.buffer.append(" <em>").append(positionalValues[2].trim()).append("</em>");
                     }
                  }
               } else if(section.equals("der") || section.equals("derived") || section.equals("der-lite") || section.equals("undefined derivation")) {
                  if(positionalCount > 2) {
                     // With three arguments language and term are shown, with exactly two only the
                     // language.
                     this.buffer.append(languageName(positionalValues[1])).append(" <em>").append(positionalValues[2].trim()).append("</em>");
                  } else if(positionalCount == 2) {
                     this.buffer.append(languageName(positionalValues[1]));
                  }
               } else if(positionalCount == 1 && section.equals("nowrap")) {
                  this.buffer.append(positionalValues[0].trim());
               } else if(section.equals("unsupported")) {
                  if(positionalCount > 0) {
                     this.buffer.append(positionalValues[0].trim());
                  }
               } else if(section.equalsIgnoreCase("lang")) {
                  if(positionalCount > 1) {
                     this.buffer.append(firstNonEmptyFrom(positionalValues, positionalCount, 1));
                  }
               } else if(section.equals("see translation subpage")) {
                  if(positionalCount > 0) {
                     this.buffer.append("<b>see</b> [[").append(word).append("/translations]]");
                  }
               } else if(section.equals("gloss")) {
                  if(positionalCount > 0) {
                     this.buffer.append(positionalValues[0].trim());
                  }
               } else if(section.equals("prefix")) {
                  if(positionalCount > 1) {
                     // "prefix" needs two arguments and "suffix" three.
                     appendPrefixForms(this.buffer, positionalValues, positionalCount);
                  }
               } else if(section.equals("suffix")) {
                  if(positionalCount > 2) {
                     appendSuffixForms(this.buffer, positionalValues, positionalCount);
                  }
               } else if(section.equals("confix")) {
                  if(positionalCount > 1) {
                     appendHyphenatedLinks(this.buffer, positionalValues, positionalCount);
                  }
               } else if(section.equals("compound")) {
                  if(positionalCount > 1) {
                     appendLinkedTerms(this.buffer, positionalValues, positionalCount);
                  }
               } else if(section.equals("affix") || section.equals("af")) {
                  if(positionalCount > 1) {
                     appendCompoundParts(this.buffer, positionalValues, positionalCount);
                  }
               } else if(section.equals("blend")) {
                  if(positionalCount > 1) {
                     appendBlendParts(this.buffer, positionalValues, positionalCount);
                  }
               } else if(section.equals("vern")) {
                  if(positionalCount > 0) {
                     this.buffer.append("<em>").append(firstNonEmpty(positionalValues, positionalCount)).append("</em>");
                  }
               } else if(section.equals("zh-l") || section.equals("zh-m")) {
                  if(positionalCount > 0) {
                     this.buffer.append(positionalValues[0].trim());
                  }
               } else if(section.equals("&lit")) {
                  if(positionalCount > 0) {
                     this.buffer.append("<em>Used other than with a figurative or idiomatic meaning: see ");
                     appendThesaurusList(this.buffer, positionalValues, positionalCount, 1);
                     this.buffer.append("</em>");
                  }
               } else if(section.startsWith("en-suffix")) {
                  this.buffer.append("Suffix");
               } else if(section.startsWith("en-prefix")) {
                  this.buffer.append("Prefix");
               } else if(section.startsWith("en-part")) {
                  this.buffer.append("Particle");
               } else if(section.equals("en-conjunction") || section.equals("en-con")) {
                  // Both conjunction keys print word itself and ignore the arguments.
                  this.buffer.append(word);
               } else if(section.equals("place")) {
                  if(positionalCount > 1) {
                     appendNounPhrase(this.buffer, this.namedParams, positionalValues, positionalCount);
                  }
               } else if(section.equals("audio")) {
                  return "";
               } else if(section.equals("wikipedia")) {
                  return "";
               } else if(section.equals("translation only")) {
                  return "";
               } else if(section.startsWith("quote-text")) {
                  // "quote-text" drops the template with null; it must be tested before the
                  // general "quote-" case, which renders nothing.
                  return null;
               } else if(section.startsWith("quote-")) {
                  return "";
               } else if(section.equals("ws")) {
                  if(positionalCount > 0) {
                     this.buffer.append("* [[").append(positionalValues[0].trim()).append("]]");
                  }
               } else if(section.equals("multitrans")) {
                  // renders nothing
               } else if(section.equals("g")) {
                  if(positionalCount > 0) {
                     this.buffer.append("<em>").append(positionalValues[0].trim()).append("</em>");
                  }
               } else if(section.equals("infl of") || section.equals("inflection of")) {
                  // Only exactly four arguments are handled, and the fourth must name one of the
                  // three English verb forms; anything else drops the template.
                  if(positionalCount == 4) {
                     String formType = positionalValues[3];
                     byte formCase = -1;
                     switch(formType.hashCode()) {
                     case -1943786190:
                        if(formType.equals("ed-form")) {
                           formCase = 0;
                        }
                        break;
                     case 146158543:
                        if(formType.equals("ing-form")) {
                           formCase = 1;
                        }
                        break;
                     case 1601342424:
                        if(formType.equals("s-verb-form")) {
                           formCase = 2;
                        }
                     }

                     switch(formCase) {
                     case 0:
                        this.buffer.append("<em>Simple past tense and past participle of</em> [[").append(positionalValues[1].trim()).append("]]");
                        break;
                     case 1:
                        this.buffer.append("<em>Present participle and gerund of </em> [[").append(positionalValues[1].trim()).append("]]");
                        break;
                     case 2:
                        this.buffer.append("<em>Third-person singular simple present indicative of</em> [[").append(positionalValues[1].trim()).append("]]");
                        break;
                     default:
                        return null;
                     }
                  } else {
                     return null;
                  }
               } else if(section.endsWith(" of")) {
                  // A generic "... of" template uses its own capitalized name as the label:
                  // "abbreviation of" with ["en", "Mister"] gives "<em>Abbreviation of</em>
                  // Mister".
                  if(positionalCount > 1) {
                     this.buffer.append("<em>").append(capitalizeEnglish(section)).append("</em> ").append(firstNonEmptyFrom(positionalValues, positionalCount, 1));
                  }
               } else {
                  if(this.namedParams.size() == 0) {
                     if(positionalCount == 0) {
                        String fallback = resolveDateKeyword(redirectKey);
                        if(fallback != null) {
                           return fallback;
                        }
                     }
                  }

                  incrementCount(unknownSections, section);
                  return null;
               }
            }

            // Every branch that does not return earlier ends here and returns what it appended,
            // which may be empty.
            return this.buffer.toString();
         }
      } else {
         // Empty bodies and bodies starting with "#" are dropped.
         return null;
      }
   }

   static {
      // The static caches start empty and the three locales start unset.
      primaryCache = new ConcurrentHashMap();
      secondaryCache = new ConcurrentHashMap();
      sourceLocale = null;
      targetLocale = null;
      displayLocale = null;
   }

}

package app.data;

import dictionary.IsoCharSet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import conjugation.Conjugator;

/**
 * Turns wiki templates into HTML snippets for a fixed set of page languages. Instances carry
 * reusable scratch state, while the patterns, caches and locales are static and shared by every
 * instance.
 */
public final class EtymologyHtml {
   public static final String[] localeCodes = new String[]{"it_IT", "en_US", "fr_FR", "es_ES", "pt_BR", "ru_RU", "de_DE"};
   /**
    * Holds the same codes as localeCodes but in a separate array, so changing an element of one
    * does not change the other.
    */
   public static final String[] defaultLocales = new String[]{"it_IT", "en_US", "fr_FR", "es_ES", "pt_BR", "ru_RU", "de_DE"};
   final StringBuilder buffer = new StringBuilder(128);
   final ArrayList namedParams = new ArrayList();
   int position;
   private static final Pattern letterPattern;
   private static final Map primaryCache;
   private static final Map secondaryCache;
   private static Locale sourceLocale;
   private static Locale targetLocale;
   private static Locale displayLocale;

   // Renders one wiki template as HTML for the given page language; null means the template is dropped or unknown.
   public String renderTemplate(IsoCharSet iso, String langCode, String templateBody, Map redirects, Set fallbackData, String pageLang, String longLang, Map unknownSections, boolean ptBrMode) {
      // Char 35 is '#'. Bodies starting with it are rejected before splitting, and so are empty
      // bodies.
      if(!templateBody.isEmpty() && templateBody.charAt(0) != 35) {
         ArrayList templateParts = splitTopLevel(templateBody);
         int partCount = templateParts.size();
         // splitTopLevel yielding nothing means there is no template name to look up.
         if(partCount == 0) {
            return null;
         } else {
            // buffer and namedParams belong to the instance and are reset at the start of every
            // call. One instance can therefore render only one template at a time and must not be
            // used by two threads at once. The String handed back is built from the buffer at the
            // very end.
            this.buffer.setLength(0);
            this.namedParams.clear();
            // Part 0 is the template name. Everything after it is an argument.
            String templateKey = ((String)templateParts.get(0)).trim();
            int positionalCount = 0;
            int nextPositional = 0;
            // The array has 64 slots, so numbered arguments above 64 are ignored.
            String[] positionalValues = new String[64];

            for(int i = 1; i < partCount; ++i) {
               String part = (String)templateParts.get(i);
               int eqIndex = indexOfEquals(part);
               if(eqIndex == -1) {
                  // Unnamed arguments keep their surrounding whitespace, which is why most
                  // renderers below call trim() on each value. Numbered ones are already trimmed.
                  positionalValues[nextPositional] = part;
                  ++nextPositional;
               } else {
                  String name = part.substring(0, eqIndex).trim();
                  // When the text before the '=' holds '[' or ']', it is not read as a parameter
                  // name. The whole part, '=' included, is kept as one untrimmed positional value.
                  if(name.contains("[") || name.contains("]")) {
                     positionalValues[nextPositional] = part;
                     ++nextPositional;
                  } else if(isDigits(name)) {
                     int slot = Integer.parseInt(name) - 1;
                     if(slot >= 0 && slot < 64) {
                        for(int k = nextPositional; k < slot; ++k) {
                           if(positionalValues[k] == null) {
                              positionalValues[k] = "";
                           }
                        }

                        // Numbered values are trimmed, unlike sequential ones.
                        String value = part.substring(eqIndex + 1).trim();
                        positionalValues[slot] = value;
                        if(slot + 1 > positionalCount) {
                           positionalCount = slot + 1;
                        }
                     }
                  } else {
                     // Any other named parameter is kept whole as "name=value" text for the
                     // helpers and loops that scan namedParams.
                     this.namedParams.add(part);
                  }
               }

               // Sequential filling stops after index 62, which keeps writes inside the 64-slot
               // array. The parts after that point are not read at all, named ones included.
               if(nextPositional >= 63) {
                  break;
               }
            }

            // explicitly numbered arguments may reach past the sequential ones
            if(nextPositional > positionalCount) {
               positionalCount = nextPositional;
            }

            // redirectKey starts as the trimmed template name.
            String redirectKey = templateKey;

            // Follows redirects until a key has no mapping, so a chain resolves to its last
            // target: with a→b and b→c, "a" ends as "c". The map must not contain a cycle, or this
            // loop never ends. Every key that had a mapping ("a" and "b", not "c") is added to
            // fallbackData when that set is given.
            while(true) {
               String next = (String)redirects.get(redirectKey);
               if(next == null) {
                  break;
               }

               if(fallbackData != null) {
                  // The add locks on the set itself. Other code that touches fallbackData has to
                  // hold the same monitor for this lock to exclude it.
                  synchronized(fallbackData) {
                     fallbackData.add(redirectKey);
                  }
               }

               redirectKey = next;
            }

            // section is the fully redirected key after decapitalize. Every language table matches
            // on it, except French and the "q" test, which use redirectKey as it stands.
            String section = decapitalize(redirectKey);
            // Only de, es, fr, it, pt and ru have their own tables. Any other pageLang, English
            // included, falls to the default branch.
            byte languageCase = -1;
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
               // Each hash case must equal String.hashCode() of the literal tested inside it. A
               // new key needs a case with its own hash, and a literal placed under the wrong hash
               // is never matched. Keys are spelled the way decapitalize returns them, which is
               // why entries such as "iPA", "mZ" and "kPl." start with a lowercase letter.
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
                  // appendLabel gets the buffer, the arguments and the label text. Every regional
                  // and register label below uses the same call shape.
                  appendLabel(this.buffer, positionalValues, positionalCount, "österreichisch");
                  break;
               case 3:
                  buffer.append("Übersetzungen");
                  break;
               case 4:
                  // Only the first argument is shown, wrapped in brackets: "haus" becomes
                  // "[haus]". Without arguments nothing is appended.
                  if(positionalCount > 0) {
                     buffer.append("[").append(positionalValues[0].trim()).append("]");
                  }
                  break;
               case 5:
                  appendDeclension(this.buffer, this.namedParams, longLang, ptBrMode);
                  break;
               case 6:
                  appendAdjectiveOverview(langCode, this.buffer, this.namedParams, ptBrMode);
                  break;
               case 7:
                  appendConjugation(this.buffer, this.namedParams, longLang, ptBrMode);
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
                  // Without arguments nothing is appended. Otherwise appendLastWithoutHyphen
                  // decides what is shown.
                  if(positionalCount > 0) {
                     appendLastWithoutHyphen(this.buffer, positionalValues, positionalCount);
                  }
                  break;
               case 12:
               // "ü" and "üt" both show only the second argument, so one argument alone renders
               // nothing.
               case 23:
                  if(positionalCount > 1) {
                     buffer.append(positionalValues[1].trim());
                  }
                  break;
               case 13:
                  // Needs at least two arguments. Without a recognized linking element, the first
                  // two arguments are the two components.
                  if(positionalCount > 1) {
                     buffer.append("[[Determinativkompositum]] aus [[").append(positionalValues[0].trim()).append("]]");
                     // The test compares the untrimmed second argument, so " s" with a space is
                     // not taken as a linking element. When it matches, the third argument is read
                     // as the second component: "dk|Arbeit|s|Platz" gives
                     // "[[Determinativkompositum]] aus [[Arbeit]] und [[Platz]] mit dem
                     // [[Fugenelement]] -s".
                     if(positionalValues[1].equals("en") || positionalValues[1].equals("er") || positionalValues[1].equals("s") || positionalValues[1].equals("n") || positionalValues[1].equals("o")) {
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
                  // The first argument goes in brackets and every later argument is followed by
                  // "<br>". A single argument renders nothing: "mZ|1|a|b" gives "[1] a<br>b<br>".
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
                  // "üxx" shows only the third argument.
                  if(positionalCount > 2) {
                     buffer.append(positionalValues[2].trim());
                  }
                  break;
               case 28:
                  // The verb link is built only when there are at least two positional arguments.
                  // The verb itself still comes from the raw body, not from positionalValues.
                  if(positionalCount > 1) {
                     try {
                        // Char 124 is '|'. Everything after the first bar of the raw body is
                        // URL-encoded as the verb, including further bars and named arguments:
                        // "conj|gehen" gives "gehen", while "conj|a|b" gives "a%7Cb". UTF-8 is
                        // always available in Java, so the empty catch can only leave the link
                        // out.
                        String escapedVerb = URLEncoder.encode(templateBody.substring(templateBody.indexOf(124) + 1), "UTF-8");
                        buffer.append("<a class=\"softbtnline\" href=\"conj://de/").append(langCode).append("/").append(escapedVerb).append("\">Flexion</a>");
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
               // These keys are recognized but render nothing. They end with "" instead of being
               // counted as unknown.
               case 33:
               case 40:
               case 46:
               case 50:
                  break;
               case 41:
                  // Audio templates are dropped with "" right away, before any argument is read.
                  return "";
               default:
                  // A template with no arguments of any kind gets one more chance through
                  // resolveDateKeyword on the redirected key before it is counted as unknown.
                  if(this.namedParams.size() == 0) {
                     if(positionalCount == 0) {
                        String redirect = resolveDateKeyword(redirectKey);
                        if(redirect != null) {
                           return redirect;
                        }
                     }
                  }

                  // Misses are counted under the decapitalized section, and the caller gets null.
                  incrementCount(unknownSections, section);
                  return null;
               }
               break;
            case 1:
               // The exact "… de …" keys are tested before the prefix list below. "sustantivo de
               // verbo" and the others also start with "sustantivo", "adjetivo" or "adverbio", so
               // they would otherwise be rendered as plain headings.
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
                  // These are prefix tests, so numbered variants such as "etimología2" match too.
                  // A bare "etim" does not match and is handled in the switch below.
                  if(section.startsWith("etimología")) {
                     appendEtymology(this.buffer, positionalValues, positionalCount, pageLang);
                  } else if(section.startsWith("pronunciación")) {
                     appendPronunciation(this.buffer, this.namedParams, positionalValues, positionalCount);
                  } else if(section.startsWith("relacionado")) {
                     if(positionalCount > 0) {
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
                     // A failed inflection table returns null without the section being counted as
                     // unknown. The same holds for the adjective table below.
                     if(!appendInflectionForms(iso, langCode, this.buffer, section, positionalValues, positionalCount, ptBrMode)) {
                        return null;
                     }
                  } else if(section.startsWith("inflect.es.adj")) {
                     if(!appendPluralForms(langCode, this.buffer, section, positionalValues, positionalCount, ptBrMode)) {
                        return null;
                     }
                  } else if(section.startsWith("es.v.conj")) {
                     try {
                        // Offset 10 skips "es.v.conj" (9 characters) plus the separator after it,
                        // so this assumes the raw body begins with exactly that name. Quotes and
                        // square brackets are then stripped, e.g. "es.v.conj|[[hablar]]" becomes
                        // "hablar" before URL-encoding.
                        String escapedVerb = URLEncoder.encode(templateBody.substring(10).replaceAll("['\\[\\]]", ""), "UTF-8");
                        this.buffer.append("<a class=\"softbtnline\" href=\"conj://es/").append(langCode).append("/").append(escapedVerb).append("\">mostrar</a>");
                     } catch (UnsupportedEncodingException e) {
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
                           // The guard checks for a positional argument, but the linked word comes
                           // from namedParams through getVersionValue.
                           this.buffer.append("<em>Participio de</em> [[").append(getVersionValue(this.namedParams)).append("]]");
                        }
                        break;
                     case 4:
                        // Ejemplo and Uso render even with no arguments and pass false. The
                        // related-word lists above need one positional value and pass true.
                        appendUsageNotes("Ejemplo", this.buffer, this.namedParams, positionalValues, positionalCount, false);
                        break;
                     case 5:
                     case 7:
                        if(positionalCount > 0) {
                           // "forma adjetivo 2" and "f.adj2" share this renderer.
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
                           // "forma sustantivo plural" and "f.s.p" both link the first non-empty
                           // argument, so leading blank arguments are skipped.
                           this.buffer.append("<em>Forma del plural de</em> [[").append(firstNonEmpty(positionalValues, positionalCount)).append("]]");
                        }
                        break;
                     case 12:
                        appendPronunciationRow(this.buffer, this.namedParams, positionalValues, positionalCount, ptBrMode);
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
                        // Spanish "l" links the second argument. The first is not shown.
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
                           // capitalizeSpanish gets the raw, untrimmed first argument, unlike the
                           // other cases here.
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
                           appendOriginOf(this.buffer, positionalValues, positionalCount, pageLang);
                        }
                        break;
                     case 26:
                        if(positionalCount > 0) {
                           this.buffer.append("<em>Participio de</em> [[").append(firstNonEmpty(positionalValues, positionalCount)).append("]]");
                        }
                        break;
                     case 27:
                        // Spanish audio is dropped with "" as well.
                        return "";
                     case 28:
                        if(positionalCount > 0) {
                           // The first argument is copied as the CSS background value of a
                           // 48-pixel swatch.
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
                           // "véase" and "trad-véase" need two arguments and render "[first]
                           // …«[[second]]»".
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
                        // Same last chance as the German table: with no arguments at all,
                        // resolveDateKeyword may still supply a result.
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
                  // Part-of-speech keys become the heading text itself, passed through
                  // capitalizeSpanish.
                  this.buffer.append(capitalizeSpanish(section));
               }
               break;
            case 2:
               // French templates are matched on redirectKey, not on the decapitalized section, so
               // these keys are case-sensitive. "t" and "T", "R", "S" and "Lang" are distinct
               // templates. Unknown French keys are also counted under redirectKey.
               if(redirectKey.startsWith("fr-accord")) {
                  // Any key starting with "fr-accord" builds an agreement table. When the builder
                  // fails, the result is null and the key is not counted.
                  if(!buildAccordTable(langCode, this.buffer, redirectKey, this.namedParams, positionalValues, positionalCount, longLang, ptBrMode)) {
                     return null;
                  }
               } else if(redirectKey.equals("Lang")) {
                  if(positionalCount > 1) {
                     this.buffer.append(firstNonEmptyFrom(positionalValues, positionalCount, 1));
                  }
               } else if(redirectKey.equals("t")) {
                  this.buffer.append("<em>transitif</em>");
               } else if(redirectKey.equals("T")) {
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
                     if(this.namedParams.size() > 0) {
                        // Only the named parameter "de" is read. Without it, just the label is
                        // shown.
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
                        // append returns the same builder, so appendLinkedList writes straight
                        // into this.buffer after "composé de ".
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
                     // fr-rég and fr-rég-x share appendSimpleInflectionRow and differ only in the
                     // last flag. Either one returns null when the row cannot be built.
                     if(!appendSimpleInflectionRow(langCode, this.buffer, this.namedParams, positionalValues, positionalCount, longLang, ptBrMode, false)) {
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
                     // Small capitals only for exactly one argument. With two or more, "petites
                     // capitales" and "pc" render nothing.
                     if(positionalCount == 1) {
                        this.buffer.append("<span style=\"font-variant: small-caps\">").append(positionalValues[0].trim()).append("</span>");
                     }
                     break;
                  case 8:
                     if(!appendPourNote(langCode, this.buffer, positionalValues, positionalCount)) {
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
                        // A first argument containing '=' is skipped in favor of the second. With
                        // only that one argument, nothing is shown.
                        if(!positionalValues[0].contains("=")) {
                           this.buffer.append("<em>").append(positionalValues[0].trim()).append("</em>");
                        } else if(positionalCount > 1) {
                           this.buffer.append("<em>").append(positionalValues[1].trim()).append("</em>");
                        }
                     }
                     break;
                  case 11:
                     if(positionalCount > 0) {
                        // "?" and values containing '=' are suppressed. Otherwise "XVI" renders as
                        // "(<em>XVI<sup>e</sup> siècle</em>)".
                        if(!positionalValues[0].equals("?") && !positionalValues[0].contains("=")) {
                           this.buffer.append("(<em>").append(positionalValues[0].trim()).append("<sup>e</sup> siècle</em>)");
                        }
                     }
                     break;
                  case 12:
                     if(positionalCount > 0) {
                        appendParenthesized(this.buffer, positionalValues[0], ptBrMode, longLang);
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
                     // Without arguments a generic regionalism label is shown. Otherwise the first
                     // argument is shown in italics.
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
                     // "R" is dropped with "".
                     return "";
                  case 24:
                     // "S" without arguments is the gender/number label "singulier". With
                     // arguments it becomes a section title through appendSectionTitle.
                     if(positionalCount == 0) {
                        this.buffer.append("<em>singulier</em>");
                     } else {
                        appendSectionTitle(langCode, this.buffer, positionalValues, positionalCount);
                     }
                     break;
                  case 25:
                     if(positionalCount == 0) {
                        // "e" without arguments is a bare superscript "e". "e|re" gives
                        // "<sup>re</sup>".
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
                     // "cf" renders links prefixed by "voir", separated by ", ", with the "lang"
                     // named parameter passed along.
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
                     // "ws" with one argument shows it. With more, the second is shown and the
                     // first is not.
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
                     if(positionalCount == 1) {
                        try {
                           String escapedVerb = URLEncoder.encode(positionalValues[0], "UTF-8");
                           this.buffer.append("<span><a class=\"softbtnsmall\" href=\"conj://fr/").append(langCode).append("/").append(escapedVerb).append("\">conjugaison</a></span>");
                        } catch (UnsupportedEncodingException e) {
                        }
                     }
                     break;
                  case 40:
                     // A missing or empty first argument drops the whole template with "".
                     // Otherwise "1850" gives "<em>(1850)</em>".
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
                     // One argument gives a plain wiki link. With two, appendLink gets the second
                     // argument as the language slot and the first as the text, in that swapped
                     // order.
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
                     if(positionalCount > 0 && !positionalValues[0].isEmpty()) {
                        // "\\" in the literal is one backslash, so "a" renders as
                        // "<silence>\a\</silence>". An empty first argument renders nothing.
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

                     this.buffer.append(frenchLanguageName(positionalValues[0]));
                     // A non-empty third argument is the italic word. Otherwise the first named
                     // parameter containing "mot=" supplies it, with "mot=" removed.
                     if(positionalCount > 2 && !positionalValues[2].isEmpty()) {
                        this.buffer.append(" <em>").append(positionalValues[2].trim()).append("</em>");
                        break;
                     }

                     Iterator paramIterator = this.namedParams.iterator();

                     String part;
                     while(paramIterator.hasNext()) {
                        part = (String)paramIterator.next();
                        // Only the first matching named parameter is used.
                        if(part.contains("mot=")) {
                           this.buffer.append(" <em>").append(part.replace("mot=", "").trim()).append("</em>");
                           break;
                        }
                     }
                     break;
                  case 49:
                     this.buffer.append("(<em>pronominal : ");
                     // Any positional argument selects the elided "s’", otherwise "se ". langCode
                     // follows after the closing tag: with langCode "laver" and no arguments, the
                     // result is "(<em>pronominal : se </em>laver)".
                     if(positionalCount > 0) {
                        this.buffer.append("s’");
                     } else {
                        this.buffer.append("se ");
                     }

                     this.buffer.append("</em>").append(langCode).append(")");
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
                     // "sic !" renders a single space, so the result is non-empty, unlike the
                     // dropped templates that return "".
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
                        // The heading and the first argument are joined by '|' in one string, the
                        // same shape produced by "traduzione|", "Tradução|" and "Translations|"
                        // elsewhere.
                        this.buffer.append("|").append(positionalValues[0].trim());
                     }
                     break;
                  case 71:
                     if(positionalCount > 0) {
                        this.buffer.append("<em>Comparatif de</em> [[").append(positionalValues[0].trim()).append("]]");
                     }
                     break;
                  case 73:
                     // Needs at least two named parameters. The title is the text after "titre="
                     // (6 characters), untrimmed.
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
                     if(positionalCount > 0) {
                        // The color value is used three times: as the background, as the text
                        // color and as the text.
                        this.buffer.append("<span style='width:48px;background:").append(positionalValues[0].trim()).append(";color:").append(positionalValues[0].trim()).append(";border:1px solid #888888;'>").append(positionalValues[0].trim()).append("</span>");
                     }
                     break;
                  case 75:
                     this.buffer.append("<em>(orthographe rectifiée de 1990)</em>");
                     break;
                  case 76:
                     if(!appendSimpleInflectionRow(langCode, this.buffer, this.namedParams, positionalValues, positionalCount, longLang, ptBrMode, true)) {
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
                        this.buffer.append(positionalValues[0].trim()).append(" ").append(positionalValues[1].trim());
                     }
                     break;
                  case 79:
                     this.buffer.append("<em>au singulier uniquement</em>");
                     break;
                  case 82:
                     if(positionalCount > 0) {
                        // Leading blank arguments are skipped in favor of the first non-empty one.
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

                     // Unlike the other languages, French misses are counted under redirectKey,
                     // with its original case.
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
                  // "pn" prints langCode in bold followed by a space and ignores all arguments.
                  this.buffer.append("<b>").append(langCode).append("</b> ");
                  break;
               case 4:
               case 7:
                  // Two arguments give an anchor whose target is "wi:" plus the first and whose
                  // text is the second. One argument gives a plain wiki link.
                  if(positionalCount > 1) {
                     this.buffer.append("vedi <a href=\"").append("wi:").append(positionalValues[0].trim()).append("\">").append(positionalValues[1].trim()).append("</a>");
                  } else if(positionalCount == 1) {
                     this.buffer.append("vedi [[").append(positionalValues[0].trim()).append("]]");
                  }
                  break;
               case 5:
                  if(positionalCount > 0) {
                     this.buffer.append("<small>([[IPA]])</small>: ");
                     // The IPA list starts at index 0 here, while the English "iPA" below starts
                     // at index 1.
                     appendThesaurusList(this.buffer, positionalValues, positionalCount, 0);
                  }
                  break;
               case 6:
               case 17:
                  // "top" and "trad1" produce the pipe-joined translation heading: "traduzione|x".
                  this.buffer.append("traduzione");
                  if(positionalCount > 0) {
                     this.buffer.append("|").append(positionalValues[0].trim());
                  }
                  break;
               case 8:
                  if(positionalCount > 1) {
                     try {
                        // Same raw-body rule as the German "conj": the whole text after the first
                        // '|' is encoded.
                        String escapedVerb = URLEncoder.encode(templateBody.substring(templateBody.indexOf(124) + 1), "UTF-8");
                        this.buffer.append("<a class=\"softbtnline\" href=\"conj://it/").append(langCode).append("/").append(escapedVerb).append("\">coniugazione</a>");
                     } catch (UnsupportedEncodingException e) {
                     }
                  }
                  break;
               case 10:
                  if(partCount > 0) {
                     // The table is built from both namedParams and positionalValues.
                     appendItalianGenderTable(this.buffer, this.namedParams, positionalValues, positionalCount, ptBrMode);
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
                  this.buffer.append("definizione mancante; se vuoi, <a href=\"http://it.wiktionary.org/wiki/").append(langCode).append("\">aggiungila</a> tu");
                  break;
               case 14:
                  this.buffer.append("riferimento mancante; se vuoi, <a href=\"http://it.wiktionary.org/wiki/").append(langCode).append("\">aggiungilo</a> tu");
                  break;
               case 15:
                  if(positionalCount > 1) {
                     // Needs two arguments and renders «first» (second).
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
                     // The first argument becomes the bgcolor of a one-cell table.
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
               // Any key starting with "conj.pt" encodes the whole raw body, template name
               // included, and only after Conjugator.isValid accepts it. A rejected body renders
               // "".
               if(section.startsWith("conj.pt")) {
                  try {
                     // Conjugator.isValid gets the page language, langCode and the whole body.
                     if(Conjugator.isValid(pageLang, langCode, templateBody)) {
                        String escapedVerb = URLEncoder.encode(templateBody, "UTF-8");
                        this.buffer.append("<a class=\"softbtnline\" href=\"conj://pt/").append(langCode).append("/").append(escapedVerb).append("\">expandir</a>");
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
                        appendParenthesizedField(this.buffer, positionalValues, positionalCount);
                     }
                     break;
                  case 1:
                  case 13:
                     if(positionalCount > 1) {
                        // The literal '' pairs stay in the output as wiki italics around the
                        // linked word. Needs a language code and a word.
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
                        // The list gets no label (null) and uses "." as its separator.
                        appendSilencedList((String)null, this.buffer, positionalValues, positionalCount, ".", false);
                     }
                     break;
                  case 8:
                     if(positionalCount > 0) {
                        this.buffer.append("particípio passado de [[").append(positionalValues[0].trim()).append("]]");
                     }
                     break;
                  case 9:
                     // Needs at least one named or positional argument. A failed table returns
                     // null, and no arguments at all gives "".
                     if(this.namedParams.size() > 0 || positionalCount > 0) {
                        if(!appendGenderPluralTable(this.buffer, this.namedParams, positionalValues, positionalCount, ptBrMode)) {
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
                        // Every translation key here passes its own section name to
                        // appendTranslation.
                        appendTranslation(this.buffer, section, positionalValues, positionalCount);
                     }
                     break;
                  case 11:
                     if(positionalCount > 0) {
                        this.buffer.append("<span style='width:48px;background:").append(positionalValues[0].trim()).append(";color:").append(positionalValues[0].trim()).append(";border:1px solid #888888;'>").append(positionalValues[0].trim()).append("</span>");
                     }
                     break;
                  case 14:
                     this.buffer.append("uma definição se faz em falta aqui, se puder, <a href=\"http://pt.wiktionary.org/wiki/").append(langCode).append("\">adicione-a</a>, obrigado.");
                     break;
                  case 17:
                  case 40:
                     if(positionalCount > 1) {
                        // Two arguments give an interlanguage link with the second before the
                        // first: "x|y" gives "[[:y:x]]".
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
                        // "o/a" with two arguments joins them: "menin|o" gives "menino". With
                        // exactly one it appends "a": "menin" gives "menina".
                        this.buffer.append(positionalValues[0].trim()).append(positionalValues[1].trim());
                     }

                     if(positionalCount == 1) {
                        this.buffer.append(positionalValues[0].trim()).append("a");
                     }
                     break;
                  case 25:
                     if(positionalCount == 1) {
                        // Only an argument count of exactly one closes the current list item and
                        // opens a new one numbered by it: "3" gives </li><li value="3">.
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
                        // Needs exactly three arguments, printed in reverse order: "a|b|c" gives
                        // "… de c de b de a)".
                        this.buffer.append("(notícia do jornal <em>O Estado de São Paulo</em> de ").append(positionalValues[2].trim()).append(" de ").append(positionalValues[1].trim()).append(" de ").append(positionalValues[0].trim()).append(")");
                     }
                     break;
                  case 28:
                     if(positionalCount == 2) {
                        // Two arguments are joined by '/'. With three, a first argument containing
                        // "inline=" is skipped and the next two are joined.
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
                           // Unlike "conj.pt", only the text after the first '|' is validated and
                           // encoded.
                           String escapedVerb = templateBody.substring(templateBody.indexOf(124) + 1);
                           if(Conjugator.isValid(pageLang, langCode, escapedVerb)) {
                              String encoded = URLEncoder.encode(escapedVerb, "UTF-8");
                              this.buffer.append("<a class=\"softbtnline\" href=\"conj://pt/").append(langCode).append("/").append(encoded).append("\">expandir</a>");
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
               // These two keys build a notes list from all arguments.
               if(!section.equals("перев-блок") && !section.equals("tradu")) {
                  if(section.equals("соотн.")) {
                     if(positionalCount > 0) {
                        this.buffer.append("связанный, соотносящийся по значению с существительным [[").append(positionalValues[0].trim()).append("]]");
                     }
                  } else if(section.equals("пример")) {
                     if(positionalCount > 0) {
                        this.buffer.append("&#9670;&nbsp;").append(positionalValues[0].trim());
                     } else if(this.namedParams.size() > 0) {
                        // Without positional arguments, the example text comes from the named
                        // parameter "текст".
                        String example = getParamValue(this.namedParams, "текст");
                        if(example != null) {
                           this.buffer.append("&#9670;&nbsp;").append(example);
                        }
                     }
                  } else if(!section.equals("transcription-ru") && !section.equals("transcriptions-ru")) {
                     if(section.equals("морфо-ru")) {
                        // The helper's result is returned directly, and anything in the buffer is
                        // ignored.
                        return buildRussianWordForm(this.namedParams, positionalValues, positionalCount);
                     }

                     // Any key starting with these letters returns null without being counted. The
                     // "xx" forms are already covered by the shorter prefixes.
                     if(!section.startsWith("гл") && !section.startsWith("гл xx") && !section.startsWith("прич") && !section.startsWith("прил") && !section.startsWith("сущ") && !section.startsWith("сущ xx")) {
                        if(section.equals("t")) {
                           if(positionalCount > 1) {
                              appendRussianTranslation(this.buffer, positionalValues, positionalCount);
                           }
                        } else if(!section.equals("семантика")) {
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
                        // Inflection-style Russian templates are dropped with null and not
                        // counted.
                        return null;
                     }
                  } else {
                     // Transcription templates are dropped with null as well.
                     return null;
                  }
               } else {
                  appendNotesList(this.buffer, this.namedParams, positionalValues, positionalCount);
               }
               break;
            default:
               // This chain serves every page language without its own table. Exact keys come
               // first, prefix and suffix tests later, so a new exact key must go above any prefix
               // or suffix test that would also match it.
               if(section.equals("term")) {
                  if(positionalCount > 0) {
                     this.buffer.append("<em>").append(firstNonEmpty(positionalValues, positionalCount)).append("</em>");
                  }
               } else if(section.equals("surname")) {
                  this.buffer.append("<em>[[Surname]]</em>");
               } else if(section.equals("en-noun")) {
                  appendPluralNoun(this.buffer, positionalValues, positionalCount, langCode);
               } else if(section.equals("en-verb")) {
                  if(!appendVerbForms(this.buffer, positionalValues, positionalCount, langCode)) {
                     return null;
                  }
               } else if(section.equals("en-adj") || section.equals("en-adjective") || section.equals("en-adv") || section.equals("en-adverb")) {
                  appendAdjectiveForms(this.buffer, this.namedParams, positionalValues, positionalCount, langCode);
               } else if(section.startsWith("trans-top")) {
                  this.buffer.append("Translations");
                  if(positionalCount > 0) {
                     this.buffer.append("|").append(firstNonEmpty(positionalValues, positionalCount));
                  }
               } else if(section.equals("t") || section.equals("t+") || section.equals("tt") || section.equals("tt+") || section.equals("t-simple") || section.equals("t-check") || section.equals("t+check")) {
                  if(positionalCount > 1) {
                     // All translation keys need at least two arguments.
                     appendFirstPart(this.buffer, positionalValues, positionalCount);
                  }
               } else if(section.equals("syn") || section.equals("synonyms")) {
                  if(positionalCount > 1) {
                     this.buffer.append("Synonyms: ");
                     // The synonym, antonym and hypernym lists start at index 1, so the first
                     // argument is never listed.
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
                     // A second argument that already holds "[[" is copied as is rather than
                     // wrapped in another link.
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
                  if(positionalCount > 0) {
                     this.buffer.append("(<em>").append(firstNonEmpty(positionalValues, positionalCount)).append("</em>)");
                  }
               } else if(section.equals("label") || section.equals("lbl") || section.equals("lb") || section.equals("tlb") || section.equals("term-label")) {
                  if(positionalCount > 1) {
                     this.buffer.append("(<em>");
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
               } else if(section.equals("latn-def") && positionalValues[0].equals("en")) {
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
                     // The last argument is the color and gets a '#' prefix: "en|336699" gives
                     // background:#336699.
                     String color = positionalValues[positionalCount - 1];
                     this.buffer.append("<div style='width:48px;background:#").append(color).append(";border:1px solid;'>&nbsp;</div>");
                  }
               } else if(section.equals("century")) {
                  if(positionalCount > 0) {
                     // "15" renders as "<em>[from 15th c.] </em>".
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
                  // Request and maintenance templates are dropped with "".
                  return "";
               } else if(section.equals("senseid") || section.equals("rfex") || section.equals("lena") || section.equals("rft-sense") || section.equals("rfquote-sense")) {
                  return "";
               } else if(section.equals("plural of")) {
                  if(positionalCount > 1) {
                     // The link target is the first non-empty argument from index 1 on. The same
                     // rule applies to the alternative and misspelling forms below.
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
                     this.buffer.append(formatAccent(positionalValues, positionalCount));
                  }
               } else if(section.equals("tea room sense")) {
                  return "";
               } else if(section.equals("seeSynonyms")) {
                  // Only renders when the first argument is "en". The thesaurus page is the second
                  // argument, or langCode when there is none.
                  if(positionalCount > 0 && positionalValues[0].equals("en")) {
                     this.buffer.append("See [[Thesaurus:");
                     if(positionalCount > 1) {
                        this.buffer.append(positionalValues[1].trim());
                     } else {
                        this.buffer.append(langCode);
                     }

                     this.buffer.append("]]");
                  }
               } else if(section.equals("etyl")) {
                  if(positionalCount > 0) {
                     this.buffer.append(languageName(positionalValues[0]));
                  }
               } else if(section.equals("cog") || section.equals("cognate")) {
                  if(positionalCount > 1) {
                     this.buffer.append(languageName(positionalValues[0])).append(" <em>").append(positionalValues[1].trim()).append("</em>");
                  }
               } else if(section.equals("col1") || section.equals("col2") || section.equals("col3") || section.equals("col4") || section.equals("col5")) {
                  if(positionalCount > 1) {
                     appendColumnList(this.buffer, positionalValues, positionalCount, longLang, ptBrMode);
                  }
               } else if(section.equals("m") || section.equals("mention") || section.equals("m-lite")) {
                  if(positionalCount > 1) {
                     this.buffer.append("<em>");
                     // A non-empty third argument replaces the link entirely. Otherwise the fourth
                     // argument is added as a quoted gloss: "la|lupus||wolf" gives the link
                     // followed by (“wolf”) in quotes.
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
                  // Needs three arguments. The language comes from the second and the term from
                  // the third, and a term of "-" is left out.
                  if(positionalCount > 2) {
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
                     this.buffer.append(positionalValues[1].trim()).append(" + ").append(langCode).append(" → ").append(positionalValues[2].trim());
                  }
               } else if(section.equals("prefixusex")) {
                  if(positionalCount > 2) {
                     this.buffer.append(langCode).append(" + ").append(positionalValues[1].trim()).append(" → ").append(positionalValues[2].trim());
                  }
               } else if(section.equals("bor") || section.equals("borrowing") || section.equals("borrowed")) {
                  if(positionalCount > 1) {
                     this.buffer.append(languageName(positionalValues[1]));
                     if(positionalCount > 2) {
                        this.buffer.append(" <em>").append(positionalValues[2].trim()).append("</em>");
                     }
                  }
               } else if(section.equals("der") || section.equals("derived") || section.equals("der-lite") || section.equals("undefined derivation")) {
                  // With exactly two arguments only the language name is shown. With three or more
                  // the term follows in italics.
                  if(positionalCount > 2) {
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
                  // Case-insensitive, so "Lang", "LANG" and "lang" all show the first non-empty
                  // argument from index 1.
                  if(positionalCount > 1) {
                     this.buffer.append(firstNonEmptyFrom(positionalValues, positionalCount, 1));
                  }
               } else if(section.equals("see translation subpage")) {
                  if(positionalCount > 0) {
                     this.buffer.append("<b>see</b> [[").append(langCode).append("/translations]]");
                  }
               } else if(section.equals("gloss")) {
                  if(positionalCount > 0) {
                     this.buffer.append(positionalValues[0].trim());
                  }
               } else if(section.equals("prefix")) {
                  if(positionalCount > 1) {
                     appendPrefixParts(this.buffer, positionalValues, positionalCount);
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
                  // Both conjunction keys print langCode itself and ignore the arguments.
                  this.buffer.append(langCode);
               } else if(section.equals("place")) {
                  if(positionalCount > 1) {
                     appendNounPhrase(this.buffer, this.namedParams, positionalValues, positionalCount);
                  }
               } else if(section.equals("audio")) {
                  // Audio, wikipedia and translation-only templates are dropped with "".
                  return "";
               } else if(section.equals("wikipedia")) {
                  return "";
               } else if(section.equals("translation only")) {
                  return "";
               } else if(section.startsWith("quote-text")) {
                  // "quote-text" must be tested before the "quote-" prefix, because it also starts
                  // with "quote-". The two give different results: null here, "" below.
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
                  // Needs exactly four arguments. The fourth selects the form, and any other count
                  // or form returns null without being counted.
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

            // Every branch that breaks out without appending anything ends here with "", which is
            // the same result as an explicit return "": the template is dropped quietly. A null
            // result is different. Only the default branches also record the key in
            // unknownSections. A null from a failed helper, or from "quote-text", is never
            // counted.
            return this.buffer.toString();
         }
      } else {
         return null;
      }
   }

   static {
      // Flag 32 is Pattern.DOTALL, so ".*" also spans line breaks. The pattern matches any text
      // that holds at least one Unicode letter, such as "12a", and rejects text without one, such
      // as "12-3".
      letterPattern = Pattern.compile(".*\\p{L}.*", 32);
      // ConcurrentHashMap accepts no null keys or values, so a cached miss cannot be stored as
      // null.
      primaryCache = new ConcurrentHashMap();
      secondaryCache = new ConcurrentHashMap();
      sourceLocale = null;
      targetLocale = null;
      displayLocale = null;
   }
}

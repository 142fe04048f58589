package app.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

// This file shows part of the class EtymologyHtml. This part builds the HTML table of
// French agreement forms (masculine and feminine, singular and plural) for a word.
// Members used here, declared in other parts:
// appendSingularPluralHeader(StringBuilder, String, String, boolean, int)
// appendTableEnd(StringBuilder, boolean)
// stripSuffix(String, String, String, String, String)
public final class EtymologyHtml
{

    private static Locale spanishLocale = null;

    private boolean buildAccordTable(String word, StringBuilder html, String template_name,
        ArrayList template_args, String[] targs, int nbt, String langid, boolean notitle)
    {
        String m = word;
        if (word.contains("-") || word.contains(" "))
            return false;
        String msuffix;
        String fsuffix;
        String fpsuffix;
        switch (template_name)
        {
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

                boolean hr = appendSingularPluralHeader(html, title, langid, notitle, 3);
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
                m = stripSuffix(word, "al", "aux", "ale", "ales");
                if (m != null)
                {
                    boolean hr = appendSingularPluralHeader(html, null, langid, notitle, 3);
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
                boolean hr = appendSingularPluralHeader(html, null, langid, notitle, 3);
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
            m = stripSuffix(word, "at", "ats", "atte", "attes");
            if (m != null)
            {
                boolean hr = appendSingularPluralHeader(html, null, langid, notitle, 3);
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
            m = stripSuffix(word, "el", "els", "elle", "elles");
            if (m != null)
            {
                boolean hr = appendSingularPluralHeader(html, null, langid, notitle, 3);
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
            m = stripSuffix(word, "en", "ens", "enne", "ennes");
            if (m != null)
            {
                boolean hr = appendSingularPluralHeader(html, null, langid, notitle, 3);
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
            m = stripSuffix(word, "er", "ers", "ère", "ères");
            if (m != null)
            {
                boolean hr = appendSingularPluralHeader(html, null, langid, notitle, 3);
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
                boolean hr = appendSingularPluralHeader(html, null, langid, notitle, 3);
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
            m = stripSuffix(word, "eau", "eaux", "elle", "elles");
            if (m != null)
            {
                boolean hr = appendSingularPluralHeader(html, null, langid, notitle, 3);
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
                boolean hr = appendSingularPluralHeader(html, title, langid, notitle, 3);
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

                if (radical != null)
                {
                    boolean hr = appendSingularPluralHeader(html, title, langid, notitle, 3);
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
                boolean hr = appendSingularPluralHeader(html, null, langid, notitle, 3);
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
                boolean hr = appendSingularPluralHeader(html, null, langid, notitle, 3);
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

                boolean hr = appendSingularPluralHeader(html, title, langid, notitle, 3);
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
                if (m_sg_pron == null || m_sg_pron.isEmpty())
                    m_sg_pron = pron;
                if (m_pl_pron == null || m_pl_pron.isEmpty())
                    m_pl_pron = pron;

                boolean hr = appendSingularPluralHeader(html, title, langid, notitle, 2);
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

                boolean hr = appendSingularPluralHeader(html, title, langid, notitle, 3);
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
            m = stripSuffix(word, "ain", "ains", "aine", "aines");
            if (m != null)
            {
                boolean hr = appendSingularPluralHeader(html, null, langid, notitle, 3);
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

                boolean hr = appendSingularPluralHeader(html, title, langid, notitle, 3);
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

                boolean hr = appendSingularPluralHeader(html, title, langid, notitle, 3);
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


}

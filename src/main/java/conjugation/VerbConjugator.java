/*
 * Builds the full conjugation of a Spanish verb from a pipe-separated spec whose first item names
 * a model, such as "ar", "car" or "hacer". Both conjugate and isValidSpec go through
 * conjugateSpec. It stores key=value items in a TreeMap keyed like personKeys, chooses a pronoun
 * set, and writes the model's spelling or stem changes into that map. buildTenseList then expands
 * one template table into TenseEntry objects, using the inherited formatTable for simple tenses
 * and buildCompoundTable for the haber tenses. getTenses must list names in the same order that
 * buildTenseList emits entries.
 */
package conjugation;

import app.data.TenseEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * Template tables and pronoun sets are static and never assigned into; the nexo branches build new
 * arrays rather than editing them. Per-call state lives in the TreeMap that conjugateSpec creates,
 * and buildCompoundTable also uses the static buffer.
 */
public final class VerbConjugator extends Conjugator {
    
    /**
     * Slot order is 1s, 2s, 3s, 1p, 2p, 3p, the same as rows 3 to 9 of personKeys. Every slot is
     * non-null, so all six persons are produced. Every slot is empty, so buildCompoundTable puts
     * no pronoun before the haber form.
     */
    final static private String[] blankPronouns = { "", "", "", "", "", "" };
    /**
     * Chosen when the spec has an impersonal value other than "singular". Only the third-person
     * singular and plural slots are non-null, so every other person is skipped by
     * buildCompoundTable and by the model branches' override writes.
     */
    final static private String[] pluralSlots = { null, null, "", null, null, "" };
    /**
     * Chosen for impersonal value "singular": only the third-person singular slot survives.
     */
    final static private String[] singularSlots = { null, null, "", null, null, null };
    /**
     * For pronominal verbs with all six persons. In plain output buildCompoundTable prints each
     * pronoun before the haber form; for example, "me" with "he $pp" and participle "lavado" gives
     * "me he lavado".
     */
    final static private String[] reflexivePronouns = { "me", "te", "se", "nos", "os", "se" };
    /**
     * Pronominal counterpart of pluralSlots, keeping only the two third persons, each with "se".
     */
    final static private String[] reflexiveThirdPronouns = { null, null, "se", null, null, "se" };
    /**
     * Pronominal counterpart of singularSlots, keeping only the third-person singular.
     */
    final static private String[] reflexiveSingularPronouns = { null, null, "se", null, null, null };
    
    /**
     * Indexed in parallel with personKeys and with the eleven entries of every form table. Index
     * 2, the participle, is built from the participle argument rather than its empty template.
     * Index 10, the imperative, is dropped for impersonal verbs.
     */
    final static private String[] simpleTenseNames = {
    "Infinitivo", "Gerundio", "Participio", "Presente indicativo",
    "Pretérito imperfecto", "Pretérito indefinido", "Futuro", "Condicional",
    "Presente subjuntivo", "Pretérito imperfecto subjuntivo", "Imperativo"
    };
    
    /**
     * Parallel to compoundTenseForms. These four entries are emitted right after the five simple
     * indicative tenses.
     */
    final static private String[] compoundTenseNames = {
    "Pretérito perfecto", "Pretérito pluscuamperfecto", "Futuro perfecto",
    "Condicional perfecto"
    };
    
    /**
     * Parallel to compoundSubjunctiveForms. These entries are emitted right after the two simple
     * subjunctive tenses.
     */
    final static private String[] compoundSubjunctiveNames = {
    "Pretérito perfecto subjuntivo", "Pretérito pluscuamperfecto subjuntivo"
    };
    
    /**
     * One row per simple tense, one key per person. Spec items such as i.p.1s=... and the model
     * branches store per-person values under these keys. Rows 3 to 9 run 1s to 3p. The imperative
     * row has five keys starting at the second singular, so its index 1 is im.3s, index 2 is im.1p
     * and index 4 is im.3p; the branches below rely on these positions.
     */
    final static private String[][] personKeys = {
    { "inf", "infp" },
    { "ger", "gerp" },
    { "par" },
    { "i.p.1s", "i.p.2s", "i.p.3s", "i.p.1p", "i.p.2p", "i.p.3p" },
    { "i.pi.1s", "i.pi.2s", "i.pi.3s", "i.pi.1p", "i.pi.2p", "i.pi.3p" },
    { "i.pp.1s", "i.pp.2s", "i.pp.3s", "i.pp.1p", "i.pp.2p", "i.pp.3p" },
    { "i.f.1s", "i.f.2s", "i.f.3s", "i.f.1p", "i.f.2p", "i.f.3p" },
    { "i.c.1s", "i.c.2s", "i.c.3s", "i.c.1p", "i.c.2p", "i.c.3p" },
    { "s.p.1s", "s.p.2s", "s.p.3s", "s.p.1p", "s.p.2p", "s.p.3p" },
    { "s.pi.1s", "s.pi.2s", "s.pi.3s", "s.pi.1p", "s.pi.2p", "s.pi.3p" },
    { "im.2s", "im.3s", "im.1p", "im.2p", "im.3p" }
    };
    
    // %1$s = stem, %2$s = stem of the voseo forms
    final static private String[] regularArForms = {
    "%1$sar",
    "%1$sando",
    "",
    "%1$so,%1$sas/%2$sás,%1$sa,%1$samos,%1$sáis,%1$san",
    "%1$saba,%1$sabas,%1$saba,%1$sábamos,%1$sabais,%1$saban",
    "%1$sé,%1$saste,%1$só,%1$samos,%1$sasteis,%1$saron",
    "%1$saré,%1$sarás,%1$sará,%1$saremos,%1$saréis,%1$sarán",
    "%1$saría,%1$sarías,%1$saría,%1$saríamos,%1$saríais,%1$sarían",
    "%1$se,%1$ses/%2$sés,%1$se,%1$semos,%1$séis,%1$sen",
    "%1$sara/%1$sase,%1$saras/%1$sases,%1$sara/%1$sase,%1$sáramos/%1$sásemos,%1$sarais/%1$saseis,%1$saran/%1$sasen",
    "%1$sa/%2$sá,%1$se,%1$semos,%1$sad,%1$sen"
    };
    
    // %1$s = stem, %2$s = stem of the voseo forms
    final static private String[] regularErForms = {
    "%1$ser",
    "%1$siendo",
    "",
    "%1$so,%1$ses/%2$sés,%1$se,%1$semos,%1$séis,%1$sen",
    "%1$sía,%1$sías,%1$sía,%1$síamos,%1$síais,%1$sían",
    "%1$sí,%1$siste,%1$sió,%1$simos,%1$sisteis,%1$sieron",
    "%1$seré,%1$serás,%1$será,%1$seremos,%1$seréis,%1$serán",
    "%1$sería,%1$serías,%1$sería,%1$seríamos,%1$seríais,%1$serían",
    "%1$sa,%1$sas/%2$sás,%1$sa,%1$samos,%1$sáis,%1$san",
    "%1$siera/%1$siese,%1$sieras/%1$sieses,%1$siera/%1$siese,%1$siéramos/%1$siésemos,%1$sierais/%1$sieseis,%1$sieran/%1$siesen",
    "%1$se/%2$sé,%1$sa,%1$samos,%1$sed,%1$san"
    };
    
    // %1$s = stem, %2$s = stem of the voseo forms
    final static private String[] regularIrForms = {
    "%1$sir",
    "%1$siendo",
    "",
    "%1$so,%1$ses/%2$sís,%1$se,%1$simos,%1$sís,%1$sen",
    "%1$sía,%1$sías,%1$sía,%1$síamos,%1$síais,%1$sían",
    "%1$sí,%1$siste,%1$sió,%1$simos,%1$sisteis,%1$sieron",
    "%1$siré,%1$sirás,%1$sirá,%1$siremos,%1$siréis,%1$sirán",
    "%1$siría,%1$sirías,%1$siría,%1$siríamos,%1$siríais,%1$sirían",
    "%1$sa,%1$sas/%2$sás,%1$sa,%1$samos,%1$sáis,%1$san",
    "%1$siera/%1$siese,%1$sieras/%1$sieses,%1$siera/%1$siese,%1$siéramos/%1$siésemos,%1$sierais/%1$sieseis,%1$sieran/%1$siesen",
    "%1$se/%2$sí,%1$sa,%1$samos,%1$sid,%1$san"
    };
    
    // Returned instead of a tense list when a spec is only being validated.
    final static private List emptyResult = new ArrayList();
    
    /**
     * Returns the single class instance.
     *
     * @return the singleton object
     */
    
    synchronized static public VerbConjugator getInstance() {
        // The method is synchronized, so the null check and the construction act as one step and
        // concurrent first calls receive the same object.
        if (instance == null) {
            instance = new VerbConjugator();
        }
        
        return instance;
    }
    
    
    // This is a singleton class so we define the getInstance method to
    // return the single instance of this class.
    
    static private VerbConjugator instance = null;
    
    
    // The constructor is private so that the single instance can be created
    // only from within the class.
    
    private VerbConjugator() {
    }
    
    /**
     * These final tables are assigned in the static block below and share the eleven-entry layout
     * of the regular tables. %1$s is replaced by whatever conjugateSpec passes as root. Tables
     * with no placeholder are used with an empty root and a null override map.
     */
    final static private String[] decirForms;
    final static private String[] estarForms;
    final static private String[] haberForms;
    final static private String[] hacerForms;
    final static private String[] irForms;
    final static private String[] poderForms;
    final static private String[] ponerForms;
    final static private String[] quererForms;
    final static private String[] saberForms;
    final static private String[] salirForms;
    final static private String[] seguirForms;
    final static private String[] serForms;
    final static private String[] tenerForms;
    final static private String[] traerForms;
    final static private String[] valerForms;
    final static private String[] venirForms;
    final static private String[] verForms;
    final static private String[] yacerForms;
    final static private String[] uirForms;
    final static private String[] nirForms;
    final static private String[] compoundTenseForms;
    final static private String[] compoundSubjunctiveForms;
    static {
        // %1$s is the text before "decir": root "pre" gives "predecir", "predigo", "predije". The
        // second-singular imperative "di/decí" is replaced by root plus "dice" whenever the spec
        // has more than the bare model name.
        decirForms = new String[]{
            "%1$sdecir", "%1$sdiciendo", "", "%1$sdigo,%1$sdices/%1$sdecís,%1$sdice,%1$sdecimos,%1$sdecís,%1$sdicen", "%1$sdecía,%1$sdecías,%1$sdecía,%1$sdecíamos,%1$sdecíais,%1$sdecían", "%1$sdije,%1$sdijiste,%1$sdijo,%1$sdijimos,%1$sdijisteis,%1$sdijeron", "%1$sdiré,%1$sdirás,%1$sdirá,%1$sdiremos,%1$sdiréis,%1$sdirán", "%1$sdiría,%1$sdirías,%1$sdiría,%1$sdiríamos,%1$sdiríais,%1$sdirían", "%1$sdiga,%1$sdigas/%1$sdigás,%1$sdiga,%1$sdigamos,%1$sdigáis,%1$sdigan", "%1$sdijera/%1$sdijese,%1$sdijeras/%1$sdijeses,%1$sdijera/%1$sdijese,%1$sdijéramos/%1$sdijésemos,%1$sdijerais/%1$sdijeseis,%1$sdijeran/%1$sdijesen", "%1$sdi/%1$sdecí,%1$sdiga,%1$sdigamos,%1$sdecid,%1$sdigan"
        };
        // Selected only when the verb is exactly "estar". Slashes separate alternative forms of
        // one person.
        estarForms = new String[]{
            "estar", "estando", "", "estoy,estás/estás,está,estamos,estáis,están", "estaba,estabas,estaba,estábamos,estabais,estaban", "estuve,estuviste,estuvo,estuvimos,estuvisteis,estuvieron", "estaré,estarás,estará,estaremos,estaréis,estarán", "estaría,estarías,estaría,estaríamos,estaríais,estarían", "esté,estés,esté,estemos,estéis,estén", "estuviera/estuviese,estuvieras/estuvieses,estuviera/estuviese,estuviéramos/estuviésemos,estuvierais/estuvieseis,estuvieran/estuviesen", "está,esté,estemos,estad,estén"
        };
        // Conjugates haber itself. The compound tenses of every verb are built from
        // compoundTenseForms instead.
        haberForms = new String[]{
            "haber", "habiendo", "", "he,has,ha (o hay),hemos,habéis,han", "había,habías,había,habíamos,habíais,habían", "hube,hubiste,hubo,hubimos,hubisteis,hubieron", "habré,habrás,habrá,habremos,habréis,habrán", "habría,habrías,habría,habríamos,habríais,habrían", "haya,hayas/hayás,haya,hayamos,hayáis,hayan", "hubiera/hubiese,hubieras/hubieses,hubiera/hubiese,hubiéramos/hubiésemos,hubierais/hubieseis,hubieran/hubiesen", "he,haya,hayamos,habed,hayan"
        };
        // The placeholder sits before "acer" and before the preterite stems, so root "h" gives
        // "hacer", "hice", "hizo", and root "desh" gives "deshacer", "deshice". The participle is
        // built separately as root plus "echo".
        hacerForms = new String[]{
            "%1$sacer", "%1$saciendo", "", "%1$sago,%1$saces/%1$sacés,%1$sace,%1$sacemos,%1$sacéis,%1$sacen", "%1$sacía,%1$sacías,%1$sacía,%1$sacíamos,%1$sacíais,%1$sacían", "%1$sice,%1$siciste,%1$sizo,%1$sicimos,%1$sicisteis,%1$sicieron", "%1$saré,%1$sarás,%1$sará,%1$saremos,%1$saréis,%1$sarán", "%1$saría,%1$sarías,%1$saría,%1$saríamos,%1$saríais,%1$sarían", "%1$saga,%1$sagas/%1$sagás,%1$saga,%1$sagamos,%1$sagáis,%1$sagan", "%1$siciera/%1$siciese,%1$sicieras/%1$sicieses,%1$siciera/%1$siciese,%1$siciéramos/%1$siciésemos,%1$sicierais/%1$sicieseis,%1$sicieran/%1$siciesen", "%1$saz/%1$sacé,%1$saga,%1$sagamos,%1$saced,%1$sagan"
        };
        // Used only when the verb is exactly "ir", which is checked before any model. A spec whose
        // model is "ir" for another verb goes to regularIrForms.
        irForms = new String[]{
            "ir", "yendo", "", "voy,vas,va,vamos,vais,van", "iba,ibas,iba,íbamos,ibais,iban", "fui,fuiste,fue,fuimos,fuisteis,fueron", "iré,irás,irá,iremos,iréis,irán", "iría,irías,iría,iríamos,iríais,irían", "vaya,vayas/vayás,vaya,vayamos,vayáis,vayan", "fuera/fuese,fueras/fueses,fuera/fuese,fuéramos/fuésemos,fuerais/fueseis,fueran/fuesen", "ve/andá,vaya,vayamos,id,vayan"
        };
        // Used only for the verb "poder". The stem changes are written out in full, including the
        // voseo alternatives after each slash.
        poderForms = new String[]{
            "poder", "pudiendo", "", "puedo,puedes/podés,puede,podemos,podéis,pueden", "podía,podías,podía,podíamos,podíais,podían", "pude,pudiste,pudo,pudimos,pudisteis,pudieron", "podré,podrás,podrá,podremos,podréis,podrán", "podría,podrías,podría,podríamos,podríais,podrían", "pueda,puedas/podás,pueda,podamos,podáis,puedan", "pudiera/pudiese,pudieras/pudieses,pudiera/pudiese,pudiéramos/pudiésemos,pudierais/pudieseis,pudieran/pudiesen", "puede/podé,pueda,podamos,poded,puedan"
        };
        // Root "com" gives "componer", "compongo", "compuse", "compondré". The participle
        // "compuesto" is built in conjugateSpec.
        ponerForms = new String[]{
            "%1$sponer", "%1$sponiendo", "", "%1$spongo,%1$spones/%1$sponés,%1$spone,%1$sponemos,%1$sponéis,%1$sponen", "%1$sponía,%1$sponías,%1$sponía,%1$sponíamos,%1$sponíais,%1$sponían", "%1$spuse,%1$spusiste,%1$spuso,%1$spusimos,%1$spusisteis,%1$spusieron", "%1$spondré,%1$spondrás,%1$spondrá,%1$spondremos,%1$spondréis,%1$spondrán", "%1$spondría,%1$spondrías,%1$spondría,%1$spondríamos,%1$spondríais,%1$spondrían", "%1$sponga,%1$spongas/%1$spongás,%1$sponga,%1$spongamos,%1$spongáis,%1$spongan", "%1$spusiera/%1$spusiese,%1$spusieras/%1$spusieses,%1$spusiera/%1$spusiese,%1$spusiéramos/%1$spusiésemos,%1$spusierais/%1$spusieseis,%1$spusieran/%1$spusiesen", "%1$spon/%1$sponé,%1$sponga,%1$spongamos,%1$sponed,%1$spongan"
        };
        // Used only for the verb "querer", with an empty root.
        quererForms = new String[]{
            "querer", "queriendo", "", "quiero,quieres/querés,quiere,queremos,queréis,quieren", "quería,querías,quería,queríamos,queríais,querían", "quise,quisiste,quiso,quisimos,quisisteis,quisieron", "querré,querrás,querrá,querremos,querréis,querrán", "querría,querrías,querría,querríamos,querríais,querrían", "quiera,quieras/querás,quiera,queramos,queráis,quieran", "quisiera/quisiese,quisieras/quisieses,quisiera/quisiese,quisiéramos/quisiésemos,quisierais/quisieseis,quisieran/quisiesen", "quiere/queré,quiera,queramos,quered,quieran"
        };
        // Used only for the verb "saber", with an empty root.
        saberForms = new String[]{
            "saber", "sabiendo", "", "sé,sabes/sabés,sabe,sabemos,sabéis,saben", "sabía,sabías,sabía,sabíamos,sabíais,sabían", "supe,supiste,supo,supimos,supisteis,supieron", "sabré,sabrás,sabrá,sabremos,sabréis,sabrán", "sabría,sabrías,sabría,sabríamos,sabríais,sabrían", "sepa,sepas/sepás,sepa,sepamos,sepáis,sepan", "supiera/supiese,supieras/supieses,supiera/supiese,supiéramos/supiésemos,supierais/supieseis,supieran/supiesen", "sabe/sabé,sepa,sepamos,sabed,sepan"
        };
        // Root is the text before "salir", empty for salir itself. For example, root "sobre" gives
        // "sobresalgo" and "sobresaldré".
        salirForms = new String[]{
            "%1$ssalir", "%1$ssaliendo", "", "%1$ssalgo,%1$ssales/%1$ssalís,%1$ssale,%1$ssalimos,%1$ssalís,%1$ssalen", "%1$ssalía,%1$ssalías,%1$ssalía,%1$ssalíamos,%1$ssalíais,%1$ssalían", "%1$ssalí,%1$ssaliste,%1$ssalió,%1$ssalimos,%1$ssalisteis,%1$ssalieron", "%1$ssaldré,%1$ssaldrás,%1$ssaldrá,%1$ssaldremos,%1$ssaldréis,%1$ssaldrán", "%1$ssaldría,%1$ssaldrías,%1$ssaldría,%1$ssaldríamos,%1$ssaldríais,%1$ssaldrían", "%1$ssalga,%1$ssalgas/%1$ssalgás,%1$ssalga,%1$ssalgamos,%1$ssalgáis,%1$ssalgan", "%1$ssaliera/%1$ssaliese,%1$ssalieras/%1$ssalieses,%1$ssaliera/%1$ssaliese,%1$ssaliéramos/%1$ssaliésemos,%1$ssalierais/%1$ssalieseis,%1$ssalieran/%1$ssaliesen", "%1$ssal/%1$ssalí,%1$ssalga,%1$ssalgamos,%1$ssalid,%1$ssalgan"
        };
        // Root "per" gives "perseguir", "persigo", "persiguió". The e/i alternation is written
        // into the table rather than taken from positional stems.
        seguirForms = new String[]{
            "%1$sseguir", "%1$ssiguiendo", "", "%1$ssigo,%1$ssigues/%1$sseguís,%1$ssigue,%1$sseguimos,%1$sseguís,%1$ssiguen", "%1$sseguía,%1$sseguías,%1$sseguía,%1$sseguíamos,%1$sseguíais,%1$sseguían", "%1$sseguí,%1$sseguiste,%1$ssiguió,%1$sseguimos,%1$sseguisteis,%1$ssiguieron", "%1$sseguiré,%1$sseguirás,%1$sseguirá,%1$sseguiremos,%1$sseguiréis,%1$sseguirán", "%1$sseguiría,%1$sseguirías,%1$sseguiría,%1$sseguiríamos,%1$sseguiríais,%1$sseguirían", "%1$ssiga,%1$ssigas/%1$ssigás,%1$ssiga,%1$ssigamos,%1$ssigáis,%1$ssigan", "%1$ssiguiera/%1$ssiguiese,%1$ssiguieras/%1$ssiguieses,%1$ssiguiera/%1$ssiguiese,%1$ssiguiéramos/%1$ssiguiésemos,%1$ssiguierais/%1$ssiguieseis,%1$ssiguieran/%1$ssiguiesen", "%1$ssigue/%1$sseguí,%1$ssiga,%1$ssigamos,%1$sseguid,%1$ssigan"
        };
        // Its preterite and imperfect subjunctive strings are identical to those of irForms. The
        // table is used only for the verb "ser".
        serForms = new String[]{
            "ser", "siendo", "", "soy,eres/sos,es,somos,sois,son", "era,eras,era,éramos,erais,eran", "fui,fuiste,fue,fuimos,fuisteis,fueron", "seré,serás,será,seremos,seréis,serán", "sería,serías,sería,seríamos,seríais,serían", "sea,seas/seás,sea,seamos,seáis,sean", "fuera/fuese,fueras/fueses,fuera/fuese,fuéramos/fuésemos,fuerais/fueseis,fueran/fuesen", "sé,sea,seamos,sed,sean"
        };
        // Root "man" gives "mantener", "mantengo", "mantuve", "mantendré".
        tenerForms = new String[]{
            "%1$stener", "%1$steniendo", "", "%1$stengo,%1$stienes/%1$stenés,%1$stiene,%1$stenemos,%1$stenéis,%1$stienen", "%1$stenía,%1$stenías,%1$stenía,%1$steníamos,%1$steníais,%1$stenían", "%1$stuve,%1$stuviste,%1$stuvo,%1$stuvimos,%1$stuvisteis,%1$stuvieron", "%1$stendré,%1$stendrás,%1$stendrá,%1$stendremos,%1$stendréis,%1$stendrán", "%1$stendría,%1$stendrías,%1$stendría,%1$stendríamos,%1$stendríais,%1$stendrían", "%1$stenga,%1$stengas/%1$stengás,%1$stenga,%1$stengamos,%1$stengáis,%1$stengan", "%1$stuviera/%1$stuviese,%1$stuvieras/%1$stuvieses,%1$stuviera/%1$stuviese,%1$stuviéramos/%1$stuviésemos,%1$stuvierais/%1$stuvieseis,%1$stuvieran/%1$stuviesen", "%1$sten/%1$stené,%1$stenga,%1$stengamos,%1$stened,%1$stengan"
        };
        // Root "con" gives "contraer", "contraigo", "contraje", "contrayendo".
        traerForms = new String[]{
            "%1$straer", "%1$strayendo", "", "%1$straigo,%1$straes/%1$straés,%1$strae,%1$straemos,%1$straéis,%1$straen", "%1$straía,%1$straías,%1$straía,%1$straíamos,%1$straíais,%1$straían", "%1$straje,%1$strajiste,%1$strajo,%1$strajimos,%1$strajisteis,%1$strajeron", "%1$straeré,%1$straerás,%1$straerá,%1$straeremos,%1$straeréis,%1$straerán", "%1$straería,%1$straerías,%1$straería,%1$straeríamos,%1$straeríais,%1$straerían", "%1$straiga,%1$straigas/%1$straigás,%1$straiga,%1$straigamos,%1$straigáis,%1$straigan", "%1$strajera/%1$strajese,%1$strajeras/%1$strajeses,%1$strajera/%1$strajese,%1$strajéramos/%1$strajésemos,%1$strajerais/%1$strajeseis,%1$strajeran/%1$strajesen", "%1$strae/%1$straé,%1$straiga,%1$straigamos,%1$straed,%1$straigan"
        };
        // Root "equi" gives "equivaler", "equivalgo", "equivaldré".
        valerForms = new String[]{
            "%1$svaler", "%1$svaliendo", "", "%1$svalgo,%1$svales/%1$svalés,%1$svale,%1$svalemos,%1$svaléis,%1$svalen", "%1$svalía,%1$svalías,%1$svalía,%1$svalíamos,%1$svalíais,%1$svalían", "%1$svalí,%1$svaliste,%1$svalió,%1$svalimos,%1$svalisteis,%1$svalieron", "%1$svaldré,%1$svaldrás,%1$svaldrá,%1$svaldremos,%1$svaldréis,%1$svaldrán", "%1$svaldría,%1$svaldrías,%1$svaldría,%1$svaldríamos,%1$svaldríais,%1$svaldrían", "%1$svalga,%1$svalgas/%1$svalgás,%1$svalga,%1$svalgamos,%1$svalgáis,%1$svalgan", "%1$svaliera/%1$svaliese,%1$svalieras/%1$svalieses,%1$svaliera/%1$svaliese,%1$svaliéramos/%1$svaliésemos,%1$svalierais/%1$svalieseis,%1$svalieran/%1$svaliesen", "%1$svale/%1$svalé,%1$svalga,%1$svalgamos,%1$svaled,%1$svalgan"
        };
        // Root "pre" gives "prevenir", "prevengo", "previne", "previniendo".
        venirForms = new String[]{
            "%1$svenir", "%1$sviniendo", "", "%1$svengo,%1$svienes/%1$svenís,%1$sviene,%1$svenimos,%1$svenís,%1$svienen", "%1$svenía,%1$svenías,%1$svenía,%1$sveníamos,%1$sveníais,%1$svenían", "%1$svine,%1$sviniste,%1$svino,%1$svinimos,%1$svinisteis,%1$svinieron", "%1$svendré,%1$svendrás,%1$svendrá,%1$svendremos,%1$svendréis,%1$svendrán", "%1$svendría,%1$svendrías,%1$svendría,%1$svendríamos,%1$svendríais,%1$svendrían", "%1$svenga,%1$svengas/%1$svengás,%1$svenga,%1$svengamos,%1$svengáis,%1$svengan", "%1$sviniera/%1$sviniese,%1$svinieras/%1$svinieses,%1$sviniera/%1$sviniese,%1$sviniéramos/%1$sviniésemos,%1$svinierais/%1$svinieseis,%1$svinieran/%1$sviniesen", "%1$sven/%1$svení,%1$svenga,%1$svengamos,%1$svenid,%1$svengan"
        };
        // Here the placeholder includes the verb's "v": root "v" gives "ver", "veo", "vi", and
        // root "prev" gives "prever", "preveo". The participle is built as root plus "isto".
        verForms = new String[]{
            "%1$ser", "%1$siendo", "", "%1$seo,%1$ses,%1$se,%1$semos,%1$seis,%1$sen", "%1$seía,%1$seías,%1$seía,%1$seíamos,%1$seíais,%1$seían", "%1$si,%1$siste,%1$sio,%1$simos,%1$sisteis,%1$sieron", "%1$seré,%1$serás,%1$será,%1$seremos,%1$seréis,%1$serán", "%1$sería,%1$serías,%1$sería,%1$seríamos,%1$seríais,%1$serían", "%1$sea,%1$seas/%1$seás,%1$sea,%1$seamos,%1$seáis,%1$sean", "%1$siera/%1$siese,%1$sieras/%1$sieses,%1$siera/%1$siese,%1$siéramos/%1$siésemos,%1$sierais/%1$sieseis,%1$sieran/%1$siesen", "%1$se,%1$sea,%1$seamos,%1$sed,%1$sean"
        };
        // Most persons list two or three alternatives separated by slashes. The table is used only
        // for the verb "yacer", with an empty root.
        yacerForms = new String[]{
            "yacer", "yaciendo", "", "yazco/yazgo/yago,yaces/yacés,yace,yacemos,yacéis,yacen", "yacía,yacías,yacía,yacíamos,yacíais,yacían", "yací,yaciste,yació,yacimos,yacisteis,yacieron", "yaceré,yacerás,yacerá,yaceremos,yaceréis,yacerán", "yacería,yacerías,yacería,yaceríamos,yaceríais,yacerían", "yazca/yazga/yaga,yazcas/yazgas/yagas/yazcás/yazgás/yagás,yazca/yazga/yaga,yazcamos/yazgamos/yagamos,yazcáis/yazgáis/yagáis,yazcan/yazgan/yagan", "yaciera/yaciese,yacieras/yacieses,yaciera/yaciese,yaciéramos/yaciésemos,yacierais/yacieseis,yacieran/yaciesen", "yace/yaz/yacé,yazca/yazga/yaga,yazcamos/yazgamos/yagamos,yaced,yazcan/yazgan/yagan"
        };
        // Root is the verb minus "ir": root "constru" gives "construyo", "construyó",
        // "construyeron", "construyendo".
        uirForms = new String[]{
            "%1$sir", "%1$syendo", "", "%1$syo,%1$syes/%2$sís,%1$sye,%1$simos,%1$sís,%1$syen", "%1$sía,%1$sías,%1$sía,%1$síamos,%1$síais,%1$sían", "%1$sí,%1$siste,%1$syó,%1$simos,%1$sisteis,%1$syeron", "%1$siré,%1$sirás,%1$sirá,%1$siremos,%1$siréis,%1$sirán", "%1$siría,%1$sirías,%1$siría,%1$siríamos,%1$siríais,%1$sirían", "%1$sya,%1$syas/%2$syás,%1$sya,%1$syamos,%1$syáis,%1$syan", "%1$syera/%1$syese,%1$syeras/%1$syeses,%1$syera/%1$syese,%1$syéramos/%1$syésemos,%1$syerais/%1$syeseis,%1$syeran/%1$syesen", "%1$sye/%2$sí,%1$sya,%1$syamos,%1$sid,%1$syan"
        };
        // Root "gruñ" gives "gruñendo", "gruñó", "gruñeron", with no i after the root in those
        // endings.
        nirForms = new String[]{
            "%1$sir", "%1$sendo", "", "%1$so,%1$ses/%2$sís,%1$se,%1$simos,%1$sís,%1$sen", "%1$sía,%1$sías,%1$sía,%1$síamos,%1$síais,%1$sían", "%1$sí,%1$siste,%1$só,%1$simos,%1$sisteis,%1$seron", "%1$siré,%1$sirás,%1$sirá,%1$siremos,%1$siréis,%1$sirán", "%1$siría,%1$sirías,%1$siría,%1$siríamos,%1$siríais,%1$sirían", "%1$sa,%1$sas/%2$sás,%1$sa,%1$samos,%1$sáis,%1$san", "%1$sera/%1$sese,%1$seras/%1$seses,%1$sera/%1$sese,%1$séramos/%1$sésemos,%1$serais/%1$seseis,%1$seran/%1$sesen", "%1$se/%2$sí,%1$sa,%1$samos,%1$sid,%1$san"
        };
        // Haber forms for the four compound indicative tenses. buildCompoundTable replaces $pp
        // with the participle. Each entry must keep exactly six comma-separated persons, because
        // that method reads pronoun slots by piece position.
        compoundTenseForms = new String[]{
            "he $pp,has $pp,ha $pp,hemos $pp,habéis $pp,han $pp", "había $pp,habías $pp,había $pp,habíamos $pp,habíais $pp,habían $pp", "habré $pp,habrás $pp,habrá $pp,habremos $pp,habréis $pp,habrán $pp", "habría $pp,habrías $pp,habría $pp,habríamos $pp,habríais $pp,habrían $pp"
        };
        // Each alternative carries its own $pp. With participle "comido", "hayas $pp/hayás $pp"
        // becomes "hayas comido / hayás comido" in plain output, or "hayas comido|hayás comido"
        // with asterisks.
        compoundSubjunctiveForms = new String[]{
            "haya $pp,hayas $pp/hayás $pp,haya $pp,hayamos $pp,hayáis $pp,hayan $pp", "hubiera $pp/hubiese $pp,hubieras $pp/hubieses $pp,hubiera $pp/hubiese $pp,hubiéramos $pp/hubiésemos $pp,hubierais $pp/hubieseis $pp,hubieran $pp/hubiesen $pp"
        };
    }
    
    /**
     * Returns one newline-terminated line per person whose pronoun slot is non-null, filled with
     * par. It walks the comma-separated table by hand: cpos marks the start of the current piece
     * and ipos the next comma. The last piece sets cpos to -1, which ends the loop, so a table
     * with five commas yields six pieces.
     */
    private static String buildCompoundTable(String verbTable, String verb, String par, String[] pronouns, boolean useAsterisks) {
        String form;
        // The static buffer is cleared before use, and toString copies its content into the
        // returned String, so later calls that reuse the buffer do not change earlier results.
        buffer.setLength(0);
        int cpos = 0;
        int person = 0;
        int ipos = verbTable.indexOf(',');
        while (cpos != -1) {
            // While another comma follows, the piece ends at that comma and the search restarts
            // just past it. Otherwise the rest of the string is the final piece.
            if (ipos != -1) {
                form = verbTable.substring(cpos, ipos);
                cpos = ipos + 1;
                ipos = verbTable.indexOf(',', cpos);
            } else {
                form = verbTable.substring(cpos);
                cpos = -1;
                ipos = -1;
            }
            // persons without a pronoun are skipped
            if (pronouns[person] != null) {
                // Pronouns are written only in plain mode and only when non-empty. With asterisks
                // no pronoun is written at all: reflexive "me" with "he $pp" gives "me he lavado"
                // in plain output but "he lavado" with asterisks.
                if (!useAsterisks && pronouns[person].length() > 0) {
                    buffer.append(pronouns[person]).append(" ");
                }
                // Asterisk mode joins alternatives with a bare "|"; plain mode uses " / ".
                if (useAsterisks) {
                    form = form.replace("$pp", par).replace("/", "|");
                    buffer.append(form);
                } else {
                    form = form.replace("$pp", par).replace("/", " / ");
                    buffer.append(form);
                }
                buffer.append('\n');
            }
            // person advances for every piece, including skipped ones, so pieces stay aligned with
            // pronoun slots. With pluralSlots only pieces 2 and 5, "ha" and "han", are output.
            person++;
        }
        return buffer.toString();
    }
    
    /**
     * Emits entries in a fixed order: infinitive, gerund, participle, five simple indicative
     * tenses, four compound indicative tenses, two simple subjunctive tenses, two compound
     * subjunctive tenses and, unless pron is set, the imperative, for 17 or 16 entries. root
     * replaces %1$s, par is the participle, dataTab may be null, and pronouns decides which
     * persons appear. The order must match getTenses.
     */
    private static List buildTenseList(String[] forms, String verb, String root, String par, TreeMap dataTab, boolean reflexive, String pron, String[] pronouns, boolean addStar, boolean validateOnly) {
        if (validateOnly) {
            // Validation only needs to know that a model branch reached this call. Any non-null
            // result counts as valid in isValidSpec, so the shared empty list is returned without
            // building anything.
            return emptyResult;
        }
        List list = new ArrayList();
        // The infinitive comes from the template alone and never from dataTab. With
        // regularArForms, root "habl" and par "hablado", the entry is "hablar\nhaber hablado\n",
        // or "hablarse\nhaberse hablado\n" when reflexive.
        String template = forms[0].replace("%1$s", root);
        String tense = reflexive ? template + "se" : template;
        tense = reflexive ? tense + "\nhaberse " + par : tense + "\nhaber " + par;
        tense = tense + "\n";
        String name = simpleTenseNames[0];
        TenseEntry entry = new TenseEntry(name, tense);
        list.add(entry);
        String form;
        template = forms[1].replace("%1$s", root);
        // A "ger" value in the map replaces the templated gerund. The -ie-i-ue-u-.ir branch relies
        // on this to turn "sentiendo" into "sintiendo"; a spec item ger=... has the same effect.
        if (dataTab != null && (form = (String) dataTab.get(personKeys[1][0])) != null) {
            template = form;
        }
        tense = reflexive ? template + "se" : template;
        tense = reflexive ? tense + "\nhabiéndose " + par : tense + "\nhabiendo " + par;
        tense += "\n";
        name = simpleTenseNames[1];
        entry = new TenseEntry(name, tense);
        list.add(entry);
        // The participle entry is just par plus a newline; it does not depend on the pronoun set.
        tense = par + "\n";
        name = simpleTenseNames[2];
        entry = new TenseEntry(name, tense);
        list.add(entry);
        // Indices 3 to 7 are the simple indicative tenses. The compound indicative tenses are
        // added next and the subjunctive tenses after them, matching getTenses.
        for (int i = 3; i < 8; i++) {
            name = simpleTenseNames[i];
            tense = formatTable(forms[i], verb, root, root, dataTab, personKeys[i], pronouns, null, true, 0, addStar, false, false);
            entry = new TenseEntry(name, tense);
            list.add(entry);
        }
        for (int i = 0; i < compoundTenseForms.length; i++) {
            name = compoundTenseNames[i];
            // Compound tenses use only par and the pronoun set, so stem overrides stored in
            // dataTab do not affect them.
            tense = buildCompoundTable(compoundTenseForms[i], root, par, pronouns, addStar);
            entry = new TenseEntry(name, tense);
            list.add(entry);
        }
        // Indices 8 and 9 are the present and imperfect subjunctive.
        for (int i = 8; i < 10; i++) {
            name = simpleTenseNames[i];
            tense = formatTable(forms[i], verb, root, root, dataTab, personKeys[i], pronouns, null, true, 0, addStar, false, false);
            entry = new TenseEntry(name, tense);
            list.add(entry);
        }
        for (int i = 0; i < compoundSubjunctiveForms.length; i++) {
            name = compoundSubjunctiveNames[i];
            tense = buildCompoundTable(compoundSubjunctiveForms[i], root, par, pronouns, addStar);
            entry = new TenseEntry(name, tense);
            list.add(entry);
        }
        // impersonal verbs have no imperative
        if (pron != null) {
            // Returning here also skips the imperative backfill below, so dataTab stays as
            // conjugateSpec left it.
            return list;
        }
        // map keeps the caller's reference, because the reflexive step below may rebind dataTab to
        // a new TreeMap when it was null.
        TreeMap map = dataTab;
        String value;
        // the imperative takes its missing persons from the present subjunctive
        if (dataTab != null) {
            // The backfill writes into the caller's map and never overwrites an existing
            // imperative value. For example, im.3s set by the car branch stays, while a spec that
            // gives only s.p.3s has it copied. A null map, as passed for the fixed verbs and the
            // arse model, skips this block.
            value = (String) dataTab.get("s.p.3s");
            if (value != null && dataTab.get("im.3s") == null) {
                dataTab.put("im.3s", value);
            }
            value = (String) dataTab.get("s.p.1p");
            if (value != null && dataTab.get("im.1p") == null) {
                dataTab.put("im.1p", value);
            }
            value = (String) dataTab.get("s.p.3p");
            if (value != null && dataTab.get("im.3p") == null) {
                dataTab.put("im.3p", value);
            }
        }
        // reflexive imperatives drop the final s / d before the pronoun
        if (reflexive) {
            // The imperative template has five pieces: 2s, 3s, 1p, 2p, 3p. Indices 2 and 3 are the
            // first and second plural.
            String[] tenseForms = Conjugator.splitCsv(forms[10]);
            // The first plural loses its last character. An existing im.1p value is truncated in
            // preference to the template: the car branch's "busquemos" becomes "busquemo", whereas
            // the template with root "busc" would give "buscemos".
            if (tenseForms[2].endsWith("s")) {
                // An existing map is reused. A null one is replaced by a new TreeMap that only
                // feeds the imperative call below.
                dataTab = map != null ? map : new TreeMap();
                if ((form = (String) dataTab.get("im.1p")) == null) {
                    form = String.format(tenseForms[2], root, root);
                }
                dataTab.put(personKeys[10][2], form.substring(0, form.length() - 1));
            }
            // The second plural always comes from the template, never from the map: "%1$sad" with
            // root "lav" gives "lavad", stored under im.2p as "lava".
            if (tenseForms[3].endsWith("d")) {
                // dataTab can still be null here when the first-plural template did not end in s.
                dataTab = dataTab != null ? dataTab : new TreeMap();
                form = String.format(tenseForms[3], root, root);
                dataTab.put(personKeys[10][3], form.substring(0, form.length() - 1));
            }
        }
        name = simpleTenseNames[10];
        // Unlike the simple-tense calls above, this one passes false and 1, along with the
        // five-key imperative row that starts at the second singular.
        tense = formatTable(forms[10], verb, root, root, dataTab, personKeys[10], pronouns, null, false, 1, addStar, false, false);
        entry = new TenseEntry(name, tense);
        list.add(entry);
        return list;
    }
    
    /**
     * Runs the whole parse in validation mode. It returns false for a null spec, for an imppron
     * spec on a verb that is not one of the fixed irregular verbs, or for an unrecognised model.
     * It returns true once a model branch reaches buildTenseList. Stem-changing branches still
     * read positional stems by index before that call, so their specs need enough stems even when
     * only validating.
     */
    static public boolean isValidSpec(String verb, String spec) {
        if (VerbConjugator.conjugateSpec(verb, spec, false, true) == null) {
            return false;
        }
        return true;
    }
    
    /**
     * Items are separated by "|". The first item is the model name, the items without "=" after it
     * are positional stems, and key=value items carry per-person forms or settings. Returns null
     * for a null or imppron spec. For an unrecognised model it throws unless validateOnly, in
     * which case it returns null.
     */
    private static List conjugateSpec(String verb, String spec, boolean useAsterisks, boolean validateOnly) {
        if (spec == null) {
            return null;
        }
        // split takes a regular expression, so the pipe must be escaped to split literally.
        String[] items = spec.split("\\|");
        String line;
        int index;
        String property;
        TreeMap dataTab = new TreeMap();
        String pron = null;
        for (String item : items) {
            line = item;
            // Only items containing "=" are stored; the model name and positional stems are
            // collected in the second pass below. Key and value are split at the first "=" and
            // both are trimmed.
            index = line.indexOf('=');
            if (index != -1) {
                property = line.substring(0, index).trim();
                ++index;
                line = line.substring(index).trim();
                // Runs only when a "<" is present. Each <...> tag is removed separately because
                // the match is non-greedy, and then all square brackets are dropped: "<i>hablé</i>
                // [x]" becomes "hablé x".
                if (line.contains("<")) {
                    line = line.replaceAll("<.+?>", "");
                    line = line.replace("[", "");
                    line = line.replace("]", "");
                }
                // Every key except notas is stored under its own name, including part, nexo and
                // impersonal. The model branches below write after this loop, so their values
                // replace any spec value under the same key.
                if (!property.equals("notas")) {
                    dataTab.put(property, line);
                }
                // pron stays null unless an impersonal item is present. Its value then picks a
                // reduced pronoun set and suppresses the imperative.
                if (property.equals("impersonal")) {
                    pron = line;
                }
            }
        }
        // This is a substring test on the whole spec, so "pronominal" anywhere (key, value or
        // stem) makes the verb reflexive.
        boolean reflexive = spec.contains("pronominal");
        // The nested conditionals pick a set by reflexivity and pron. A reflexive verb gets
        // reflexivePronouns, reflexiveSingularPronouns or reflexiveThirdPronouns; any other verb
        // gets blankPronouns, singularSlots or pluralSlots. Within each family the choice is pron
        // null, pron "singular", or any other value.
        String[] pronouns = reflexive ? 
                    pron == null ? reflexivePronouns : 
                    pron.equals("singular") ? reflexiveSingularPronouns : reflexiveThirdPronouns : 
                    pron == null ? blankPronouns : 
                    pron.equals("singular") ? singularSlots : pluralSlots;
        String[] mapping;
        // Whole-verb matches are tested before the spec's model and override it. Except for andar,
        // they pass a null map, so spec items are ignored for these verbs.
        if (verb.equals("andar")) {
            // andar is conjugated as a regular -ar verb with root "and". Its preterite and
            // imperfect subjunctive are written into the map for all six persons, regardless of
            // the pronoun set.
            mapping = Conjugator.splitCsv("anduve,anduviste,anduvo,anduvimos,anduvisteis,anduvieron");
            for (int i = 0; i < 6; i++) {
                dataTab.put(personKeys[5][i], mapping[i]);
            }
            mapping = Conjugator.splitCsv("anduviera/anduviese,anduvieras/anduvieses,anduviera/anduviese,anduviéramos/anduviésemos,anduvierais/anduvieseis,anduvieran/anduviesen");
            for (int i = 0; i < 6; i++) {
                dataTab.put(personKeys[9][i], mapping[i]);
            }
            return VerbConjugator.buildTenseList(regularArForms, verb, "and", "andado", dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (verb.equals("estar")) {
            return VerbConjugator.buildTenseList(estarForms, verb, "", "estado", null, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (verb.equals("haber")) {
            return VerbConjugator.buildTenseList(haberForms, verb, "", "habido", null, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (verb.equals("ir")) {
            return VerbConjugator.buildTenseList(irForms, verb, "", "ido", null, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (verb.equals("poder")) {
            return VerbConjugator.buildTenseList(poderForms, verb, "", "podido", null, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (verb.equals("querer")) {
            return VerbConjugator.buildTenseList(quererForms, verb, "", "querido", null, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (verb.equals("saber")) {
            return VerbConjugator.buildTenseList(saberForms, verb, "", "sabido", null, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (verb.equals("ser")) {
            return VerbConjugator.buildTenseList(serForms, verb, "", "sido", null, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (verb.equals("yacer")) {
            return VerbConjugator.buildTenseList(yacerForms, verb, "", "yacido", null, reflexive, pron, pronouns, useAsterisks, validateOnly);
        }
        // imppron specs yield null even outside validation. The fixed verbs above are matched
        // before this check and so are never rejected by it.
        if (spec.contains("imppron")) {
            return null;
        }
        // positional items are stems; part= / part2= give the participle, nexo= an inserted consonant
        List stems = new ArrayList();
        String participle = null;
        String nexo = null;
        // The loop starts at 1 to skip the model name. Stems keep their untrimmed text, and items
        // after notas= are ignored here even though the first loop stored them in the map.
        for (int i = 1; i < items.length; i++) {
            if (!items[i].contains("=")) {
                stems.add(items[i]);
            }
            if (items[i].startsWith("part=")) {
                // part= and part2= values are taken raw, without the trimming and tag removal
                // applied to map values. If both appear, the later item wins.
                participle = items[i].substring(5);
            }
            if (items[i].startsWith("part2=")) {
                participle = items[i].substring(6);
            }
            if (items[i].startsWith("nexo=")) {
                nexo = items[i].substring(5);
            }
            if (items[i].startsWith("notas=")) {
                break;
            }
        }
        String model = items[0].trim();
        // root1 is empty when the spec has no positional stem, as with bare "decir", which then
        // conjugates decir itself.
        String root1 = stems.size() > 0 ? (String) stems.get(0) : "";
        // These are prefix tests on the raw spec, not on the trimmed model, and they run in this
        // order. A spec such as "hacer|desh" gives root1 "desh", the text placed before the
        // table's fixed letters, and the participle "deshecho".
        if (spec.startsWith("hacer")) {
            String par = participle == null ? root1 + "echo" : participle;
            return VerbConjugator.buildTenseList(hacerForms, verb, root1, par, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (spec.startsWith("decir")) {
            String dicho = participle == null ? root1 + "dicho" : participle;
            // Any spec with stems or keys contains "|". For spec "decir|pre" the second-singular
            // imperative becomes "predice" instead of the table's "predi/predecí".
            if (spec.contains("|")) {
                dataTab.put(personKeys[10][0], root1 + "dice");
            }
            return VerbConjugator.buildTenseList(decirForms, verb, root1, dicho, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (spec.startsWith("poner")) {
            String puesto = participle == null ? root1 + "puesto" : participle;
            return VerbConjugator.buildTenseList(ponerForms, verb, root1, puesto, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (spec.startsWith("salir")) {
            String salido = participle == null ? root1 + "salido" : participle;
            return VerbConjugator.buildTenseList(salirForms, verb, root1, salido, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (spec.startsWith("seguir")) {
            String seguido = participle == null ? root1 + "seguido" : participle;
            return VerbConjugator.buildTenseList(seguirForms, verb, root1, seguido, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (spec.startsWith("tener")) {
            String tenido = participle == null ? root1 + "tenido" : participle;
            return VerbConjugator.buildTenseList(tenerForms, verb, root1, tenido, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (spec.startsWith("traer")) {
            String traido = participle == null ? root1 + "traído" : participle;
            return VerbConjugator.buildTenseList(traerForms, verb, root1, traido, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (spec.startsWith("valer")) {
            String valido = participle == null ? root1 + "valido" : participle;
            return VerbConjugator.buildTenseList(valerForms, verb, root1, valido, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (spec.startsWith("venir")) {
            String venido = participle == null ? root1 + "venido" : participle;
            return VerbConjugator.buildTenseList(venirForms, verb, root1, venido, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (spec.startsWith("ver")) {
            // With root "prev" the default participle is "previsto".
            String visto = participle == null ? root1 + "isto" : participle;
            return VerbConjugator.buildTenseList(verForms, verb, root1, visto, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        }
        // Regular models; the stem-changing and spelling-change models follow, and anything
        // unmatched falls through to the exception at the end.
        if (model.equals("ar")) {
            String[] forms = regularArForms;
            if (nexo != null) {
                forms = new String[regularArForms.length];
                for(int i = 0; i < regularArForms.length; ++i) {
                    // Each "$s" in a template, whether it belongs to %1$s or %2$s, gets the nexo
                    // appended, so every form of the model has the consonant after the stem. For
                    // example, root "bus" with nexo "c" turns "%1$so" into "%1$sco", giving
                    // "busco".
                    forms[i] = regularArForms[i].replace("$s", "$s"+nexo);
                    if (nexo.equals("c")) {
                        // Before e or é the c becomes qu: "%1$scé" turns into "%1$squé", giving
                        // "busqué", and the subjunctive becomes "busque".
                        forms[i] = forms[i].replace("$s"+nexo+"e", "$sque").replace("$s"+nexo+"é", "$squé");
                    } else if (nexo.equals("z")) {
                        // Before e or é the z becomes c: root "cru" with nexo "z" gives "crucé"
                        // and "cruce".
                        forms[i] = forms[i].replace("$s"+nexo+"e", "$sce").replace("$s"+nexo+"é", "$scé");
                    }
                }
                // The default participle includes the nexo: "bus" plus "c" plus "ado" gives
                // "buscado".
                if (participle == null) {
                    participle = root1 + nexo + "ado";
                }
            } else if (participle == null) {
                participle = root1 + "ado";
            }
            return VerbConjugator.buildTenseList(forms, verb, root1, participle, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (model.equals("arse")) {
            // The model forces reflexive output with the reflexive pronoun family chosen by pron.
            // It passes a null map, so spec items and the imperative backfill do not apply.
            String par = participle == null ? root1 + "ado" : participle;
            String[] reflexivePronounSet = pron == null ? reflexivePronouns : pron.equals("singular") ? reflexiveSingularPronouns : reflexiveThirdPronouns;
            return buildTenseList(regularArForms, verb, root1, par, null, true, pron, reflexivePronounSet, useAsterisks, validateOnly);
        } else if (model.equals("er")) {
            String par = participle == null ? root1 + "ido" : participle;
            return VerbConjugator.buildTenseList(regularErForms, verb, root1, par, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (model.equals("ir")) {
            // The nexo is inserted as in the ar branch, and only the three spellings below are
            // adjusted before a, á and o.
            String[] forms = regularIrForms;
            if (nexo != null) {
                forms = new String[regularIrForms.length];
                for(int i = 0; i < regularIrForms.length; ++i) {
                    forms[i] = regularIrForms[i].replace("$s", "$s"+nexo);
                    switch (nexo) {
                        // g becomes j: root "diri" with nexo "g" gives "dirigir", "dirijo",
                        // "dirija".
                        case "g" -> {
                            forms[i] = forms[i].replace("$s"+nexo+"a", "$sja");
                            forms[i] = forms[i].replace("$s"+nexo+"á", "$sjá");
                            forms[i] = forms[i].replace("$s"+nexo+"o", "$sjo");
                        }
                        // gu loses its u: root "distin" with nexo "gu" gives "distingo" and
                        // "distinga" but keeps "distinguí".
                        case "gu" -> {
                            forms[i] = forms[i].replace("$s"+nexo+"a", "$sga");
                            forms[i] = forms[i].replace("$s"+nexo+"á", "$sgá");
                            forms[i] = forms[i].replace("$s"+nexo+"o", "$sgo");
                        }
                        // qu becomes c: root "delin" with nexo "qu" gives "delinco" and "delinca".
                        case "qu" -> {
                            forms[i] = forms[i].replace("$s"+nexo+"a", "$sca");
                            forms[i] = forms[i].replace("$s"+nexo+"á", "$scá");
                            forms[i] = forms[i].replace("$s"+nexo+"o", "$sco");
                        }
                        default -> {
                        }
                    }
                }
                if (participle == null) {
                    participle = root1 + nexo + "ido";
                }
            } else if (participle == null) {
                participle = root1 + "ido";
            }
            return VerbConjugator.buildTenseList(forms, verb, root1, participle, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (model.equals("-ie-ue-.ar") || model.equals("2.ar")) {
            // stem-changing verb: the second item is the changed stem
            String stem = (String) stems.get(1);
            // The nexo handling and default participle repeat the ar branch; the changed stem is
            // used only in the overrides below.
            String[] forms = regularArForms;
            if (nexo != null) {
                forms = new String[regularArForms.length];
                for(int i = 0; i < regularArForms.length; ++i) {
                    forms[i] = regularArForms[i].replace("$s", "$s"+nexo);
                    if (nexo.equals("c")) {
                        forms[i] = forms[i].replace("$s"+nexo+"e", "$sque").replace("$s"+nexo+"é", "$squé");
                    } else if (nexo.equals("z")) {
                        forms[i] = forms[i].replace("$s"+nexo+"e", "$sce").replace("$s"+nexo+"é", "$scé");
                    }
                }
                if (participle == null) {
                    participle = root1 + nexo + "ado";
                }
            } else if (participle == null) {
                participle = root1 + "ado";
            }
            // Only 1s, 2s, 3s and 3p take the changed stem, with root1 as %2$s for the voseo
            // alternative. For stems "pens" and "piens", the second singular becomes
            // "piensas/pensás", and 1p and 2p stay regular through the template. Each write is
            // skipped when that person's pronoun slot is null.
            String[] tenseForms = Conjugator.splitCsv(forms[3]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[3][0], String.format(tenseForms[0], stem, root1));
            }
            if (pronouns[1] != null) {
                dataTab.put(personKeys[3][1], String.format(tenseForms[1], stem, root1));
            }
            if (pronouns[2] != null) {
                dataTab.put(personKeys[3][2], String.format(tenseForms[2], stem, root1));
            }
            if (pronouns[5] != null) {
                dataTab.put(personKeys[3][5], String.format(tenseForms[5], stem, root1));
            }
            // The present subjunctive gets the same four persons: "piense", "pienses/penses",
            // "piense", "piensen".
            tenseForms = Conjugator.splitCsv(forms[8]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[8][0], String.format(tenseForms[0], stem, root1));
            }
            if (pronouns[1] != null) {
                dataTab.put(personKeys[8][1], String.format(tenseForms[1], stem, root1));
            }
            if (pronouns[2] != null) {
                dataTab.put(personKeys[8][2], String.format(tenseForms[2], stem, root1));
            }
            if (pronouns[5] != null) {
                dataTab.put(personKeys[8][5], String.format(tenseForms[5], stem, root1));
            }
            // Imperative indices 0, 1 and 4 are 2s, 3s and 3p: "piensa/pensá", "piense",
            // "piensen".
            tenseForms = Conjugator.splitCsv(forms[10]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[10][0], String.format(tenseForms[0], stem, root1));
            }
            if (pronouns[1] != null) {
                dataTab.put(personKeys[10][1], String.format(tenseForms[1], stem, root1));
            }
            if (pronouns[4] != null) {
                dataTab.put(personKeys[10][4], String.format(tenseForms[4], stem, root1));
            }
            return VerbConjugator.buildTenseList(forms, verb, root1, participle, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (model.equals("car")) {
            // root1 is the verb without "car". qu is used in the forms that take e, and stem, the
            // c spelling, is the root for everything else. For "bus": preterite 1s "busqué",
            // subjunctive "busque", "busques/busqués", participle "buscado".
            String qu = root1 + "qu";
            String stem = root1 + "c";
            String par = participle == null ? stem + "ado" : participle;
            String[] forms = regularArForms;
            // Only the preterite first singular changes, since every other preterite ending begins
            // with a.
            String[] tenseForms = Conjugator.splitCsv(forms[5]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[5][0], String.format(tenseForms[0], qu, qu));
            }
            // All six subjunctive persons take qu, including the voseo alternative, because both
            // placeholders receive qu.
            tenseForms = Conjugator.splitCsv(forms[8]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[8][0], String.format(tenseForms[0], qu, qu));
            }
            if (pronouns[1] != null) {
                dataTab.put(personKeys[8][1], String.format(tenseForms[1], qu, qu));
            }
            if (pronouns[2] != null) {
                dataTab.put(personKeys[8][2], String.format(tenseForms[2], qu, qu));
            }
            if (pronouns[3] != null) {
                dataTab.put(personKeys[8][3], String.format(tenseForms[3], qu, qu));
            }
            if (pronouns[4] != null) {
                dataTab.put(personKeys[8][4], String.format(tenseForms[4], qu, qu));
            }
            if (pronouns[5] != null) {
                dataTab.put(personKeys[8][5], String.format(tenseForms[5], qu, qu));
            }
            // Imperative 3s, 1p and 3p come from the subjunctive ("busque", "busquemos",
            // "busquen"); 2s and 2p keep the c stem.
            tenseForms = Conjugator.splitCsv(forms[10]);
            if (pronouns[1] != null) {
                dataTab.put(personKeys[10][1], String.format(tenseForms[1], qu, qu));
            }
            if (pronouns[2] != null) {
                dataTab.put(personKeys[10][2], String.format(tenseForms[2], qu, qu));
            }
            if (pronouns[4] != null) {
                dataTab.put(personKeys[10][4], String.format(tenseForms[4], qu, qu));
            }
            // stem, not root1, becomes the root for all templated persons, so unchanged forms read
            // "busco" and "buscar".
            return buildTenseList(forms, verb, stem, par, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (model.equals("zar")) {
            // The same layout as car with z before a and c before e. Root "cru" gives "crucé",
            // "cruce" and "cruzamos".
            String c = root1 + "c";
            String stem = root1 + "z";
            String par = participle == null ? stem + "ado" : participle;
            String[] forms = regularArForms;
            String[] tenseForms = Conjugator.splitCsv(forms[5]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[5][0], String.format(tenseForms[0], c, c));
            }
            tenseForms = Conjugator.splitCsv(forms[8]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[8][0], String.format(tenseForms[0], c, c));
            }
            if (pronouns[1] != null) {
                dataTab.put(personKeys[8][1], String.format(tenseForms[1], c, c));
            }
            if (pronouns[2] != null) {
                dataTab.put(personKeys[8][2], String.format(tenseForms[2], c, c));
            }
            if (pronouns[3] != null) {
                dataTab.put(personKeys[8][3], String.format(tenseForms[3], c, c));
            }
            if (pronouns[4] != null) {
                dataTab.put(personKeys[8][4], String.format(tenseForms[4], c, c));
            }
            if (pronouns[5] != null) {
                dataTab.put(personKeys[8][5], String.format(tenseForms[5], c, c));
            }
            tenseForms = Conjugator.splitCsv(forms[10]);
            if (pronouns[1] != null) {
                dataTab.put(personKeys[10][1], String.format(tenseForms[1], c, c));
            }
            if (pronouns[2] != null) {
                dataTab.put(personKeys[10][2], String.format(tenseForms[2], c, c));
            }
            if (pronouns[4] != null) {
                dataTab.put(personKeys[10][4], String.format(tenseForms[4], c, c));
            }
            return buildTenseList(forms, verb, stem, par, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (model.equals("gar")) {
            // The same layout as car with gu before e. Root "pa" gives "pagué", "pague" and
            // "pagamos".
            String gu = root1 + "gu";
            String stem = root1 + "g";
            String par = participle == null ? stem + "ado" : participle;
            String[] forms = regularArForms;
            String[] tenseForms = Conjugator.splitCsv(forms[5]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[5][0], String.format(tenseForms[0], gu, gu));
            }
            tenseForms = Conjugator.splitCsv(forms[8]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[8][0], String.format(tenseForms[0], gu, gu));
            }
            if (pronouns[1] != null) {
                dataTab.put(personKeys[8][1], String.format(tenseForms[1], gu, gu));
            }
            if (pronouns[2] != null) {
                dataTab.put(personKeys[8][2], String.format(tenseForms[2], gu, gu));
            }
            if (pronouns[3] != null) {
                dataTab.put(personKeys[8][3], String.format(tenseForms[3], gu, gu));
            }
            if (pronouns[4] != null) {
                dataTab.put(personKeys[8][4], String.format(tenseForms[4], gu, gu));
            }
            if (pronouns[5] != null) {
                dataTab.put(personKeys[8][5], String.format(tenseForms[5], gu, gu));
            }
            tenseForms = Conjugator.splitCsv(forms[10]);
            if (pronouns[1] != null) {
                dataTab.put(personKeys[10][1], String.format(tenseForms[1], gu, gu));
            }
            if (pronouns[2] != null) {
                dataTab.put(personKeys[10][2], String.format(tenseForms[2], gu, gu));
            }
            if (pronouns[4] != null) {
                dataTab.put(personKeys[10][4], String.format(tenseForms[4], gu, gu));
            }
            return buildTenseList(forms, verb, stem, par, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (model.equals("cer") || model.equals("zc.cer")) {
            // Only the first-person present and the forms built on it take cer: "zc" for zc.cer
            // and "z" for cer. For example, zc.cer root "cono" gives "conozco", "conozca",
            // "conoces"; cer root "ven" gives "venzo", "venza".
            String cer = root1 + (model.equals("zc.cer") ? "zc" : "z");
            String stem = root1 + "c";
            String par = participle == null ? stem + "ido" : participle;
            String[] forms = regularErForms;
            String[] tenseForms = Conjugator.splitCsv(forms[3]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[3][0], String.format(tenseForms[0], cer, cer));
            }
            tenseForms = Conjugator.splitCsv(forms[8]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[8][0], String.format(tenseForms[0], cer, cer));
            }
            if (pronouns[1] != null) {
                dataTab.put(personKeys[8][1], String.format(tenseForms[1], cer, cer));
            }
            if (pronouns[2] != null) {
                dataTab.put(personKeys[8][2], String.format(tenseForms[2], cer, cer));
            }
            if (pronouns[3] != null) {
                dataTab.put(personKeys[8][3], String.format(tenseForms[3], cer, cer));
            }
            if (pronouns[4] != null) {
                dataTab.put(personKeys[8][4], String.format(tenseForms[4], cer, cer));
            }
            if (pronouns[5] != null) {
                dataTab.put(personKeys[8][5], String.format(tenseForms[5], cer, cer));
            }
            tenseForms = Conjugator.splitCsv(forms[10]);
            if (pronouns[1] != null) {
                dataTab.put(personKeys[10][1], String.format(tenseForms[1], cer, cer));
            }
            if (pronouns[2] != null) {
                dataTab.put(personKeys[10][2], String.format(tenseForms[2], cer, cer));
            }
            if (pronouns[4] != null) {
                dataTab.put(personKeys[10][4], String.format(tenseForms[4], cer, cer));
            }
            return buildTenseList(forms, verb, stem, par, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (model.equals("cir")) {
            // The cer layout applied to regularIrForms: root "espar" gives "esparzo", "esparza",
            // "esparcimos".
            String cer = root1 + "z";
            String stem = root1 + "c";
            String par = participle == null ? stem + "ido" : participle;
            String[] forms = regularIrForms;
            String[] tenseForms = Conjugator.splitCsv(forms[3]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[3][0], String.format(tenseForms[0], cer, cer));
            }
            tenseForms = Conjugator.splitCsv(forms[8]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[8][0], String.format(tenseForms[0], cer, cer));
            }
            if (pronouns[1] != null) {
                dataTab.put(personKeys[8][1], String.format(tenseForms[1], cer, cer));
            }
            if (pronouns[2] != null) {
                dataTab.put(personKeys[8][2], String.format(tenseForms[2], cer, cer));
            }
            if (pronouns[3] != null) {
                dataTab.put(personKeys[8][3], String.format(tenseForms[3], cer, cer));
            }
            if (pronouns[4] != null) {
                dataTab.put(personKeys[8][4], String.format(tenseForms[4], cer, cer));
            }
            if (pronouns[5] != null) {
                dataTab.put(personKeys[8][5], String.format(tenseForms[5], cer, cer));
            }
            tenseForms = Conjugator.splitCsv(forms[10]);
            if (pronouns[1] != null) {
                dataTab.put(personKeys[10][1], String.format(tenseForms[1], cer, cer));
            }
            if (pronouns[2] != null) {
                dataTab.put(personKeys[10][2], String.format(tenseForms[2], cer, cer));
            }
            if (pronouns[4] != null) {
                dataTab.put(personKeys[10][4], String.format(tenseForms[4], cer, cer));
            }
            return buildTenseList(forms, verb, stem, par, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (model.equals("-ie-ue-.er")) {
            // This branch needs at least two positional stems, because stems.get(1) is the changed
            // stem and is read unconditionally.
            String stem = (String) stems.get(1);
            String[] forms = regularErForms;
            if (nexo != null) {
                forms = new String[regularErForms.length];
                for(int i = 0; i < regularErForms.length; ++i) {
                    forms[i] = regularErForms[i].replace("$s", "$s"+nexo);
                    // c becomes z before a, á and o: root "tor", stem "tuer" and nexo "c" give
                    // "tuerzo", "tuerces/torcés", "tuerza" and participle "torcido".
                    if (nexo.equals("c")) {
                        forms[i] = forms[i].replace("$s"+nexo+"a", "$sza");
                        forms[i] = forms[i].replace("$s"+nexo+"á", "$szá");
                        forms[i] = forms[i].replace("$s"+nexo+"o", "$szo");
                    }
                }
                if (participle == null) {
                    participle = root1 + nexo + "ido";
                }
            } else if (participle == null) {
                participle = root1 + "ido";
            }
            // The same four persons change as in the -ie-ue-.ar branch: for stems "entend" and
            // "entiend", "entiendo", "entiendes/entendés", "entiende", "entienden".
            String[] tenseForms = Conjugator.splitCsv(forms[3]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[3][0], String.format(tenseForms[0], stem, root1));
            }
            if (pronouns[1] != null) {
                dataTab.put(personKeys[3][1], String.format(tenseForms[1], stem, root1));
            }
            if (pronouns[2] != null) {
                dataTab.put(personKeys[3][2], String.format(tenseForms[2], stem, root1));
            }
            if (pronouns[5] != null) {
                dataTab.put(personKeys[3][5], String.format(tenseForms[5], stem, root1));
            }
            tenseForms = Conjugator.splitCsv(forms[8]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[8][0], String.format(tenseForms[0], stem, root1));
            }
            if (pronouns[1] != null) {
                dataTab.put(personKeys[8][1], String.format(tenseForms[1], stem, root1));
            }
            if (pronouns[2] != null) {
                dataTab.put(personKeys[8][2], String.format(tenseForms[2], stem, root1));
            }
            if (pronouns[5] != null) {
                dataTab.put(personKeys[8][5], String.format(tenseForms[5], stem, root1));
            }
            // an optional third item is the imperative stem
            if (stems.size() > 2) {
                // From here on stem is the imperative stem; the indicative and subjunctive writes
                // above are already done.
                stem = (String) stems.get(2);
            }
            tenseForms = Conjugator.splitCsv(forms[10]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[10][0], String.format(tenseForms[0], stem, root1));
            }
            if (pronouns[1] != null) {
                dataTab.put(personKeys[10][1], String.format(tenseForms[1], stem, root1));
            }
            if (pronouns[4] != null) {
                dataTab.put(personKeys[10][4], String.format(tenseForms[4], stem, root1));
            }
            // root1, not the changed stem, is the root for all persons without an override.
            return buildTenseList(forms, verb, root1, participle, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (model.equals("-ie-i-ue-u-.ir")) {
            // This branch needs three positional stems, since stems.get(1) and stems.get(2) are
            // read unconditionally. The nexo handling adjusts only g to j.
            String[] forms = regularIrForms;
            if (nexo != null) {
                forms = new String[regularIrForms.length];
                for(int i = 0; i < regularIrForms.length; ++i) {
                    forms[i] = regularIrForms[i].replace("$s", "$s"+nexo);
                    if (nexo.equals("g")) {
                        forms[i] = forms[i].replace("$s"+nexo+"a", "$sja");
                        forms[i] = forms[i].replace("$s"+nexo+"á", "$sjá");
                        forms[i] = forms[i].replace("$s"+nexo+"o", "$sjo");
                    }
                }
                if (participle == null) {
                    participle = root1 + nexo + "ido";
                }
            } else if (participle == null) {
                participle = root1 + "ido";
            }
            // second item: stem with ie/ue, third item: stem with i/u
            String[] tenseForms = Conjugator.splitCsv(forms[1]);
            // The gerund is written without a pronoun check and uses the third stem. For "sent",
            // "sient", "sint" it becomes "sintiendo".
            dataTab.put(personKeys[1][0], String.format(tenseForms[0], stems.get(2), root1));
            // Present 1s, 2s, 3s and 3p use the second stem: "siento", "sientes/sentís", "siente",
            // "sienten".
            tenseForms = Conjugator.splitCsv(forms[3]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[3][0], String.format(tenseForms[0], stems.get(1), root1));
            }
            if (pronouns[1] != null) {
                dataTab.put(personKeys[3][1], String.format(tenseForms[1], stems.get(1), root1));
            }
            if (pronouns[2] != null) {
                dataTab.put(personKeys[3][2], String.format(tenseForms[2], stems.get(1), root1));
            }
            if (pronouns[5] != null) {
                dataTab.put(personKeys[3][5], String.format(tenseForms[5], stems.get(1), root1));
            }
            // Preterite third persons use the third stem: "sintió", "sintieron".
            tenseForms = Conjugator.splitCsv(forms[5]);
            if (pronouns[2] != null) {
                dataTab.put(personKeys[5][2], String.format(tenseForms[2], stems.get(2), root1));
            }
            if (pronouns[5] != null) {
                dataTab.put(personKeys[5][5], String.format(tenseForms[5], stems.get(2), root1));
            }
            tenseForms = Conjugator.splitCsv(forms[8]);
            // In the subjunctive, the voseo alternative also takes the third stem:
            // "sientas/sintás".
            if (pronouns[0] != null) {
                dataTab.put(personKeys[8][0], String.format(tenseForms[0], stems.get(1), stems.get(2)));
            }
            if (pronouns[1] != null) {
                dataTab.put(personKeys[8][1], String.format(tenseForms[1], stems.get(1), stems.get(2)));
            }
            if (pronouns[2] != null) {
                dataTab.put(personKeys[8][2], String.format(tenseForms[2], stems.get(1), stems.get(2)));
            }
            if (pronouns[5] != null) {
                dataTab.put(personKeys[8][5], String.format(tenseForms[5], stems.get(1), stems.get(2)));
            }
            // The subjunctive 1p and 2p use the third stem: "sintamos", "sintáis".
            if (pronouns[3] != null) {
                dataTab.put(personKeys[8][3], String.format(tenseForms[3], stems.get(2), root1));
            }
            if (pronouns[4] != null) {
                dataTab.put(personKeys[8][4], String.format(tenseForms[4], stems.get(2), root1));
            }
            // Every imperfect subjunctive person uses the third stem, e.g. "sintiera/sintiese".
            tenseForms = Conjugator.splitCsv(forms[9]);
            for (int i = 0; i < 6; i++) {
                if (pronouns[i] != null) {
                    dataTab.put(personKeys[9][i], String.format(tenseForms[i], stems.get(2), root1));
                }
            }
            // Imperative 2s, 3s and 3p use the second stem with the regular voseo form:
            // "siente/sentí", "sienta", "sientan".
            tenseForms = Conjugator.splitCsv(forms[10]);
            if (pronouns[0] != null) {
                dataTab.put(personKeys[10][0], String.format(tenseForms[0], stems.get(1), root1));
            }
            if (pronouns[1] != null) {
                dataTab.put(personKeys[10][1], String.format(tenseForms[1], stems.get(1), root1));
            }
            if (pronouns[4] != null) {
                dataTab.put(personKeys[10][4], String.format(tenseForms[4], stems.get(1), root1));
            }
            // The imperative first plural follows the subjunctive's third stem: "sintamos".
            if (pronouns[2] != null) {
                dataTab.put(personKeys[10][2], String.format(tenseForms[2], stems.get(2), root1));
            }
            return buildTenseList(forms, verb, root1, participle, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (model.equals("uir")) {
            // The y spellings are written into uirForms, so no overrides are needed.
            String par = participle == null ? root1 + "ido" : participle;
            return buildTenseList(uirForms, verb, root1, par, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        } else if (model.equals("ñir")) {
            String par = participle == null ? root1 + "ido" : participle;
            return buildTenseList(nirForms, verb, root1, par, dataTab, reflexive, pron, pronouns, useAsterisks, validateOnly);
        }
        // Only an unmatched model reaches this point; validation reports it as null instead of
        // throwing.
        if (!(validateOnly)) {
            throw new IllegalArgumentException("invalid modifier: "+spec);
        }
        return null;
    }

    /**
     * Conjugates for display. Returns the entries in getTenses order, null for a null or imppron
     * spec, and throws IllegalArgumentException for an unrecognised model.
     */
    @Override
    public List conjugate(String verb, String spec, boolean useAsterisks) {
        return conjugateSpec(verb, spec, useAsterisks, false);
    }

    /**
     * Returns the infinitive through conditional (8 names), the 4 compound indicative names, the 2
     * simple subjunctive and the 2 compound subjunctive names, plus the imperative unless the spec
     * contains "impersonal=". That gives 17 or 16 names, matching buildTenseList.
     */
    @Override
    public String[] getTenses(String spec) {
        // The subList is copied into an ArrayList because lists from Arrays.asList, and their
        // subLists, are fixed-size and cannot take the additions below.
        List list = new ArrayList(Arrays.asList(simpleTenseNames).subList(0, 8));
        Collections.addAll(list, compoundTenseNames);
        list.addAll(Arrays.asList(simpleTenseNames).subList(8, 10));
        Collections.addAll(list, compoundSubjunctiveNames);
        if (!spec.contains("impersonal="))
            list.add(simpleTenseNames[10]);  // imperative
        if (list.size() < 1) {
            return null;
        }
        // Passing a String array makes toArray return a String[], so the cast holds.
        return (String[]) list.toArray(new String[0]);
    }
}

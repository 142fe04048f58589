/*
 * Conjugates Italian verbs from a pattern string split on '|': positional fields give the stem, an
 * ending key and the auxiliary, and fields holding '=' are key=value overrides of single forms.
 * The ending key picks a row of VERB_PATTERNS, whose fields hold the infinitive, gerund and
 * participle endings and the per-person templates of the simple tenses. buildTenses turns these
 * into an ordered list of TenseEntry objects, filling simple tenses through the inherited
 * formatTable and compound tenses through buildTenseBlock, which puts the past participle into
 * fixed essere or avere forms. getTenses repeats the parse to list only the tense names, in the
 * same order, and isConjugable only tests that parsing and the ending lookup succeed.
 */
package conjugation;

import app.data.TenseEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * Italian verbs conjugator. This class is implemented as a singleton.
 */

public final class ItalianConjugator extends Conjugator {

	/**
	 * Lookup tables shared by every method. TENSE_NAMES and STEM_KEYS are parallel and indexed
	 * like a pattern's fields after its key: 0 infinitive, 1 gerund, 2 present participle, 3 past
	 * participle, 4 to 10 simple tenses, 11 imperative. Each *_FORMS string holds six
	 * comma-separated persons with $pp where the participle goes. STEM_KEYS gives the override key
	 * of each person; the present subjunctive singulars share one key, and the imperative row has
	 * five keys, starting at the second person singular. In VERB_PATTERNS the first field is the
	 * lookup key and %1$s stands for the stem.
	 */
	private static final String
	
	PRONOUNS[] = {"io", "tu", "lui/lei", "noi", "voi", "essi/esse"},
	CLITIC_PRONOUNS[] = {"mi", "ti", "si", "ci", "vi", "si"},
	NO_CLITIC[] = {null, "", "", "", "", ""},
	SI_CLITIC[] = {null, "", "si", "", "", "si"},
	NE_CLITIC[] = {null, "ti", "", "ci", "vi", ""},

	TENSE_NAMES[] = {
			"Infinito", "Gerundio", "Participio presente", "Participio passato",
			"Indicativo presente", "Indicativo imperfetto", "Passato remoto", "Futuro",
			"Condizionale presente", "Congiuntivo presente", "Congiuntivo imperfetto", "Imperativo",
	},
	COMPOUND_TENSE_NAMES[] = {
			"Passato prossimo", "Trapassato prossimo", "Trapassato remoto"
	},
	SUBJUNCTIVE_COMPOUND_NAMES[] = {
			"Congiuntivo passato", "Congiuntivo trapassato"
	},
	COMPOUND_INDICATIVE_FORMS[] = { // $pp is past participle placeholder
			"ho $pp,hai $pp,ha $pp,abbiamo $pp,avete $pp,hanno $pp",
			"avevo $pp,avevi $pp,aveva $pp,avevamo $pp,avevate $pp,avevano $pp",
			"ebbi $pp,avesti $pp,ebbe $pp,avemmo $pp,aveste $pp,ebbero $pp"
	},
	COMPOUND_SUBJUNCTIVE_FORMS[] = { // $pp is past participle placeholder
			"abbia $pp,abbia $pp,abbia $pp,abbiamo $pp,abbiate $pp,abbiano $pp",
			"avessi $pp,avessi $pp,avesse $pp,avessimo $pp,aveste $pp,avessero $pp"
	},
	ESSERE_COMPOUND_INDICATIVE_FORMS[] = { // $pp is past participle placeholder
			"sono $pp,sei $pp,è $pp,siamo $pp,siete $pp,sono $pp",
			"ero $pp,eri $pp,era $pp,eravamo $pp,eravate $pp,erano $pp",
			"fui $pp,fosti $pp,fu $pp,fummo $pp,foste $pp,furono $pp",
	},
	ESSERE_COMPOUND_SUBJUNCTIVE_FORMS[] = { // $pp is past participle placeholder
			"sia $pp,sia $pp,sia $pp,siamo $pp,siate $pp,siano $pp",
			"fossi $pp,fossi $pp,fosse $pp,fossimo $pp,foste $pp,fossero $pp"
	},
	
	STEM_KEYS[][] = {
			{"inf"}, {"ger"}, {"par"}, {"pp"},
			{"pres1s", "pres2s", "pres3s", "pres1p", "pres2p", "pres3p"},
			{"imperf1s", "imperf2s", "imperf3s", "imperf1p", "imperf2p", "imperf3p"},
			{"prem1s", "prem2s", "prem3s", "prem1p", "prem2p", "prem3p"},
			{"fut1s", "fut2s", "fut3s", "fut1p", "fut2p", "fut3p"},
			{"cond1s", "cond2s", "cond3s", "cond1p", "cond2p", "cond3p"},
			{"cong123s", "cong123s", "cong123s", "cong1p", "cong2p", "cong3p"}, // present subjunctive
			{"congimp12s", "congimp12s", "congimp3s", "congimp1p", "congimp2p", "congimp3p"}, // imperfect subjunctive
			{"imp2s", "imp3s", "imp1p", "imp2p", "imp3p"}, // imperative
	},
	
	VERB_PATTERNS[] = { // ending|infinitive|gerund|present participle|past participle|tenses..., %1$s stands for the stem
			// regular verbs in are	
			
			"are|are|ando|ante|ato|%1$so,%1$si,%1$sa,%1$siamo,%1$sate,%1$sano|%1$savo,%1$savi,%1$sava,%1$savamo,%1$savate,%1$savano|%1$sai,%1$sasti,%1$sò,%1$sammo,%1$saste,%1$sarono|%1$serò,%1$serai,%1$serà,%1$seremo,%1$serete,%1$seranno|%1$serei,%1$seresti,%1$serebbe,%1$seremmo,%1$sereste,%1$serebbero|%1$si,%1$si,%1$si,%1$siamo,%1$siate,%1$sino|%1$sassi,%1$sassi,%1$sasse,%1$sassimo,%1$saste,%1$sassero|%1$sa,%1$si,%1$siamo,%1$sate,%1$sino",
			
			// verbs in care
			"care|are|ando|ante|ato|%1$so,%1$shi,%1$sa,%1$shiamo,%1$sate,%1$sano|%1$savo,%1$savi,%1$sava,%1$savamo,%1$savate,%1$savano|%1$sai,%1$sasti,%1$sò,%1$sammo,%1$saste,%1$sarono|%1$sherò,%1$sherai,%1$sherà,%1$sheremo,%1$sherete,%1$sheranno|%1$sherei,%1$sheresti,%1$sherebbe,%1$sheremmo,%1$shereste,%1$sherebbero|%1$shi,%1$shi,%1$shi,%1$shiamo,%1$shiate,%1$shino|%1$sassi,%1$sassi,%1$sasse,%1$sassimo,%1$saste,%1$sassero|%1$sa,%1$shi,%1$shiamo,%1$sate,%1$shino",
			
			// verbs in gare
			"gare|are|ando|ante|ato|%1$so,%1$shi,%1$sa,%1$shiamo,%1$sate,%1$sano|%1$savo,%1$savi,%1$sava,%1$savamo,%1$savate,%1$savano|%1$sai,%1$sasti,%1$sò,%1$sammo,%1$saste,%1$sarono|%1$sherò,%1$sherai,%1$sherà,%1$sheremo,%1$sherete,%1$sheranno|%1$sherei,%1$sheresti,%1$sherebbe,%1$sheremmo,%1$shereste,%1$sherebbero|%1$shi,%1$shi,%1$shi,%1$shiamo,%1$shiate,%1$shino|%1$sassi,%1$sassi,%1$sasse,%1$sassimo,%1$saste,%1$sassero|%1$sa,%1$shi,%1$shiamo,%1$sate,%1$shino",
			
			// verbs in ciare
			"ciare|iare|iando|iante|iato|%1$sio,%1$si,%1$sia,%1$siamo,%1$siate,%1$siano|%1$siavo,%1$siavi,%1$siava,%1$siavamo,%1$siavate,%1$siavano|%1$siai,%1$siasti,%1$siò,%1$siammo,%1$siaste,%1$siarono|%1$serò,%1$serai,%1$serà,%1$seremo,%1$serete,%1$seranno|%1$serei,%1$seresti,%1$serebbe,%1$seremmo,%1$sereste,%1$serebbero|%1$si,%1$si,%1$si,%1$siamo,%1$siate,%1$sino|%1$siassi,%1$siassi,%1$siasse,%1$siassimo,%1$siaste,%1$siassero|%1$sia,%1$si,%1$siamo,%1$siate,%1$sino",
			
			// verbs in giare
			"giare|iare|iando|iante|iato|%1$sio,%1$si,%1$sia,%1$siamo,%1$siate,%1$siano|%1$siavo,%1$siavi,%1$siava,%1$siavamo,%1$siavate,%1$siavano|%1$siai,%1$siasti,%1$siò,%1$siammo,%1$siaste,%1$siarono|%1$serò,%1$serai,%1$serà,%1$seremo,%1$serete,%1$seranno|%1$serei,%1$seresti,%1$serebbe,%1$seremmo,%1$sereste,%1$serebbero|%1$si,%1$si,%1$si,%1$siamo,%1$siate,%1$sino|%1$siassi,%1$siassi,%1$siasse,%1$siassimo,%1$siaste,%1$siassero|%1$sia,%1$si,%1$siamo,%1$siate,%1$sino",
			
			// regular verbs in iare
			"iare|are|ando|ante|ato|%1$so,%1$s,%1$sa,%1$samo,%1$sate,%1$sano|%1$savo,%1$savi,%1$sava,%1$savamo,%1$savate,%1$savano|%1$sai,%1$sasti,%1$sò,%1$sammo,%1$saste,%1$sarono|%1$serò,%1$serai,%1$serà,%1$seremo,%1$serete,%1$seranno|%1$serei,%1$seresti,%1$serebbe,%1$seremmo,%1$sereste,%1$serebbero|%1$s,%1$s,%1$s,%1$samo,%1$sate,%1$sno|%1$sassi,%1$sassi,%1$sasse,%1$sassimo,%1$saste,%1$sassero|%1$sa,%1$s,%1$samo,%1$sate,%1$sno",
			
			// regular verbs in ere
			"ere|ere|endo|ente|uto|%1$so,%1$si,%1$se,%1$siamo,%1$sete,%1$sono|%1$sevo,%1$sevi,%1$seva,%1$sevamo,%1$sevate,%1$sevano|%1$setti/%1$sei,%1$sesti,%1$sette/%1$sé,%1$semmo,%1$seste,%1$settero/%1$serono|%1$serò,%1$serai,%1$serà,%1$seremo,%1$serete,%1$seranno|%1$serei,%1$seresti,%1$serebbe,%1$seremmo,%1$sereste,%1$serebbero|%1$sa,%1$sa,%1$sa,%1$siamo,%1$siate,%1$sano|%1$sessi,%1$sessi,%1$sesse,%1$sessimo,%1$seste,%1$sessero|%1$si,%1$sa,%1$siamo,%1$sete,%1$sano", 
			
			// verbs in gliere
			"gliere|gliere|gliendo|gliente|lto|%1$slgo,%1$sgli,%1$sglie,%1$sgliamo,%1$sgliete,%1$slgono|%1$sglievo,%1$sglievi,%1$sglieva,%1$sglievamo,%1$sglievate,%1$sglievano|%1$slsi,%1$sgliesti,%1$slse,%1$sgliemmo,%1$sglieste,%1$slsero|%1$sglierò,%1$sglierai,%1$sglierà,%1$sglieremo,%1$sglierete,%1$sglieranno|%1$sglierei,%1$sglieresti,%1$sglierebbe,%1$sglieremmo,%1$sgliereste,%1$sglierebbero|%1$slga,%1$slga,%1$slga,%1$sgliamo,%1$sgliate,%1$slgano|%1$sgliessi,%1$sgliessi,%1$sgliesse,%1$sgliessimo,%1$sglieste,%1$sgliessero|%1$sgli,%1$slga,%1$sgliamo,%1$sgliete,%1$slgano",
			
			// verb in urre
			"urre|urre|ucendo|ucente|otto|%1$suco,%1$suci,%1$suce,%1$suciamo,%1$sucete,%1$sucono|%1$sucevo,%1$sucevi,%1$suceva,%1$sucevamo,%1$sucevate,%1$sucevano|%1$sussi,%1$sucesti,%1$susse,%1$sucemmo,%1$suceste,%1$sussero|%1$surrò,%1$surrai,%1$surrà,%1$surremo,%1$surrete,%1$surranno|%1$surrei,%1$surresti,%1$surrebbe,%1$surremmo,%1$surreste,%1$surrebbero|%1$suca,%1$suca,%1$suca,%1$suciamo,%1$suciate,%1$sucano|%1$sucessi,%1$sucessi,%1$sucesse,%1$sucessimo,%1$suceste,%1$sucessero|%1$suci,%1$suca,%1$suciamo,%1$sucete,%1$sucano",
			
			// verb in orre
			"orre|orre|onendo|onente|osto|%1$songo,%1$soni,%1$sone,%1$soniamo,%1$sonete,%1$songono|%1$sonevo,%1$sonevi,%1$soneva,%1$sonevamo,%1$sonevate,%1$sonevano|%1$sosi,%1$sonesti,%1$sose,%1$sonemmo,%1$soneste,%1$sosero|%1$sorrò,%1$sorrai,%1$sorrà,%1$sorremo,%1$sorrete,%1$sorranno|%1$sorrei,%1$sorresti,%1$sorrebbe,%1$sorremmo,%1$sorreste,%1$sorrebbero|%1$songa,%1$songa,%1$songa,%1$soniamo,%1$soniate,%1$songano|%1$sonessi,%1$sonessi,%1$sonesse,%1$sonessimo,%1$soneste,%1$sonessero|%1$soni,%1$songa,%1$soniamo,%1$sonete,%1$songano",
			
			// regular verbs in ire
			"ire|ire|endo|ente|ito|%1$so,%1$si,%1$se,%1$siamo,%1$site,%1$sono|%1$sivo,%1$sivi,%1$siva,%1$sivamo,%1$sivate,%1$sivano|%1$sii,%1$sisti,%1$sì,%1$simmo,%1$siste,%1$sirono|%1$sirò,%1$sirai,%1$sirà,%1$siremo,%1$sirete,%1$siranno|%1$sirei,%1$siresti,%1$sirebbe,%1$siremmo,%1$sireste,%1$sirebbero|%1$sa,%1$sa,%1$sa,%1$siamo,%1$siate,%1$sano|%1$sissi,%1$sissi,%1$sisse,%1$sissimo,%1$siste,%1$sissero|%1$si,%1$sa,%1$siamo,%1$site,%1$sano", 
			
			// verbs in ire with the -isc- forms
			"ire-b|ire|endo|ente|ito|%1$sisco,%1$sisci,%1$sisce,%1$siamo,%1$site,%1$siscono|%1$sivo,%1$sivi,%1$siva,%1$sivamo,%1$sivate,%1$sivano|%1$sii,%1$sisti,%1$sì,%1$simmo,%1$siste,%1$sirono|%1$sirò,%1$sirai,%1$sirà,%1$siremo,%1$sirete,%1$siranno|%1$sirei,%1$siresti,%1$sirebbe,%1$siremmo,%1$sireste,%1$sirebbero|%1$sisca,%1$sisca,%1$sisca,%1$siamo,%1$siate,%1$siscano|%1$sissi,%1$sissi,%1$sisse,%1$sissimo,%1$siste,%1$sissero|%1$sisci,%1$sisca,%1$siamo,%1$site,%1$siscano",
			
			// verb Fare
			"fare|fare|facendo|facente|fatto|%1$sfaccio,%1$sfai,%1$sfà,%1$sfacciamo,%1$sfate,%1$sfanno|%1$sfacevo,%1$sfacevi,%1$sfaceva,%1$sfacevamo,%1$sfacevate,%1$sfacevano|%1$sfeci,%1$sfacesti,%1$sfece,%1$sfacemmo,%1$sfaceste,%1$sfecero|%1$sfarò,%1$sfarai,%1$sfarà,%1$sfaremo,%1$sfarete,%1$sfaranno|%1$sfarei,%1$sfaresti,%1$sfarebbe,%1$sfaremmo,%1$sfareste,%1$sfarebbero|%1$sfaccia,%1$sfaccia,%1$sfaccia,%1$sfacciamo,%1$sfacciate,%1$sfacciano|%1$sfacessi,%1$sfacessi,%1$sfacesse,%1$sfacessimo,%1$sfaceste,%1$sfacessero|%1$sfai,%1$sfaccia,%1$sfacciamo,%1$sfate,%1$sfacciano"
			
	};
	
	/**
	 * One shared list returned in citation mode; isConjugable only tests that it is non-null, and
	 * anything added to it would show up in every later citation-mode result.
	 */
	private static final List EMPTY_RESULTS = new ArrayList();
	/**
	 * Set lazily by getInstance, which holds the class lock while checking and assigning it.
	 */
	private static ItalianConjugator instance = null;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private ItalianConjugator() { }

	/**
	 * Builds the six persons of a compound tense; $pp becomes the past participle,
	 * in its plural form for the plural persons of essere.
	 */
	private static String buildTenseBlock(String forms, String pronounPrefix, String pp, boolean isEssere, boolean isPronominal, boolean separatePronoun) {

		// The buffer is reused between calls, so it is emptied first; otherwise the previous
		// block's lines would come before this one.
		buffer.setLength(0);

		int i = 0, formStart = 0;
		int f = forms.indexOf(',');
		// Plural participle for essere, made by replacing the last letter with 'i': andato becomes
		// andati. buildTenses calls this only with a non-empty participle.
		String altPp = pp.substring(0, pp.length()-1) + "i";

		// f is the next comma and formStart is the start of the current form. The last form
		// has no comma and runs to the end of the string.
		while (i<6) {
			String pronoun;
			String conjugation;
			int nextF;

			// While a comma remains, the form ends at it and f moves past it. At the sixth form no
			// comma is left, so the form runs to the end of the string and both cursors become -1.
			if (f != -1) {
				conjugation = forms.substring(formStart, f);
				f++;
				nextF = forms.indexOf(',', f);

			} else {
				conjugation = forms.substring(formStart);
				nextF = f;
				f = -1;
			}
			// Pronominal verbs put the clitic (mi, ti, si, ...) where the subject pronoun (io, tu,
			// lui/lei, ...) would go.
			if (isPronominal) {
				pronoun = CLITIC_PRONOUNS[i];
			} else {
				pronoun = PRONOUNS[i];
			}
			// With separatePronoun set, the pronoun is left out and each line holds only the verb
			// form.
			if (!separatePronoun && pronoun!=null) {
				buffer.append(pronoun).append(' ');
			}
			// Persons four to six (i from 3) take the plural participle under essere: 'siamo $pp'
			// with andato gives 'siamo andati', while under avere 'abbiamo $pp' keeps parlato.
			// Each person ends in a newline, so a block has six lines.
			conjugation = conjugation.replace("$pp", isEssere && i>=3 ? altPp : pp);
			buffer.append(conjugation).append('\n');
			i++;
			formStart = f;
			f = nextF;
		}
		return buffer.toString();
	}


	/**
	 * Build the conjugation tables for all tenses. 
	 * @param conjugations the conjugations patterns
	 * @param verb the verb
	 * @param stem the verb stem
	 * @param infAux the auxiliary verb (essere or avere)
	 * @param pastParticiple the past participle
	 * @param overrides forms overriding the patterns, by key
	 * @param isPronominal is a pronominal or reflexive verb
	 * @param citationForm unused
	 * @param separatePronoun pronouns are not written in front of the compound forms
	 * @param citationMode only check conjugation existence (do not store conjugations)
	 */
	private static List buildTenses(
		String conjugations[], String verb, String stem, String infAux, 
		String pastParticiple, TreeMap overrides, boolean isPronominal, 
		String citationForm, boolean separatePronoun, boolean citationMode) {
	
		// Only checking whether the verb can be conjugated.
		if (citationMode) return EMPTY_RESULTS;
	
		// Entries are appended in display order: non-finite forms, indicative tenses and their
		// compounds, both conditionals, subjunctives and their compounds, then the imperative;
		// getTenses lists names in this same order.
		List tenses = new ArrayList();

		// Only the exact string essere selects the essere tables and the plural participle; any
		// other auxiliary, null included, uses the avere forms.
		final boolean isEssere = "essere".equals(infAux);

		// infinit.
		String[] pronouns = isPronominal ? CLITIC_PRONOUNS : PRONOUNS;
		// An override under key inf is used as given, without the pronominal change; an empty
		// override leaves the infinitive out through the length check below.
		String v = (String) overrides.get(STEM_KEYS[0][0]);
		if (v==null) {
			v = stem + conjugations[0];
			if (isPronominal) {
				// Pronominal infinitives drop the final e and take si: lav plus are gives lavare,
				// then lavarsi.
				v = v.substring(0, v.length()-1) + CLITIC_PRONOUNS[2];
			}
		}
		if (v.length()>0) {
			tenses.add(new TenseEntry(TENSE_NAMES[0], v + '\n'));
		}

		// Gerund and both participles; a pronominal verb gets si appended, so lavando becomes
		// lavandosi, while an override is used as given.
		for (int tense = 1; tense<4; tense++) {
			v = (String) overrides.get(STEM_KEYS[tense][0]);
			if (v==null) {
				v = stem + conjugations[tense];
				if (isPronominal) {
					v += CLITIC_PRONOUNS[2];
				}
			}
			if (v.length()>0) {
				tenses.add(new TenseEntry(TENSE_NAMES[tense], v + '\n'));
			}
		}

		// Indicative present through future. A null result from formatTable leaves that tense out
		// of the list.
		for (int tense = 4; tense<8; tense++) {
			v = formatTable(conjugations[tense], verb, stem, stem, overrides, STEM_KEYS[tense], pronouns, null, true, 0, separatePronoun, true, true);
			if (v!=null) {
				tenses.add(new TenseEntry(TENSE_NAMES[tense], v));
			}
		}
	
		// Compound indicatives need a non-empty participle and a present indicative template with
		// no empty person slot (two adjacent commas); the conditional perfect below uses the same
		// test.
		if (pastParticiple!=null && pastParticiple.length() > 0 && conjugations[4].indexOf(",,")==-1) {
			for (int tense = 0; tense<COMPOUND_TENSE_NAMES.length; tense++) {
				tenses.add(new TenseEntry(COMPOUND_TENSE_NAMES[tense], buildTenseBlock(isEssere ? ESSERE_COMPOUND_INDICATIVE_FORMS[tense] : COMPOUND_INDICATIVE_FORMS[tense], stem, pastParticiple, isEssere, isPronominal, separatePronoun)));
			}
		}

		v = formatTable(conjugations[8], verb, stem, stem, overrides, STEM_KEYS[8], pronouns, null, true, 0, separatePronoun, true, true);
		if (v!=null) {
			tenses.add(new TenseEntry(TENSE_NAMES[8], v));
		}

		if (pastParticiple!=null && pastParticiple.length() > 0 && conjugations[4].indexOf(",,")==-1) {
			tenses.add(new TenseEntry("Condizionale passato", buildTenseBlock(isEssere ? "sarei $pp,saresti $pp,sarebbe $pp,saremmo $pp,sareste $pp,sarebbero $pp" : "avrei $pp,avresti $pp,avrebbe $pp,avremmo $pp,avreste $pp,avrebbero $pp", stem, pastParticiple, isEssere, isPronominal, separatePronoun)));
		}

		for (int tense = 9; tense<11; tense++) {
			v = formatTable(conjugations[tense], verb, stem, stem, overrides, STEM_KEYS[tense], pronouns, null, true, 0, separatePronoun, true, true);
			if (v!=null) {
				tenses.add(new TenseEntry(TENSE_NAMES[tense], v));
			}
		}

		// The compound subjunctives are instead gated on the present subjunctive template.
		if (pastParticiple!=null && pastParticiple.length() > 0 && conjugations[9].indexOf(",,")==-1) {
			for (int tense = 0; tense<SUBJUNCTIVE_COMPOUND_NAMES.length; tense++) {
				tenses.add(new TenseEntry(SUBJUNCTIVE_COMPOUND_NAMES[tense], buildTenseBlock(isEssere ? ESSERE_COMPOUND_SUBJUNCTIVE_FORMS[tense] : COMPOUND_SUBJUNCTIVE_FORMS[tense], stem, pastParticiple, isEssere, isPronominal, separatePronoun)));
			}
		}

		// The imperative template lists five forms starting at the second person singular;
		// pronominal verbs pass SI_CLITIC and NE_CLITIC, whose first slot is null where the first
		// person would be, and other verbs pass NO_CLITIC for both.
		v = formatTable(conjugations[11], verb, stem, stem, overrides, STEM_KEYS[11], isPronominal ? SI_CLITIC : NO_CLITIC, isPronominal ? NE_CLITIC : NO_CLITIC, true, 1, separatePronoun, true, true);
		if (v!=null) {
			tenses.add(new TenseEntry(TENSE_NAMES[11], v));
		}

		return tenses;
	}

	/**
	 * Parses the pattern, finds its ending row and hands the split templates to buildTenses.
	 * Returns null for a null pattern, fewer than two positional fields or an ending with no row;
	 * in citation mode a match returns the shared empty list.
	 */
	private static List conjugate(String verb, String conjugationPattern, boolean separatePronoun, boolean citationMode) {
		if (conjugationPattern==null) {
			return null;
		}
		String fields[] = conjugationPattern.split("\\|");
		TreeMap overrides = new TreeMap();
		String stem = "", ending = "", auxiliary = null;

		int i = 0;
		// Fields with '=' become trimmed key=value overrides wherever they appear; the rest are
		// positional: 0 stem, 1 ending, 2 auxiliary, and further ones are counted but ignored. For
		// 'lav|are|avere|pp=lavato' the stem is lav and the past participle is overridden.
		for (String e : fields) {
			int p = e.indexOf('=');
			if (p != -1) {
				overrides.put(e.substring(0, p).trim(), e.substring(p + 1).trim());
			} else {
				switch (i) {
				case 0:
					stem = e;
					break;
				case 1:
					ending = e;
					break;
				case 2:
					auxiliary = e;
					break;
				}
				i++;
			}
		}
		if (i<2) {
			return null;
		}	

		// An ending in rsi marks a pronominal verb and is mapped back to its e form, so arsi
		// becomes are and finds the same row.
		boolean isPronominal = ending.endsWith("rsi");

		if (isPronominal) {
			ending = ending.substring(0, ending.length()-2) + "e";
		}
		// The bar makes the key match whole: without it, ire would also match the row keyed ire-b,
		// and the first matching row is the one used.
		ending += "|";

		for (String v: VERB_PATTERNS) {
			if (v.startsWith(ending)) {
				int sepIdx = v.indexOf('|');
				// The key field is dropped, so conjugations[0] is the infinitive ending and the
				// indices line up with TENSE_NAMES and STEM_KEYS.
				String conjugations[] = v.substring(sepIdx+1).split("\\|");
				// An override under pp wins over stem plus ending; buildTenses uses this value to
				// decide whether compound tenses are built.
				String pastPart = (String) overrides.get(STEM_KEYS[3][0]);
				if (pastPart==null) {
					pastPart = stem + conjugations[3];
				}
				return buildTenses(conjugations, verb, stem, auxiliary, pastPart, overrides, isPronominal, null, separatePronoun, citationMode);
			}
		}

		return null;
	}

	/**
	 * Synchronized so two threads cannot both see null and create two instances.
	 */
	public static synchronized ItalianConjugator getInstance() {
                if (instance == null) {
                	instance = new ItalianConjugator();
                }
                return instance;
	}

	/**
	 * True once the pattern parses and its ending matches a row; citation mode returns before any
	 * forms are built.
	 */
	public static boolean isConjugable(String verb, String conjugationPattern) {
		return conjugate(verb, conjugationPattern, false, true) != null;
	}

	@Override
	public List conjugate(String verb, String conjugationPattern, boolean pronounSeparately) {
		return conjugate(verb, conjugationPattern, pronounSeparately, false);
	}

	/**
	 * Lists the tense names conjugate would produce, in the same order, without building forms.
	 * Parsing mirrors conjugate but keeps only the ending; returns null for a null or too-short
	 * pattern, an unmatched ending, or no names at all.
	 */
	@Override
	public String[] getTenses(String conjugationPattern) {
		if (conjugationPattern==null) {
			return null;
		}
		String fields[] = conjugationPattern.split("\\|");
		TreeMap overrides = new TreeMap();
		String ending = "";

		int i = 0;
		for (String e : fields) {
			int p = e.indexOf('=');
			if (p != -1) {
				overrides.put(e.substring(0, p).trim(), e.substring(p + 1).trim());
			} else {
				if (i == 1) {
					ending = e;
				}
				i++;
			}
		}
		if (i<2) {
			return null;
		}

		// Same rsi mapping and bar suffix as in conjugate.
		String verbPart1 = (ending.endsWith("rsi") ? ending.substring(0, ending.length()-2) + "e" : ending) + "|";

		for (String v: VERB_PATTERNS) {
			if (v.startsWith(verbPart1)) {
				// set once the past participle exists; it enables the compound tenses
				boolean found = false;
				// Here the key field is kept, so the template for TENSE_NAMES[k] is
				// conjugations[k+1]; conjugations[5] is the present indicative and
				// conjugations[10] the present subjunctive.
				String conjugations[] = v.split("\\|");
				List names = new ArrayList();
				for (int k = 0; k<conjugations.length-1; k++) {
					int l = conjugations[k+1].length();
					for (int pos = 0; pos<l; pos++) {
						// A field counts once it has a character at or above 'A' (any letter,
						// including the s of %1$s) or a '*'; a field of only commas has none and
						// its tense is skipped.
						if (conjugations[k+1].charAt(pos) >= 'A' || conjugations[k+1].charAt(pos) == '*') {
							int x = 0;
							int y = 0;
							while (true) {
								// x steps past each comma while y indexes the matching STEM_KEYS
								// entry. The tense is named at the first person not emptied by an
								// override; if all are emptied, the last has no comma and the loop
								// stops without a name. Fields 0 to 3 have no comma, so an empty
								// override like pp= drops that name.
								x = conjugations[k+1].indexOf(",", x);
								String override = (String) overrides.get(STEM_KEYS[k][y]);
								// an empty override removes that person; look at the next one
								if (override != null && override.length() <= 0) {
									if (x == -1) {
										break;
									}
									x++;
									y++;
									continue;
								}
								names.add(TENSE_NAMES[k]);
								// Naming the past participle enables the compound tenses; an empty
								// pp override leaves found false, matching the non-empty
								// participle check in buildTenses.
								if (k == 3) {
									found = true;
								}
								break;
							}
							break;
						}
					}
					// Compound names follow the tense they follow in buildTenses: the indicative
					// compounds after Futuro, Condizionale passato after Condizionale presente,
					// the subjunctive compounds after Congiuntivo imperfetto, each behind the same
					// empty-slot test on the matching present template.
					if (found) {
						if (k == 7) {
							if (conjugations[5].indexOf(",,") == -1) {
								Collections.addAll(names, COMPOUND_TENSE_NAMES);
							}
						} else if (k == 10) {
							if (conjugations[10].indexOf(",,") == -1) {
								Collections.addAll(names, SUBJUNCTIVE_COMPOUND_NAMES);
							}
						} else if (k == 8) {
							if (conjugations[5].indexOf(",,") == -1) {
								names.add("Condizionale passato");
							}
						}
					}
				}

				if (names.size() > 0) {
					return (String[]) names.toArray(new String[0]);
				} else {
					return null;
				}
			}
		}
		return null;
	}
	
}

/*
 * Stand-in server: a metal's extended-range data (stress-strain, formability, fatigue, fracture
 * mechanics, creep), answered from stubs/data/extended.json, keyed by the material ids of
 * materials.json. The data menu counts each kind per material (every subgroup alike); the "*"
 * rows' similar materials are the equivalents that have the kind. Filter lists are derived from
 * the material's conditions, each list led by its "all" entry. Curves are computed: true
 * stress-strain and forming-limit values from the engineering ones, fatigue curves from the
 * condition's parameters, statistical scatter bands for the confidence band asked, and the creep
 * calculators from a Larson-Miller master curve fitted to the condition's data. Diagrams are the
 * placeholder picture for a condition (and temperature, curve or band) the data has; 500
 * otherwise, which the app takes as no diagram.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static standin.StandInServer.attrs;
import static standin.StandInServer.element;
import static standin.StandInServer.obj;

final class MetalExtended {
    /** PropertiesGroupType codes of the reference paths (MetalData answers them through its hook). */
    static final int STRESS_STRAIN = 12, FORMABILITY = 13, FATIGUE = 14, FRACTURE = 15, CREEP = 16;
    /** Formability condition groups in the data, in the order the data menu counts them. */
    static final String[] FORMABILITY_GROUPS = {"highStrain", "flc", "bendability", "rFactor"};
    /** The "no filter" entry the condition screens test for ("0"; stress ratios use their own). */
    private static final String ALL = "-- All --";
    /** Larson-Miller constant of the creep calculators. */
    private static final double LARSON_MILLER_C = 20;

    private MetalExtended() {
    }

    static void register() {
        registerStressStrain();
        registerFormability();
        registerFatigue();
        registerFracture();
        registerCreep();

        StandInServer.counter("StressStrain", (material, subgroup) -> list("stressStrain", material).size());
        StandInServer.counter("FlowStressFlowStrain", (material, subgroup) -> formabilityConditions(material).size());
        StandInServer.counter("Fatigue", (material, subgroup) -> fatigue(material, 1).size() + fatigue(material, 2).size());
        StandInServer.counter("Fracture", (material, subgroup) -> list("fracture", material).size());
        StandInServer.counter("Creep", (material, subgroup) -> list("creep", material).size());

        MetalData.references(STRESS_STRAIN, references(material -> PolyPlus.has(material) ? PlusData.list("stressStrain", material) : list("stressStrain", material)));
        MetalData.references(FORMABILITY, references(MetalExtended::formabilityConditions));
        MetalData.references(FATIGUE, references(material -> {
            List<JSONObject> all = fatigue(material, 1);
            all.addAll(fatigue(material, 2));
            return all;
        }));
        MetalData.references(FRACTURE, references(material -> list("fracture", material)));
        MetalData.references(CREEP, references(material -> PolyPlus.has(material) ? PlusData.creepConditions(material) : list("creep", material)));
    }

    // ---- data ----

    private interface Conditions {
        List<JSONObject> of(int materialId) throws Exception;
    }

    /** A kind's entry for the material: a list of conditions, none when the material has no entry. */
    static List<JSONObject> list(String kind, int materialId) throws JSONException {
        JSONArray entry = StandInServer.data("extended").getJSONObject(kind).optJSONArray(String.valueOf(materialId));
        return StandInServer.list(entry);
    }

    static List<JSONObject> formability(int materialId, String group) throws JSONException {
        JSONObject entry = StandInServer.data("extended").getJSONObject("formability").optJSONObject(String.valueOf(materialId));
        return StandInServer.list(entry == null ? null : entry.optJSONArray(group));
    }

    private static List<JSONObject> formabilityConditions(int materialId) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (String group : FORMABILITY_GROUPS) {
            all.addAll(formability(materialId, group));
        }
        return all;
    }

    /** Strain-life (1) or stress-life (2) conditions. */
    static List<JSONObject> fatigue(int materialId, int category) throws JSONException {
        JSONObject entry = StandInServer.data("extended").getJSONObject("fatigue").optJSONObject(String.valueOf(materialId));
        return StandInServer.list(entry == null ? null : entry.optJSONArray(category == 1 ? "strain" : "stress"));
    }

    /** The number before the first ';' of a fatigue or fracture condition id ("801;1;20" is 801); -1 for none. */
    private static int leadingId(String conditionId) {
        try {
            int semicolon = conditionId.indexOf(';');
            return Integer.parseInt((semicolon < 0 ? conditionId : conditionId.substring(0, semicolon)).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A condition's temperature entry ({"t", "points" or "values"}) for a temperature given as text or a double ("20.0"). */
    private static JSONObject temperature(JSONObject condition, String wanted) throws JSONException {
        if (condition == null) {
            return null;
        }
        for (JSONObject entry : StandInServer.list(condition.optJSONArray("temperatures"))) {
            try {
                if (entry.getString("t").equals(wanted.trim()) || Double.parseDouble(entry.getString("t")) == Double.parseDouble(wanted)) {
                    return entry;
                }
            } catch (NumberFormatException e) {
                // a temperature that is no number matches its text only
            }
        }
        return null;
    }

    private static List<String> temperatures(JSONObject condition) throws JSONException {
        List<String> out = new ArrayList<>();
        for (JSONObject entry : StandInServer.list(condition.optJSONArray("temperatures"))) {
            out.add(entry.getString("t"));
        }
        return out;
    }

    /** The distinct values of a field over the conditions, in order of first appearance; a value's id is its position + 1. */
    private static List<String> distinct(List<JSONObject> conditions, String field) throws JSONException {
        Set<String> values = new LinkedHashSet<>();
        for (JSONObject condition : conditions) {
            values.add(condition.getString(field));
        }
        return new ArrayList<>(values);
    }

    private static String idOf(List<JSONObject> conditions, String field, JSONObject condition) throws JSONException {
        return String.valueOf(distinct(conditions, field).indexOf(condition.getString(field)) + 1);
    }

    /** A filter group {"Plural": {"Singular": items}} led by the all entry. */
    private static JSONObject filterGroup(String singular, JSONObject all, List<JSONObject> items) {
        List<JSONObject> out = new ArrayList<>();
        out.add(all);
        out.addAll(items);
        return element(singular, out);
    }

    /** Entries {@Id: derived id, @Value: value} of a field's distinct values. */
    private static List<JSONObject> derivedFilter(List<JSONObject> idSource, List<JSONObject> conditions, String field) throws JSONException {
        List<String> ids = distinct(idSource, field);
        List<JSONObject> out = new ArrayList<>();
        for (String value : distinct(conditions, field)) {
            out.add(attrs("Id", ids.indexOf(value) + 1, "Value", value));
        }
        return out;
    }

    /** The distinct temperatures of the conditions (a condition's "temperature" or its curves'), lowest first, as filter entries. */
    private static List<JSONObject> temperatureFilter(List<JSONObject> conditions) throws JSONException {
        Set<String> texts = new LinkedHashSet<>();
        for (JSONObject condition : conditions) {
            texts.addAll(condition.has("temperature") ? Collections.singletonList(condition.getString("temperature")) : temperatures(condition));
        }
        List<String> sorted = new ArrayList<>(texts);
        sorted.sort((a, b) -> Double.compare(Double.parseDouble(a), Double.parseDouble(b)));
        List<JSONObject> out = new ArrayList<>();
        for (String t : sorted) {
            out.add(attrs("Id", t, "Value", t + " °C"));
        }
        return out;
    }

    private static String joinedTemperatures(JSONObject condition) throws JSONException {
        return String.join(", ", temperatures(condition));
    }

    /** A number as the server writes it: at most the given decimals, no trailing zeros. */
    private static String number(double value, int decimals) {
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(decimals, java.math.RoundingMode.HALF_UP).stripTrailingZeros();
        return rounded.signum() == 0 ? "0" : rounded.toPlainString();
    }

    /** A count of cycles in the form "1.2E+05". */
    private static String scientific(double value) {
        String text = String.format(Locale.ROOT, "%.2E", value);
        int e = text.indexOf('E');
        String mantissa = number(Double.parseDouble(text.substring(0, e)), 2);
        int exponent = Integer.parseInt(text.substring(e + 1));
        return mantissa + "E" + (exponent < 0 ? "-" : "+") + String.format(Locale.ROOT, "%02d", Math.abs(exponent));
    }

    /** The material's equivalents that have the data, as [SIMILAR] items. */
    private static JSONObject similar(int materialId, Conditions kind) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject equivalent : StandInServer.list(Metals.material(materialId).getJSONArray("equivalents"))) {
            JSONObject other = Metals.material(equivalent.getInt("id"));
            if (!kind.of(other.getInt("id")).isEmpty()) {
                out.add(attrs("Name", other.getString("name"), "Standard", Metals.standardName(other), "Country", Metals.country(other),
                        "EquivalencyCategory", equivalent.getString("category"), "MaterialId", other.getInt("id")));
            }
        }
        return obj("Result", obj("SimilarMaterials", element("SimilarMaterial", out)));
    }

    /** A condition's references, and all references of the kind for the material, for MetalData's reference paths. */
    private static MetalData.References references(Conditions kind) {
        return new MetalData.References() {
            @Override
            public List<String> selected(int materialId, int conditionId) throws Exception {
                JSONObject condition = null;
                for (JSONObject c : kind.of(materialId)) {
                    // A non-metal's stress-strain conditions are numbered by "no".
                    condition = c.optInt("id", c.optInt("no")) == conditionId ? c : condition;
                }
                return condition == null ? new ArrayList<String>() : StandInServer.strings(condition.optJSONArray("references"));
            }

            @Override
            public List<String> all(int materialId) throws Exception {
                Set<String> all = new LinkedHashSet<>();
                for (JSONObject condition : kind.of(materialId)) {
                    all.addAll(StandInServer.strings(condition.optJSONArray("references")));
                }
                return new ArrayList<>(all);
            }
        };
    }


    /** The placeholder picture when the data has the diagram; otherwise an error, which the app takes as no picture. */
    private static byte[] diagram(boolean exists) throws Exception {
        if (!exists) {
            throw new IllegalArgumentException("no such diagram");
        }
        return StandInServer.picture();
    }

    // ---- M: stress-strain ----

    private static void registerStressStrain() {
        StandInServer.route("/tm/StressStrain/SimilarMaterials", r -> similar(r.integer("MaterialId", 0), m -> list("stressStrain", m)));
        StandInServer.route("/tm/StressStrain/Conditions", r -> {
            List<JSONObject> conditions = list("stressStrain", r.integer("MaterialId", 0));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : conditions) {
                out.add(attrs("Comment", c.getString("comment"), "ConditionId", c.getInt("id"), "Description", c.getString("description"),
                        "FormId", c.getString("form"), "HeatTreatmentId", c.getString("heatTreatment"),
                        "StrainRateId", idOf(conditions, "strainRate", c), "Temperature", joinedTemperatures(c)));
            }
            return obj("Result", obj("StressStrainConditions", element("StressStrainCondition", out)));
        });
        StandInServer.route("/tm/StressStrain/ConditionsFilters", r -> {
            // This screen filters heat treatments and forms by their values, temperatures and
            // strain rates by their ids; "0" is no filter either way.
            List<JSONObject> conditions = list("stressStrain", r.integer("MaterialId", 0));
            return obj("Result", obj("StressStrainSearch", obj(
                    "HeatTreatments", filterGroup("HeatTreatment", attrs("Id", 0, "Value", 0), derivedFilter(conditions, conditions, "heatTreatment")),
                    "Forms", filterGroup("Form", attrs("Id", 0, "Value", 0), derivedFilter(conditions, conditions, "form")),
                    "Temperatures", filterGroup("Temperature", attrs("Id", 0, "Value", ALL), temperatureFilter(conditions)),
                    "StrainRates", filterGroup("StrainRate", attrs("Id", 0, "Value", ALL), derivedFilter(conditions, conditions, "strainRate")))));
        });
        StandInServer.route("/tm/StressStrain/TemperaturesForCondition", r -> {
            JSONObject condition = StandInServer.byId(list("stressStrain", r.integer("MaterialId", 0)), r.integer("ConditionId", 0));
            return obj("Result", obj("StressStrainTemperatures", element("StressStrainTemperature", temperatureValues(condition))));
        });
        StandInServer.route("/tm/StressStrain/ConditionDetails", r -> {
            JSONObject condition = StandInServer.byId(list("stressStrain", r.integer("MaterialId", 0)), r.integer("ConditionId", 0));
            JSONObject entry = temperature(condition, r.text("Temperature"));
            return obj("Result", obj("StressStrainConditionDetails", element("StressStrainPoint",
                    curve(entry, r.integer("StressStrainCategory", 0) == 1, "Strain", "Stress"))));
        });
        StandInServer.route("/tm/StressStrain/Diagram", r -> {
            JSONObject condition = StandInServer.byId(list("stressStrain", r.integer("MaterialId", 0)), r.integer("ConditionId", 0));
            int category = r.integer("StressStrainCategory", 0);
            return diagram(temperature(condition, r.text("Temperature")) != null && (category == 1 || category == 2));
        });
    }

    private static List<JSONObject> temperatureValues(JSONObject condition) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        if (condition != null) {
            for (String t : temperatures(condition)) {
                out.add(attrs("Value", t));
            }
        }
        return out;
    }

    /**
     * A temperature's points, engineering as stored or true: true strain ln(1 + e), true stress
     * s (1 + e). Empty for no temperature.
     */
    private static List<JSONObject> curve(JSONObject entry, boolean trueValues, String strainName, String stressName) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray points = entry == null ? null : entry.getJSONArray("points");
        for (int i = 0; points != null && i < points.length(); i++) {
            double strain = points.getJSONArray(i).getDouble(0);
            double stress = points.getJSONArray(i).getDouble(1);
            out.add(attrs(strainName, number(trueValues ? Math.log(1 + strain) : strain, 4),
                    stressName, trueValues ? number(stress * (1 + strain), 0) : number(stress, 0)));
        }
        return out;
    }

    // ---- N: formability ----

    private static void registerFormability() {
        StandInServer.route("/tm/Formability/SimilarMaterials", r -> similar(r.integer("MaterialId", 0), MetalExtended::formabilityConditions));
        StandInServer.route("/tm/Formability/StressStrainConditions", r -> {
            List<JSONObject> conditions = formability(r.integer("MaterialId", 0), "highStrain");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : conditions) {
                out.add(attrs("ConditionId", c.getInt("id"), "Description", c.getString("description"), "Temperature", joinedTemperatures(c),
                        "Comment", c.getString("comment"), "HeatTreatmentId", idOf(conditions, "heatTreatment", c),
                        "FormId", idOf(conditions, "form", c), "StrainRateId", idOf(conditions, "strainRate", c)));
            }
            return formabilityConditions(out);
        });
        StandInServer.route("/tm/Formability/FLCConditions", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : formability(r.integer("MaterialId", 0), "flc")) {
                out.add(attrs("ConditionId", c.getInt("id"), "Description", c.getString("description"), "Comment", c.getString("comment")));
            }
            return formabilityConditions(out);
        });
        StandInServer.route("/tm/Formability/RFactorConditions", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : formability(r.integer("MaterialId", 0), "rFactor")) {
                out.add(attrs("ConditionId", c.getInt("id"), "Description", c.getString("description"), "Temperature", joinedTemperatures(c),
                        "Comment", c.getString("comment")));
            }
            return formabilityConditions(out);
        });
        StandInServer.route("/tm/Formability/BendabilityConditions", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : formability(r.integer("MaterialId", 0), "bendability")) {
                out.add(attrs("ConditionId", c.getInt("id"), "Description", c.getString("description"), "SubgroupId", c.getInt("subgroup")));
            }
            return formabilityConditions(out);
        });
        StandInServer.route("/tm/Formability/StressStrainConditionsFilters", r -> {
            List<JSONObject> conditions = formability(r.integer("MaterialId", 0), "highStrain");
            return obj("Result", obj("FormabilitySearch", obj(
                    "HeatTreatments", filterGroup("HeatTreatment", attrs("Id", 0, "Value", ALL), derivedFilter(conditions, conditions, "heatTreatment")),
                    "Forms", filterGroup("Form", attrs("Id", 0, "Value", ALL), derivedFilter(conditions, conditions, "form")),
                    "Temperatures", filterGroup("Temperature", attrs("Id", 0, "Value", ALL), temperatureFilter(conditions)),
                    "StrainRates", filterGroup("StrainRate", attrs("Id", 0, "Value", ALL), derivedFilter(conditions, conditions, "strainRate")))));
        });
        StandInServer.route("/tm/Formability/TemperaturesForCondition", r -> {
            JSONObject condition = formabilityCondition(r.integer("MaterialId", 0), r.integer("DiagramCategory", 0), r.integer("ConditionId", 0));
            return obj("Result", obj("FormabilityTemperatures", element("FormabilityTemperature", temperatureValues(condition))));
        });
        StandInServer.route("/tm/Formability/StressStrainConditionDetails", r -> {
            JSONObject condition = StandInServer.byId(formability(r.integer("MaterialId", 0), "highStrain"), r.integer("ConditionId", 0));
            return formabilityPoints(condition, curve(temperature(condition, r.text("Temperature")), r.integer("DiagramCategory", 0) == 1, "Strain", "Stress"));
        });
        StandInServer.route("/tm/Formability/FLCConditionDetails", r -> {
            JSONObject condition = StandInServer.byId(formability(r.integer("MaterialId", 0), "flc"), r.integer("ConditionId", 0));
            return formabilityPoints(condition, limitCurve(temperature(condition, r.text("Temperature")), r.integer("DiagramCategory", 0) == 1));
        });
        StandInServer.route("/tm/Formability/RFactorConditionDetails", r -> {
            JSONObject condition = StandInServer.byId(formability(r.integer("MaterialId", 0), "rFactor"), r.integer("ConditionId", 0));
            JSONObject entry = temperature(condition, r.text("Temperature"));
            List<JSONObject> out = new ArrayList<>();
            JSONArray values = entry == null ? null : entry.getJSONArray("values");
            for (int i = 0; values != null && i < values.length(); i++) {
                out.add(attrs("RFactor", values.getJSONArray(i).getString(0), "Value", values.getJSONArray(i).getString(1)));
            }
            return formabilityPoints(condition, out);
        });
        StandInServer.route("/tm/Formability/BendabilityConditionDetails", r -> {
            JSONObject condition = StandInServer.byId(formability(r.integer("MaterialId", 0), "bendability"), r.integer("ConditionId", 0));
            JSONArray properties = new JSONArray();
            if (condition != null && condition.getInt("subgroup") == r.integer("SubgroupId", 0)) {
                properties = condition.getJSONArray("properties");
            }
            return obj("properties", properties);
        });
        StandInServer.route("/tm/Formability/StressStrainDiagram", r -> {
            JSONObject condition = StandInServer.byId(formability(r.integer("MaterialId", 0), "highStrain"), r.integer("ConditionId", 0));
            int category = r.integer("DiagramCategory", 0);
            return diagram(temperature(condition, r.text("Temperature")) != null && (category == 1 || category == 2));
        });
        StandInServer.route("/tm/Formability/FLCDiagram", r -> {
            JSONObject condition = StandInServer.byId(formability(r.integer("MaterialId", 0), "flc"), r.integer("ConditionId", 0));
            int category = r.integer("DiagramCategory", 0);
            return diagram(temperature(condition, r.text("Temperature")) != null && (category == 1 || category == 2));
        });
    }

    private static JSONObject formabilityConditions(List<JSONObject> conditions) {
        return obj("Result", obj("FormabilityConditions", element("FormabilityCondition", conditions)));
    }

    /** The condition of the group a DiagramCategory names: 1, 2 high strain curves, 3, 4 forming limits, 5, 6 r-factors. */
    private static JSONObject formabilityCondition(int materialId, int category, int conditionId) throws JSONException {
        String group = category == 1 || category == 2 ? "highStrain" : category == 3 || category == 4 ? "flc" : category == 5 || category == 6 ? "rFactor" : null;
        return group == null ? null : StandInServer.byId(formability(materialId, group), conditionId);
    }

    /** Forming limit points, engineering (minor, major strain) as stored or true: ln(1 + e). */
    private static List<JSONObject> limitCurve(JSONObject entry, boolean trueValues) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray points = entry == null ? null : entry.getJSONArray("points");
        for (int i = 0; points != null && i < points.length(); i++) {
            double minor = points.getJSONArray(i).getDouble(0);
            double major = points.getJSONArray(i).getDouble(1);
            out.add(attrs("EMax", number(trueValues ? Math.log(1 + major) : major, 4), "EMin", number(trueValues ? Math.log(1 + minor) : minor, 4)));
        }
        return out;
    }

    private static JSONObject formabilityPoints(JSONObject condition, List<JSONObject> points) throws JSONException {
        JSONObject result = element("FormabilityPoint", points);
        result.put("@Comment", condition == null ? "" : condition.optString("comment", ""));
        return obj("Result", obj("FormabilityPoints", result));
    }

    // ---- O: fatigue ----

    private static void registerFatigue() {
        StandInServer.route("/tm/Fatigue/SimilarMaterials", r -> similar(r.integer("MaterialId", 0), m -> {
            List<JSONObject> all = fatigue(m, 1);
            all.addAll(fatigue(m, 2));
            return all;
        }));
        StandInServer.route("/tm/Fatigue/Conditions", r -> {
            int material = r.integer("MaterialId", 0);
            int category = r.integer("FatigueCategory", 0);
            List<JSONObject> all = fatigueIdSource(material);
            JSONArray out = new JSONArray();
            for (JSONObject c : category == 1 || category == 2 ? fatigue(material, category) : new ArrayList<JSONObject>()) {
                out.put(obj("hasCyclicCurve", c.getJSONObject("parameters").has("K"), "hasPoints", c.getJSONArray("experimental").length() > 0,
                        "hasStatistical", c.has("bands"), "NoNo1Temperature", c.getInt("id") + ";" + category + ";" + c.getString("temperature"),
                        "ConditionDescription", c.getString("description"), "Condition_Experiment", c.getString("experiment"),
                        "Condition_Product", c.getString("product"), "Condition_Speciment", c.getString("specimen"),
                        "Form", idOf(all, "form", c), "HeatTreatment", idOf(all, "heatTreatment", c), "Speciment", idOf(all, "specimenType", c),
                        "Direction", idOf(all, "direction", c), "LoadingCondition", idOf(all, "loading", c), "StressRatio", c.getString("stressRatio")));
            }
            return out;
        });
        StandInServer.route("/tm/Fatigue/ConditionsFilters", r -> {
            int material = r.integer("MaterialId", 0);
            return obj("Result", obj("FatigueDataSearch", testFilters(fatigueIdSource(material), fatigue(material, r.integer("FatigueCategory", 0)))));
        });
        StandInServer.route("/tm/Fatigue/StrainLifeConditionDetails", r -> fatigueDetails(fatigueCondition(r, 1), 1));
        StandInServer.route("/tm/Fatigue/StressLifeConditionDetails", r -> fatigueDetails(fatigueCondition(r, 2), 2));
        StandInServer.route("/tm/Fatigue/StrainSNCurveData", r -> fatiguePoints(strainLife(fatigueCondition(r, 1))));
        StandInServer.route("/tm/Fatigue/StrainCyclicCurveData", r -> fatiguePoints(cyclicCurve(fatigueCondition(r, 1))));
        StandInServer.route("/tm/Fatigue/StrainExperimentalData", r -> experimental(fatigueCondition(r, 1)));
        StandInServer.route("/tm/Fatigue/StressSNCurveData", r -> fatiguePoints(stressLife(fatigueCondition(r, 2))));
        StandInServer.route("/tm/Fatigue/StressExperimentalData", r -> experimental(fatigueCondition(r, 2)));
        StandInServer.route("/tm/Fatigue/StressStatisticalAnalysisConfidenceBands", r -> {
            JSONObject condition = fatigueCondition(r, 2);
            List<JSONObject> out = new ArrayList<>();
            JSONArray bands = condition == null ? null : condition.optJSONArray("bands");
            for (int i = 0; bands != null && i < bands.length(); i++) {
                out.add(attrs("Value", bands.getInt(i)));
            }
            return obj("Result", obj("FatigueConfidenceBands", element("FatigueConfidenceBand", out)));
        });
        StandInServer.route("/tm/Fatigue/StressStatisticalAnalysisData", r ->
                fatiguePoints(statistical(fatigueCondition(r, 2), r.integer("ConfidenceBand", 0))));

        StandInServer.route("/tm/Fatigue/StrainSNCurveDiagram", r -> diagram(fatigueCondition(r, 1) != null));
        StandInServer.route("/tm/Fatigue/StrainCyclicCurveDiagram", r -> diagram(!cyclicCurve(fatigueCondition(r, 1)).isEmpty()));
        StandInServer.route("/tm/Fatigue/StrainExperimentalDataDiagram", r -> diagram(hasExperimental(fatigueCondition(r, 1))));
        StandInServer.route("/tm/Fatigue/StressSNCurveDiagram", r -> diagram(fatigueCondition(r, 2) != null));
        StandInServer.route("/tm/Fatigue/StressStatisticalAnalysisDiagram", r ->
                diagram(!statistical(fatigueCondition(r, 2), r.integer("ConfidenceBand", 0)).isEmpty()));
        StandInServer.route("/tm/Fatigue/StressExperimentalDataDiagram", r -> diagram(hasExperimental(fatigueCondition(r, 2))));
    }

    /** All fatigue conditions of the material: the filter ids are numbered over them, so both categories agree. */
    private static List<JSONObject> fatigueIdSource(int materialId) throws JSONException {
        List<JSONObject> all = fatigue(materialId, 1);
        all.addAll(fatigue(materialId, 2));
        return all;
    }

    /** The fatigue condition of that category the request's ConditionId names ("801;1;20"). */
    private static JSONObject fatigueCondition(StandInServer.Request r, int category) throws JSONException {
        return StandInServer.byId(fatigue(r.integer("MaterialId", 0), category), leadingId(r.text("ConditionId")));
    }

    /**
     * The seven filter lists of the fatigue and fracture condition screens: ids numbered over the
     * material's conditions, values from those of the category; stress ratios by their value,
     * with the "-- All --" entry the screens test for.
     */
    private static JSONObject testFilters(List<JSONObject> idSource, List<JSONObject> conditions) throws JSONException {
        List<JSONObject> ratios = new ArrayList<>();
        for (String ratio : distinct(conditions, "stressRatio")) {
            ratios.add(attrs("Id", ratio, "Value", "R = " + ratio));
        }
        return obj("HeatTreatments", filterGroup("HeatTreatment", attrs("Id", 0, "Value", ALL), derivedFilter(idSource, conditions, "heatTreatment")),
                "Forms", filterGroup("Form", attrs("Id", 0, "Value", ALL), derivedFilter(idSource, conditions, "form")),
                "Temperatures", filterGroup("Temperature", attrs("Id", 0, "Value", ALL), temperatureFilter(conditions)),
                "Specimens", filterGroup("Specimen", attrs("Id", 0, "Value", ALL), derivedFilter(idSource, conditions, "specimenType")),
                "Directions", filterGroup("Direction", attrs("Id", 0, "Value", ALL), derivedFilter(idSource, conditions, "direction")),
                "LoadingConditions", filterGroup("LoadingCondition", attrs("Id", 0, "Value", ALL), derivedFilter(idSource, conditions, "loading")),
                "StressRatios", filterGroup("StressRatio", attrs("Id", ALL, "Value", ALL), ratios));
    }

    /** Monotonic properties, comment and the condition's fatigue properties by their names. */
    private static JSONObject fatigueDetails(JSONObject c, int category) throws JSONException {
        JSONObject result = new JSONObject();
        if (c != null) {
            JSONObject p = c.getJSONObject("parameters");
            List<JSONObject> properties = new ArrayList<>();
            if (category == 1) {
                properties.add(attrs("Name", "Fatigue strength coefficient", "Value", number(p.getDouble("sigmaF"), 1)));
                properties.add(attrs("Name", "Fatigue strength exponent b", "Value", number(p.getDouble("b"), 4)));
                properties.add(attrs("Name", "Fatigue ductility coefficient", "Value", number(p.getDouble("epsF"), 4)));
                properties.add(attrs("Name", "Fatigue ductility exponent c", "Value", number(p.getDouble("c"), 4)));
                if (p.has("K")) {
                    properties.add(attrs("Name", "Cyclic yield strength", "Value", number(p.getDouble("K") * Math.pow(0.002, p.getDouble("n")), 0)));
                    properties.add(attrs("Name", "Cyclic Strength Coefficient, K", "Value", number(p.getDouble("K"), 1)));
                    properties.add(attrs("Name", "Cyclic strength exponent n", "Value", number(p.getDouble("n"), 4)));
                }
            } else {
                properties.add(attrs("Name", "Fatigue strength", "Value", c.getString("fatigueStrength")));
                properties.add(attrs("Name", "Number of cycles", "Value", c.getString("cycles")));
                properties.add(attrs("Name", "Fatigue strength coefficient", "Value", number(p.getDouble("sigmaF"), 1)));
                properties.add(attrs("Name", "Fatigue strength exponent b", "Value", number(p.getDouble("b"), 4)));
            }
            result = element("FatigueProperty", properties);
            result.put("@Monotonic", c.getString("monotonic"));
            result.put("@Comment", c.getString("comment"));
        }
        return obj("Result", obj("FatigueProperties", result));
    }

    private static JSONObject fatiguePoints(List<JSONObject> points) {
        return obj("Result", obj("FatiguePoints", element("FatiguePoint", points)));
    }

    /** Strain amplitude by reversals to failure 2Nf = 1E1..1E7: sf'/E (2Nf)^b + ef' (2Nf)^c. */
    private static List<JSONObject> strainLife(JSONObject c) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        if (c != null) {
            JSONObject p = c.getJSONObject("parameters");
            for (int exponent = 1; exponent <= 7; exponent++) {
                double reversals = Math.pow(10, exponent);
                double strain = p.getDouble("sigmaF") / p.getDouble("E") * Math.pow(reversals, p.getDouble("b"))
                        + p.getDouble("epsF") * Math.pow(reversals, p.getDouble("c"));
                out.add(attrs("Strain", number(strain, 5), "Reversal", exponent));
            }
        }
        return out;
    }

    /** The cyclic stress-strain curve e = s/E + (s/K')^(1/n') in steps of 50 MPa up to 2 % strain; none without K'. */
    private static List<JSONObject> cyclicCurve(JSONObject c) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONObject p = c == null ? null : c.getJSONObject("parameters");
        if (p != null && p.has("K")) {
            for (double stress = 50; ; stress += 50) {
                double strain = stress / p.getDouble("E") + Math.pow(stress / p.getDouble("K"), 1 / p.getDouble("n"));
                if (strain > 0.02) {
                    break;
                }
                out.add(attrs("Strain", number(strain, 5), "Stress", number(stress, 0)));
            }
        }
        return out;
    }

    /** Basquin's S-N curve at N = 1E3..1E7: log10 of the stress amplitude sf' (2N)^b. */
    private static List<JSONObject> stressLife(JSONObject c) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        if (c != null) {
            JSONObject p = c.getJSONObject("parameters");
            for (int exponent = 3; exponent <= 7; exponent++) {
                double stress = p.getDouble("sigmaF") * Math.pow(2 * Math.pow(10, exponent), p.getDouble("b"));
                out.add(attrs("Stress", number(Math.log10(stress), 4), "Cycle", exponent));
            }
        }
        return out;
    }

    private static boolean hasExperimental(JSONObject c) throws JSONException {
        return c != null && c.getJSONArray("experimental").length() > 0;
    }

    /** The test points in the basic family: a top-level array of {property1 cycles, property2 amplitude, property3 run-out}. */
    private static JSONArray experimental(JSONObject c) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray points = c == null ? null : c.getJSONArray("experimental");
        for (int i = 0; points != null && i < points.length(); i++) {
            JSONArray point = points.getJSONArray(i);
            out.put(obj("property1", number(point.getDouble(0), 0), "property2", number(point.getDouble(1), 5), "property3", point.getBoolean(2)));
        }
        return out;
    }

    /** Standard normal quantiles of the two-sided bands the data offers. */
    private static double quantile(int band) {
        switch (band) {
            case 50: return 0.6745;
            case 80: return 1.2816;
            case 90: return 1.6449;
            case 95: return 1.9600;
            case 99: return 2.5758;
            default: return Double.NaN;
        }
    }

    /**
     * The statistical S-N table for a confidence band the condition offers: at the stress
     * amplitudes of N = 1E4..1E7 (to 5 MPa), the mean life from Basquin's curve and the band's
     * limits N 10^(-+z s), s being the scatter of log N. Empty for a band not offered.
     */
    private static List<JSONObject> statistical(JSONObject c, int band) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray bands = c == null ? null : c.optJSONArray("bands");
        boolean offered = false;
        for (int i = 0; bands != null && i < bands.length(); i++) {
            offered |= bands.getInt(i) == band;
        }
        if (!offered || Double.isNaN(quantile(band))) {
            return out;
        }
        JSONObject p = c.getJSONObject("parameters");
        double spread = Math.pow(10, quantile(band) * p.getDouble("scatter"));
        for (int exponent = 4; exponent <= 7; exponent++) {
            double stress = 5 * Math.round(p.getDouble("sigmaF") * Math.pow(2 * Math.pow(10, exponent), p.getDouble("b")) / 5);
            double mean = Math.pow(stress / p.getDouble("sigmaF"), 1 / p.getDouble("b")) / 2;
            out.add(attrs("Stress", number(stress, 0), "NMin", scientific(mean / spread), "NMax", scientific(mean * spread), "NMean", scientific(mean)));
        }
        return out;
    }

    // ---- P: fracture mechanics ----

    private static final String[] FRACTURE_PROPERTIES = {"Direction", "Kc", "Kc_comment", "Kth1", "Kth2", "Kic", "ParisConstantC",
            "ParisConstantCExp", "ParisConstantN", "ParisConstantNExp", "R", "Temperature"};

    private static void registerFracture() {
        StandInServer.route("/tm/FractureMechanics/SimilarMaterials", r -> similar(r.integer("MaterialId", 0), m -> list("fracture", m)));
        StandInServer.route("/tm/FractureMechanics/Conditions", r -> {
            List<JSONObject> conditions = list("fracture", r.integer("MaterialId", 0));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : conditions) {
                out.add(attrs("ConditionId", c.getInt("id") + ";" + c.getString("temperature"), "Description", c.getString("description"),
                        "Condition_Experiment", c.getString("experiment"), "Condition_Product", c.getString("product"),
                        "Condition_Specimen", c.getString("specimen"), "FormId", idOf(conditions, "form", c),
                        "HeatTreatmentId", idOf(conditions, "heatTreatment", c), "SpecimenId", idOf(conditions, "specimenType", c),
                        "DirectionId", idOf(conditions, "direction", c), "LoadingConditionId", idOf(conditions, "loading", c),
                        "StressRatioId", c.getString("stressRatio")));
            }
            return obj("Result", obj("FractureConditions", element("FractureCondition", out)));
        });
        StandInServer.route("/tm/FractureMechanics/ConditionsFilters", r -> {
            List<JSONObject> conditions = list("fracture", r.integer("MaterialId", 0));
            return obj("Result", obj("FractureDataSearch", testFilters(conditions, conditions)));
        });
        StandInServer.route("/tm/FractureMechanics/ConditionDetails", r -> {
            JSONObject c = StandInServer.byId(list("fracture", r.integer("MaterialId", 0)), leadingId(r.text("ConditionId")));
            JSONObject details = new JSONObject();
            if (c != null) {
                JSONObject property = new JSONObject();
                for (String name : FRACTURE_PROPERTIES) {
                    property.put("@" + name, c.getJSONObject("properties").getString(name));
                }
                details = obj("@Monotonic", c.getString("monotonic"), "@Comment", c.getString("comment"), "FractureProperty", property);
            }
            return obj("Result", obj("FractureConditionDetails", details));
        });
        StandInServer.route("/tm/FractureMechanics/Diagram", r -> {
            JSONObject c = StandInServer.byId(list("fracture", r.integer("MaterialId", 0)), leadingId(r.text("ConditionId")));
            return diagram(c != null && c.getBoolean("diagram"));
        });
    }

    // ---- Q: creep ----

    private static final String[] CREEP_VALUES = {"Yield0.00001", "Yield0.0001", "Yield0.001", "Yield0.01", "Yield0.1", "Yield0.05", "Yield0.2",
            "Yield1", "Yield0.5", "Yield2", "Yield5", "Yield10", "Elongation", "CRS"};

    private static void registerCreep() {
        StandInServer.route("/tm/CreepData/SimilarMaterials", r -> similar(r.integer("MaterialId", 0), m -> list("creep", m)));
        StandInServer.route("/tm/CreepData/Conditions", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : list("creep", r.integer("MaterialId", 0))) {
                out.add(attrs("ConditionId", c.getInt("id"), "Name", c.getString("name")));
            }
            return obj("Result", obj("Conditions", element("Condition", out)));
        });
        StandInServer.route("/tm/CreepData/CreepData", r -> {
            JSONObject c = creepCondition(r);
            List<JSONObject> times = new ArrayList<>();
            for (JSONObject time : c == null ? new ArrayList<JSONObject>() : StandInServer.list(c.getJSONArray("times"))) {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject row : StandInServer.list(time.getJSONArray("temperatures"))) {
                    JSONObject out = new JSONObject();
                    for (String name : CREEP_VALUES) {
                        out.put("@" + name, row.optString(name, ""));
                    }
                    out.put("@Temperature", row.getString("t"));
                    rows.add(out);
                }
                JSONObject item = attrs("Value", time.getString("value"), "Unit", time.getString("unit"));
                item.put("Temperatures", element("Temperature", rows));
                times.add(item);
            }
            return obj("Result", obj("Times", element("Time", times)));
        });
        StandInServer.route("/tm/CreepData/CRSCalculate", r -> remainingLife(creepCondition(r), "CRS", r.text("Stress"), r.text("Temperature")));
        StandInServer.route("/tm/CreepData/YieldCalculate", r -> remainingLife(creepCondition(r), "Yield1", r.text("Stress"), r.text("Temperature")));
        StandInServer.route("/tm/CreepData/CRSDiagram", r -> diagram(!creepPoints(creepCondition(r), "CRS").isEmpty()));
        StandInServer.route("/tm/CreepData/YieldDiagram", r -> diagram(!creepPoints(creepCondition(r), "Yield1").isEmpty()));
    }

    private static JSONObject creepCondition(StandInServer.Request r) throws JSONException {
        return StandInServer.byId(list("creep", r.integer("MaterialId", 0)), r.integer("ConditionId", 0));
    }

    /** The condition's values of one kind as {stress, temperature (°C), time (h)}. */
    private static List<double[]> creepPoints(JSONObject c, String value) throws JSONException {
        List<double[]> out = new ArrayList<>();
        for (JSONObject time : c == null ? new ArrayList<JSONObject>() : StandInServer.list(c.getJSONArray("times"))) {
            for (JSONObject row : StandInServer.list(time.getJSONArray("temperatures"))) {
                if (!row.optString(value, "").isEmpty()) {
                    out.add(new double[]{row.getDouble(value), row.getDouble("t"), time.getDouble("value")});
                }
            }
        }
        return out;
    }

    /**
     * The remaining-life calculator: the Larson-Miller parameter P = T (C + log t), T in kelvin, C
     * 20, is fitted to log stress over the condition's values (least squares); for the stress sent
     * it gives P, and at the temperature sent the time t = 10^(P / T - C). A stress outside the
     * values' range, or input that is no number, gives "-".
     */
    private static JSONObject remainingLife(JSONObject c, String value, String stressText, String temperatureText) throws JSONException {
        String plm = "-";
        String hours = "-";
        List<double[]> points = creepPoints(c, value);
        try {
            double stress = Double.parseDouble(stressText);
            double kelvin = Double.parseDouble(temperatureText) + 273.15;
            double low = Double.POSITIVE_INFINITY;
            double high = Double.NEGATIVE_INFINITY;
            double sx = 0, sy = 0, sxx = 0, sxy = 0;
            for (double[] point : points) {
                double x = Math.log10(point[0]);
                double y = (point[1] + 273.15) * (LARSON_MILLER_C + Math.log10(point[2]));
                sx += x;
                sy += y;
                sxx += x * x;
                sxy += x * y;
                low = Math.min(low, point[0]);
                high = Math.max(high, point[0]);
            }
            int n = points.size();
            if (n >= 2 && stress >= low && stress <= high && kelvin > 0) {
                double slope = (n * sxy - sx * sy) / (n * sxx - sx * sx);
                double p = (sy - slope * sx) / n + slope * Math.log10(stress);
                plm = number(p, 0);
                double time = Math.pow(10, p / kelvin - LARSON_MILLER_C);
                hours = time >= 10 ? number(time, 0) : number(time, 2);
            }
        } catch (NumberFormatException e) {
            // no number: no result
        }
        return obj("Result", obj("Formulas", attrs("PLM", plm, "TR", hours)));
    }
}

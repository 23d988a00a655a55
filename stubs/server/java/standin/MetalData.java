/*
 * Stand-in server: a metal's data screens (cross-reference, SmartCross, composition, mechanical,
 * physical, heat treatment, machinability, the shared reference paths and the similar materials of
 * the "*" rows), answered from stubs/data/materials.json (compositions, basic mechanical values,
 * equivalents; metallography, whose own paths Metals answers) and stubs/data/properties.json (the
 * rest, per material and, where the app sends one, per subgroup). Heat-treatment diagrams are the
 * placeholder picture, for the file names the data lists.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static standin.StandInServer.attrs;
import static standin.StandInServer.element;
import static standin.StandInServer.obj;

/**
 * Answers the app's metal data requests by looking up material records through Metals and
 * per-material sections of properties.json, then building the JSON replies with obj, attrs and
 * element. register binds every route, the diagram prefix and the per-screen counters, and the
 * counters reuse the same lookups as the screens, so a count and its list come from the same data.
 * Other modules add handlers for their PropertiesGroupType codes through references, into a static
 * map that the shared reference routes read. For all references, the physical, metallography and
 * machinability codes are answered from this class's data ahead of any added handler, but for
 * selected references only the physical code is. The similar-material lists keep only those
 * equivalents for which a per-screen Has test holds, while SmartCross scores every other material
 * of type 0 by a weighted mean of composition and mechanical similarity.
 */
final class MetalData {
    /** Where the heat-treatment diagrams live (port 8082, outside /tm/, so no session is needed). */
    static final String DIAGRAMS = "/static/ht/";
    /** PropertiesGroupType codes of the reference paths served from this module's data. */
    static final int PHYSICAL = 4, MACHINABILITY = 6, METALLOGRAPHY = 8;
    /** Mechanical groups by Type: room, high and low temperatures, allowable stress. */
    private static final String[] MECHANICAL_GROUPS = {"Room Temperature", "High Temperatures", "Low Temperatures", "Allowable Stress"};
    private static final String[] PHYSICAL_GROUPS = {"Official", "Other Sources", "Similar Materials", "Typical"};
    /** The eleven values of a physical temperature row, in the reply's names. */
    private static final String[] PHYSICAL_VALUES = {"ModulOfElasticity", "MeanCoefficient", "ThermalConductivity", "ThermalCapacity",
            "ElecricalResistivity", "Density", "Poisson", "DynamicModulusOfElasticity", "CompressiveModulusOfElasticity", "ShearModulus", "MeltingTemperature"};
    /** Order of the elements in a composition table. */
    private static final List<String> ELEMENTS = Arrays.asList("C", "Si", "Mn", "P", "S", "Cr", "Mo", "Ni", "V", "Cu", "Mg", "Zn", "Pb", "Sn", "N", "Al", "Fe");

    /** Another module's references for a PropertiesGroupType (stress-strain, fatigue, ...). */
    interface References {
        List<String> selected(int materialId, int conditionId) throws Exception;

        List<String> all(int materialId) throws Exception;
    }

    private static final Map<Integer, References> REFERENCES = new HashMap<>();

    private MetalData() {
    }

    /** Lets another module answer the shared reference paths for its PropertiesGroupType. */
    static void references(int groupType, References source) {
        REFERENCES.put(groupType, source);
    }

    static void register() {
        StandInServer.route("/tm/CrossReference/Materials", r -> crossReference(Metals.material(r.integer("MaterialId", 0))));
        StandInServer.route("/tm/CrossReference/SmartCross", r -> smartCross(Metals.material(r.integer("materialId", 0)),
                number(r.text("SimilarityThreshold"), 0.8), number(r.text("SliderMechanicalPercentage"), 50)));
        StandInServer.route("/tm/ChemicalComposition/ChemicalComposition", r -> composition(Metals.material(r.integer("MaterialId", 0))));

        StandInServer.route("/tm/mechanicalProperties/SubgroupList", r -> mechanicalSubgroups(Metals.material(r.integer("MaterialId", 0)), r.integer("Tab", 0)));
        StandInServer.route("/tm/mechanicalProperties/CheckPropertiesGroups", r -> mechanicalGroups(Metals.material(r.integer("MaterialId", 0)), r.integer("SubgroupId", 0)));
        StandInServer.route("/tm/MechanicalProperties/Conditions", r -> conditionList(r.integer("MaterialId", 0), r.integer("SubgroupId", 0), r.integer("Group", 0)));
        StandInServer.route("/tm/MechanicalProperties/Properties", r -> mechanicalProperties(
                mechanicalCondition(r.integer("MaterialId", 0), r.integer("SubgroupId", 0), r.integer("Group", 0), r.integer("ConditionId", 0)), r.integer("Group", 0)));
        StandInServer.route("/tm/MechanicalProperties/AllowableStressProperties", r -> allowableStress(
                mechanicalCondition(r.integer("MaterialId", 0), r.integer("SubgroupId", 0), 4, r.integer("ConditionId", 0))));
        StandInServer.route("/tm/MechanicalProperties/SimilarMaterials", r -> {
            int group = r.integer("group", 0);
            return similar(Metals.material(r.integer("MaterialId", 0)), other -> !mechanicalSubgroupsWith(other, group).isEmpty());
        });
        StandInServer.route("/tm/MechanicalProperties/ConditionReferences", r -> conditionReferences(r.integer("MaterialId", 0),
                mechanicalCondition(r.integer("MaterialId", 0), r.integer("SubgroupId", 0), r.integer("Group", 0), r.integer("ConditionId", 0))));

        StandInServer.route("/tm/physical/CheckPropertiesGroups", r -> physicalGroups(Metals.material(r.integer("MaterialId", 0))));
        StandInServer.route("/tm/Physical/GetOfficial", r -> physicalConditions(r.integer("MaterialId", 0), "official"));
        StandInServer.route("/tm/Physical/GetOther", r -> physicalConditions(r.integer("MaterialId", 0), "other"));
        StandInServer.route("/tm/Physical/GetTypical", r -> typical(r.integer("MaterialId", 0)));
        StandInServer.route("/tm/physical/PhysicalSimilar", r -> similar(Metals.material(r.integer("MaterialId", 0)), other -> physicalCount(other) > 0));
        StandInServer.route("/tm/physical/PhysicalMagnetic", r -> magnetic(r.integer("MaterialId", 0)));
        StandInServer.route("/tm/physical/PhysicalCommentsForSelectedCondition", r -> physicalComments(r.integer("MaterialId", 0), r.integer("ConditionId", 0)));

        StandInServer.route("/tm/Properties/ReferencesForSelectedCondition", r -> {
            List<String> selected = selectedReferences(r.integer("MaterialId", 0), r.integer("PropertiesGroupType", 0), r.integer("ConditionId", 0));
            return obj("Result", obj("SelectedReferences", element("Reference", references(selected))));
        });
        StandInServer.route("/tm/Properties/AllReferences", r -> {
            List<String> all = allReferences(r.integer("MaterialId", 0), r.integer("PropertiesGroupType", 0));
            return obj("Result", obj("AllReferences", element("Reference", references(all))));
        });

        StandInServer.route("/tm/Properties/HeatTreatment", r -> heatTreatment(r.integer("MaterialId", 0), r.integer("SubgroupId", 0)));
        StandInServer.route("/tm/Properties/HeatTreatmentSimilarMaterials", r -> similar(Metals.material(r.integer("MaterialId", 0)), other -> heatTreatmentCount(other, 0) > 0));
        StandInServer.route("/tm/Properties/Machinability", r -> machinability(r.integer("MaterialId", 0)));
        StandInServer.route("/tm/Properties/MachinabilitySimilarMaterials", r -> similar(Metals.material(r.integer("MaterialId", 0)), other -> list("machinability", other).size() > 0));
        StandInServer.route("/tm/Properties/MetallographySimilarMaterials", r -> similar(Metals.material(r.integer("MaterialId", 0)),
                other -> !Metals.metallographyConditions(Metals.material(other)).isEmpty()));

        StandInServer.prefix(DIAGRAMS, r -> picture(r.path.substring(DIAGRAMS.length()), heatTreatmentFiles()));

        StandInServer.counter("Mechanical", (material, subgroup) -> {
            int count = 0;
            for (int group = 1; group <= 4; group++) {
                count += mechanicalConditions(material, subgroup, group).length();
            }
            return count;
        });
        StandInServer.counter("Physical", (material, subgroup) -> physicalCount(material));
        StandInServer.counter("HeatTreat", MetalData::heatTreatmentCount);
        StandInServer.counter("Machinability", (material, subgroup) -> list("machinability", material).size());
    }

    // ---- data ----

    private static JSONObject properties() {
        return StandInServer.data("properties");
    }

    /** The material's entry in a section of properties.json, or null. */
    private static Object entry(String section, int materialId) throws JSONException {
        JSONObject all = properties().getJSONObject(section);
        return all.opt(String.valueOf(materialId));
    }

    /** A section whose entry per material is a list (machinability). */
    private static List<JSONObject> list(String section, int materialId) throws JSONException {
        Object entry = entry(section, materialId);
        return entry instanceof JSONArray ? StandInServer.list((JSONArray) entry) : new ArrayList<JSONObject>();
    }


    private static double number(String text, double otherwise) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A number as the server writes it: no trailing zeros ("0.07", "66"). */
    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** "Country / Standard" of a material, as the cross reference shows it. */
    private static String countryStandard(JSONObject material) throws JSONException {
        return Metals.country(material) + " / " + Metals.standardName(material);
    }

    private static List<JSONObject> references(List<String> values) {
        List<JSONObject> out = new ArrayList<>();
        for (String value : values) {
            out.add(attrs("Value", value));
        }
        return out;
    }

    /** A material's equivalents as [SIMILAR] items, those with the wanted data only. */
    private static JSONObject similar(JSONObject material, Has has) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject equivalent : StandInServer.list(material.getJSONArray("equivalents"))) {
            JSONObject other = Metals.material(equivalent.getInt("id"));
            if (has.test(other.getInt("id"))) {
                out.add(attrs("Name", other.getString("name"), "Standard", Metals.standardName(other), "Country", Metals.country(other),
                        "EquivalencyCategory", equivalent.getString("category"), "MaterialId", other.getInt("id")));
            }
        }
        return obj("Result", obj("SimilarMaterials", element("SimilarMaterial", out)));
    }

    private interface Has {
        boolean test(int materialId) throws Exception;
    }

    // ---- D: cross reference and SmartCross ----

    /** Every equivalent of the material with its category and type. */
    private static JSONObject crossReference(JSONObject material) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject equivalent : StandInServer.list(material.getJSONArray("equivalents"))) {
            JSONObject other = Metals.material(equivalent.getInt("id"));
            out.add(attrs("Name", other.getString("name"), "CountryStandard", countryStandard(other),
                    "EquivalencyCategory", equivalent.getString("category"), "MaterialId", other.getInt("id"), "Type", equivalent.getInt("type")));
        }
        return obj("Result", obj("CrossReferences", element("CrossReference", out)));
    }

    /**
     * The other metals whose similarity reaches the threshold, most similar first. Similarity is
     * the weighted mean of the chemical similarity (compositions' mid values) and the mechanical
     * one (yield, tensile, elongation, hardness), the mechanical weight being the slider's
     * percentage; it is compared as shown, to two decimals.
     */
    private static JSONObject smartCross(JSONObject material, double threshold, double mechanicalPercentage) throws JSONException {
        double mechanical = Math.max(0, Math.min(100, mechanicalPercentage)) / 100;
        List<Object[]> found = new ArrayList<>();
        for (JSONObject other : Metals.materials()) {
            if (other.getInt("type") != 0 || other.getInt("id") == material.getInt("id")) {
                continue;
            }
            double similarity = (1 - mechanical) * chemicalSimilarity(material, other) + mechanical * mechanicalSimilarity(material, other);
            double shown = Math.round(similarity * 100) / 100.0;
            if (shown >= threshold - 1e-9) {
                found.add(new Object[]{shown, other});
            }
        }
        Collections.sort(found, (a, b) -> Double.compare((Double) b[0], (Double) a[0]));
        JSONArray out = new JSONArray();
        for (Object[] item : found) {
            JSONObject other = (JSONObject) item[1];
            out.put(attrs("Name", other.getString("name"), "CountryStandard", Metals.standardName(other),
                    "SubgroupName", other.getJSONArray("subgroups").getJSONObject(0).getString("name"),
                    "Similarity", String.format(Locale.ROOT, "%.2f", (Double) item[0]), "Standard", countryStandard(other), "MaterialId", other.getInt("id")));
        }
        return obj("Result", obj("SimilarMaterials", out.length() == 0 ? new JSONObject() : obj("SimilarMaterial", out)));
    }

    /** 1 - sum |a - b| / sum (a + b) over the elements' mid values. */
    private static double chemicalSimilarity(JSONObject a, JSONObject b) throws JSONException {
        JSONObject ca = a.getJSONObject("composition");
        JSONObject cb = b.getJSONObject("composition");
        Set<String> elements = new LinkedHashSet<>();
        elements.addAll(keys(ca));
        elements.addAll(keys(cb));
        double difference = 0;
        double total = 0;
        for (String element : elements) {
            double x = mid(ca.optJSONArray(element));
            double y = mid(cb.optJSONArray(element));
            difference += Math.abs(x - y);
            total += x + y;
        }
        return total == 0 ? 0 : 1 - difference / total;
    }

    private static double mid(JSONArray range) throws JSONException {
        return range == null ? 0 : (range.getDouble(0) + range.getDouble(1)) / 2;
    }

    /** Mean of smaller / larger over the basic mechanical values both materials have. */
    private static double mechanicalSimilarity(JSONObject a, JSONObject b) throws JSONException {
        JSONObject ma = a.getJSONObject("mechanical");
        JSONObject mb = b.getJSONObject("mechanical");
        double sum = 0;
        int n = 0;
        for (String name : keys(ma)) {
            if (mb.has(name)) {
                double x = ma.getDouble(name);
                double y = mb.getDouble(name);
                sum += Math.max(x, y) == 0 ? 1 : Math.min(x, y) / Math.max(x, y);
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    private static List<String> keys(JSONObject object) {
        List<String> out = new ArrayList<>();
        Iterator<?> names = object.keys();
        while (names.hasNext()) {
            out.add((String) names.next());
        }
        Collections.sort(out);
        return out;
    }

    // ---- E: composition ----

    /**
     * The element ranges of materials.json with their comments and the material's comment lines;
     * for steels outside stainless steels also the carbon equivalent computed from the maximum values.
     */
    private static JSONObject composition(JSONObject material) throws JSONException {
        JSONObject composition = material.getJSONObject("composition");
        Object extra = entry("composition", material.getInt("id"));
        JSONObject notes = extra instanceof JSONObject ? (JSONObject) extra : new JSONObject();
        JSONObject elementComments = notes.optJSONObject("elementComments");
        List<String> elements = keys(composition);
        Collections.sort(elements, (x, y) -> Integer.compare(rank(x), rank(y)));
        List<JSONObject> criteria = new ArrayList<>();
        for (String name : elements) {
            JSONArray range = composition.getJSONArray(name);
            double min = range.getDouble(0);
            double max = range.getDouble(1);
            criteria.add(attrs("Name", name, "Min", min == 0 ? "" : format(min), "Max", format(max), "Approx", "",
                    "Comment", elementComments == null ? "" : elementComments.optString(name, "")));
        }
        JSONObject result = obj("Criterias", element("Criteria", criteria));
        List<JSONObject> comments = new ArrayList<>();
        for (String comment : StandInServer.strings(notes.optJSONArray("comments"))) {
            comments.add(attrs("Name", comment));
        }
        JSONObject carbon = obj("CarbonEquivalentComment", attrs("Value", notes.optString("title", "")), "Comments", element("Comment", comments));
        JSONObject group = Metals.group(material.getInt("group"));
        String groupName = group == null ? "" : group.getString("name");
        if (groupName.contains("steel") && !groupName.contains("Stainless")) {
            double ce = max(composition, "C") + max(composition, "Mn") / 6
                    + (max(composition, "Cr") + max(composition, "Mo") + max(composition, "V")) / 5
                    + (max(composition, "Ni") + max(composition, "Cu")) / 15;
            List<JSONObject> formulas = new ArrayList<>();
            formulas.add(attrs("CarbonEquivalent", "CE = " + String.format(Locale.ROOT, "%.2f", ce), "Formula", "CE = C + Mn/6 + (Cr+Mo+V)/5 + (Ni+Cu)/15"));
            carbon.put("CarbonEquivalentFormulasContainer", obj("CarbonEquivalentFormulas", element("CarbonEquivalentFormula", formulas)));
        }
        result.put("CarbonEquivalent", carbon);
        return obj("Result", result);
    }

    private static int rank(String element) {
        int index = ELEMENTS.indexOf(element);
        return index < 0 ? ELEMENTS.size() : index;
    }

    private static double max(JSONObject composition, String element) throws JSONException {
        JSONArray range = composition.optJSONArray(element);
        return range == null ? 0 : range.getDouble(1);
    }

    // ---- F: mechanical ----

    /** The conditions of one mechanical group of a material's subgroup (an empty array for none). */
    private static JSONArray mechanicalConditions(int materialId, int subgroupId, int group) throws JSONException {
        Object entry = entry("mechanical", materialId);
        JSONObject subgroup = entry instanceof JSONObject ? ((JSONObject) entry).optJSONObject(String.valueOf(subgroupId)) : null;
        JSONArray conditions = subgroup == null ? null : subgroup.optJSONArray(String.valueOf(group));
        return conditions == null ? new JSONArray() : conditions;
    }

    private static JSONObject mechanicalCondition(int materialId, int subgroupId, int group, int conditionId) throws JSONException {
        for (JSONObject condition : StandInServer.list(mechanicalConditions(materialId, subgroupId, group))) {
            if (condition.getInt("id") == conditionId) {
                return condition;
            }
        }
        return null;
    }

    /** The material's subgroups that have conditions in that mechanical group. */
    private static List<JSONObject> mechanicalSubgroupsWith(int materialId, int group) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject subgroup : StandInServer.list(Metals.material(materialId).getJSONArray("subgroups"))) {
            if (mechanicalConditions(materialId, subgroup.getInt("id"), group).length() > 0) {
                out.add(subgroup);
            }
        }
        return out;
    }

    /** The four groups with their counts; an empty group has a star when an equivalent has data in it. */
    private static JSONArray mechanicalGroups(JSONObject material, int subgroupId) throws Exception {
        JSONArray out = new JSONArray();
        for (int group = 1; group <= 4; group++) {
            int count = mechanicalConditions(material.getInt("id"), subgroupId, group).length();
            boolean star = false;
            for (JSONObject equivalent : StandInServer.list(material.getJSONArray("equivalents"))) {
                star |= count == 0 && !mechanicalSubgroupsWith(equivalent.getInt("id"), group).isEmpty();
            }
            out.put(obj("Name", MECHANICAL_GROUPS[group - 1], "TotalRecordsCount", count, "HasStar", star, "Type", group));
        }
        return out;
    }

    private static JSONObject mechanicalSubgroups(JSONObject material, int group) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject subgroup : mechanicalSubgroupsWith(material.getInt("id"), group)) {
            out.add(attrs("Name", subgroup.getString("name"), "Year", subgroup.getString("year"), "Description", subgroup.getString("description"),
                    "Id", subgroup.getInt("id"), "Status", subgroup.optString("status", "")));
        }
        return obj("Result", obj("Subgroups", element("MaterialSubgroup", out)));
    }

    /** The conditions of a group as the Conditions reply lists them. */
    private static JSONArray conditionList(int materialId, int subgroupId, int group) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject condition : StandInServer.list(mechanicalConditions(materialId, subgroupId, group))) {
            out.put(obj("Name", condition.getString("name"), "Id", condition.getInt("id"), "Description", condition.getString("description")));
        }
        return out;
    }

    /** Each property of the condition with its values (by temperature outside room temperature). */
    private static JSONArray mechanicalProperties(JSONObject condition, int group) throws JSONException {
        JSONArray out = new JSONArray();
        if (condition == null || !condition.has("properties")) {
            return out;
        }
        for (JSONObject property : StandInServer.list(condition.getJSONArray("properties"))) {
            JSONArray values = new JSONArray();
            for (JSONObject value : StandInServer.list(property.getJSONArray("values"))) {
                values.put(obj("Approx", value.optString("approx", ""), "Comment", value.optString("comment", ""),
                        "Max", value.optString("max", ""), "Min", value.optString("min", ""),
                        "Temperature", value.optString("t", group == 1 ? "20" : ""), "Type", property.getString("type"), "Unit", property.getString("unit")));
            }
            out.put(obj("PropertyName", property.getString("name"), "Properties", values.length() == 1 ? values.getJSONObject(0) : values));
        }
        return out;
    }

    private static JSONObject allowableStress(JSONObject condition) throws JSONException {
        JSONArray results = new JSONArray();
        JSONArray notes = new JSONArray();
        if (condition != null) {
            JSONArray stresses = condition.getJSONArray("stresses");
            for (int i = 0; i < stresses.length(); i++) {
                results.put(obj("Temperature", stresses.getJSONArray(i).getString(0), "MaxStress", stresses.getJSONArray(i).getString(1)));
            }
            JSONArray given = condition.optJSONArray("notes");
            for (int i = 0; given != null && i < given.length(); i++) {
                notes.put(obj("Note", given.getJSONArray(i).getString(1), "NoteName", given.getJSONArray(i).getString(0)));
            }
        }
        return obj("Results", results, "Notes", notes);
    }

    /** The condition's references and all references of the material's mechanical data. */
    private static JSONObject conditionReferences(int materialId, JSONObject condition) throws JSONException {
        Set<String> all = new LinkedHashSet<>();
        Object entry = entry("mechanical", materialId);
        if (entry instanceof JSONObject) {
            for (String subgroup : keys((JSONObject) entry)) {
                for (int group = 1; group <= 4; group++) {
                    for (JSONObject other : StandInServer.list(mechanicalConditions(materialId, Integer.parseInt(subgroup), group))) {
                        all.addAll(StandInServer.strings(other.optJSONArray("references")));
                    }
                }
            }
        }
        List<String> selected = condition == null ? new ArrayList<String>() : StandInServer.strings(condition.optJSONArray("references"));
        return obj("selectedReferences", new JSONArray(selected), "allReferences", new JSONArray(new ArrayList<>(all)));
    }

    // ---- G: physical ----

    private static JSONObject physical(int materialId) throws JSONException {
        Object entry = entry("physical", materialId);
        return entry instanceof JSONObject ? (JSONObject) entry : new JSONObject();
    }

    /** The material's official or other conditions or typical values. */
    private static List<JSONObject> physicalList(int materialId, String key) throws JSONException {
        return StandInServer.list(physical(materialId).optJSONArray(key));
    }

    /** Official and other conditions and typical values: what the data menu counts. */
    private static int physicalCount(int materialId) throws JSONException {
        return physicalList(materialId, "official").size() + physicalList(materialId, "other").size()
                + physicalList(materialId, "typical").size();
    }

    /** Official, other, similar materials and typical values, with their counts. */
    private static JSONArray physicalGroups(JSONObject material) throws Exception {
        int id = material.getInt("id");
        int similar = 0;
        for (JSONObject equivalent : StandInServer.list(material.getJSONArray("equivalents"))) {
            similar += physicalCount(equivalent.getInt("id")) > 0 ? 1 : 0;
        }
        int[] counts = {physicalList(id, "official").size(), physicalList(id, "other").size(), similar,
                physicalList(id, "typical").size()};
        JSONArray out = new JSONArray();
        for (int type = 1; type <= 4; type++) {
            out.put(obj("Name", PHYSICAL_GROUPS[type - 1], "TotalRecordsCount", counts[type - 1], "HasStar", false, "Type", type));
        }
        return out;
    }

    /** The official or other conditions, each with its values by temperature ("-" for none). */
    private static JSONObject physicalConditions(int materialId, String tab) throws JSONException {
        List<JSONObject> conditions = new ArrayList<>();
        for (JSONObject condition : physicalList(materialId, tab)) {
            List<JSONObject> temperatures = new ArrayList<>();
            for (JSONObject row : StandInServer.list(condition.getJSONArray("temperatures"))) {
                JSONObject temperature = attrs("Value", row.getString("t"));
                for (String name : PHYSICAL_VALUES) {
                    temperature.put(name, attrs("Value", row.optString(name, "-")));
                }
                temperatures.add(temperature);
            }
            JSONObject item = attrs("ConditionId", condition.getInt("id"), "Name", condition.getString("name"));
            if (!temperatures.isEmpty()) {
                item.put("Temperature", StandInServer.oneOrMany(temperatures));
            }
            conditions.add(item);
        }
        return obj("Direct", element("Condition", conditions));
    }

    /** One typical value alone is the property itself; several are each wrapped. */
    private static JSONObject typical(int materialId) throws JSONException {
        List<JSONObject> values = physicalList(materialId, "typical");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject value : values) {
            out.add(attrs("Name", value.getString("name"), "Unit", value.getString("unit"), "Comment", value.getString("comment"), "Value", value.getString("value")));
        }
        if (out.size() == 1) {
            return obj("Typical", obj("PhysicalProperties", out.get(0)));
        }
        JSONArray wrapped = new JSONArray();
        for (JSONObject value : out) {
            wrapped.put(obj("PhysicalProperty", value));
        }
        return obj("Typical", out.isEmpty() ? new JSONObject() : obj("PhysicalProperties", wrapped));
    }

    private static JSONObject magnetic(int materialId) throws JSONException {
        JSONObject magnetic = physical(materialId).optJSONObject("magnetic");
        JSONObject out = new JSONObject();
        String[][] tabs = {{"official", "PhysicalOfficialData"}, {"other", "PhysicalOtherData"}};
        for (String[] tab : tabs) {
            JSONObject data = magnetic == null ? null : magnetic.optJSONObject(tab[0]);
            JSONObject section = new JSONObject();
            if (data != null) {
                List<JSONObject> conditions = new ArrayList<>();
                for (JSONObject condition : StandInServer.list(data.optJSONArray("conditions"))) {
                    conditions.add(attrs("Name", condition.getString("name"), "ConditionId", condition.getInt("id")));
                }
                section.put("Conditions", element("Condition", conditions));
                String[][] dependent = {{"core", "PhysicalCoreProperties"}, {"polar", "PhysicalPolarProperties"}, {"independent", "PhysicalIndProperties"}};
                for (String[] kind : dependent) {
                    List<JSONObject> rows = new ArrayList<>();
                    for (JSONObject row : StandInServer.list(data.optJSONArray(kind[0]))) {
                        rows.add(attrs("CLWkg", row.optString("CLWkg", ""), "Type", row.optString("type", ""), "T", row.optString("T", ""),
                                "CLT", row.optString("CLT", ""), "CLHz", row.optString("CLHz", ""), "H", row.optString("H", ""), "ConditionId", row.getString("ConditionId")));
                    }
                    section.put(kind[1], element("PhysicalDependentProperty", rows));
                }
                List<JSONObject> additional = new ArrayList<>();
                for (JSONObject row : StandInServer.list(data.optJSONArray("additional"))) {
                    additional.add(attrs("Name", row.getString("name"), "Approx", row.optString("approx", ""), "Min", row.optString("min", ""),
                            "Max", row.optString("max", ""), "Comment", row.optString("comment", ""), "ConditionId", row.getString("ConditionId")));
                }
                section.put("PhysicalAdditionalProperties", element("PhysicalAdditionalProperty", additional));
            }
            out.put(tab[1], section);
        }
        return obj("Result", obj("PhysicalMagneticProperties", out));
    }

    /** The official or other condition with that id. */
    private static JSONObject physicalCondition(int materialId, int conditionId) throws JSONException {
        for (String tab : new String[]{"official", "other"}) {
            for (JSONObject condition : physicalList(materialId, tab)) {
                if (condition.getInt("id") == conditionId) {
                    return condition;
                }
            }
        }
        return null;
    }

    private static JSONObject physicalComments(int materialId, int conditionId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONObject condition = physicalCondition(materialId, conditionId);
        JSONArray comments = condition == null ? null : condition.optJSONArray("comments");
        for (int i = 0; comments != null && i < comments.length(); i++) {
            out.add(attrs("Type", comments.getJSONArray(i).getString(0), "Value", comments.getJSONArray(i).getString(1)));
        }
        return obj("Result", obj("PhysicalComments", element("PhysicalComment", out)));
    }

    // ---- H: references ----

    private static List<String> selectedReferences(int materialId, int groupType, int conditionId) throws Exception {
        JSONObject condition = null;
        if (groupType == PHYSICAL) {
            condition = physicalCondition(materialId, conditionId);
        } else if (REFERENCES.containsKey(groupType)) {
            return REFERENCES.get(groupType).selected(materialId, conditionId);
        }
        return condition == null ? new ArrayList<String>() : StandInServer.strings(condition.optJSONArray("references"));
    }

    private static List<String> allReferences(int materialId, int groupType) throws Exception {
        Set<String> all = new LinkedHashSet<>();
        if (groupType == PHYSICAL) {
            for (String tab : new String[]{"official", "other"}) {
                for (JSONObject condition : physicalList(materialId, tab)) {
                    all.addAll(StandInServer.strings(condition.optJSONArray("references")));
                }
            }
        } else if (groupType == METALLOGRAPHY) {
            all.addAll(Metals.metallographyReferences(materialId));
        } else if (groupType == MACHINABILITY) {
            for (JSONObject condition : list("machinability", materialId)) {
                if (!condition.getString("reference").equals("-")) {
                    all.add(condition.getString("reference"));
                }
            }
        } else if (REFERENCES.containsKey(groupType)) {
            all.addAll(REFERENCES.get(groupType).all(materialId));
        }
        return new ArrayList<>(all);
    }

    // ---- I: heat treatment ----

    /** The material's heat treatment; a subgroup with its own entry has that one instead. */
    private static JSONObject heatTreatmentOf(int materialId, int subgroupId) throws JSONException {
        Object entry = entry("heatTreatment", materialId);
        if (!(entry instanceof JSONObject)) {
            return null;
        }
        JSONObject subgroups = ((JSONObject) entry).optJSONObject("subgroups");
        JSONObject own = subgroups == null ? null : subgroups.optJSONObject(String.valueOf(subgroupId));
        return own != null ? own : (JSONObject) entry;
    }

    private static int heatTreatmentCount(int materialId, int subgroupId) throws JSONException {
        JSONObject treatment = heatTreatmentOf(materialId, subgroupId);
        if (treatment == null) {
            return 0;
        }
        JSONArray diagrams = treatment.optJSONArray("diagrams");
        return (treatment.optString("comment", "").isEmpty() ? 0 : 1) + (diagrams == null ? 0 : diagrams.length());
    }

    private static JSONObject heatTreatment(int materialId, int subgroupId) throws JSONException {
        JSONObject treatment = heatTreatmentOf(materialId, subgroupId);
        JSONObject result = new JSONObject();
        if (treatment != null) {
            result.put("Comment", attrs("Description", treatment.optString("comment", "")));
            List<JSONObject> diagrams = new ArrayList<>();
            JSONArray given = treatment.optJSONArray("diagrams");
            for (int i = 0; given != null && i < given.length(); i++) {
                diagrams.add(attrs("Name", given.getJSONArray(i).getString(0), "Url", "http://api.alloyinfo.example:8082" + DIAGRAMS + given.getJSONArray(i).getString(1)));
            }
            result.put("Diagrams", element("Diagram", diagrams));
        }
        return obj("Result", result);
    }

    private static Set<String> heatTreatmentFiles() throws JSONException {
        Set<String> files = new HashSet<>();
        JSONObject all = properties().getJSONObject("heatTreatment");
        for (String material : keys(all)) {
            List<JSONObject> treatments = new ArrayList<>();
            treatments.add(all.getJSONObject(material));
            JSONObject subgroups = all.getJSONObject(material).optJSONObject("subgroups");
            for (String subgroup : subgroups == null ? new ArrayList<String>() : keys(subgroups)) {
                treatments.add(subgroups.getJSONObject(subgroup));
            }
            for (JSONObject treatment : treatments) {
                JSONArray diagrams = treatment.optJSONArray("diagrams");
                for (int i = 0; diagrams != null && i < diagrams.length(); i++) {
                    files.add(diagrams.getJSONArray(i).getString(1).toLowerCase(Locale.ROOT));
                }
            }
        }
        return files;
    }

    /** The placeholder picture for a file the data names; 404 otherwise. */
    private static Object picture(String rawName, Set<String> known) throws Exception {
        String name = StandInServer.decode(rawName).toLowerCase(Locale.ROOT);
        if (!known.contains(name)) {
            throw new NotFound();
        }
        return StandInServer.picture();
    }

    /** Makes the server answer 500 without a picture, which the app takes as no picture. */
    private static final class NotFound extends Exception {
        NotFound() {
            super("no such picture");
        }
    }

    // ---- J: machinability ----

    private static JSONObject machinability(int materialId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject condition : list("machinability", materialId)) {
            out.add(attrs("Name", condition.getString("name"), "Machinability", condition.getString("machinability"),
                    "Description", condition.getString("description"), "Comment", condition.getString("comment"), "Reference", condition.getString("reference")));
        }
        return obj("Result", obj("Conditions", element("Condition", out)));
    }
}

/*
 * Stand-in server: a non-metal's data screens (cross reference, composition, mechanical and
 * physical properties with their multipoint diagrams, manufacturing processes, stress-strain,
 * fatigue and creep), answered from stubs/data/plus_data.json for the PLUS materials of PolyPlus
 * (stubs/data/plus.json, merged with materials.json).
 *
 * A material's property values in plus.json make the first condition of each tab they belong to
 * (plus_data.json's "properties" tells header, unit, test method and tab); plus_data.json adds
 * further conditions, multipoint diagrams and references per subgroup, the parameters of each
 * manufacturing process the subgroup lists (by polymer family or composite matrix), and per
 * material the stress-strain, fatigue and creep data. The equivalents are those of materials.json
 * (or a plus.json entry's own). Diagrams are the placeholder picture for a diagram the data has;
 * any other diagram request is an error, which the app takes as no picture.
 *
 * The data menu counts, per material and subgroup: the equivalents, the composition values, the
 * mechanical and the physical values, the processes with parameters, the multipoint diagrams,
 * and per material the stress-strain and fatigue conditions and the creep data and diagram
 * conditions. They replace the counts PolyPlus registers from the search data under the same kinds.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.StandInServer.obj;

final class PlusData {
    /** The tabs of the mechanical groups and of the physical groups, by the Type the app sends back as Tab. */
    static final int[] MECHANICAL_TABS = {1, 2, 3};
    static final int[] PHYSICAL_TABS = {5, 6, 7, 8, 9, 10};
    /** The temperature the app reads as "none". */
    static final double NO_TEMPERATURE = 999;

    private PlusData() {
    }

    static void register() {
        StandInServer.route("/tm/CrossReferencePLUS/Materials", r -> obj("Materials", new JSONArray(equivalents(r.integer("MaterialId", 0)))));
        StandInServer.route("/tm/ChemicalCompositionPLUS/ChemicalComposition",
                r -> obj("Model", new JSONArray(conditions(composition(r.integer("MaterialId", 0), r.integer("SubgroupId", 0))))));

        StandInServer.route("/tm/mechanicalPropertiesPLUS/GetNoForTabs", r -> tabs(r.integer("MaterialId", 0), r.integer("SubgroupId", 0), "mechanical", MECHANICAL_TABS));
        StandInServer.route("/tm/physicalPropertiesPLUS/GetNoForTabs", r -> tabs(r.integer("MaterialId", 0), r.integer("SubgroupId", 0), "physical", PHYSICAL_TABS));
        StandInServer.route("/tm/MechanicalPropertiesPlus/MechanicalPropertiesForTab", r -> forTab(r, "mechanical"));
        StandInServer.route("/tm/PhysicalPropertiesPLUS/PhysicalPropertiesForTab", r -> forTab(r, "physical"));
        StandInServer.route("/tm/MultiPointData/Diagrams", r -> diagram(multipointExists(r.integer("MaterialId", 0), r.text("diagId"), r.integer("DiagramTypeId", -1))));
        StandInServer.route("/tm/ManufacturingPLUS/Properties",
                r -> obj("Model", new JSONArray(conditions(processes(r.integer("MaterialId", 0), r.integer("SubgroupId", 0))))));

        StandInServer.route("/tm/StressStrainPLUS/Conditions", r -> stressStrainConditions(r.integer("MaterialId", 0)));
        StandInServer.route("/tm/StressStrainPLUS/TemperaturesForCondition", r -> stressStrainTemperatures(stressStrain(r)));
        StandInServer.route("/tm/StressStrainPLUS/PointsForTemperature", r -> points(entry(stressStrain(r), r.text("Temperature")), "points", "X", "Y"));
        StandInServer.route("/tm/StressStrainPLUS/Diagram", r -> diagram(stressStrain(r) != null));
        StandInServer.route("/tm/StressStrainPLUS/SelectedReferences", r -> references(stressStrain(r)));
        StandInServer.route("/tm/StressStrainPLUS/AllReferences", r -> allReferences(list("stressStrain", r.integer("MaterialId", 0))));

        StandInServer.route("/tm/FatiguePLUS/Conditions", r -> fatigueConditions(r.integer("MaterialId", 0)));
        StandInServer.route("/tm/FatiguePLUS/ConditionDetails", r -> fatigueDetails(r.integer("MaterialId", 0), fatigue(r)));
        StandInServer.route("/tm/FatiguePLUS/Diagram", r -> diagram(fatigue(r) != null));

        StandInServer.route("/tm/CreepDataPlus/Data", r -> creepData(r.integer("MaterialId", 0)));
        StandInServer.route("/tm/CreepDataPlus/DiagramsConditions", r -> creepDiagramConditions(r.integer("MaterialId", 0)));
        StandInServer.route("/tm/CreepDataPlus/ConditionTemperatures", r -> creepTemperatures(creepDiagram(r, false), false));
        StandInServer.route("/tm/CreepDataPlus/ConditionTemperaturesIso", r -> creepTemperatures(creepDiagram(r, true), true));
        StandInServer.route("/tm/CreepDataPlus/Stresses", r -> creepCurves(entry(creepDiagram(r, false), r.text("Temperature")), "stress"));
        StandInServer.route("/tm/CreepDataPlus/TimesIso", r -> creepCurves(entry(creepDiagram(r, true), r.text("Temperature")), "Value"));
        StandInServer.route("/tm/CreepDataPlus/StressPoints", r -> points(curve(entry(creepDiagram(r, false), r.text("Temperature")), r.text("Stress")), "points", "Strain", "Stress"));
        StandInServer.route("/tm/CreepDataPlus/StressPointsIso", r -> points(curve(entry(creepDiagram(r, true), r.text("Temperature")), r.text("Time")), "points", "Strain", "Stress"));
        StandInServer.route("/tm/CreepDataPlus/Diagram", r -> diagram(entry(creepDiagram(r, false), r.text("Temperature")) != null));
        StandInServer.route("/tm/CreepDataPlus/DiagramIso", r -> diagram(entry(creepDiagram(r, true), r.text("Temperature")) != null));
        StandInServer.route("/tm/CreepDataPLUS/AllReferences", r -> allReferences(creepConditions(r.integer("MaterialId", 0))));
        StandInServer.route("/tm/CreepDataPLUS/SelectedReferences", r -> references(creepDiagram(r, null)));

        StandInServer.counter("PlusCrossReference", (material, subgroup) -> equivalents(material).size());
        StandInServer.counter("PlusChemical", (material, subgroup) -> values(composition(material, subgroup)));
        StandInServer.counter("PlusMechanical", (material, subgroup) -> values(kind(material, subgroup, "mechanical")));
        StandInServer.counter("PlusPhysical", (material, subgroup) -> values(kind(material, subgroup, "physical")));
        StandInServer.counter("PlusProcess", (material, subgroup) -> processes(material, subgroup).size());
        StandInServer.counter("PlusMultiPointData", PlusData::multipointCount);
        StandInServer.counter("PlusStressStrain", (material, subgroup) -> list("stressStrain", material).size());
        StandInServer.counter("PlusFatigue", (material, subgroup) -> list("fatigue", material).size());
        StandInServer.counter("PlusCreep", (material, subgroup) -> creepConditions(material).size());
    }

    // ---- data ----

    private static JSONObject data() {
        return StandInServer.data("plus_data");
    }

    /** A subgroup of the PLUS material; an unknown one is an error the server reports. */
    private static JSONObject subgroup(JSONObject material, int subgroupId) throws JSONException {
        for (JSONObject subgroup : StandInServer.list(material.getJSONArray("subgroups"))) {
            if (subgroup.getInt("id") == subgroupId) {
                return subgroup;
            }
        }
        throw new IllegalArgumentException("no subgroup " + subgroupId + " of material " + material.getInt("id"));
    }

    /** plus_data.json's additions for the subgroup: an empty object when it has none. */
    private static JSONObject additions(int subgroupId) throws JSONException {
        JSONObject additions = data().getJSONObject("subgroups").optJSONObject(String.valueOf(subgroupId));
        return additions == null ? new JSONObject() : additions;
    }

    /** A per-material list of plus_data.json (stress-strain, fatigue); none for a material without. The material must exist. */
    static List<JSONObject> list(String kind, int materialId) throws JSONException {
        PolyPlus.material(materialId);
        return StandInServer.list(data().getJSONObject(kind).optJSONArray(String.valueOf(materialId)));
    }

    private static String group(JSONObject material) throws JSONException {
        return String.valueOf(material.getInt("group"));
    }

    /** A number as the data writes it: no trailing zeros ("1.14", "9500"). */
    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** A number for a reply: whole numbers without a decimal point. */
    private static Number number(double value) {
        return value == Math.rint(value) ? (Number) (long) value : (Number) value;
    }

    /** Two texts that are the same number ("80", "80.0"), or the same text. */
    private static boolean same(String a, String b) {
        try {
            return Double.parseDouble(a.trim()) == Double.parseDouble(b.trim());
        } catch (NumberFormatException e) {
            return a.trim().equals(b.trim());
        }
    }

    /** The entry of a list whose key holds the text, or null. */
    private static JSONObject find(List<JSONObject> items, String key, String wanted) throws JSONException {
        for (JSONObject item : items) {
            if (same(String.valueOf(item.get(key)), wanted)) {
                return item;
            }
        }
        return null;
    }

    // ---- conditions ----

    /**
     * A row as the screens need it: header, unit, id, value, test method, comment and temperature.
     * A row naming a property of the list takes those from there, its own keys coming first.
     */
    private static JSONObject row(JSONObject row, String group) throws JSONException {
        JSONObject out = new JSONObject();
        if (row.has("property")) {
            JSONObject property = data().getJSONObject("properties").getJSONObject(row.getString("property"));
            out.put("id", row.getString("property"));
            out.put("header", property.getString("header"));
            out.put("unit", property.getString("unit"));
            Object method = property.opt("method");
            out.put("method", method instanceof JSONObject ? ((JSONObject) method).optString(group, ((JSONObject) method).getString("*"))
                    : method == null ? "-" : method);
            out.put("comment", property.optString("comment", ""));
            out.put("temperature", property.optDouble("temperature", NO_TEMPERATURE));
        }
        Iterator<String> keys = row.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            out.put(key, row.get(key));
        }
        if (!out.has("method")) {
            out.put("method", "-");
        }
        if (!out.has("comment")) {
            out.put("comment", "");
        }
        if (!out.has("temperature")) {
            out.put("temperature", NO_TEMPERATURE);
        }
        return out;
    }

    /** A condition: {id, name, rows (as row() makes them), multipoint or none, references}. */
    private static JSONObject condition(int id, String name, List<JSONObject> rows, JSONObject multipoint, JSONArray references) throws JSONException {
        JSONObject condition = obj("id", id, "name", name, "rows", new JSONArray(rows),
                "references", references == null ? new JSONArray() : references);
        if (multipoint != null) {
            condition.put("multipoint", multipoint);
        }
        return condition;
    }

    /** A plus_data.json condition with its rows made. */
    private static JSONObject addition(JSONObject condition, String group) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : StandInServer.list(condition.getJSONArray("rows"))) {
            rows.add(row(row, group));
        }
        JSONObject out = condition(condition.optInt("id", 0), condition.getString("name"), rows, condition.optJSONObject("multipoint"),
                condition.optJSONArray("references"));
        out.put("tab", condition.opt("tab"));
        return out;
    }

    /**
     * The material's mechanical or physical conditions of a subgroup, each with its tab: first, per
     * tab, the values of plus.json (the condition's id is the tab), then the subgroup's additions.
     */
    private static List<JSONObject> kind(int materialId, int subgroupId, String kind) throws JSONException {
        JSONObject material = PolyPlus.material(materialId);
        subgroup(material, subgroupId);
        String group = group(material);
        int[] tabs = kind.equals("mechanical") ? MECHANICAL_TABS : PHYSICAL_TABS;
        List<JSONObject> out = new ArrayList<>();
        for (int tab : tabs) {
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<String, JSONObject> property : catalogue().entrySet()) {
                JSONObject values = material.getJSONObject("properties");
                if (property.getValue().opt("tab") instanceof Integer && property.getValue().getInt("tab") == tab && values.has(property.getKey())) {
                    rows.add(row(obj("property", property.getKey(), "value", format(values.getDouble(property.getKey()))), group));
                }
            }
            if (!rows.isEmpty()) {
                JSONObject base = condition(tab, data().getJSONObject("baseCondition").getString(group), rows, null, null);
                base.put("tab", tab);
                out.add(base);
            }
        }
        for (JSONObject condition : StandInServer.list(additions(subgroupId).optJSONArray(kind))) {
            out.add(addition(condition, group));
        }
        return out;
    }

    /** The property list of plus_data.json in its order. */
    private static Map<String, JSONObject> catalogue() throws JSONException {
        Map<String, JSONObject> out = new LinkedHashMap<>();
        JSONObject properties = data().getJSONObject("properties");
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            out.put(key, properties.getJSONObject(key));
        }
        return out;
    }

    private static List<JSONObject> ofTab(List<JSONObject> conditions, int tab) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject condition : conditions) {
            if (condition.getInt("tab") == tab) {
                out.add(condition);
            }
        }
        return out;
    }

    /** How many values the conditions hold. */
    private static int values(List<JSONObject> conditions) throws JSONException {
        int count = 0;
        for (JSONObject condition : conditions) {
            count += condition.getJSONArray("rows").length();
        }
        return count;
    }

    /** The composition: plus.json's composition values ("As Received"), then the subgroup's additions. */
    private static List<JSONObject> composition(int materialId, int subgroupId) throws JSONException {
        JSONObject material = PolyPlus.material(materialId);
        subgroup(material, subgroupId);
        String group = group(material);
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, JSONObject> property : catalogue().entrySet()) {
            JSONObject values = material.getJSONObject("properties");
            if ("composition".equals(property.getValue().opt("tab")) && values.has(property.getKey())) {
                rows.add(row(obj("property", property.getKey(), "value", format(values.getDouble(property.getKey()))), group));
            }
        }
        List<JSONObject> out = new ArrayList<>();
        if (!rows.isEmpty()) {
            out.add(condition(0, data().getString("compositionCondition"), rows, null, null));
        }
        for (JSONObject condition : StandInServer.list(additions(subgroupId).optJSONArray("composition"))) {
            out.add(addition(condition, group));
        }
        return out;
    }

    /** The subgroup's processes that have parameters, in its order; the condition's id is the position + 1. */
    private static List<JSONObject> processes(int materialId, int subgroupId) throws JSONException {
        JSONObject material = PolyPlus.material(materialId);
        JSONArray names = subgroup(material, subgroupId).getJSONArray("processes");
        String key = material.getInt("group") == PolyPlus.COMPOSITES ? "matrix " + material.optInt("matrix") : "family " + material.optInt("family");
        JSONObject parameters = data().getJSONObject("processing").optJSONObject(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < names.length(); i++) {
            JSONArray rows = parameters == null ? null : parameters.optJSONArray(names.getString(i));
            if (rows != null) {
                out.add(addition(obj("id", i + 1, "name", names.getString(i), "rows", rows), group(material)));
            }
        }
        return out;
    }

    /** Conditions in the reply's form, rows grouped by header in the order they first appear. */
    private static List<JSONObject> conditions(List<JSONObject> conditions) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject condition : conditions) {
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            for (JSONObject row : StandInServer.list(condition.getJSONArray("rows"))) {
                JSONObject group = groups.get(row.getString("header"));
                if (group == null) {
                    group = obj("Header", row.getString("header"), "Unit", row.getString("unit"), "PropertyId", row.getString("id"), "Rows", new JSONArray());
                    groups.put(row.getString("header"), group);
                }
                group.getJSONArray("Rows").put(obj("m_Item1", row.getString("value"), "m_Item2", row.getString("method"),
                        "m_Item3", row.getString("comment"), "m_Item4", "", "m_Item5", number(row.getDouble("temperature"))));
            }
            JSONObject multipoint = condition.optJSONObject("multipoint");
            JSONObject reply = obj("ConditionId", condition.getInt("id"), "MultipointId", multipoint == null ? 0 : Integer.parseInt(multipoint.getString("diagId")),
                    "DiagId", multipoint == null ? "" : multipoint.getString("diagId"), "HeatTreatmentId", "",
                    "Condition", condition.getString("name"), "DataForCondition", new JSONArray(groups.values()));
            if (multipoint != null) {
                reply.put("MultipointData", new JSONArray().put(obj("DiagramCollection", collections(multipoint))));
            }
            out.add(reply);
        }
        return out;
    }

    /** The multipoint collections in the reply's form: one diagram per temperature. */
    private static JSONArray collections(JSONObject multipoint) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject collection : StandInServer.list(multipoint.getJSONArray("collections"))) {
            JSONArray diagrams = new JSONArray();
            for (JSONObject diagram : StandInServer.list(collection.getJSONArray("diagrams"))) {
                JSONArray points = new JSONArray();
                JSONArray table = diagram.getJSONArray("points");
                for (int i = 0; i < table.length(); i++) {
                    points.put(obj("X", format(table.getJSONArray(i).getDouble(0)), "Y", format(table.getJSONArray(i).getDouble(1))));
                }
                diagrams.put(obj("Name", collection.getString("name"), "XAxisName", collection.getString("x"), "YAxisName", collection.getString("y"),
                        "Temperature", diagram.getString("temperature"), "Type", collection.getInt("type"), "TablePoints", points));
            }
            out.put(obj("Name", collection.getString("name"), "DiagramList", diagrams));
        }
        return out;
    }

    /** Each tab with how many values it holds; a tab without any is not shown. */
    private static JSONArray tabs(int materialId, int subgroupId, String kind, int[] tabs) throws JSONException {
        List<JSONObject> conditions = kind(materialId, subgroupId, kind);
        JSONArray out = new JSONArray();
        for (int tab : tabs) {
            int count = values(ofTab(conditions, tab));
            out.put(obj("Type", tab, "No", count, "visible", count > 0));
        }
        return out;
    }

    /** A tab's conditions with the subgroup's references: its source (the subgroup's name) and those of its additions. */
    private static JSONObject forTab(StandInServer.Request r, String kind) throws JSONException {
        int materialId = r.integer("MaterialId", 0);
        int subgroupId = r.integer("SubgroupId", 0);
        List<JSONObject> conditions = ofTab(kind(materialId, subgroupId, kind), r.integer("Tab", 0));
        Set<String> references = new LinkedHashSet<>();
        references.add(subgroup(PolyPlus.material(materialId), subgroupId).getString("name"));
        references.addAll(StandInServer.strings(additions(subgroupId).optJSONArray("references")));
        return obj("AllReferences", new JSONArray(references), "Model", new JSONArray(conditions(conditions)));
    }

    /** Whether a condition of the material has the multipoint diagram of that type. */
    private static boolean multipointExists(int materialId, String diagId, int type) throws JSONException {
        for (JSONObject subgroup : StandInServer.list(PolyPlus.material(materialId).getJSONArray("subgroups"))) {
            for (String kind : new String[]{"mechanical", "physical"}) {
                for (JSONObject condition : StandInServer.list(additions(subgroup.getInt("id")).optJSONArray(kind))) {
                    JSONObject multipoint = condition.optJSONObject("multipoint");
                    if (multipoint != null && multipoint.getString("diagId").equals(diagId)) {
                        for (JSONObject collection : StandInServer.list(multipoint.getJSONArray("collections"))) {
                            if (collection.getInt("type") == type) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /** The multipoint diagrams of a subgroup's mechanical and physical conditions. */
    private static int multipointCount(int materialId, int subgroupId) throws JSONException {
        int count = 0;
        List<JSONObject> conditions = kind(materialId, subgroupId, "mechanical");
        conditions.addAll(kind(materialId, subgroupId, "physical"));
        for (JSONObject condition : conditions) {
            JSONObject multipoint = condition.optJSONObject("multipoint");
            for (JSONObject collection : multipoint == null ? new ArrayList<JSONObject>() : StandInServer.list(multipoint.getJSONArray("collections"))) {
                count += collection.getJSONArray("diagrams").length();
            }
        }
        return count;
    }

    // ---- cross reference ----

    /** The material's equivalents: those of materials.json, or for a grade only plus.json holds its own. */
    private static List<JSONObject> equivalents(int materialId) throws JSONException {
        PolyPlus.material(materialId);
        JSONArray equivalents = null;
        for (String file : new String[]{"materials", "plus"}) {
            for (JSONObject entry : StandInServer.list(StandInServer.data(file).getJSONArray("materials"))) {
                if (entry.getInt("id") == materialId && equivalents == null) {
                    equivalents = entry.optJSONArray("equivalents");
                }
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject equivalent : StandInServer.list(equivalents)) {
            JSONObject other = PolyPlus.material(equivalent.getInt("id"));
            JSONObject standard = PolyPlus.standard(other.getInt("standard"));
            out.add(obj("Name", other.getString("name"), "CountryStandard", standard.getString("country") + " / " + standard.getString("name"),
                    "Category", equivalent.getString("category"), "MaterialId", other.getInt("id"), "Type", equivalent.getInt("type"),
                    "GroupId", other.getInt("group")));
        }
        return out;
    }

    // ---- stress-strain ----

    private static JSONArray stressStrainConditions(int materialId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject condition : list("stressStrain", materialId)) {
            out.put(obj("No", condition.getInt("no"), "Condition", condition.getString("condition"), "comment", condition.getString("comment"),
                    "FormId", "0", "HeatTreatmentId", "0"));
        }
        return out;
    }

    /** The stress-strain condition the request names; null for none. */
    private static JSONObject stressStrain(StandInServer.Request r) throws JSONException {
        return find(list("stressStrain", r.integer("MaterialId", 0)), "no", r.text("ConditionId"));
    }

    private static JSONArray stressStrainTemperatures(JSONObject condition) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject temperature : condition == null ? new ArrayList<JSONObject>() : StandInServer.list(condition.getJSONArray("temperatures"))) {
            out.put(obj("Temperature", temperature.getString("t")));
        }
        return out;
    }

    /** The entry of a condition's temperatures for a temperature; null for none. */
    private static JSONObject entry(JSONObject condition, String temperature) throws JSONException {
        return condition == null ? null : find(StandInServer.list(condition.getJSONArray("temperatures")), "t", temperature);
    }

    /** The points of an entry as {x, y} rows under the names given; none for no entry. */
    private static JSONArray points(JSONObject entry, String key, String x, String y) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray points = entry == null ? new JSONArray() : entry.getJSONArray(key);
        for (int i = 0; i < points.length(); i++) {
            out.put(obj(x, format(points.getJSONArray(i).getDouble(0)), y, format(points.getJSONArray(i).getDouble(1))));
        }
        return out;
    }

    /** A condition's references; none for no condition. */
    private static JSONArray references(JSONObject condition) throws JSONException {
        return condition == null ? new JSONArray() : new JSONArray(StandInServer.strings(condition.optJSONArray("references")));
    }

    /** The references of all the conditions, each once. */
    private static JSONArray allReferences(List<JSONObject> conditions) throws JSONException {
        Set<String> all = new LinkedHashSet<>();
        for (JSONObject condition : conditions) {
            all.addAll(StandInServer.strings(condition.optJSONArray("references")));
        }
        return new JSONArray(all);
    }


    // ---- fatigue ----

    private static JSONArray fatigueConditions(int materialId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : list("fatigue", materialId)) {
            out.put(obj("NoNo1Temperature", c.getString("id"), "Description", c.getString("description"), "condition_experiment", c.getString("experiment"),
                    "condition_product", c.getString("product"), "condition_specimen", c.getString("specimen"), "HeatTreatmentId", "0",
                    "loading_condition", c.getString("loading")));
        }
        return out;
    }

    private static JSONObject fatigue(StandInServer.Request r) throws JSONException {
        return find(list("fatigue", r.integer("MaterialId", 0)), "id", r.text("ConditionId"));
    }

    /** A condition's values, monotonic properties, S-N points and references; {} for no condition. */
    private static JSONObject fatigueDetails(int materialId, JSONObject c) throws JSONException {
        if (c == null) {
            return new JSONObject();
        }
        JSONObject values = obj("FatigueLimit", c.getString("fatigueLimit"), "Frequency", c.getString("frequency"), "max_y", "-",
                "NoCycles", c.getString("cycles"), "Orientation", c.getString("orientation"), "StressRatio", c.getString("stressRatio"),
                "FComment", c.getString("comment"), "type_diag", c.getString("typeDiag"));
        return obj("Data", values, "MonotonicProperties", c.getString("monotonic"), "Points", points(c, "points", "X", "Y"),
                "SelectedReferences", references(c), "AllReferences", allReferences(list("fatigue", materialId)));
    }

    // ---- creep ----

    static JSONObject creep(int materialId) throws JSONException {
        PolyPlus.material(materialId);
        JSONObject creep = data().getJSONObject("creep").optJSONObject(String.valueOf(materialId));
        return creep == null ? obj("data", new JSONArray(), "diagrams", new JSONArray()) : creep;
    }

    /** The data conditions, then the diagram conditions. */
    static List<JSONObject> creepConditions(int materialId) throws JSONException {
        List<JSONObject> out = StandInServer.list(creep(materialId).getJSONArray("data"));
        out.addAll(StandInServer.list(creep(materialId).getJSONArray("diagrams")));
        return out;
    }

    /** The data conditions with the references of the data and of all creep conditions. */
    private static JSONObject creepData(int materialId) throws JSONException {
        List<JSONObject> data = StandInServer.list(creep(materialId).getJSONArray("data"));
        List<JSONObject> conditions = new ArrayList<>();
        for (JSONObject c : data) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : StandInServer.list(c.getJSONArray("rows"))) {
                // Creep rows carry the temperature where others have the comment, and the comment where others have the test method.
                rows.add(obj("header", row.getString("header"), "unit", row.getString("unit"), "id", row.getString("id"), "value", row.getString("value"),
                        "method", row.getString("comment"), "comment", row.getString("temperature"), "temperature", NO_TEMPERATURE));
            }
            conditions.add(condition(c.getInt("id"), c.getString("condition"), rows, null, null));
        }
        return obj("SelectedReferences", allReferences(data), "AllReferences", allReferences(creepConditions(materialId)),
                "Properties", new JSONArray(conditions(conditions)));
    }

    private static JSONArray creepDiagramConditions(int materialId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : StandInServer.list(creep(materialId).getJSONArray("diagrams"))) {
            out.put(obj("ConditionId", String.valueOf(c.getInt("id")), "Condition", c.getString("condition"), "IsIsochronous", c.getBoolean("isochronous")));
        }
        return out;
    }

    /** The diagram condition the request names, isochronous or not as asked (either for null); null for none. */
    private static JSONObject creepDiagram(StandInServer.Request r, Boolean isochronous) throws JSONException {
        JSONObject c = find(StandInServer.list(creep(r.integer("MaterialId", 0)).getJSONArray("diagrams")), "id", r.text("ConditionId"));
        return c == null || isochronous != null && c.getBoolean("isochronous") != isochronous ? null : c;
    }

    /** The condition's temperatures with the axes of their curves (time logarithmic). */
    private static JSONArray creepTemperatures(JSONObject c, boolean isochronous) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject temperature : c == null ? new ArrayList<JSONObject>() : StandInServer.list(c.getJSONArray("temperatures"))) {
            double[] range = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
            for (JSONObject curve : StandInServer.list(temperature.getJSONArray("curves"))) {
                JSONArray points = curve.getJSONArray("points");
                for (int i = 0; i < points.length(); i++) {
                    for (int axis = 0; axis < 2; axis++) {
                        double value = points.getJSONArray(i).getDouble(axis);
                        range[2 * axis] = Math.min(range[2 * axis], value);
                        range[2 * axis + 1] = Math.max(range[2 * axis + 1], value);
                    }
                }
            }
            JSONObject row = obj("x_min", isochronous ? "0" : format(range[0]), "x_max", format(range[1]), "x_step", isochronous ? format(range[1] / 5) : "10",
                    "y_min", "0", "y_max", format(range[3]), "y_step", format(range[3] / 5), "comment", "");
            if (isochronous) {
                row.put("Temperature", temperature.getString("t"));
            } else {
                row.put("TemperatureValue", temperature.getString("t"));
                row.put("logarithm_x", "1");
                row.put("logarithm_y", "0");
                row.put("display_type", "1");
                row.put("type_diag", c.getString("typeDiag"));
            }
            out.put(row);
        }
        return out;
    }

    /** The stresses (or isochronous times) of a temperature's curves under the key given. */
    private static JSONArray creepCurves(JSONObject entry, String key) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject curve : entry == null ? new ArrayList<JSONObject>() : StandInServer.list(entry.getJSONArray("curves"))) {
            out.put(obj(key, curve.getString("value")));
        }
        return out;
    }

    /** A temperature's curve for a stress or time; null for none. */
    private static JSONObject curve(JSONObject entry, String value) throws JSONException {
        return entry == null ? null : find(StandInServer.list(entry.getJSONArray("curves")), "value", value);
    }

    // ---- diagrams ----

    /** The placeholder picture when the data has the diagram; otherwise an error, which the app takes as no picture. */
    private static byte[] diagram(boolean exists) throws Exception {
        if (!exists) {
            throw new IllegalArgumentException("no such diagram");
        }
        return StandInServer.picture();
    }
}

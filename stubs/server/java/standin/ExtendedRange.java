/*
 * Stand-in server: the Extended Range module's property searches (tabId 1 stress-strain, 2
 * formability, 3 fatigue, 4 fracture mechanics, 5 creep), metals and non-metals alike.
 *
 * A material takes part in a tab when it has data of the tab's kind: a metal its conditions in
 * stubs/data/extended.json (MetalExtended's readers), a non-metal its stress-strain, fatigue or
 * creep data in stubs/data/plus_data.json (PlusData's readers). A metal without data of its own
 * whose equivalents have some is found too, as a similar-only material (@Direct false), through
 * its equivalents' conditions; "direct data only" leaves it out. Non-metals have no formability or fracture data.
 *
 * The look-up lists are answered per tab from the materials that take part: the standards, the
 * groups (a material type of materials.json, coded
 * 5000000 + the type, so composites are the app's 5000694), the types of a group (the groups of
 * metals in materials.json, the polymer types of plus.json; the composites' matrices), the
 * families of a type (the metal families of er.json, the polymer families of plus.json; the
 * composites' reinforcements); and from their conditions: heat treatments (a creep condition's
 * name is its treatment), forms, temperatures, strain rates, the tab's types (1 the engineering
 * and true curves, 2 the formability categories, 3 strain or stress life) and, for fracture
 * mechanics, the fracture toughness values KIc. Every list starts with its "all" entry, which
 * narrows nothing.
 *
 * The search keeps the materials whose name holds the designation and that have the standard,
 * group, type and family sent, and one condition (of their own, or of an equivalent for a
 * similar-only metal) that has every condition value sent; for creep that condition also needs a
 * creep rupture strength within the range sent (at the temperature sent, if one is). 20 a page.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static standin.StandInServer.attrs;
import static standin.StandInServer.element;
import static standin.StandInServer.obj;

final class ExtendedRange {
    /** A group's code is this plus its material type: composites (694) are 5000694. */
    static final int GROUP_BASE = 5000000;
    static final int COMPOSITES = GROUP_BASE + 694;
    static final int PAGE_SIZE = 20;
    /** The types tabs 1 to 3 offer (TypeOrKic), by their code, which is the index + 1. */
    private static final String[][] TYPES = {
            {"Engineering stress-strain", "True stress-strain"},
            {"High Strain Curves", "Forming Limit Curves", "Bendability", "r-factors"},
            {"Strain life", "Stress life"}};

    private ExtendedRange() {
    }

    static void register() {
        StandInServer.route("/tm/ExtendedRangeSearch/ListOfStandards", r -> standards(tab(r)));
        StandInServer.route("/tm/ExtendedRangeSearch/GroupOfMaterials", r -> groups(tab(r)));
        StandInServer.route("/tm/ExtendedRangeSearch/TypeOfMaterials", r -> types(tab(r), r.integer("groupId", 0)));
        StandInServer.route("/tm/ExtendedRangeSearch/MatrixOfMaterials", r -> types(tab(r), COMPOSITES));
        StandInServer.route("/tm/ExtendedRangeSearch/FamilyOfMaterials", r -> families(tab(r), r.integer("groupId", 0), r.integer("typeId", 0)));
        StandInServer.route("/tm/ExtendedRangeSearch/ReinforcementOfMaterials", r -> families(tab(r), COMPOSITES, 0));
        StandInServer.route("/tm/ExtendedRangeSearch/HeatTreatments", r -> idList(values(tab(r), c -> c.heatTreatment)));
        StandInServer.route("/tm/ExtendedRangeSearch/Forms", r -> idList(values(tab(r), c -> c.form)));
        StandInServer.route("/tm/ExtendedRangeSearch/Temperatures", r -> textList(temperatures(tab(r))));
        StandInServer.route("/tm/ExtendedRangeSearch/TypeOrKic", r -> tab(r) == 4 ? textList(sorted(values(4, c -> c.kic))) : typeList(tab(r)));
        StandInServer.route("/tm/ExtendedRangeSearch/StrainRates", r -> textList(strainRates(tab(r))));
        StandInServer.route("/tm/ExtendedRangeSearch/Search", ExtendedRange::search);
    }

    private static int tab(StandInServer.Request r) {
        int tab = r.integer("tabId", 0);
        if (tab < 1 || tab > 5) {
            throw new IllegalArgumentException("no tab " + r.text("tabId"));
        }
        return tab;
    }

    // ---- conditions ----

    /** What a condition offers the search: each value null or empty when the condition has none. */
    private static final class Condition {
        String heatTreatment;
        String form;
        String strainRate;
        /** Fracture mechanics: the fracture toughness KIc. */
        String kic;
        final List<String> temperatures = new ArrayList<>();
        final Set<Integer> types = new LinkedHashSet<>();
        /** Creep: {temperature, rupture strength} per time and temperature. */
        final List<String[]> ruptureStrengths = new ArrayList<>();
    }

    private interface Field {
        String of(Condition condition);
    }

    private static Condition condition(JSONObject c, int... types) throws JSONException {
        Condition out = new Condition();
        out.heatTreatment = c.optString("heatTreatment", null);
        out.form = c.optString("form", null);
        out.strainRate = c.optString("strainRate", null);
        if (c.has("temperature")) {
            out.temperatures.add(c.getString("temperature"));
        }
        for (JSONObject entry : StandInServer.list(c.optJSONArray("temperatures"))) {
            out.temperatures.add(entry.getString("t"));
        }
        for (int type : types) {
            out.types.add(type);
        }
        return out;
    }

    /** A metal's own conditions of the tab's kind. */
    private static List<Condition> metalConditions(int tab, int id) throws JSONException {
        List<Condition> out = new ArrayList<>();
        switch (tab) {
            case 1:
                for (JSONObject c : MetalExtended.list("stressStrain", id)) {
                    out.add(condition(c, 1, 2));
                }
                break;
            case 2:
                for (int i = 0; i < MetalExtended.FORMABILITY_GROUPS.length; i++) {
                    for (JSONObject c : MetalExtended.formability(id, MetalExtended.FORMABILITY_GROUPS[i])) {
                        out.add(condition(c, i + 1));
                    }
                }
                break;
            case 3:
                for (int category = 1; category <= 2; category++) {
                    for (JSONObject c : MetalExtended.fatigue(id, category)) {
                        out.add(condition(c, category));
                    }
                }
                break;
            case 4:
                for (JSONObject c : MetalExtended.list("fracture", id)) {
                    Condition condition = condition(c);
                    String kic = c.getJSONObject("properties").getString("Kic").trim();
                    condition.kic = kic.equals("-") ? null : kic;
                    out.add(condition);
                }
                break;
            default:
                for (JSONObject c : MetalExtended.list("creep", id)) {
                    Condition condition = new Condition();
                    condition.heatTreatment = c.getString("name");
                    for (JSONObject time : StandInServer.list(c.getJSONArray("times"))) {
                        for (JSONObject row : StandInServer.list(time.getJSONArray("temperatures"))) {
                            if (!condition.temperatures.contains(row.getString("t"))) {
                                condition.temperatures.add(row.getString("t"));
                            }
                            condition.ruptureStrengths.add(new String[]{row.getString("t"), row.optString("CRS", "")});
                        }
                    }
                    out.add(condition);
                }
        }
        return out;
    }

    /** A non-metal's conditions of the tab's kind: stress-strain (engineering curves), fatigue (S-N curves) and creep. */
    private static List<Condition> plusConditions(int tab, int id) throws JSONException {
        List<Condition> out = new ArrayList<>();
        switch (tab) {
            case 1:
                for (JSONObject c : PlusData.list("stressStrain", id)) {
                    out.add(condition(c, 1));
                }
                break;
            case 3:
                for (JSONObject c : PlusData.list("fatigue", id)) {
                    out.add(condition(c, 2));
                }
                break;
            case 5:
                JSONObject creep = PlusData.creep(id);
                for (JSONObject c : StandInServer.list(creep.getJSONArray("data"))) {
                    Condition condition = new Condition();
                    for (JSONObject row : StandInServer.list(c.getJSONArray("rows"))) {
                        String t = row.getString("temperature").replace("°C", "").trim();
                        if (!condition.temperatures.contains(t)) {
                            condition.temperatures.add(t);
                        }
                    }
                    out.add(condition);
                }
                for (JSONObject c : StandInServer.list(creep.getJSONArray("diagrams"))) {
                    out.add(condition(c));
                }
                break;
            default:
                break;
        }
        return out;
    }

    // ---- the materials of a tab ----

    private static final class Material {
        final JSONObject data;
        final boolean metal;
        final boolean direct;
        final List<Condition> conditions;

        Material(JSONObject data, boolean metal, boolean direct, List<Condition> conditions) {
            this.data = data;
            this.metal = metal;
            this.direct = direct;
            this.conditions = conditions;
        }

        int id() throws JSONException {
            return data.getInt("id");
        }

        /** The material type: 0 metals, else the PLUS group (1 polymers, 694 composites ...). */
        int type() throws JSONException {
            return metal ? 0 : data.getInt("group");
        }

        /** The type within its group: a metal's group of materials.json, a polymer's type, a composite's matrix. */
        int subtype() throws JSONException {
            if (metal) {
                return data.getInt("group");
            }
            return type() == 694 ? data.optInt("matrix", 0) : data.optInt("typeId", 0);
        }

        /** A metal's family of er.json, a polymer's family, a composite's reinforcement; 0 for none. */
        int family() throws JSONException {
            if (metal) {
                for (JSONObject family : StandInServer.list(StandInServer.data("er").getJSONArray("families"))) {
                    JSONArray members = family.getJSONArray("materials");
                    for (int i = 0; i < members.length(); i++) {
                        if (members.getInt(i) == id()) {
                            return family.getInt("id");
                        }
                    }
                }
                return 0;
            }
            return type() == 694 ? data.optInt("reinforcement", 0) : data.optInt("family", 0);
        }

        JSONObject standard() throws JSONException {
            return PolyPlus.standard(data.getInt("standard"));
        }
    }

    /** Every material with data of the tab's kind, directly or (metals) through equivalents: metals first, in the data's order. */
    private static List<Material> materials(int tab) throws Exception {
        List<Material> out = new ArrayList<>();
        for (JSONObject metal : Metals.materials()) {
            if (metal.getInt("type") != 0) {
                continue;
            }
            List<Condition> own = metalConditions(tab, metal.getInt("id"));
            if (!own.isEmpty()) {
                out.add(new Material(metal, true, true, own));
                continue;
            }
            List<Condition> similar = new ArrayList<>();
            for (JSONObject equivalent : StandInServer.list(metal.getJSONArray("equivalents"))) {
                similar.addAll(metalConditions(tab, equivalent.getInt("id")));
            }
            if (!similar.isEmpty()) {
                out.add(new Material(metal, true, false, similar));
            }
        }
        for (JSONObject plus : PolyPlus.materials()) {
            List<Condition> own = plusConditions(tab, plus.getInt("id"));
            if (!own.isEmpty()) {
                out.add(new Material(plus, false, true, own));
            }
        }
        return out;
    }

    // ---- look-up lists ----

    /** The "all" entry, then the standards of the tab's materials, as "country / name". */
    private static JSONArray standards(int tab) throws Exception {
        Set<String> names = new LinkedHashSet<>();
        List<JSONObject> standards = new ArrayList<>();
        for (Material material : materials(tab)) {
            JSONObject standard = material.standard();
            if (names.add(standard.getString("name"))) {
                standards.add(standard);
            }
        }
        JSONArray out = new JSONArray();
        out.put(obj("StandardName", "--All--", "CountryStandard", "-999"));
        for (JSONObject standard : standards) {
            out.put(obj("StandardName", standard.getString("name"), "CountryStandard", standard.getString("country") + " / " + standard.getString("name")));
        }
        return out;
    }

    /** The name of a material type, from materials.json's types. */
    private static String groupName(int type) throws JSONException {
        JSONObject known = StandInServer.byId(StandInServer.list(StandInServer.data("materials").getJSONArray("types")), type);
        return known != null ? known.getString("name") : String.valueOf(type);
    }

    /** "All groups", then the material types of the tab's materials, by their code (metals first). */
    private static JSONArray groups(int tab) throws Exception {
        Set<Integer> types = new java.util.TreeSet<>();
        for (Material material : materials(tab)) {
            types.add(material.type());
        }
        JSONArray out = new JSONArray();
        out.put(StandInServer.filter("All groups", 0, 0, "0"));
        for (int type : types) {
            out.put(StandInServer.filter(groupName(type), GROUP_BASE + type, GROUP_BASE + type, String.valueOf(GROUP_BASE + type)));
        }
        return out;
    }

    /** The tab's materials of the group (a group code; 0 is every group). */
    private static List<Material> ofGroup(int tab, int group) throws Exception {
        List<Material> out = new ArrayList<>();
        for (Material material : materials(tab)) {
            if (group == 0 || GROUP_BASE + material.type() == group) {
                out.add(material);
            }
        }
        return out;
    }

    /** The "all" entry, then the types (composites: matrices) the group's materials have; only the "all" entry for every group. */
    private static JSONArray types(int tab, int group) throws Exception {
        JSONArray out = new JSONArray();
        out.put(StandInServer.filter(group == COMPOSITES ? "All matrices" : "All types", 0, 0, "0"));
        if (group == 0) {
            return out;
        }
        Set<Integer> had = new LinkedHashSet<>();
        for (Material material : ofGroup(tab, group)) {
            had.add(material.subtype());
        }
        JSONArray names = group == GROUP_BASE ? StandInServer.data("materials").getJSONArray("groups")
                : StandInServer.data("plus").getJSONArray(group == COMPOSITES ? "matrices" : "types");
        for (JSONObject type : StandInServer.list(names)) {
            if (had.contains(type.getInt("id"))) {
                out.put(StandInServer.filter(type.getString("name"), type.getInt("id"), type.getInt("id"), String.valueOf(type.getInt("id"))));
            }
        }
        return out;
    }

    /**
     * The "all" entry, then the families of the type the group's materials have (composites: the
     * reinforcements of the group's materials, whatever the type); only the "all" entry for every
     * type.
     */
    private static JSONArray families(int tab, int group, int type) throws Exception {
        JSONArray out = new JSONArray();
        out.put(StandInServer.filter(group == COMPOSITES ? "All reinforcements" : "All families", 0, 0, "0"));
        if (group == 0 || type == 0 && group != COMPOSITES) {
            return out;
        }
        Set<Integer> had = new LinkedHashSet<>();
        for (Material material : ofGroup(tab, group)) {
            if (group == COMPOSITES || material.subtype() == type) {
                had.add(material.family());
            }
        }
        JSONArray names = group == GROUP_BASE ? StandInServer.data("er").getJSONArray("families")
                : StandInServer.data("plus").getJSONArray(group == COMPOSITES ? "reinforcements" : "families");
        for (JSONObject family : StandInServer.list(names)) {
            if (had.contains(family.getInt("id"))) {
                out.put(StandInServer.filter(family.getString("name"), family.getInt("id"), family.getInt("id"), String.valueOf(family.getInt("id"))));
            }
        }
        return out;
    }

    /** A field's distinct values over the conditions of the tab's materials, in order of first appearance. */
    private static List<String> values(int tab, Field field) throws Exception {
        Set<String> out = new LinkedHashSet<>();
        for (Material material : materials(tab)) {
            for (Condition condition : material.conditions) {
                String value = field.of(condition);
                if (value != null && !value.trim().isEmpty()) {
                    out.add(value);
                }
            }
        }
        return new ArrayList<>(out);
    }

    private static List<String> temperatures(int tab) throws Exception {
        Set<String> out = new LinkedHashSet<>();
        for (Material material : materials(tab)) {
            for (Condition condition : material.conditions) {
                out.addAll(condition.temperatures);
            }
        }
        return sorted(out);
    }

    private static List<String> strainRates(int tab) throws Exception {
        return sorted(values(tab, c -> c.strainRate));
    }

    private static List<String> sorted(java.util.Collection<String> numbers) {
        List<String> out = new ArrayList<>(numbers);
        out.sort((a, b) -> Double.compare(Double.parseDouble(a), Double.parseDouble(b)));
        return out;
    }

    /** "All", then each value; a value's Id is its position + 1. */
    private static JSONArray idList(List<String> values) {
        JSONArray out = new JSONArray();
        out.put(StandInServer.filter("All", 0, 0, "0"));
        for (int i = 0; i < values.size(); i++) {
            out.put(StandInServer.filter(values.get(i), i + 1, i + 1, String.valueOf(i + 1)));
        }
        return out;
    }

    /** "All" (Id empty), then each value, which is its own Id (a temperature, a strain rate). */
    private static JSONArray textList(List<String> values) {
        JSONArray out = new JSONArray();
        out.put(StandInServer.filter("All", 0, 0, ""));
        for (int i = 0; i < values.size(); i++) {
            out.put(StandInServer.filter(values.get(i), i + 1, i + 1, values.get(i)));
        }
        return out;
    }

    /** "All", then the tab's types its materials' conditions have, by their code. */
    private static JSONArray typeList(int tab) throws Exception {
        Set<Integer> had = new LinkedHashSet<>();
        for (Material material : materials(tab)) {
            for (Condition condition : material.conditions) {
                had.addAll(condition.types);
            }
        }
        JSONArray out = new JSONArray();
        out.put(StandInServer.filter("All", 0, 0, "0"));
        for (int code = 1; code <= TYPES[tab - 1].length; code++) {
            if (had.contains(code)) {
                out.put(StandInServer.filter(TYPES[tab - 1][code - 1], code, code, String.valueOf(code)));
            }
        }
        return out;
    }

    // ---- the search ----

    /** An id the app sends: 0 for none ("", "0", "null" or no number). */
    private static int id(StandInServer.Request r, String name) {
        return r.integer(name, 0);
    }

    /** The value of an id list entry (1-based), or null for none. */
    private static String valueOf(List<String> values, int id) {
        return id >= 1 && id <= values.size() ? values.get(id - 1) : null;
    }

    private static Double bound(String text) {
        try {
            return text.isEmpty() ? null : Double.valueOf(text.replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONObject search(StandInServer.Request r) throws Exception {
        int tab = tab(r);
        int group = id(r, "group");
        int type = id(r, group == COMPOSITES ? "matrix" : "type");
        int family = id(r, group == COMPOSITES ? "reinforcement" : "family");
        int heatTreatmentId = id(r, "heatTreatment");
        int formId = id(r, "form");
        String heatTreatment = valueOf(values(tab, c -> c.heatTreatment), heatTreatmentId);
        String form = valueOf(values(tab, c -> c.form), formId);
        String temperature = r.text("temperature");
        String strainRate = r.text("strainRate");
        int typeCode = id(r, "typeFix");
        String kic = r.text("kic");
        Double low = tab == 5 ? bound(r.text("crsMin")) : null;
        Double high = tab == 5 ? bound(r.text("crsMax")) : null;
        boolean directOnly = r.text("directData").equalsIgnoreCase("true");

        List<JSONObject> found = new ArrayList<>();
        for (Material material : ofGroup(tab, group)) {
            JSONObject standard = material.standard();
            boolean matches = Metals.squeeze(material.data.getString("name")).contains(Metals.squeeze(r.text("material")))
                    && (r.text("standard").isEmpty() || standard.getString("name").equalsIgnoreCase(r.text("standard")))
                    && (type == 0 || material.subtype() == type)
                    && (family == 0 || material.family() == family)
                    && (material.direct || !directOnly);
            boolean conditionMatches = false;
            for (Condition c : material.conditions) {
                conditionMatches |= (heatTreatmentId == 0 || heatTreatment != null && heatTreatment.equals(c.heatTreatment))
                        && (formId == 0 || form != null && form.equals(c.form))
                        && (temperature.isEmpty() || c.temperatures.contains(temperature))
                        && (strainRate.isEmpty() || strainRate.equals(c.strainRate))
                        && (typeCode == 0 || c.types.contains(typeCode))
                        && (kic.isEmpty() || kic.equals(c.kic))
                        && ruptureStrengthWithin(c, temperature, low, high);
            }
            if (matches && conditionMatches) {
                found.add(attrs("Id", material.id(), "Direct", material.direct, "Name", material.data.getString("name"),
                        "Country", standard.getString("country"), "Standard", standard.getString("name"),
                        "Type", material.type(), "Family", familyName(material)));
            }
        }
        return obj("Result", obj("@TotalNumberOfRecords", String.valueOf(found.size()),
                "Materials", element("Material", StandInServer.page(found, r.integer("Page", 1), PAGE_SIZE))));
    }

    /** No range, or a creep rupture strength of the condition (at the temperature, if one is sent) within it. */
    private static boolean ruptureStrengthWithin(Condition c, String temperature, Double low, Double high) {
        if (low == null && high == null) {
            return true;
        }
        for (String[] row : c.ruptureStrengths) {
            if (!row[1].isEmpty() && (temperature.isEmpty() || row[0].equals(temperature))) {
                double strength = Double.parseDouble(row[1]);
                if ((low == null || strength >= low) && (high == null || strength <= high)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String familyName(Material material) throws JSONException {
        int family = material.family();
        JSONArray names = material.metal ? StandInServer.data("er").getJSONArray("families")
                : StandInServer.data("plus").getJSONArray(material.type() == 694 ? "reinforcements" : "families");
        JSONObject named = StandInServer.byId(StandInServer.list(names), family);
        return named == null ? "" : named.getString("name");
    }
}

/*
 * Stand-in server: the PolyPLUS module's searches for non-metals, answered from stubs/data/plus.json.
 *
 * A PLUS material is either a non-metal of stubs/data/materials.json (its name, standard, type as
 * the PLUS group, subgroups and equivalents come from there, the rest from plus.json under the same
 * id) or a producer's grade that only plus.json holds (with its own name, standard, group and
 * subgroups). plus.json also holds the look-up lists: the polymers' types and families, the
 * composites' matrices and reinforcements, the flame retardants and the properties the advanced
 * search filters on. Every list starts with an "all" entry, which the app takes as "any".
 *
 * The data menu's counts are counted through StandInServer.counter under the kinds PlusCrossReference,
 * PlusChemical, PlusMechanical, PlusPhysical, PlusProcess, PlusStressStrain, PlusFatigue, PlusCreep
 * and PlusMultiPointData; the first five are counted here from the search data, a later module
 * registering the same kind replaces the count.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import static standin.StandInServer.attrs;
import static standin.StandInServer.element;
import static standin.StandInServer.obj;

final class PolyPlus {
    /** The group id of the "all groups" entry; the app sends it back for no group. */
    static final int ALL_GROUPS = -1;
    /** The PLUS group whose type and family lists are matrices and reinforcements. */
    static final int COMPOSITES = 694;
    static final int PAGE_SIZE = 20;

    private PolyPlus() {
    }

    static void register() {
        StandInServer.route("/tm/SearchPLUS/listOfStandards", r -> standards());
        StandInServer.route("/tm/SearchPLUS/GroupOfMaterials", r -> groups());
        StandInServer.route("/tm/SearchPLUS/ListOfTypes", r -> types(r.integer("groupId", ALL_GROUPS)));
        StandInServer.route("/tm/SearchPLUS/ListOfMatrixes", r -> matrices());
        StandInServer.route("/tm/SearchPLUS/ListOfFamilies", r -> families(r.integer("subclassId", 0)));
        StandInServer.route("/tm/SearchPLUS/ListOfReinforcement", r -> compositeReinforcements());
        StandInServer.route("/tm/SearchPLUS/Search", PolyPlus::search);
        StandInServer.route("/tm/AdvancedSearch/SearchPLUS", r -> advancedSearch(r.body, r.integer("Page", 1)));
        StandInServer.route("/tm/AdvancedSearch/AllProperties", r -> allProperties());
        StandInServer.route("/tm/AdvancedSearch/Reinforcements", r -> named("reinforcements"));
        StandInServer.route("/tm/AdvancedSearch/FlameRetardants", r -> named("flameRetardants"));
        StandInServer.route("/tm/SearchPLUS/MaterialInfo", r -> materialInfo(material(r.integer("MaterialId", 0)), r.integer("SubgroupId", 0)));
        StandInServer.route("/tm/SearchPlus/SubgroupList", r -> subgroupList(material(r.integer("MaterialId", 0))));
        StandInServer.counter("PlusCrossReference", (material, subgroup) -> material(material).getInt("equivalents"));
        StandInServer.counter("PlusChemical", (material, subgroup) -> propertyCount(material(material), 4));
        StandInServer.counter("PlusMechanical", (material, subgroup) -> propertyCount(material(material), 1));
        StandInServer.counter("PlusPhysical", (material, subgroup) -> propertyCount(material(material), 2, 3, 14, 16));
        StandInServer.counter("PlusProcess", (material, subgroup) -> subgroup(material(material), subgroup).getJSONArray("processes").length());
    }

    // ---- data ----

    private static JSONObject plus() {
        return StandInServer.data("plus");
    }

    private static JSONObject shared() {
        return StandInServer.data("materials");
    }

    private static List<JSONObject> list(JSONObject data, String name) throws JSONException {
        return StandInServer.list(data.getJSONArray(name));
    }

    /** A standard of materials.json or of plus.json, or null. */
    static JSONObject standard(int id) throws JSONException {
        JSONObject standard = StandInServer.byId(list(shared(), "standards"), id);
        return standard != null ? standard : StandInServer.byId(list(plus(), "standards"), id);
    }

    /** Every PLUS material, in the order of plus.json, each with the shared data merged in. */
    static List<JSONObject> materials() throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject entry : list(plus(), "materials")) {
            out.add(merged(entry));
        }
        return out;
    }

    /** Whether the id is a PLUS (non-metal) material. */
    static boolean has(int id) throws JSONException {
        return StandInServer.byId(list(plus(), "materials"), id) != null;
    }

    /** The PLUS material with that id; an unknown id is an error the server reports. */
    static JSONObject material(int id) throws JSONException {
        JSONObject entry = StandInServer.byId(list(plus(), "materials"), id);
        if (entry == null) {
            throw new IllegalArgumentException("no PLUS material " + id);
        }
        return merged(entry);
    }

    /** A plus.json entry with name, standard, group, subgroups and equivalents from materials.json when it holds the id. */
    private static JSONObject merged(JSONObject entry) throws JSONException {
        JSONObject material = new JSONObject(entry.toString());
        JSONObject common = StandInServer.byId(list(shared(), "materials"), entry.getInt("id"));
        if (common == null) {
            material.put("equivalents", entry.optJSONArray("equivalents") == null ? 0 : entry.getJSONArray("equivalents").length());
            return material;
        }
        material.put("name", common.getString("name"));
        material.put("standard", common.getInt("standard"));
        material.put("group", common.getInt("type"));
        material.put("equivalents", common.getJSONArray("equivalents").length());
        JSONArray subgroups = new JSONArray();
        for (JSONObject subgroup : StandInServer.list(common.getJSONArray("subgroups"))) {
            JSONObject plusSubgroup = StandInServer.byId(StandInServer.list(entry.getJSONArray("subgroups")), subgroup.getInt("id"));
            JSONObject both = new JSONObject(subgroup.toString());
            Iterator<String> keys = plusSubgroup.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                both.put(key, plusSubgroup.get(key));
            }
            // The standard is the subgroup's name without its year: "ISO 1874-1: 2010" is ISO 1874-1.
            both.put("standard", subgroup.getString("name").split(":")[0].trim());
            subgroups.put(both);
        }
        material.put("subgroups", subgroups);
        return material;
    }

    private static JSONObject subgroup(JSONObject material, int id) throws JSONException {
        JSONObject subgroup = StandInServer.byId(StandInServer.list(material.getJSONArray("subgroups")), id);
        if (subgroup == null) {
            throw new IllegalArgumentException("no subgroup " + id + " of material " + material.getInt("id"));
        }
        return subgroup;
    }

    private static boolean composite(JSONObject material) throws JSONException {
        return material.getInt("group") == COMPOSITES;
    }

    private static String groupName(int id) throws JSONException {
        JSONObject type = StandInServer.byId(list(shared(), "types"), id);
        return type == null ? "" : type.getString("name");
    }

    /** "class;id" of an entry of a list, or "0" for none; the form the app sends type, matrix and composite reinforcement in. */
    private static String code(String listName, int id) throws JSONException {
        JSONObject item = StandInServer.byId(list(plus(), listName), id);
        return item == null ? "0" : item.getInt("class") + ";" + item.getInt("id");
    }

    private static String name(String listName, JSONObject material, String key) throws JSONException {
        JSONObject item = material.has(key) ? StandInServer.byId(list(plus(), listName), material.getInt(key)) : null;
        return item == null ? "" : item.getString("name");
    }

    /** The material's type code (polymers) or matrix code (composites). */
    private static String typeCode(JSONObject material) throws JSONException {
        return composite(material) ? code("matrices", material.getInt("matrix")) : code("types", material.getInt("typeId"));
    }

    /** The material's family id (polymers) or reinforcement code (composites). */
    private static String familyCode(JSONObject material) throws JSONException {
        return composite(material) ? code("reinforcements", material.getInt("reinforcement")) : String.valueOf(material.getInt("family"));
    }

    private static String typeName(JSONObject material) throws JSONException {
        return composite(material) ? name("matrices", material, "matrix") : name("types", material, "typeId");
    }

    private static String familyName(JSONObject material) throws JSONException {
        return composite(material) ? name("reinforcements", material, "reinforcement") : name("families", material, "family");
    }

    /** The producers of the material's subgroups, each once. */
    private static List<String> producers(JSONObject material) throws JSONException {
        List<String> out = new ArrayList<>();
        for (JSONObject subgroup : StandInServer.list(material.getJSONArray("subgroups"))) {
            if (!out.contains(subgroup.getString("producer"))) {
                out.add(subgroup.getString("producer"));
            }
        }
        return out;
    }

    /** How many of the material's property values belong to the sections given. */
    private static int propertyCount(JSONObject material, int... sections) throws JSONException {
        int count = 0;
        for (JSONObject property : list(plus(), "properties")) {
            for (int section : sections) {
                if (property.getInt("section") == section && material.getJSONObject("properties").has(property.getString("id"))) {
                    count++;
                }
            }
        }
        return count;
    }

    // ---- look-up lists ----

    /** "All", then each standard a PLUS material has, as "country / name". */
    private static JSONArray standards() throws JSONException {
        JSONArray out = new JSONArray();
        out.put(obj("StandardName", "All", "CountryStandard", "-999 / All"));
        List<Integer> seen = new ArrayList<>();
        for (JSONObject material : materials()) {
            int id = material.getInt("standard");
            if (!seen.contains(id)) {
                seen.add(id);
                JSONObject standard = standard(id);
                out.put(obj("StandardName", standard.getString("name"), "CountryStandard", standard.getString("country") + " / " + standard.getString("name")));
            }
        }
        return out;
    }

    /** "All groups", then the material types of materials.json other than metals that PLUS materials have. */
    private static JSONArray groups() throws JSONException {
        JSONArray out = new JSONArray();
        out.put(obj("groupName", "All groups", "groupId", ALL_GROUPS));
        for (JSONObject type : list(shared(), "types")) {
            for (JSONObject material : materials()) {
                if (material.getInt("group") == type.getInt("id")) {
                    out.put(obj("groupName", type.getString("name"), "groupId", type.getInt("id")));
                    break;
                }
            }
        }
        return out;
    }

    /** "All types", then the types of the group. */
    private static JSONArray types(int group) throws JSONException {
        JSONArray out = new JSONArray();
        out.put(obj("typeName", "All types", "classId", 0, "subclassId", 0));
        for (JSONObject type : list(plus(), "types")) {
            if (type.getInt("group") == group) {
                out.put(obj("typeName", type.getString("name"), "classId", type.getInt("class"), "subclassId", type.getInt("id")));
            }
        }
        return out;
    }

    /** "All families", then the families of the type (its subclass id). */
    private static JSONArray families(int subclass) throws JSONException {
        JSONArray out = new JSONArray();
        out.put(obj("familyName", "All families", "familyId", 0));
        for (JSONObject family : list(plus(), "families")) {
            if (family.getInt("type") == subclass) {
                out.put(obj("familyName", family.getString("name"), "familyId", family.getInt("id")));
            }
        }
        return out;
    }

    /** The composites' matrices. */
    private static JSONArray matrices() throws JSONException {
        JSONArray out = new JSONArray();
        out.put(obj("matrixName", "All matrices", "matrixId", 0, "matrixSubId", 0));
        for (JSONObject matrix : list(plus(), "matrices")) {
            out.put(obj("matrixName", matrix.getString("name"), "matrixId", matrix.getInt("class"), "matrixSubId", matrix.getInt("id")));
        }
        return out;
    }

    /** The composites' reinforcements. */
    private static JSONArray compositeReinforcements() throws JSONException {
        JSONArray out = new JSONArray();
        out.put(obj("ReinforcementName", "All reinforcements", "ReinforcementId", 0, "ReinforcementSubId", 0));
        for (JSONObject reinforcement : list(plus(), "reinforcements")) {
            out.put(obj("ReinforcementName", reinforcement.getString("name"), "ReinforcementId", reinforcement.getInt("class"),
                    "ReinforcementSubId", reinforcement.getInt("id")));
        }
        return out;
    }

    /** The advanced search's reinforcement types or flame retardants: "All", then each by its id. */
    private static JSONArray named(String listName) throws JSONException {
        JSONArray out = new JSONArray();
        out.put(obj("filterName", "All", "Id", "-999"));
        for (JSONObject item : list(plus(), listName)) {
            out.put(obj("filterName", item.getString("name"), "Id", String.valueOf(item.getInt("id"))));
        }
        return out;
    }

    /** Each property once per group it belongs to: its group, its section and its id. */
    private static JSONArray allProperties() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject property : list(plus(), "properties")) {
            JSONArray groups = property.getJSONArray("groups");
            for (int i = 0; i < groups.length(); i++) {
                out.put(obj("filterName", property.getString("name"), "filterId", groups.getInt(i),
                        "filterSubId", property.getInt("section"), "Id", property.getString("id")));
            }
        }
        return out;
    }

    // ---- searches ----

    /** Lower case without spaces, the form text fields are compared in. */
    private static String plain(String text) {
        return text.replace(" ", "").toLowerCase(Locale.ENGLISH);
    }

    /** Quick search: each given input narrows the list; "all" entries ("0", the all-groups id, no standard) narrow nothing. 20 a page. */
    private static JSONObject search(StandInServer.Request r) throws JSONException {
        int group = r.integer("group", ALL_GROUPS);
        String type = r.text(group == COMPOSITES ? "matrix" : "type");
        String family = r.text(group == COMPOSITES ? "reinforcement" : "family");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject material : materials()) {
            if (plain(material.getString("name")).contains(plain(r.text("material")))
                    && (r.text("Standard").isEmpty() || standard(material.getInt("standard")).getString("name").equalsIgnoreCase(r.text("Standard")))
                    && plain(String.join(",", producers(material))).contains(plain(r.text("producer")))
                    && (group == ALL_GROUPS || material.getInt("group") == group)
                    && (type.isEmpty() || type.equals("0") || type.equals(typeCode(material)))
                    && (family.isEmpty() || family.equals("0") || family.equals(familyCode(material)))) {
                found.add(item(material, true));
            }
        }
        return obj("Result", obj("@TotalNumberOfRecords", String.valueOf(found.size()),
                "Materials", element("Material", StandInServer.page(found, r.integer("Page", 1), PAGE_SIZE))));
    }

    /** A result row: with "@" names for the quick search, plain names for the advanced search. */
    private static JSONObject item(JSONObject material, boolean quick) throws JSONException {
        JSONObject standard = standard(material.getInt("standard"));
        if (!quick) {
            return obj("Id", material.getInt("id"), "Name", material.getString("name"), "Country", standard.getString("country"),
                    "Standard", standard.getString("name"), "Type", String.valueOf(material.getInt("group")));
        }
        return attrs("Id", material.getInt("id"), "Name", material.getString("name"), "Country", standard.getString("country"),
                "Standard", standard.getString("name"), "Type", material.getInt("group"),
                "Producer", String.join(", ", producers(material)), "Family", familyName(material));
    }

    /**
     * Advanced search. The body is the app's form in quotes: filters joined by "#", each
     * "type|filterId|enabled" or, for properties (type 200 and up), "type|propertyId|from|to|enabled".
     * Disabled filters narrow nothing; a property filter keeps materials with a value in its range
     * (an empty bound is open). 20 a page.
     */
    private static JSONObject advancedSearch(String body, int page) throws JSONException {
        String form = body.trim();
        if (form.startsWith("\"") && form.endsWith("\"") && form.length() >= 2) {
            form = form.substring(1, form.length() - 1);
        }
        List<String[]> filters = new ArrayList<>();
        String fullText = null;
        String fullTextType = "1";
        for (String part : form.split("#")) {
            String[] fields = part.split("\\|", -1);
            if (fields.length < 2 || !fields[fields.length - 1].equals("1")) {
                continue;
            }
            String[] filter = Arrays.copyOf(fields, fields.length - 1);
            if (filter[0].equals("6") && filter.length > 1) {
                fullText = filter[1];
            } else if (filter[0].equals("7") && filter.length > 1) {
                fullTextType = filter[1];
            } else {
                filters.add(filter);
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject material : materials()) {
            boolean matches = fullText == null || fullTextMatches(material, fullText, fullTextType);
            for (String[] filter : filters) {
                matches &= matches(material, filter);
            }
            if (matches) {
                found.add(item(material, false));
            }
        }
        return obj("Result", obj("TotalNumberOfRecords", String.valueOf(found.size()), "Overload", false,
                "Materials", element("Material", StandInServer.page(found, page, PAGE_SIZE))));
    }

    private static boolean matches(JSONObject material, String[] filter) throws JSONException {
        int type = Integer.parseInt(filter[0]);
        String value = filter.length > 1 ? filter[1] : "";
        switch (type) {
            case 1: // material
                return plain(material.getString("name")).contains(plain(value));
            case 2: // country/standard, by the standard's name
                return standard(material.getInt("standard")).getString("name").equalsIgnoreCase(value);
            case 3: // group of materials
                return String.valueOf(material.getInt("group")).equals(value);
            case 4: // standard number
                return subgroupMatches(material, "standardNumber", value);
            case 5: // standard description
                return subgroupMatches(material, "description", value);
            case 8: // reinforcement type
            case 9: // flame retardant
                String key = type == 8 ? "reinforcement" : "flameRetardant";
                return material.has(key) && String.valueOf(material.getInt(key)).equals(value);
            case 10: // matrix
                return composite(material) && typeCode(material).equals(value);
            case 11: // composite reinforcement
                return composite(material) && familyCode(material).equals(value);
            case 12: // reinforcement content, at least
                return material.optDouble("reinforcementContent", 0) >= Double.parseDouble(value);
            case 13: // reinforcement content, at most
                return material.optDouble("reinforcementContent", 0) <= Double.parseDouble(value);
            case 50: // producer
                return plain(String.join(",", producers(material))).contains(plain(value));
            case 51: // polymer type
                return !composite(material) && typeCode(material).equals(value);
            case 52: // polymer family
                return !composite(material) && familyCode(material).equals(value);
            default: // a property: 200 chemical, 300 mechanical, 400 physical, 500 thermal, 600 electrical, 700 rheological
                if (type < 200) {
                    return true;
                }
                JSONObject values = material.getJSONObject("properties");
                if (!values.has(value)) {
                    return false;
                }
                double x = values.getDouble(value);
                String from = filter.length > 2 ? filter[2].trim() : "";
                String to = filter.length > 3 ? filter[3].trim() : "";
                return (from.isEmpty() || x >= Double.parseDouble(from)) && (to.isEmpty() || x <= Double.parseDouble(to));
        }
    }

    private static boolean subgroupMatches(JSONObject material, String key, String value) throws JSONException {
        for (JSONObject subgroup : StandInServer.list(material.getJSONArray("subgroups"))) {
            if (plain(subgroup.getString(key)).contains(plain(value))) {
                return true;
            }
        }
        return false;
    }

    /** Full text over name, producers, type, family and the subgroups' texts: 1 all terms, 2 the exact phrase, 3 any term. */
    private static boolean fullTextMatches(JSONObject material, String text, String mode) throws JSONException {
        StringBuilder all = new StringBuilder(material.getString("name")).append(' ').append(String.join(" ", producers(material)))
                .append(' ').append(typeName(material)).append(' ').append(familyName(material));
        for (JSONObject subgroup : StandInServer.list(material.getJSONArray("subgroups"))) {
            all.append(' ').append(subgroup.getString("name")).append(' ').append(subgroup.getString("description"))
                    .append(' ').append(subgroup.getString("processing")).append(' ').append(subgroup.getString("properties"));
        }
        String haystack = all.toString().toLowerCase(Locale.ENGLISH);
        String phrase = text.trim().toLowerCase(Locale.ENGLISH);
        if (mode.equals("2")) {
            return haystack.contains(phrase);
        }
        boolean any = false;
        boolean every = true;
        for (String term : phrase.split("\\s+")) {
            boolean has = haystack.contains(term);
            any |= has;
            every &= has;
        }
        return mode.equals("3") ? any : every;
    }

    // ---- the material ----

    /** The material's name and its info rows; for a subgroup also the subgroup's description, processing and features. */
    private static JSONObject materialInfo(JSONObject material, int subgroupId) throws JSONException {
        boolean composite = composite(material);
        JSONObject standard = standard(material.getInt("standard"));
        List<JSONObject> info = new ArrayList<>();
        info.add(attrs("Description", "Group of Materials", "Value", groupName(material.getInt("group"))));
        info.add(attrs("Description", composite ? "Matrix" : "Type", "Value", typeName(material)));
        info.add(attrs("Description", composite ? "Reinforcement" : "Family", "Value", familyName(material)));
        if (!composite && material.has("reinforcement")) {
            info.add(attrs("Description", "Reinforcement", "Value", name("reinforcements", material, "reinforcement")));
        }
        if (material.has("reinforcementContent")) {
            info.add(attrs("Description", "Reinforcement content", "Value", material.get("reinforcementContent") + " %"));
        }
        if (material.has("flameRetardant")) {
            info.add(attrs("Description", "Flame retardant", "Value", name("flameRetardants", material, "flameRetardant")));
        }
        info.add(attrs("Description", "Producer", "Value", String.join("<br>", producers(material))));
        info.add(attrs("Description", "Country/Standard", "Value",
                standard.getString("country").equals("-") ? standard.getString("name") : standard.getString("country") + " / " + standard.getString("name")));
        if (subgroupId != 0) {
            JSONObject subgroup = subgroup(material, subgroupId);
            info.add(attrs("Description", "Description", "Value", subgroup.getString("description")));
            info.add(attrs("Description", "Processing", "Value", subgroup.getString("processing")));
            info.add(attrs("Description", "Features", "Value", subgroup.getString("properties")));
        }
        return obj("Result", obj("MaterialInfo", obj("@Name", material.getString("name"), "Header", StandInServer.oneOrMany(info))));
    }

    /** Each subgroup with its producer (after the subgroup's name), its texts and, per kind of data, the count of its records. */
    private static JSONObject subgroupList(JSONObject material) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        int id = material.getInt("id");
        for (JSONObject subgroup : StandInServer.list(material.getJSONArray("subgroups"))) {
            int subgroupId = subgroup.getInt("id");
            out.add(attrs("SubgroupId", subgroupId, "Processing", subgroup.getString("processing"),
                    "Properties", subgroup.getString("properties"), "Equivalency", subgroup.getString("equivalency"),
                    "SubgroupProducer", subgroup.getString("name") + "<br>" + subgroup.getString("producer"),
                    "Standard", subgroup.getString("standard"),
                    "ChemicalNo", StandInServer.count("PlusChemical", id, subgroupId),
                    "CreepNo", StandInServer.count("PlusCreep", id, subgroupId),
                    "CrossReferenceNo", StandInServer.count("PlusCrossReference", id, subgroupId),
                    "FatigueNo", StandInServer.count("PlusFatigue", id, subgroupId),
                    "MechanicalNo", StandInServer.count("PlusMechanical", id, subgroupId),
                    "MultiPointDataNo", StandInServer.count("PlusMultiPointData", id, subgroupId),
                    "PhysicalNo", StandInServer.count("PlusPhysical", id, subgroupId),
                    "ProcessNo", StandInServer.count("PlusProcess", id, subgroupId),
                    "StressStrainNo", StandInServer.count("PlusStressStrain", id, subgroupId)));
        }
        return obj("Result", obj("Subgroups", element("Subgroup", out)));
    }
}

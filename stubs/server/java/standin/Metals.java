/*
 * Stand-in server: the metals module's paths, answered from stubs/data/materials.json: the standards,
 * quick and advanced search, material info and subgroups with the data menu's counts, the
 * metallography search and details (micrographs on port 80), and the standard list.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static standin.StandInServer.attrs;
import static standin.StandInServer.element;
import static standin.StandInServer.obj;

final class Metals {
    /** The kinds of data the data menu counts, in the SubgroupList reply's names. */
    static final String[] KINDS = {"CrossReference", "ChemicalComposition", "Mechanical", "HeatTreat",
            "Metallography", "Corrosion", "Machinability", "DirectSuppliers", "Physical",
            "FlowStressFlowStrain", "Fatigue", "Fracture", "Creep", "AltSuppliers", "StressStrain"};

    private Metals() {
    }

    static void register() {
        StandInServer.route("/tm/Global/ListOfStandards", r -> {
            List<JSONObject> out = new ArrayList<>();
            out.add(attrs("Id", -999, "Name", "--All--"));
            for (JSONObject standard : standards()) {
                out.add(attrs("Id", standard.getInt("id"), "Name", standard.getString("name")));
            }
            return obj("Result", obj("Standards", obj("Standard", new JSONArray(out))));
        });
        StandInServer.route("/tm/Search/UnifiedSearch", r -> unifiedSearch(r.text("Designation"), r.text("Standard"), r.integer("Page", 1)));
        StandInServer.route("/tm/search/MaterialInfo", r -> materialInfo(material(r.integer("MaterialId", 0)), r.integer("subgroupId", 0)));
        StandInServer.route("/tm/search/SubgroupList", r -> subgroupList(material(r.integer("MaterialId", 0))));
        StandInServer.counter("CrossReference", (material, subgroup) -> material(material).getJSONArray("equivalents").length());
        StandInServer.counter("ChemicalComposition", (material, subgroup) -> material(material).getJSONObject("composition").length() > 0 ? 1 : 0);
        StandInServer.counter("Metallography", (material, subgroup) -> metallographyConditions(material(material)).size());

        StandInServer.route("/tm/AdvancedSearch/Search", r -> advancedSearch(r.body, r.integer("Page", 1)));
        StandInServer.route("/tm/AdvancedSearch/GroupOfMaterials", r -> metalGroups());
        StandInServer.route("/tm/AdvancedSearch/Hardness", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject scale : StandInServer.list(StandInServer.data("materials").getJSONArray("hardnessScales"))) {
                out.put(StandInServer.filter(scale.getString("name"), scale.getInt("filterType"), scale.getInt("id"), String.valueOf(scale.getInt("filterType"))));
            }
            return out;
        });

        StandInServer.route("/tm/Properties/MetallographyConditions", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject condition : metallographyConditions(material(r.integer("MaterialId", 0)))) {
                out.add(attrs("Order", condition.getInt("order"), "Value", condition.getString("name")));
            }
            return obj("Result", obj("Conditions", element("Condition", out)));
        });
        StandInServer.route("/tm/Properties/MetallographyConditionDetails", r -> metallographyDetails(material(r.integer("MaterialId", 0)), r.integer("ConditionId", 0)));
        StandInServer.route("/tm/Metallography/ListOfStandards", r -> {
            List<JSONObject> having = new ArrayList<>();
            for (JSONObject material : materials()) {
                if (material.getInt("type") == 0 && hasMetallography(material, false)) {
                    having.add(material);
                }
            }
            return standardList(having);
        });
        StandInServer.route("/tm/Metallography/GroupOfMaterials", r -> metalGroups());
        StandInServer.route("/tm/Metallography/Search", r -> metallographySearch(r.text("material"), r.text("group"), r.text("Standard"),
                r.text("directData").equalsIgnoreCase("true"), r.integer("Page", 1)));
        StandInServer.prefix("/prod/Content/static/metallography/", r -> {
            String file = StandInServer.decode(r.path.substring(r.path.lastIndexOf('/') + 1));
            for (JSONObject material : materials()) {
                for (JSONObject condition : metallographyConditions(material)) {
                    for (JSONObject micrograph : StandInServer.list(condition.getJSONArray("micrographs"))) {
                        if (micrograph.getString("file").equalsIgnoreCase(file)) {
                            return StandInServer.picture();
                        }
                    }
                }
            }
            throw new IllegalArgumentException("no micrograph " + file);
        });

        StandInServer.route("/tm/standardList/ListOfStandards", r -> {
            List<JSONObject> withDocuments = new ArrayList<>();
            for (JSONObject document : documents()) {
                withDocuments.add(obj("standard", document.getInt("standard")));
            }
            return standardList(withDocuments);
        });
        StandInServer.route("/tm/standardList/Search", r -> standardSearch(r.text("standard"), r.text("standardDescription"),
                r.text("standardNumber"), r.text("ICSNumber"), r.integer("page", 1)));
        StandInServer.route("/tm/standardList/RelatedStandards", r -> {
            List<JSONObject> related = new ArrayList<>();
            JSONArray ids = document(r.integer("subgroupId", 0)).getJSONArray("related");
            for (int i = 0; i < ids.length(); i++) {
                related.add(document(ids.getInt(i)));
            }
            return documentPage(related, r.integer("Page", 1));
        });
        StandInServer.route("/tm/standardList/UnifiedListOfMaterials", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject material : materialsOf(document(r.integer("subgroupId", 0)))) {
                out.add(obj("MaterialId", material.getInt("id"), "Material", material.getString("name"), "Country", country(material),
                        "Standard", standardName(material), "MaterialType", String.valueOf(material.getInt("type"))));
            }
            JSONObject answer = obj("PagerDescriptor", obj("TotalRecordCount", out.size()));
            List<JSONObject> page = StandInServer.page(out, r.integer("Page", 1), 20);
            if (!page.isEmpty()) {
                answer.put("Materials", StandInServer.oneOrMany(page));
            }
            return answer;
        });
    }

    static List<JSONObject> standards() throws JSONException {
        return StandInServer.list(StandInServer.data("materials").getJSONArray("standards"));
    }

    static JSONObject standard(int id) throws JSONException {
        return StandInServer.byId(standards(), id);
    }

    static List<JSONObject> materials() throws JSONException {
        return StandInServer.list(StandInServer.data("materials").getJSONArray("materials"));
    }

    /** The material with that id; an unknown id is an error the server reports. */
    static JSONObject material(int id) throws JSONException {
        JSONObject material = StandInServer.byId(materials(), id);
        if (material == null) {
            throw new IllegalArgumentException("no material " + id);
        }
        return material;
    }

    static JSONObject group(int id) throws JSONException {
        return StandInServer.byId(StandInServer.list(StandInServer.data("materials").getJSONArray("groups")), id);
    }

    static String country(JSONObject material) throws JSONException {
        return standard(material.getInt("standard")).getString("country");
    }

    static String standardName(JSONObject material) throws JSONException {
        return standard(material.getInt("standard")).getString("name");
    }

    /** Materials whose designation contains the text (spaces left out, any case) and whose standard is the one named; 20 a page. */
    private static JSONObject unifiedSearch(String designation, String standard, int page) throws JSONException {
        String wanted = squeeze(designation);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject material : materials()) {
            boolean standardMatches = standard.isEmpty() || standard.equals("--All--") || standardName(material).equalsIgnoreCase(standard);
            if (standardMatches && squeeze(material.getString("name")).contains(wanted)) {
                found.add(attrs("Id", material.getInt("id"), "Name", material.getString("name"), "Country", country(material),
                        "Standard", standardName(material), "Type", material.getInt("type")));
            }
        }
        return obj("Result", obj("@TotalNumberOfRecords", String.valueOf(found.size()), "Materials", element("Material", StandInServer.page(found, page, 20))));
    }

    /** Header, equivalents of the same kind as links, and the standard, country and group; for a subgroup, its standard too. */
    private static JSONObject materialInfo(JSONObject material, int subgroupId) throws JSONException {
        List<JSONObject> links = new ArrayList<>();
        JSONArray equivalents = material.getJSONArray("equivalents");
        for (int i = 0; i < equivalents.length(); i++) {
            JSONObject equivalent = equivalents.getJSONObject(i);
            if (equivalent.getInt("type") == 2) {
                links.add(attrs("Material", material(equivalent.getInt("id")).getString("name"), "MaterialId", equivalent.getInt("id")));
            }
        }
        List<JSONObject> info = new ArrayList<>();
        info.add(attrs("Header", "Standard", "Value", standardName(material)));
        info.add(attrs("Header", "Country", "Value", country(material)));
        info.add(attrs("Header", "Group", "Value", group(material.getInt("group")).getString("name")));
        for (JSONObject subgroup : StandInServer.list(material.getJSONArray("subgroups"))) {
            if (subgroup.getInt("id") == subgroupId) {
                info.add(attrs("Header", "Subgroup", "Value", subgroup.getString("name") + "<br/>" + subgroup.getString("description")));
            }
        }
        JSONObject linkElement = element("Link", links).put("@Header", links.isEmpty() ? "" : "Identical materials");
        return obj("Result", obj("MaterialInfo", obj("Header", attrs("Value", material.getString("name")),
                "Links", linkElement, "OtherInfo", element("OtherInfoItem", info))));
    }

    /** Each subgroup with its status and, per kind of data, the count of its records (Direct) and whether an equivalent has some (Alternative). */
    private static JSONObject subgroupList(JSONObject material) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        int id = material.getInt("id");
        for (JSONObject subgroup : StandInServer.list(material.getJSONArray("subgroups"))) {
            int subgroupId = subgroup.getInt("id");
            JSONObject item = attrs("Id", subgroupId, "Name", subgroup.getString("name"), "Year", subgroup.getString("year"),
                    "Description", subgroup.getString("description"), "Status", subgroup.optString("status", ""));
            for (String kind : KINDS) {
                int direct = StandInServer.count(kind, id, subgroupId);
                item.put("@" + kind + "HasDirect", String.valueOf(direct));
                item.put("@" + kind + "HasAlternative", direct == 0 && alternativeHas(material, kind) ? "1" : "0");
            }
            out.add(item);
        }
        return obj("Result", obj("Subgroups", element("MaterialSubgroup", out)));
    }

    /** Whether an equivalent material has data of that kind in any of its subgroups. */
    static boolean alternativeHas(JSONObject material, String kind) throws Exception {
        JSONArray equivalents = material.getJSONArray("equivalents");
        for (int i = 0; i < equivalents.length(); i++) {
            JSONObject other = material(equivalents.getJSONObject(i).getInt("id"));
            for (JSONObject subgroup : StandInServer.list(other.getJSONArray("subgroups"))) {
                if (StandInServer.count(kind, other.getInt("id"), subgroup.getInt("id")) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- advanced search ----

    /** The groups of metals, after an "all" entry (Id 0, which filters nothing). */
    private static JSONArray metalGroups() throws JSONException {
        JSONArray out = new JSONArray();
        out.put(StandInServer.filter("--All--", 0, 0, "0"));
        for (JSONObject group : StandInServer.list(StandInServer.data("materials").getJSONArray("groups"))) {
            if (group.getInt("type") == 0) {
                out.put(StandInServer.filter(group.getString("name"), group.getInt("type"), group.getInt("id"), String.valueOf(group.getInt("id"))));
            }
        }
        return out;
    }

    /**
     * The metals that meet every enabled filter of the form (filters joined by '#', each
     * type|values...|enabled); disabled filters are left out. 20 a page, plain keys.
     */
    private static JSONObject advancedSearch(String body, int page) throws Exception {
        String form = body.trim();
        if (form.length() >= 2 && form.startsWith("\"") && form.endsWith("\"")) {
            form = form.substring(1, form.length() - 1);
        }
        List<String[]> filters = new ArrayList<>();
        for (String part : form.split("#")) {
            String[] fields = part.split("\\|", -1);
            if (fields.length >= 2 && fields[fields.length - 1].equals("1")) {
                filters.add(fields);
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject material : materials()) {
            boolean matches = material.getInt("type") == 0 && !filters.isEmpty();
            for (String[] fields : filters) {
                matches = matches && meets(material, fields, filters);
            }
            if (matches) {
                found.add(obj("Id", material.getInt("id"), "Name", material.getString("name"), "Country", country(material),
                        "Standard", standardName(material), "Type", "0", "TypeName", typeName(0)));
            }
        }
        return obj("Result", obj("TotalNumberOfRecords", String.valueOf(found.size()), "Overload", false,
                "Materials", element("Material", StandInServer.page(found, page, 20))));
    }

    /** Whether a material meets one filter; a criterion the data has no values for meets nothing. */
    private static boolean meets(JSONObject material, String[] fields, List<String[]> all) throws Exception {
        int type = Integer.parseInt(fields[0]);
        String value = StandInServer.decode(fields[1]);
        JSONObject mechanical = material.optJSONObject("mechanical");
        switch (type) {
            case 1:
                return squeeze(material.getString("name")).contains(squeeze(value));
            case 2:
                return standardName(material).equalsIgnoreCase(value);
            case 3:
                return String.valueOf(material.getInt("group")).equals(value);
            case 4:
                for (JSONObject subgroup : StandInServer.list(material.getJSONArray("subgroups"))) {
                    if (squeeze(subgroup.getString("standardNumber")).contains(squeeze(value))) {
                        return true;
                    }
                }
                return false;
            case 5:
                return descriptions(material).contains(value.toLowerCase());
            case 6:
                String mode = "1";
                for (String[] other : all) {
                    if (other[0].equals("7")) {
                        mode = other[1];
                    }
                }
                return fullText(material, value.toLowerCase(), mode);
            case 7:
            case 89:
                return true;
            case 20:
                return mechanical != null && within(mechanical.optDouble("YieldStress"), fields[1], fields[2]);
            case 21:
                return mechanical != null && within(mechanical.optDouble("TensileStress"), fields[1], fields[2]);
            case 22:
                return mechanical != null && within(mechanical.optDouble("Elongation"), fields[1], fields[2]);
            case 24:
                return mechanical != null && mechanical.optDouble("Hardness", 0) > 0 && within(mechanical.optDouble("Hardness"), fields[1], fields[2]);
            case 86:
                return hasMetallography(material, true);
            case 200:
                JSONArray range = material.getJSONObject("composition").optJSONArray(value);
                return range != null && overlaps(range.getDouble(0), range.getDouble(1), fields[2], fields[3]);
            default:
                return false;
        }
    }

    /** Text as searches compare it: without spaces, in lower case. */
    static String squeeze(String text) {
        return text.replace(" ", "").toLowerCase(Locale.ENGLISH);
    }

    /** The material's subgroup descriptions and the descriptions of their standards, lower case. */
    private static String descriptions(JSONObject material) throws JSONException {
        StringBuilder text = new StringBuilder();
        for (JSONObject subgroup : StandInServer.list(material.getJSONArray("subgroups"))) {
            text.append(subgroup.getString("description")).append('\n');
            for (JSONObject document : documents()) {
                if (document.getString("standardNumber").equals(subgroup.getString("standardNumber"))) {
                    text.append(document.getString("description")).append('\n');
                }
            }
        }
        return text.toString().toLowerCase();
    }

    /** Full text over name, group, standard and descriptions: 1 all terms, 2 the exact phrase, 3 any term. */
    private static boolean fullText(JSONObject material, String text, String mode) throws JSONException {
        String corpus = (material.getString("name") + "\n" + group(material.getInt("group")).getString("name") + "\n"
                + standardName(material) + "\n").toLowerCase() + descriptions(material);
        if (mode.equals("2")) {
            return corpus.contains(text);
        }
        boolean any = false;
        boolean every = true;
        for (String term : text.split("\\s+")) {
            if (!term.isEmpty()) {
                any |= corpus.contains(term);
                every &= corpus.contains(term);
            }
        }
        return mode.equals("3") ? any : every;
    }

    private static double bound(String text, double otherwise) {
        try {
            return text.trim().isEmpty() ? otherwise : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean within(double value, String from, String to) {
        return !Double.isNaN(value) && value >= bound(from, Double.NEGATIVE_INFINITY) && value <= bound(to, Double.POSITIVE_INFINITY);
    }

    /** Whether the material's range min..max shares a value with from..to (an empty side is open). */
    private static boolean overlaps(double min, double max, String from, String to) {
        return max >= bound(from, Double.NEGATIVE_INFINITY) && min <= bound(to, Double.POSITIVE_INFINITY);
    }

    static String typeName(int type) throws JSONException {
        for (JSONObject entry : StandInServer.list(StandInServer.data("materials").getJSONArray("types"))) {
            if (entry.getInt("id") == type) {
                return entry.getString("name");
            }
        }
        return "";
    }

    // ---- metallography ----

    /** The material's metallography conditions; none when it has no metallography. */
    static List<JSONObject> metallographyConditions(JSONObject material) throws JSONException {
        JSONObject metallography = material.optJSONObject("metallography");
        return metallography == null ? new ArrayList<JSONObject>() : StandInServer.list(metallography.getJSONArray("conditions"));
    }

    /** All metallography references of a material (MetalData's AllReferences answer for PropertiesGroupType 8). */
    static List<String> metallographyReferences(int materialId) throws JSONException {
        List<String> out = new ArrayList<>();
        JSONObject metallography = material(materialId).optJSONObject("metallography");
        for (int i = 0; metallography != null && i < metallography.getJSONArray("references").length(); i++) {
            out.add(metallography.getJSONArray("references").getString(i));
        }
        return out;
    }

    /** Direct metallography, or (unless directOnly) metallography of an equivalent material. */
    static boolean hasMetallography(JSONObject material, boolean directOnly) throws Exception {
        return !metallographyConditions(material).isEmpty() || !directOnly && alternativeHas(material, "Metallography");
    }

    /** One condition: its references, description, micrographs and specimen composition. */
    private static JSONObject metallographyDetails(JSONObject material, int order) throws JSONException {
        JSONObject condition = null;
        for (JSONObject candidate : metallographyConditions(material)) {
            if (candidate.getInt("order") == order) {
                condition = candidate;
            }
        }
        if (condition == null) {
            throw new IllegalArgumentException("no metallography condition " + order + " for material " + material.getInt("id"));
        }
        List<String> all = metallographyReferences(material.getInt("id"));
        List<JSONObject> references = new ArrayList<>();
        JSONArray indexes = condition.getJSONArray("references");
        for (int i = 0; i < indexes.length(); i++) {
            references.add(attrs("Value", all.get(indexes.getInt(i))));
        }
        List<JSONObject> micrographs = new ArrayList<>();
        for (JSONObject micrograph : StandInServer.list(condition.getJSONArray("micrographs"))) {
            micrographs.add(attrs("Enlargement", micrograph.getString("enlargement"), "Filename", micrograph.getString("file")));
        }
        List<JSONObject> composition = new ArrayList<>();
        for (JSONObject element : StandInServer.list(condition.getJSONArray("composition"))) {
            composition.add(attrs("Approx", element.getString("approx"), "Criteria", element.getString("element"),
                    "Max", element.getString("max"), "Min", element.getString("min")));
        }
        return obj("Result", obj("SelectedReferences", element("Reference", references),
                "Condition", attrs("HeatTreatment", condition.getString("heatTreatment"), "Microstructure", condition.getString("microstructure"),
                        "EtchingMedium", condition.getString("etchingMedium"), "Comment", condition.getString("comment")),
                "Microstructures", element("Microstructure", micrographs),
                "Compositions", element("Composition", composition)));
    }

    /** Metals with metallography (direct only, or also through an equivalent) by designation, group and standard; 20 a page. */
    private static JSONObject metallographySearch(String designation, String group, String standard, boolean directOnly, int page) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject material : materials()) {
            boolean groupMatches = group.isEmpty() || group.equals("0") || String.valueOf(material.getInt("group")).equals(group);
            boolean standardMatches = standard.isEmpty() || standardName(material).equalsIgnoreCase(standard);
            if (material.getInt("type") == 0 && groupMatches && standardMatches && squeeze(material.getString("name")).contains(squeeze(designation))
                    && hasMetallography(material, directOnly)) {
                found.add(attrs("Id", material.getInt("id"), "Name", material.getString("name"), "Country", country(material),
                        "Standard", standardName(material), "Type", 0));
            }
        }
        return obj("Result", obj("@TotalNumberOfRecords", String.valueOf(found.size()), "Materials", element("Material", StandInServer.page(found, page, 20))));
    }

    /** A [STANDARD-LIST]: the "all" entry, then each country standard the items name (their "standard" id), once. */
    private static JSONArray standardList(List<JSONObject> items) throws JSONException {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JSONObject item : items) {
            ids.add(item.getInt("standard"));
        }
        JSONArray out = new JSONArray();
        out.put(obj("StandardName", "--All--", "CountryStandard", "-999"));
        for (JSONObject standard : standards()) {
            if (ids.contains(standard.getInt("id"))) {
                out.put(obj("StandardName", standard.getString("name"), "CountryStandard", standard.getString("country") + " / " + standard.getString("name")));
            }
        }
        return out;
    }

    // ---- standard list ----

    static List<JSONObject> documents() throws JSONException {
        return StandInServer.list(StandInServer.data("materials").getJSONArray("standardDocuments"));
    }

    /** The standard document with that id (the standard list's sub_id); an unknown id is an error. */
    static JSONObject document(int id) throws JSONException {
        for (JSONObject document : documents()) {
            if (document.getInt("id") == id) {
                return document;
            }
        }
        throw new IllegalArgumentException("no standard " + id);
    }

    /** The materials with a subgroup under the document's standard number. */
    static List<JSONObject> materialsOf(JSONObject document) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject material : materials()) {
            for (JSONObject subgroup : StandInServer.list(material.getJSONArray("subgroups"))) {
                if (subgroup.getString("standardNumber").equals(document.getString("standardNumber")) && !out.contains(material)) {
                    out.add(material);
                }
            }
        }
        return out;
    }

    /** Documents of the standard (by name, "" for all) whose description, number and ICS number contain the texts given. */
    private static JSONObject standardSearch(String standard, String description, String number, String ics, int page) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject document : documents()) {
            if ((standard.isEmpty() || standard(document.getInt("standard")).getString("name").equalsIgnoreCase(standard))
                    && document.getString("description").toLowerCase().contains(description.toLowerCase())
                    && (squeeze(document.getString("number")).contains(squeeze(number)) || squeeze(document.getString("designation")).contains(squeeze(number)))
                    && document.getString("ics").contains(ics.trim())) {
                found.add(document);
            }
        }
        return documentPage(found, page);
    }

    /** A page of 20 documents in the standard list's shape, with the total. */
    private static JSONObject documentPage(List<JSONObject> documents, int page) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject document : StandInServer.page(documents, page, 20)) {
            out.put(obj("Standard", document.getString("designation"), "Description", document.getString("description"),
                    "LastVersion", document.getString("lastVersion"), "StandardNumber", document.getString("number"),
                    "ICSNumber", document.getString("ics"), "sub_id", document.getInt("id"), "Materials", materialsOf(document).size(),
                    "StTolerances", document.getInt("tolerances"), "Coatings", document.getInt("coatings"),
                    "RelatedStd", document.getJSONArray("related").length(), "StatusReplaced", document.getString("status")));
        }
        return obj("SearchResultsStandard", out, "TotalCount", documents.size());
    }
}

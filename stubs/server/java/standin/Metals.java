/*
 * Stand-in server: the metals module's paths, answered from stubs/data/materials.json.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
    }

    static List<JSONObject> standards() throws JSONException {
        return StandInServer.list(StandInServer.data("materials").getJSONArray("standards"));
    }

    static JSONObject standard(int id) throws JSONException {
        for (JSONObject standard : standards()) {
            if (standard.getInt("id") == id) {
                return standard;
            }
        }
        return null;
    }

    static List<JSONObject> materials() throws JSONException {
        return StandInServer.list(StandInServer.data("materials").getJSONArray("materials"));
    }

    /** The material with that id; an unknown id is an error the server reports. */
    static JSONObject material(int id) throws JSONException {
        for (JSONObject material : materials()) {
            if (material.getInt("id") == id) {
                return material;
            }
        }
        throw new IllegalArgumentException("no material " + id);
    }

    static JSONObject group(int id) throws JSONException {
        for (JSONObject group : StandInServer.list(StandInServer.data("materials").getJSONArray("groups"))) {
            if (group.getInt("id") == id) {
                return group;
            }
        }
        return null;
    }

    static String country(JSONObject material) throws JSONException {
        return standard(material.getInt("standard")).getString("country");
    }

    static String standardName(JSONObject material) throws JSONException {
        return standard(material.getInt("standard")).getString("name");
    }

    /** Materials whose designation contains the text (spaces left out, any case) and whose standard is the one named; 20 a page. */
    private static JSONObject unifiedSearch(String designation, String standard, int page) throws JSONException {
        String wanted = designation.replace(" ", "").toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject material : materials()) {
            boolean standardMatches = standard.isEmpty() || standard.equals("--All--") || standardName(material).equalsIgnoreCase(standard);
            if (standardMatches && material.getString("name").replace(" ", "").toLowerCase().contains(wanted)) {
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
}

/*
 * Stand-in server: the SmartComp module's composition searches and PMI basket. The compositions
 * come from stubs/data/materials.json; the base elements, their element lists, the similarity
 * thresholds and the search's constants from stubs/data/smartcomp.json.
 *
 * The search compares each element value sent with the material's range for that element: a
 * value inside the range scores 1, one outside scores 1 - k * (distance to the range / the larger
 * of the value and the range's top), at least 0, where k is the threshold sensitivity's factor.
 * The similarity is the mean of the scores weighted by each element's weight. An element the
 * material does not list counts as the range 0..0, unless missing elements are allowed (then it
 * is left out for that material). Virtual limits widen every range by a margin of its top on both
 * sides. Materials at or above the threshold are kept, best first.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.StandInServer.attrs;
import static standin.StandInServer.element;
import static standin.StandInServer.obj;

final class SmartComp {
    /** Each session's PMI basket: material ids in the order they were added. */
    private static final Map<String, Set<Integer>> BASKETS = Collections.synchronizedMap(new HashMap<String, Set<Integer>>());

    private SmartComp() {
    }

    static void register() {
        StandInServer.route("/tm/SmartComp/ListOfStandards", r -> {
            JSONArray out = new JSONArray();
            out.put(obj("StandardName", "--All--", "CountryStandard", "-999"));
            for (JSONObject standard : Metals.standards()) {
                out.put(obj("StandardName", standard.getString("name"), "CountryStandard", standard.getString("country") + " / " + standard.getString("name")));
            }
            return out;
        });
        StandInServer.route("/tm/SmartComp/ListOfBaseElements", r -> {
            JSONArray out = new JSONArray();
            List<JSONObject> bases = StandInServer.list(settings().getJSONArray("baseElements"));
            for (int i = 0; i < bases.size(); i++) {
                String symbol = bases.get(i).getString("symbol");
                out.put(StandInServer.filter(symbol, i + 1, i + 1, symbol));
            }
            return out;
        });
        StandInServer.route("/tm/SmartComp/ListOfSimilarityThresholds", r -> {
            JSONArray out = new JSONArray();
            JSONArray thresholds = settings().getJSONArray("thresholds");
            for (int i = 0; i < thresholds.length(); i++) {
                double threshold = thresholds.getDouble(i);
                out.put(StandInServer.filter(Math.round(threshold * 100) + " %", i + 1, i + 1, String.valueOf(threshold)));
            }
            return out;
        });
        StandInServer.route("/tm/SmartComp/ListOfElements", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject base : StandInServer.list(settings().getJSONArray("baseElements"))) {
                if (base.getString("symbol").equalsIgnoreCase(r.text("BasicElement"))) {
                    JSONArray elements = base.getJSONArray("elements");
                    for (int i = 0; i < elements.length(); i++) {
                        out.put(StandInServer.filter(elements.getString(i), i + 1, i + 1, elements.getString(i)));
                    }
                }
            }
            return out;
        });
        StandInServer.route("/tm/SmartComp/Search", SmartComp::search);
        StandInServer.route("/tm/SmartComp/ListOfPmiMaterials", SmartComp::pmiMaterials);
        StandInServer.route("/tm/SmartComp/SetMaterialsForPmi", r -> {
            Set<Integer> basket = basket(r);
            Set<Integer> added = new LinkedHashSet<>(basket);
            for (String id : r.text("materials").split(",")) {
                try {
                    added.add(compositionMaterial(Integer.parseInt(id.trim())).getInt("id"));
                } catch (IllegalArgumentException e) {
                    return status("UnknownMaterial");
                }
            }
            if (added.size() > settings().getInt("basketLimit")) {
                return status("TooManyMaterials");
            }
            basket.addAll(added);
            return status("OK");
        });
        StandInServer.route("/tm/SmartComp/RemoveSelectedMaterialFromPmi",
                r -> status(basket(r).remove(r.integer("material", 0)) ? "OK" : "NotSelected"));
        StandInServer.route("/tm/SmartComp/RemoveAllMaterialsForPmi", r -> {
            basket(r).clear();
            return status("OK");
        });
    }

    private static JSONObject settings() {
        return StandInServer.data("smartcomp");
    }

    private static JSONObject status(String status) {
        return obj("Result", attrs("Status", status));
    }

    private static Set<Integer> basket(StandInServer.Request r) {
        synchronized (BASKETS) {
            Set<Integer> basket = BASKETS.get(r.param("sessionid"));
            if (basket == null) {
                basket = Collections.synchronizedSet(new LinkedHashSet<Integer>());
                BASKETS.put(r.param("sessionid"), basket);
            }
            return basket;
        }
    }

    /** The materials that have a composition: the ones SmartComp can compare. */
    private static List<JSONObject> compositionMaterials() throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject material : Metals.materials()) {
            if (material.getJSONObject("composition").length() > 0) {
                out.add(material);
            }
        }
        return out;
    }

    private static JSONObject compositionMaterial(int id) throws JSONException {
        JSONObject material = Metals.material(id);
        if (material.getJSONObject("composition").length() == 0) {
            throw new IllegalArgumentException("no composition for material " + id);
        }
        return material;
    }

    /** The element a material is mostly made of: the one with the highest upper limit. */
    private static String base(JSONObject material) throws JSONException {
        JSONObject composition = material.getJSONObject("composition");
        String base = "";
        double top = -1;
        for (Iterator<String> it = composition.keys(); it.hasNext(); ) {
            String element = it.next();
            if (composition.getJSONArray(element).getDouble(1) > top) {
                top = composition.getJSONArray(element).getDouble(1);
                base = element;
            }
        }
        return base;
    }

    /** Materials of the base element (standard and expert mode) or of the session's basket (QA mode), ranked by similarity to the form's values. */
    private static JSONObject search(StandInServer.Request r) throws Exception {
        String form = r.body.trim().isEmpty() ? "" : String.valueOf(new JSONTokener(r.body).nextValue());
        double threshold = Double.parseDouble(r.text("threshold").isEmpty() ? "0" : r.text("threshold"));
        boolean virtualLimits = r.text("virtualLimits").equals("1");
        boolean missingAllowed = r.text("linearSearch").equals("1");
        double factor = settings().getJSONObject("sensitivities").getDouble(r.text("thresholdSensitivity"));
        String standard = r.text("standard");
        List<JSONObject> candidates = new ArrayList<>();
        if (r.integer("smartComptype", 1) == 3) {
            for (int id : new ArrayList<>(basket(r))) {
                candidates.add(Metals.material(id));
            }
        } else {
            for (JSONObject material : compositionMaterials()) {
                if (base(material).equalsIgnoreCase(r.text("baseElement"))
                        && (standard.isEmpty() || Metals.standardName(material).equalsIgnoreCase(standard))) {
                    candidates.add(material);
                }
            }
        }
        List<Object[]> ranked = new ArrayList<>();
        for (JSONObject material : candidates) {
            double similarity = similarity(material.getJSONObject("composition"), form, virtualLimits, missingAllowed, factor);
            if (similarity >= threshold) {
                ranked.add(new Object[]{similarity, material});
            }
        }
        ranked.sort((a, b) -> {
            int bySimilarity = Double.compare((Double) b[0], (Double) a[0]);
            try {
                return bySimilarity != 0 ? bySimilarity : ((JSONObject) a[1]).getString("name").compareTo(((JSONObject) b[1]).getString("name"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        List<JSONObject> found = new ArrayList<>();
        for (Object[] entry : StandInServer.page(ranked, r.integer("Page", 1), settings().getInt("pageSize"))) {
            JSONObject material = (JSONObject) entry[1];
            found.add(obj("Id", material.getInt("id"), "Name", material.getString("name"), "Country", Metals.country(material),
                    "Standard", Metals.standardName(material), "Similarity", entry[0],
                    "MaterialSubgroup", material.getJSONArray("subgroups").getJSONObject(0).getInt("id")));
        }
        return obj("Result", obj("TotalNumberOfRecords", String.valueOf(ranked.size()),
                "Overload", ranked.size() > settings().getInt("overload"), "Materials", element("Material", found)));
    }

    /** The weighted mean of the element scores, rounded to three places; 0 when no element is compared. */
    private static double similarity(JSONObject composition, String form, boolean virtualLimits, boolean missingAllowed, double factor) throws JSONException {
        double sum = 0;
        double weights = 0;
        for (String entry : form.split("#")) {
            String[] parts = entry.split("\\|");
            if (parts.length < 4 || parts[2].trim().equalsIgnoreCase("true")) {
                continue;
            }
            double value = Double.parseDouble(parts[1].trim().replace(',', '.'));
            double weight = Double.parseDouble(parts[3].trim().replace(',', '.'));
            JSONArray range = composition.optJSONArray(parts[0].trim());
            if (range == null && missingAllowed) {
                continue;
            }
            double low = range == null ? 0 : range.getDouble(0);
            double high = range == null ? 0 : range.getDouble(1);
            if (virtualLimits) {
                double margin = settings().getDouble("virtualLimitMargin") * high;
                low = Math.max(0, low - margin);
                high += margin;
            }
            double distance = value < low ? low - value : value > high ? value - high : 0;
            double scale = Math.max(high, value);
            sum += weight * Math.max(0, 1 - factor * (scale == 0 ? 0 : distance / scale));
            weights += weight;
        }
        return weights == 0 ? 0 : Math.round(sum / weights * 1000) / 1000.0;
    }

    /** The materials with a composition whose designation contains the text (spaces left out, any case) and of the standard named; whether each is in the basket. */
    private static JSONObject pmiMaterials(StandInServer.Request r) throws Exception {
        String wanted = Metals.squeeze(r.text("Designation"));
        String standard = r.text("Standard");
        Set<Integer> basket = basket(r);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject material : compositionMaterials()) {
            if ((standard.isEmpty() || Metals.standardName(material).equalsIgnoreCase(standard))
                    && Metals.squeeze(material.getString("name")).contains(wanted)) {
                found.add(attrs("Id", material.getInt("id"), "Name", material.getString("name"), "Country", Metals.country(material),
                        "Standard", Metals.standardName(material), "IsSelected", basket.contains(material.getInt("id"))));
            }
        }
        return obj("Result", obj("@TotalNumberOfRecords", String.valueOf(found.size()),
                "Materials", element("Material", StandInServer.page(found, r.integer("Page", 1), settings().getInt("pageSize")))));
    }
}

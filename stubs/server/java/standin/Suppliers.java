/*
 * Stand-in server: the Suppliers module and a metal's direct and alternative suppliers, answered from stubs/data/suppliers.json.
 *
 * Each supplier offers materials of stubs/data/materials.json in given forms; one offer is one
 * material in one form. The supplier search lists offers (by material) or suppliers (by name), 20
 * a page; a material's direct suppliers are its offers, 10 a page; its alternative suppliers are
 * its equivalents in materials.json that have offers, 10 a page. A filter value that is empty,
 * null or the "all" entry of its list filters nothing; country, type and form filters take the
 * entry's name or its id.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static standin.StandInServer.attrs;
import static standin.StandInServer.element;
import static standin.StandInServer.obj;

final class Suppliers {
    private static final int SEARCH_PAGE = 20;
    private static final int LIST_PAGE = 10;

    /** One material a supplier offers in one form. */
    private static final class Offer {
        final JSONObject supplier;
        final JSONObject material;
        final JSONObject form;
        final JSONObject data;

        Offer(JSONObject supplier, JSONObject material, JSONObject form, JSONObject data) {
            this.supplier = supplier;
            this.material = material;
            this.form = form;
            this.data = data;
        }

        String supplierName() {
            return supplier.optString("name");
        }
    }

    private Suppliers() {
    }

    static void register() {
        StandInServer.route("/tm/Suppliers/ListOfStandards", r -> {
            JSONArray out = new JSONArray();
            out.put(obj("StandardName", "--All--", "CountryStandard", "-999"));
            for (JSONObject standard : Metals.standards()) {
                out.put(obj("StandardName", standard.getString("name"), "CountryStandard", standard.getString("country") + " / " + standard.getString("name")));
            }
            return out;
        });
        StandInServer.route("/tm/Suppliers/GroupOfMaterials",
                r -> filterList(StandInServer.list(StandInServer.data("materials").getJSONArray("groups"))));
        StandInServer.route("/tm/Suppliers/Forms", r -> filterList(named("forms")));
        StandInServer.route("/tm/Suppliers/SuppliersCountry", r -> filterList(named("countries")));
        StandInServer.route("/tm/Suppliers/SuppliersType", r -> filterList(named("supplierTypes")));
        StandInServer.route("/tm/Suppliers/Search", Suppliers::search);
        StandInServer.route("/tm/DirectSuppliers/Suppliers", r -> directSuppliers(r.integer("MaterialId", 0), r.text("Country"), r.text("type"), r.text("form"), r.integer("page", 1)));
        StandInServer.route("/tm/DirectSuppliers/SearchFilters", r -> directFilters(r.integer("MaterialId", 0)));
        StandInServer.route("/tm/DirectSuppliers/SupplierDetails", r -> details(supplier(r.integer("SupplierId", 0))));
        StandInServer.route("/tm/DirectSuppliers/SupplierMaterials", r -> supplierMaterials(supplier(r.integer("SupplierId", 0)), r.integer("Page", 1)));
        StandInServer.route("/tm/AlternativeSuppliers/Suppliers", r -> alternativeSuppliers(r.integer("MaterialId", 0), r.text("Country"), r.text("form"), r.integer("page", 1)));
        StandInServer.route("/tm/AlternativeSuppliers/SearchFilters", r -> alternativeFilters());
        StandInServer.counter("DirectSuppliers", (material, subgroup) -> offersOf(material, "", "", "").size());
        StandInServer.counter("AltSuppliers", (material, subgroup) -> alternatives(Metals.material(material), "", "").size());
    }

    // ---- data ----

    private static JSONObject data() {
        return StandInServer.data("suppliers");
    }

    private static List<JSONObject> named(String list) throws JSONException {
        return StandInServer.list(data().getJSONArray(list));
    }

    private static JSONObject byId(String list, int id) throws JSONException {
        for (JSONObject item : named(list)) {
            if (item.getInt("id") == id) {
                return item;
            }
        }
        throw new IllegalArgumentException("no " + list + " entry " + id);
    }

    /** The supplier with that id, or null. */
    private static JSONObject supplier(int id) throws JSONException {
        for (JSONObject supplier : named("suppliers")) {
            if (supplier.getInt("id") == id) {
                return supplier;
            }
        }
        return null;
    }

    private static JSONObject country(JSONObject supplier) throws JSONException {
        return byId("countries", supplier.getInt("country"));
    }

    private static JSONObject type(JSONObject supplier) throws JSONException {
        return byId("supplierTypes", supplier.getInt("type"));
    }

    private static List<Offer> offers() throws JSONException {
        List<Offer> out = new ArrayList<>();
        for (JSONObject supplier : named("suppliers")) {
            for (JSONObject offer : StandInServer.list(supplier.getJSONArray("offers"))) {
                out.add(new Offer(supplier, Metals.material(offer.getInt("material")), byId("forms", offer.getInt("form")), offer));
            }
        }
        return out;
    }

    /** A material's offers that pass the country, supplier type and form filters, by supplier and form. */
    private static List<Offer> offersOf(int materialId, String country, String type, String form) throws JSONException {
        List<Offer> out = new ArrayList<>();
        for (Offer offer : offers()) {
            if (offer.material.getInt("id") == materialId && supplierMatches(offer.supplier, country, type) && matches(form, offer.form, "/0")) {
                out.add(offer);
            }
        }
        out.sort(Comparator.comparing(Offer::supplierName, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(o -> o.form.optString("name"), String.CASE_INSENSITIVE_ORDER));
        return out;
    }

    // ---- filters ----

    /** Whether a filter value filters nothing: not sent, or the "all" entry of its list. */
    private static boolean all(String value) {
        return value.isEmpty() || value.equals("0") || value.equals("0;0") || value.equals("0/0") || value.equalsIgnoreCase("All");
    }

    /** Whether the entry is the one the value names: by name, by id, or by id with the list's suffix ("60;0", "3/0"). */
    private static boolean matches(String value, JSONObject entry, String idSuffix) throws JSONException {
        if (all(value)) {
            return true;
        }
        String id = String.valueOf(entry.getInt("id"));
        return value.equalsIgnoreCase(entry.getString("name")) || value.equals(id) || value.equals(id + idSuffix);
    }

    private static boolean supplierMatches(JSONObject supplier, String country, String type) throws JSONException {
        return matches(country, country(supplier), ";0") && matches(type, type(supplier), "");
    }

    private static boolean contains(String text, String wanted) {
        return Metals.squeeze(text).contains(Metals.squeeze(wanted));
    }

    private static boolean standardNumberMatches(JSONObject material, String number) throws JSONException {
        if (number.isEmpty()) {
            return true;
        }
        for (JSONObject subgroup : StandInServer.list(material.getJSONArray("subgroups"))) {
            if (contains(subgroup.optString("standardNumber"), number)) {
                return true;
            }
        }
        return false;
    }

    // ---- the Suppliers module (basic family) ----

    /** [FILTER-LIST]: the "all" entry, then each entry by name, its id sent back as the value. */
    private static JSONArray filterList(List<JSONObject> entries) throws JSONException {
        JSONArray out = new JSONArray();
        out.put(StandInServer.filter("--All--", 0, 0, "0"));
        List<JSONObject> sorted = new ArrayList<>(entries);
        sorted.sort(Comparator.comparing(e -> e.optString("name"), String.CASE_INSENSITIVE_ORDER));
        for (JSONObject entry : sorted) {
            out.put(StandInServer.filter(entry.getString("name"), 1, entry.getInt("id"), String.valueOf(entry.getInt("id"))));
        }
        return out;
    }

    /** Tab 1: the offers that pass every input, by material, supplier and form; tab 2: the suppliers that pass name, type and country, by name. */
    private static JSONObject search(StandInServer.Request r) throws JSONException {
        String name = r.text("Name");
        String type = r.text("SupplierType");
        String country = r.text("Country");
        List<JSONObject> rows = new ArrayList<>();
        if (r.integer("tabId", 1) == 2) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject supplier : named("suppliers")) {
                if (contains(supplier.getString("name"), name) && supplierMatches(supplier, country, type)) {
                    found.add(supplier);
                }
            }
            found.sort(Comparator.comparing(s -> s.optString("name"), String.CASE_INSENSITIVE_ORDER));
            for (JSONObject supplier : found) {
                int firstMaterial = supplier.getJSONArray("offers").getJSONObject(0).getInt("material");
                rows.add(row(supplier, firstMaterial, "", "", "", "", "", 0));
            }
        } else {
            String designation = r.text("Material");
            String standard = r.text("CountryStandard");
            String number = r.text("StandardNumber");
            String group = r.text("MaterialGroup");
            String form = r.text("Form");
            List<Offer> found = new ArrayList<>();
            for (Offer offer : offers()) {
                JSONObject material = offer.material;
                if (contains(material.getString("name"), designation)
                        && (standard.isEmpty() || Metals.standardName(material).equalsIgnoreCase(standard))
                        && standardNumberMatches(material, number)
                        && contains(offer.supplierName(), name)
                        && (all(group) || group.equals(String.valueOf(material.getInt("group"))))
                        && supplierMatches(offer.supplier, country, type)
                        && matches(form, offer.form, "/0")) {
                    found.add(offer);
                }
            }
            found.sort(Comparator.comparing((Offer o) -> o.material.optString("name"), String.CASE_INSENSITIVE_ORDER)
                    .thenComparing(Offer::supplierName, String.CASE_INSENSITIVE_ORDER)
                    .thenComparing(o -> o.form.optString("name"), String.CASE_INSENSITIVE_ORDER));
            for (Offer offer : found) {
                JSONObject material = offer.material;
                rows.add(row(offer.supplier, material.getInt("id"), offer.data.getString("comment"), offer.form.getString("name"),
                        material.getString("name"), Metals.standardName(material), offer.data.getString("designation"), material.getInt("type")));
            }
        }
        int limit = data().getInt("resultLimit");
        List<JSONObject> kept = rows.subList(0, Math.min(rows.size(), limit));
        return obj("Materials", new JSONArray(StandInServer.page(kept, r.integer("Page", 1), SEARCH_PAGE)),
                "TotalRecordCount", kept.size(), "overload", rows.size() > limit);
    }

    private static JSONObject row(JSONObject supplier, int materialId, String comment, String form, String material,
                                  String standard, String designation, int materialType) throws JSONException {
        JSONObject office = supplier.getJSONObject("headOffice");
        return obj("vk_key", materialId, "supplier_id", supplier.getInt("id"), "address", office.getString("address"),
                "category", type(supplier).getString("name"), "comment", comment, "Country", country(supplier).getString("name"),
                "formDesc", form, "material", material, "standard", standard, "name", supplier.getString("name"),
                "place", office.getString("city"), "zip", office.getString("zip"), "web_site", office.getString("site"),
                "proprietary_designation", designation, "typeId", materialType);
    }

    // ---- a material's direct suppliers (@-family) ----

    private static JSONObject directSuppliers(int materialId, String country, String type, String form, int page) throws JSONException {
        List<Offer> found = offersOf(materialId, country, type, form);
        List<JSONObject> items = new ArrayList<>();
        for (Offer offer : StandInServer.page(found, page, LIST_PAGE)) {
            items.add(attrs("Comment", offer.data.getString("comment"), "Country", country(offer.supplier).getString("name"),
                    "Form", offer.form.getString("name"), "MaterialId", materialId, "Name", offer.material.getString("name"),
                    "Standard", Metals.standardName(offer.material), "Supplier", offer.supplierName(),
                    "SupplierId", offer.supplier.getInt("id"), "Type", type(offer.supplier).getString("name")));
        }
        JSONObject table = element("DirectSupplier", items).put("@TotalItemsFound", String.valueOf(found.size()));
        return obj("Result", obj("DirectSuppliers", table));
    }

    /** The countries, supplier types and forms of the material's offers, each after its "All" entry. */
    private static JSONObject directFilters(int materialId) throws JSONException {
        Map<String, JSONObject> countries = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Map<String, JSONObject> types = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Map<String, JSONObject> forms = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Offer offer : offersOf(materialId, "", "", "")) {
            JSONObject country = country(offer.supplier);
            JSONObject type = type(offer.supplier);
            countries.put(country.getString("name"), attrs("Name", country.getString("name"), "CountryId", country.getInt("id") + ";0"));
            types.put(type.getString("name"), attrs("Name", type.getString("name"), "TypeId", type.getInt("id")));
            forms.put(offer.form.getString("name"), attrs("Name", offer.form.getString("name"), "FormId", offer.form.getInt("id") + "/0"));
        }
        return obj("Result", obj("DirectSuppliersSearch", obj(
                "Countries", obj("Country", withAll(countries, attrs("Name", "All", "CountryId", "0;0"))),
                "Types", obj("Type", withAll(types, attrs("Name", "All", "TypeId", "0"))),
                "Forms", obj("Form", withAll(forms, attrs("Name", "All", "FormId", "0/0"))))));
    }

    private static JSONArray withAll(Map<String, JSONObject> entries, JSONObject all) {
        JSONArray out = new JSONArray();
        out.put(all);
        for (JSONObject entry : entries.values()) {
            out.put(entry);
        }
        return out;
    }

    /** The head office and the branch offices; an unknown supplier has no offices. */
    private static JSONObject details(JSONObject supplier) throws JSONException {
        if (supplier == null) {
            return obj("Result", obj("SupplierOffices", new JSONObject()));
        }
        JSONObject office = supplier.getJSONObject("headOffice");
        List<JSONObject> branches = new ArrayList<>();
        for (JSONObject branch : StandInServer.list(supplier.getJSONArray("branchOffices"))) {
            branches.add(attrs("Address", branch.getString("address"), "City", branch.getString("city"),
                    "Country", branch.getString("country"), "Supplier", branch.getString("name").replace("&", "&amp;")));
        }
        JSONObject head = attrs("Address", office.getString("address") + ", " + office.getString("zip") + " " + office.getString("city") + ", " + country(supplier).getString("name"),
                "Site", office.getString("site"), "Type", type(supplier).getString("name"));
        return obj("Result", obj("SupplierOffices", obj("HeadOffice", head, "BranchOffices", element("BranchOffice", branches))));
    }

    /** The materials the supplier offers, by name, each once. */
    private static JSONObject supplierMaterials(JSONObject supplier, int page) throws JSONException {
        Map<Integer, JSONObject> materials = new LinkedHashMap<>();
        if (supplier != null) {
            for (JSONObject offer : StandInServer.list(supplier.getJSONArray("offers"))) {
                materials.put(offer.getInt("material"), Metals.material(offer.getInt("material")));
            }
        }
        List<JSONObject> sorted = new ArrayList<>(materials.values());
        sorted.sort(Comparator.comparing(m -> m.optString("name"), String.CASE_INSENSITIVE_ORDER));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject material : StandInServer.page(sorted, page, LIST_PAGE)) {
            items.add(attrs("MaterialId", material.getInt("id"), "Name", material.getString("name"), "Standard", Metals.standardName(material),
                    "Supplier", supplier.getString("name"), "Type", material.getInt("type")));
        }
        JSONObject table = element("DirectSupplierMaterial", items).put("@TotalItemsFound", String.valueOf(sorted.size()));
        return obj("Result", obj("DirectSupplierMaterials", table));
    }

    // ---- a material's alternative suppliers (@-family) ----

    /** The material's equivalents, in their order, that have offers passing the country and form filters. */
    private static List<JSONObject> alternatives(JSONObject material, String country, String form) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject equivalent : StandInServer.list(material.getJSONArray("equivalents"))) {
            JSONObject other = Metals.material(equivalent.getInt("id"));
            if (!offersOf(other.getInt("id"), country, "", form).isEmpty()) {
                out.add(attrs("Name", other.getString("name"), "Country", Metals.country(other), "CategoryName", equivalent.getString("category"),
                        "MaterialId", other.getInt("id"), "Standard", Metals.standardName(other)));
            }
        }
        return out;
    }

    private static JSONObject alternativeSuppliers(int materialId, String country, String form, int page) throws JSONException {
        List<JSONObject> found = alternatives(Metals.material(materialId), country, form);
        JSONObject table = element("AlternativeSupplier", StandInServer.page(found, page, LIST_PAGE)).put("@TotalItemsFound", String.valueOf(found.size()));
        return obj("Result", obj("AlternativeSuppliers", table));
    }

    /** Every supplier country and every form of the data, each after its "All" entry. */
    private static JSONObject alternativeFilters() throws JSONException {
        Map<String, JSONObject> countries = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Map<String, JSONObject> forms = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Offer offer : offers()) {
            JSONObject country = country(offer.supplier);
            countries.put(country.getString("name"), attrs("Name", country.getString("name"), "CountryId", country.getInt("id") + ";0"));
            forms.put(offer.form.getString("name"), attrs("Name", offer.form.getString("name"), "FormId", offer.form.getInt("id") + "/0"));
        }
        return obj("Result", obj("AlternativeSuppliersFilters", obj(
                "Countries", obj("Country", withAll(countries, attrs("Name", "All", "CountryId", "0;0"))),
                "Forms", obj("Form", withAll(forms, attrs("Name", "All", "FormId", "0/0"))))));
    }
}

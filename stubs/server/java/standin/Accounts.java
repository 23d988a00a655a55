/*
 * Stand-in server: the version check, registration, login, forgotten password and logout paths.
 * Known accounts come from stubs/data/accounts.json; registration adds trial accounts for the
 * server's lifetime, one per device id. No account is ever granted PLUS, Extended Range or
 * SmartComp.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.obj;
import static standin.StandInServer.attrs;

final class Accounts {
    private static final List<JSONObject> REGISTERED = new ArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    static void register() {
        StandInServer.open("/tm/Version/CheckVersion", r -> {
            int current = StandInServer.data("accounts").getInt("currentVersion");
            return r.integer("version", 0) >= current
                    ? obj("Status", "1", "Message", "The app is up to date.")
                    : obj("Status", "0", "Message", "Version " + current + " is available.");
        });
        StandInServer.open("/tm/Registration/ListOfCountries", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject country : countries()) {
                out.put(StandInServer.filter(country.getString("name"), country.getInt("id"), country.getInt("id"), country.getString("code")));
            }
            return out;
        });
        StandInServer.open("/tm/Registration/ListOfStates", r -> {
            JSONArray out = new JSONArray();
            JSONObject country = country(r.integer("countryId", -1));
            JSONArray states = country == null ? null : country.optJSONArray("states");
            out.put(StandInServer.filter("-- select --", 0, 0, "0"));
            for (int i = 0; states != null && i < states.length(); i++) {
                out.put(StandInServer.filter(states.getString(i), country.getInt("id"), i + 1, String.valueOf(i + 1)));
            }
            return out;
        });
        StandInServer.open("/tm/Registration/Register", Accounts::registerTrial);
        StandInServer.open("/tm/login/auth", Accounts::logIn);
        StandInServer.open("/tm/login/ForgotPassword", r -> {
            String email = r.text("eMail");
            return account(email) != null
                    ? obj("Status", "1", "Message", "A new password has been sent to " + email + ".")
                    : obj("Result", obj("Status", "0", "ErrorDescriptor", "There is no account with the e-mail address " + email + "."));
        });
        StandInServer.route("/tm/login/Logout", r -> {
            StandInServer.SESSIONS.remove(r.param("sessionid"));
            return obj("Result", attrs("Status", "1"));
        });
    }

    private static List<JSONObject> countries() throws JSONException {
        return StandInServer.list(StandInServer.data("accounts").getJSONArray("countries"));
    }

    private static JSONObject country(int id) throws JSONException {
        return StandInServer.byId(countries(), id);
    }

    /** The known or registered account with that e-mail address, or null. */
    static synchronized JSONObject account(String email) throws JSONException {
        List<JSONObject> all = StandInServer.list(StandInServer.data("accounts").getJSONArray("accounts"));
        all.addAll(REGISTERED);
        for (JSONObject account : all) {
            if (account.getString("email").equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private static Object logIn(StandInServer.Request r) throws Exception {
        JSONObject body = new JSONObject(r.body.isEmpty() ? "{}" : r.body);
        JSONObject account = account(body.optString("username"));
        String password = StandInServer.decode(body.optString("password"));
        if (account == null || !account.getString("password").equals(password)) {
            return obj("status", "2", "message", "Wrong user name or password.");
        }
        return obj("Result", attrs("SessionId", StandInServer.newSession(account.getString("email")), "Status", "1")
                .put("Type", attrs("CanSeePlus", false, "CanSeeExtendedRange", false, "CanSeeSmartComp", false))
                .put("UserInfo", attrs("UserCredentials", account.getString("name"),
                        "ExpirationDate", account.getString("expirationDate"), "Status", account.getInt("status"))));
    }

    private static synchronized Object registerTrial(StandInServer.Request r) throws Exception {
        JSONObject country = country(r.integer("country", 0));
        String email = r.text("eMail");
        String device = r.text("imei");
        List<String> missing = new ArrayList<>();
        for (String field : new String[]{"firstName", "lastName", "eMail", "company", "city", "phone"}) {
            if (r.text(field).isEmpty()) {
                missing.add(field);
            }
        }
        String error = null;
        if (country == null || country.getInt("id") == 0) {
            error = "Please select a country.";
        } else if (!missing.isEmpty()) {
            error = "Missing fields: " + String.join(", ", missing) + ".";
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[a-zA-Z]{2,}")) {
            error = "The e-mail address is not valid.";
        } else if (country.has("states") && !contains(country.getJSONArray("states"), r.text("state"))) {
            error = "Please select a state or province.";
        } else if (account(email) != null) {
            error = "An account with the e-mail address " + email + " already exists.";
        } else {
            for (JSONObject account : REGISTERED) {
                if (account.getString("device").equals(device)) {
                    error = "You can create only one free account using this device.";
                }
            }
        }
        if (error != null) {
            return obj("Result", obj("Status", "0", "ErrorDescriptor", error));
        }
        String password = password();
        int accesses = StandInServer.data("accounts").getInt("trialAccesses");
        REGISTERED.add(obj("email", email, "password", password, "device", device,
                "name", r.text("firstName") + " " + r.text("lastName"), "expirationDate", "0#" + accesses, "status", 2));
        return obj("Result", obj("Status", "1", "Message", password));
    }

    private static boolean contains(JSONArray values, String value) throws Exception {
        for (int i = 0; i < values.length(); i++) {
            if (values.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String password() {
        String letters = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            out.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return out.toString();
    }
}

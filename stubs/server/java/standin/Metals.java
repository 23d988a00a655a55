/*
 * Stand-in server: the metals module's paths, answered from stubs/data/materials.json.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.attrs;
import static standin.StandInServer.obj;

final class Metals {
    private Metals() {
    }

    static void register() {
        StandInServer.route("/tm/Global/ListOfStandards", r -> {
            List<JSONObject> out = new ArrayList<>();
            out.add(attrs("Id", -999, "Name", "--All--"));
            for (JSONObject standard : standards()) {
                out.add(attrs("Id", standard.getInt("id"), "Name", standard.getString("name")));
            }
            return obj("Result", obj("Standards", obj("Standard", new org.json.JSONArray(out))));
        });
    }

    static List<JSONObject> standards() throws JSONException {
        return StandInServer.list(StandInServer.data("materials").getJSONArray("standards"));
    }
}

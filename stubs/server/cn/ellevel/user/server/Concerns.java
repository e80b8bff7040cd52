/*
 * The backend stand-in's follow calls (myConcern): a signed-in user's followed funds (type "1") and fund plans
 * (type "2"), kept on the user as "concerns" entries {type, code}. The watchlist's list calls come with the
 * my-tab jobs.
 */
package cn.ellevel.user.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

final class Concerns {

    private Concerns() {
    }

    static void register(BackendStandIn s) {
        s.on("POST", "myConcern/addConcern", c -> {
            ArrayNode concerns = s.user(c).withArray("concerns");
            if (indexOf(concerns, c) >= 0) throw new BackendStandIn.Refusal("1", "已关注");
            concerns.addObject().put("type", c.param("type")).put("code", c.param("code"));
            return true;
        });
        s.on("POST", "myConcern/cancelConcernByUserId", c -> {
            ArrayNode concerns = s.user(c).withArray("concerns");
            int i = indexOf(concerns, c);
            if (i < 0) throw new BackendStandIn.Refusal("1", "未关注");
            concerns.remove(i);
            return true;
        });
    }

    /** Whether the user of a call (signed in or not) follows the code under the type. */
    static boolean follows(BackendStandIn s, BackendStandIn.Call c, String type, String code) {
        String mobile = c.token() == null ? null : s.tokens.get(c.token());
        if (mobile == null) return false;
        for (JsonNode n : s.users.get(mobile).withArray("concerns")) {
            if (n.get("type").asText().equals(type) && n.get("code").asText().equals(code)) return true;
        }
        return false;
    }

    private static int indexOf(ArrayNode concerns, BackendStandIn.Call c) {
        for (int i = 0; i < concerns.size(); i++) {
            JsonNode n = concerns.get(i);
            if (n.get("type").asText().equals(c.param("type")) && n.get("code").asText().equals(c.param("code"))) return i;
        }
        return -1;
    }
}

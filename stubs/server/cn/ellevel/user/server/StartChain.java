/*
 * The backend stand-in's calls of the start chain and of the home and private tabs (see BackendStandIn), with the
 * pictures they name (the seed's "images"), drawn as plain placeholders.
 */
package cn.ellevel.user.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class StartChain {

    private StartChain() {
    }

    static void register(BackendStandIn s) {
        s.on("GET", "app/resouces/loading", c -> s.seed.get("initData"));
        s.on("POST", "skinBtn/getSkinBtn", c -> {
            ObjectNode skin = s.seed.get("skin").deepCopy();
            long now = System.currentTimeMillis();
            boolean live = skin.get("startTime").asLong() <= now && now <= skin.get("endTime").asLong();
            skin.put("status", live ? "1" : "0");
            return skin;
        });
        s.on("GET", "fundapp/app/verInfo/4", c -> {
            ObjectNode latest = s.seed.get("version").deepCopy();
            latest.put("link", s.baseUrl() + latest.get("link").asText());
            return latest;
        });
        s.on("GET", "fundapp/app/htmlUrl", c -> {
            JsonNode url = s.seed.get("htmlUrls").get(c.param("param"));
            if (url == null) throw new BackendStandIn.Refusal("1", "没有该页面");
            return url.asText();
        });
        s.on("POST", "fundapp/app/device/start", c -> {
            String device = c.param("deviceNumber");
            boolean first = s.startedDevices.putIfAbsent(device, true) == null;
            return first;
        });
        s.on("GET", "fundapp/operation_ad/check", c -> {
            List<JsonNode> live = new ArrayList<>();
            for (JsonNode ad : s.list("ads")) if (ad.get("enabled").asBoolean()) live.add(check(s, ad));
            live.sort(Comparator.comparing(a -> a.get("priority").asText()));
            return live;
        });
        s.on("GET", "fundapp/operation_ad/info", c -> {
            for (JsonNode ad : s.list("ads")) if (ad.get("id").asText().equals(c.param("adId"))) return ad(s, ad);
            throw new BackendStandIn.Refusal("1", "广告不存在");
        });
        s.on("POST", "fundapp/operation_ad/report/data", c -> {
            synchronized (s.reports) {
                s.reports.add(report(s, "ad", c));
            }
            for (JsonNode ad : s.list("ads")) if (ad.get("id").asText().equals(c.param("adId"))) return ad(s, ad);
            throw new BackendStandIn.Refusal("1", "广告不存在");
        });
        s.on("GET", "fundapp/push_msg/guidewin", c -> s.seed.get("guideWindow"));
        s.on("POST", "fundapp/push_msg/guideWin/action_data", c -> {
            synchronized (s.reports) {
                s.reports.add(report(s, "guideWinAction", c));
            }
            return true;
        });
        s.on("POST", "fundapp/push_msg/guideWin/permession_data", c -> {
            synchronized (s.reports) {
                s.reports.add(report(s, "guideWinPermission", c));
            }
            return true;
        });
        s.on("GET", "fundapp/push_msg/message/unread", c -> {
            int unread = 0;
            for (JsonNode m : s.list("messages")) {
                boolean mine = m.get("userName").isNull() || m.get("userName").asText().equals(c.param("userName"));
                if (mine && !m.get("read").asBoolean()) unread++;
            }
            return unread;
        });
        s.on("GET", "fundapp/home/banner", c -> banners(s, "home"));
        s.on("GET", "fundapp/privatefund/banner", c -> banners(s, "private"));
        s.on("GET", "fundapp/home/publicFeatured", c -> {
            for (JsonNode f : s.list("funds")) if (f.path("featured").asBoolean()) return publicItem(f);
            throw new BackendStandIn.Refusal("1", "暂无精选基金");
        });
        s.on("GET", "fundapp/home/privateFeatured", c -> privateFunds(s, c, true));
        s.on("GET", "fundapp/privatefund/list", c -> privateFunds(s, c, false));
        s.on("GET", "fundapp/home/news", c -> {
            List<JsonNode> news = new ArrayList<>();
            s.list("news").forEach(news::add);
            news.sort(Comparator.comparingLong((JsonNode n) -> n.get("publishDate").asLong()).reversed());
            return news.subList(0, Math.min(3, news.size()));
        });
        s.on("POST", "user/refreshAuthInfo", s::loginInfo);
        s.seed.get("images").fields().forEachRemaining(e -> s.on("GET", "images/" + e.getKey(), c -> png(e.getValue())));
    }

    private static ObjectNode check(BackendStandIn s, JsonNode ad) {
        ObjectNode out = s.json.createObjectNode();
        for (String k : new String[]{"id", "location", "adType", "priority"}) out.set(k, ad.get(k));
        return out;
    }

    private static ObjectNode ad(BackendStandIn s, JsonNode ad) {
        ObjectNode out = ad.deepCopy();
        out.put("adImage", s.urls(ad.get("adImage").asText()));
        out.remove("enabled");
        out.remove("priority");
        return out;
    }

    private static ObjectNode report(BackendStandIn s, String kind, BackendStandIn.Call c) {
        ObjectNode r = c.body != null && c.body.isObject() ? (ObjectNode) c.body.deepCopy() : s.json.createObjectNode();
        c.params.forEach(r::put);
        r.put("kind", kind);
        return r;
    }

    private static List<JsonNode> banners(BackendStandIn s, String place) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode b : s.list("banners")) {
            if (!b.get("place").asText().equals(place)) continue;
            ObjectNode copy = b.deepCopy();
            copy.remove("place");
            copy.put("image", s.urls(b.get("image").asText()));
            out.add(copy);
        }
        return out;
    }

    private static ObjectNode publicItem(JsonNode f) {
        ObjectNode out = f.deepCopy();
        for (String k : new String[]{"featured", "managerCode", "category", "navHistory", "tags"}) out.remove(k);
        return out;
    }

    /** Private funds show to everyone; their figures only to a signed-in user who confirmed being a qualified investor. */
    private static ArrayNode privateFunds(BackendStandIn s, BackendStandIn.Call c, boolean featuredOnly) {
        boolean visible = c.token() != null && s.tokens.containsKey(c.token()) && s.user(c).path("qualified").asBoolean();
        ArrayNode out = s.json.createArrayNode();
        for (JsonNode p : s.list("privateFunds")) {
            if (featuredOnly && !p.path("featured").asBoolean()) continue;
            ObjectNode copy = p.deepCopy();
            copy.remove("featured");
            copy.put("recommendIcon", s.urls(p.get("recommendIcon").asText()));
            copy.put("isVisible", visible);
            if (!visible) copy.put("performanceBenchmark", 0.0);
            out.add(copy);
        }
        return out;
    }

    /** A placeholder picture of the seed's size and colour: one solid rounded rectangle on a clear ground, as PNG. */
    private static byte[] png(JsonNode spec) throws IOException {
        int w = spec.get("width").asInt(), h = spec.get("height").asInt(), r = Math.min(w, h) / 4;
        int argb = 0xFF000000 | Integer.parseInt(spec.get("color").asText().substring(1), 16);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx = Math.max(0, Math.max(r - x, x - (w - 1 - r))), dy = Math.max(0, Math.max(r - y, y - (h - 1 - r)));
                if (dx * dx + dy * dy <= r * r) img.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}

/*
 * The backend stand-in's fund lists, rankings and search (see BackendStandIn): the category lists, the fund types,
 * the star and increase rankings, the hot tags and their funds, the fund search and the manager ranking. A listed
 * fund is the seed's fund with its "fundFigures" entry (lists, star, hot tags, returns by period); its attention
 * counts the users who follow it.
 */
package cn.ellevel.user.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class FundLists {

    private static final Map<String, String> PERIODS = Map.of("D1", "日涨幅", "D7", "近7日", "D14", "近14日",
            "D30", "近1月", "D90", "近3月", "D365", "近1年", "DYEAR", "今年以来");

    /** The seed's order. */
    private static final Comparator<ObjectNode> KEEP = (a, b) -> 0;

    private FundLists() {
    }

    static void register(BackendStandIn s) {
        s.on("GET", "fund/list", c -> category(s, c));
        s.on("POST", "fund/list", c -> category(s, c));
        s.on("POST", "fund/queryFundTypeList", c -> {
            ArrayNode types = s.json.createArrayNode();
            List<String> seen = new ArrayList<>();
            for (JsonNode f : sorted(s, f -> true, Comparator.comparing(f -> f.get("fundType").asText()))) {
                if (seen.contains(f.get("fundType").asText())) continue;
                seen.add(f.get("fundType").asText());
                types.addObject().put("fundType", f.get("fundType").asText()).put("fundTypeName", f.get("fundTypeName").asText());
            }
            return types;
        });
        s.on("POST", "fund/list/star", c -> page(s, c, sorted(s, ofType(c.param("fundType")),
                Comparator.comparing((ObjectNode f) -> f.path("fundStar").asInt()).reversed())));
        s.on("POST", "fund/list/increase", c -> {
            String type = c.param("fundType");
            String period = c.param("profitType") != null ? c.param("profitType") : "2".equals(type) ? "D7" : "D1";
            if (!PERIODS.containsKey(period)) throw new BackendStandIn.Refusal("1", "不支持的收益类型");
            Comparator<ObjectNode> byReturn = Comparator.comparingDouble(f -> f.get("profitValue").asDouble());
            List<ObjectNode> funds = sorted(s, ofType(type), KEEP);
            for (ObjectNode f : funds) {
                f.put("profitType", period).put("profitName", PERIODS.get(period));
                f.put("profitValue", figures(s, f).path("returns").path(period).asText());
            }
            funds.sort("asc".equals(c.param("sortFlag")) ? byReturn : byReturn.reversed());
            return page(s, c, funds);
        });
        s.on("GET", "fund/queryHotLableList", c -> {
            List<JsonNode> tags = new ArrayList<>();
            for (JsonNode t : s.list("hotTags")) if (!tagged(s, t.get("hotTag").asText()).isEmpty()) tags.add(t);
            return tags;
        });
        s.on("POST", "fund/queryFundDetailPageListByTag", c -> page(s, c, tagged(s, c.param("code"))));
        s.on("POST", "fund/queryFund", c -> {
            String input = c.param("input") == null ? "" : c.param("input").trim();
            return page(s, c, sorted(s, f -> f.get("fundCode").asText().contains(input)
                    || f.get("fundName").asText().contains(input), KEEP));
        });
        s.on("GET", "fund/manager", c -> {
            String key = Map.of("02", "experiencetime", "03", "totalReport", "04", "averageReport")
                    .getOrDefault(c.param("category"), "dtPoint");
            Comparator<JsonNode> order = Comparator.comparingDouble(m -> m.get(key).asDouble());
            List<JsonNode> source = new ArrayList<>();
            s.list("fundManagers").forEach(source::add);
            source.sort("asc".equals(c.param("sortFlag")) ? order : order.reversed());
            List<ObjectNode> managers = new ArrayList<>();
            for (JsonNode m : source) {
                ObjectNode manager = m.deepCopy();
                manager.remove("totalReport");
                String name = m.get("managerName").asText();
                manager.set("fundList", s.json.valueToTree(sorted(s, f -> f.get("fundManager").asText().equals(name), KEEP)));
                managers.add(manager);
            }
            return page(s, c, managers);
        });
    }

    /** A category's funds (fund/list): in the hot list (3) the most followed come first. */
    private static List<ObjectNode> category(BackendStandIn s, BackendStandIn.Call c) {
        String category = c.param("category");
        Comparator<ObjectNode> order = "3".equals(category)
                ? Comparator.comparing((ObjectNode f) -> f.get("fundAttention").asInt()).reversed() : KEEP;
        return sorted(s, f -> contains(figures(s, f).path("lists"), category), order);
    }

    private static List<ObjectNode> tagged(BackendStandIn s, String tag) {
        return sorted(s, f -> contains(figures(s, f).path("hotTags"), tag), Comparator.comparing(f -> f.get("fundCode").asText()));
    }

    private static Predicate<ObjectNode> ofType(String type) {
        return f -> type == null || "-1".equals(type) || type.equals(f.get("fundType").asText());
    }

    /** The seed's funds as list items, those that pass, in the given order. */
    private static List<ObjectNode> sorted(BackendStandIn s, Predicate<ObjectNode> keep, Comparator<ObjectNode> order) {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode f : s.list("funds")) {
            ObjectNode item = f.deepCopy();
            JsonNode figures = figures(s, item);
            for (String k : new String[]{"featured", "managerCode", "category", "navHistory", "tags"}) item.remove(k);
            for (String k : new String[]{"fundStar", "wenjiFlag", "fundDesc", "tagList"}) if (figures.has(k)) item.set(k, figures.get(k));
            int followers = 0;
            for (ObjectNode user : s.users.values()) {
                for (JsonNode n : user.withArray("concerns")) {
                    if (n.get("type").asText().equals("1") && n.get("code").asText().equals(item.get("fundCode").asText())) followers++;
                }
            }
            item.put("fundAttention", f.path("fundAttention").asInt() + followers);
            if (keep.test(item)) out.add(item);
        }
        out.sort(order);
        return out;
    }

    private static JsonNode figures(BackendStandIn s, JsonNode fund) {
        return s.seed.path("fundFigures").path(fund.get("fundCode").asText());
    }

    private static boolean contains(JsonNode array, String value) {
        for (JsonNode v : array) if (v.asText().equals(value)) return true;
        return false;
    }

    private static ObjectNode page(BackendStandIn s, BackendStandIn.Call c, List<? extends JsonNode> all) {
        return page(s, c.param("pageIndex"), c.param("pageSize"), all);
    }

    /** One page of a list (PageBean), pages counted from 1. */
    static ObjectNode page(BackendStandIn s, String pageIndex, String pageSize, List<? extends JsonNode> all) {
        int index = pageIndex == null ? 1 : Math.max(1, Integer.parseInt(pageIndex));
        int size = pageSize == null ? 10 : Integer.parseInt(pageSize);
        int pages = (all.size() + size - 1) / size;
        ArrayNode items = s.json.createArrayNode();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) items.add(all.get(i));
        ObjectNode page = items.objectNode();
        page.put("totalNumber", all.size()).put("totalPage", pages).put("pageSize", size);
        page.set("items", items);
        page.put("currentIndex", index).put("hasNext", index < pages);
        return page;
    }
}

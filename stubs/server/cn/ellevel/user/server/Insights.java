/*
 * The backend stand-in's information and fund diagnosis calls (see BackendStandIn): the news columns of the
 * information page (fundapp/news/list), the strategy information by type (strategy/information/list) and the
 * Wenji report of a fund (fund/wenjiResult), built from the fund and its "wenjiReports" entry.
 */
package cn.ellevel.user.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Insights {

    private static final String[] PARTS = {"fundPerformance", "fundAbility", "fundStyle", "fundStability", "fundDirector"};
    private static final String[] NAMES = {"业绩", "投资能力", "风格", "风格稳定度", "基金经理"};

    private Insights() {
    }

    static void register(BackendStandIn s) {
        // type 0 is the hot column (the chosen news), 1 and 2 the fund and private columns
        s.on("GET", "fundapp/news/list", c -> {
            int type = Integer.parseInt(c.param("type"));
            List<JsonNode> news = new ArrayList<>();
            for (JsonNode n : s.list("news")) {
                boolean in = type == 0 ? n.get("choiceness").asInt() == 1 : n.path("column").asInt() == type;
                if (in && n.get("status").asInt() == 1) news.add(n);
            }
            news.sort(Comparator.comparingLong((JsonNode n) -> n.get("publishDate").asLong()).reversed());
            ObjectNode page = FundLists.page(s, c.param("pageNum"), c.param("pageSize"), news);
            ObjectNode out = s.json.createObjectNode();
            out.set("data", page.get("items"));
            out.put("currentPage", page.get("currentIndex").asInt()).put("totalCount", news.size());
            return out;
        });
        s.on("POST", "strategy/information/list", c -> {
            List<JsonNode> items = new ArrayList<>();
            for (JsonNode i : s.list("strategyInformation")) {
                boolean second = c.param("typeSecond") == null || c.param("typeSecond").equals(i.get("typeSecond").asText());
                if (i.get("typeFirst").asText().equals(c.param("typeFirst")) && second) items.add(i);
            }
            items.sort(Comparator.comparingLong((JsonNode i) -> i.get("publishTime").asLong()).reversed());
            return FundLists.page(s, c.param("pageIndex"), c.param("pageSize"), items);
        });
        s.on("POST", "fund/wenjiResult", c -> {
            JsonNode fund = null;
            for (JsonNode f : s.list("funds")) if (f.get("fundCode").asText().equals(c.param("fundCode"))) fund = f;
            JsonNode report = s.seed.path("wenjiReports").path(String.valueOf(c.param("fundCode")));
            if (fund == null) throw new BackendStandIn.Refusal("1", "基金不存在");
            if (report.isMissingNode()) throw new BackendStandIn.Refusal("1", "该基金暂不支持诊断");
            ObjectNode result = report.deepCopy();
            result.remove(List.of("percents", "establishmentDate", "fundNewestSize", "fundNewestSizeDate", "profitValueSinceEstablish"));
            ObjectNode base = result.putObject("fundDetailBaseInfoDTO");
            for (String k : new String[]{"fundCode", "fundName", "fundNameAbbr", "fundType", "fundTypeName"}) base.set(k, fund.get(k));
            base.set("fundManagerName", fund.get("fundManager"));
            for (String k : new String[]{"establishmentDate", "fundNewestSize", "fundNewestSizeDate", "profitValueSinceEstablish"}) base.set(k, report.get(k));
            base.put("profitValueThisYear", s.seed.path("fundFigures").path(fund.get("fundCode").asText()).path("returns").path("DYEAR").asText());
            for (int i = 0; i < PARTS.length; i++) {
                int percent = report.get("percents").get(PARTS[i]).asInt();
                String level = percent >= 80 ? "优秀" : percent >= 60 ? "良好" : "一般";
                result.put(PARTS[i] + "Percent", String.valueOf(percent));
                result.put(PARTS[i] + "Result", level);
                result.put(PARTS[i] + "Describe", fund.get("fundNameAbbr").asText() + "的" + NAMES[i] + "得分" + percent
                        + "，超过同类" + percent + "%的基金，表现" + level + "。");
            }
            return result;
        });
    }
}

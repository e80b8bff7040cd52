/*
 * The backend stand-in's fund-detail calls (see BackendStandIn): the detail page, its fee, trade dates, net-value
 * charts and history, performance ranks, company, notices, dividends, fee tables and fund managers. Figures come from
 * the seed's "funds" and "fundDetails" (net values on the "navDates"); returns and ranks are worked out from them.
 */
package cn.ellevel.user.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class FundDetails {

    private FundDetails() {
    }

    /** The periods of the charts and rank lists: days back from the latest net value (DD: since the first). */
    private static final String[] PERIODS = {"D7", "D30", "D90", "D180", "D365", "DYEAR", "DD"};

    static void register(BackendStandIn s) {
        s.on("POST", "fund/detail", c -> detail(s, c));
        s.on("POST", "fund/rate", c -> {
            JsonNode rate = details(s, fund(s, c.param("fundCode"))).get("rate");
            // A fund without a purchase fee has no rate: the detail page then says it is free of charge.
            if (rate == null) return null;
            ObjectNode out = rate.deepCopy();
            out.put("fundCode", c.param("fundCode"));
            return out;
        });
        s.on("POST", "trade/queryTradeDateInfo", c -> tradeDates(s, c.param("fundCode")));
        s.on("GET", "fund/nav", c -> nav(s, fund(s, c.param("fundCode")), c.param("dateType")));
        s.on("GET", "fund/accIncome", c -> accIncome(s, fund(s, c.param("fundCode")), c.param("dateType")));
        s.on("POST", "fund/fundNavHistory", c -> millionIncome(s, fund(s, c.param("fundCode")), c.param("dateType")));
        s.on("GET", "fund/history", c -> {
            JsonNode f = fund(s, c.param("fundCode"));
            List<ObjectNode> rows = new ArrayList<>();
            for (int i = dates(s).size() - 1; i >= 0; i--) rows.add(historyRow(s, f, i));
            return page(s, rows, c);
        });
        s.on("GET", "fund/increaserank", c -> {
            JsonNode f = fund(s, c.param("fundCode"));
            ArrayNode out = s.json.createArrayNode();
            for (String p : PERIODS) {
                int[] rank = rank(s, f, p);
                ObjectNode r = out.addObject();
                r.put("dateType", p);
                r.put("increase", pct(increase(s, f, p)));
                r.put("ranking", rank[0]);
                r.put("count", rank[1]);
                r.put("rank", pct(rank[1] == 1 ? 0 : 100.0 * (rank[1] - rank[0]) / (rank[1] - 1)));
            }
            return out;
        });
        s.on("POST", "fund/ranktrend", c -> rankTrend(s, fund(s, c.param("fundCode")), c.param("dateType")));
        s.on("GET", "fund/queryFundCompany", c -> company(s, fund(s, c.param("fundCode"))));
        s.on("GET", "fund/queryFundNoticeList", c -> {
            List<ObjectNode> rows = new ArrayList<>();
            for (JsonNode n : s.list("fundNotices")) {
                if (!n.get("fundCode").asText().equals(c.param("fundCode"))) continue;
                ObjectNode row = n.deepCopy();
                row.remove("fundCode");
                rows.add(row);
            }
            rows.sort((a, b) -> b.get("noticeDate").asText().compareTo(a.get("noticeDate").asText()));
            return page(s, rows, c);
        });
        s.on("GET", "fund/share", c -> {
            ObjectNode d = details(s, fund(s, c.param("fundCode")));
            ObjectNode out = s.json.createObjectNode();
            out.set("shareList", d.withArray("dividends"));
            out.set("shareSplitList", d.withArray("splits"));
            return out;
        });
        s.on("GET", "fund/queryFundFeeRates", c -> feeRates(s, fund(s, c.param("fundCode"))));
        s.on("GET", "fund/manager/detail", c -> {
            JsonNode m = manager(s, c.param("managerCode"));
            if (m == null) throw new BackendStandIn.Refusal("1", "基金经理不存在");
            ObjectNode out = m.deepCopy();
            ArrayNode funds = out.putArray("fundList");
            for (JsonNode f : s.list("funds")) {
                if (!managesFund(s, f, m)) continue;
                ObjectNode row = funds.addObject();
                for (String k : new String[]{"fundCode", "fundName", "fundNameAbbr", "fundType", "fundTypeName"}) row.set(k, f.get(k));
                row.put("FundYearIncomerate", pct(increase(s, f, "D365")));
                row.put("fundDate", f.get("navDate").asText());
            }
            return out;
        });
    }

    static JsonNode fund(BackendStandIn s, String code) {
        for (JsonNode f : s.list("funds")) if (f.get("fundCode").asText().equals(code)) return f;
        throw new BackendStandIn.Refusal("1", "基金不存在");
    }

    private static ObjectNode details(BackendStandIn s, JsonNode f) {
        return (ObjectNode) s.seed.get("fundDetails").get(f.get("fundCode").asText());
    }

    private static JsonNode dates(BackendStandIn s) {
        return s.seed.get("navDates");
    }

    private static boolean isMoney(JsonNode f) {
        return "2".equals(f.get("fundType").asText());
    }

    private static JsonNode manager(BackendStandIn s, String code) {
        for (JsonNode m : s.list("fundManagers")) if (m.get("managerCode").asText().equals(code)) return m;
        return null;
    }

    private static boolean managesFund(BackendStandIn s, JsonNode f, JsonNode m) {
        for (JsonNode code : details(s, f).withArray("managers")) if (code.asText().equals(m.get("managerCode").asText())) return true;
        return false;
    }

    private static ObjectNode detail(BackendStandIn s, BackendStandIn.Call c) {
        JsonNode f = fund(s, c.param("fundCode"));
        ObjectNode d = details(s, f);
        ObjectNode base = s.json.createObjectNode();
        for (String k : new String[]{"fundCode", "fundName", "fundNameAbbr", "fundType", "fundTypeName", "fundRiskLevel", "navDate", "profitName"}) {
            base.put(k, f.get(k).asText());
        }
        base.put("nav", String.format(Locale.ROOT, "%.4f", f.get("nav").asDouble()));
        base.put("profitValue", f.get("profitValue").asText());
        d.fields().forEachRemaining(e -> {
            if (e.getValue().isValueNode()) base.put(e.getKey(), e.getValue().asText());
        });
        JsonNode company = company(s, f);
        base.put("fundManagerCode", company.get("fundManagerCode").asText());
        base.put("fundManagerName", company.get("fundManagerName").asText());
        if (isMoney(f)) base.put("millionIncome", d.get("millionIncome").get(dates(s).size() - 1).asText());
        base.set("tagList", d.withArray("tags"));
        base.put("isFavorite", Concerns.follows(s, c, "1", f.get("fundCode").asText()) ? "1" : "0");
        ArrayNode directors = base.putArray("fundDirectorList");
        for (JsonNode code : d.withArray("managers")) directors.add(manager(s, code.asText()).deepCopy());

        ObjectNode out = s.json.createObjectNode();
        out.set("fundDetailBaseInfoDTO", base);
        if (d.has("ability")) out.set("fundAbilityDTO", ((ObjectNode) d.get("ability").deepCopy()).put("fundCode", f.get("fundCode").asText()));
        if (d.has("style")) out.set("fundStyleDTO", d.get("style"));
        ObjectNode config = out.putObject("fundConfigResultDTO");
        config.put("endDate", d.path("assetsEndDate").asText(""));
        config.set("assetConfigList", d.withArray("assets"));
        config.set("bondList", d.withArray("bonds"));
        config.set("stockHoldList", d.withArray("stocks"));
        ObjectNode perf = out.putObject("fundPerformance");
        perf.put("fundCode", f.get("fundCode").asText());
        perf.put("rrinsingleyear", pct(increase(s, f, "D365")));
        perf.put("rrinsixmonth", pct(increase(s, f, "D180")));
        perf.put("rrsincestart", pct(increase(s, f, "DD")));
        return out;
    }

    /** Applied today, confirmed the next trade day, earning from the one after: weekends skipped. */
    private static ArrayNode tradeDates(BackendStandIn s, String code) {
        fund(s, code);
        ArrayNode out = s.json.createArrayNode();
        LocalDate day = tradeDay(LocalDate.now());
        String[][] steps = {{"申请日", "T日15:00前提交"}, {"确认份额", "T+1日确认份额"}, {"查看收益", "T+2日查看收益"}};
        for (String[] step : steps) {
            out.addObject().put("dateType", step[0]).put("desc", step[1] + " " + day).put("date", day.toString());
            day = tradeDay(day.plusDays(1));
        }
        return out;
    }

    private static LocalDate tradeDay(LocalDate d) {
        while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) d = d.plusDays(1);
        return d;
    }

    /** The index of the first net value inside the period. */
    private static int start(BackendStandIn s, String period) {
        JsonNode dates = dates(s);
        int last = dates.size() - 1;
        if (period == null || "DD".equals(period)) return 0;
        LocalDate end = LocalDate.parse(dates.get(last).asText());
        LocalDate from = "DYEAR".equals(period) ? end.withDayOfYear(1) : end.minusDays(Integer.parseInt(period.substring(1)));
        for (int i = 0; i < last; i++) if (!LocalDate.parse(dates.get(i).asText()).isBefore(from)) return i;
        return last;
    }

    private static double value(BackendStandIn s, JsonNode f, int i) {
        ObjectNode d = details(s, f);
        return isMoney(f) ? d.get("millionIncome").get(i).asDouble() : d.get("nav").get(i).asDouble();
    }

    /** The period's return in percent: unit net values, or a money fund's summed income per 10000. */
    private static double increase(BackendStandIn s, JsonNode f, String period) {
        int from = start(s, period);
        int last = dates(s).size() - 1;
        if (isMoney(f)) {
            double sum = 0;
            for (int i = from + 1; i <= last; i++) sum += value(s, f, i);
            return sum / 100;
        }
        return (value(s, f, last) / value(s, f, from) - 1) * 100;
    }

    /** 同类: money funds rank among money funds, the others among each other. {ranking, count} */
    private static int[] rank(BackendStandIn s, JsonNode f, String period) {
        double mine = increase(s, f, period);
        int ranking = 1, count = 0;
        for (JsonNode other : s.list("funds")) {
            if (isMoney(other) != isMoney(f)) continue;
            count++;
            if (increase(s, other, period) > mine) ranking++;
        }
        return new int[]{ranking, count};
    }

    private static double average(BackendStandIn s, JsonNode f, String period) {
        double sum = 0;
        int n = 0;
        for (JsonNode other : s.list("funds")) {
            if (isMoney(other) != isMoney(f)) continue;
            sum += increase(s, other, period);
            n++;
        }
        return sum / n;
    }

    private static String pct(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String shortTime(String date) {
        return date.substring(5);
    }

    private static ObjectNode nav(BackendStandIn s, JsonNode f, String period) {
        ObjectNode d = details(s, f);
        ObjectNode out = s.json.createObjectNode();
        ArrayNode list = out.putArray("navList");
        int from = start(s, period);
        for (int i = from; i < dates(s).size(); i++) {
            String date = dates(s).get(i).asText();
            ObjectNode row = list.addObject().put("date", date).put("shortTime", shortTime(date));
            if (isMoney(f)) {
                row.put("nav", "1.0000").put("yield", d.get("yield").get(i).asText());
            } else {
                double nav = d.get("nav").get(i).asDouble();
                row.put("nav", String.format(Locale.ROOT, "%.4f", nav));
                if (i > 0) row.put("growthRate", pct((nav / d.get("nav").get(i - 1).asDouble() - 1) * 100));
            }
        }
        int[] rank = rank(s, f, period);
        out.put("endDate", dates(s).get(dates(s).size() - 1).asText());
        out.put("increase", pct(increase(s, f, period)));
        out.put("average", pct(average(s, f, period)));
        out.put("rank", String.valueOf(rank[0]));
        out.put("rankNum", String.valueOf(rank[1]));
        return out;
    }

    private static ObjectNode accIncome(BackendStandIn s, JsonNode f, String period) {
        ObjectNode out = s.json.createObjectNode();
        ArrayNode list = out.putArray("accIncomeList");
        int from = start(s, period);
        JsonNode hs = s.seed.get("hs300");
        for (int i = from; i < dates(s).size(); i++) {
            String date = dates(s).get(i).asText();
            list.addObject().put("date", date).put("shortTime", shortTime(date))
                    .put("yield", String.format(Locale.ROOT, "%.4f", value(s, f, i) / value(s, f, from) - 1))
                    .put("hs300nav", String.format(Locale.ROOT, "%.4f", hs.get(i).asDouble() / hs.get(from).asDouble() - 1));
        }
        out.put("endDate", dates(s).get(dates(s).size() - 1).asText());
        return out;
    }

    private static ObjectNode millionIncome(BackendStandIn s, JsonNode f, String period) {
        ObjectNode out = s.json.createObjectNode();
        ArrayNode list = out.putArray("fundNavHistoryResultDTOV2List");
        int from = start(s, period);
        for (int i = from; i < dates(s).size(); i++) {
            ObjectNode row = historyRow(s, f, i);
            row.put("shortTime", shortTime(row.get("date").asText()));
            list.add(row);
        }
        int[] rank = rank(s, f, period);
        ObjectNode r = out.putObject("fundPerformanceRankResult");
        r.put("dateType", dates(s).get(dates(s).size() - 1).asText());
        r.put("increase", pct(increase(s, f, period)));
        r.put("ranking", String.valueOf(rank[0]));
        r.put("count", String.valueOf(rank[1]));
        r.put("rank", pct(average(s, f, period)));
        out.put("totalNumber", list.size());
        return out;
    }

    /** One net value of the history: unit and accumulated value and the day's growth, or a money fund's income. */
    private static ObjectNode historyRow(BackendStandIn s, JsonNode f, int i) {
        ObjectNode d = details(s, f);
        ObjectNode row = s.json.createObjectNode().put("date", dates(s).get(i).asText());
        if (isMoney(f)) {
            row.put("unitNv", "1.0000");
            row.put("millionIncome", d.get("millionIncome").get(i).asText());
            row.put("yield", d.get("yield").get(i).asText());
        } else {
            double nav = d.get("nav").get(i).asDouble();
            row.put("unitNv", String.format(Locale.ROOT, "%.4f", nav));
            row.put("accumulateNav", String.format(Locale.ROOT, "%.4f", nav + d.get("accNavPlus").asDouble()));
            row.put("nvDailyGrowthRate", i == 0 ? "0.00" : pct((nav / d.get("nav").get(i - 1).asDouble() - 1) * 100));
        }
        return row;
    }

    /** The fund's rank among its peers at each net value of the period, by the return from the period's start. */
    private static ObjectNode rankTrend(BackendStandIn s, JsonNode f, String period) {
        ObjectNode out = s.json.createObjectNode();
        ArrayNode list = out.putArray("list");
        int from = start(s, period);
        int count = rank(s, f, period)[1];
        for (int i = from; i < dates(s).size(); i++) {
            double mine = value(s, f, i) / value(s, f, from);
            int ranking = 1;
            for (JsonNode other : s.list("funds")) {
                if (isMoney(other) == isMoney(f) && value(s, other, i) / value(s, other, from) > mine) ranking++;
            }
            String date = dates(s).get(i).asText();
            list.addObject().put("ranking", String.valueOf(ranking)).put("count", String.valueOf(count))
                    .put("createTime", date).put("shortTime", shortTime(date));
        }
        int[] rank = rank(s, f, period);
        out.put("dateType", period);
        out.put("increase", pct(increase(s, f, period)));
        out.put("ranking", String.valueOf(rank[0]));
        out.put("count", String.valueOf(rank[1]));
        out.put("rank", pct(rank[1] == 1 ? 0 : 100.0 * (rank[1] - rank[0]) / (rank[1] - 1)));
        return out;
    }

    /** The fund's company, its funds and managers, ranked among the companies by the size it manages. */
    private static ObjectNode company(BackendStandIn s, JsonNode f) {
        String code = details(s, f).get("companyCode").asText();
        ObjectNode out = null;
        int ranking = 1;
        for (JsonNode co : s.list("fundCompanies")) {
            if (co.get("fundManagerCode").asText().equals(code)) out = co.deepCopy();
        }
        for (JsonNode co : s.list("fundCompanies")) {
            if (co.get("managerSize").asDouble() > out.get("managerSize").asDouble()) ranking++;
        }
        out.put("managerRanking", String.valueOf(ranking));
        out.put("managerRankingTotal", String.valueOf(s.list("fundCompanies").size()));
        out.put("profitName", "近一年");
        ArrayNode funds = out.putArray("manageFundList");
        List<String> managers = new ArrayList<>();
        for (JsonNode other : s.list("funds")) {
            ObjectNode d = details(s, other);
            if (!d.get("companyCode").asText().equals(code)) continue;
            d.withArray("managers").forEach(m -> {
                if (!managers.contains(m.asText())) managers.add(m.asText());
            });
            funds.addObject().put("fundCode", other.get("fundCode").asText()).put("fundNameAbbr", other.get("fundNameAbbr").asText())
                    .put("fundType", other.get("fundType").asText()).put("fundDate", other.get("navDate").asText())
                    .put("profitValue", pct(increase(s, other, "D365")));
        }
        out.put("directorNum", String.valueOf(managers.size()));
        return out;
    }

    /** The fee tables: the buy fee of fund/rate for each amount band, the sell fee falling with the holding days. */
    private static ObjectNode feeRates(BackendStandIn s, JsonNode f) {
        ObjectNode d = details(s, f);
        JsonNode rate = d.path("rate");
        ObjectNode out = s.json.createObjectNode();
        ArrayNode allot = out.putArray("allotList");
        String[] bands = {"0≤金额<100万", "100万≤金额<500万", "金额≥500万"};
        double base = rate.path("commRate1").asDouble();
        for (int i = 0; i < bands.length; i++) {
            double r = base / (i + 1);
            allot.addObject().put("key", bands[i]).put("commType1", "0").put("commRate1", String.valueOf(r)).put("commRate1Str", pct(r * 100) + "%")
                    .put("discountRate", String.valueOf(r * rate.path("discount").asDouble()));
        }
        out.set("subscribeList", allot.deepCopy());
        ArrayNode redeem = out.putArray("redeemList");
        redeem.addObject().put("key", "持有<7天").put("commType1", "0").put("commRate1", "0.015").put("commRate1Str", "1.50%");
        redeem.addObject().put("key", "持有≥7天").put("commType1", "0").put("commRate1", "0").put("commRate1Str", "0.00%");
        out.put("minAllot", d.get("minAllot").asText());
        out.put("minFixAllot", d.get("minFixAllot").asText());
        out.put("minRedemptionvol", "1");
        out.put("minAccountbalance", "1");
        return out;
    }

    private static ObjectNode page(BackendStandIn s, List<ObjectNode> rows, BackendStandIn.Call c) {
        int index = Math.max(1, Integer.parseInt(c.param("pageIndex") == null ? "1" : c.param("pageIndex")));
        int size = Integer.parseInt(c.param("pageSize") == null ? "10" : c.param("pageSize"));
        ObjectNode out = s.json.createObjectNode();
        ArrayNode items = out.putArray("items");
        for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) items.add(rows.get(i));
        out.put("currentIndex", index);
        out.put("pageSize", size);
        out.put("totalNumber", rows.size());
        out.put("totalPage", (rows.size() + size - 1) / size);
        out.put("hasNext", index * size < rows.size());
        return out;
    }
}

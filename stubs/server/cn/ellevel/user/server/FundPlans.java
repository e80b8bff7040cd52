/*
 * The backend stand-in's fund-plan calls (fundPlan/*, see BackendStandIn): a plan's detail, profit trend, net
 * values and adjustments worked out from the seed's "fundPlans", its minimum buy for a chosen split, the cards
 * to pay with, and the purchase, which splits the amount across the plan's funds and writes one order and one
 * holding per fund on the user.
 */
package cn.ellevel.user.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FundPlans {

    private FundPlans() {
    }

    static void register(BackendStandIn s) {
        s.on("POST", "fundPlan/queryFundPlandetail", c -> detail(s, c, plan(s, c.param("planCode"))));
        s.on("GET", "fundPlan/queryFundGroupProfitTrend", c -> trend(s, plan(s, c.param("planCode")), c.param("dateType")));
        s.on("GET", "fundPlan/queryFundGroupNavHistoryList", c -> navPage(s, plan(s, c.param("planCode")),
                Integer.parseInt(c.param("pageIndex")), Integer.parseInt(c.param("pageSize"))));
        s.on("GET", "fundPlan/queryFundGroupAdjustHis", c -> adjustments(s, plan(s, c.param("planCode"))));
        s.on("POST", "fundPlan/getMinBuyAmount", c -> {
            ObjectNode out = s.json.createObjectNode();
            out.put("lowestMoney", lowest(s, split(c.param("plan"))).toPlainString());
            return out;
        });
        s.on("POST", "fundPlan/init", c -> {
            plan(s, c.param("planCode"));
            return account(s, c).withArray("cards");
        });
        s.on("POST", "fundPlan/groupFundTradeAllot", c -> buy(s, c));
    }

    static JsonNode plan(BackendStandIn s, String code) {
        for (JsonNode p : s.list("fundPlans")) if (p.get("planCode").asText().equals(code)) return p;
        throw new BackendStandIn.Refusal("1", "组合不存在");
    }

    static JsonNode fund(BackendStandIn s, String code) {
        for (JsonNode f : s.list("funds")) if (f.get("fundCode").asText().equals(code)) return f;
        throw new BackendStandIn.Refusal("1", "基金不存在: " + code);
    }

    /** The signed-in user whose account is open, or the refusal that asks to open one. */
    static ObjectNode account(BackendStandIn s, BackendStandIn.Call c) {
        ObjectNode user = s.user(c);
        if (!user.hasNonNull("clientId")) throw new BackendStandIn.Refusal("-10001", "请先开户");
        return user;
    }

    private static ObjectNode detail(BackendStandIn s, BackendStandIn.Call c, JsonNode p) {
        ObjectNode out = s.json.createObjectNode();
        for (String k : new String[]{"planCode", "planName", "planTitle", "planManagerImg", "planType", "planTypeName",
                "planDesc", "adaptToTheCrowd", "owner", "createDate", "type"}) out.set(k, p.get(k));
        List<LocalDate> dates = navDates(p);
        ArrayNode navs = (ArrayNode) p.get("navs");
        int last = navs.size() - 1;
        out.put("nav", navs.get(last).decimalValue().setScale(4, RoundingMode.HALF_UP).toPlainString());
        out.put("navDate", dates.get(last).toString());
        out.put("nvDailyGrowthRate", percent(navs.get(last - 1).decimalValue(), navs.get(last).decimalValue()));
        out.put("profitValue", percent(navs.get(0).decimalValue(), navs.get(last).decimalValue()));
        out.put("runTime", String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(p.get("createDate").asText()), dates.get(last))));
        JsonNode adjusts = p.get("adjustments");
        out.put("newestAdjustDate", adjusts.get(adjusts.size() - 1).get("adjustDate").asText());
        out.put("isFavorite", Concerns.follows(s, c, "2", p.get("planCode").asText()) ? "1" : "0");
        int buyers = p.get("attendNum").asInt();
        for (ObjectNode u : s.users.values()) {
            for (JsonNode o : u.withArray("orders")) {
                if (p.get("planCode").asText().equals(o.path("planCode").asText())) {
                    buyers++;
                    break;
                }
            }
        }
        out.put("attendNum", String.valueOf(buyers));
        ArrayNode details = out.putArray("planDetailList");
        Map<String, ObjectNode> byType = new LinkedHashMap<>();
        List<String[]> chosen = new ArrayList<>();
        for (JsonNode pf : p.get("funds")) {
            JsonNode f = fund(s, pf.get("fundCode").asText());
            ObjectNode d = details.addObject();
            d.put("fundCode", f.get("fundCode").asText());
            d.put("fundName", f.get("fundName").asText());
            d.put("fundType", f.get("fundType").asText());
            d.put("fundTypeName", f.get("fundTypeName").asText());
            d.put("shareClass", pf.get("shareClass").asText());
            d.put("ratio", pf.get("ratio").asInt());
            ArrayNode rates = d.putArray("fundFeeRateGmList");
            rates.addObject().put("lowAmt", 0).put("highAmt", 1000000).put("commType1", "0")
                    .put("commRate1", pf.get("feeRate").decimalValue()).put("discountRate", pf.get("discountRate").decimalValue());
            rates.addObject().put("lowAmt", 1000000).put("highAmt", 1000000).put("commType1", "1")
                    .put("commRate1", 1000).put("discountRate", 1000);
            ObjectNode type = byType.computeIfAbsent(f.get("fundType").asText(), t -> s.json.createObjectNode()
                    .put("fundType", t).put("fundTypeName", f.get("fundTypeName").asText()).put("ratio", 0));
            type.put("ratio", type.get("ratio").asInt() + pf.get("ratio").asInt());
            chosen.add(new String[]{f.get("fundCode").asText(), pf.get("ratio").asText()});
        }
        ArrayNode ratios = out.putArray("fundRatioList");
        for (ObjectNode t : byType.values()) ratios.add(t.put("ratio", t.get("ratio").asText()));
        out.put("amount", lowest(s, chosen).toPlainString());
        return out;
    }

    /** The plan's return and its benchmark's over the range, in percent from the range's first day. */
    private static ObjectNode trend(BackendStandIn s, JsonNode p, String dateType) {
        List<LocalDate> dates = navDates(p);
        int last = dates.size() - 1;
        LocalDate from = "DD".equals(dateType) || dateType == null ? dates.get(0)
                : dates.get(last).minusDays(Long.parseLong(dateType.substring(1)));
        int first = 0;
        while (dates.get(first).isBefore(from)) first++;
        ObjectNode out = s.json.createObjectNode();
        out.put("endDate", dates.get(last).toString());
        ArrayNode list = out.putArray("navList");
        for (int i = first; i <= last; i++) {
            list.addObject().put("date", dates.get(i).toString())
                    .put("shortDate", dates.get(i).format(DateTimeFormatter.ofPattern("MM-dd")))
                    .put("planProfitValue", percent(p.get("navs").get(first).decimalValue(), p.get("navs").get(i).decimalValue()))
                    .put("busComparisonBenchmark", percent(p.get("benchmarks").get(first).decimalValue(), p.get("benchmarks").get(i).decimalValue()));
        }
        return out;
    }

    /** Net values newest first, a page at a time (pages start at 1). */
    private static ObjectNode navPage(BackendStandIn s, JsonNode p, int index, int size) {
        List<LocalDate> dates = navDates(p);
        JsonNode navs = p.get("navs");
        int total = dates.size();
        ObjectNode out = s.json.createObjectNode();
        ArrayNode items = out.putArray("items");
        for (int i = total - 1 - (index - 1) * size; i >= 0 && i > total - 1 - index * size; i--) {
            ObjectNode row = items.addObject();
            row.put("date", dates.get(i).toString());
            row.put("unitNv", navs.get(i).decimalValue().setScale(4, RoundingMode.HALF_UP).toPlainString());
            row.put("accumulateNav", row.get("unitNv").asText());
            if (i > 0) row.put("nvDailyGrowthRate", percent(navs.get(i - 1).decimalValue(), navs.get(i).decimalValue()));
        }
        out.put("totalNumber", total);
        out.put("pageSize", size);
        out.put("totalPage", (total + size - 1) / size);
        out.put("currentIndex", index);
        out.put("hasNext", index * size < total);
        return out;
    }

    private static ArrayNode adjustments(BackendStandIn s, JsonNode p) {
        ArrayNode out = s.json.createArrayNode();
        for (JsonNode a : p.get("adjustments")) {
            ObjectNode his = out.insertObject(0);
            his.put("adjustDate", a.get("adjustDate").asText());
            his.put("adjustDesc", a.get("adjustDesc").asText());
            ArrayNode changes = his.putArray("planDetailList");
            for (JsonNode ch : a.get("changes")) {
                JsonNode f = fund(s, ch.get("fundCode").asText());
                changes.addObject().put("fundCode", f.get("fundCode").asText()).put("fundName", f.get("fundName").asText())
                        .put("fundType", f.get("fundType").asText()).put("fundTypeName", f.get("fundTypeName").asText())
                        .put("oldRatio", ch.get("oldRatio").asText()).put("newRatio", ch.get("newRatio").asText());
            }
        }
        return out;
    }

    /** The app's split string "code,type,ratio,shareClass;..." as {code, ratio} pairs. */
    private static List<String[]> split(String plan) {
        List<String[]> out = new ArrayList<>();
        if (plan == null || plan.isEmpty()) throw new BackendStandIn.Refusal("1", "请选择基金");
        for (String part : plan.split(";")) {
            String[] f = part.split(",");
            out.add(new String[]{f[0], f[2]});
        }
        return out;
    }

    /** The least amount at which every chosen fund gets at least its own minimum purchase. */
    private static BigDecimal lowest(BackendStandIn s, List<String[]> chosen) {
        int sum = 0;
        BigDecimal lowest = BigDecimal.ZERO;
        for (String[] f : chosen) {
            int ratio = Integer.parseInt(f[1]);
            sum += ratio;
            BigDecimal min = new BigDecimal(s.seed.get("planFundMinimums").get(fund(s, f[0]).get("fundCode").asText()).asText());
            BigDecimal need = min.multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(ratio), 0, RoundingMode.CEILING);
            if (need.compareTo(lowest) > 0) lowest = need;
        }
        if (sum != 100) throw new BackendStandIn.Refusal("1", "剩余可分配比例不为0");
        return lowest;
    }

    private static ObjectNode buy(BackendStandIn s, BackendStandIn.Call c) {
        JsonNode p = plan(s, c.param("planCode"));
        ObjectNode user = account(s, c);
        s.checkTradePassword(user, c.param("tradePassword"));
        JsonNode card = null;
        for (JsonNode k : user.withArray("cards")) if (k.path("tradeAcco").asText().equals(c.param("tradeAcc"))) card = k;
        if (card == null) throw new BackendStandIn.Refusal("1", "银行卡不存在");
        List<String[]> chosen = split(c.param("plan"));
        BigDecimal total = new BigDecimal(c.param("totalAmount"));
        BigDecimal lowest = lowest(s, chosen);
        if (total.compareTo(lowest) < 0) throw new BackendStandIn.Refusal("1", "购买金额不得低于" + lowest + "元");
        if (card.has("limitAmountSingle") && total.compareTo(dec(card.get("limitAmountSingle"))) > 0) {
            throw new BackendStandIn.Refusal("1", "超过银行卡单笔限额");
        }
        LocalDateTime now = LocalDateTime.now();
        String time = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        LocalDate confirm = now.toLocalDate().plusDays(1);
        while (confirm.getDayOfWeek() == DayOfWeek.SATURDAY || confirm.getDayOfWeek() == DayOfWeek.SUNDAY) confirm = confirm.plusDays(1);
        ObjectNode out = s.json.createObjectNode();
        ArrayNode list = out.putArray("orderList");
        out.putArray("adList");
        BigDecimal left = total;
        ArrayNode orders = user.withArray("orders");
        for (int i = 0; i < chosen.size(); i++) {
            JsonNode f = fund(s, chosen.get(i)[0]);
            BigDecimal part = i == chosen.size() - 1 ? left
                    : total.multiply(new BigDecimal(chosen.get(i)[1])).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            left = left.subtract(part);
            String orderNo = "ZH" + System.currentTimeMillis() + orders.size();
            orders.addObject().put("orderNo", orderNo).put("fundCode", f.get("fundCode").asText())
                    .put("fundName", f.get("fundName").asText()).put("tradeType", "ZI").put("amount", part)
                    .put("status", "1").put("applyDate", time).put("planCode", p.get("planCode").asText())
                    .put("tradeAcco", card.path("tradeAcco").asText()).put("bankName", card.path("bankName").asText());
            hold(s, user, f, part);
            list.addObject().put("clientId", user.get("clientId").asText()).put("fundCode", f.get("fundCode").asText())
                    .put("fundName", f.get("fundName").asText()).put("amount", part.toPlainString()).put("allotNo", orderNo)
                    .put("transactionTime", time).put("createTime", time).put("transConfirmDate", confirm.toString())
                    .put("tradeFlag", "1").put("tradeFlagName", "组合买入").put("orderStatus", "1")
                    .put("bankName", card.path("bankName").asText()).put("bankNo", tail(card.path("bankAccount").asText()));
        }
        return out;
    }

    /** Adds a bought amount to the user's holding of the fund, its shares at the fund's net value. */
    static void hold(BackendStandIn s, ObjectNode user, JsonNode f, BigDecimal amount) {
        ArrayNode holdings = user.withArray("holdings");
        ObjectNode h = null;
        for (JsonNode x : holdings) if (x.get("fundCode").asText().equals(f.get("fundCode").asText())) h = (ObjectNode) x;
        if (h == null) {
            h = holdings.addObject().put("fundCode", f.get("fundCode").asText()).put("fundName", f.get("fundName").asText())
                    .put("fundType", f.get("fundType").asText()).put("shares", 0).put("cost", 0);
        }
        BigDecimal shares = amount.divide(dec(f.get("nav")), 2, RoundingMode.DOWN);
        h.put("shares", dec(h.get("shares")).add(shares).doubleValue());
        h.put("cost", dec(h.get("cost")).add(amount).doubleValue());
    }

    /** An amount for a BigDecimal field of the app, as text: a decimal node would go out stripped (500 as 5E+2). */
    static TextNode num(BigDecimal v) {
        return TextNode.valueOf(v.toPlainString());
    }

    /** An amount kept as a number or as text. */
    static BigDecimal dec(JsonNode n) {
        return new BigDecimal(n.asText());
    }

    private static String tail(String account) {
        return account.length() > 4 ? account.substring(account.length() - 4) : account;
    }

    /** The plan's net-value dates: one a weekday from its first date. */
    private static List<LocalDate> navDates(JsonNode p) {
        List<LocalDate> out = new ArrayList<>();
        LocalDate d = LocalDate.parse(p.get("navStart").asText());
        while (out.size() < p.get("navs").size()) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) out.add(d);
            d = d.plusDays(1);
        }
        return out;
    }

    private static String percent(BigDecimal from, BigDecimal to) {
        return to.subtract(from).multiply(BigDecimal.valueOf(100)).divide(from, 2, RoundingMode.HALF_UP).toPlainString();
    }
}

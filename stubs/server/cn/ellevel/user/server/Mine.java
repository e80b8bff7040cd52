/*
 * The backend stand-in's my-tab calls (see BackendStandIn): the asset summary, positions and one holding's detail
 * (from the user's "holdings" valued at the funds' net values), trade records and cancelling an open order (the
 * user's "orders"), pending events ("todos"), the watchlist lists ("concerns"), the my-tab ads, the certificate
 * state and logout.
 */
package cn.ellevel.user.server;

import cn.ellevel.user.server.BackendStandIn.Call;
import cn.ellevel.user.server.BackendStandIn.Refusal;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Mine {

    /** The app's trade flags: the name of each and the code its holding detail lists it under. */
    private static final Map<String, String[]> FLAGS = Map.of(
            "O", new String[]{"认购", "020"}, "I", new String[]{"申购", "022"}, "ZI", new String[]{"组合申购", "022"},
            "H", new String[]{"定投", "039"}, "R", new String[]{"赎回", "024"}, "V", new String[]{"转换", "036"});
    private static final Map<String, String> STATES = Map.of("1", "处理中", "8", "成功", "7", "失败", "5", "已撤单");

    private Mine() {
    }

    static void register(BackendStandIn s) {
        s.on("POST", "asset/queryUserAsset", c -> {
            ObjectNode user = s.user(c);
            BigDecimal gm = BigDecimal.ZERO, wallet = BigDecimal.ZERO, cost = BigDecimal.ZERO;
            for (JsonNode h : user.withArray("holdings")) {
                if (isWallet(s, h)) wallet = wallet.add(worth(s, h));
                else gm = gm.add(worth(s, h));
                cost = cost.add(h.path("cost").decimalValue());
            }
            BigDecimal total = gm.add(wallet);
            ObjectNode out = s.json.createObjectNode().put("totalWorthValue", total.toPlainString())
                    .put("gmAsset", gm.toPlainString()).put("tjbAsset", wallet.toPlainString())
                    .put("totalAccuIncome", total.subtract(cost).toPlainString()).put("totalDayIncome", "0.00")
                    .put("userInvestmentPlanNum", String.valueOf(user.withArray("plans").size()));
            JsonNode walletFund = fund(s, s.seed.path("wallet").path("fundCode").asText());
            if (walletFund != null) out.put("yield", walletFund.path("profitValue").asText());
            out.set("todoList", user.withArray("todos"));
            return out;
        });
        s.on("POST", "asset/queryUserGMAsset", c -> {
            ObjectNode user = s.user(c);
            ArrayNode list = s.json.createArrayNode();
            BigDecimal total = BigDecimal.ZERO, income = BigDecimal.ZERO, waiting = BigDecimal.ZERO;
            for (JsonNode h : user.withArray("holdings")) {
                if (isWallet(s, h)) continue;
                JsonNode f = fund(s, h.get("fundCode").asText());
                BigDecimal worth = worth(s, h), gain = worth.subtract(h.path("cost").decimalValue());
                String shares = h.get("shares").decimalValue().toPlainString();
                total = total.add(worth);
                income = income.add(gain);
                int open = 0;
                for (JsonNode o : user.withArray("orders")) {
                    if (!o.path("fundCode").asText().equals(h.get("fundCode").asText()) || !"1".equals(o.path("status").asText())) continue;
                    open++;
                    if (!"R".equals(o.path("tradeType").asText())) waiting = waiting.add(o.path("amount").decimalValue());
                }
                list.addObject().put("fundCode", h.get("fundCode").asText()).put("fundName", h.get("fundName").asText())
                        .put("fundNameAbbr", f == null ? h.get("fundName").asText() : f.path("fundNameAbbr").asText())
                        .put("availBalance", shares).put("totalBalance", shares)
                        .put("worthValue", worth.toPlainString()).put("accumulateIncome", gain.toPlainString())
                        .put("todayIncome", "0.00").put("notConfirmCount", open);
            }
            ObjectNode out = s.json.createObjectNode().put("totalWorthValue", total).put("totalAccumulateIncome", income)
                    .put("totalDayIncome", BigDecimal.ZERO).put("totalWaitWorthValue", waiting);
            out.set("gMAssetSumList", list);
            return out;
        });
        s.on("POST", "asset/queryAssetGMDetail", c -> {
            ObjectNode user = s.user(c);
            String code = c.param("fundCode");
            JsonNode h = null;
            for (JsonNode x : user.withArray("holdings")) if (x.get("fundCode").asText().equals(code)) h = x;
            JsonNode f = fund(s, code);
            if (h == null || f == null) throw new Refusal("1", "您未持有该基金");
            BigDecimal worth = worth(s, h), cost = h.path("cost").decimalValue(), gain = worth.subtract(cost);
            String shares = h.get("shares").decimalValue().toPlainString();
            ObjectNode top = s.json.createObjectNode().put("fundCode", code).put("fundNameAbbr", f.path("fundNameAbbr").asText())
                    .put("fundType", f.path("fundType").asText()).put("fundTypeName", f.path("fundTypeName").asText())
                    .put("fundRiskLevel", f.path("fundRiskLevel").asText().replace("R", "")).put("nav", f.path("nav").decimalValue())
                    .put("navDate", f.path("navDate").asText()).put("worthValue", worth).put("applicationAmount", cost)
                    .put("availBalance", shares).put("totalBalance", shares)
                    .put("accumulateIncome", gain).put("opsitionGainAndLoss", gain).put("todayIncome", BigDecimal.ZERO)
                    .put("opsitionGainAndLossRate", cost.signum() == 0 ? BigDecimal.ZERO : gain.multiply(BigDecimal.valueOf(100)).divide(cost, 2, RoundingMode.HALF_UP))
                    .put("clientId", user.path("clientId").asText()).put("accountId", h.path("accountId").asText())
                    .put("fundStatus", s.seed.path("fundDetails").path(code).path("fundStatus").asText()).put("showFixAllot", "1").put("minFixAllot", 10).put("showConvert", "1").put("minConvert", 1);
            ArrayNode orders = s.json.createArrayNode();
            for (JsonNode o : newestFirst(user)) {
                if (!o.path("fundCode").asText().equals(code)) continue;
                String[] flag = FLAGS.getOrDefault(o.path("tradeType").asText(), new String[]{"", ""});
                String date = o.path("applyDate").asText();
                ObjectNode row = orders.addObject();
                if (o.has("bankAccount")) row.put("accountId", o.get("bankAccount").asText());
                row.put("tradeFlag", flag[1]).put("tradeFlagName", flag[0])
                        .put("applicationAmount", o.path("amount").decimalValue()).put("applicationVol", o.path("shares").decimalValue())
                        .put("orderDate", date.length() >= 10 ? date.substring(0, 10) : date).put("createTime", date)
                        .put("creatTimeHHmmss", date.length() > 11 ? date.substring(11) : "")
                        .put("orderStatus", o.path("status").asText()).put("orderStatusName", STATES.get(o.path("status").asText()))
                        .put("bankName", o.path("bankName").asText());
            }
            ObjectNode out = s.json.createObjectNode();
            out.set("gmAsset", top);
            out.set("orderGmList", orders);
            return out;
        });
        s.on("POST", "trade/queryTransactionSummary", c -> {
            ObjectNode user = s.user(c);
            LocalDateTime now = LocalDateTime.now();
            List<ObjectNode> hits = new ArrayList<>();
            for (JsonNode o : newestFirst(user)) {
                String type = o.path("tradeType").asText();
                String product = o.hasNonNull("planCode") ? "2" : isWallet(s, o) ? "3" : "1";
                String status = o.path("status").asText();
                boolean cancelled = "5".equals(status);
                if (!empty(c.param("tradeType")) && !(c.param("tradeType").equals(type) || "C".equals(c.param("tradeType")) && cancelled)) continue;
                if (!empty(c.param("productType")) && !c.param("productType").equals(product)) continue;
                if (!empty(c.param("status")) && !c.param("status").equals(status)) continue;
                if (!empty(c.param("dateType")) && date(o).isBefore(now.minusMonths(Long.parseLong(c.param("dateType"))))) continue;
                hits.add(record(s, o));
            }
            return page(s, hits, c);
        });
        s.on("POST", "trade/undo", c -> {
            ObjectNode user = s.user(c);
            s.checkTradePassword(user, c.param("tradePwd"));
            for (JsonNode o : user.withArray("orders")) {
                if (!o.path("orderNo").asText().equals(c.param("orderNo"))) continue;
                if (!"1".equals(o.path("status").asText())) throw new Refusal("1", "该订单不可撤销");
                undo(s, user, (ObjectNode) o);
                return true;
            }
            throw new Refusal("1", "订单不存在");
        });
        s.on("POST", "user/eventTodo", c -> {
            ObjectNode user = s.user(c);
            s.checkTradePassword(user, c.param("password"));
            ArrayNode todos = user.withArray("todos");
            for (int i = 0; i < todos.size(); i++) {
                String no = todos.get(i).path("no").asText();
                if (!no.equals(c.param("todoSerialNo"))) continue;
                todos.remove(i);
                // Stopping a pending event cancels the order that waits on it.
                if ("1".equals(c.param("doType"))) {
                    for (JsonNode o : user.withArray("orders")) {
                        if (o.path("orderNo").asText().equals(no) && "1".equals(o.path("status").asText())) undo(s, user, (ObjectNode) o);
                    }
                }
                return true;
            }
            throw new Refusal("1", "待办事项不存在");
        });
        s.on("POST", "myConcern/listFund", c -> {
            List<ObjectNode> items = new ArrayList<>();
            for (JsonNode n : s.user(c).withArray("concerns")) {
                JsonNode f = "1".equals(n.get("type").asText()) ? fund(s, n.get("code").asText()) : null;
                if (f == null) continue;
                items.add(s.json.createObjectNode().put("myConcernId", items.size() + 1).put("fundCode", f.get("fundCode").asText())
                        .put("fundName", f.path("fundName").asText()).put("fundType", f.path("fundType").asText())
                        .put("fundTypeName", f.path("fundTypeName").asText()).put("nav", f.path("nav").decimalValue())
                        .put("fundIncome", f.path("nav").decimalValue()).put("profitName", f.path("profitName").asText())
                        .put("profitvalue", f.path("profitValue").decimalValue()));
            }
            return page(s, items, c);
        });
        s.on("POST", "myConcern/listFundPlan", c -> {
            List<ObjectNode> items = new ArrayList<>();
            for (JsonNode n : s.user(c).withArray("concerns")) {
                if (!"2".equals(n.get("type").asText())) continue;
                for (JsonNode p : s.seed.path("fundPlans")) {
                    if (!p.get("planCode").asText().equals(n.get("code").asText())) continue;
                    ObjectNode item = s.json.createObjectNode().put("myConcernId", items.size() + 1)
                            .put("fundPlanCode", p.get("planCode").asText()).put("fundPlanName", p.path("planName").asText())
                            .put("fundTypeName", p.path("planTypeName").asText()).put("owner", p.path("owner").asText())
                            .put("planDesc", p.path("planDesc").asText())
                            .put("createDate", LocalDate.parse(p.path("createDate").asText()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli())
                            .put("attendNum", p.path("attendNum").asInt());
                    for (String k : new String[]{"nav", "startIncomeRate"}) if (p.has(k)) item.set(k, p.get(k));
                    items.add(item);
                }
            }
            return page(s, items, c);
        });
        s.on("GET", "home/adContent", c -> {
            long now = System.currentTimeMillis();
            ObjectNode out = s.json.createObjectNode();
            for (String place : String.valueOf(c.param("items")).split(",")) {
                List<JsonNode> live = new ArrayList<>();
                for (JsonNode a : s.seed.path("adContents").path(place)) {
                    if (a.path("startTime").asLong() <= now && now <= a.path("endTime").asLong(Long.MAX_VALUE)) live.add(a);
                }
                live.sort(Comparator.comparingInt(a -> a.path("sort").asInt()));
                out.putArray(place).addAll(live);
            }
            return out;
        });
        s.on("POST", "v311/user/getCert", c -> {
            ObjectNode user = s.user(c);
            ObjectNode out = s.json.createObjectNode().put("status", user.path("certStatus").asInt(user.hasNonNull("clientId") ? 5 : 1));
            if (user.hasNonNull("idCard")) out.put("certNo", user.get("hideIdCard").asText());
            return out.put("certValidDate", user.path("certValidDate").asText(null));
        });
        s.on("GET", "download/app.apk", c -> {
            synchronized (s.reports) {
                s.reports.add(s.json.createObjectNode().put("kind", "apkDownload"));
            }
            return ("APK " + s.seed.get("version").get("version").asText()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        });
        s.on("POST", "user/logout", c -> {
            s.user(c);
            s.tokens.remove(c.token());
            return true;
        });
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    static JsonNode fund(BackendStandIn s, String code) {
        for (JsonNode f : s.list("funds")) if (f.get("fundCode").asText().equals(code)) return f;
        return null;
    }

    private static boolean isWallet(BackendStandIn s, JsonNode holdingOrOrder) {
        return holdingOrOrder.path("fundCode").asText().equals(s.seed.path("wallet").path("fundCode").asText());
    }

    private static BigDecimal worth(BackendStandIn s, JsonNode h) {
        JsonNode f = fund(s, h.get("fundCode").asText());
        BigDecimal nav = f == null ? BigDecimal.ONE : f.path("nav").decimalValue();
        return h.path("shares").decimalValue().multiply(nav).setScale(2, RoundingMode.HALF_UP);
    }

    private static List<JsonNode> newestFirst(ObjectNode user) {
        List<JsonNode> orders = new ArrayList<>();
        user.withArray("orders").forEach(orders::add);
        orders.sort(Comparator.comparing(Mine::date).reversed());
        return orders;
    }

    private static LocalDateTime date(JsonNode o) {
        return LocalDateTime.parse(o.path("applyDate").asText(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** An order as a trade record: open orders can be cancelled. */
    private static ObjectNode record(BackendStandIn s, JsonNode o) {
        String type = o.path("tradeType").asText(), status = o.path("status").asText(), date = o.path("applyDate").asText();
        JsonNode f = fund(s, o.path("fundCode").asText());
        ObjectNode r = s.json.createObjectNode().put("orderNo", o.path("orderNo").asText()).put("fundCode", o.path("fundCode").asText())
                .put("fundNameAbbr", f == null ? o.path("fundName").asText() : f.path("fundNameAbbr").asText())
                .put("tradeFlag", type).put("tradeFlagName", FLAGS.getOrDefault(type, new String[]{type})[0])
                .put("applicationAmount", o.path("amount").decimalValue()).put("applicationVol", o.path("shares").decimalValue())
                .put("currentState", status).put("currentStateName", STATES.get(status)).put("orderStatus", status)
                .put("isCancel", "1".equals(status) ? "1" : "0").put("transactionTime", date).put("createTime", date)
                .put("createMonth", date.substring(0, 7)).put("transactionMonth", date.substring(0, 7))
                .put("bankName", o.path("bankName").asText());
        if (o.has("undoTime")) r.put("undoTime", o.get("undoTime").asText());
        return r;
    }

    /** Cancels an open order and puts its holding back as it was before the order. */
    private static void undo(BackendStandIn s, ObjectNode user, ObjectNode o) {
        BigDecimal shares = o.path("shares").decimalValue(), amount = o.path("amount").decimalValue();
        boolean sale = Arrays.asList("R", "V").contains(o.path("tradeType").asText());
        ArrayNode holdings = user.withArray("holdings");
        ObjectNode h = null;
        for (JsonNode x : holdings) if (x.get("fundCode").asText().equals(o.path("fundCode").asText())) h = (ObjectNode) x;
        if (h == null && sale) {
            h = holdings.addObject().put("fundCode", o.path("fundCode").asText()).put("fundName", o.path("fundName").asText())
                    .put("fundType", o.path("fundType").asText()).put("shares", BigDecimal.ZERO).put("cost", BigDecimal.ZERO);
        }
        if (h != null) {
            h.put("shares", h.path("shares").decimalValue().add(sale ? shares : shares.negate()));
            h.put("cost", h.path("cost").decimalValue().add(sale ? amount : amount.negate()).max(BigDecimal.ZERO));
            if (h.get("shares").decimalValue().signum() <= 0) {
                for (int i = 0; i < holdings.size(); i++) if (holdings.get(i) == h) holdings.remove(i);
            }
        }
        o.put("status", "5").put("undoTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
    }

    /** One page of items as the app's PageBean, pageIndex counting from 1. */
    static ObjectNode page(BackendStandIn s, List<? extends JsonNode> items, Call c) {
        int index = Math.max(1, Integer.parseInt(c.param("pageIndex"))), size = Integer.parseInt(c.param("pageSize"));
        int from = Math.min(items.size(), (index - 1) * size), to = Math.min(items.size(), from + size);
        ObjectNode out = s.json.createObjectNode().put("totalNumber", items.size()).put("pageSize", size)
                .put("totalPage", (items.size() + size - 1) / size).put("currentIndex", index).put("hasNext", to < items.size());
        out.putArray("items").addAll(items.subList(from, to));
        return out;
    }
}

/*
 * The backend stand-in's trade calls: buying (trade/payment, also the wallet's shift-in), selling (trade/redeem, also
 * the wallet's shift-out) and transforming (fund/convertInit, fund/convertTrade) public funds, with the suitability
 * checks that send the app to its tips page (user/initialProperties, user/noticeWarningInfo, user/checkStatus).
 * Each trade checks the trade password, the card and the amount limits, adds one of the user's "orders" and changes
 * the user's "holdings" (one per fund: shares, cost). Fee rates and limits are the seed's "tradeRules", with each
 * fund's risk disclosure, served as a small PDF the way PrivateFunds serves its documents.
 */
package cn.ellevel.user.server;

import cn.ellevel.user.server.BackendStandIn.Call;
import cn.ellevel.user.server.BackendStandIn.Refusal;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

final class Trades {

    private Trades() {
    }

    static void register(BackendStandIn s) {
        s.on("GET", "fundapp/publicfund/checkFOFFundCode", c -> {
            JsonNode doc = fund(s, c.param("fundCode")).get("riskDoc");
            return doc == null ? null : s.baseUrl() + "files/" + doc.get("file").asText();
        });
        for (JsonNode r : s.list("tradeRules")) {
            JsonNode doc = r.get("riskDoc");
            if (doc != null) s.on("GET", "files/" + doc.get("file").asText(), c -> PrivateFunds.pdf(doc));
        }
        s.on("POST", "trade/payment/init", c -> {
            ObjectNode user = account(s, c);
            ObjectNode f = fund(s, c.param("fundCode"));
            suitable(s, user, f);
            ObjectNode out = tradeInfo(s, f);
            out.put("userRiskTolerate", user.path("customRiskLevel").asText());
            ArrayNode banks = out.putArray("bankList");
            for (JsonNode card : user.withArray("cards")) banks.add(card);
            ArrayNode rates = out.putArray("fundFeeRateList");
            for (JsonNode r : f.withArray("feeRates")) rates.add(r);
            return out;
        });
        s.on("POST", "trade/payment", c -> {
            ObjectNode user = account(s, c);
            ObjectNode f = fund(s, c.param("fundCode"));
            suitable(s, user, f);
            s.checkTradePassword(user, c.param("tradePwd"));
            JsonNode card = null;
            for (JsonNode k : user.withArray("cards")) if (k.path("accountId").asText().equals(c.param("bankAccount"))) card = k;
            if (card == null) throw new Refusal("1", "银行卡不存在");
            if (!"1".equals(card.path("bankSign").asText())) throw new Refusal("1", "银行卡未签约，请先签约");
            BigDecimal amount = number(c.param("applyAmount"));
            if (amount.compareTo(f.get("fundBuyLower").decimalValue()) < 0)
                throw new Refusal("1", "购买金额不得低于起购金额" + f.get("fundBuyLower").asText() + "元");
            if (card.has("singleLimit") && amount.compareTo(card.get("singleLimit").decimalValue()) > 0)
                throw new Refusal("1", "超过银行卡单笔限额");
            BigDecimal fee = fee(f, amount);
            BigDecimal shares = amount.subtract(fee).divide(f.get("nav").decimalValue(), 2, RoundingMode.DOWN);
            ObjectNode h = holding(user, f, card);
            h.put("shares", h.get("shares").decimalValue().add(shares));
            h.put("cost", h.get("cost").decimalValue().add(amount));
            ObjectNode order = order(s, user, f, "1".equals(c.param("intoType")) ? "钱包转入" : "申购", "I", card);
            order.put("amount", amount).put("applicationAmount", amount).put("fee", fee).put("shares", shares);
            return success(s, "0", order, amount);
        });
        s.on("POST", "trade/redeem/init", c -> {
            ObjectNode user = account(s, c);
            ObjectNode f = fund(s, c.param("fundCode"));
            ObjectNode out = tradeInfo(s, f);
            out.putArray("bankList").add(share(s, user, f, held(user, f)));
            return out;
        });
        s.on("POST", "trade/redeem", c -> {
            ObjectNode user = account(s, c);
            ObjectNode f = fund(s, c.param("fundCode"));
            s.checkTradePassword(user, c.param("tradePwd"));
            ObjectNode h = held(user, f);
            BigDecimal vol = number(c.param("applicationVol"));
            BigDecimal rest = h.get("shares").decimalValue().subtract(vol);
            if (rest.signum() < 0) throw new Refusal("1", "卖出份额超过可用份额" + h.get("shares").decimalValue().toPlainString() + "份");
            if (rest.signum() > 0 && vol.compareTo(f.get("minRedemptionvol").decimalValue()) < 0)
                throw new Refusal("1", "卖出份额不得低于最低卖出份额" + f.get("minRedemptionvol").asText() + "份");
            if (rest.signum() > 0 && rest.compareTo(f.get("minAccountbalance").decimalValue()) < 0)
                throw new Refusal("1", "剩余份额不得低于最低保有份额" + f.get("minAccountbalance").asText() + "份");
            boolean fast = "1".equals(c.param("fastRedeemFlag"));
            if (fast && !f.has("fastLimitSingle")) throw new Refusal("1", "该基金不支持快速转出");
            if (fast && (vol.compareTo(f.get("fastMinAmount").decimalValue()) < 0 || vol.compareTo(f.get("fastLimitSingle").decimalValue()) > 0))
                throw new Refusal("-10010", "快速转出单笔限额" + f.get("fastMinAmount").asText() + "至" + f.get("fastLimitSingle").asText() + "元");
            take(user, h, vol);
            ObjectNode order = order(s, user, f, fast ? "快速转出" : "1".equals(c.param("outType")) ? "钱包转出" : "赎回", "R", card(user, h));
            BigDecimal amount = vol.multiply(f.get("nav").decimalValue()).setScale(2, RoundingMode.DOWN);
            order.put("shares", vol).put("applicationVol", vol).put("amount", amount)
                    .put("fastRedeemFlag", fast ? "1" : "0");
            return success(s, "1", order, amount);
        });
        s.on("POST", "fund/convertInit", c -> {
            ObjectNode user = account(s, c);
            ObjectNode f = fund(s, c.param("fundCode"));
            ObjectNode out = s.json.createObjectNode();
            out.set("fundInfo", item(s, f));
            out.putArray("gmAssetList").add(share(s, user, f, held(user, f)));
            ArrayNode targets = out.putArray("targetList");
            for (JsonNode r : s.list("tradeRules")) {
                String code = r.get("fundCode").asText();
                if (r.path("convertible").asBoolean() && !code.equals(f.get("fundCode").asText())) targets.add(item(s, fund(s, code)));
            }
            return out;
        });
        s.on("POST", "fund/convertTrade", c -> {
            ObjectNode user = account(s, c);
            ObjectNode f = fund(s, c.param("fundCode"));
            ObjectNode to = fund(s, c.param("targetFundCode"));
            if (!to.path("convertible").asBoolean() || to.get("fundCode").equals(f.get("fundCode"))) throw new Refusal("1", "该基金不可转入");
            suitable(s, user, to);
            s.checkTradePassword(user, c.param("password"));
            ObjectNode h = held(user, f);
            BigDecimal vol = number(c.param("shares"));
            BigDecimal rest = h.get("shares").decimalValue().subtract(vol);
            if (rest.signum() < 0) throw new Refusal("1", "转换份额超过可转换份额" + h.get("shares").decimalValue().toPlainString() + "份");
            if (rest.signum() > 0 && vol.compareTo(f.get("minConvert").decimalValue()) < 0)
                throw new Refusal("1", "转换份额不得低于最低转换份额" + f.get("minConvert").asText() + "份");
            BigDecimal value = vol.multiply(f.get("nav").decimalValue());
            BigDecimal cost = take(user, h, vol);
            ObjectNode into = holding(user, to, null);
            into.put("shares", into.get("shares").decimalValue().add(value.divide(to.get("nav").decimalValue(), 2, RoundingMode.DOWN)));
            into.put("cost", into.get("cost").decimalValue().add(cost));
            ObjectNode order = order(s, user, f, "转换", "V", card(user, h));
            order.put("shares", vol).put("applicationVol", vol).put("amount", value.setScale(2, RoundingMode.DOWN))
                    .put("targetFundCode", to.get("fundCode").asText())
                    .put("targetFundName", to.get("fundName").asText());
            return order;
        });
        s.on("GET", "user/initialProperties", c -> {
            s.user(c);
            return s.seed.get("properties");
        });
        s.on("POST", "user/noticeWarningInfo", c -> {
            ObjectNode user = s.user(c);
            user.withArray("warnings").addObject().put("warningCode", c.param("warningCode"))
                    .put("warningType", c.param("warningType")).put("fundCode", c.param("fundCode"))
                    .put("whichSelected", c.param("whichSelected"));
            if (!"1".equals(c.param("whichSelected"))) return true;
            if ("-1001".equals(c.param("warningCode"))) user.withArray("riskConfirmed").add(c.param("fundCode"));
            if ("-1006".equals(c.param("warningCode"))) {
                s.checkTradePassword(user, c.param("password"));
                String[][] fields = {{"ofundProfCode", "occupation"}, {"education", "education"}, {"address", "address"},
                        {"marriageStatus", "marryStatus"}, {"clientGender", "sex"}, {"email", "email"}, {"certValidDate", "certValidDate"}};
                for (String[] k : fields) if (c.param(k[1]) != null) user.put(k[0], c.param(k[1]));
            }
            return true;
        });
        s.on("POST", "user/checkStatus", c -> {
            ObjectNode user = account(s, c);
            if (c.param("fundCode") != null && !c.param("fundCode").isEmpty()) suitable(s, user, fund(s, c.param("fundCode")));
            else informed(s, user);
            return true;
        });
    }

    /** The signed-in user with an opened account, or the -10001 refusal that sends the app to open one. */
    static ObjectNode account(BackendStandIn s, Call c) {
        ObjectNode user = s.user(c);
        if (!user.hasNonNull("clientId")) throw new Refusal("-10001", "请先开户");
        return user;
    }

    /** A fund of the seed's "funds" with its trade rules, or a refusal. */
    static ObjectNode fund(BackendStandIn s, String code) {
        for (JsonNode f : s.list("funds")) {
            if (!f.get("fundCode").asText().equals(code)) continue;
            ObjectNode out = f.deepCopy();
            for (JsonNode r : s.list("tradeRules")) if (r.get("fundCode").asText().equals(code)) out.setAll((ObjectNode) r);
            if (!out.has("fundBuyLower")) throw new Refusal("1", "该基金暂不支持交易");
            return out;
        }
        throw new Refusal("1", "基金不存在");
    }

    /** The suitability prompts of the tips page: -1000 no risk test, -1006 account info missing, -1001 above the risk level. */
    static void suitable(BackendStandIn s, ObjectNode user, JsonNode f) {
        informed(s, user);
        int fundRisk = Integer.parseInt(f.get("fundRiskLevel").asText().replaceAll("\\D", ""));
        int userRisk = Integer.parseInt(user.get("customRiskLevel").asText());
        boolean confirmed = false;
        for (JsonNode code : user.withArray("riskConfirmed")) confirmed |= code.asText().equals(f.get("fundCode").asText());
        if (fundRisk > userRisk && !confirmed) {
            String msg = s.seed.get("suitability").get("aboveRiskLevel").asText();
            throw new Refusal("-1001", String.format(msg, fundRisk, userRisk));
        }
    }

    private static void informed(BackendStandIn s, ObjectNode user) {
        if (user.path("customRiskLevel").asText().isEmpty()) throw new Refusal("-1000", s.seed.get("suitability").get("noRiskTest").asText());
        for (String k : new String[]{"email", "address", "certValidDate"}) {
            if (user.path(k).asText().isEmpty()) throw new Refusal("-1006", s.seed.get("suitability").get("missingInfo").asText());
        }
    }

    /** A fund as the transform screen's fund item names it. */
    private static ObjectNode item(BackendStandIn s, ObjectNode f) {
        ObjectNode out = s.json.createObjectNode();
        for (String k : new String[]{"fundCode", "fundName", "fundNameAbbr", "fundType", "fundTypeName", "fundRiskLevel", "nav", "navDate", "minConvert", "minAccountbalance"}) {
            out.set(k, f.get(k));
        }
        return out.put("shareClass", f.get("shareType").asText());
    }

    private static ObjectNode tradeInfo(BackendStandIn s, ObjectNode f) {
        ObjectNode out = s.json.createObjectNode();
        for (String k : new String[]{"fundCode", "fundName", "fundNameAbbr", "fundType", "shareType", "fundBuyLower", "redeemDaysCount", "redeemFeePercent"}) {
            out.set(k, f.get(k));
        }
        out.put("riskLevel", f.get("fundRiskLevel").asText());
        out.put("minAmount", f.has("fastMinAmount") ? f.get("fastMinAmount").decimalValue() : f.get("fundBuyLower").decimalValue());
        if (f.has("fastLimitSingle")) out.put("limitSingle", f.get("fastLimitSingle").decimalValue()).put("limitTimes", f.get("fastLimitTimes").asText());
        out.put("redeemAlertSwitch", f.path("redeemDaysCount").asInt() > 0);
        return out;
    }

    /** The fee of a purchase: the first rate whose range holds the amount, a ratio at its discount or a fixed sum. */
    private static BigDecimal fee(JsonNode f, BigDecimal amount) {
        for (JsonNode r : f.withArray("feeRates")) {
            boolean fixed = "1".equals(r.get("commType1").asText());
            boolean in = r.get("lowAmt").decimalValue().compareTo(amount) <= 0 && r.get("highAmt").decimalValue().compareTo(amount) > 0;
            if (!in && !(fixed && r.get("highAmt").decimalValue().compareTo(amount) <= 0)) continue;
            if (fixed) return r.get("commRate1").decimalValue();
            JsonNode rate = r.hasNonNull("discountRate") ? r.get("discountRate") : r.get("commRate1");
            return amount.multiply(rate.decimalValue()).setScale(2, RoundingMode.HALF_UP);
        }
        return BigDecimal.ZERO;
    }

    /** The user's holding of the fund, made empty when there is none yet; a new one keeps the card it was paid with. */
    static ObjectNode holding(ObjectNode user, JsonNode f, JsonNode card) {
        ArrayNode holdings = user.withArray("holdings");
        for (JsonNode h : holdings) if (h.get("fundCode").asText().equals(f.get("fundCode").asText())) return (ObjectNode) h;
        ObjectNode h = holdings.addObject().put("fundCode", f.get("fundCode").asText()).put("fundName", f.get("fundName").asText())
                .put("fundType", f.get("fundType").asText()).put("shares", BigDecimal.ZERO).put("cost", BigDecimal.ZERO);
        if (card != null) h.put("accountId", card.path("accountId").asText());
        return h;
    }

    /** The user's holding of the fund, or a refusal when none is held. */
    static ObjectNode held(ObjectNode user, JsonNode f) {
        for (JsonNode h : user.withArray("holdings")) {
            if (h.get("fundCode").asText().equals(f.get("fundCode").asText()) && h.get("shares").decimalValue().signum() > 0) return (ObjectNode) h;
        }
        throw new Refusal("1", "您未持有该基金");
    }

    /** Takes shares off a holding with their part of the cost, dropping the holding once empty; returns that cost. */
    private static BigDecimal take(ObjectNode user, ObjectNode h, BigDecimal vol) {
        BigDecimal shares = h.get("shares").decimalValue();
        BigDecimal cost = h.get("cost").decimalValue().multiply(vol).divide(shares, 2, RoundingMode.HALF_UP);
        h.put("shares", shares.subtract(vol));
        h.put("cost", h.get("cost").decimalValue().subtract(cost));
        if (h.get("shares").decimalValue().signum() == 0) {
            ArrayNode holdings = user.withArray("holdings");
            for (int i = 0; i < holdings.size(); i++) if (holdings.get(i) == h) holdings.remove(i);
        }
        return cost;
    }

    /** A holding as the share account the sell and transform screens list: its shares, limits and the card they go to. */
    private static ObjectNode share(BackendStandIn s, ObjectNode user, JsonNode f, ObjectNode h) {
        JsonNode card = card(user, h);
        ObjectNode out = card == null ? s.json.createObjectNode() : card.deepCopy();
        String account = out.path("bankAccount").asText();
        out.put("subAccount", account.substring(Math.max(0, account.length() - 4)));
        out.put("fundCode", f.get("fundCode").asText()).put("fundName", f.get("fundName").asText()).put("fundType", f.get("fundType").asText());
        out.put("shareClass", f.get("shareType").asText()).put("transAccountId", user.get("clientId").asText() + "-" + f.get("fundCode").asText());
        out.put("availBalance", h.get("shares").decimalValue()).put("totalBalance", h.get("shares").decimalValue());
        out.put("minRedemptionvol", f.get("minRedemptionvol").decimalValue()).put("minAccountbalance", f.get("minAccountbalance").decimalValue());
        return out;
    }

    /** The card a holding pays out to: the one it was bought with, else the user's first. */
    private static JsonNode card(ObjectNode user, JsonNode h) {
        JsonNode card = user.withArray("cards").get(0);
        for (JsonNode k : user.withArray("cards")) if (k.path("accountId").asText().equals(h.path("accountId").asText())) card = k;
        return card;
    }

    /** A new order of the user's, with the card it is paid from or to, as the records show it. */
    private static ObjectNode order(BackendStandIn s, ObjectNode user, JsonNode f, String name, String type, JsonNode card) {
        ArrayNode orders = user.withArray("orders");
        String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        ObjectNode order = orders.addObject().put("orderNo", type + System.currentTimeMillis() + orders.size())
                .put("fundCode", f.get("fundCode").asText()).put("fundName", f.get("fundName").asText())
                .put("fundNameAbbr", f.get("fundNameAbbr").asText()).put("fundType", f.get("fundType").asText())
                .put("tradeType", type).put("tradeFlag", type).put("tradeFlagName", name)
                .put("status", "1").put("currentState", "1").put("currentStateName", "已受理").put("isCancel", "1")
                .put("applyDate", time);
        if (card != null) order.put("bankName", card.path("bankName").asText()).put("bankAccount", card.path("bankAccount").asText());
        return order;
    }

    /** The success page's details: the order time, the next workday as the confirm date, the amount. */
    private static ObjectNode success(BackendStandIn s, String type, ObjectNode order, BigDecimal amount) {
        LocalDate confirm = LocalDate.now().plusDays(1);
        while (confirm.getDayOfWeek() == DayOfWeek.SATURDAY || confirm.getDayOfWeek() == DayOfWeek.SUNDAY) confirm = confirm.plusDays(1);
        ObjectNode out = s.json.createObjectNode();
        out.put("successType", type).put("orderTime", order.get("applyDate").asText()).put("applyDate", confirm.toString())
                .put("applyTime", confirm.format(DateTimeFormatter.ofPattern("MM月dd日"))).put("confirmDate", confirm.toString())
                .put("clearDate", confirm.plusDays(1).toString()).put("balance", amount).put("allotNo", order.get("orderNo").asText());
        out.putArray("adList");
        return out;
    }

    private static BigDecimal number(String v) {
        try {
            return new BigDecimal(v);
        } catch (RuntimeException e) {
            throw new Refusal("1", "金额格式不正确");
        }
    }
}

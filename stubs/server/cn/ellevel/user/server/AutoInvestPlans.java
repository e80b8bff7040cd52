/*
 * The backend stand-in's auto-invest calls (automaticInvestmentPlan/*, see BackendStandIn): a signed-in user's
 * plans, kept on the user as "plans" entries shaped as the app's VoteItemInfo; a plan's status is "A" running,
 * "P" paused or "H" stopped; its debits are the days its schedule has passed since it began. Also the FoF check
 * the new-plan screen makes.
 */
package cn.ellevel.user.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Handlers change the user node's "plans" array in place; a Refusal thrown here becomes the code
 * and message of the {head,body} envelope, since these paths do not start with fundapp/.
 */
final class AutoInvestPlans {

    /** The moves the plan lists offer: pause or stop a running plan, stop or resume a paused one, resume a stopped one. */
    private static final Set<String> MOVES = Set.of("A>P", "A>H", "P>H", "P>A", "H>A");

    private AutoInvestPlans() {
    }

    static void register(BackendStandIn s) {
        s.on("POST", "automaticInvestmentPlan/init", c -> {
            ObjectNode user = FundPlans.account(s, c);
            JsonNode f = FundPlans.fund(s, c.param("fundCode"));
            ObjectNode out = s.json.createObjectNode();
            for (String k : new String[]{"fundCode", "fundName", "fundNameAbbr", "fundType", "fundRiskLevel"}) out.set(k, f.get(k));
            // Read from the seed's fixallotMinimums by fund code; a fund missing there throws
            // NullPointerException, which serve answers as a 500.
            out.set("minFixallotAmount", FundPlans.num(minimum(s, f)));
            // withArray adds an empty cards array to a user without one, so that user gets an
            // empty bankList.
            out.set("bankList", user.withArray("cards"));
            return out;
        });
        s.on("POST", "automaticInvestmentPlan/fixallotTrade", c -> {
            ObjectNode user = FundPlans.account(s, c);
            // Checked first, so a wrong trade password is refused with -10004 even when the fund
            // or card does not exist.
            s.checkTradePassword(user, c.param("tradePassword"));
            JsonNode f = FundPlans.fund(s, c.param("fundCode"));
            JsonNode card = null;
            // The loop does not stop at a match: if two cards share a tradeAcco, the last one is
            // used.
            for (JsonNode k : user.withArray("cards")) if (k.path("tradeAcco").asText().equals(c.param("tradeAcco"))) card = k;
            if (card == null) throw new BackendStandIn.Refusal("1", "银行卡不存在");
            ArrayNode plans = user.withArray("plans");
            long id = 1;
            // One above the highest id in use, or 1 for the first plan: ids 1 and 3 give 4.
            for (JsonNode p : plans) id = Math.max(id, p.get("id").asLong() + 1);
            ObjectNode plan = plans.addObject();
            plan.put("id", id);
            for (String k : new String[]{"fundCode", "fundName", "fundTypeName"}) plan.set(k, f.get(k));
            plan.put("shareClass", "A");
            plan.set("minFixAllot", FundPlans.num(minimum(s, f)));
            for (String k : new String[]{"tradeAcco", "bankAccountId", "bankCode", "bankName", "bankSign", "mobileTelno",
                    "limitAmountSingle", "limitAmountSingleName", "limitAmountDay", "limitAmountDayName"}) {
                if (card.has(k)) plan.set(k, card.get(k));
            }
            String account = card.path("bankAccount").asText();
            // Last four digits only; Math.max keeps a shorter account whole, so "123" stays "123".
            plan.put("account", account.substring(Math.max(0, account.length() - 4)));
            plan.put("clientId", user.get("clientId").asText());
            plan.put("protocolStatus", "A");
            plan.put("createTime", LocalDate.now().toString());
            change(s, plan, c.param("amount"), c.param("protocolPeriodUnit"), c.param("protocolFixDay"));
            // Strictly after today: a monthly day-15 plan made on a 15th first debits on the next
            // month's 15th.
            plan.put("firstExchdate", next(plan, LocalDate.now()).toString());
            return true;
        });
        s.on("POST", "automaticInvestmentPlan/queryByStatus", c -> {
            ArrayNode out = s.json.createArrayNode();
            for (JsonNode p : FundPlans.account(s, c).withArray("plans")) {
                // A missing status parameter matches no plan, giving an empty list.
                if (!p.get("protocolStatus").asText().equals(c.param("status"))) continue;
                // Copied so the next-debit fields are not stored on the plan.
                ObjectNode copy = p.deepCopy();
                String next = "A".equals(c.param("status")) ? next(p, LocalDate.now()).toString() : "--";
                copy.put("nextFixDay", next);
                copy.put("nextFixDayN10", next);
                out.add(copy);
            }
            return out;
        });
        s.on("POST", "automaticInvestmentPlan/updateStatus", c -> {
            ObjectNode user = FundPlans.account(s, c);
            s.checkTradePassword(user, c.param("password"));
            ObjectNode plan = plan(user, c.param("id"));
            // Keyed as current>requested, such as "A>P"; a move to the same status, like "A>A", is
            // refused.
            if (!MOVES.contains(plan.get("protocolStatus").asText() + ">" + c.param("status"))) {
                throw new BackendStandIn.Refusal("1", "定投计划当前状态不可变更");
            }
            plan.put("protocolStatus", c.param("status"));
            return true;
        });
        s.on("POST", "automaticInvestmentPlan/updateContent", c -> {
            ObjectNode user = FundPlans.account(s, c);
            s.checkTradePassword(user, c.param("tradePassword"));
            ObjectNode plan = plan(user, c.param("id"));
            // Paused plans can still be edited.
            if ("H".equals(plan.get("protocolStatus").asText())) throw new BackendStandIn.Refusal("1", "定投计划已终止");
            change(s, plan, c.param("amount"), c.param("protocolPeriodUnit"), c.param("protocolFixDay"));
            return true;
        });
        s.on("POST", "automaticInvestmentPlan/historyDebit", c -> {
            List<ObjectNode> debits = new ArrayList<>();
            LocalDate today = LocalDate.now();
            for (JsonNode p : FundPlans.account(s, c).withArray("plans")) {
                if (!p.get("fundCode").asText().equals(c.param("fundCode")) || !p.get("tradeAcco").asText().equals(c.param("tradeAcco"))) continue;
                // Uses the plan's current schedule, so updateContent re-dates its whole history: a
                // monthly day-5 plan lists each 5th from firstExchdate up to today, whatever its
                // status.
                for (LocalDate d = next(p, LocalDate.parse(p.get("firstExchdate").asText()).minusDays(1)); !d.isAfter(today); d = next(p, d)) {
                    ObjectNode debit = s.json.createObjectNode().put("orderDate", d.toString()).put("createTime", d + " 10:00:00")
                            .put("orderStatus", "1").put("orderStatusName", "扣款成功").put("bankCode", p.path("bankCode").asText())
                            .put("accountId", p.path("bankAccountId").asText());
                    debit.set("applicationAmount", FundPlans.num(FundPlans.dec(p.get("balance"))));
                    debits.add(debit);
                }
            }
            // Newest first; ISO yyyy-MM-dd strings sort in date order.
            debits.sort((a, b) -> b.get("orderDate").asText().compareTo(a.get("orderDate").asText()));
            int index = Integer.parseInt(c.param("pageIndex"));
            int size = Integer.parseInt(c.param("pageSize"));
            ObjectNode page = s.json.createObjectNode();
            ArrayNode items = page.putArray("items");
            // pageIndex counts from 1: with 23 debits and pageSize 10, page 3 holds items 20-22,
            // page 4 is empty, and page 0 gives a negative start and a 500.
            debits.subList(Math.min(debits.size(), (index - 1) * size), Math.min(debits.size(), index * size)).forEach(items::add);
            page.put("totalNumber", debits.size());
            page.put("pageSize", size);
            // Rounded up: 23 by 10 gives 3; a pageSize of 0 divides by zero and ends in a 500.
            page.put("totalPage", (debits.size() + size - 1) / size);
            page.put("currentIndex", index);
            // Page 2 of 23 by 10 ends at 20, so true; page 3 ends at 30, so false.
            page.put("hasNext", index * size < debits.size());
            return page;
        });
    }

    private static BigDecimal minimum(BackendStandIn s, JsonNode f) {
        return s.seed.get("fixallotMinimums").get(f.get("fundCode").asText()).decimalValue();
    }

    private static ObjectNode plan(ObjectNode user, String id) {
        // Ids compare as text, so "01" does not find plan 1.
        for (JsonNode p : user.withArray("plans")) if (p.get("id").asText().equals(id)) return (ObjectNode) p;
        throw new BackendStandIn.Refusal("1", "定投计划不存在");
    }

    /** Sets a plan's amount and schedule: unit "0" monthly on day 1-28, "1" weekly on day 2-6 (Monday to Friday). */
    private static void change(BackendStandIn s, ObjectNode plan, String amount, String unit, String day) {
        BigDecimal money = new BigDecimal(amount);
        // compareTo ignores scale: with a minimum of 100, "100.00" passes and "99.99" is refused.
        if (money.compareTo(FundPlans.dec(plan.get("minFixAllot"))) < 0) {
            throw new BackendStandIn.Refusal("1", "最低定投金额为" + plan.get("minFixAllot").asText() + "元");
        }
        int d = Integer.parseInt(day);
        boolean monthly = "0".equals(unit);
        // Capping monthly days at 28 means every month has the day, so next finds it within a
        // month.
        if (!(monthly ? d >= 1 && d <= 28 : "1".equals(unit) && d >= 2 && d <= 6)) throw new BackendStandIn.Refusal("1", "定投周期或定投日有误");
        // Nothing is written until both checks pass, so a refused change leaves the plan as it
        // was.
        plan.set("balance", FundPlans.num(money));
        plan.put("protocolPeriodUnit", unit);
        plan.put("protocolFixDay", day);
        plan.put("tradePeriod", monthly ? "每月" : "每周");
    }

    /** The plan's first debit day after the given day. */
    private static LocalDate next(JsonNode plan, LocalDate after) {
        int day = plan.get("protocolFixDay").asInt();
        // Starting a day later keeps the result strictly after the given day, which lets
        // historyDebit step from debit to debit.
        LocalDate d = after.plusDays(1);
        // Weekly codes are one above ISO day numbers: day 2 matches Monday (1), so from a Friday a
        // day-2 plan lands on the next Monday.
        if ("0".equals(plan.get("protocolPeriodUnit").asText())) {
            while (d.getDayOfMonth() != day) d = d.plusDays(1);
        } else {
            while (d.getDayOfWeek().getValue() != day - 1) d = d.plusDays(1);
        }
        return d;
    }
}

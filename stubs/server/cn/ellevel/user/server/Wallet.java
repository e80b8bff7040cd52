/*
 * The backend stand-in's cash wallet: the user's holding of the seed's wallet fund (a money fund, one share a yuan)
 * with its income from the fund's daily yields (the seed's "wallet"). Shifting in and out are the trade calls of
 * Trades with the wallet's fund.
 */
package cn.ellevel.user.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class Wallet {

    private Wallet() {
    }

    static void register(BackendStandIn s) {
        s.on("GET", "fund/wallet", c -> {
            ObjectNode user = Trades.account(s, c);
            JsonNode wallet = s.seed.get("wallet");
            ObjectNode f = Trades.fund(s, wallet.get("fundCode").asText());
            ArrayNode yields = (ArrayNode) wallet.get("yields");
            JsonNode latest = yields.get(yields.size() - 1);
            BigDecimal shares = BigDecimal.ZERO;
            BigDecimal income = BigDecimal.ZERO;
            for (JsonNode h : user.withArray("holdings")) {
                if (!h.get("fundCode").asText().equals(f.get("fundCode").asText())) continue;
                shares = h.get("shares").decimalValue();
                income = h.path("income").decimalValue();
            }
            BigDecimal day = shares.multiply(new BigDecimal(latest.get("tenThousandIncome").asText()))
                    .divide(BigDecimal.valueOf(10000), 2, RoundingMode.HALF_UP);
            ObjectNode out = s.json.createObjectNode();
            out.put("fundCode", f.get("fundCode").asText()).put("fundName", f.get("fundName").asText())
                    .put("fundNameAbbr", f.get("fundNameAbbr").asText()).put("clientId", user.get("clientId").asText());
            out.put("totalWorthValue", shares).put("totalAvailWorthValue", shares).put("totalWaitWorthValue", BigDecimal.ZERO);
            out.put("totalDayIncome", day.toPlainString()).put("totalAccumulateIncome", income.add(day).toPlainString());
            out.put("profitValue", latest.get("yield").asText());
            out.set("tag", wallet.get("tags"));
            return out;
        });
        s.on("POST", "fund/wallet/queryPurseProfitList", c -> {
            s.user(c);
            ArrayNode yields = (ArrayNode) s.seed.get("wallet").get("yields");
            int size = Integer.parseInt(c.param("pageSize"));
            int end = yields.size() - (Integer.parseInt(c.param("pageIndex")) - 1) * size;
            ArrayNode page = s.json.createArrayNode();
            for (int i = Math.max(0, end - size); i < end; i++) page.add(yields.get(i));
            return page;
        });
    }
}

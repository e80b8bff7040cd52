/*
 * The backend stand-in's account calls (see BackendStandIn): SMS and image codes, register, sign-in, the login and trade
 * passwords, the bank, province and branch lists, binding, signing and choosing bank cards, and account opening,
 * which ends in BackendStandIn.openAccount. An SMS "sent" lands in the inbox below, as the phone would receive it.
 */
package cn.ellevel.user.server;

import cn.ellevel.user.server.BackendStandIn.Call;
import cn.ellevel.user.server.BackendStandIn.Refusal;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/**
 * Keeps every code in memory: sending stores a random six-digit code under a fresh uniqueCode or
 * serialNo, and check() matches it to that key's mobile and marks it verified. The register,
 * password-reset, card-binding and account-opening calls then require that verified entry, and all
 * but card binding remove it afterwards. Image codes are four digits drawn on a plain PNG and
 * removed at their first check, whether right or wrong. Card limits and branch names are built
 * from the seed's bank and province lists.
 */
public final class Accounts {

    /** The last SMS code sent to each mobile. */
    public static final Map<String, String> inbox = new ConcurrentHashMap<>();
    /** Image codes by the token the app drew the picture with. */
    public static final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** Codes sent, by the uniqueCode or serialNo that the app sends back with them. */
    private static final Map<String, ObjectNode> sent = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    private Accounts() {
    }

    /** The code the picture for the token shows (made on first sight). */
    private static String captcha(String imgeToken) {
        return captchas.computeIfAbsent(imgeToken, t -> String.valueOf(1000 + random.nextInt(9000)));
    }

    static {
        // The image codes are drawn without a display.
        System.setProperty("java.awt.headless", "true");
    }

    /** The image code as a PNG: its digits, dark on a light ground. */
    private static byte[] picture(String code) throws IOException {
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2ECE0));
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(0x333333));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 30));
        g.drawString(code, 24, 35);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void register(BackendStandIn s) {
        s.on("POST", "sms/code/send", c -> {
            String mobile = c.param("mobile"), type = c.param("type");
            boolean known = s.users.containsKey(mobile);
            if ("1".equals(type) && known) throw new Refusal("1", "该手机号已注册");
            if (!"1".equals(type) && !known) throw new Refusal("1", "该手机号未注册");
            ObjectNode bean = s.json.createObjectNode().put("mobile", mobile).put("uniqueCode", UUID.randomUUID().toString());
            send(s, bean.get("uniqueCode").asText(), mobile, type);
            return bean;
        });
        s.on("GET", "sms/code/verify", c -> check(c.param("uniqueCode"), c.param("mobile"), c.param("mobileCode")));
        s.on("GET", "v213/user/checkCaptcha", c -> check(c.param("uniqueCode"), c.param("mobile"), c.param("mobileCode")));
        s.on("POST", "v213/user/register", c -> register(s, c));
        s.on("POST", "fundapp/app/device/login", c -> {
            synchronized (s.reports) {
                s.reports.add(s.json.createObjectNode().put("kind", "deviceLogin").put("isLogin", c.param("isLogin"))
                        .put("accountNumber", c.param("accountNumber")).put("deviceNumber", c.param("deviceNumber")));
            }
            return true;
        });
        s.on("GET", "fundapp/home/register_eva/ad", c -> {
            for (JsonNode ad : s.list("registerAds")) if (ad.get("location").asText().equals(c.param("location"))) return ad;
            throw new Refusal("1", "暂无广告");
        });
        s.on("POST", "user/register", c -> register(s, c));
        s.on("POST", "user/login", c -> {
            c.headers.put("token", s.signIn(c.param("mobile"), c.param("password")));
            return s.loginInfo(c);
        });
        s.on("GET", "sms/imageCode", c -> picture(captcha(String.valueOf(c.param("imgeToken")))));
        s.on("POST", "sms/imageCode/verify", c -> {
            String code = captchas.remove(String.valueOf(c.param("imgeToken")));
            if (code == null || !code.equalsIgnoreCase(c.param("captcha"))) throw new Refusal("1", "图形验证码不正确");
            return true;
        });
        s.on("GET", "user/password/reset", c -> {
            String mobile = c.param("mobile");
            boolean verified = sent.values().stream().anyMatch(m -> m.get("mobile").asText().equals(mobile)
                    && "2".equals(m.get("type").asText()) && m.path("verified").asBoolean());
            if (!verified) throw new Refusal("1", "请先验证短信验证码");
            sent.values().removeIf(m -> m.get("mobile").asText().equals(mobile));
            s.users.get(mobile).put("password", c.param("password"));
            return true;
        });
        s.on("POST", "user/password/update", c -> {
            ObjectNode user = s.user(c);
            if (!user.get("password").asText().equals(c.param("oldPwd"))) throw new Refusal("1", "原密码不正确");
            user.put("password", c.param("newPwd"));
            return true;
        });
        s.on("POST", "user/tradePwd/update", c -> {
            ObjectNode user = s.user(c);
            if (!user.path("tradePassword").asText().equals(c.param("oldPwd"))) throw new Refusal("1", "原交易密码不正确");
            user.put("tradePassword", c.param("newPwd"));
            return true;
        });
        s.on("POST", "user/tradePwd/reset", c -> {
            ObjectNode user = s.user(c);
            if (!user.path("idCard").asText().equalsIgnoreCase(c.param("idCard"))) throw new Refusal("1", "身份证号码与开户信息不符");
            check(c.param("uniqueCode"), user.get("mobile").asText(), c.param("mobileCode"));
            sent.remove(c.param("uniqueCode"));
            user.put("tradePassword", c.param("password"));
            return true;
        });

        s.on("POST", "bank/list", c -> {
            ArrayNode out = s.json.createArrayNode();
            for (JsonNode b : s.list("banks")) out.add(bank(s, b));
            return out;
        });
        s.on("POST", "bank/province", c -> s.list("provinces"));
        s.on("POST", "bank/province/city", c -> {
            JsonNode bank = bankOf(s, c.param("bankNo"));
            ArrayNode out = s.json.createArrayNode();
            for (JsonNode p : s.list("provinces")) {
                if (!p.get("provinceCode").asText().equals(c.param("provinceCode"))) continue;
                for (JsonNode city : p.get("cities")) {
                    out.addObject().put("provinceCode", p.get("provinceCode").asText()).put("provinceName", p.get("provinceName").asText())
                            .put("cityNo", city.get("cityNo").asText()).put("cityName", city.get("cityName").asText())
                            .put("openBankName", bank.get("bankName").asText() + city.get("cityName").asText() + "分行")
                            .put("openBankNo", bank.get("bankCode").asText() + city.get("cityNo").asText());
                }
            }
            return out;
        });
        s.on("POST", "user/account/smsSign", c -> smsSign(s, c));
        s.on("POST", "v213/user/account/smsSign", c -> smsSign(s, c));
        s.on("POST", "user/account/verify", c -> verify(s, c));
        s.on("POST", "v213/user/account/verify", c -> verify(s, c));
        s.on("POST", "user/account/add", c -> {
            ObjectNode user = s.user(c);
            s.checkTradePassword(user, c.param("tradePwd"));
            ObjectNode sign = signed(c);
            ArrayNode cards = user.withArray("cards");
            for (JsonNode k : cards) if (k.get("bankAccount").asText().equals(c.param("bankAccount"))) throw new Refusal("1", "该银行卡已绑定");
            if (cards.size() >= 3) throw new Refusal("1", "最多绑定3张银行卡");
            cards.add(card(s, user, c.param("bankNo"), c.param("bankAccount"), sign.get("mobile").asText(), c.param("openBankName")));
            return true;
        });
        s.on("POST", "user/account/open", c -> open(s, c));
        s.on("POST", "v213/user/account/open", c -> open(s, c));
        s.on("POST", "user/signBank", c -> s.user(c).withArray("cards"));
        s.on("POST", "user/account/defCard/settings", c -> {
            ArrayNode cards = s.user(c).withArray("cards");
            boolean found = false;
            for (JsonNode k : cards) found |= k.get("tradeAcco").asText().equals(c.param("tradeAccount"));
            if (!found) throw new Refusal("1", "银行卡不存在");
            for (JsonNode k : cards) ((ObjectNode) k).put("defaultCardUser", k.get("tradeAcco").asText().equals(c.param("tradeAccount")) ? "1" : "0");
            return true;
        });
    }

    private static ObjectNode register(BackendStandIn s, Call c) {
        String mobile = c.param("mobile");
        if (s.users.containsKey(mobile)) throw new Refusal("1", "该手机号已注册");
        check(c.param("uniqueCode"), mobile, c.param("mobileCode"));
        sent.remove(c.param("uniqueCode"));
        String token = s.registerAndSignIn(mobile, c.param("password"));
        ObjectNode info = s.users.get(mobile).deepCopy();
        info.remove("password");
        return info.put("token", token);
    }

    private static void send(BackendStandIn s, String key, String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        sent.put(key, s.json.createObjectNode().put("mobile", mobile).put("type", type).put("code", code));
        inbox.put(mobile, code);
    }

    /** Refuses a code that wasn't sent to the mobile under the key; marks it verified. */
    private static boolean check(String key, String mobile, String code) {
        ObjectNode m = key == null ? null : sent.get(key);
        if (m == null || !m.get("mobile").asText().equals(mobile)) throw new Refusal("1", "请先获取短信验证码");
        if (!m.get("code").asText().equals(code)) throw new Refusal("1", "短信验证码不正确");
        m.put("verified", true);
        return true;
    }

    private static JsonNode bankOf(BackendStandIn s, String bankCode) {
        for (JsonNode b : s.list("banks")) if (b.get("bankCode").asText().equals(bankCode)) return b;
        throw new Refusal("1", "不支持该银行");
    }

    private static String yuan(JsonNode amount) {
        long v = amount.asLong();
        return v >= 10000 ? v / 10000 + "万" : v + "元";
    }

    private static ObjectNode bank(BackendStandIn s, JsonNode b) {
        ObjectNode out = b.deepCopy();
        out.put("singleLimitName", yuan(b.get("singleLimit"))).put("dayLimitName", yuan(b.get("dayLimit")));
        out.put("limitAmountSingle", b.get("singleLimit").asLong()).put("limitAmountDay", b.get("dayLimit").asLong());
        out.put("limitAmountSingleName", yuan(b.get("singleLimit"))).put("limitAmountDayName", yuan(b.get("dayLimit")));
        return out;
    }

    /** A bound card as the app's BankInfo names its fields; the first one is the default and signed. */
    private static ObjectNode card(BackendStandIn s, ObjectNode user, String bankCode, String account, String mobile, String branch) {
        ObjectNode card = bank(s, bankOf(s, bankCode));
        int n = user.withArray("cards").size();
        String id = user.get("mobile").asText().substring(7) + (n + 1);
        card.put("bankAccount", account).put("bankAccountId", account).put("cardNO", account).put("mobileTelno", mobile)
                .put("accountId", "A" + id).put("tradeAcco", "T" + id).put("bankSign", n == 0 ? "1" : "0")
                .put("defaultCardUser", n == 0 ? "1" : "0").put("openBankName", branch);
        return card;
    }

    private static Object smsSign(BackendStandIn s, Call c) {
        s.user(c);
        bankOf(s, c.param("bankNo"));
        String serialNo = "S" + UUID.randomUUID().toString().substring(0, 8);
        send(s, serialNo, c.param("mobile"), "sign");
        sent.get(serialNo).put("bankAccount", c.param("bankAccount"));
        return s.json.createObjectNode().put("mobile", c.param("mobile")).put("serialNo", serialNo);
    }

    /** Checks the card's SMS code; signing ("3") marks the user's card as verified. */
    private static Object verify(BackendStandIn s, Call c) {
        ObjectNode user = s.user(c);
        check(c.param("serialNo"), c.param("mobile"), c.param("mobileCode"));
        if (!sent.get(c.param("serialNo")).get("bankAccount").asText().equals(c.param("bankAccount"))) throw new Refusal("1", "银行卡号与验证码不符");
        if ("3".equals(c.param("openType"))) {
            boolean found = false;
            for (JsonNode k : user.withArray("cards")) {
                if (!k.get("bankAccountId").asText().equals(c.param("bankAccount"))) continue;
                ((ObjectNode) k).put("bankSign", "1").put("mobileTelno", c.param("mobile"));
                found = true;
            }
            if (!found) throw new Refusal("1", "银行卡不存在");
        }
        return s.json.createObjectNode().put("mobile", c.param("mobile")).put("serialNo", c.param("serialNo"));
    }

    /** The verified card sign-up of a call. */
    private static ObjectNode signed(Call c) {
        ObjectNode sign = c.param("serialNo") == null ? null : sent.get(c.param("serialNo"));
        if (sign == null || !sign.path("verified").asBoolean() || !sign.get("bankAccount").asText().equals(c.param("bankAccount")))
            throw new Refusal("1", "请先验证银行卡");
        return sign;
    }

    private static Object open(BackendStandIn s, Call c) {
        ObjectNode user = s.user(c);
        if (user.hasNonNull("clientId")) throw new Refusal("1", "您已开户");
        String tradePwd = c.param("tradePwd");
        if (tradePwd == null || !tradePwd.matches("\\d{6}")) throw new Refusal("1", "交易密码须为6位数字");
        ObjectNode sign = signed(c);
        sent.remove(c.param("serialNo"));
        ObjectNode card = card(s, user, c.param("bankNo"), c.param("bankAccount"), sign.get("mobile").asText(), c.param("openBankName"));
        s.openAccount(user.get("mobile").asText(), c.param("customerName"), c.param("idCard"), tradePwd, card);
        return s.loginInfo(c);
    }
}

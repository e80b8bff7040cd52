/*
 * The backend stand-in's private-fund calls (see BackendStandIn): the qualified-investor confirmation, the detail
 * page (seed "privateFunds" with "privateFundDetails"), the browse record, appointments, and the product documents
 * the detail links to, served as small PDF files.
 */
package cn.ellevel.user.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;

final class PrivateFunds {

    private PrivateFunds() {
    }

    private static final String[] DOC_LISTS = {"introduceDocs", "productContract", "productNotices"};

    static void register(BackendStandIn s) {
        s.on("POST", "fundapp/privatefund/qualified", c -> {
            s.user(c).put("qualified", true);
            return true;
        });
        s.on("GET", "fundapp/privatefund/detail", c -> {
            ObjectNode user = s.user(c);
            if (!user.path("qualified").asBoolean()) throw new BackendStandIn.Refusal("1", "请先确认合格投资者身份");
            JsonNode p = find(s, "fundCode", c.param("fundCode"));
            ObjectNode out = p.deepCopy();
            out.remove("featured");
            out.put("recommendIcon", s.urls(p.get("recommendIcon").asText()));
            out.put("isVisible", true);
            out.setAll((ObjectNode) s.seed.get("privateFundDetails").get(p.get("fundCode").asText()).deepCopy());
            for (String list : DOC_LISTS) {
                for (JsonNode doc : out.withArray(list)) {
                    ((ObjectNode) doc).put("url", s.baseUrl() + "files/" + doc.get("file").asText());
                    ((ObjectNode) doc).remove(java.util.List.of("file", "pages"));
                }
            }
            return out;
        });
        s.on("POST", "fundapp/privatefund/user/browse/record", c -> {
            ArrayNode records = s.seed.withArray("privateBrowseRecords");
            synchronized (records) {
                String mobile = c.token() == null ? null : s.tokens.get(c.token());
                String id = c.param("recordId");
                if (id != null) {
                    for (JsonNode r : records) {
                        if (r.get("id").asText().equals(id)) ((ObjectNode) r).put("views", r.get("views").asInt() + 1);
                    }
                    return id;
                }
                ObjectNode r = records.addObject();
                r.put("id", String.valueOf(records.size())).put("fundCode", c.param("fundCode")).put("mobile", mobile).put("views", 1);
                return r.get("id").asText();
            }
        });
        s.on("POST", "fundapp/privatefund/makeAppointment", c -> {
            ObjectNode user = s.user(c);
            JsonNode p = find(s, "id", c.param("productId"));
            if (p.get("productStatus").asInt() != 1) throw new BackendStandIn.Refusal("1", "该产品暂不可预约");
            user.withArray("appointments").addObject().put("productId", p.get("id").asInt()).put("fundCode", p.get("fundCode").asText())
                    .put("userName", c.param("userName")).put("phoneNumber", c.param("phoneNumber"));
            return true;
        });
        s.seed.get("privateFundDetails").forEach(d -> {
            for (String list : DOC_LISTS) {
                for (JsonNode doc : d.withArray(list)) s.on("GET", "files/" + doc.get("file").asText(), c -> pdf(doc));
            }
        });
    }

    private static JsonNode find(BackendStandIn s, String key, String value) {
        for (JsonNode p : s.list("privateFunds")) if (p.get(key).asText().equals(value)) return p;
        throw new BackendStandIn.Refusal("1", "产品不存在");
    }

    /** A plain PDF of the document's pages, each page object naming the document. */
    static byte[] pdf(JsonNode doc) {
        int pages = doc.get("pages").asInt();
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(3 + i).append(" 0 R ");
        pdf.append("2 0 obj << /Type /Pages /Count ").append(pages).append(" /Kids [").append(kids).append("] >> endobj\n");
        for (int i = 0; i < pages; i++) {
            pdf.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R /Title (").append(doc.get("file").asText())
                    .append(") >> endobj\n");
        }
        return pdf.append("trailer << /Root 1 0 R >>\n%%EOF\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}

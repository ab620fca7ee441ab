// Stand-in backend: the shop and the user's orders. Shop banners (shopBanners), businesses ("驿站" pages) and
// products (products; the hot-sale list is the best sellers by saleCount), the orders of the logged-in user (orders:
// creating one keeps the product's price, the shipping fee and the receiver of the chosen address, and takes the count
// off the stock; cancelling an unpaid order gives it back; paying goes through the UnionPay plug-in, which the app's
// stand-in answers unpaid, so nothing here marks an order paid), the service phone and shipping fee (shopSettings),
// and the courier look-up of v.juhe.cn, whose steps are worked out from the order that carries the courier number.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Backend.ok;
import static stubserver.Backend.reply;
import static stubserver.PassportRoutes.str;

public class ShopRoutes {
    /** payType numbers of Order/createOrder and their names. */
    private static final String[] PAY_TYPES = {"", "微信支付", "支付宝", "银联支付"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final Backend b;

    ShopRoutes(Backend b) {
        this.b = b;
    }

    void register() {
        b.route("GET", null, "product/bannerlist", req -> ok(b.store.table("shopBanners")));
        b.route("GET", null, "product/list", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : MeRoutes.page(byOrderIndex("products"), "orderIndex", req.param("OrderIndex"), req.param("pageSize"), false))
                out.add(productCell(p));
            return ok(out);
        });
        b.route("GET", null, "product/hotsalelist", req -> {
            List<JsonObject> all = byOrderIndex("products");
            all.sort(Comparator.comparingLong(p -> -Long.parseLong(str(p, "saleCount"))));
            JsonArray out = new JsonArray();
            for (JsonObject p : all.subList(0, Math.min(5, all.size()))) out.add(productCell(p));
            return ok(out);
        });
        b.route("GET", null, "product/detail", req -> {
            JsonObject p = b.store.find("products", "productId", req.param("productId"));
            return p == null ? reply(404, "商品不存在", null) : reply(200, "success", p);
        });
        b.route("GET", null, "business/list", req ->
                ok(MeRoutes.page(byOrderIndex("businesses"), "orderIndex", req.param("orderIndex"), req.param("pageSize"), false)));
        b.route("GET", null, "business/detail", req -> {
            JsonObject biz = b.store.find("businesses", "id", req.param("id"));
            return biz == null ? reply(404, "驿站不存在", null) : reply(200, "success", biz);
        });

        b.route("GET", null, "AppSetting/getServicePhone", req -> ok(setting("servicePhone")));
        b.route("GET", null, "Order/getSendMoney", req -> ok(setting("sendMoney")));

        b.route("POST", null, "Order/createOrder", mine((req, uid) -> {
            JsonObject order;
            if (req.param("orderId") != null) {
                // paying an order made before: the same order gets a new transaction number
                order = order(req.param("orderId"), uid);
                if (order == null || order.get("orderStatus").getAsInt() != 0) return reply(404, "订单不存在或已支付", null);
            } else {
                JsonObject product = b.store.find("products", "productId", req.param("goodsId"));
                if (product == null) return reply(404, "商品不存在", null);
                JsonObject address = b.store.find("addresses", "id", req.param("addressId"));
                if (address == null || !uid.equals(str(address, "uid"))) return reply(400, "请选择收货地址", null);
                int count = Integer.parseInt(req.param("goodsCount"));
                int stock = Integer.parseInt(str(product, "stock"));
                if (count < 1) return reply(400, "购买数量有误", null);
                if (count > stock) return reply(400, "库存不足", null);
                product.addProperty("stock", String.valueOf(stock - count));
                order = new JsonObject();
                String id = b.store.nextId();
                long now = System.currentTimeMillis() / 1000;
                order.addProperty("orderId", id);
                order.addProperty("orderNo", "SZ" + DateTimeFormatter.ofPattern("yyyyMMdd").format(Instant.ofEpochSecond(now).atOffset(ZoneOffset.ofHours(8))) + id);
                order.addProperty("uid", uid);
                order.addProperty("orderStatus", 0);
                order.addProperty("goodsId", str(product, "productId"));
                order.addProperty("goodsCount", String.valueOf(count));
                order.addProperty("goodsPrice", product.get("price").getAsDouble());
                order.addProperty("sendMoney", Double.parseDouble(setting("sendMoney")));
                order.addProperty("createTimestamp", now);
                order.addProperty("payTimestamp", 0);
                order.addProperty("sendTimestamp", 0);
                order.addProperty("addressId", str(address, "id"));
                order.addProperty("receiverName", str(address, "name"));
                order.addProperty("receiverPhone", str(address, "phone"));
                order.addProperty("receiverAddress", str(address, "address").replace(",", ""));
                b.store.insert("orders", order);
            }
            order.addProperty("payType", Integer.parseInt(req.param("payType")));
            order.addProperty("payTn", str(order, "orderNo") + System.currentTimeMillis());
            JsonObject payInfo = new JsonObject();
            payInfo.addProperty("prepayid", str(order, "payTn"));
            payInfo.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            JsonObject data = new JsonObject();
            data.addProperty("orderId", Long.parseLong(str(order, "orderId")));
            data.add("payInfo", payInfo);
            return reply(200, "下单成功", data);
        }));
        b.route("GET", null, "Order/getOrderList", mine((req, uid) -> {
            String status = req.param("orderStatus");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : b.store.table("orders")) {
                JsonObject o = e.getAsJsonObject();
                int s = o.get("orderStatus").getAsInt();
                // "null" lists every order, 1 the paid ones (sent or not), 0 the unpaid ones
                if (uid.equals(str(o, "uid")) && ("null".equals(status) || ("1".equals(status) ? s >= 1 : s == Integer.parseInt(status))))
                    mine.add(o);
            }
            mine.sort(Comparator.comparingLong(o -> -o.get("orderId").getAsLong()));
            JsonArray out = new JsonArray();
            for (JsonObject o : MeRoutes.page(mine, "orderId", req.param("orderIndex"), req.param("pageSize"), false)) out.add(shown(o));
            return ok(out);
        }));
        b.route("GET", null, "Order/getOrder", mine((req, uid) -> {
            JsonObject o = order(req.param("orderId"), uid);
            return o == null ? reply(404, "订单不存在", null) : reply(200, "success", shown(o));
        }));
        b.route("POST", null, "Order/cancelOrder", mine((req, uid) -> {
            JsonObject o = order(req.param("orderId"), uid);
            if (o == null || o.get("orderStatus").getAsInt() != 0) return reply(400, "只能取消待付款的订单", null);
            JsonObject product = b.store.find("products", "productId", str(o, "goodsId"));
            if (product != null)
                product.addProperty("stock", String.valueOf(Integer.parseInt(str(product, "stock")) + Integer.parseInt(str(o, "goodsCount"))));
            b.store.table("orders").remove(o);
            return reply(200, "订单已取消", null);
        }));
        b.route("POST", null, "Order/deleteOrder", mine((req, uid) -> {
            JsonObject o = order(req.param("orderId"), uid);
            if (o == null) return reply(404, "订单不存在", null);
            b.store.table("orders").remove(o);
            return reply(200, "删除成功", null);
        }));

        // the courier look-up (juhe's answer shape; the key is not checked)
        b.route("GET", "v.juhe.cn", "exp/index", req -> {
            JsonObject answer = new JsonObject();
            JsonObject o = null;
            // The tracking entry is found only by matching the number and courier code against the
            // orders table. A number that no order carries gets resultcode 204 here, whereas
            // juhe's courier look-up answers from the carrier's own tracking data.
            for (JsonElement e : b.store.table("orders"))
                if (str(e.getAsJsonObject(), "sendNo").equals(req.param("no"))
                        && str(e.getAsJsonObject(), "sendCompanyCode").equals(req.param("com"))) o = e.getAsJsonObject();
            if (o == null || req.param("no").isEmpty()) {
                answer.addProperty("resultcode", "204");
                answer.addProperty("reason", "查询不到该单号的物流信息");
                answer.add("result", null);
                return answer;
            }
            answer.addProperty("resultcode", "200");
            answer.addProperty("reason", "查询成功");
            answer.add("result", shipment(o));
            return answer;
        });
    }

    interface Mine {
        Object handle(Backend.Req req, String uid) throws Exception;
    }

    private Backend.Handler mine(Mine h) {
        return req -> req.uid == null ? PassportRoutes.unauthorized() : h.handle(req, req.uid);
    }

    private String setting(String key) {
        return str(b.store.table("shopSettings").get(0).getAsJsonObject(), key);
    }

    private List<JsonObject> byOrderIndex(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.store.table(table)) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparingLong(o -> -o.get("orderIndex").getAsLong()));
        return out;
    }

    /** A product as the lists show it: its first picture as imageUrl, left out when it has none. */
    static JsonObject productCell(JsonObject p) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"productId", "productName", "price", "saleCount", "orderIndex"}) c.add(k, p.get(k));
        JsonArray images = p.getAsJsonArray("productImages");
        if (images != null && images.size() > 0) c.add("imageUrl", images.get(0));
        return c;
    }

    private JsonObject order(String orderId, String uid) {
        JsonObject o = b.store.find("orders", "orderId", orderId);
        return o != null && uid.equals(str(o, "uid")) ? o : null;
    }

    /** An order as OrderDetailBean reads it: the product's title, picture and market price, and the sums. */
    private JsonObject shown(JsonObject o) {
        JsonObject out = o.deepCopy();
        out.remove("uid");
        out.remove("payTn");
        JsonObject product = b.store.find("products", "productId", str(o, "goodsId"));
        out.addProperty("goodsTitle", str(product, "productName"));
        JsonArray images = product == null ? null : product.getAsJsonArray("productImages");
        out.addProperty("goodsImage", images != null && images.size() > 0 ? str(images.get(0).getAsJsonObject(), "imageUrl") : "");
        out.addProperty("goodsMarketPrice", product == null ? 0 : product.get("marketPrice").getAsDouble());
        BigDecimal goods = o.get("goodsPrice").getAsBigDecimal().multiply(new BigDecimal(str(o, "goodsCount")));
        out.addProperty("goodsMoney", goods);
        out.addProperty("totalMoney", goods.add(o.get("sendMoney").getAsBigDecimal()));
        out.addProperty("createTime", time(o.get("createTimestamp").getAsLong()));
        int payType = o.has("payType") ? o.get("payType").getAsInt() : 0;
        out.addProperty("payTypeName", payType > 0 && payType < PAY_TYPES.length ? PAY_TYPES[payType] : "");
        JsonObject courier = b.store.find("couriers", "com", str(o, "sendCompanyCode"));
        if (courier != null) out.addProperty("sendCompanyName", str(courier, "name"));
        return out;
    }

    /** The shipment's steps, oldest first, those up to now: taken in, sent on, arrived, out for delivery, and signed for once the order is received (3). */
    private JsonObject shipment(JsonObject o) {
        String company = str(b.store.find("couriers", "com", str(o, "sendCompanyCode")), "name");
        long sent = o.get("sendTimestamp").getAsLong(), now = System.currentTimeMillis() / 1000;
        boolean signed = o.get("orderStatus").getAsInt() == 3;
        // The steps use fixed wording and fixed offsets from sendTimestamp (0, 8, 24, 30 and 34
        // hours), where juhe passes on the carrier's recorded scans. For example, an order sent 10
        // hours ago shows only the first two steps, because the rest fall after now.
        Object[][] steps = {
                {0L, company + "已揽收，运单号 " + str(o, "sendNo")},
                {8 * 3600L, "快件已从苏州转运中心发出"},
                {24 * 3600L, "快件已到达目的地转运中心"},
                {30 * 3600L, "快件正在派送中，收件人：" + str(o, "receiverName")},
                {34 * 3600L, signed ? "快件已签收，签收人：" + str(o, "receiverName") : null}};
        JsonArray list = new JsonArray();
        for (Object[] s : steps) {
            long at = sent + (Long) s[0];
            if (s[1] == null || at > now) continue;
            JsonObject step = new JsonObject();
            step.addProperty("datetime", time(at));
            step.addProperty("remark", (String) s[1]);
            step.addProperty("zone", "");
            list.add(step);
        }
        JsonObject result = new JsonObject();
        result.addProperty("com", str(o, "sendCompanyCode"));
        result.addProperty("company", company);
        result.addProperty("no", str(o, "sendNo"));
        result.addProperty("status", signed ? "1" : "0");
        result.add("list", list);
        return result;
    }

    private static String time(long seconds) {
        return TIME.format(Instant.ofEpochSecond(seconds).atOffset(ZoneOffset.ofHours(8)));
    }
}

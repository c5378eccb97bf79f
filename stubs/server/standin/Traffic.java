/*
 * Part of the stand-in for the ISP's backend (see StandInServer): the customer's contracts and
 * ports, the traffic they carry, and the MRTG-style charts and records drawn from it. The real
 * backend can't be had here. Traffic is generated deterministically from the contract id and the
 * time (5-minute samples, a daily and weekly rhythm, zero during an outage), so every answer is
 * computed from the requested range.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

final class Traffic {
    static final long MIN5 = 300_000L, HOUR = 3_600_000L, DAY = 86_400_000L;
    static final String[][] CATEGORIES = {
            // category, ports, contract prefix, product type, label
            {"ell", "23", "ELL", "ELL", "數據電路"},
            {"adsl", "3", "FTTB", "FTTB", "網際網路"},
            {"vpn", "2", "VPN", "MPLS VPN", "企業私有網路"},
            {"dcbw", "1", "IDC", "IDC", "網路資料中心"}};
    static final TimeZone ZONE = TimeZone.getDefault();
    static final String[] CITIES = {"台北", "新竹", "台中", "台南", "高雄", "桃園"};
    static final String[] BANDWIDTHS = {"10M", "20M", "50M", "100M"};

    /** One contract with its one port; an outage is a [from, to) range, to = MAX while it lasts. */
    static final class Contract {
        int id;
        String no, alias, category, productType, bandwidths, aPoint, bPoint, label;
        String type = "endpoint";
        long bps;
        double load;
        final List<long[]> outages = new ArrayList<>();

        boolean upAt(long t) {
            for (long[] o : outages) {
                if (t >= o[0] && t < o[1]) {
                    return false;
                }
            }
            return true;
        }

        JsonObject view(boolean port, long now) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("contractNo", no);
            o.addProperty("contractAlias", alias);
            o.addProperty("contractType", type);
            o.addProperty("contractCategory", category);
            if (port) {
                o.addProperty("productType", productType);
                o.addProperty("bandwidths", bandwidths);
                o.addProperty("portUpdownStatus", upAt(now));
                o.addProperty("aPoint", aPoint);
                o.addProperty("bPoint", bPoint);
            }
            return o;
        }
    }

    final List<Contract> contracts = new ArrayList<>();

    Traffic(long now) {
        int id = 42501;
        for (String[] cat : CATEGORIES) {
            for (int i = 0; i < Integer.parseInt(cat[1]); i++, id++) {
                Contract c = new Contract();
                c.id = id;
                c.no = String.format("%s-24010%03d", cat[2], i + 1);
                c.alias = CITIES[i % CITIES.length] + "-" + (i / CITIES.length + 1);
                c.category = cat[0];
                c.productType = cat[3];
                c.label = cat[4];
                c.bandwidths = BANDWIDTHS[(id + i) % BANDWIDTHS.length];
                c.bps = Long.parseLong(c.bandwidths.replace("M", "")) * 1_000_000L;
                c.load = 0.1 + 0.5 * noise(id, 0, 7);
                c.aPoint = cat[0].equals("ell") ? "台北機房" : "";
                c.bPoint = cat[0].equals("ell") ? CITIES[i % CITIES.length] + "營業處" : "";
                contracts.add(c);
            }
        }
        // Outages, from which the alarms are made: three ports are down now, three came back.
        long t = now / MIN5 * MIN5;
        outage(0, t - 2 * HOUR - 5 * MIN5, Long.MAX_VALUE);
        outage(4, t - 26 * HOUR, Long.MAX_VALUE);
        outage(24, t - 10 * MIN5, Long.MAX_VALUE);
        outage(2, t - 6 * DAY, t - 6 * DAY + 2 * HOUR);
        outage(9, t - 15 * DAY, t - 15 * DAY + 8 * MIN5);
        outage(23, t - 25 * DAY, t - 25 * DAY + 5 * HOUR);
    }

    private void outage(int index, long from, long to) {
        contracts.get(index).outages.add(new long[]{from, to});
    }

    Contract find(String type, String id) {
        for (Contract c : contracts) {
            if (c.type.equals(type) && String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    Contract byNo(String no) {
        for (Contract c : contracts) {
            if (c.no.equals(no)) {
                return c;
            }
        }
        return null;
    }

    static double noise(long id, long bucket, int salt) {
        long x = id * 0x9E3779B97F4A7C15L + bucket * 0xC2B2AE3D27D4EB4FL + salt;
        x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
        x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
        return ((x ^ (x >>> 31)) >>> 11) * 0x1.0p-53;
    }

    /** Bits per second in the 5-minute sample at t. */
    static double rate(Contract c, long t, boolean in) {
        if (!c.upAt(t)) {
            return 0;
        }
        long local = t + ZONE.getOffset(t);
        double hour = (double) (Math.floorMod(local, DAY)) / HOUR;
        long dow = Math.floorMod(Math.floorDiv(local, DAY) + 4, 7);
        double day = 0.5 - 0.5 * Math.cos((hour - 3) / 24 * 2 * Math.PI);
        double week = dow == 0 || dow == 6 ? 0.4 : 1.0;
        double n = noise(c.id, Math.floorDiv(t, MIN5), in ? 1 : 2);
        return c.bps * c.load * (0.05 + 0.8 * day * week) * (0.7 + 0.6 * n) * (in ? 1 : 0.6);
    }

    /** The averaging step MRTG uses for a range: 5 min a day, 30 min a week, 2 h a month, 1 day. */
    static long step(long from, long to) {
        long span = to - from;
        return span <= 36 * HOUR ? MIN5 : span <= 8 * DAY ? 6 * MIN5 : span <= 32 * DAY ? 2 * HOUR : DAY;
    }

    static String stepTitle(long step) {
        return step == MIN5 ? "每日 圖表 (5 分鐘 平均)" : step == 6 * MIN5 ? "每週 圖表 (30 分鐘 平均)"
                : step == 2 * HOUR ? "每月 圖表 (2 小時 平均)" : "每年 圖表 (1 天 平均)";
    }

    /** Start times of the steps in [from, to] that have begun by now, aligned in local time. */
    static List<Long> points(long from, long to, long step, long now) {
        List<Long> list = new ArrayList<>();
        long offset = ZONE.getOffset(from);
        long t = Math.floorDiv(from + offset + step - 1, step) * step - offset;
        for (; t <= to && t <= now; t += step) {
            list.add(t);
        }
        return list;
    }

    /** The average rate over [t, t + step), counting the samples up to now only. */
    static double average(Contract c, long t, long step, boolean in, long now) {
        double sum = 0;
        int n = 0;
        for (long s = t; s < t + step && s <= now; s += MIN5, n++) {
            sum += rate(c, s, in);
        }
        return n == 0 ? 0 : sum / n;
    }

    static JsonArray records(Contract c, long from, long to, long now, DateTimeFormatter f) {
        JsonArray a = new JsonArray();
        long step = step(from, to);
        for (long t : points(from, to, step, now)) {
            JsonObject r = new JsonObject();
            r.addProperty("recordTime", f.format(Instant.ofEpochMilli(t)));
            r.addProperty("averageIn", Math.round(average(c, t, step, true, now)));
            r.addProperty("averageOut", Math.round(average(c, t, step, false, now)));
            a.add(r);
        }
        return a;
    }

    /** A chart of [from, to] with its figures, or null when no traffic has been recorded in it. */
    static JsonObject chart(Contract c, long from, long to, long now, boolean current) throws IOException {
        long step = step(from, to);
        List<Long> pts = points(from, to, step, now);
        if (pts.isEmpty()) {
            return null;
        }
        double[][] v = new double[2][pts.size()];
        double[] max = new double[2], sum = new double[2];
        for (int i = 0; i < pts.size(); i++) {
            for (int d = 0; d < 2; d++) {
                v[d][i] = average(c, pts.get(i), step, d == 0, now);
                max[d] = Math.max(max[d], v[d][i]);
                sum[d] += v[d][i];
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("chartTitle", stepTitle(step));
        o.addProperty("imageUrl", "data:image/png;base64," + draw(c, from, to, step, pts, v, max));
        o.addProperty("captionOfMax", "最大");
        o.addProperty("captionOfAverage", "平均");
        o.addProperty("captionOfIn", "流入");
        o.addProperty("captionOfOut", "流出");
        String[] dir = {"In", "Out"};
        for (int d = 0; d < 2; d++) {
            o.addProperty("traffic" + dir[d] + "Max", text(max[d], c.bps));
            o.addProperty("traffic" + dir[d] + "Average", text(sum[d] / pts.size(), c.bps));
            if (current) {
                o.addProperty("traffic" + dir[d] + "Current", text(rate(c, now, d == 0), c.bps));
            }
        }
        if (current) {
            o.addProperty("captionOfCurrent", "目前");
        }
        return o;
    }

    static String text(double bps, long bandwidth) {
        return String.format("%s/秒 (%.1f%%)", unit(bps, "b"), bps * 100 / bandwidth);
    }

    static String unit(double bps, String suffix) {
        return bps >= 1e6 ? String.format("%.1f M%s", bps / 1e6, suffix)
                : bps >= 1e3 ? String.format("%.1f k%s", bps / 1e3, suffix) : String.format("%.1f %s", bps, suffix);
    }

    /** MRTG style: incoming traffic as green area, outgoing as a blue line; returns base64 PNG. */
    static String draw(Contract c, long from, long to, long step, List<Long> pts, double[][] v, double[] max)
            throws IOException {
        int w = 500, h = 150, x0 = 52, x1 = 490, y0 = 12, y1 = 124;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
        double top = Math.max(Math.max(max[0], max[1]) * 1.1, 1000);
        double span = to - from;
        g.setColor(new Color(0x00CC00));
        int bar = (int) Math.max(1, Math.ceil(step / span * (x1 - x0)));
        for (int i = 0; i < pts.size(); i++) {
            int x = x0 + (int) ((pts.get(i) - from) / span * (x1 - x0));
            int y = y1 - (int) (v[0][i] / top * (y1 - y0));
            g.fillRect(x, y, Math.min(bar, x1 - x), y1 - y);
        }
        g.setColor(Color.BLUE);
        for (int i = 1; i < pts.size(); i++) {
            g.drawLine(x0 + (int) ((pts.get(i - 1) - from) / span * (x1 - x0)), y1 - (int) (v[1][i - 1] / top * (y1 - y0)),
                    x0 + (int) ((pts.get(i) - from) / span * (x1 - x0)), y1 - (int) (v[1][i] / top * (y1 - y0)));
        }
        DateTimeFormatter f = DateTimeFormatter.ofPattern(step == MIN5 ? "HH:mm" : "MM/dd").withZone(ZoneId.systemDefault());
        for (int k = 0; k <= 4; k++) {
            int y = y1 - k * (y1 - y0) / 4, x = x0 + k * (x1 - x0) / 4;
            g.setColor(Color.LIGHT_GRAY);
            g.drawLine(x0, y, x1, y);
            g.drawLine(x, y0, x, y1);
            g.setColor(Color.DARK_GRAY);
            g.drawString(unit(top * k / 4, ""), 2, y + 4);
            g.drawString(f.format(Instant.ofEpochMilli(from + (long) (span * k / 4))), Math.min(x - 14, w - 30), y1 + 12);
        }
        g.drawString(c.no + "  " + c.bandwidths, x0, h - 2);
        g.setColor(new Color(0x00CC00));
        g.drawString("In", x1 - 60, h - 2);
        g.setColor(Color.BLUE);
        g.drawString("Out", x1 - 30, h - 2);
        g.dispose();
        return png(img);
    }

    static String png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}

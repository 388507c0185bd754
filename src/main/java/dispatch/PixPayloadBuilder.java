package dispatch;

import java.util.Locale;
import kotlin.text.StringsKt;

/**
 * The Pix "copy and paste" text (BR Code, an EMV QR payload): each field is a two-digit id, a
 * two-digit length and the value, and the last field is the CRC16 of everything before it.
 */
public final class PixPayloadBuilder {
    private PixPayloadBuilder() {
    }

    public static String buildPixPayload(String pixKey, String amount) {
        String key = pixKey.trim();
        StringBuilder payload = new StringBuilder();
        payload.append(field("00", "01"));
        payload.append(field("26", field("00", "br.gov.bcb.pix") + field("01", key)));
        payload.append(field("52", "0000"));
        payload.append(field("53", "986"));
        // The amount field is left out unless the amount is a positive number, so the payer types
        // it. A decimal comma is accepted: "29,90" gives 29.90.
        Double value = StringsKt.toDoubleOrNull(amount.trim().replace(',', '.'));
        if (value != null && value > 0.0) {
            payload.append(field("54", String.format(Locale.US, "%.2f", value)));
        }
        payload.append(field("58", "BR"));
        payload.append(field("59", "RECEBEDOR"));
        payload.append(field("60", "SAO PAULO"));
        payload.append(field("62", field("05", "***")));
        payload.append("6304");
        return payload + crc16(payload.toString());
    }

    private static String field(String id, String value) {
        return id + String.format(Locale.US, "%02d", value.length()) + value;
    }

    /** CRC16-CCITT-FALSE (polynomial 0x1021, start 0xFFFF) as four upper-case hex digits. */
    private static String crc16(String text) {
        int crc = 0xFFFF;
        for (byte b : text.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                crc &= 0xFFFF;
            }
        }
        return String.format(Locale.US, "%04X", crc);
    }
}

package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SMS gateway (not a real one): verification codes land in this outbox, where a
 * test or a person reads them. A code is good once, for ten minutes; a checked phone counts as
 * verified for ten minutes (register, reset and the empty-password login rely on it).
 */
public final class Sms {

    static final long VALID_MS = 10 * 60 * 1000;

    /** One sent message. */
    public static final class Message {
        public final String phone, code, text;
        final long time = System.currentTimeMillis();

        Message(String phone, String code) {
            this.phone = phone;
            this.code = code;
            this.text = "您的验证码是" + code + "，十分钟内有效。";
        }
    }

    private final List<Message> outbox = new ArrayList<>();
    private final Map<String, Message> pending = new ConcurrentHashMap<>();
    private final Map<String, Long> verified = new ConcurrentHashMap<>();
    private final Random random = new Random();

    synchronized void clear() {
        outbox.clear();
        pending.clear();
        verified.clear();
    }

    /** Sends a new code to the phone. */
    synchronized String send(String phone) {
        Message m = new Message(phone, String.format("%06d", random.nextInt(1000000)));
        outbox.add(m);
        pending.put(phone, m);
        return m.code;
    }

    /** Checks a code; a right one is used up and marks the phone verified. */
    synchronized boolean check(String phone, String code) {
        Message m = pending.get(phone);
        if (m == null || !m.code.equals(code) || System.currentTimeMillis() - m.time > VALID_MS) {
            return false;
        }
        pending.remove(phone);
        verified.put(phone, System.currentTimeMillis());
        return true;
    }

    /** Whether the phone's code was checked within the last ten minutes. */
    boolean isVerified(String phone) {
        Long at = verified.get(phone);
        return at != null && System.currentTimeMillis() - at <= VALID_MS;
    }

    /** Uses up the phone's verification; true when it was verified. */
    boolean takeVerified(String phone) {
        boolean ok = isVerified(phone);
        verified.remove(phone);
        return ok;
    }

    /** The last code sent to the phone, or null. */
    public synchronized String lastCode(String phone) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).phone.equals(phone)) {
                return outbox.get(i).code;
            }
        }
        return null;
    }

    /** All messages sent so far. */
    public synchronized List<Message> outbox() {
        return new ArrayList<>(outbox);
    }
}

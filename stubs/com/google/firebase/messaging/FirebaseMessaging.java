// Stand-in for Firebase Cloud Messaging's client (com.google.firebase.messaging.FirebaseMessaging),
// which can't be had here: it issues this install's token, keeps the topic subscriptions and
// records what it was asked (TOPICS, ISSUED_TOKENS, DELETED_TOKENS) so tests can read them.
// Results come as Tasks of the real play-services-tasks library.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    /** The topics subscribed now. */
    public static final Set<String> TOPICS = Collections.synchronizedSet(new LinkedHashSet<>());
    /** Every token issued, in order. */
    public static final List<String> ISSUED_TOKENS = Collections.synchronizedList(new ArrayList<>());
    /** Every token deleted, in order. */
    public static final List<String> DELETED_TOKENS = Collections.synchronizedList(new ArrayList<>());

    private static FirebaseMessaging instance;

    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** This install's token; a new one after deleteToken. */
    public synchronized Task<String> getToken() {
        if (token == null) {
            // This is a random hex string made on the device, whereas FCM issues a longer token
            // that its server registers.
            token = UUID.randomUUID().toString().replace("-", "");
            ISSUED_TOKENS.add(token);
        }
        return Tasks.forResult(token);
    }

    public synchronized Task<Void> deleteToken() {
        if (token != null) {
            DELETED_TOKENS.add(token);
            token = null;
        }
        return Tasks.forResult(null);
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Any topic string is accepted here, while FCM rejects names outside its allowed pattern.
        TOPICS.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        TOPICS.remove(topic);
        return Tasks.forResult(null);
    }
}

/*
 * Keeps each counter as one document in broid_counters whose _id combines namespace and key, and
 * raises its value field with a single findOneAndUpdate, so reading and writing happen as one
 * server-side operation.
 */
package uno.xifan.broid.distributed.mongodb;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.FindOneAndUpdateOptions;
import com.mongodb.client.model.ReturnDocument;

import org.bson.Document;

import uno.xifan.broid.distributed.api.CentralServiceClient;

/** One document a counter in the collection broid_counters. */
public class MongodbCentralServiceClient implements CentralServiceClient {

    private final MongoCollection<Document> counters;

    public MongodbCentralServiceClient(MongoClient client, String database) {
        this.counters = client.getDatabase(database).getCollection("broid_counters");
    }

    @Override
    public long increment(String namespace, String key, long delta) {
        // Upsert creates an absent document, so $inc starts from 0 and a first increment(ns,
        // "node", 1) returns 1; ReturnDocument.AFTER makes the result the value after adding
        // delta, not before it.
        return counters.findOneAndUpdate(
                new Document("_id", new Document("namespace", namespace).append("key", key)),
                new Document("$inc", new Document("value", delta)),
                new FindOneAndUpdateOptions().upsert(true).returnDocument(ReturnDocument.AFTER)).getLong("value");
    }
}

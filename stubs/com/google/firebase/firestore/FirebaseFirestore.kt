// Stand-in for Cloud Firestore (com.google.firebase.firestore), which is not served here: one
// in-memory store per process. Updates merge fields into a document, creating it when absent, and
// each snapshot listener gets the current document at once and after every change, on the main thread.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseFirestore private constructor() {

    private val documents = HashMap<String, HashMap<String, Any>>()
    private val listeners = HashMap<String, MutableList<EventListener<DocumentSnapshot>>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    /**
     * Unlike Firestore, where update fails on a missing document and dotted keys name nested
     * fields, this creates the document and stores each key flat; the returned task is already
     * complete.
     */
    internal fun update(path: String, data: Map<String, Any>): Task<Void> {
        synchronized(this) {
            documents.getOrPut(path) { HashMap() }.putAll(data)
        }
        notifyListeners(path)
        return Tasks.forResult(null)
    }

    internal fun listen(path: String, listener: EventListener<DocumentSnapshot>) {
        synchronized(this) {
            listeners.getOrPut(path) { ArrayList() }.add(listener)
        }
        mainHandler.post { listener.onEvent(snapshot(path), null) }
    }

    private fun notifyListeners(path: String) {
        val current = synchronized(this) { listeners[path]?.toList() } ?: return
        mainHandler.post {
            val snapshot = snapshot(path)
            current.forEach { it.onEvent(snapshot, null) }
        }
    }

    private fun snapshot(path: String): DocumentSnapshot =
        synchronized(this) { DocumentSnapshot(documents[path]?.let { HashMap(it) }) }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

class CollectionReference internal constructor(private val store: FirebaseFirestore, private val path: String) {
    fun document(documentPath: String): DocumentReference = DocumentReference(store, "$path/$documentPath")
}

class DocumentReference internal constructor(private val store: FirebaseFirestore, private val path: String) {

    fun update(data: Map<String, Any>): Task<Void> = store.update(path, data)

    /**
     * Unlike Firestore, this returns no ListenerRegistration, so a listener cannot be removed.
     */
    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>) = store.listen(path, listener)
}

class DocumentSnapshot internal constructor(val data: Map<String, Any>?) {
    fun exists(): Boolean = data != null
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

class FirebaseFirestoreException(message: String) : Exception(message)

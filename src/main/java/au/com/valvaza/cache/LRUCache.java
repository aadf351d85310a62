/*
 * Holds at most maxSize entries and evicts the least recently used one. A Hashtable maps each key
 * to its node in a LinkedNodeList kept most-recent first; put links new nodes at the front and get
 * moves a found node there, so the tail is always the eviction candidate. currentSize tracks the
 * entry count alongside the list's own count.
 */
package au.com.valvaza.cache;

import au.com.valvaza.Logger;

import java.util.Hashtable;
import java.util.Set;

//lru cache backed by a hash table and a linked list, synchronized on the instance

public class LRUCache<K, V> {
    private Logger log = Logger.LRUCache;

    /**
     * lookup and list must hold the same nodes; every locked mutator updates both together.
     */
    private Hashtable<K, ListNode<K, V>> lookup;
    private LinkedNodeList<K, V> list;
    private int maxSize;
    private int currentSize = 0;


    public LRUCache(int inMaxSize) {
        maxSize = inMaxSize;
        lookup = new Hashtable<K, ListNode<K, V>>();
        list = new LinkedNodeList<K, V>();
    }

    public int size() {
        synchronized (this) {
            return currentSize;
        }
    }

    /**
     * Null keys are ignored. Replacing an existing key drops its old node first, so the count
     * stays the same. With maxSize 2, putting a, b, c evicts a, unless a was read by get after b
     * was added.
     */
    public void put(K key, V value) {
        synchronized (this) {
            if (key != null) {
                ListNode<K, V> oldNode = lookup.get(key);
                if (oldNode != null) {
                    list.remove(oldNode);
                    --currentSize;
                }
                ++currentSize;

                ListNode<K, V> newNode = list.add(key, value);
                lookup.put(key, newNode);

                // With maxSize 0, the node just added is also the last one and is evicted at once.
                if (currentSize > maxSize) {
                    --currentSize;

                    log.debug("max size exceeded, removing last node");

                    ListNode<K, V> toRemove = list.removeLast();
                    lookup.remove(toRemove.key);
                }
            }
        }
    }

    /**
     * containsKey and keySet read the Hashtable without the instance lock and do not change
     * recency; keySet is the table's live key view.
     */
    public boolean containsKey(K key) {
        return lookup.containsKey(key);
    }


    public Set<K> keySet() {
        return lookup.keySet();
    }

    /**
     * A hit counts as a use, so it moves the node to the front.
     */
    public V get(K key) {
        synchronized (this) {

            ListNode<K, V> node = lookup.get(key);

            if (node == null) return null;

            list.moveToFront(node);
            return node.value;
        }
    }

    public void remove(K key) {
        synchronized (this) {
            ListNode<K, V> node = lookup.get(key);

            if (node != null) {
                list.remove(node);
                lookup.remove(key);
                --currentSize;
            }
        }
    }

    public void clear() {
        synchronized (this) {
            lookup.clear();
            list.clear();
            currentSize = 0;
        }
    }

}
